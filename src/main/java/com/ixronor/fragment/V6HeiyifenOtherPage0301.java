/*
 * Shows one category's products: subcategory tags go into a five-column grid, and signed product
 * pages go into a RecyclerView that can switch between a two-column grid adapter and a list
 * adapter, both reading product_list. Sort buttons exist as a main row and a floating copy and set
 * order, while tag taps set cid2; either action resets current_page to 1 and fetches again.
 * Refresh resets the page and load-more advances it. A scroll listener shows the floating sort row
 * once scrolling passes the tag grid's height. Views are built in onCreateView, and requests start
 * in onActivityCreated only when a category was passed in.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.V5GridAdapter218;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class V6HeiyifenOtherPage0301 extends Fragment implements OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener, View.OnScrollChangeListener {

    private View contactsView;
    private GridView otherpage_tag;
    /**
     * Page number sent with the next product request. Page 1 replaces the list and higher pages
     * append to it. A failed load-more sets it back by one.
     */
    private int current_page = 1;
    private V5GridAdapter218 commdityAdapter;
    private Gson gson;
    private RefreshLayout refreshLayout;
    private View search_pop;
    private View search_price;
    private View search_sales;
    private View search_pop_float;
    private View search_price_float;
    private View search_sales_float;
    private TextView search_pop_text;
    private TextView search_price_text;
    private TextView search_sales_text;
    private View search_price_iv;
    private View search_sales_iv;
    private Resources res;
    private TextView ranking_order;
    private LinearLayout search_price_ll;
    private ImageView search_price_up_iv;
    private ImageView search_price_down_iv;
    private LinearLayout search_sales_ll;
    private LinearLayout search_discount_ll;
    private ImageView search_sales_up_iv;
    private ImageView search_sales_down_iv;
    private JSONArray cate_data;
    private ImageView search_discount_up_iv;
    private ImageView search_discount_down_iv;
    private RecyclerView otherpage_rv;
    /**
     * Sort code sent as sort or order. As changeFastRank draws it, 1 is popular, 2 and 3 are the
     * sales up and down icons, and 4 and 5 are the price up and down icons.
     */
    private int order = 1;
    /**
     * Subcategory id sent as cid2. It stays 0 until a tag is tapped, and sort changes and
     * refreshes keep its value.
     */
    private int cid2 = 0;
    private int last_page;
    /**
     * Backs commdityAdapter on the tag grid until getCateTag swaps that grid's adapter. The
     * product RecyclerView reads product_list, not this list.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    /**
     * Receives the what=3 messages that getCommdityList posts. The callback returns false for
     * every message, so the Handler's own handleMessage runs after it as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {

            }
            return false;
        }
    });
    private TextView mNodataTv;
    private V6GridAdapter0113 grid_adapter;
    /**
     * These filter fields are set by getProductWithFilter and read only by getCommdityList, both
     * in its signed string and in its GET params.
     */
    private String keyword = "";
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    private String type_index = "";
    private V6LinearAdapter0113 linear_adapter;
    public boolean need_cursor = false;
    private TextView search_pop_text_float;
    private TextView search_price_text_float;
    private TextView search_sales_text_float;
    private View search_price_iv_float;
    private View search_sales_iv_float;
    private ProgressBar loading_bar;
    private LinearLayout category_fastrank_float;
    private ScrollView container_scrollview;
    /**
     * Current product results that grid_adapter and linear_adapter share. Each response assigns a
     * new array here rather than changing the old one, so the adapters must be given it again
     * through setList.
     */
    private JSONArray product_list = new JSONArray();
    /**
     * Scroll threshold in pixels for the floating sort row. It is set when the tags load and stays
     * 0 until then.
     */
    private int otherpage_tag_height;
    private GridLayoutManager grid_manager;
    private LinearLayoutManager linear_manager;
    /**
     * Category behind every request: its id is sent as cid1 or cid, and its item type picks the
     * API path. It is null when the fragment was built with the no-arg constructor.
     */
    private CategoryListBean.Data data;

    /**
     * The platform uses this constructor to recreate the fragment. data stays null, so initData
     * then sends no request.
     */
    public V6HeiyifenOtherPage0301() {
    }

    /**
     * Only this constructor supplies data. A fragment the system restores goes through the empty
     * constructor, so the category does not carry over.
     */
    @SuppressLint("ValidFragment")
    public V6HeiyifenOtherPage0301(CategoryListBean.Data data) {
        this.data = data;
    }

    /**
     * Scrolls both the tag grid and the outer ScrollView to their tops. onClick calls it for a
     * click on cursor_to_top.
     */
    public void toTop() {
        otherpage_tag.setSelection(0);
        container_scrollview.scrollTo(0, 0);
    }

    /**
     * Stores the filters and resets to page 1 without starting a request. getCommdityList reads
     * these values when it is next called.
     */
    public void getProductWithFilter(String itemfee_final, String itemfee_coupon, String type_index) {
        goods_list.clear();
        this.itemfee_final = itemfee_final;
        this.itemfee_coupon = itemfee_coupon;
        this.type_index = type_index;
        current_page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        contactsView = inflater.inflate(R.layout.fragment_heiyifen_otherpage_0301, container, false);
        otherpage_tag = (GridView) contactsView.findViewById(R.id.otherpage_tag);
        // At first the tag grid shows goods_list through commdityAdapter. getCateTag later
        // replaces this adapter with the tag adapter.
        commdityAdapter = new V5GridAdapter218(getActivity(), goods_list);
        otherpage_tag.setAdapter(commdityAdapter);
        gson = new Gson();
        // initView must run before initListener, because initListener attaches a listener to
        // container_scrollview, which initView looks up.
        initView();
        initListener();
        return contactsView;
    }

    private void initListener() {
        contactsView.findViewById(R.id.top_switch).setOnClickListener(this);
        // View.setOnScrollChangeListener needs API level 23 or later.
        container_scrollview.setOnScrollChangeListener(this);
        contactsView.findViewById(R.id.top_switch).setOnClickListener(this);
        // The floating toggle shares onClick with the main toggle, so both switch the layout in
        // the same way.
        contactsView.findViewById(R.id.top_switch_float).setOnClickListener(this);
    }

    private void initView() {
        res = getResources();
        search_pop = contactsView.findViewById(R.id.search_pop);
        search_price = contactsView.findViewById(R.id.search_price);
        search_sales = contactsView.findViewById(R.id.search_sales);
        search_pop_float = contactsView.findViewById(R.id.search_pop_float);
        search_price_float = contactsView.findViewById(R.id.search_price_float);
        search_sales_float = contactsView.findViewById(R.id.search_sales_float);
        search_pop_text = contactsView.findViewById(R.id.search_pop_text);
        search_price_text = contactsView.findViewById(R.id.search_price_text);
        search_sales_text = contactsView.findViewById(R.id.search_sales_text);
        search_price_iv = contactsView.findViewById(R.id.search_price_iv);
        search_sales_iv = contactsView.findViewById(R.id.search_sales_iv);
        search_pop_text_float = contactsView.findViewById(R.id.search_pop_text_float);
        search_price_text_float = contactsView.findViewById(R.id.search_price_text_float);
        search_sales_text_float = contactsView.findViewById(R.id.search_sales_text_float);
        search_price_iv_float = contactsView.findViewById(R.id.search_price_iv_float);
        search_sales_iv_float = contactsView.findViewById(R.id.search_sales_iv_float);
        search_pop.setOnClickListener(this);
        search_price.setOnClickListener(this);
        search_sales.setOnClickListener(this);
        search_pop_float.setOnClickListener(this);
        search_price_float.setOnClickListener(this);
        search_sales_float.setOnClickListener(this);
        refreshLayout = (RefreshLayout) contactsView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        otherpage_rv = (RecyclerView) contactsView.findViewById(R.id.otherpage_rv);
        otherpage_rv.setBackgroundColor(res.getColor(R.color.white));
        // The minimum height is in pixels. It keeps the list area from shrinking to nothing while
        // no products are loaded.
        otherpage_rv.setMinimumHeight(500);
        // Both managers refuse vertical scrolling, so the RecyclerView never scrolls by itself.
        // Scroll position is read from container_scrollview instead.
        grid_manager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linear_manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both adapters start on the same product_list. The grid adapter is attached first, so the
        // first response goes to grid_adapter.
        grid_adapter = new V6GridAdapter0113(getContext(), product_list);
        linear_adapter = new V6LinearAdapter0113(getContext(), product_list);
        otherpage_rv.setLayoutManager(grid_manager);
        otherpage_rv.setAdapter(grid_adapter);
        category_fastrank_float = contactsView.findViewById(R.id.category_fastrank_float);
        container_scrollview = contactsView.findViewById(R.id.container_scrollview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData only starts requests that finish later, so the listener from initEvent is
        // already in place before any tag response can replace it.
        initData();
        initEvent();
    }

    private void initData() {
        // With no category there is nothing to query, so both requests are skipped.
        if (data != null) {
            getCateTag();
            getProduct();
        }
    }

    private void getProduct() {
        try {
            String url;
            // Item types 3 and 4 each pick their own path. Every other value, unknown ones
            // included, uses the default path.
            switch (data.getItemtype()) {
                case 3:
                    url = "/api/v6/jd";
                    break;
                case 4:
                    url = "/api/v6/pdd";
                    break;
                default:
                    url = "/api/v6/tb";
                    break;
            }
            // Seconds since the epoch. It is sent as time and also appended to the signed string.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string holds the same values as the params below, followed by time and
            // CommonValues.iKey with no separator. For example, page 2 with sort 4 gives
            // ...&page=2&sort=4 followed directly by the time digits. A param changed below but
            // not here makes the token describe values other than the ones sent.
            String request_data = "act=search&agent_id=" + CommonValues.iAgentId + "&cid1=" + data.getId() + "&cid2=" + cid2 + "&page=" + current_page + "&" + "sort=" + order + time + CommonValues.iKey;
            // Holds the page at send time, because a refresh or another load-more can change
            // current_page before this response arrives.
            final int request_page = current_page;
            String token = MD5.getMD5(request_data);
            // Every request in this file uses the same cacheKey but with NO_CACHE, so responses
            // are never stored or replayed from cache.
            OkGo.<String>get(CommonValues.BASEURL + url)
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act", "search")
                    .params("agent_id", CommonValues.iAgentId)
                    .params("cid1", data.getId())
                    .params("cid2", cid2)
                    .params("page", current_page)
                    .params("sort", order)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jso = new JSONObject(s);
                                // Only a code equal to "000000" updates the list. Any other code
                                // shows the server's msg as a toast.
                                if (jso.getString("code").equals("000000")) {
                                    JSONArray data_list = jso.getJSONArray("data");
                                    if (data_list != null) {
                                        // request_page is the page the request was sent for.
                                        // Page 1 replaces product_list and later pages are
                                        // appended to it.
                                        if (request_page == 1) {
                                            product_list = data_list;
                                        } else {
                                            product_list = AppUtils.joinJSONArray(product_list, data_list);
                                        }
                                        // Results go to whichever adapter is attached right now.
                                        // The other adapter gets product_list later, when
                                        // top_switch swaps the adapters.
                                        if(otherpage_rv.getAdapter() instanceof V6GridAdapter0113) {
                                            grid_adapter.setList(product_list);
                                        } else {
                                            linear_adapter.setList(product_list);
                                        }
                                    }
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), jso.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Parse errors, such as a missing code or data key, are only
                                // printed, and the list stays as it was.
                                System.out.println("造成的错误=" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Undoes the load-more increment so the next load-more asks for the
                            // same page again. Example: current_page is 1, load-more makes it 2,
                            // and the request fails, so it goes back to 1. If a refresh has
                            // already set it to 1, it no longer equals request_page 2, so nothing
                            // changes. A failed page 1 leaves the page as it is.
                            if (request_page > 1 && current_page == request_page) {
                                current_page--;
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while the request is being built, such as from data's getters, are
            // printed, and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Loads the subcategory tags for data's id, choosing the path the same way getProduct does,
     * and sets up the tag grid from them. Its signed string is act, agent_id and cid, then time
     * and the key.
     */
    private void getCateTag() {
        try {
            String url;
            switch (data.getItemtype()) {
                case 3:
                    url = "/api/v6/jd";
                    break;
                case 4:
                    url = "/api/v6/pdd";
                    break;
                default:
                    url = "/api/v6/tb";
                    break;
            }
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String request_data = "act=getCateNew&agent_id=" + CommonValues.iAgentId + "&cid=" + data.getId() + time + CommonValues.iKey;
            String token = MD5.getMD5(request_data);
            OkGo.<String>get(CommonValues.BASEURL + url)
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act", "getCateNew")
                    .params("cid", data.getId())
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String s = response.body();
                            try {
                                JSONObject jso = new JSONObject(s);
                                if (jso.getString("code").equals("000000")) {
                                    cate_data = jso.getJSONArray("data");
                                    // Each tag becomes a map of pic, name and cat_id for
                                    // HomepageModuleAdapter. A missing key throws, and the catch
                                    // below drops the whole response.
                                    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                                    for (int i = 0; i < cate_data.length(); i++) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("pic", cate_data.getJSONObject(i).getString("pic"));
                                        map.put("name", cate_data.getJSONObject(i).getString("name"));
                                        map.put("cat_id", cate_data.getJSONObject(i).getInt("cat_id"));
                                        list.add(map);
                                    }
                                    // A transparent selector hides the default press highlight on
                                    // the tags.
                                    otherpage_tag.setSelector(new ColorDrawable(0));
                                    // More than five tags get a fixed grid height of 186 dp, twice
                                    // the 93 dp recorded for one to five tags. That height, in
                                    // pixels, becomes the floating-row threshold. With no tags the
                                    // threshold is 0, so any scroll below the top shows the
                                    // floating row.
                                    if (cate_data.length() > 5) {
                                        otherpage_tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), (float) 186)));
                                        otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(), (float) 186);
                                    } else if (cate_data.length() <= 5 && cate_data.length() > 0) {
                                        otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(), (float) 93);
                                    } else {
                                        otherpage_tag_height = 0;
                                    }
                                    // Five columns, which lines up with the five-tag boundary used
                                    // for the height above.
                                    otherpage_tag.setNumColumns(5);
                                    // Replaces the listener set by initEvent. Once the tags load,
                                    // a tap filters products instead of opening a commdityAdapter
                                    // item.
                                    otherpage_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            try {
                                                // The position indexes cate_data directly, which
                                                // matches list because both were built in the same
                                                // order. The sort order is kept, and only the page
                                                // goes back to 1.
                                                cid2 = cate_data.getJSONObject(position).getInt("cat_id");
                                                current_page = 1;
                                                getProduct();
                                            } catch (Exception e) {
                                            }

                                        }
                                    });
                                    // The tag adapter is set last, so the grid now shows the tags
                                    // in place of commdityAdapter.
                                    otherpage_tag.setAdapter(new HomepageModuleAdapter(getActivity(), list));
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), jso.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                System.out.println("造成的错误=" + e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a page of goods from BASEURL plus table_suffix, signed over every filter field. A
     * request_type of "get" sends all fields as query params; any other value posts only cate_id,
     * agent_id, page, time and token.
     */
    private void getCommdityList(String table_suffix, String request_type, String cate_id) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed fields appear in alphabetical key order, followed by time and the key.
            // Empty filter strings still add their key and an equals sign.
            String request_data = "agent_id=" + CommonValues.iAgentId + "&cate_id=" + cate_id + "&itemfee_coupon=" + itemfee_coupon + "&itemfee_final=" + itemfee_final + "&keyword=" + keyword + "&order=" + order + "&page=" + current_page + "&type_index=" + type_index + "&uid=" + CommonValues.iUID + time + CommonValues.iKey;
            String token = MD5.getMD5(request_data);
            if (request_type.equals("get")) {
                OkGo.<String>get(CommonValues.BASEURL + "/" + table_suffix)
                        .tag(this)//
                        .cacheKey("commdityList")//
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cate_id)
                        .params("order", String.valueOf(order))
                        .params("agent_id", CommonValues.iAgentId)
                        .params("keyword", keyword)
                        .params("itemfee_coupon", itemfee_coupon)
                        .params("itemfee_final", itemfee_final)
                        .params("type_index", type_index)
                        .params("page", current_page)
                        .params("uid", CommonValues.iUID)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String value = response.body();
                                    CommdityBean commodity_bean = gson.fromJson(value, CommdityBean.class);
                                    // An empty page shows the no_more_good toast, appends nothing
                                    // and still notifies the handler.
                                    if (commodity_bean.getData().getGoods().getData().size() == 0) {
                                        Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    }
                                    goods_list.addAll(commodity_bean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } catch (Exception e) {
                                    // Any failure while parsing or in the getter chain, such as a
                                    // null data section, shows the same no_more_good toast as an
                                    // empty page.
                                    Toast.makeText(getActivity(), R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String s = response.body();
                                // An error also posts message 3, just as success does.
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            } else {
                OkGo.<String>post(CommonValues.BASEURL + "/" + table_suffix)
                        .tag(this)//
                        .cacheKey("commdityList")//
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("cate_id", cate_id)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", current_page)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String s = response.body();
                                CommdityBean commodity_bean = new Gson().fromJson(s, CommdityBean.class);
                                mHandler.sendEmptyMessage(3);
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String s = response.body();
                                mHandler.sendEmptyMessage(3);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This first tag-grid listener sends taps to onItemClick until getCateTag installs its own
     * listener.
     */
    private void initEvent() {
        otherpage_tag.setOnItemClickListener(this);
    }

    /**
     * Resets both the main and floating sort rows to normal, highlights the buttons that match
     * order, then starts again from page 1. The main row and the floating row always end up
     * showing the same state.
     */
    private void changeFastRank() {
        //恢复默认
        search_pop_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_pop_text_float.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_text_float.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_sales_text_float.setTextColor(res.getColor(R.color.v5_quickrank_normal));
        search_price_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        search_sales_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_normal));
        //更改
        switch (order) {
            case 1:
                search_pop_text.setTextColor(res.getColor(R.color.v5_red));
                search_pop_text_float.setTextColor(res.getColor(R.color.v5_red));
                break;
            case 2:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                search_sales_text_float.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 3:
                search_sales_text.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                search_sales_text_float.setTextColor(res.getColor(R.color.v5_red));
                search_sales_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
            case 4:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                search_price_text_float.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_up));
                break;
            case 5:
                search_price_text.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                search_price_text_float.setTextColor(res.getColor(R.color.v5_red));
                search_price_iv_float.setBackground(res.getDrawable(R.drawable.icon_rank_down));
                break;
        }
        // Because of this reset, every sort change reloads from page 1 and keeps the current cid2.
        goods_list.clear();
        current_page = 1;
        getProduct();
    }

    @Override
    public void onClick(View v) {
        // The main and floating buttons change order in the same way, so both rows stay in step
        // through changeFastRank.
        int id = v.getId();
        if (id == R.id.search_pop) {
            order = 1;
            changeFastRank();
        } else if (id == R.id.search_price) {
            // Tapping the same button again flips within its pair. Any other current order starts
            // at the first of the pair, so 1 becomes 4, 4 becomes 5 and 5 becomes 4.
            order = order == 4 ? 5 : 4;
            changeFastRank();
        } else if (id == R.id.search_sales) {
            // Sales uses the same pairing: 2 becomes 3, and any other order, 3 included, becomes
            // 2.
            order = order == 2 ? 3 : 2;
            changeFastRank();
        } else if (id == R.id.cursor_to_top) {
            toTop();
        } else if (id == R.id.top_switch) {
            // The incoming adapter gets the latest product_list before it is attached, because it
            // may still hold an older array from before the last response.
            if(otherpage_rv.getAdapter() instanceof V6GridAdapter0113) {
                linear_adapter.setList(product_list);
                otherpage_rv.setAdapter(linear_adapter);
                otherpage_rv.setLayoutManager(linear_manager);
            } else {
                grid_adapter.setList(product_list);
                otherpage_rv.setAdapter(grid_adapter);
                otherpage_rv.setLayoutManager(grid_manager);
            }
        } else if (id == R.id.search_pop_float) {
            order = 1;
            changeFastRank();
        } else if (id == R.id.search_price_float) {
            order = order == 4 ? 5 : 4;
            changeFastRank();
        } else if (id == R.id.search_sales_float) {
            order = order == 2 ? 3 : 2;
            changeFastRank();
        } else if (id == R.id.top_switch_float) {
            if(otherpage_rv.getAdapter() instanceof V6GridAdapter0113) {
                linear_adapter.setList(product_list);
                otherpage_rv.setAdapter(linear_adapter);
                otherpage_rv.setLayoutManager(linear_manager);
            } else {
                grid_adapter.setList(product_list);
                otherpage_rv.setAdapter(grid_adapter);
                otherpage_rv.setLayoutManager(grid_manager);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position indexes commdityAdapter, whose items are GoodData entries from goods_list.
        // This listener applies only until getCateTag replaces it.
        CommdityBean.GoodData temp_data = (CommdityBean.GoodData) commdityAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), V5SpecialCommdityDetailActivity218.class);
        // Every extra comes from the tapped item. good_id carries its id field, and itemid carries
        // its separate item id.
        intent.putExtra("itemid", temp_data.getItemid());
        intent.putExtra("item_type", temp_data.getItem_type());
        intent.putExtra("itemfee", temp_data.getItemfee());
        intent.putExtra("itemfee2", temp_data.getItemfee2());
        intent.putExtra("itemfee3", temp_data.getItemfee3());
        intent.putExtra("itempic", temp_data.getItempic());
        intent.putExtra("title", temp_data.getTitle());
        intent.putExtra("itemmsell", temp_data.getItemmsell());
        intent.putExtra("good_id", temp_data.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        goods_list.clear();
        current_page = 1;
        getProduct();
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Load-more closes its footer at once and advances the page. If the request fails,
        // getProduct's onError moves the page back.
        refreshlayout.finishLoadMore();
        current_page++;
        getProduct();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY > otherpage_tag_height) { //当滚动到这个位置的时候
            Log.e("位置>90", "已经设置了");
            category_fastrank_float.setVisibility(View.VISIBLE);
        } else {
            Log.e("位置<=90", "已经设置了");
            category_fastrank_float.setVisibility(View.INVISIBLE);
        }
    }
}
