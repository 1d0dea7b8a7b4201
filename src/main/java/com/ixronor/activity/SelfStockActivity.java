/*
 * Shows a paged list of goods in a SwipeListView, filled from a server request signed with an MD5
 * token. getCommdityList keeps product_array as the single data source: page 1 replaces it, later
 * pages are merged onto it, and each successful response posts INIT_LIST so mHandler hands the
 * array to swipte_adapter. Pull-to-refresh resets current_page to 1 and load-more advances it,
 * rolling back when that page fails, while onItemClick reads the same array by position to open
 * SelfMallDetailActivity314. onCreate runs initView, initListener and initData in that order
 * because listeners and the adapter need the views found first.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.SelfSwipeAdapter;
import com.ixronor.adapter.SelfmallAdapter314;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.V5StockBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfStockActivity extends Activity implements OnRefreshLoadMoreListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Message codes for mHandler: INIT_LIST pushes product_array into the adapter, INIT_RG is
     * received but does nothing.
     */
    private static final int INIT_RG = 100;
    private static final int INIT_LIST = 101;
    private View btn_back, catergory_hor, catergory_filter, category_fastrank;
    private TextView catergory_search;
    private ImageButton cursor_close, cursor_to_top;
    /**
     * Feature switches read by initData; each one only reveals its view when true, and all start
     * false here.
     */
    private boolean is_need_search = false, is_need_filter = false, is_need_columns = false, is_need_quick_rank = false;
    private boolean is_horizatal = false;
    private String request_url = "";
    private String cate_id = "0";
    /**
     * One-based page of the list, 20 items per request; onLoadMore and onRefresh change it and
     * getCommdityList reads it.
     */
    private int current_page = 1;
    private int order = 0;
    private List<V5StockBean.GoodData> product_data = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private ScrollView catergory_scview;
    private LinearLayout catergory_container, v5_top_container;
    private SwipeListView product_listview;
    private MyGridView product_gridview;
    private LayoutInflater layoutinflater;
    private SelfmallAdapter314 list_adapter;
    private PopupWindow popup_filter;
    private RadioGroup catergory_rg;
    private V5StockBean commdityBean;
    private Gson gson;
    public List<CommdityBean.Catergory> mCategoryCount;
    private Resources res;
    private SelfSwipeAdapter swipte_adapter;

    // popUp with transparent background
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window; onClick passes 0.5 before showing the filter
        // popup so the screen behind it is dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Created on the main thread while the activity is constructed, so it is tied to the main
     * looper and its messages run where the adapter may be touched.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_RG:
                    break;
                case INIT_LIST:  //self-mall list
                    swipte_adapter.updateData(product_array);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private boolean isFirstEnter = true;
    /**
     * The shared list data: replaced or extended by getCommdityList, read by the adapter and by
     * onItemClick at the tapped position.
     */
    private JSONArray product_array = new JSONArray();

    /**
     * Builds the signed query for current_page and loads it asynchronously; results come back
     * through the callback, not a return value.
     */
    public void getCommdityList() {
        try {
            // Unix time in seconds; the same string goes into the signature and into the time
            // parameter.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text is the query pairs followed directly by the timestamp and
            // CommonValues.selfrunKey with no separator; the key is hashed but not sent, and the
            // size, uid, agent_id and page values repeat the parameters below, so changing one
            // means changing both.
            String raw_para = "agent_id=" + CommonValues.iAgentId +
                    "&page=" + current_page +
                    "&size=20" +
                    "&uid=" + CommonValues.iUID +
                    timestamp +
                    CommonValues.selfrunKey;

            String auth_token = MD5.getMD5(raw_para);
            // Captures the page this request is for, since current_page may be changed by another
            // load-more or a refresh before the response arrives.
            final int page = current_page;
            OkGo.<String>get("https://mall.example/shopself/good/goodCollectList")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("size", "20")
                    .params("uid", CommonValues.iUID)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", "" + current_page)
                    .params("time", timestamp)
                    .params("token", auth_token)
                    .execute(new StringCallback() {

                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = response.body();
                            try {
                                JSONObject data = new JSONObject(str);
                                // Page 1 replaces the array so a refresh drops old rows; any other
                                // page is merged onto what is already loaded by
                                // AppUtils.joinJSONArray.
                                if (page == 1) {
                                    product_array = data.getJSONArray("data");
                                } else {
                                    product_array = AppUtils.joinJSONArray(product_array, data.getJSONArray("data"));
                                }
                            } catch (Exception e) {
                                // A parse failure undoes the load-more step only if nothing has
                                // moved current_page since: with page 3 loaded, load-more sets 4,
                                // a bad body puts it back to 3, so the next load-more asks for 4
                                // again. Page 1 is never rolled back.
                                if (page > 1 && current_page == page) current_page--;
                            }
                            // Sent even after a parse failure, so the adapter is refreshed with
                            // the unchanged array.
                            mHandler.sendEmptyMessage(INIT_LIST);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Same rollback as a parse failure; no INIT_LIST is sent here, so the
                            // list stays as it was.
                            if (page > 1 && current_page == page) current_page--;
                            String str = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        gson = new Gson();
        res = this.getResources();
        layoutinflater = LayoutInflater.from(this);
        btn_back = findViewById(R.id.btn_back);
        catergory_search = (TextView) findViewById(R.id.catergory_search);
        catergory_filter = findViewById(R.id.catergory_filter);
        catergory_hor = findViewById(R.id.catergory_hor);
        catergory_rg = (RadioGroup) findViewById(R.id.catergory_rg);
        category_fastrank = findViewById(R.id.category_fastrank);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        catergory_scview = (ScrollView) findViewById(R.id.catergory_scview);
        catergory_container = (LinearLayout) findViewById(R.id.catergory_container);
        v5_top_container = (LinearLayout) findViewById(R.id.v5_top_container);

        cursor_close = (ImageButton) findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);

    }

    private void initListener() {
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        catergory_rg.setOnCheckedChangeListener(this);
        catergory_filter.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    private void initData() {
        /**
         * 自营商
         * 在这是调接口获取商品列表（自营）
         */
        request_url = "api/collect/lists";


        // The title only takes the my_stock string when search is off; otherwise the view keeps
        // its layout content.
        if (!is_need_search) {
            catergory_search.setTextColor(res.getColor(R.color.white));
            catergory_search.setText(R.string.my_stock);
            catergory_search.setTextSize(20);
        }

        if (is_need_filter) {
            catergory_filter.setVisibility(View.VISIBLE);
        }
        if (is_need_quick_rank) {
            category_fastrank.setVisibility(View.VISIBLE);
        }

        if (is_need_filter) {
            catergory_filter.setVisibility(View.VISIBLE);
        }

        if (is_need_columns) {
            catergory_hor.setVisibility(View.VISIBLE);
        }

        // The list is built in code and added to catergory_container; the adapter starts with the
        // still empty product_array and the first request follows.
        product_listview = new SwipeListView(this);
        product_listview.setDividerHeight(0);
        catergory_container.addView(product_listview);
        product_listview.setOnItemClickListener(this);
        swipte_adapter = new SelfSwipeAdapter(this, product_array);
        product_listview.setAdapter(swipte_adapter);

        getCommdityList();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_v5);

        initView();

        initListener();

        initData();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity and clears mHandler's queue, the two paths by
        // which a response reaches the adapter.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.catergory_filter:
                // The popup is inflated once and reused; its cancel and confirm buttons report to
                // this same onClick.
                if (popup_filter == null) {
                    View popview = layoutinflater.inflate(R.layout.pop_filter, null);
                    popview.findViewById(R.id.pop_cancel).setOnClickListener(this);
                    popview.findViewById(R.id.pop_confirm).setOnClickListener(this);

                    popup_filter = new PopupWindow(popview,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popup_filter.setAnimationStyle(R.style.AnimationRightFade);
                }
                backgroundAlpha(0.5f);
                // Shown at the right edge at full height, using v5_top_container only to find the
                // window.
                popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);
                break;
            case R.id.cursor_to_top:
                catergory_scview.smoothScrollTo(0, 0);
                break;

            case R.id.cursor_close:
                finish();
                break;
            case R.id.pop_cancel:
                popup_filter.dismiss();
                break;

            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //to SelfMallDetail
        Intent intent = new Intent(this, SelfMallDetailActivity314.class);
        try {
            // i is the row position used directly as an index into product_array, so adapter rows
            // must stay in the array's order.
            JSONObject obj = product_array.getJSONObject(i);
            // Every extra is passed as a string; if a field is missing the exception is swallowed
            // and the detail screen still opens with only the extras set before it.
            intent.putExtra("itemid", String.valueOf(obj.getInt("id")));
            intent.putExtra("itempic", String.valueOf(obj.getString("goods_thumb")));
            intent.putExtra("item_type", String.valueOf(obj.getInt("self")));
            intent.putExtra("itemfee2", String.valueOf(obj.getString("shop_price")));
            intent.putExtra("title", String.valueOf(obj.getString("goods_name")));

        } catch (Exception e) {

        }

        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Page 1 replaces product_array in getCommdityList, so resetting the page is what clears
        // the shown rows once the response arrives.
        product_data.clear();
        current_page = 1;
        getCommdityList();
        // SmartRefreshLayout closes the refresh header after a 2000 ms delay, independent of when
        // the request completes.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The page advances before the request, and steps back if this page fails to load.
        current_page++;
        getCommdityList();
        // The load-more footer is closed right away, before the response arrives.
        refreshlayout.finishLoadMore();
    }
}
