/*
 * Shows a paged product list for a category or keyword and loads each page from a remote endpoint
 * through OkGo. onCreate runs initView, initListener and initData in that order, and initData
 * reads the intent extras, builds a two-column grid or a single list with a footer, and requests
 * page 1. getCommdityList signs its query with an MD5 token, parses the response in its callback
 * into product_array, and posts INIT_LIST so mHandler updates the adapter. The sort buttons, the
 * filter popup's confirm button and pull-to-refresh each go back to page 1 and reload, while
 * load-more asks for the next page and appends it. A generation counter makes sure responses from
 * an older page-1 request are dropped.
 */
package com.ixronor.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.SelfmallAdapter314;
import com.ixronor.adapter.V5ListAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the sort and filter buttons, the filter checkboxes, list
 * and brand item clicks, the refresh layout and the radio group, so onClick tells sources apart by
 * view id and then by tag.
 */
public class SelfCatergoryActivity314 extends Activity implements OnRefreshLoadMoreListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int INIT_RG = 100;
    /**
     * Sent from the network callback so that the adapter update goes through mHandler.
     */
    private static final int INIT_LIST = 101;
    private Gson gson;
    private View part_brand;
    private LayoutInflater layoutinflater;
    private RelativeLayout brand_bg;
    private HorizontalListView brand_list;
    /**
     * Most of these flags come from intent extras in initData, and is_horizatal chooses between
     * the grid layout and the list layout.
     */
    private boolean is_need_search = false, is_need_filter = false, is_need_columns = false, is_need_quick_rank = false, is_horizatal = true;
    private TextView catergory_search;
    private View btn_back, search_pop, search_price, search_sales, catergory_filter, catergory_hor, category_fastrank;
    private TextView search_pop_text, search_price_text, search_sales_text;
    private ScrollView catergory_scview;
    private PopupWindow popup_filter;
    /**
     * url is a path that gets appended to the base host, and cate_id can be overwritten by the
     * text that follows "cat_id=" in that path.
     */
    private String url = "", title = "", cate_id = "0";
    private LinearLayout catergory_container, v5_top_container;
    /**
     * Holds the parsed JSON object from the most recent successful response.
     */
    private JSONObject brand;
    /**
     * current_page counts from 1. order is the sort code from 1 to 5 that changeFastRank
     * highlights: 1 highlights search_pop, 2 and 3 show price with the up or down icon, and 4 and
     * 5 show sales with the up or down icon.
     */
    private int current_page = 1, order = 1, brand_bg_height;
    /**
     * Goes up on every page-1 request, and each callback keeps the value it started with. For
     * example, if a refresh starts generation 3 and a sort tap starts generation 4 before the
     * refresh returns, the generation-3 response is ignored.
     */
    private int list_generation = 0;
    /**
     * Backs the V5ListAdapter in list mode, and the handler refills it from product_array after
     * every load.
     */
    private List<CommdityBean.GoodData> product_data = new ArrayList<>();
    /**
     * The two itemfee values hold the label text of the checkbox picked in each price group of the
     * filter popup, or "" when nothing is picked there.
     */
    private String keyword = "", itemfee_final = "", itemfee_coupon = "";
    public List<CommdityBean.Catergory> mCategoryCount;
    private RadioGroup catergory_rg;
    /**
     * Built from the digits 1–4 of the checked scope boxes. Checking 1 and then 3 gives "13", and
     * unchecking 1 afterwards leaves "3".
     */
    private String type_index = "";
    private Resources res;
    /**
     * Holds every page loaded so far as one JSON array. The grid adapter and onItemClick both
     * index into it by position.
     */
    private JSONArray product_array = new JSONArray();
    private SelfmallAdapter314 grid_adapter;
    private MyGridView product_gridview;
    private V5ListAdapter list_adapter;
    private MyListView product_listview;
    private View search_price_iv, search_sales_iv;
    private RefreshLayout refreshLayout;
    /**
     * The Handler is made while the activity is being constructed, so it runs on that thread's
     * looper. Returning false lets the Handler's default handleMessage run after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_LIST:
                    try {
                        // Success only swaps in the new data; any failure is logged and the
                        // footer stays as it was.
                        if (grid_adapter != null) {
                            // The grid adapter gets the whole accumulated array, not only the
                            // latest page, because product_array is reassigned on each response.
                            grid_adapter.setList(product_array);
                        } else {
                            // In list mode the JSON is turned into GoodData beans with a Gson
                            // TypeToken, and those beans replace the contents of product_data in
                            // place so the adapter keeps the same list object.
                            List<CommdityBean.GoodData> goods = gson.fromJson(product_array.toString(), new TypeToken<List<CommdityBean.GoodData>>() {}.getType());
                            product_data.clear();
                            product_data.addAll(goods);
                            // Setting the same adapter again makes the list rebuild its rows from
                            // the new contents.
                            product_listview.setAdapter(list_adapter);
                        }
                        catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Log.e("test", e.getMessage());
                    }
                    break;
                case 4:
                    break;
            }
            return false;
        }
    });

    /**
     * @param bgAlpha 透明度
     * @decription 设置屏幕背景透明效果
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Requests page current_page with the current order, category and keyword. Page 1 replaces
     * product_array and later pages are appended to it. On failure the page counter is rolled back
     * so the next load-more asks for the same page again.
     */
    @SuppressWarnings("unchecked")
    private void getCommdityList() {
        try {
            // A checkbox label equal to R.string.scope1000above is replaced by the plain value
            // "1000", and the same check runs for both price groups.
            if (itemfee_coupon.equals(res.getString(R.string.scope1000above))) itemfee_coupon = "1000";
            if (itemfee_final.equals(res.getString(R.string.scope1000above))) itemfee_final = "1000";
            // Unix time in seconds. It is sent as the time parameter and is also part of the
            // signed string.
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the parameters in alphabetical key order joined by "&",
            // followed directly by the time and selfrunKey with no separator. For example:
            // agent_id=A&cat_id=5&keyword=&order=1&page=1&uid=U, then the time, then the key. Any
            // parameter added to or changed in the query has to change here as well, or the
            // signature will no longer match what is sent.
            final String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&cat_id=" + cate_id + "&keyword=" + keyword + "&order=" + order + "&page=" + current_page + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey);
            // Only a page-1 request starts a new generation, so load-more requests stay part of
            // the list that is currently shown.
            if (current_page == 1) list_generation++;
            // gen and page are captured as finals so each callback can compare its own request
            // against the state at the time the response arrives.
            final int gen = list_generation;
            final int page = current_page;
            // tag(this) ties the request to the activity so onDestroy can cancel it.
            OkGo.<String>get("https://shop.example" + url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("order", String.valueOf(order))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("cat_id", cate_id)
                    .params("uid", CommonValues.iUID)
                    .params("keyword", keyword)
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The response belongs to a list that has since been reset, so
                            // applying it would mix in stale results.
                            if (gen != list_generation) return;
                            try {
                                String responseStr = response.body();
                                brand = new JSONObject(responseStr);
                                // Page 1 starts a fresh array, and any higher page is joined onto
                                // the array already loaded through AppUtils.joinJSONArray.
                                if (page == 1) {
                                    product_array = brand.getJSONArray("data");
                                } else {
                                    product_array = AppUtils.joinJSONArray(product_array, brand.getJSONArray("data"));
                                }
                                // The views are not touched here, and the adapter update is handed
                                // to mHandler.
                                mHandler.sendEmptyMessage(INIT_LIST);
                            } catch (Exception e) {
                                Log.e("test", "getCommdityList", e);
                                // The counter only rolls back if nothing has moved current_page
                                // since. For example, if page 3 fails while current_page is still
                                // 3, it returns to 2 and the next load-more asks for page 3 again.
                                if (page > 1 && current_page == page) current_page = page - 1;
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String errorInfo = response.body();
                            // Same rollback as the parse failure, but it also requires that the
                            // list hasn't been reset since this request started.
                            if (gen == list_generation && page > 1 && current_page == page) current_page = page - 1;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has to run after setContentView. It also creates gson, res and layoutinflater, which
     * initData and the callbacks use later.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        layoutinflater = LayoutInflater.from(SelfCatergoryActivity314.this);
        btn_back = findViewById(R.id.btn_back);
        catergory_search = (TextView) findViewById(R.id.catergory_search);
        catergory_filter = findViewById(R.id.catergory_filter);
        catergory_hor = findViewById(R.id.catergory_hor);
        catergory_rg = (RadioGroup) findViewById(R.id.catergory_rg);
        category_fastrank = findViewById(R.id.category_fastrank);

        catergory_scview = (ScrollView) findViewById(R.id.catergory_scview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        catergory_container = (LinearLayout) findViewById(R.id.catergory_container);
        v5_top_container = (LinearLayout) findViewById(R.id.v5_top_container);
        cursor_close = (ImageButton) findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);
    }

    /**
     * Only the views that always exist are wired here. The sort buttons, the search bar and the
     * list item clicks get their listeners in initData, and only when those features are enabled.
     */
    private void initListener() {
        catergory_rg.setOnCheckedChangeListener(this);
        catergory_filter.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Needs a "url" extra, since url.contains is called on it directly. The other string extras
     * fall back to "".
     */
    private void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        keyword = intent.getStringExtra("keyword");
        title = intent.getStringExtra("title");
        is_need_filter = intent.getBooleanExtra("is_need_filter", false);
        is_need_columns = intent.getBooleanExtra("is_need_columns", false);
        is_need_quick_rank = intent.getBooleanExtra("is_need_quick_rank", false);
        is_horizatal = intent.getBooleanExtra("is_horizatal", true);
        cate_id = intent.getStringExtra("cate_id");
        // Everything after "cat_id=" up to the end of the url becomes cate_id. For example, a url
        // ending in "?cat_id=12" gives "12".
        if (url.contains("cat_id=")) {
            cate_id = url.substring(url.indexOf("cat_id=") + 7);
        }
        type_index = intent.getStringExtra("type_index");
        // These fallbacks stop the token string from containing the literal "null" when an extra
        // is missing.
        if (type_index == null) {
            type_index = "";
        }
        if (keyword == null) {
            keyword = "";
        }
        if (cate_id == null) {
            cate_id = "";
        }
        // In search mode the bar shows the keyword and responds to clicks. Otherwise it shows the
        // title as a larger white heading.
        if (is_need_search) {
            catergory_search.setText(keyword);
            catergory_search.setTextColor(res.getColor(R.color.v5_text_gray));
            catergory_search.setBackgroundResource(R.drawable.bg_search_bar);
            catergory_search.setOnClickListener(this);
        } else {
            catergory_search.setText(title);
            catergory_search.setTextColor(res.getColor(R.color.white));
            catergory_search.setTextSize(20);
        }

        is_need_brand = intent.getBooleanExtra("is_need_brand", false);

        if (is_need_filter) {
            catergory_filter.setVisibility(View.VISIBLE);
        }
        if (is_need_brand) {
            // The brand header is inflated and added to the container before the product view, so
            // it appears above the products.
            part_brand = layoutinflater.inflate(R.layout.part_brand, null);
            part_brand.setPadding(0, 0, 0, 0);
            brand_bg = (RelativeLayout) part_brand.findViewById(R.id.brand_bg);
            brand_bg_height = brand_bg.getLayoutParams().height;
            brand_list = (HorizontalListView) part_brand.findViewById(R.id.brand_list);
            brand_list.setOnItemClickListener(this);
            catergory_container.addView(part_brand);
        }
        // The sort views are only looked up here, so changeFastRank may only run when
        // is_need_quick_rank is true. Their click listeners are set in this same block.
        if (is_need_quick_rank) {
            order = 1;
            category_fastrank.setVisibility(View.VISIBLE);
            search_pop = findViewById(R.id.search_pop);
            search_price = findViewById(R.id.search_price);
            search_sales = findViewById(R.id.search_sales);
            search_pop_text = (TextView) findViewById(R.id.search_pop_text);
            search_price_text = (TextView) findViewById(R.id.search_price_text);
            search_sales_text = (TextView) findViewById(R.id.search_sales_text);
            search_price_iv = findViewById(R.id.search_price_iv);
            search_sales_iv = findViewById(R.id.search_sales_iv);
            search_pop.setOnClickListener(this);
            search_price.setOnClickListener(this);
            search_sales.setOnClickListener(this);
        }
        if (is_need_filter) {
            catergory_filter.setVisibility(View.VISIBLE);
        }
        if (is_need_columns) {
            catergory_hor.setVisibility(View.VISIBLE);
        }
        // The grid adapter starts out sharing product_array, but later responses reassign that
        // field, which is why the handler passes the new array in with setList.
        if (is_horizatal) {
            product_gridview = new MyGridView(SelfCatergoryActivity314.this);
            product_gridview.setOnItemClickListener(this);
            product_gridview.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            product_gridview.setNumColumns(2);
            // Each column is half the screen width, which together with setNumColumns(2) gives two
            // equal columns.
            product_gridview.setColumnWidth(CommonValues.iWidthPixels / 2);
            catergory_container.addView(product_gridview);
            catergory_container.setBackgroundResource(R.color.list_bg);
            grid_adapter = new SelfmallAdapter314(this, product_array);
            product_gridview.setAdapter(grid_adapter);
        } else {
            product_listview = new MyListView(SelfCatergoryActivity314.this);
            product_listview.setDividerHeight(0);
            product_listview.setOnItemClickListener(this);
            product_listview.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            catergory_container.addView(product_listview);
            list_adapter = new V5ListAdapter(this, product_data);
            product_listview.setAdapter(list_adapter);
        }
        // The footer is added last so it sits below the products, and the handler makes it visible
        // after a load.
        catergory_container.addView(layoutinflater.inflate(R.layout.part_goods_bottom, null));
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
        // Cancelling the tagged requests and clearing queued messages keeps callbacks from
        // reaching this activity after it is destroyed.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sets all three sort labels and both icons back to normal, highlights the one that matches
     * order, and then reloads from page 1.
     */
    private void changeFastRank() {
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));

        switch (order) {
            case 1:
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                break;
            case 2:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 3:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            case 4:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 5:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
        }
        // product_array is only replaced when the page-1 response arrives, so the old items stay
        // visible until then.
        current_page = 1;
        product_data.clear();
        getCommdityList();
    }

    /**
     * The index in this list equals both the number in the checkbox id filter_i and its tag. It is
     * filled once, with 17 entries, when the popup is first built.
     */
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    private ImageButton cursor_close;
    private ImageButton cursor_to_top;
    private boolean is_need_brand = false;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.catergory_filter) {
            // The popup is built lazily on the first tap and then reused, so the checkbox states
            // carry over between openings.
            if (popup_filter == null) {
                View v = layoutinflater.inflate(R.layout.pop_filter, null);
                v.findViewById(R.id.pop_cancel).setOnClickListener(this);
                v.findViewById(R.id.pop_confirm).setOnClickListener(this);
                // The last argument makes the popup focusable. When it is dismissed, the listener
                // below restores the window alpha.
                popup_filter = new PopupWindow(v, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, true);
                popup_filter.setAnimationStyle(R.style.AnimationRightFade);
                popup_filter.setOutsideTouchable(false);
                popup_filter.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1);
                    }
                });
                //initChecktemList
                CheckBox temp;
                // Looks up the ids filter_0 to filter_16 by name through getIdentifier. Each box
                // gets its index as a tag so the final branch of onClick can route on it.
                for (int i = 0; i < 17; i++) {
                    temp = (CheckBox) v.findViewById(res.getIdentifier("filter_" + i, "id", getPackageName()));
                    checkbox_list.add(temp);
                    temp.setTag(i);
                    temp.setOnClickListener(this);
                }
            }
            backgroundAlpha(0.5f);
            popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);
        } else if (id == R.id.pop_cancel) {
            backgroundAlpha(1);
            popup_filter.dismiss();
        } else if (id == R.id.cursor_to_top) {
            catergory_scview.smoothScrollTo(0, 0);

        } else if (id == R.id.cursor_close) {
            this.finish();

        } else if (id == R.id.pop_confirm) {
            popup_filter.dismiss();
            backgroundAlpha(1);
            product_data.clear();
            current_page = 1;
            getCommdityList();
        } else if (id == R.id.btn_back) {
            this.finish();
        } else if (id == R.id.search_pop) {
            order = 1;
            changeFastRank();
        } else if (id == R.id.search_price) {
            // The price button toggles between 2 and 3, and any other order switches to 2. So the
            // sequence from 1 is 2, then 3, then 2 again.
            if (order == 2) {
                order = 3;
            } else {
                order = 2;
            }
            changeFastRank();
        } else if (id == R.id.search_sales) {
            // The sales button works the same way, toggling between 4 and 5 and switching any
            // other order to 4.
            if (order == 4) {
                order = 5;
            } else {
                order = 4;
            }
            changeFastRank();
        } else {
            // Any view that reaches this branch is expected to carry an int tag, which in this
            // activity is only true of the filter checkboxes.
            int tag = (int) view.getTag();
            switch (tag) {
                case 0://适用范围，清空
                    // Box 0 clears boxes 1–4 and the whole type_index string.
                    for (int i = 1; i < 5; i++) {//1-4未检测
                        checkbox_list.get(i).setChecked(false);
                    }
                    type_index = "";
                    break;

                case 1:
                    // Each box from 1 to 4 unchecks box 0, then appends its digit when checked or
                    // removes it when unchecked.
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox) view).isChecked()) {
                        type_index = type_index + 1;
                    } else {
                        type_index = type_index.replace("1", "");
                    }
                    break;
                case 2:
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox) view).isChecked()) {
                        type_index = type_index + 2;
                    } else {
                        type_index = type_index.replace("2", "");
                    }
                    break;
                case 3:
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox) view).isChecked()) {
                        type_index = type_index + 3;
                    } else {
                        type_index = type_index.replace("3", "");
                    }
                    break;
                case 4:
                    checkbox_list.get(0).setChecked(false);
                    if (((CheckBox) view).isChecked()) {
                        type_index = type_index + 4;
                    } else {
                        type_index = type_index.replace("4", "");
                    }
                    break;

                case 5://5-10坑位团购价格，清空
                    // Boxes 5–10 act as a single-choice group because tapping one unchecks the
                    // rest. Box 5 clears itemfee_final, and boxes 6–10 set it to their own label.
                    for (int i = 5; i < 11; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    itemfee_final = "";
                    break;
                case 6:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp = ((CheckBox) view);
                    if (temp.isChecked()) {
                        itemfee_final = temp.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 7:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp2 = ((CheckBox) view);
                    if (temp2.isChecked()) {
                        itemfee_final = temp2.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 8:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp3 = ((CheckBox) view);
                    if (temp3.isChecked()) {
                        itemfee_final = temp3.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 9:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp4 = ((CheckBox) view);
                    if (temp4.isChecked()) {
                        itemfee_final = temp4.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;
                case 10:
                    for (int i = 5; i < 11; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp5 = ((CheckBox) view);
                    if (temp5.isChecked()) {
                        itemfee_final = temp5.getText().toString();
                    } else {
                        itemfee_final = "";
                    }
                    break;

                case 11://11-16清空
                    // Boxes 11–16 follow the same single-choice pattern for itemfee_coupon: box 11
                    // clears it and boxes 12–16 set it to their label.
                    for (int i = 11; i < 17; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    itemfee_coupon = "";
                    break;
                case 12:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp6 = ((CheckBox) view);
                    if (temp6.isChecked()) {
                        itemfee_coupon = temp6.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 13:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp7 = ((CheckBox) view);
                    if (temp7.isChecked()) {
                        itemfee_coupon = temp7.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 14:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp8 = ((CheckBox) view);
                    if (temp8.isChecked()) {
                        itemfee_coupon = temp8.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 15:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp9 = ((CheckBox) view);
                    if (temp9.isChecked()) {
                        itemfee_coupon = temp9.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
                case 16:
                    for (int i = 11; i < 17; i++) {
                        if (i != tag)
                            checkbox_list.get(i).setChecked(false);
                    }
                    CheckBox temp10 = ((CheckBox) view);
                    if (temp10.isChecked()) {
                        itemfee_coupon = temp10.getText().toString();
                    } else {
                        itemfee_coupon = "";
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail screen's extras come from the product_array entry at the tapped position. If
        // any field is missing, the exception is swallowed and the detail screen still opens with
        // whatever extras were put before the failure.
        Intent intent = new Intent(CommonValues.getActivity(), SelfMallDetailActivity314.class);
        try {
            JSONObject jsonObj = product_array.getJSONObject(position);
            // The numeric fields id, self and sales_num are read as ints and passed as strings.
            intent.putExtra("itemid", String.valueOf(jsonObj.getInt("id")));
            intent.putExtra("item_type", String.valueOf(jsonObj.getInt("self")));
            intent.putExtra("itemfee", String.valueOf(jsonObj.getString("shop_price")));
            intent.putExtra("itemfee2", String.valueOf(jsonObj.getString("market_price")));
            intent.putExtra("itempic", String.valueOf(jsonObj.getString("goods_thumb")));
            intent.putExtra("title", String.valueOf(jsonObj.getString("goods_name")));
            intent.putExtra("itemmsell", String.valueOf(jsonObj.getInt("sales_num")));
        } catch (Exception ignored) {
        }
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        product_data.clear();
        current_page = 1;
        getCommdityList();
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more footer is closed right away, and the next page is appended later when the
        // handler receives it.
        refreshLayout.finishLoadMore();
        current_page++;
        getCommdityList();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

    }
}
