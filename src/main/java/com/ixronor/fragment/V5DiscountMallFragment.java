/*
 * Builds a discount-mall screen from server JSON: a sliding ad banner, a stack of module rows
 * created at run time inside one container, a paged product list, a countdown panel, up to two
 * floating ads and a rotating recent-purchase notice. onCreateView binds the views, registers
 * listeners, then starts the HTTP requests through OkGo; each success callback stores its parsed
 * result in a field and posts a message code to the single Handler, which builds or updates views
 * on the handler's thread. Two java.util.Timer objects also post to that Handler: one ticks the
 * countdown each second and refetches page 1 when it runs out, the other cycles the purchase
 * notice. Pull-to-refresh and load-more change current_page and set already_loaded, so later page
 * data only refreshes the list and the module rows are not rebuilt. Link strings on banners and
 * images that do not start with "http" are parsed as JSON naming an activity class and its string
 * extras.
 */
package com.ixronor.fragment;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5CountDownActivity;
import com.ixronor.activity.V5SearchHistoryActivity;
import com.ixronor.activity.V5SpecialCommdityCategoryActivity;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.adapter.QuickAdapter;
import com.ixronor.adapter.V5HomepageAdapter;
import com.ixronor.adapter.V5ListAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.Base64;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for view clicks through onClick(View), banner item clicks
 * through onClick(int), adapter item clicks, and the refresh layout's refresh and load-more
 * callbacks, so one instance receives all of these events.
 */
public class V5DiscountMallFragment extends Fragment implements AdapterView.OnItemClickListener,AbSlidingPlayView.AbOnItemClickListener,View.OnClickListener,OnRefreshLoadMoreListener{
    /**
     * Created in initView; parses the floating-ad, banner-ad and goods JSON into model classes, so
     * initView must run before any response arrives.
     */
    private Gson gson;
    /**
     * Inflated in onCreateView; every lookup of fixed views by id (floating ads, purchase notice,
     * scroll view) goes through it.
     */
    private View mother_view;//根view
    private Resources res;//Resource
    /**
     * Scrolled back to the top when cursor_to_top is clicked.
     */
    private ScrollView container_scrollview;//包裹的scrollview
    private LayoutInflater layoutinflater;//创建view时候使用的布局管理器
    private AbSlidingPlayView v5_ad_playview;//广告板块
    private LinearLayout v5_container;//组件容器
    /**
     * current_page is the last page requested through refresh or load-more, starting at 1;
     * left_second holds the remaining countdown seconds, written by the INIT_DATA handler from the
     * type-7 group and decremented once a second by the timer in startCountDown.
     */
    private int current_page = 1,left_second;//当前页为1
    private RefreshLayout refreshLayout;
    /**
     * Set true by the countdown timer when left_second reaches zero; the next INIT_DATA then only
     * re-reads the type-7 countdown groups and restarts the countdown, leaving module rows and the
     * product list untouched, and the flag is reset to false there.
     */
    private boolean is_refresh_time = false;
    /**
     * Preferences file named by the agent id; initData reads a cached page response from it under
     * one key.
     */
    private SharedPreferences sp;
    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String, Object>>();
    private PopupWindow popup_filter;//过滤
    /**
     * Message codes for the handler: INIT_AD builds the banner from ad_list and INIT_DATA builds
     * or updates content from product_data; the other cases use the bare literals 2, 6, 7, 8 and
     * 9.
     */
    private static final int INIT_AD = 100,INIT_DATA = 101;//消息类型
    /**
     * Banner ads from getAdert; the index reported by the banner's onClick(int) selects the entry
     * here, so its order matches the ImageViews added in setAdScroll.
     */
    private List<AdverModel.Data> ad_list;//广告列表
    /**
     * Stays false until onRefresh or onLoadMore sets it, so the module rows are built only by
     * INIT_DATA messages handled before the first refresh or load-more; later page data only
     * updates the product list.
     */
    private boolean already_loaded = false;//是否加载过组件
    /**
     * Created together with product_listview the first time goods data arrives; a non-null
     * product_listview tells the handler to append to the existing list instead of building a new
     * one.
     */
    private V5ListAdapter list_adapter;//列表数据适配器
    private MyListView product_listview;
    /**
     * One list instance shared by the adapter and the list view's tag; page 1 clears it and other
     * pages append, so positions in the item click handler line up with the adapter's rows.
     */
    private List<CommdityBean.GoodData> product_list = new ArrayList<>();//存放商品列表
    /**
     * Made visible when a page other than the first is merged and hidden again when page 1
     * arrives; clicking it scrolls the container to the top.
     */
    private ImageButton cursor_to_top;

    /**
     * Assigned when the type-7 countdown row is built and written by the handler's tick case once
     * per second.
     */
    public TextView countdown_hour,countdown_minute,countdown_second,countdown_title;

