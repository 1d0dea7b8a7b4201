/*
 * Shows a paged product list loaded from the server's v6 index endpoint, where the intent's "act"
 * extra picks one of two request shapes. searchProduct is the only place that fetches. Refresh,
 * load-more, typing in the search box, the sort buttons and category taps each reset or change
 * current_page and the filter fields (cid1, keyword, order) and then call it. Its callback
 * replaces or extends product_list and gives it to both the grid and the linear adapter. The
 * RecyclerView cannot scroll on its own and sits inside a ScrollView, whose offset decides when a
 * floating copy of the sort bar appears; changeFastRank keeps both sort bars highlighted the same
 * way.
 */
package com.ixronor.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter2;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.ixronor.commonValues.CommonValues.BASEURL;
import static com.ixronor.commonValues.CommonValues.THEME;
import static com.ixronor.commonValues.CommonValues.iAgentId;
import static com.ixronor.commonValues.CommonValues.iUID;

/**
 * The activity is its own listener for clicks, pull-to-refresh and load-more, edits in the search
 * box, and scrolling of the container, so all of these routes end in the methods below.
 */
public class V6CategoryActivity0119 extends FragmentActivity implements View.OnClickListener, OnRefreshLoadMoreListener, TextWatcher, View.OnScrollChangeListener{

