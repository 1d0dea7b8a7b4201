/*
 * Shows one category's goods in a two-column grid with sort buttons, pull-to-refresh and paged
 * load-more, and opens a detail screen when an item is tapped. A CategoryRequestBean supplies the
 * endpoint, the HTTP method and the category id. Every fetch goes through getCommdityList, which
 * signs the current filters, sort and page into a token and sends a GET or POST with OkGo. Each
 * response is appended to goods_list, then message 3 on mHandler refreshes the adapter, the
 * empty-state text and the back-to-top button. Sorting, refreshing and filtering clear the list
 * and reset current_page to 1 before fetching, while load-more increments the page and appends.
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
 * Fragment that acts as its own listener for refresh and load-more, sort-button clicks and grid
 * item taps.
 */
public class SelfShopCategoryFragment929 extends Fragment implements OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request description; when it is null, initData, refresh, load-more and re-sorting skip the
     * network call, so the grid stays empty.
     */
    private CategoryRequestBean data;

    /**
     * 1-based page sent with each request; load-more increments it before fetching, so after two
     * load-mores the third request asks for page 3.
     */
    private int current_page = 1;
    private int last_page;
    /**
     * Sort mode sent as "order": 1 overall, 2 and 3 price ascending and descending, 4 and 5 sales
     * ascending and descending, as changeFastRank maps them.
     */
    private int order = 1;
    /**
     * Accumulates items across pages; the adapter is built on this list, and getProductWithFilter,
     * changeFastRank and onRefresh clear it before requesting a new first page.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    private ProgressBar loading_bar;
    private LinearLayout commdity_progress_bar_ll;
    private TextView mNodataTv;
    private GridView search_commodity_lv;
    private V5GridAdapter218 commdityAdapter;
    /**
     * Every request path ends by sending message 3, so success, parse failure and network error
     * all hide the progress bar and update the empty-state text the same way.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:// 加载专场商品列表
                    // An empty list after a response shows the no-goods text; otherwise the
                    // adapter receives the accumulated list.
                    if (goods_list.size() == 0) {
                        mNodataTv.setText(R.string.no_good);
                        mNodataTv.setVisibility(View.VISIBLE);
                    } else {
                        mNodataTv.setVisibility(View.GONE);
                        commdityAdapter.setList(goods_list);
                    }
                    // The back-to-top button stays hidden on page 1 and appears once a later page
                    // has loaded, e.g. after the first load-more sets current_page to 2.
                    if (need_cursor) {
                        if (current_page != 1) {//表示滚动到下面才会显示返回顶部按钮
                            contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.VISIBLE);
                        } else {
                            contactsView.findViewById(R.id.cursor_to_top).setVisibility(View.INVISIBLE);

                        }
                    }
                    commdity_progress_bar_ll.setVisibility(View.GONE);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    private View category_fastrank, search_pop, search_price, search_sales, search_price_iv, search_sales_iv;
    private ImageView search_price_down_iv, search_price_up_iv, search_discount_down_iv, search_discount_up_iv, search_sales_down_iv, search_sales_up_iv;
    private TextView search_pop_text, search_price_text, search_sales_text, ranking_order;
    private Resources res;
    private LinearLayout search_price_ll, search_discount_ll, search_sales_ll;
    private RefreshLayout refreshLayout;
    private View contactsView;
    /**
     * Like the next three filter fields, this is sent both as a request parameter and inside the
     * token string, so an empty value still contributes "keyword=" to the signed text.
     */
    private String keyword = "";//搜索关键词，可不传，用于搜索
    private String itemfee_final = "";//搜索价格范围上限，可不传，用于搜索
    private String itemfee_coupon = "";//搜索优惠券范围上限，可不传，用于搜索
    private String type_index = "";//排序方式，可不传
    private Gson gson;
    public SelfShopCategoryFragment929() {

    }

    @SuppressLint("ValidFragment")
    public SelfShopCategoryFragment929(CategoryRequestBean data) {
        this.data = data;
    }

    public void toTop() {
        search_commodity_lv.setSelection(0);
    }

    /**
     * Applies new price, coupon and sort-index filters and restarts at page 1; the list is cleared
     * first so the response replaces the old items instead of appending to them. Requires data to
     * be non-null, since it is read here without a check. Before onCreateView the progress-bar
     * view is null, the exception is caught inside getCommdityList, and no request is sent.
     */
    public void getProductWithFilter(String itemfee_final, String itemfee_coupon, String type_index) {
        goods_list.clear();
        this.itemfee_final = itemfee_final;
        this.itemfee_coupon = itemfee_coupon;
        this.type_index = type_index;
        current_page = 1;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView = inflater.inflate(R.layout.v5_fragment_cate_218, container, false);
        // Half the screen width in pixels becomes each column's width, e.g. a 1080 px screen gives
        // 540 px columns.
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        search_commodity_lv = (GridView) contactsView.findViewById(R.id.search_commodity_lv);
        search_commodity_lv.setNumColumns(2);
        search_commodity_lv.setColumnWidth(width / 2);
        // The adapter shares goods_list, so items appended by the callbacks reach the grid through
        // setList in the handler.
        commdityAdapter = new V5GridAdapter218(getActivity(), goods_list);
        search_commodity_lv.setAdapter(commdityAdapter);
        commdity_progress_bar_ll = (LinearLayout) contactsView.findViewById(R.id.commdity_progress_bar_ll);
        mNodataTv = (TextView) contactsView.findViewById(R.id.frag_nodata_text_tv);
        mNodataTv.setVisibility(View.GONE);
        gson = new Gson();
        // initView runs after the grid and progress-bar lookups and reads need_cursor once, so
        // need_cursor has to be set before the view is created for the back-to-top click to be
        // wired.
        initView();
        initListener();
        return contactsView;
    }

    private void initView() {
        // Cached Resources used by changeFastRank for the label colours and the sort-arrow
        // drawables.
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
        // Only the three sort buttons get click listeners here; the text and arrow views are
        // looked up so that changeFastRank can highlight them.
        search_pop.setOnClickListener(this);
        search_price.setOnClickListener(this);
        search_sales.setOnClickListener(this);
        refreshLayout = (RefreshLayout) contactsView.findViewById(R.id.refreshLayout);
        // This fragment handles both pull-to-refresh and load-more.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        if (need_cursor)
            contactsView.findViewById(R.id.cursor_to_top).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page loads here, after onCreateView has created the views that getCommdityList
        // and the handler use.
        initData();
        initEvent();
    }

    private void initData() {
        if (data != null) {
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
        }

    }

    /**
     * Loads one page for cate_id using the current order, filters and current_page, and appends
     * the results to goods_list; callers that want a fresh first page set current_page and clear
     * the list first.
     */
    private void getCommdityList(String url, String method, String cate_id) {
        try {
            commdity_progress_bar_ll.setVisibility(View.VISIBLE);
            // Unix time in seconds as text, e.g. 1234567890123 ms becomes "1234567890"; it is sent
            // as "time" and also appended to the signed string.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the parameters in alphabetical key order, joined as
            // key=value with "&". The timestamp and CommonValues.iKey follow directly, with no
            // separator. The token is built from the same values that are sent as parameters
            // below.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&itemfee_coupon=" + itemfee_coupon + "&itemfee_final=" + itemfee_final + "&"
                    + "keyword=" + keyword + "&order=" + order + "&page=" + current_page + "&type_index=" + type_index + time + CommonValues.iKey);
            // Any method string other than exactly "get", including "GET", takes the POST branch.
            if (method.equals("get")) {
                // Tagging the request with this fragment groups it under that tag in OkGo;
                // NO_CACHE sends each call to the network.
                OkGo.<String>get(CommonValues.BASEURL + "/" + url)//
                        .tag(this)//
                        .cacheKey("commdityList")//
                        .cacheMode(CacheMode.NO_CACHE)//
                        .params("cate_id", cate_id)//
                        .params("order", String.valueOf(order))//
                        .params("agent_id", CommonValues.iAgentId)//
                        .params("keyword", keyword)//
                        .params("itemfee_coupon", itemfee_coupon)//
                        .params("itemfee_final", itemfee_final)//
                        .params("type_index", type_index)
                        .params("page", current_page)//
                        .params("time", time)//
                        .params("token", token)//
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String result = response.body();
                                    final CommdityBean commdityBean = gson.fromJson(result, CommdityBean.class);
                                    // An empty page shows a toast, then appends nothing and still
                                    // sends message 3, so an empty first page ends on the no-goods
                                    // text.
                                    if (commdityBean.getData().getGoods().getData().size() == 0) {
                                        Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    }
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A parse failure or a missing field leaves goods_list
                                    // unchanged, but message 3 is still sent so the progress bar
                                    // is hidden.
                                    mHandler.sendEmptyMessage(3);
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String result = response.body();
                                // On a network error goods_list is left as it was; message 3 hides
                                // the progress bar and shows the empty state if nothing has
                                // loaded.
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            } else {
                // Sends the same parameters and token as the GET branch; this branch parses with a
                // fresh Gson and shows no toast for an empty page.
                OkGo.<String>post(CommonValues.BASEURL + "/" + url)//
                        .tag(this)//
                        .cacheKey("commdityList")//
                        .cacheMode(CacheMode.NO_CACHE)//
                        .params("cate_id", cate_id)//
                        .params("order", String.valueOf(order))//
                        .params("agent_id", CommonValues.iAgentId)//
                        .params("keyword", keyword)//
                        .params("itemfee_coupon", itemfee_coupon)//
                        .params("itemfee_final", itemfee_final)//
                        .params("type_index", type_index)
                        .params("page", current_page)//
                        .params("time", time)//
                        .params("token", token)//
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String result = response.body();
                                try {
                                    final CommdityBean commdityBean = new Gson().fromJson(result, CommdityBean.class);
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sent after the try/catch, so it runs whether parsing succeeded
                                // or threw.
                                mHandler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String result = response.body();
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        // Item clicks are wired in onActivityCreated, after the grid view exists.
        search_commodity_lv.setOnItemClickListener(this);
    }

    private void initListener() {

    }

    /**
     * 列表切换排序：综合>价格>销量
     * 改变综合、价格、销量的排序需要区分5个状态：综合/价格升序/价格降序/销量升序/销量降序
     */
    private void changeFastRank() {
        // Every label and arrow is first reset to the normal style, so the switch only has to
        // highlight the one active mode.
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        // An order outside 1 to 5 leaves everything in the normal style but still reloads.
        switch (order) {
            case 1: // 综合
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                break;
            case 2: // 价格升序
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 3: // 价格降序
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));

                break;
            case 4: // 销量升序
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 5: // 销量降序
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
        }
        //在排序被改变后：清空商品列表、当前页重置为1、重新加载商品列表
        goods_list.clear();
        // Resetting to page 1 before fetching keeps the new sort from appending onto pages loaded
        // under the old one.
        current_page = 1;
        if (data != null)
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_pop: // 综合排序
                order = 1;
                changeFastRank();
                break;
            case R.id.search_price: // 价格排序
                // Toggles the price sort: 2 becomes 3, and any other value (1, 3, 4, 5) becomes 2,
                // so the first tap always sorts ascending.
                order = order == 2 ? 3 : 2;
                changeFastRank();
                break;
            case R.id.search_sales: // 销量排序
                // Same toggle for sales: 4 becomes 5, and any other order becomes 4.
                order = order == 4 ? 5 : 4;
                changeFastRank();
                break;
            // Only reachable when need_cursor was true in initView and this listener was
            // registered.
            case R.id.cursor_to_top:
                toTop();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current items; the detail activity receives the item's
        // fields as extras, with its id passed as "good_id".
        CommdityBean.GoodData item = (CommdityBean.GoodData) commdityAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), V5SpecialCommdityDetailActivity218.class);
        intent.putExtra("itemid", item.getItemid());
        intent.putExtra("item_type", item.getItem_type());
        intent.putExtra("itemfee", item.getItemfee());
        intent.putExtra("itemfee2", item.getItemfee2());
        intent.putExtra("itemfee3", item.getItemfee3());
        intent.putExtra("itempic", item.getItempic());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("itemmsell", item.getItemmsell());
        intent.putExtra("good_id", item.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        goods_list.clear();
        current_page = 1;
        if (data != null)
            getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
        // Closes the refresh header after 2000 ms, whenever the request itself finishes.
        refreshLayout.finishRefresh(2000);

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more indicator closes at once; the progress-bar layout shows the running fetch
        // instead.
        refreshLayout.finishLoadMore();
        if (data == null)
            return;
        // The page advances before the request, even if the previous page came back empty.
        current_page++;
        getCommdityList(data.getUrl(), data.getMethod(), String.valueOf(data.getCate_id()));
    }

    /**
     * Must be set before onCreateView, since initView reads it once to wire the back-to-top
     * button; the handler reads it on every response.
     */
    public boolean need_cursor = false;
}
