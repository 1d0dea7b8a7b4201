/*
 * Shows one category's goods in a two-column grid: it fetches pages from a server, appends them to
 * goods_list and lets the grid adapter render that list. A CategoryRequestBean given to the
 * constructor supplies the URL path, the HTTP method and the category id. initData sends the first
 * request once the activity is created. Pull-to-refresh, sort taps and getProductWithFilter clear
 * the list and restart at page 1, while load-more advances the page and appends. Request callbacks
 * post message 3 to mHandler, which updates the adapter, the empty-state text, the back-to-top
 * button and the progress overlay; onDestroyView cancels tagged requests and drops pending
 * messages.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.adapter.V5GridAdapter218;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

/**
 * 类目商品
 */

public class V5CategoryFragment218 extends Fragment
    implements OnRefreshLoadMoreListener,View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Two-column grid whose adapter is built on goods_list, so appending to that list and calling
     * setList shows new pages.
     */
    private GridView search_commodity_lv;
    private LinearLayout commdity_progress_bar_ll;
    private ImageView search_price_up_iv, search_price_down_iv, search_sales_up_iv, search_sales_down_iv,
        search_discount_up_iv, search_discount_down_iv;
    private TextView ranking_order;
    private LinearLayout search_price_ll, search_sales_ll, search_discount_ll;
    private ProgressBar loading_bar;
    private V5GridAdapter218 commdityAdapter;
    private RefreshLayout refreshLayout;
    private Resources res;
    private Gson gson;
    /**
     * Page numbers are 1-based and sent as "page"; refresh, sort and filter reset it to 1, and
     * each load-more adds 1 before requesting.
     */
    private int current_page = 1, last_page;    //当前加载页数
    /**
     * onClick toggles price between 2 and 3 and sales between 4 and 5. For example, from 1, a
     * price tap gives 2, a second tap gives 3, and a third gives 2 again.
     */
    private int order = 1;            //排序方式(1=综合排序2=价格从低到高3=价格从高到底4=销量从低到高5=销量从高到低)

    /**
     * The same list instance is handed to the adapter, cleared before page-1 fetches and grown by
     * addAll on each successful response.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();    //搜索结果集合

    /**
     * Created without an explicit Looper, so it uses the Looper of the thread that constructs the
     * fragment; callbacks post here to update views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:     //商品列表请求结束
                    // An empty list still goes to the adapter so any previously shown items are
                    // replaced, and the "no goods" text is shown in their place.
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                        commdityAdapter.setList(goods_list);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    // The back-to-top button appears only once current_page has moved past 1,
                    // meaning at least one load-more has run.
                    if (need_cursor) {
                        if (current_page!=1){
                            contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.VISIBLE);
                        }else {
                            contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.INVISIBLE);
                        }
                    }
                    commdity_progress_bar_ll.setVisibility(View.GONE);
                    break;
            }
            // Returning false leaves the message unconsumed by the callback.
            return false;
        }
    });

    private View category_fastrank, search_pop, search_price, search_sales, contactsView;
    private TextView search_pop_text, search_price_text, search_sales_text;
    private View search_price_iv, search_sales_iv;
    private String keyword = "";


    /**
     * Set by getProductWithFilter and sent as-is, together with itemfee_coupon and type_index,
     * only on the GET branch, where they are also part of the token.
     */
    private String itemfee_final = ""; // ---- 筛选用

    private String itemfee_coupon = "";  // ---- 筛选用

    private String type_index = "";                // ---- 筛选用

    private TextView mNodataTv; //没有数据提示
    /**
     * Must be set before onCreateView, because initView attaches the back-to-top click listener
     * only when this is already true.
     */
    public boolean need_cursor = false;  //是否显示回到顶部按钮

    private CategoryRequestBean data;

    /**
     * Leaves data null, so initData sends no request; refresh, load-more, sort and filter all read
     * data and need it to be set.
     */
    public V5CategoryFragment218( ) {
    }

    /**
     * The framework re-creates fragments through the no-arg constructor, so a bean passed here is
     * held only by this instance.
     */
    @SuppressLint("ValidFragment")
    public V5CategoryFragment218( CategoryRequestBean data) {
        this.data = data;
    }

    public void toTop(){
        search_commodity_lv.setSelection(0);
    }

    /**
     * Clearing the list and resetting the page makes filtered results start fresh from page 1
     * instead of appending to the unfiltered ones.
     */
    public void getProductWithFilter(String itemfee_final, String itemfee_coupon , String type_index) {
        goods_list.clear();
        this.itemfee_final = itemfee_final;
        this.itemfee_coupon = itemfee_coupon;
        this.type_index = type_index;
        current_page = 1;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView = inflater.inflate(R.layout.v5_fragment_cate_218, container, false);
        // Screen width in pixels is split evenly between the two columns, e.g. 1080 px gives
        // columns 540 px wide.
        int wm = 0;
        WindowManager windowManager=getActivity().getWindowManager();
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaysMetrics);
        wm = displaysMetrics.widthPixels;
        search_commodity_lv = (GridView) contactsView.findViewById(R.id.search_commodity_lv);
        search_commodity_lv.setNumColumns(2);
        search_commodity_lv.setColumnWidth(wm/2);
        commdityAdapter = new V5GridAdapter218(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);
        commdity_progress_bar_ll = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        gson = new Gson();
        initView();
        initListener();
        return contactsView;
    }


    private void initView() {

        // Keeps Resources for changeFastRank, which swaps label colors and arrow drawables on each
        // sort change.
        res = getResources();
        category_fastrank = contactsView.findViewById(R.id.category_fastrank);
        search_pop = contactsView.findViewById(R.id.search_pop);
        search_price = contactsView.findViewById(R.id.search_price);
        search_sales = contactsView.findViewById(R.id.search_sales);
        search_pop_text = (TextView) contactsView.findViewById(R.id.search_pop_text);
        search_price_text = (TextView) contactsView.findViewById(R.id.search_price_text);
        search_sales_text = (TextView) contactsView.findViewById(R.id.search_sales_text);
        search_price_iv = contactsView.findViewById(R.id.search_price_iv);
        search_sales_iv = contactsView.findViewById(R.id.search_sales_iv);
        search_pop.setOnClickListener(this);
        search_price.setOnClickListener(this);
        search_sales.setOnClickListener(this);

        refreshLayout = (RefreshLayout) contactsView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Evaluated once at view creation, so setting need_cursor later does not attach this
        // listener.
        if (need_cursor)contactsView.findViewById(R.id.cursor_to_top).setOnClickListener(this);
    }

    /**
     * The first fetch and the item-click hookup wait until the hosting activity exists, after
     * onCreateView has bound every view they use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initEvent();
    }


    // 初始化数据
    private void initData() {
        if (data!=null){
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
        }
    }


    // 获取商品列表
    private void getCommdityList( String url, String method, String cate_id) {
        try {
            // The overlay is hidden again only by message 3.
            commdity_progress_bar_ll.setVisibility(View.VISIBLE);
            // Unix time in whole seconds, e.g. 12345678 ms becomes "12345".
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys appear in alphabetical order joined by "&", and time and CommonValues.iKey
            // follow without separators; the token is the MD5 of this string, and the key itself
            // is never sent.
            String debug = "agent_id=" + CommonValues.iAgentId +
                "&cate_id=" + cate_id +
                "&itemfee_coupon=" + itemfee_coupon +
                "&itemfee_final=" + itemfee_final +
                "&keyword=" + keyword +
                "&order=" + order +
                "&page=" + current_page +
                "&type_index="  + type_index +
                "&uid=" + CommonValues.iUID +
                time + CommonValues.iKey;

            String token = MD5.getMD5(debug);
            // Only the exact string "get" takes this branch. Any other method posts with only
            // cate_id, agent_id, page, time and token, and its token covers only those fields.
            if (method.equals("get")){
                // Tagging with this fragment lets onDestroyView cancel the request, and NO_CACHE
                // means every call goes to the network.
                OkGo.<String>get(CommonValues.BASEURL + "/" + url).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("order", String.valueOf(order))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", keyword)
                    .params("itemfee_coupon", itemfee_coupon)
                    .params("itemfee_final", itemfee_final)
                    .params("type_index", type_index)
                    .params("page", current_page)
                    .params("uid",CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String data = response.body();
                                CommdityBean bean = gson.fromJson(data, CommdityBean.class);
                                // An empty page shows the "no more goods" toast, but message 3 is
                                // still posted so the overlay hides and the current list stays on
                                // screen.
                                if (bean.getData().getGoods().getData().size()==0){
                                    Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                }
                                goods_list.addAll(bean.getData().getGoods().getData());
                                mHandler.sendEmptyMessage(3);
                            }catch (Exception e){
                                Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(3);
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String data = response.body();
                            // On failure nothing is appended, but message 3 still re-renders the
                            // existing list and hides the overlay.
                            mHandler.sendEmptyMessage(3);
                        }
                    });
            }else {
                // Recomputed for this branch because only agent_id, cate_id and page are sent, in
                // that alphabetical order, followed by time and the key.
                token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&page=" + current_page + time + CommonValues.iKey);
                OkGo.<String>post(CommonValues.BASEURL + "/" + url).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String data = response.body();
                            CommdityBean bean = new Gson().fromJson(data, CommdityBean.class);
                            // Results are appended the same way as on the GET branch, so load-more
                            // pages stack on earlier ones.
                            goods_list.addAll(bean.getData().getGoods().getData());
                            mHandler.sendEmptyMessage(3);
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String data = response.body();
                            mHandler.sendEmptyMessage(3);
                        }

                    });
            }
        } catch (Exception e) {
            // Exceptions while building or sending the request are only logged here, and no
            // message 3 is posted on this path.
            e.printStackTrace();
        }
    }

    private void initListener() {

    }


    private void initEvent() {
        search_commodity_lv.setOnItemClickListener(this);
    }

    /**
     * 快速切换排序
     */
    private void changeFastRank() {
        // Every label and both arrows go back to the normal style first, so only the option
        // matching order ends up highlighted.
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));

        // An order outside 1 to 5 falls to default and leaves every option in the normal style.
        switch (order) {
            //综合排位
            case 1:
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                break;
            //价格由低到高
            case 2:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            //价格由高到低
            case 3:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            //销量由低到高
            case 4:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            //销量由高到低
            case 5:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            default:
                break;
        }
        // A sort change always restarts from page 1 with an empty list, so results from different
        // orders never mix.
        goods_list.clear();
        current_page = 1;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
    }

    @Override
    public void onClick(View v) {
        // Price and sales taps flip between ascending and descending only when that option is
        // already active; coming from any other order, they start at ascending.
        switch (v.getId()) {
            //综合排序
            case R.id.search_pop:
                order = 1;
                changeFastRank();
                break;
            //价格
            case R.id.search_price:
                order = order==2 ? 3 : 2;
                changeFastRank();
                break;
            //销量
            case R.id.search_sales:
                order = order == 4 ? 5 : 4;
                changeFastRank();
                break;
            case R.id.cursor_to_top:
                toTop();
                break;
        }

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes the adapter's list, which is goods_list after the last setList.
        CommdityBean.GoodData bean = (CommdityBean.GoodData) commdityAdapter.getItem(position);
        // Passes the tapped item's fields to the detail screen as intent extras under the keys
        // below.
        Intent intent = new Intent(getActivity(), V5SpecialCommdityDetailActivity218.class);
        //淘宝id
        intent.putExtra("itemid", bean.getItemid());
        //淘宝下单类型
        intent.putExtra("item_type", bean.getItem_type());
        intent.putExtra("itemfee", bean.getItemfee());
        intent.putExtra("itemfee2", bean.getItemfee2());
        intent.putExtra("itemfee3", bean.getItemfee3());
        //商品图片
        intent.putExtra("itempic", bean.getItempic());
        //商品名稱
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("itemmsell", bean.getItemmsell());
        //商品id
        intent.putExtra("good_id", bean.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        goods_list.clear();
        current_page = 1;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
        // The refresh indicator closes after a 2000 ms delay whether or not the request has
        // finished.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The indicator closes right away, and the page is incremented before the request, so a
        // failed page still advances current_page; e.g. after page 1, the next fetch asks for page
        // 2.
        refreshLayout.finishLoadMore();
        current_page++;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, and removing all pending messages keeps
        // message 3 from reaching views that are being released.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }
}