    //悬浮广告
    private AdverModel float_model;
    /**
     * Index of the next purchase notice to show from mobile_array; it only grows, so after the
     * last entry the text stops changing while the container keeps toggling visible and invisible.
     */
    private int mobile_count = 0;
    /**
     * Purchase notice entries from getPruchase; each is read for its mobile, title and itempic
     * keys when shown and for itemid, itemtype, itempic and title when clicked.
     */
    private JSONArray mobile_array;
    /**
     * Last successful page "data" object, from the preference cache or getProduct; numbered keys
     * "0", "1", ... hold module groups and "goods" holds the paged product list.
     */
    private JSONObject product_data;
    /**
     * Purchase notice views, looked up in initMobile before the timer that uses them is scheduled.
     */
    private LinearLayout discount_mobile_container;
    private ImageView discount_mobile_iv;
    private TextView discount_mobile;
    /**
     * mobile_timer drives the purchase notice and countdown_timer the one-second tick;
     * onDestroyView cancels both.
     */
    private Timer mobile_timer, countdown_timer;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages posted from Timer threads and network callbacks are handled there, where the views
     * are changed. Codes: 100 banner, 101 page data, 2 floating ads, 6 countdown tick, 7 start
     * notice timer, 8 show next notice, 9 hide notice.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case INIT_AD:
                    setAdScroll();
                    break;
                case INIT_DATA:
                    // Holds the icon URL of the current big-image group (types 10 and 11) until it
                    // is passed to Glide.
                    String temp = "";
                    int menu_length = 0;
                    View row_view = null;
                    if(product_data!=null){
                        // Counts every key in product_data, the numbered group keys plus any
                        // others such as "goods".
                        Iterator it = product_data.keys();
                        while(it.hasNext()){
                            it.next();
                            menu_length++;
                        }
                        // Countdown-refresh path: only type-7 groups matter, so the new
                        // left_second is read and startCountDown replaces the old timer; nothing
                        // else on screen changes.
                        if(is_refresh_time){
                            is_refresh_time = false;
                            // Reads groups "0" through menu_length-2: for keys "0", "1", "2" and
                            // "goods", menu_length is 4 and i runs 0 to 2. A missing key or
                            // malformed group throws inside the try, and only that group is
                            // skipped.
                            for(int i = 0;i<menu_length-1;i++){
                                try {
                                    JSONArray group = product_data.getJSONArray(i + "");
                                    if(group.getJSONObject(0).getInt("type")==7){
                                        left_second = group.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                        startCountDown();
                                    }
                                }catch (Exception e){
                                    System.out.println("错误="+e.getMessage());
                                }
                            }
                        }else{
                            // First build: each group's type, taken from its first element,
                            // selects a view to create and append to v5_container in key order, so
                            // module order on screen follows the numbering of the keys. Types not
                            // listed add nothing.
                            if(!already_loaded){
                                for(int i = 0;i<menu_length-1;i++){
                                    try {
                                        JSONArray group = product_data.getJSONArray(i + "");
                                        switch (group.getJSONObject(0).getInt("type")){
                                            case 3:
                                                // Type 3: category icons paged five per page in a
                                                // horizontal ViewPager 80dp tall.
                                                ViewPager viewPager = new ViewPager(CommonValues.getActivity());
                                                viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 80)));
                                                ArrayList<HashMap<String, String>> ctg_list = new ArrayList<HashMap<String, String>>();
                                                // Copies icon (as "pic"), name and url of every
                                                // element into maps that HomepageModuleAdapter and
                                                // the click handler read.
                                                for(int j = 0;j<group.length();j++){
                                                    HashMap<String, String> ctg = new HashMap<>();
                                                    ctg.put("pic", group.getJSONObject(j).getString("icon"));
                                                    ctg.put("name", group.getJSONObject(j).getString("name"));
                                                    ctg.put("url", group.getJSONObject(j).getString("url"));
                                                    ctg_list.add(ctg);
                                                }
                                                // Rounds up to whole pages of five: 7 icons give
                                                // (7+4)/5 = 2 pages, 10 give 14/5 = 2, and 0 give 0
                                                // so the pager stays empty.
                                                int page_count = (ctg_list.size()+4)/5;//计算页面页数
                                                ArrayList<GridView> cate_pages = new ArrayList<GridView>();
                                                for(int j = 0;j<page_count;j++){
                                                    MyGridView gridView = new MyGridView(CommonValues.getActivity());
                                                    gridView.setSelector(new ColorDrawable(0x00000000));
                                                    gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DimensionConvert.dip2px(CommonValues.getActivity(),ViewGroup.LayoutParams.WRAP_CONTENT)));
                                                    // Five columns per grid, matching the five-item
                                                    // slice each page receives.
                                                    gridView.setNumColumns(5);//设置每行放几个数据
                                                    // The tag set here is replaced by five_list after
                                                    // the adapter is set; the click handler casts and
                                                    // reads that later tag.
                                                    gridView.setTag(group);
                                                    gridView.setId(j);
                                                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                            // The tag is this page's five-item slice, so
                                                            // position 0..4 indexes within the page, not the
                                                            // whole category list.
                                                            ArrayList<HashMap<String,String>> values = (ArrayList<HashMap<String,String>>)parent.getTag();
                                                            String url = values.get(position).get("url");
                                                            // Links starting with "http" open in
                                                            // BrowserActivity; anything else is passed on as a
                                                            // category url together with the name and the
                                                            // filter, quick-rank and horizontal flags.
                                                            if(url.startsWith("http")){
                                                                Intent intent =new Intent(getActivity(), BrowserActivity.class);
                                                                intent.putExtra("url", url);
                                                                startActivity(intent);
                                                            }else{
                                                                Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                                                                intent.putExtra("url", values.get(position).get("url"));
                                                                intent.putExtra("title", values.get(position).get("name"));
                                                                intent.putExtra("is_need_filter", true);
                                                                intent.putExtra("is_need_quick_rank", true);
                                                                intent.putExtra("is_horizatal", true);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                                    //加入数据
                                                    ArrayList<HashMap<String,String>> five_list = new ArrayList<>();
                                                    // Takes indexes j*5 to j*5+4 that exist: with 7
                                                    // icons, page 0 gets indexes 0 to 4 and page 1 only
                                                    // 5 and 6.
                                                    for(int k = 0;k<5;k++){
                                                        if(j*5+k<ctg_list.size())
                                                            five_list.add(ctg_list.get(j*5+k));
                                                    }
                                                    gridView.setAdapter(new HomepageModuleAdapter(getActivity(), (ArrayList) five_list));
                                                    gridView.setTag(five_list);
                                                    cate_pages.add(gridView);
                                                }
                                                // HorizantalPagerAdapter receives the grids in page
                                                // order, so swiping moves through the category
                                                // slices.
                                                viewPager.setAdapter(new HorizantalPagerAdapter(cate_pages));
                                                v5_container.addView(viewPager);
                                                break;
                                            case 4:
                                                //消息模块
                                                JSONObject  msgJSON = group.getJSONObject(0);
                                                LinearLayout msg_linear = new LinearLayout(CommonValues.getActivity());
                                                msg_linear.setGravity(Gravity.CENTER_VERTICAL);
                                                msg_linear.setOrientation(LinearLayout.HORIZONTAL);
                                                // The row height of 80, the 220x55 icon, its
                                                // paddings and right margin are raw pixels, while
                                                // the row's side margins are converted from 15dp.
                                                LinearLayout.LayoutParams msg_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
                                                msg_params.setMargins(DimensionConvert.dip2px(CommonValues.getActivity(), 15), 0, DimensionConvert.dip2px(CommonValues.getActivity(), 15), 0);
                                                msg_linear.setLayoutParams(msg_params);
                                                ImageView icon_rem = new ImageView(CommonValues.getActivity());
                                                icon_rem.setPadding(5, 20, 5, 20);
                                                LinearLayout.LayoutParams paramsParams = new LinearLayout.LayoutParams(220, 55);
                                                paramsParams.setMargins(0,0,10,0);
                                                icon_rem.setLayoutParams(paramsParams);
                                                icon_rem.setBackground(res.getDrawable(R.drawable.icon_recommend));
                                                icon_rem.setScaleType(ImageView.ScaleType.FIT_XY);
                                                msg_linear.addView(icon_rem);
                                                ViewFlipper viewFlipper = new ViewFlipper(CommonValues.getActivity());
                                                viewFlipper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                                                viewFlipper.setInAnimation(CommonValues.getActivity(), R.anim.in_bottom2top);
                                                viewFlipper.setPadding(0,0,0,0);
                                                JSONArray msgArray = msgJSON.getJSONObject("data").getJSONArray("data");
                                                LinearLayout.LayoutParams tv_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                                // One listener shared by all headlines; it reads the
                                                // clicked TextView's JSON tag and forwards the item
                                                // fields to the detail activity. A missing key
                                                // throws and the empty catch drops the click.
                                                View.OnClickListener tv_click = new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try{
                                                            JSONObject temp = (JSONObject)v.getTag();
                                                            Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                            intent.putExtra("itemid", temp.getString("itemid"));
                                                            intent.putExtra("item_type", temp.getInt("item_type"));
                                                            intent.putExtra("itemfee", temp.getString("itemfee"));
                                                            intent.putExtra("itemfee2", temp.getString("itemfee2"));
                                                            intent.putExtra("itemfee3", temp.getString("itemfee3"));
                                                            intent.putExtra("itempic", temp.getString("itempic"));
                                                            intent.putExtra("title", temp.getString("title"));
                                                            intent.putExtra("itemmsell", temp.getString("itemmsell"));
                                                            intent.putExtra("good_id", temp.getString("id"));
                                                            startActivity(intent);
                                                        }catch (Exception e){

                                                        }
                                                    }
                                                };
                                                for(int j = 0;j<msgArray.length();j++){
                                                    TextView textView = new TextView(CommonValues.getActivity());
                                                    // Each headline carries its own JSON object as tag,
                                                    // which tv_click reads.
                                                    textView.setTag(msgArray.getJSONObject(j));
                                                    textView.setTextSize(11f);
                                                    textView.setOnClickListener(tv_click);
                                                    textView.setTextColor(res.getColor(R.color.black));
                                                    textView.setGravity(Gravity.CENTER_VERTICAL);
                                                    // setEms(20) with single-line mode and END
                                                    // ellipsizing keeps a long title to one truncated
                                                    // line.
                                                    textView.setEms(20);
                                                    textView.setEllipsize(TextUtils.TruncateAt.END);
                                                    textView.setLayoutParams(tv_params);
                                                    textView.setSingleLine();
                                                    textView.setText(msgArray.getJSONObject(j).getString("title"));
                                                    viewFlipper.addView(textView);
                                                }
                                                msg_linear.addView(viewFlipper);
                                                v5_container.addView(msg_linear);
                                                // Starts after all headlines are added; the flipper
                                                // cycles its children using the bottom-to-top
                                                // in-animation.
                                                viewFlipper.startFlipping();
                                                break;
                                            case 5:
                                                //品牌馆
                                                row_view = layoutinflater.inflate(R.layout.part_brand, null);
                                                final RelativeLayout brand_bg = (RelativeLayout)row_view.findViewById(R.id.brand_bg);
                                                int bran_height = brand_bg.getLayoutParams().height;
                                                // Glide loads into a SimpleTarget and the drawable
                                                // is set as background, since the target is a
                                                // RelativeLayout, not an ImageView.
                                                Glide.with(CommonValues.getActivity()).load(group.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                        brand_bg.setBackground(resource);
                                                    }
                                                });
                                                // Tagged with the group's first element so the click
                                                // reads url and name from it.
                                                brand_bg.setTag(group.getJSONObject(0));
                                                brand_bg.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            JSONObject temp = (JSONObject) v.getTag();
                                                            Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                                                            intent.putExtra("url", temp.getString("url"));
                                                            intent.putExtra("title", temp.getString("name"));
                                                            intent.putExtra("is_need_brand", true);
                                                            startActivity(intent);
                                                        }catch (Exception e){

                                                        }
                                                    }
                                                });
                                                HorizontalListView brand_list = (HorizontalListView)row_view.findViewById(R.id.brand_list);
                                                // The adapter gets the data.data array with prices
                                                // shown; the same array becomes the list's tag, so a
                                                // clicked position is an index into it.
                                                V5HomepageAdapter v5HomepageAdapter = new V5HomepageAdapter(CommonValues.getActivity(), group.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                                v5HomepageAdapter.setIs_show_price(true);
                                                brand_list.setAdapter(v5HomepageAdapter);
                                                brand_list.setTag(group.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                                brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                        try{
                                                            JSONArray good_detail = (JSONArray)parent.getTag();
                                                            JSONObject one_good = good_detail.getJSONObject(position);
                                                            Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                            intent.putExtra("itemid", one_good.getString("itemid"));
                                                            intent.putExtra("item_type", one_good.getInt("item_type"));
                                                            intent.putExtra("itemfee", one_good.getString("itemfee"));
                                                            intent.putExtra("itemfee2", one_good.getString("itemfee2"));
                                                            intent.putExtra("itemfee3", one_good.getString("itemfee3"));
                                                            intent.putExtra("itempic", one_good.getString("itempic"));
                                                            intent.putExtra("title", one_good.getString("title"));
                                                            intent.putExtra("itemmsell", one_good.getString("itemmsell"));
                                                            intent.putExtra("good_id", one_good.getString("id"));
                                                            startActivity(intent);
                                                        }catch (Exception e){

                                                        }
                                                    }
                                                });
                                                // The brand row is appended only after its adapter
                                                // and listeners are set; the background arrives
                                                // later from Glide.
                                                v5_container.addView(row_view);
                                                break;
                                            case 6:
                                                //热销榜
                                                row_view = layoutinflater.inflate(R.layout.part_hotsale,null);
                                                final LinearLayout hotsale_bg = (LinearLayout)row_view.findViewById(R.id.hotsale_bg);
                                                // The height is read from the inflated layout before
                                                // the background loads and reapplied with new
                                                // LinearLayout params when it arrives, so the row
                                                // keeps its layout height.
                                                int hotsale_height = hotsale_bg.getLayoutParams().height;
                                                TextView hotsale_to = (TextView)row_view.findViewById(R.id.hotsale_to);
                                                hotsale_to.setTag(group.getJSONObject(0).getString("url"));
                                                hotsale_to.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String hot_url = String.valueOf(v.getTag());
                                                        Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                                                        intent.putExtra("url",hot_url);
                                                        intent.putExtra("title", res.getString(R.string.hot_sale_rank));
                                                        startActivity(intent);
                                                    }
                                                });
                                                Glide.with(CommonValues.getActivity()).load(group.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                        hotsale_bg.setBackground(resource);
                                                        hotsale_bg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hotsale_height));
                                                    }
                                                });
                                                RecyclerView hotsale_list = (RecyclerView)row_view.findViewById(R.id.hotsale_list);
                                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommonValues.getActivity());
                                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                // Horizontal RecyclerView fed with data.data by
                                                // QuickAdapter; unlike the brand list it gets no
                                                // item click listener here.
                                                QuickAdapter quickAdapter = new QuickAdapter(CommonValues.getActivity(), group.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                                hotsale_list.setLayoutManager(linearLayoutManager);
                                                hotsale_list.setAdapter(quickAdapter);
                                                v5_container.addView(row_view);
                                                break;
                                            case 7:
                                                //倒计时页面
                                                row_view = layoutinflater.inflate(R.layout.v5_countdown,null);
                                                TextView countdown_hit = (TextView)row_view.findViewById(R.id.countdown_hit);//提示文案
                                                //设置不同颜色
                                                SpannableString ss_hit = new SpannableString(getResources().getString(R.string.countdown_sologan));
                                                // Colors the characters at indexes 2, 3 and 4 of the
                                                // slogan in v5_red; the end index 5 is exclusive.
                                                ss_hit.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_red)),2,5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                countdown_hit.setText(ss_hit);
                                                // The "current" value kept as the row's tag is
                                                // joined with the countdown_type string to form the
                                                // title of the activity opened on click.
                                                row_view.setTag(group.getJSONObject(0).getJSONObject("data").getString("current"));
                                                //倒计时容器
                                                final RelativeLayout countdown_container = (RelativeLayout)row_view.findViewById(R.id.countdown_container);
                                                int countdown_height = countdown_container.getLayoutParams().height;
                                                // Seeds left_second before startCountDown so the
                                                // first tick shows the server's remaining time.
                                                left_second = group.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                                Glide.with(CommonValues.getActivity()).load(group.getJSONObject(0).getJSONObject("data").getString("pic")).thumbnail(0.1f).into(new SimpleTarget<GlideDrawable>() {
                                                    @Override
                                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                        countdown_container.setBackground(resource);
                                                    }
                                                });
                                                countdown_hour = (TextView)row_view.findViewById(R.id.countdown_hour);
                                                countdown_minute = (TextView)row_view.findViewById(R.id.countdown_minute);
                                                countdown_second = (TextView)row_view.findViewById(R.id.countdown_second);
                                                countdown_title = (TextView)row_view.findViewById(R.id.countdown_title);
                                                countdown_title.setText(group.getJSONObject(0).getJSONObject("data").getString("current") + res.getString(R.string.countdown_type));
                                                row_view.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(CommonValues.getActivity(), V5CountDownActivity.class);
                                                        // Passes left_second as read at click time, so the
                                                        // seconds already elapsed on screen are carried
                                                        // over.
                                                        intent.putExtra("end_time", left_second);
                                                        intent.putExtra("title", v.getTag() + res.getString(R.string.countdown_type));
                                                        startActivity(intent);
                                                    }
                                                });
                                                v5_container.addView(row_view);
                                                // startCountDown cancels any earlier countdown
                                                // timer, so only one ticks even if several type-7
                                                // groups are present.
                                                startCountDown();
                                                break;
                                            case 8:
                                                //栏目模块
                                                int column_count = group.length();
                                                if(column_count==3){
                                                    row_view = layoutinflater.inflate(R.layout.v5_colum_container1_new,null);
                                                }else if(column_count==4){
                                                    row_view = layoutinflater.inflate(R.layout.v5_colum_container2_new,null);
                                                }else if(column_count==2){
                                                    row_view = layoutinflater.inflate(R.layout.v5_colum_container3_new,null);
                                                }else{
                                                    row_view = null;
                                                }
                                                if(row_view!=null){
                                                    //for循环填充图片,tag
                                                    for(int j = 0;j<column_count;j++){
                                                        // Image views are looked up by resource name
                                                        // "mode1_child", "mode2_child" and so on, so each
                                                        // layout needs one such id per column.
                                                        ImageView colum_img = (ImageView)row_view.findViewById(res.getIdentifier("mode"+(j+1)+"_child","id",CommonValues.getActivity().getPackageName()));
                                                        Glide.with(V5DiscountMallFragment.this).load(group.getJSONObject(j).getString("icon"))
                                                                .thumbnail(0.1f)
                                                                .error(R.drawable.commdity_default)
                                                                .placeholder(R.drawable.commdity_default).into(colum_img);
                                                        // Each image's url tag opens
                                                        // V5SpecialCommdityCategoryActivity with method
                                                        // "get".
                                                        colum_img.setTag(group.getJSONObject(j).getString("url"));
                                                        colum_img.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                String temp = String.valueOf(v.getTag());
                                                                Intent intent = new Intent(getActivity(), V5SpecialCommdityCategoryActivity.class);
                                                                intent.putExtra("url", temp);
                                                                intent.putExtra("method", "get");
                                                                startActivity(intent);
                                                            }
                                                        });
                                                    }
                                                    v5_container.addView(row_view);
                                                }
                                                break;
                                            case 9:
                                                // Type 9: a plain image 380 pixels tall with center
                                                // crop and no click handler.
                                                ImageView imageView = new ImageView(CommonValues.getActivity());
                                                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 380));
                                                Glide.with(CommonValues.getActivity()).load(group.getJSONObject(0).getString("icon")).centerCrop().error(R.drawable.commdity_default).into(imageView);
                                                v5_container.addView(imageView);
                                                break;
                                            case 10:
                                                //大图片模块
                                                ImageView oentirePic = new ImageView(CommonValues.getActivity());
                                                // Height is about 29% of the screen width computed
                                                // in integer steps: iWidthPixels 1080 gives 1080/100
                                                // = 10, times 29 = 290 pixels; the division comes
                                                // first, so a width like 1440 gives 14*29 = 406.
                                                LinearLayout.LayoutParams itemParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonValues.iWidthPixels/100*29);
                                                itemParams1.setMargins(12, 12, 12, 12);
                                                oentirePic.setLayoutParams(itemParams1);
                                                oentirePic.setScaleType(ImageView.ScaleType.FIT_XY);
                                                temp = group.getJSONObject(0).getString("icon");
                                                // The click reads the tag set after the image is
                                                // added: an "http" link opens the browser, otherwise
                                                // the tag must be JSON whose "android" object names
                                                // a class and a "value" holding JSON extras.
                                                oentirePic.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            String url = String.valueOf(v.getTag());
                                                            Log.e("url提示", "url=" + url);
                                                            if (url.startsWith("http")) {
                                                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                                                intent.putExtra("url", url);
                                                                startActivity(intent);
                                                            } else {
                                                                // For a tag like
                                                                // {"android":{"class":"a.B","value":{"id":"5"}}},
                                                                // the class is loaded by name and each key of the
                                                                // parsed value becomes a string extra, here id =
                                                                // "5".
                                                                JSONObject pic_jSONObject = new JSONObject(url).getJSONObject("android");
                                                                if (pic_jSONObject.getString("class") != null && !pic_jSONObject.getString("class").equals("")) {
                                                                    Intent intent = new Intent(getActivity(), Class.forName(pic_jSONObject.getString("class")));
                                                                    try {
                                                                        // A bad or missing value only drops the extras; the
                                                                        // activity still starts, with none.
                                                                        JSONObject bingo_bingo = new JSONObject(pic_jSONObject.getString("value"));
                                                                        JSONArray temp = new JSONObject(pic_jSONObject.getString("value")).names();
                                                                        for (int i = 0; i < temp.length(); i++) {
                                                                            intent.putExtra(temp.getString(i), bingo_bingo.getString(temp.getString(i)));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                                    }
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        }catch (Exception e){
                                                            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                        }
                                                    }
                                                });
                                                v5_container.addView(oentirePic);
                                                // Loaded after addView with the default image as
                                                // placeholder and error fallback.
                                                Glide.with(V5DiscountMallFragment.this).load(temp).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(oentirePic);
                                                oentirePic.setTag(group.getJSONObject(0).getString("url"));
                                                break;
                                            case 11:
                                                //巨幅广告
                                                ImageView apicHead = new ImageView(CommonValues.getActivity());
                                                // Type 11: height is width/3*4 in integers: 1080
                                                // gives 360*4 = 1440 pixels, taller than wide.
                                                LinearLayout.LayoutParams apicParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Integer.valueOf(CommonValues.iWidthPixels/3*4));
                                                apicHead.setLayoutParams(apicParams1);
                                                apicHead.setScaleType(ImageView.ScaleType.FIT_XY);
                                                temp = group.getJSONObject(0).getString("icon");
                                                apicHead.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            String temp11 = String.valueOf(v.getTag());
                                                            Log.e("url提示", "url=" + temp11);
                                                            if (temp11.startsWith("http")) {
                                                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                                                intent.putExtra("url", temp11);
                                                                startActivity(intent);
                                                            } else {
                                                                // Same link format as the big-image module; a parse
                                                                // failure is logged under the second tag and nothing
                                                                // opens.
                                                                JSONObject pic_jSONObject = new JSONObject(temp11).getJSONObject("android");
                                                                if (pic_jSONObject.getString("class") != null && !pic_jSONObject.getString("class").equals("")) {
                                                                    Intent intent = new Intent(getActivity(), Class.forName(pic_jSONObject.getString("class")));
                                                                    try {
                                                                        JSONObject bingo_bingo = new JSONObject(pic_jSONObject.getString("value"));
                                                                        JSONArray temp2 = new JSONObject(pic_jSONObject.getString("value")).names();
                                                                        for (int i = 0; i < temp2.length(); i++) {
                                                                            intent.putExtra(temp2.getString(i), bingo_bingo.getString(temp2.getString(i)));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                                    }
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        }catch (Exception e){
                                                            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                        }
                                                    }
                                                });
                                                v5_container.addView(apicHead);
                                                Glide.with(V5DiscountMallFragment.this).load(temp).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(apicHead);
                                                apicHead.setTag(group.getJSONObject(0).getString("url"));
                                                break;
                                        }
                                    }catch (Exception e){
                                        System.out.println("错误="+e.getMessage());
                                    }
                                }

                            }
                            //列表部分最后
                            try {
                                // The goods block runs on every non-countdown INIT_DATA, first
                                // build or later page; getJSONObject throws if "goods" is missing
                                // and the empty catch skips the list for that message.
                                JSONObject goods = product_data.getJSONObject("goods");
                                if (goods != null) {
                                    if (product_listview != null) {
                                        //列表已存在，更新数据
                                        CommdityBean.Data.Gooddetail data = gson.fromJson(goods.toString(), CommdityBean.Data.Gooddetail.class);
                                        cursor_to_top.setVisibility(View.VISIBLE);
                                        // Page checks compare the server strings: "1" clears the
                                        // list and hides the to-top button; equal current_page and
                                        // last_page strings show the end-of-goods footer,
                                        // otherwise it is hidden.
                                        if(goods.getString("current_page").equals("1")){
                                            product_list.clear();
                                            cursor_to_top.setVisibility(View.INVISIBLE);
                                        }
                                        product_list.addAll(data.getData());
                                        // The same product_list instance is handed to the adapter
                                        // and the tag, so both see the merged rows.
                                        list_adapter.setList(product_list);
                                        product_listview.setTag(product_list);
                                        if(goods.getString("current_page").equals(goods.getString("last_page")))
                                            v5_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                                        else
                                            v5_container.findViewById(R.id.goods_bottom).setVisibility(View.GONE);
                                    }else{
                                        // First goods data: header image, list view and the
                                        // part_goods_bottom footer are appended after all module
                                        // rows, so the list sits at the end of the container.
                                        ImageView head_bg = new ImageView(CommonValues.getActivity());
                                        head_bg.setScaleType(ImageView.ScaleType.FIT_XY);
                                        LinearLayout.LayoutParams head_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
                                        head_params.setMargins(0, DimensionConvert.dip2px(CommonValues.getActivity(), 10), 0, DimensionConvert.dip2px(CommonValues.getActivity(), 10));
                                        head_bg.setLayoutParams(head_params);
                                        head_bg.setBackgroundResource(R.drawable.bg_goods_top);
                                        v5_container.addView(head_bg);
                                        CommdityBean.Data.Gooddetail data = gson.fromJson(goods.toString(), CommdityBean.Data.Gooddetail.class);
                                        product_listview = new MyListView(CommonValues.getActivity());
                                        product_listview.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                        product_listview.setDividerHeight(0);
                                        v5_container.addView(product_listview);
                                        row_view = layoutinflater.inflate(R.layout.part_goods_bottom, null);
                                        v5_container.addView(row_view);
                                        // The first build reads the page number from the Gson
                                        // model, while the update path compares the JSON strings.
                                        if(data.getCurrentPage()==1)
                                            product_list.clear();
                                        product_list.addAll(data.getData());
                                        list_adapter = new V5ListAdapter(CommonValues.getActivity(), product_list);
                                        product_listview.setAdapter(list_adapter);
                                        product_listview.setTag(product_list);
                                        // Clicks read the list view's tag, the shared
                                        // product_list, so the position matches the row; the
                                        // bean's fields are copied into the detail intent and any
                                        // failure is swallowed.
                                        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    List<CommdityBean.GoodData> good_detail1 = (List<CommdityBean.GoodData>)parent.getTag();
                                                    CommdityBean.GoodData one_good = good_detail1.get(position);
                                                    Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                    intent.putExtra("itemid", one_good.getItemid());
                                                    intent.putExtra("item_type", one_good.getItem_type());
                                                    intent.putExtra("itemfee", one_good.getItemfee());
                                                    intent.putExtra("itemfee2", one_good.getItemfee2());
                                                    intent.putExtra("itemfee3", one_good.getItemfee3());
                                                    intent.putExtra("itempic", one_good.getItempic());
                                                    intent.putExtra("title", one_good.getTitle());
                                                    intent.putExtra("itemmsell", one_good.getItemmsell());
                                                    intent.putExtra("good_id", one_good.getId());
                                                    startActivity(intent);
                                                } catch (Exception e) {

                                                }
                                            }
                                        });
                                    }
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                    break;
                // Floating ads: tries indexes 0 and 1, showing float_cursorN, loading its image
                // into cursor_contentN, and wiring cursor_cancelN only when canclose is 1. With a
                // single ad, get(1) throws and the outer catch ends the loop after the first is
                // set up.
                case 2:
                    try {
                        if (float_model != null && float_model.getData().size() != 0) {
                            List<AdverModel.Data> temp1 = float_model.getData();
                            for (int i = 0; i < 2; i++) {
                                AdverModel.Data ad = temp1.get(i);
                                if (ad != null) {
                                    // Ids are resolved by name with the index appended, such as
                                    // "float_cursor0", so the layout must define both sets.
                                    mother_view.findViewById(res.getIdentifier("float_cursor" + i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                                    ImageView cursor_content = (ImageView) mother_view.findViewById(res.getIdentifier("cursor_content" + i, "id", getActivity().getPackageName()));
                                    cursor_content.setOnClickListener(V5DiscountMallFragment.this);
                                    // DiskCacheStrategy.ALL keeps both the source and the resized
                                    // image on disk.
                                    Glide.with(getActivity()).load(ad.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.commdity_default).into(cursor_content);
                                    //判断canclose=1,才设置X
                                    if (ad.getCanclose() == 1) {
                                        Button cursor_cancel = (Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + i, "id", getActivity().getPackageName()));
                                        cursor_cancel.setOnClickListener(V5DiscountMallFragment.this);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // 06 is an octal literal equal to 6, the code the countdown timer sends. It splits
                // the seconds: 3725 gives 3725/3600 = 1 hour, 3725%3600 = 125, 125/60 = 2 minutes,
                // 125%60 = 5 seconds. Values are not zero-padded.
                case 06:
                    countdown_hour.setText(""+left_second/3600);
                    countdown_minute.setText(""+left_second%3600/60);
                    countdown_second.setText(""+left_second%3600%60);
                    break;
                // 07 is octal 7, posted by getPruchase once mobile_array is stored.
                case 07:
                    initMobile();
                    break;
                // Shows entry mobile_count as the mobile, a newline, the purchased label and the
                // title, loads its picture, tags the container with the entry for clicks, then
                // advances the index; the container is made visible even when no entry is left.
                case 8:
                    try {
                        if (mobile_count < mobile_array.length()) {
                            discount_mobile.setText(mobile_array.getJSONObject(mobile_count).getString("mobile") + "\n" 
                                    + res.getString(R.string.purchased) + mobile_array.getJSONObject(mobile_count).getString("title"));
                            Glide.with(CommonValues.getActivity()).load(mobile_array.getJSONObject(mobile_count).getString("itempic"))
                                    .error(R.drawable.commdity_default).into(discount_mobile_iv);
                            discount_mobile_container.setTag(mobile_array.getJSONObject(mobile_count));
                            mobile_count++;
                        }
                    } catch (Exception e) {

                    }
                    discount_mobile_container.setVisibility(View.VISIBLE);
                    break;
                // Hides the notice; posted 2 seconds after each show by the second task.
                case 9:
                    discount_mobile_container.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    //滚动处理
    private void initMobile(){
        // Binds the notice views and schedules both tasks on one Timer stored as mobile_timer:
        // show at 0, 7000, 14000 ms and hide at 2000, 9000, 16000 ms, so each entry stays up about
        // 2 seconds of every 7.
        discount_mobile_container = (LinearLayout)mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = (TextView)mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView)mother_view.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);

        // Timer tasks run on the Timer's own thread, so they only post codes to the handler and
        // leave the views to it.
        TimerTask task_mobile = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                }catch (Exception e){

                }
            }
        };
        TimerTask task_mobile_gone = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                }catch (Exception e){

                }
            }
        };
        Timer timer_task_mobile = new Timer();
        mobile_timer = timer_task_mobile;
        // Both names refer to the same Timer, so both tasks run on one thread and
        // mobile_timer.cancel stops both.
        Timer timer_task_mobile_gone = timer_task_mobile;
        timer_task_mobile.schedule(task_mobile, 0, 7000);
        timer_task_mobile_gone.schedule(task_mobile_gone, 2000, 7000);
    }

    /**
     * Replaces any running countdown with a new Timer ticking every 1000 ms starting now.
     */
    private void startCountDown(){
        try {
            if (countdown_timer != null) countdown_timer.cancel();
            final Timer timer = new Timer();
            countdown_timer = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick posts the current value before decrementing, so the first display
                    // is the seeded left_second.
                    handler.sendEmptyMessage(6);
                    left_second--;
                    // At zero or below it flags the countdown refresh, requests page 1 and stops
                    // this timer; the refreshed data restarts the countdown through the INIT_DATA
                    // handler with a new left_second.
                    if (left_second <= 0) {
                        is_refresh_time = true;
                        getProduct("1");
                        timer.cancel();
                    }
                }
            }, 0, 1000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    //设置广告滚屏
    private void setAdScroll(){
        // Builds one ImageView per banner ad in list order and starts playback; an empty or null
        // list clears the banner instead.
        try {
            if (ad_list != null&&ad_list.size()>0) {
                for (int i = 0; i < ad_list.size(); i++) {
                    AdverModel.Data ad_instance = ad_list.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // URLs containing ".gif" in any letter case load with asGif so the animation
                    // plays; others load as static images, both center-cropped with the default
                    // image on error.
                    if(ad_instance.getImg().toLowerCase().contains(".gif"))
                        Glide.with(CommonValues.getActivity()).load(ad_instance.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(imageView);
                    else
                        Glide.with(CommonValues.getActivity()).load(ad_instance.getImg()).centerCrop().error(R.drawable.commdity_default).into(imageView);
                    v5_ad_playview.addView(imageView);
                }
                v5_ad_playview.startPlay();
            }else{
                v5_ad_playview.removeAllViews();
            }
        }catch (Exception e){
        }
    }

    //获取悬浮广告栏
    private void getCursor(){
        // Requests floating ads for position 42. The token is an md5 of the parameters in a fixed
        // order plus the seconds timestamp and a key from CommonValues; integer code 1 means
        // success, and the Gson model is stored before message 2.
        try {
            // Seconds since the epoch, shared by the signature and the time parameter so they
            // match.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=42&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .params("position", "42")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            //悬浮广告资料
                            try {
                                JSONObject temp = new JSONObject(response.body());
                                if (temp.getInt("code") == 1) {
                                    float_model = gson.fromJson(response.body(), AdverModel.class);
                                    handler.sendEmptyMessage(2);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), temp.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached page response from preferences: if empty, page current_page is fetched;
     * otherwise the cached JSON is shown at once when its code string is "000000", or its msg is
     * toasted with no fetch. Banner ads, purchase notices and floating ads are requested after
     * either path.
     */
    private void initData(){
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        String last_data = sp.getString("V5HomepageFragment","");
        if(last_data.equals("")){
            getProduct(current_page+"");
        }else{
            try{
                JSONObject temp = new JSONObject(last_data);
                    if (temp.getString("code").equals("000000")) {
                        product_data = temp.getJSONObject("data");
                        handler.sendEmptyMessage(INIT_DATA);
                    } else {
                        Toast.makeText(CommonValues.getActivity(), temp.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
            }catch (Exception e){

            }
        }
        getAdert();
        getPruchase();
        getCursor();
    }


    /**
     * Fetches recent purchase notices; the token signs only agent_id with the time and key. On
     * success the "data" array replaces mobile_array and code 7 starts initMobile.
     */
    private void getPruchase(){
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.BASEURL+"/api/v5.index/notice").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                // A response without a "data" array throws JSONException here, so
                                // initMobile is never scheduled for it.
                                mobile_array = json.getJSONArray("data");
                                handler.sendEmptyMessage(07);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取广告
    private void getAdert(){
        // Banner ads for position 11, sent as a POST with the same signing scheme as getCursor;
        // integer code 1 stores the list and posts INIT_AD (100).
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=11&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", "11")
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            //大广告资料
                            try {
                                JSONObject temp = new JSONObject(response.body());
                                System.out.println(response.body());
                                if (temp.getInt("code") == 1) {
                                    AdverModel adverModel = gson.fromJson(response.body(), AdverModel.class);
                                    ad_list = adverModel.getData();
                                    handler.sendEmptyMessage(100);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), temp.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of home data. token1 is an MD5 over agent, mobile, page, time and iKey;
     * the same values plus token1 are also sent as JSON, Base64-encoded, in newToken. Code
     * "000000" stores the data object and posts INIT_DATA; any other code toasts msg.
     */
    private void getProduct(String target_page){
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token1 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber
                    + "&page=" + target_page + time + CommonValues.iKey);
            JSONObject tokenObj = new JSONObject();
            tokenObj.put("agent_id", CommonValues.iAgentId);
            tokenObj.put("mobile", CommonValues.iMyPhoneNumber);
            tokenObj.put("page", target_page);
            tokenObj.put("time", time);
            tokenObj.put("token", token1);
            String token = tokenObj.toString();
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE).tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("page", target_page)
                    .params("time", time)
                    .params("token", token1)
                    .params("newToken", Base64.encode(token.getBytes()))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // This local res shadows the Resources field inside the callback.
                            String res = response.body();
                            try {
                                JSONObject main_json = new JSONObject(res);
                                if (main_json.getString("code").equals("000000")) {
                                    product_data = main_json.getJSONObject("data");
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), main_json.getString("msg"), Toast.LENGTH_SHORT).show();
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Needs initView first, since it uses v5_ad_playview and cursor_to_top.
     */
    private void initListener(){
        v5_ad_playview.setOnItemClickListener(this);
        cursor_to_top.setOnClickListener(this);
    }

    /**
     * Binds the fixed views and shared helpers; must precede initListener and initData because the
     * handler and callbacks use gson, res, layoutinflater and v5_container.
     */
    private void initView(){
        gson = new Gson();
        res = getResources();
        container_scrollview = (ScrollView)mother_view.findViewById(R.id.container_scrollview);
        //下拉刷新框架
        refreshLayout = (RefreshLayout)mother_view.findViewById(R.id.refreshLayout);
        //开启刷新
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Inflater from the context that CommonValues.getActivity() returns, used for every
        // inflated module row.
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = (AbSlidingPlayView)mother_view.findViewById(R.id.v5_ad_playview);
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        v5_container = (LinearLayout)mother_view.findViewById(R.id.v5_container);
        cursor_to_top = (ImageButton)mother_view.findViewById(R.id.cursor_to_top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        mother_view = inflater.inflate(R.layout.fragment_v5_discountmall, container,false);
        initView();
        // Order matters: views first, then listeners, then data requests whose callbacks touch the
        // bound views.
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both timers when the view goes away so they stop posting ticks and notices.
        if (mobile_timer != null) mobile_timer.cancel();
        if (countdown_timer != null) countdown_timer.cancel();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the favor list, purchase notice, scroll-to-top, search and the
        // two floating-ad images and close buttons.
        int id = view.getId();
        if(id == R.id.discountmall_favor_list){
            //进入收藏夹
            Intent intent = new Intent(CommonValues.getActivity(), V5StockActivity.class);
            startActivity(intent);
        }else if(id == R.id.discount_mobile_container){
            // Tag set by the handler's show case; before any notice has been shown it is null, the
            // first call in the try throws, and nothing opens.
            JSONObject mobile_info = (JSONObject)view.getTag();
            try {
                Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                intent.putExtra("itemid", mobile_info.getString("itemid"));
                intent.putExtra("item_type", mobile_info.getInt("itemtype"));
                intent.putExtra("itempic", mobile_info.getString("itempic"));
                intent.putExtra("title", mobile_info.getString("title"));
                startActivity(intent);
            }catch (Exception e){

            }
        }else if(id == R.id.cursor_to_top){
            container_scrollview.smoothScrollTo(0, 0);
        }
        else if(id == R.id.mall_to_search){
            startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity.class));
        }
        else if(id == R.id.cursor_content0){
            // Floating image 0 maps to the first model entry; its link follows the same
            // http-or-JSON rule as the banner.
            AdverModel.Data ad_para = float_model.getData().get(0);
            try {
                String url = ad_para.getUrl();
                if (url.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    JSONObject pic_jSONObject = new JSONObject(url).getJSONObject("android");
                    if (pic_jSONObject.getString("class") != null && !pic_jSONObject.getString("class").equals("")) {
                        Intent intent = new Intent(getActivity(), Class.forName(pic_jSONObject.getString("class")));
                        try {
                            JSONObject bingo_bingo = new JSONObject(pic_jSONObject.getString("value"));
                            JSONArray temp = new JSONObject(pic_jSONObject.getString("value")).names();
                            for (int m = 0; m < temp.length(); m++) {
                                intent.putExtra(temp.getString(m), bingo_bingo.getString(temp.getString(m)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(intent);
                    }
                }
            }catch (Exception e){
            }
        }
        else if(id == R.id.cursor_cancel0){
            // Hides the whole float_cursor0 group; it stays hidden until a new getCursor response
            // shows it again.
            mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
        }
        else if(id == R.id.cursor_content1){
            // Floating image 1 maps to the second model entry with the same link handling as image
            // 0.
            AdverModel.Data ad_para = float_model.getData().get(1);
            try {
                String url = ad_para.getUrl();
                if (url.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    JSONObject pic_jSONObject = new JSONObject(url).getJSONObject("android");
                    if (pic_jSONObject.getString("class") != null && !pic_jSONObject.getString("class").equals("")) {
                        Intent intent = new Intent(getActivity(), Class.forName(pic_jSONObject.getString("class")));
                        try {
                            JSONObject bingo_bingo = new JSONObject(pic_jSONObject.getString("value"));
                            JSONArray temp = new JSONObject(pic_jSONObject.getString("value")).names();
                            for (int m = 0; m < temp.length(); m++) {
                                intent.putExtra(temp.getString(m), bingo_bingo.getString(temp.getString(m)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(intent);
                    }
                }
            }catch (Exception e){
            }
        }
        else if(id == R.id.cursor_cancel1){
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
        }
    }

    /**
     * Writes bgAlpha into the host window's attributes; 1 is fully opaque and lower values make
     * the whole window more transparent.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Dismisses the filter popup; choosing the first row makes the module container visible.
        popup_filter.dismiss();
        if(i==0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(int item) {
        //选择一幅广告图
        try {
            // Banner callback with the tapped index into ad_list; "http" links open the browser,
            // other links are parsed as {"android":{"class","value"}} JSON to start the named
            // activity with string extras, and failures are logged.
            String url = ad_list.get(item).getUrl();
            Log.e("url提示","url="+url);
            if(url.startsWith("http")){
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }else{
                JSONObject pic_jSONObject =new JSONObject(url).getJSONObject("android");
                if (pic_jSONObject.getString("class") != null && !pic_jSONObject.getString("class").equals("")) {
                    Intent intent = new Intent(getActivity(), Class.forName(pic_jSONObject.getString("class")));
                    try {
                        JSONObject bingo_bingo = new JSONObject(pic_jSONObject.getString("value"));
                        org.json.JSONArray temp = new JSONObject(pic_jSONObject.getString("value")).names();
                        for (int m = 0; m < temp.length(); m++) {
                            intent.putExtra(temp.getString(m), bingo_bingo.getString(temp.getString(m)));
                        }
                    }catch (Exception e){
                        Log.e("跳转出错1","出错的地方="+e.getMessage());
                    }
                    startActivity(intent);
                }
            }
        }catch (Exception e){
            Log.e("跳转出错2","出错的地方="+e.getMessage());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh goes back to page 1; setting already_loaded keeps the modules from being
        // built again, so only the product list restarts.
        current_page = 1;
        already_loaded = true;
        getProduct(current_page+"");
        // Ends the refresh animation after two seconds whether or not the response has arrived.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Ends the load-more animation at once and requests the next page; the handler appends it
        // to product_list and shows the footer when it is the last page.
        refreshLayout.finishLoadMore();
        current_page++;
        already_loaded = true;
        getProduct(current_page+"");
    }
}