    private LayoutInflater layoutinflater;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView catergory_list;
    private HorizontalListViewAdapter2 mAdapter;
    private TextView catergory_search;
    private EditText search_one_bar_et;
    private LinearLayout mModelLl, v5_top_container;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private GridLayoutManager grid_manager;
    private LinearLayoutManager linear_manager;
    private V6GridAdapter0113 grid_adapter;
    private V6LinearAdapter0113 linear_adapter;
    private JSONArray mCategoryCount = new JSONArray();
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    private ImageButton cursor_close, cursor_to_top;
    private PopupWindow popup_filter;
    private View top_switch;
    private Resources res;
    private String itemfee_final = "", itemfee_coupon = "", type_index = "";
    private ViewSwitcher category_vs;
    private View search_pop, search_price, search_sales, search_pop_float, search_price_float, search_sales_float;
    private View search_sales_iv, search_price_iv, search_sales_iv_float, search_price_iv_float;
    private TextView search_pop_text, search_price_text, search_sales_text, search_pop_text_float, search_price_text_float, search_sales_text_float;
    private String keyword = "";
    /**
     * The 1-based page number sent to the server. Load-more raises it before the request, and both
     * failure paths lower it again so a failed page is asked for once more.
     */
    private int current_page = 1;
    private SharedPreferences sharedPreferences;
    private GridView category_tag;
    /**
     * Stays null until the first successful non-"hot" response arrives. That null check is what
     * makes the category grid get built only once.
     */
    private JSONArray cate_data;
    private int cate_id;
    private String act="", title="";
    /**
     * Holds every page loaded so far. It is replaced on page 1 and extended on later pages, and
     * both adapters are handed this same array.
     */
    private JSONArray product_list=new JSONArray();
    /**
     * Sent as the "cid1" parameter. It stays -1 until a category tile is tapped.
     */
    private int cid1 = -1;
    private int cid2 = -1;
    /**
     * The sort code sent as "sort": 1 for the default, 2 and 3 for the two sales directions, 4 and
     * 5 for the two price directions, as changeFastRank maps them.
     */
    private int order = 1;
    private LinearLayout category_fastrank_float;
    private ScrollView container_scrollview;
    /**
     * The scroll offset in pixels beyond which the floating sort bar is shown. It is set from the
     * number of categories when the grid is built, and it stays 0 until then.
     */
    private int otherpage_tag_height;
    private int type;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This has to come before setContentView, because Android rejects window features
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_category_v6);

        // initView must run first: initData writes to catergory_search, and searchProduct uses the
        // adapters and views that initView creates.
        initView();

        initData();

    }

    private void initData() {
        // searchProduct starts with act.equals, so if this extra is missing it ends in that
        // method's outer catch and no request is sent.
        act=getIntent().getStringExtra("act");
        title=getIntent().getStringExtra("title");
        catergory_search.setText(title);
        searchProduct();
    }

    /**
     * Builds and sends one page request from the current fields. The "hot" act uses a short
     * parameter set and a flat data array. Every other act sends category, keyword and sort, and
     * gets back a nested object that also carries the category list and display flags.
     */
    private void searchProduct() {
        try {
            if(act.equals("hot")){
                // A "hot" list has no sort bar. Instead it shows a separate grid/linear switch
                // that does the same thing as top_switch.
                findViewById(R.id.category_fastrank).setVisibility(View.GONE);
                findViewById(R.id.old_switch).setVisibility(View.VISIBLE);
                // A new listener replaces the old one on every call, so calling this again for
                // later pages does not pile up handlers.
                findViewById(R.id.old_switch).setOnClickListener(new View.OnClickListener() {//原始排序switch
                    @Override
                    public void onClick(View v) {
                        if (catergory_list.getAdapter() instanceof V6GridAdapter0113) {
                            linear_adapter.setList(product_list);
                            catergory_list.setAdapter(linear_adapter);
                            catergory_list.setLayoutManager(linear_manager);
                        } else {
                            grid_adapter.setList(product_list);
                            catergory_list.setAdapter(grid_adapter);
                            catergory_list.setLayoutManager(grid_manager);
                        }
                    }
                });
                // The timestamp is in seconds. The token is the MD5 of the query fields in
                // alphabetical name order, followed by the timestamp and a shared key, so any
                // change to a value or to the order here changes the token.
                String time = Long.toString(System.currentTimeMillis() / 1000L);
                String tianhan_key = "act=" + act + "&agent_id=" + iAgentId + "&page=" + current_page + "&uid=" + iUID + time + CommonValues.tianhanKey;
                String token = MD5.getMD5(tianhan_key);
                OkGo.<String>get(BASEURL+"/api/v6/index")
                        .tag(this)
                        .cacheKey("commdityList")//设置当前请求的缓存的key
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("act", act)
                        .params("uid", iUID)
                        .params("agent_id", iAgentId)
                        .params("page", current_page)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback(){
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String result = response.body();

                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");

                                    // Only the code "000000" counts as success; any other code
                                    // shows the server's msg as a toast.
                                    if (code.equals("000000")) {
                                        // Page 1 replaces the list and later pages are appended.
                                        // For example, 20 items on page 1 plus 20 from load-more
                                        // on page 2 give 40.
                                        if(current_page == 1){
                                            product_list=jsonObject.getJSONArray("data");
                                        }else {
                                            product_list = AppUtils.joinJSONArray(product_list, jsonObject.getJSONArray("data") );
                                        }

                                        Log.e("the_new_data", product_list.toString());

                                        // Both adapters get the list, so switching between grid
                                        // and linear shows the same items without fetching again.
                                        grid_adapter.setList(product_list);
                                        linear_adapter.setList(product_list);


                                } else {
                                    // Rolls back the increment from onLoadMore. If page 3 fails,
                                    // current_page goes back to 2, and the next load-more asks for
                                    // 3 again.
                                    if (current_page > 1) current_page--;
                                    Toast.makeText(V6CategoryActivity0119.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A network failure rolls back the page in the same way. Page 1 is
                            // never taken below 1.
                            if (current_page > 1) current_page--;
                        }
                    });
        }else{
            String time2 = Long.toString(System.currentTimeMillis() / 1000L);
                // Same signing scheme as above, but with cid1, q and sort added in their
                // alphabetical positions and no uid.
                String tianhan_key = "act=" + act + "&agent_id=" + iAgentId + "&cid1=" + cid1 + "&page=" + current_page + "&q=" + keyword + "&sort=" + order + time2 + CommonValues.tianhanKey;
                String token = MD5.getMD5(tianhan_key);
                OkGo.<String>get(BASEURL + "/api/v6/index")
                        .tag(this)
                        .cacheKey("commdityList")//设置当前请求的缓存的key
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("act", act)
                        .params("agent_id", iAgentId)
                        .params("cid1", cid1)
                        .params("page", current_page)
                        .params("q", keyword)
                        .params("sort", order)
                        .params("time", time2)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String result = response.body();
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");

                                    if (code.equals("000000")) {
                                        if (current_page == 1) {
                                            // In this branch the list sits one level deeper, at
                                            // data.data, next to the "search", "sort" and
                                            // "category" fields read below.
                                            product_list = jsonObject.getJSONObject("data").getJSONArray("data");
                                        } else {
                                            product_list = AppUtils.joinJSONArray(product_list, jsonObject.getJSONObject("data").getJSONArray("data"));
                                        }

                                        Log.e("the_new_data", product_list.toString());

                                        grid_adapter.setList(product_list);
                                        linear_adapter.setList(product_list);

                                        // A search flag of "1" switches the ViewSwitcher to its
                                        // second child. Any other value leaves the current child
                                        // showing.
                                        if (jsonObject.getJSONObject("data").getString("search").equals("1")) {
                                            category_vs.setDisplayedChild(1);
                                        }

                                        // INVISIBLE hides the rank bar but keeps its space in the
                                        // layout, so the views below do not move up.
                                        if (!jsonObject.getJSONObject("data").getString("sort").equals("1"))
                                            findViewById(R.id.rank_container).setVisibility(View.INVISIBLE);

                                        // The category grid is built from the first successful
                                        // response only. Later pages and re-sorts keep the grid
                                        // and the scroll threshold as they are.
                                        if (cate_data == null) {
                                            cate_data = jsonObject.getJSONObject("data").getJSONArray("category");

                                            ArrayList<HashMap<String, Object>> tem_list = new ArrayList<>();
                                            for (int i = 0; i < cate_data.length(); i++) {
                                                HashMap<String, Object> tem_hashmap = new HashMap<>();
                                                tem_hashmap.put("pic", cate_data.getJSONObject(i).getString("pic"));
                                                tem_hashmap.put("name", cate_data.getJSONObject(i).getString("name"));
                                                tem_hashmap.put("cat_id", cate_data.getJSONObject(i).getInt("cat_id"));
                                                tem_list.add(tem_hashmap);
                                            }

                                            // A transparent selector removes the GridView's
                                            // default highlight when a tile is pressed.
                                            category_tag.setSelector(new ColorDrawable(0));

                                            // With 5 columns, more than 5 categories gets a fixed
                                            // 186dp grid and a 236dp threshold; 1 to 5 categories
                                            // gets a 143dp threshold; none gets 50dp. All values
                                            // are converted from dp to pixels for the current
                                            // screen.
                                            if (cate_data.length() > 5) {
                                                category_tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 186)));
                                                otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(), 236);
                                            } else if (cate_data.length() <= 5 && cate_data.length() > 0) {
                                                otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(), 143);
                                            } else {
                                                otherpage_tag_height = DimensionConvert.dip2px(CommonValues.getActivity(), 50);
                                            }

                                            category_tag.setNumColumns(5);

                                            category_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                    try {
                                                        // A tap keeps the current keyword and sort, switches
                                                        // the category and starts again from page 1. Any
                                                        // JSON error from the tap is dropped without a
                                                        // message.
                                                        cid1 = cate_data.getJSONObject(position).getInt("cat_id");
                                                        current_page = 1;
                                                        searchProduct();
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });

                                            // The adapter is given the copied maps of pic, name
                                            // and cat_id. Tile positions follow cate_data's
                                            // indexes, which is why the click handler can look up
                                            // cate_data by position.
                                            category_tag.setAdapter(new HomepageModuleAdapter(V6CategoryActivity0119.this, tem_list));

                                        }


                                    } else {
                                        if (current_page > 1) current_page--;
                                        Toast.makeText(V6CategoryActivity0119.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                if (current_page > 1) current_page--;
                            }
                        });
            }
        } catch (Exception e) {
            // This catch only covers errors thrown while building the request, such as a null act.
            // Errors while parsing the response are caught inside each callback.
            System.out.println("请求出错了"+e.getMessage());
        }
    }

    /**
     * Finds the views, wires the listeners and sets up two adapter/layout-manager pairs that start
     * in grid mode with the empty product_list.
     */
    private void initView() {
        res = getResources();

        layoutinflater = LayoutInflater.from(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        catergory_search = (TextView) findViewById(R.id.catergory_search);
        top_switch = findViewById(R.id.top_switch);
        top_switch.setOnClickListener(this);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        catergory_list = (RecyclerView) findViewById(R.id.catergory_list);

        // Both managers refuse vertical scrolling, so the list is laid out at full height and the
        // surrounding ScrollView does all the scrolling. The floating bar logic depends on that
        // ScrollView's offset.
        grid_manager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滑动
                return false;
            }
        };
        linear_manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView滑动
                return false;
            }
        };
        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both adapters start with the same empty array. Each response then hands them the new
        // array through setList.
        grid_adapter = new V6GridAdapter0113(this, product_list);
        linear_adapter = new V6LinearAdapter0113(this, product_list);
        catergory_list.setLayoutManager(grid_manager);
        catergory_list.setAdapter(grid_adapter);

        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);
        catergory_list.setBackgroundColor(getResources().getColor(R.color.v5_countdown_gray));

        // Only 0, 1 and 2 give the title bar a theme colour. Any other number leaves the
        // background from the layout.
        switch (Integer.valueOf(THEME)){
            case 0:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0);
                break;
            case 1:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1);
                break;
            case 2:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2);
                break;
        }

        category_vs = (ViewSwitcher) findViewById(R.id.category_vs);
        search_pop = findViewById(R.id.search_pop);
        search_price = findViewById(R.id.search_price);
        search_sales = findViewById(R.id.search_sales);
        search_pop_text = (TextView) findViewById(R.id.search_pop_text);
        search_price_text = (TextView) findViewById(R.id.search_price_text);
        search_sales_text = (TextView) findViewById(R.id.search_sales_text);
        search_price_iv = findViewById(R.id.search_price_iv);
        search_sales_iv = findViewById(R.id.search_sales_iv);
        // The inline buttons and the floating ones share this one handler, so either set changes
        // order in the same way.
        search_pop.setOnClickListener(this);
        search_price.setOnClickListener(this);
        search_sales.setOnClickListener(this);
        category_tag = (GridView) findViewById(R.id.category_tag);
        search_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
        search_one_bar_et.addTextChangedListener(this);
        search_pop_float = findViewById(R.id.search_pop_float);
        search_price_float = findViewById(R.id.search_price_float);
        search_sales_float = findViewById(R.id.search_sales_float);
        search_pop_text_float = (TextView) findViewById(R.id.search_pop_text_float);
        search_price_text_float = (TextView) findViewById(R.id.search_price_text_float);
        search_sales_text_float = (TextView) findViewById(R.id.search_sales_text_float);
        search_price_iv_float = findViewById(R.id.search_price_iv_float);
        search_sales_iv_float = findViewById(R.id.search_sales_iv_float);
        search_pop_float.setOnClickListener(this);
        search_price_float.setOnClickListener(this);
        search_sales_float.setOnClickListener(this);
        category_fastrank_float = (LinearLayout) findViewById(R.id.category_fastrank_float);
        container_scrollview = (ScrollView) findViewById(R.id.container_scrollview);
        // View.OnScrollChangeListener exists only from API 23, so this call needs that level at
        // runtime.
        container_scrollview.setOnScrollChangeListener(this);
        findViewById(R.id.top_switch_float).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The cases that only break are ids this handler accepts but does nothing with.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.cursor_to_top:
            case R.id.cursor_close:
            case R.id.search_one_search_tv:
                break;
            case R.id.top_switch:
                // Flips between grid and linear by checking which adapter is attached. The list is
                // handed over again before the swap so the new adapter shows the current items.
                if (catergory_list.getAdapter() instanceof V6GridAdapter0113) {
                    linear_adapter.setList(product_list);
                    catergory_list.setAdapter(linear_adapter);
                    catergory_list.setLayoutManager(linear_manager);
                } else {
                    grid_adapter.setList(product_list);
                    catergory_list.setAdapter(grid_adapter);
                    catergory_list.setLayoutManager(grid_manager);
                }
                break;
            case R.id.pop_cancel:
            case R.id.catergory_search:
            case R.id.pop_confirm:
                break;
            case R.id.search_pop:
                order = 1;
                changeFastRank();
                break;
            case R.id.search_price:
                // Price switches between 4 and 5. From any other order the first tap gives 4, a
                // second tap gives 5, and a third tap gives 4 again.
                order = order != 4 ? 4 : 5;
                changeFastRank();
                break;
            case R.id.search_sales:
                // Sales works the same way between 2 and 3. Popularity always sets 1.
                order = order != 2 ? 2 : 3;
                changeFastRank();
                break;
            case R.id.search_pop_float:
                order = 1;
                changeFastRank();
                break;
            case R.id.search_price_float:
                order = order != 4 ? 4 : 5;
                changeFastRank();
                break;
            case R.id.search_sales_float:
                order = order != 2 ? 2 : 3;
                changeFastRank();
                break;
            case R.id.top_switch_float:
                if (catergory_list.getAdapter() instanceof V6GridAdapter0113) {
                    linear_adapter.setList(product_list);
                    catergory_list.setAdapter(linear_adapter);
                    catergory_list.setLayoutManager(linear_manager);
                } else {
                    grid_adapter.setList(product_list);
                    catergory_list.setAdapter(grid_adapter);
                    catergory_list.setLayoutManager(grid_manager);
                }
                break;
        }
    }

    /**
     * Sets the whole window's alpha from bgAlpha, which the window expects to be between 0 and 1,
     * and applies it by writing the attributes back.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Must be called after order has been updated. It resets all ten sort views to the normal
     * style, highlights the text and arrow for the current order in both bars, then reloads from
     * page 1.
     */
    private void changeFastRank() {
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
        // A new sort starts again from the first page. Without this, the next response would be
        // appended to the old order's list.
        current_page = 1;
        searchProduct();
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always goes on to super afterwards, so hiding
        // the keyboard never stops the touch from reaching its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                // 点击EditText的事件忽略，或者强制让它获得点击时间
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            // The bounds are exclusive. For a field at left 100 with width 200, only raw x values
            // from 101 to 299 count as inside, and a touch at exactly 100 hides the keyboard.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        current_page = 1;
        searchProduct();
        // The refresh header closes after 2 seconds whether or not the request has finished.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The load-more footer closes right away and the page is raised before the request. The
        // callbacks take care of lowering it again on failure.
        refreshlayout.finishLoadMore();
        current_page++;
        searchProduct();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including each single character typed or deleted, sets the keyword and sends
        // a new page-1 request.
        keyword = s.toString();
        current_page = 1;
        searchProduct();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The floating sort bar appears once the ScrollView has scrolled past the category area's
        // height. Before the grid is built the threshold is 0, so any downward scroll shows the
        // bar.
        if (scrollY > otherpage_tag_height) {
            Log.e("位置>90","已经设置了");
            category_fastrank_float.setVisibility(View.VISIBLE);
        } else {
            Log.e("位置<=90","已经设置了");
            category_fastrank_float.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback runs against views that
        // have already been destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
