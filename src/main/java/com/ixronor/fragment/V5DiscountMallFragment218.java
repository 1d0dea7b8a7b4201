/*
 * Builds a scrolling shop home page from server data and keeps its timed parts running. Four
 * requests start together: the page modules with a paged goods list, a banner carousel, a rolling
 * purchase notice and two floating corner ads. Each network callback stores its result in a field
 * and posts a message code, and the main-thread handler turns that field into views appended to
 * v5_container. Two Timers drive the notice show/hide cycle and a once-per-second countdown, and
 * their tasks reach the views only through the handler. Refresh, load-more and countdown expiry
 * all call getProduct again; the flags already_loaded and is_refresh_time decide how much of the
 * page is rebuilt.
 */
package com.ixronor.fragment;

import android.app.ActionBar;
import android.content.Intent;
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
import com.ixronor.activity.V5CatergoryActivity218;
import com.ixronor.activity.V5CountDownActivity218;
import com.ixronor.activity.V5SearchHistoryActivity;
import com.ixronor.activity.V5SpecialCommdityCategoryActivity218;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.adapter.QuickAdapter218;
import com.ixronor.adapter.V5HomepageAdapter;
import com.ixronor.adapter.V5ListAdapter218;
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
 * One fragment acts as the listener for its banner pages (onClick(int)), its own buttons
 * (onClick(View)), pull-to-refresh and load-more, and the filter popup's list (onItemClick).
 */
public class V5DiscountMallFragment218 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
        OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Outer scroll host of the whole page; the back-to-top button scrolls it to (0, 0).
     */
    private ScrollView container_scrollview;
    /**
     * Modules are added here one after another in the order of the numbered keys in the response,
     * followed by the goods header, list and bottom bar on the first goods response.
     */
    private LinearLayout v5_container;

    private AbSlidingPlayView v5_ad_playview;
    private ImageButton cursor_to_top;


    /**
     * Built from CommonValues.getActivity() rather than from the inflater given to onCreateView;
     * it inflates every module layout with a null root.
     */
    private LayoutInflater layoutinflater;
    private Gson gson;

    private Resources res;

    /**
     * Registered with this fragment as its listener, so pulling down calls onRefresh and pulling
     * up calls onLoadMore.
     */
    private RefreshLayout refreshLayout;


    //滚动相关
    private static final int INIT_AD = 100;
    /**
     * Posted after a getProduct response has been stored in product_data; handled by the largest
     * branch of the handler.
     */
    private static final int INIT_DATA = 101;

    //加载数据
    private JSONObject product_data;
    /**
     * Stays null until the first goods response is handled; the handler uses that null to tell the
     * first build (create list, header and bottom bar) from later pages (only update the data).
     */
    private MyListView product_listview;
    /**
     * The same list object is given to the adapter and stored as the list view's tag, so the item
     * click handler and the adapter always see the same entries.
     */
    private List<CommdityBean.GoodData> product_list = new ArrayList<>();
    private V5ListAdapter218 list_adapter;
    /**
     * Page number for the goods list: reset to 1 on refresh and raised by one on each load-more
     * before the request is sent.
     */
    private int current_page = 1;

    /**
     * Root view inflated in onCreateView; every findViewById in the fragment, including the ones
     * in the handler, goes through it.
     */
    private View mother_view;

    /**
     * Must run after initView, because both views it wires are looked up there; until then the
     * fields are null.
     */
    private void initListener() {
        v5_ad_playview.setOnItemClickListener(this);

        cursor_to_top.setOnClickListener(this);
    }

    /**
     * Looks up the fixed views of the page layout and creates the shared Gson and Resources used
     * later by the handler; all module views are built later from server data.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();

        container_scrollview = ((ScrollView) mother_view.findViewById(R.id.container_scrollview));
        refreshLayout = (RefreshLayout) mother_view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);//刷新、加载监听

        // This inflater is what the handler uses for part_recommend, part_brand, part_hotsale and
        // the other module layouts.
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = ((AbSlidingPlayView) mother_view.findViewById(R.id.v5_ad_playview));
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        v5_container = (LinearLayout) mother_view.findViewById(R.id.v5_container);
        cursor_to_top = ((ImageButton) mother_view.findViewById(R.id.cursor_to_top));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: views are looked up first, then listeners are set on them, and only then
        // are requests started, since their results end up in handler code that touches those
        // views.
        mother_view = inflater.inflate(R.layout.fragment_v5_discountmall_218, container, false);
        initView();
        initListener();
        // Starts the four requests; the page stays empty until their callbacks post messages to
        // the handler.
        initData();

        return mother_view;
    }

    /**
     * Cancelling the Timers stops further show/hide and countdown ticks once the view is gone; a
     * cancelled Timer runs no more tasks.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mobile_timer != null) {
            mobile_timer.cancel();
        }
        if (countdown_timer != null) {
            countdown_timer.cancel();
        }
    }

    /**
     * Runs both the show and the hide task of the purchase notice; created by initMobile.
     */
    private Timer mobile_timer;

    /**
     * Ticks once per second while a countdown module is shown; replaced each time startCountDown
     * runs.
     */
    private Timer countdown_timer;

    /**
     * Written by the countdown Timer thread and by the handler, read by the handler for display,
     * hence volatile.
     */
    private volatile int left_second;//剩余秒数

    /**
     * Array from the notice request; each entry needs "mobile", "title" and "itempic", and is
     * later stored as the notice container's tag for the click handler.
     */
    private JSONArray mobile_array;

    private LinearLayout discount_mobile_container;
    private ImageView discount_mobile_iv;
    private TextView discount_mobile;

    /**
     * Runs on message 7, after the notice data has arrived, and wires the notice views before the
     * Timer starts sending show and hide messages for them.
     */
    private void initMobile() {

        discount_mobile_container = (LinearLayout) mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = (TextView) mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView) mother_view.findViewById(R.id.discount_mobile_iv);

        discount_mobile_container.setOnClickListener(this);

        // Runs on the Timer thread, so it only posts message 8 and leaves all view work to the
        // handler.
        TimerTask show_task = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                } catch (Exception e) {

                }
            }
        };
        //两秒后开始隐藏
        TimerTask hide_task = new TimerTask() {
            // Posts message 9, which hides the notice container again.
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                } catch (Exception e) {

                }
            }
        };

        mobile_timer = new Timer();
        //每7秒重复一次
        mobile_timer.schedule(show_task, 0, 7000);
        // Show fires at 0 s, 7 s, 14 s and hide at 2 s, 9 s, 16 s, so each entry is visible for
        // two seconds out of every seven.
        mobile_timer.schedule(hide_task, 2000, 7000);
    }


    /**
     * Restarts the per-second countdown from the current left_second; called when a countdown
     * module is first built and again after a refresh brings a new left_second.
     */
    private void startCountDown() {

        try {
            // Cancelling the old Timer first keeps two tasks from decrementing left_second at the
            // same time.
            if (countdown_timer != null) {
                countdown_timer.cancel();
            }
            countdown_timer = new Timer();
            countdown_timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // The display message is queued before the decrement, so the handler may show
                    // either the old or the new value depending on when it runs.
                    handler.sendEmptyMessage(6);

                    // Example: with left_second at 2 the first tick leaves 1, the second leaves 0
                    // and triggers the reload below.
                    left_second--;
                    if (left_second <= 0) {
                        // Set before the request so the next INIT_DATA only rereads the countdown
                        // module instead of rebuilding the page.
                        is_refresh_time = true;
                        // Called from the Timer thread; the response reaches the views only
                        // through the INIT_DATA message.
                        getProduct("1");
                        // Stops this task; startCountDown creates a new Timer when the reloaded
                        // data is handled.
                        cancel();
                    }
                }
            }, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置广告滚动
    private void setAdScroll() {

        // Adds one image per banner entry and then starts the carousel; it runs once per banner
        // response, on message INIT_AD.
        try {
            // A null or empty list clears the carousel instead of starting it.
            if (ad_list != null && ad_list.size() > 0) {
                for (int i = 0; i < ad_list.size(); i++) {

                    AdverModel.Data each_ad = ad_list.get(i);

                    ImageView iv = new ImageView(getActivity());
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Any URL containing ".gif", in any letter case, is loaded as an animated GIF;
                    // others as a still image. Both show the default product image on error.
                    if (each_ad.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(CommonValues.getActivity())
                                .load(each_ad.getImg())
                                .asGif()
                                .centerCrop()
                                .error(R.drawable.commdity_default)
                                .into(iv);
                    } else {
                        Glide.with(CommonValues.getActivity())
                                .load(each_ad.getImg())
                                .centerCrop()
                                .error(R.drawable.commdity_default)
                                .into(iv);
                    }
                    // Page order in the carousel matches ad_list order, which is what lets
                    // onClick(int) map a page index back to its entry.
                    v5_ad_playview.addView(iv);
                }
                // Starts playing only after every page has been added.
                v5_ad_playview.startPlay();//开始轮播
            } else {
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {

        }
    }


    /**
     * True only between a countdown reaching zero and the handling of the reload it starts.
     */
    private boolean is_refresh_time = false;//是不是刷新

    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String, Object>>();

    //监听程序
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the fragment; the Timer tasks and network
        // callbacks only post codes here. Codes: 2 floating ads, 6 countdown text, 7 start notice,
        // 8 show next notice, 9 hide notice, INIT_AD banners, INIT_DATA page modules and goods.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Floating corner ads from getCursor, shown in the two fixed slots 0 and 1.
            if (msg.what == 2) {
                try {
                    if (float_model != null && float_model.getData().size() != 0) {

                        List<AdverModel.Data> ads = float_model.getData();
                        // Reads entries 0 and 1; with a single entry, get(1) throws after slot 0
                        // is set up, and the catch below ends the loop.
                        for (int i = 0; i < 2; i++) {
                            AdverModel.Data each_ad = ads.get(i);
                            if (each_ad != null) {
                                // View ids are looked up by name, "float_cursor0"/"float_cursor1"
                                // and so on, so the layout must contain ids with exactly these
                                // names.
                                mother_view.findViewById(res.getIdentifier("float_cursor" + i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                                ImageView cursor_content = (ImageView) mother_view.findViewById(res.getIdentifier("cursor_content" + i, "id", getActivity().getPackageName()));
                                cursor_content.setOnClickListener(V5DiscountMallFragment218.this);
                                Glide.with(getActivity())
                                        .load(each_ad.getImg())
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.commdity_default)
                                        .into(cursor_content);
                                // The close button only gets a listener when the ad allows closing
                                // (canclose == 1).
                                if (each_ad.getCanclose() == 1) {
                                    Button cursor_cancel = (Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + i, "id", getActivity().getPackageName()));
                                    cursor_cancel.setOnClickListener(V5DiscountMallFragment218.this);
                                }
                            }

                        }
                    }
                } catch (Exception e) {

                }
            } else if (msg.what == 6) {
                // Example: 3725 seconds show as "1", "2", "5" (3725/3600 = 1, 125/60 = 2, 125%60 =
                // 5), with no zero padding.
                countdown_hour.setText((left_second / 3600) + "");
                countdown_minute.setText(left_second % 3600 / 60 + "");
                countdown_second.setText(left_second % 3600 % 60 + "");

            } else if (msg.what == 7) {
                // Posted once the notice array is stored; it binds the views and starts the
                // show/hide Timer.
                initMobile();
            } else if (msg.what == 8) {

                try {
                    // Shows each entry in order; once mobile_count reaches the array length the
                    // text and tag stay on the last entry, but the container is still shown each
                    // cycle.
                    if (mobile_count < mobile_array.length()) {
                        discount_mobile.setText(mobile_array.getJSONObject(mobile_count).getString("mobile") + "\n" +
                                res.getString(R.string.purchased) + mobile_array.getJSONObject(mobile_count).getString("title"));
                        Glide.with(CommonValues.getActivity())
                                .load(mobile_array.getJSONObject(mobile_count).getString("itempic"))
                                .error(R.drawable.commdity_default)
                                .into(discount_mobile_iv);

                        // The entry becomes the container's tag so that onClick can open that
                        // item.
                        discount_mobile_container.setTag(mobile_array.getJSONObject(mobile_count));
                        mobile_count++;
                    }
                } catch (Exception e) {

                }
                // Made visible even when no new entry was set or an entry lacked a field.
                discount_mobile_container.setVisibility(View.VISIBLE);
            } else if (msg.what == 9) {
                // INVISIBLE keeps the space of the notice, so the layout does not jump on each
                // hide.
                discount_mobile_container.setVisibility(View.INVISIBLE);
            } else if (msg.what == INIT_AD) {

                // Banner data is in ad_list by now, set by the getAdert callback.
                setAdScroll();

            } else if (msg.what == INIT_DATA) {

                // Holds the latest "data" object of getProduct; nothing happens if no successful
                // response has arrived yet.
                if (product_data != null) {

                    // Counts the keys of the data object. Modules are read by keys "0" up to
                    // count-2, and the goods object is read separately by name. Example: keys "0",
                    // "1", "2", "goods" give count 4 and modules 0 to 2.
                    Iterator it = product_data.keys();
                    int count = 0;
                    while (it.hasNext()) {
                        it.next();
                        count++;
                    }

                    // Reload after a countdown ended: only the countdown module is read again, no
                    // views are added, and the goods list is left alone.
                    if (is_refresh_time) {
                        //如果属于重新刷新的时候
                        is_refresh_time = false;


                        // Only type 7 is acted on here: its left_second replaces the old value and
                        // the countdown restarts.
                        for (int i = 0; i < count - 1; i++) {
                            try {

                                JSONArray data_array = product_data.getJSONArray(i + "");
                                int type = data_array.getJSONObject(0).getInt("type");
                                if (type == 7) {
                                    left_second = data_array.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                    startCountDown();
                                }
                            } catch (Exception e) {
                                System.out.println("错误=" + e.getMessage());
                            }
                        }

                    } else {
                        // Modules are built only on the first response; refresh and load-more set
                        // already_loaded first, so they skip to the goods update.
                        if (!already_loaded) {
                            // Each module is a JSON array keyed by its index, and its first
                            // element's "type" picks the layout; a module that throws is logged
                            // and skipped, so later modules still appear.
                            for (int i = 0; i < count - 1; i++) {
                                try {

                                    JSONArray data_array = product_data.getJSONArray(i + "");
                                    int type = data_array.getJSONObject(0).getInt("type");
                                    switch (type) {
                                        case 3:

                                            //新增类别
                                            final ViewPager viewPager = new ViewPager(CommonValues.getActivity());
                                            viewPager.setLayoutParams(new ViewGroup.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    DimensionConvert.dip2px(CommonValues.getActivity(), 80)));

                                            // Six is the base value; each page of the category
                                            // pager holds choose_group_item - 1 = 5 columns.
                                            int choose_group_item = 6;

                                            ArrayList<HashMap<String,Object>> category_list = new ArrayList<HashMap<String,Object>>();
                                            for (int j = 0; j < data_array.length(); j++) {
                                                HashMap<String,Object> category_map = new HashMap<String,Object>();
                                                category_map.put("pic", data_array.getJSONObject(j).getString("icon"));
                                                category_map.put("name", data_array.getJSONObject(j).getString("name"));
                                                category_map.put("url", data_array.getJSONObject(j).getString("url"));
                                                category_list.add(category_map);
                                            }
                                            // 每页放 choose_group_item - 1 个类别
                                            int remember_count_group = (category_list.size() + choose_group_item - 2) / (choose_group_item - 1);

                                            // Number of pages is the ceiling of categories / 5.
                                            // Example: 12 categories give (12 + 4) / 5 = 3 pages
                                            // holding 5, 5 and 2 items.
                                            ArrayList<GridView> gridList = new ArrayList<GridView>();
                                            for (int z = 0; z < remember_count_group; z++) {

                                                MyGridView myGridView = new MyGridView(CommonValues.getActivity());
                                                myGridView.setSelector(new ColorDrawable(0));
                                                myGridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                myGridView.setNumColumns(choose_group_item - 1);
                                                // This tag is replaced further down by the page's
                                                // own slice, which is what the click handler reads.
                                                myGridView.setTag(data_array);//存入路径集合
                                                // Each grid gets its page index as its view id.
                                                myGridView.setId(z);
                                                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                        // The tag holds only this page's slice, so the
                                                        // clicked position i maps straight to the right
                                                        // category map.
                                                        ArrayList<HashMap<String,Object>> arrList = (ArrayList<HashMap<String,Object>>) adapterView.getTag();

                                                        Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                        intent.putExtra("url", (String) arrList.get(i).get("url"));
                                                        intent.putExtra("title", (String) arrList.get(i).get("name"));
                                                        intent.putExtra("is_need_filter", true);
                                                        intent.putExtra("is_need_quick_rank", true);
                                                        intent.putExtra("is_horizatal", true);
                                                        startActivity(intent);
                                                    }
                                                });

                                                ArrayList<HashMap<String,Object>> gridList1 = new ArrayList<HashMap<String,Object>>();

                                                // Slice for page z starts at z * 5. Example: with 12
                                                // categories page 2 takes indexes 10 and 11; indexes
                                                // 12 to 14 are skipped by the bound check.
                                                for (int j = 0; j < choose_group_item - 1; j++) {
                                                    int index = z * (choose_group_item - 1) + j;
                                                    if (index < category_list.size()) {
                                                        gridList1.add(category_list.get(index));
                                                    }

                                                }
                                                myGridView.setAdapter(new HomepageModuleAdapter(getActivity(), gridList1));
                                                // This overwrites the array tag set above with the
                                                // slice that the adapter also uses.
                                                myGridView.setTag(gridList1);
                                                gridList.add(myGridView);
                                            }
                                            viewPager.setAdapter(new HorizantalPagerAdapter(gridList));
                                            v5_container.addView(viewPager);

                                            break;
                                        case 4://新增公告
                                            // Notice module: titles from data.data of the first
                                            // element rotate in a ViewFlipper.
                                            JSONObject object1 = data_array.getJSONObject(0);
                                            View view_recommend = layoutinflater.inflate(R.layout.part_recommend, null);
                                            view_recommend.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 56)));
                                            ViewFlipper recommend_vf = (ViewFlipper) view_recommend.findViewById(R.id.recommend_vf);
                                            recommend_vf.setInAnimation(CommonValues.getActivity(), R.anim.in_righttoleft);
                                            // Each entry needs a "title" for display and the
                                            // product fields read by the click listener below.
                                            JSONArray recommend_array = object1.getJSONObject("data").getJSONArray("data");
                                            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                            final View.OnClickListener clickListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    try {
                                                        // The tag is the product JSON of the clicked title;
                                                        // a missing field throws and the click does nothing.
                                                        JSONObject object = (JSONObject) view.getTag();

                                                        Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                        intent.putExtra("itemid", object.getString("itemid"));
                                                        intent.putExtra("item_type", object.getInt("item_type"));
                                                        intent.putExtra("itemfee", object.getString("itemfee"));
                                                        intent.putExtra("itemfee2", object.getString("itemfee2"));
                                                        intent.putExtra("itemfee3", object.getString("itemfee3"));
                                                        intent.putExtra("itempic", object.getString("itempic"));
                                                        intent.putExtra("title", object.getString("title"));
                                                        intent.putExtra("itemmsell", object.getString("itemmsell"));
                                                        intent.putExtra("good_id", object.getString("id"));
                                                        startActivity(intent);
                                                    } catch (Exception e) {

                                                    }


                                                }
                                            };
                                            // One single-line text view per entry, cut with an
                                            // ellipsis at the end; the whole entry is kept as its
                                            // tag.
                                            for (int j = 0; j < recommend_array.length(); j++) {
                                                TextView textview = new TextView(CommonValues.getActivity());
                                                textview.setTag(recommend_array.getJSONObject(j));
                                                textview.setTextSize(11);
                                                textview.setOnClickListener(clickListener);
                                                textview.setTextColor(res.getColor(R.color.black));
                                                textview.setGravity(Gravity.CENTER_VERTICAL);
                                                textview.setEms(20);
                                                textview.setEllipsize(TextUtils.TruncateAt.END);
                                                textview.setLayoutParams(ll_params);
                                                textview.setSingleLine();
                                                textview.setText(recommend_array.getJSONObject(j).getString("title"));
                                                recommend_vf.addView(textview);
                                            }
                                            // A new title slides in every 4000 ms; flipping starts
                                            // before the view is added to the page.
                                            recommend_vf.setFlipInterval(4000);

                                            recommend_vf.startFlipping();

                                            v5_container.addView(view_recommend);

                                            break;
                                        case 5://新增品牌

                                            // Brand module: the first element gives the background
                                            // image, the target of the banner click and the
                                            // horizontal product list.
                                            final View view_brand = layoutinflater.inflate(R.layout.part_brand, null);

                                            final RelativeLayout brand_bg = (RelativeLayout) view_brand.findViewById(R.id.brand_bg);
                                            final int brand_height = brand_bg.getLayoutParams().height;
                                            // The image arrives asynchronously; the brand area has
                                            // no background until Glide delivers it.
                                            Glide.with(CommonValues.getActivity())
                                                    .load(data_array.getJSONObject(0).getString("icon"))
                                                    .into(new SimpleTarget<GlideDrawable>() {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                            brand_bg.setBackground(resource);
                                                        }
                                                    });

                                            // The first element's JSON is kept as the tag, and its
                                            // "url" and "name" are read on click.
                                            brand_bg.setTag(data_array.getJSONObject(0));

                                            brand_bg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        JSONObject object = (JSONObject) view.getTag();

                                                        Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                        intent.putExtra("url", object.getString("url"));
                                                        intent.putExtra("title", object.getString("name"));
                                                        intent.putExtra("is_need_brand", true);
                                                        startActivity(intent);
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });

                                            HorizontalListView brandListView = (HorizontalListView) view_brand.findViewById(R.id.brand_list);

                                            V5HomepageAdapter brand_adapter = new V5HomepageAdapter(CommonValues.getActivity(), data_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                            brand_adapter.setIs_show_price(true);
                                            brandListView.setAdapter(brand_adapter);

                                            // The same product array backs the adapter and the
                                            // tag, so index i is the same entry in both.
                                            brandListView.setTag(data_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                            brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                                    try {

                                                        // Reads the product at the clicked position; the
                                                        // same fields as the notice click are passed to the
                                                        // detail screen.
                                                        JSONObject object = ((JSONArray) adapterView.getTag()).getJSONObject(i);

                                                        Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                        intent.putExtra("itemid", object.getString("itemid"));
                                                        intent.putExtra("item_type", object.getInt("item_type"));
                                                        intent.putExtra("itemfee", object.getString("itemfee"));
                                                        intent.putExtra("itemfee2", object.getString("itemfee2"));
                                                        intent.putExtra("itemfee3", object.getString("itemfee3"));
                                                        intent.putExtra("itempic", object.getString("itempic"));
                                                        intent.putExtra("title", object.getString("title"));
                                                        intent.putExtra("itemmsell", object.getString("itemmsell"));
                                                        intent.putExtra("good_id", object.getString("id"));
                                                        startActivity(intent);
                                                    } catch (Exception e) {

                                                    }
                                                }
                                            });

                                            v5_container.addView(view_brand);
                                            break;
                                        case 6://新增爆品
                                            // Hot-sale module: header link, background image and a
                                            // horizontal RecyclerView of products.
                                            View view = layoutinflater.inflate(R.layout.part_hotsale, null);
                                            final LinearLayout hotsale_bg = (LinearLayout) view.findViewById(R.id.hotsale_bg);
                                            final int hotsale_height = hotsale_bg.getLayoutParams().height;

                                            TextView hotsale_to = (TextView) view.findViewById(R.id.hotsale_to);
                                            // The "more" link's target URL is kept as a tag and
                                            // opened in the category screen with the hot-sale
                                            // title.
                                            hotsale_to.setTag(data_array.getJSONObject(0).getString("url"));

                                            hotsale_to.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View view) {
                                                    String url = String.valueOf(view.getTag());

                                                    Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                    intent.putExtra("url", url);
                                                    intent.putExtra("title", res.getString(R.string.hot_sale_rank));
                                                    startActivity(intent);

                                                }
                                            });

                                            Glide.with(CommonValues.getActivity())
                                                    .load(data_array.getJSONObject(0).getString("icon"))
                                                    .into(new SimpleTarget<GlideDrawable>() {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                            hotsale_bg.setBackground(resource);

                                                            // After the background is set, the container gets
                                                            // new params with the height read from the inflated
                                                            // layout before loading.
                                                            hotsale_bg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hotsale_height));
                                                        }
                                                    });

                                            // The list scrolls sideways because the manager is set
                                            // to HORIZONTAL; the adapter receives the product
                                            // array of data.data.
                                            RecyclerView hotsale_list = (RecyclerView) view.findViewById(R.id.hotsale_list);
                                            LinearLayoutManager hs_manager = new LinearLayoutManager(CommonValues.getActivity());
                                            hs_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            QuickAdapter218 hs_adapter = new QuickAdapter218(CommonValues.getActivity(), data_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                            hotsale_list.setLayoutManager(hs_manager);
                                            hotsale_list.setAdapter(hs_adapter);
                                            v5_container.addView(view);

                                            break;
                                        case 7://新增倒计时
                                            // Countdown module: slogan, background, h/m/s text
                                            // views and a click through to the countdown screen.
                                            View countdown_view = layoutinflater.inflate(R.layout.v5_countdown,null);

                                            TextView countdown_hit = (TextView) countdown_view.findViewById(R.id.countdown_hit);

                                            //设置文字颜色
                                            SpannableString ss = new SpannableString(getResources().getString(R.string.countdown_sologan));
                                            // Colors characters 2 to 4 of the slogan; a slogan
                                            // shorter than 5 characters makes setSpan throw, and
                                            // this module is skipped.
                                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_red)), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            countdown_hit.setText(ss);

                                            // The "current" label is kept as a tag and used both
                                            // in the title below and in the title sent on click;
                                            // left_second is also read from this module, just
                                            // below.
                                            countdown_view.setTag(data_array.getJSONObject(0).getJSONObject("data").getString("current"));

                                            final RelativeLayout countdown_container = (RelativeLayout) countdown_view.findViewById(R.id.countdown_container);
                                            final int countdown_height = countdown_container.getLayoutParams().height;
                                            //获取剩余时间

                                            left_second = data_array.getJSONObject(0).getJSONObject("data").getInt("left_second");


                                            Glide.with(CommonValues.getActivity())
                                                    .load(data_array.getJSONObject(0).getJSONObject("data").getString("pic"))
                                                    .thumbnail(0.1f)
                                                    .into(new SimpleTarget<GlideDrawable>() {
                                                        @Override
                                                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                            countdown_container.setBackground(resource);
                                                        }


                                                    });

                                            // These fields are what message 6 writes to, so they
                                            // have to be set before startCountDown below posts its
                                            // first tick.
                                            countdown_hour = (TextView) countdown_view.findViewById(R.id.countdown_hour);
                                            countdown_minute = (TextView) countdown_view.findViewById(R.id.countdown_minute);
                                            countdown_second = (TextView) countdown_view.findViewById(R.id.countdown_second);
                                            countdown_title = (TextView) countdown_view.findViewById(R.id.countdown_title);

                                            countdown_title.setText(data_array.getJSONObject(0).getJSONObject("data").getString("current") + res.getString(R.string.countdown_type));

                                            countdown_view.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(CommonValues.getActivity(), V5CountDownActivity218.class);
                                                    // Passes the seconds left at the moment of the
                                                    // click, not the value from the response.
                                                    intent.putExtra("end_time", left_second);
                                                    intent.putExtra("title", (String) view.getTag() + res.getString(R.string.countdown_type));
                                                    startActivity(intent);
                                                }
                                            });

                                            v5_container.addView(countdown_view);


                                            // Starts ticking from the left_second read from this
                                            // module.
                                            startCountDown();
                                            break;
                                        case 8://一行n 列容器
                                            View column_container_view = null;

                                            // The module's item count chooses the layout: 3, 4 or
                                            // 2 images. Any other count adds nothing.
                                            int length = data_array.length();


                                            if (length == 3) {
                                                column_container_view = layoutinflater.inflate(R.layout.v5_colum_container1_new, null);
                                            } else if (length == 4) {
                                                column_container_view = layoutinflater.inflate(R.layout.v5_colum_container2_new, null);
                                            } else if (length == 2) {
                                                column_container_view = layoutinflater.inflate(R.layout.v5_colum_container3_new, null);
                                            }

                                            if (column_container_view != null) {
                                                for (int j = 0; j < length; j++) {
                                                    // Image views are found by the names "mode1_child",
                                                    // "mode2_child" and so on, so each layout needs one
                                                    // id per item.
                                                    ImageView ad_image_view = (ImageView) column_container_view.findViewById(res.getIdentifier("mode" + (j + 1) + "_child", "id", CommonValues.getActivity().getPackageName()));

                                                    Glide.with(V5DiscountMallFragment218.this)
                                                            .load(data_array.getJSONObject(j).getString("icon"))
                                                            .thumbnail(0.1f)
                                                            .error(R.drawable.commdity_default)
                                                            .placeholder(R.drawable.commdity_default)
                                                            .into(ad_image_view);

                                                    // Each image keeps its URL as a tag and opens it in
                                                    // the category screen with method "get".
                                                    ad_image_view.setTag(data_array.getJSONObject(j).getString("url"));
                                                    ad_image_view.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            String url = String.valueOf(view.getTag());

                                                            Intent intent = new Intent(getActivity(), V5SpecialCommdityCategoryActivity218.class);
                                                            intent.putExtra("url", url);
                                                            intent.putExtra("method", "get");
                                                            startActivity(intent);
                                                        }
                                                    });
                                                }
                                                v5_container.addView(column_container_view);
                                            }

                                            break;
                                        case 9:
                                            // Full-width banner image of a fixed 380 px height
                                            // with no click action.
                                            ImageView v2_iv = new ImageView(CommonValues.getActivity());
                                            v2_iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 380));

                                            Glide.with(CommonValues.getActivity())
                                                    .load(data_array.getJSONObject(0).getString("icon"))
                                                    .centerCrop()
                                                    .error(R.drawable.commdity_default)
                                                    .into(v2_iv);

                                            v5_container.addView(v2_iv);
                                            break;
                                        case 10:


                                            final ImageView weight_iv = new ImageView(CommonValues.getActivity());
                                            // Height is 29 % of the screen width in integer math:
                                            // 1080 px gives 1080 / 100 = 10, then 10 * 29 = 290
                                            // px; the division drops the remainder first.
                                            LinearLayout.LayoutParams whole_ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    CommonValues.iWidthPixels / 100 * 29);
                                            whole_ll_params.setMargins(12, 12, 12, 12);
                                            weight_iv.setLayoutParams(whole_ll_params);
                                            weight_iv.setScaleType(ImageView.ScaleType.FIT_XY);

                                            String icon_img = data_array.getJSONObject(0).getString("icon");

                                            // The target comes from the tag set after loading, so
                                            // it is read at click time.
                                            weight_iv.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    try {

                                                        String url = String.valueOf(v.getTag());

                                                        Log.e("url提示", "url=" + url);

                                                        // A target starting with "http" opens in the in-app
                                                        // browser; anything else must be JSON.
                                                        if (url.startsWith("http")) {
                                                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                                            intent.putExtra("url", url);
                                                            startActivity(intent);
                                                        } else {
                                                            // Expected form: an "android" object holding a
                                                            // "class" to start and an optional "value" string
                                                            // that is itself JSON. A missing "android" or
                                                            // "class" throws and is logged by the outer catch.
                                                            JSONObject jsonObj = new JSONObject(url);
                                                            JSONObject json_android = jsonObj.getJSONObject("android");

                                                            if (json_android.getString("class") != null && !json_android.getString("class").equals("")) {
                                                                //进行跳转
                                                                Intent intent = new Intent(getActivity(), Class.forName(json_android.getString("class")));

                                                                try {
                                                                    // "value" is parsed twice, once for the values and
                                                                    // once for its key names; if it is missing or not
                                                                    // JSON the activity still starts, just without
                                                                    // extras.
                                                                    JSONObject value_ob = new JSONObject(json_android.getString("value"));
                                                                    JSONArray value_array = new JSONObject(json_android.getString("value")).names();

                                                                    // Every value is added as a string extra under its
                                                                    // own key.
                                                                    for (int l = 0; l < value_array.length(); l++) {
                                                                        intent.putExtra(value_array.getString(l), value_ob.getString(value_array.getString(l)));
                                                                    }

                                                                } catch (Exception e) {
                                                                    Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
                                                                }

                                                                startActivity(intent);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e("跳转出错了2", "出错的地方=" + e.getMessage());
                                                    }


                                                }
                                            });


                                            // The view is added and its load started before the
                                            // tag is set; the tag is in place before any click can
                                            // happen since both run in this same handler call.
                                            v5_container.addView(weight_iv);
                                            Glide.with(V5DiscountMallFragment218.this)
                                                    .load(icon_img)
                                                    .error(R.drawable.commdity_default)
                                                    .placeholder(R.drawable.commdity_default)
                                                    .into(weight_iv);

                                            weight_iv.setTag(data_array.getJSONObject(0).getString("url"));
                                            break;

                                        case 11://新增3:4图片模块
                                            // Height is 4/3 of the screen width, with integer
                                            // division first: 1080 px gives 360 * 4 = 1440 px, and
                                            // 1081 px gives the same.
                                            final ImageView horizantal_scale_iv = new ImageView(CommonValues.getActivity());
                                            horizantal_scale_iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                    Double.valueOf(CommonValues.iWidthPixels / 3 * 4).intValue()));
                                            horizantal_scale_iv.setScaleType(ImageView.ScaleType.FIT_XY);

                                            String icon_img_ = data_array.getJSONObject(0).getString("icon");

                                            // Same routing as the module 10 image: "http" targets
                                            // open the browser, others are read as the JSON class
                                            // and value form.
                                            horizantal_scale_iv.setOnClickListener(new View.OnClickListener() {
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
                                                            JSONObject jsonObj = new JSONObject(url);
                                                            JSONObject json_android = jsonObj.getJSONObject("android");

                                                            if (json_android.getString("class") != null && !json_android.getString("class").equals("")) {
                                                                //进行跳转
                                                                Intent intent = new Intent(getActivity(), Class.forName(json_android.getString("class")));

                                                                try {
                                                                    JSONObject value_ob = new JSONObject(json_android.getString("value"));
                                                                    JSONArray value_array = new JSONObject(json_android.getString("value")).names();

                                                                    for (int l = 0; l < value_array.length(); l++) {
                                                                        intent.putExtra(value_array.getString(l), value_ob.getString(value_array.getString(l)));
                                                                    }

                                                                } catch (Exception e) {
                                                                    Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
                                                                }

                                                                startActivity(intent);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e("跳转出错了2", "出错的地方=" + e.getMessage());
                                                    }


                                                }
                                            });


                                            v5_container.addView(horizantal_scale_iv);
                                            Glide.with(V5DiscountMallFragment218.this)
                                                    .load(icon_img_)
                                                    .error(R.drawable.commdity_default)
                                                    .placeholder(R.drawable.commdity_default)
                                                    .into(horizantal_scale_iv);

                                            // As in module 10, the target is stored as the tag
                                            // after the view and its image load are set up.
                                            horizantal_scale_iv.setTag(data_array.getJSONObject(0).getString("url"));
                                            break;
                                    }
                                } catch (Exception e) {
                                    System.out.println("错误=" + e.getMessage());
                                }
                            }
                        }
                        // The goods object holds the product page; a missing "goods" key throws
                        // and is swallowed, leaving the list as it was.
                        try {
                            JSONObject goods = product_data.getJSONObject("goods");
                            if (goods != null) {
                                // After the first build the list and adapter exist, so later pages
                                // only change the data.
                                if (product_listview != null) {

                                    CommdityBean.Data.Gooddetail good_model = gson.fromJson(goods.toString(), CommdityBean.Data.Gooddetail.class);

                                    // The back-to-top button shows from page 2 on and hides again
                                    // when page 1 is loaded.
                                    cursor_to_top.setVisibility(View.VISIBLE);
                                    if (goods.getString("current_page").equals("1")) {
                                        product_list.clear();
                                        cursor_to_top.setVisibility(View.INVISIBLE);
                                    }

                                    // Page 1 replaces the list contents; later pages are appended
                                    // to the same list object.
                                    product_list.addAll(good_model.getData());
                                    // The adapter gets the same list instance that the tag holds.
                                    list_adapter.setList(product_list);

                                    product_listview.setTag(product_list);

                                    // Page and last page are compared as strings; the bottom bar
                                    // appears only on the last page.
                                    if (goods.getString("current_page").equals(goods.getString("last_page"))) {
                                        v5_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                                    } else {
                                        v5_container.findViewById(R.id.goods_bottom).setVisibility(View.GONE);

                                    }
                                } else {

                                    // First build: a 48 dp header strip with a centred 80 x 18 dp
                                    // title image is added above the goods list.
                                    RelativeLayout recommand_rl = new RelativeLayout(CommonValues.getActivity());
                                    recommand_rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 48)));
                                    recommand_rl.setBackgroundColor(getResources().getColor(R.color.list_bg));

                                    ImageView recommand_textview = new ImageView(CommonValues.getActivity());
                                    recommand_textview.setScaleType(ImageView.ScaleType.FIT_XY);
                                    RelativeLayout.LayoutParams recommand_rl_params = new RelativeLayout.LayoutParams(DimensionConvert.dip2px(CommonValues.getActivity(), 80), DimensionConvert.dip2px(CommonValues.getActivity(), 18));

                                    recommand_rl_params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                    recommand_textview.setLayoutParams(recommand_rl_params);
                                    recommand_textview.setBackgroundResource(R.drawable.title_foryou);
                                    recommand_rl.addView(recommand_textview);
                                    v5_container.addView(recommand_rl);


                                    CommdityBean.Data.Gooddetail good_model = gson.fromJson(goods.toString(), CommdityBean.Data.Gooddetail.class);

                                    //商品listview
                                    product_listview = new MyListView(CommonValues.getActivity());
                                    // The list is added under the modules, and the bottom bar is
                                    // added right after it; that bar's goods_bottom id is what
                                    // later pages show or hide.
                                    product_listview.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    product_listview.setDividerHeight(0);


                                    v5_container.addView(product_listview);

                                    //列表底部
                                    v5_container.addView(layoutinflater.inflate(R.layout.part_goods_bottom, null));

                                    // The page check here uses the parsed model, while later pages
                                    // compare the raw "current_page" string.
                                    if (good_model.getCurrentPage() == 1) {
                                        product_list.clear();
                                    }

                                    product_list.addAll(good_model.getData());
                                    // The adapter is created once here; later responses reach it
                                    // through setList.
                                    list_adapter = new V5ListAdapter218(CommonValues.getActivity(), product_list);
                                    product_listview.setAdapter(list_adapter);

                                    // The click handler reads entries through this tag, so it
                                    // always uses the list as it is at click time.
                                    product_listview.setTag(product_list);
                                    product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            try {
                                                // Casts the tag back to the shared list and reads
                                                // the clicked position.
                                                CommdityBean.GoodData one_product = ((List<CommdityBean.GoodData>) adapterView.getTag()).get(i);
                                                Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                intent.putExtra("itemid", one_product.getItemid());
                                                intent.putExtra("item_type", one_product.getItem_type());
                                                intent.putExtra("itemfee", one_product.getItemfee());
                                                intent.putExtra("itemfee2", one_product.getItemfee2());
                                                intent.putExtra("itemfee3", one_product.getItemfee3());
                                                intent.putExtra("itempic", one_product.getItempic());
                                                intent.putExtra("title", one_product.getTitle());
                                                intent.putExtra("itemmsell", one_product.getItemmsell());
                                                intent.putExtra("good_id", one_product.getId());
                                                startActivity(intent);
                                            } catch (Exception e) {

                                            }
                                        }
                                    });

                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
    };

    /**
     * Public and assigned only when a countdown module is built; message 6 writes the hour, minute
     * and second parts into them.
     */
    public TextView countdown_hour, countdown_minute, countdown_second, countdown_title;

    //广播公告
    private int mobile_count = 0;

    /**
     * False until the first refresh or load-more; while false the handler builds all modules, and
     * once true it only updates the goods list.
     */
    private boolean already_loaded = false;

    /**
     * Banner entries in carousel order; filled by the getAdert callback and indexed by
     * onClick(int).
     */
    private List<AdverModel.Data> ad_list;

    /**
     * Response of the floating-ad request; entries 0 and 1 feed slots 0 and 1 and their click
     * handlers.
     */
    private AdverModel float_model;

    /**
     * Dispatches on view id; the fixed buttons and the floating-ad slots all share this one
     * listener.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.discountmall_favor_list) {
            Intent intent = new Intent(CommonValues.getActivity(), V5StockActivity.class);
            startActivity(intent);
        } else if (id == R.id.discount_mobile_container) {
            // Tag set by message 8; before the first entry is shown it is null, and the call below
            // throws into the empty catch, so the click does nothing.
            final JSONObject object = (JSONObject) view.getTag();
            try {
                Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                intent.putExtra("itemid", object.getString("itemid"));
                // This path reads "itemtype", while module and list clicks read "item_type".
                intent.putExtra("item_type", object.getInt("itemtype"));
                intent.putExtra("itempic", object.getString("itempic"));
                intent.putExtra("title", object.getString("title"));
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if (id == R.id.cursor_to_top) {
            // Scrolls the outer container back to the top.
            container_scrollview.smoothScrollTo(0, 0);
        } else if (id == R.id.mall_to_search) {
            Intent intent = new Intent(CommonValues.getActivity(), V5SearchHistoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.cursor_content0) {
            // Slot 0 uses entry 0 of the floating-ad data, with the same http-or-JSON routing as
            // the banners.
            AdverModel.Data data = float_model.getData().get(0);
            try {
                String url_ = data.getUrl();

                if (url_.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", url_);
                    startActivity(intent);
                } else {
                    // Non-http targets use the JSON form: an "android" object with a class name
                    // and an optional "value" JSON string copied into extras.
                    JSONObject jsonObj = new JSONObject(url_);
                    JSONObject json_android = jsonObj.getJSONObject("android");

                    if (json_android.getString("class") != null && !json_android.getString("class").equals("")) {
                        //进行跳转
                        Intent intent = new Intent(getActivity(), Class.forName(json_android.getString("class")));

                        try {
                            JSONObject value_ob = new JSONObject(json_android.getString("value"));
                            JSONArray value_array = new JSONObject(json_android.getString("value")).names();

                            for (int z = 0; z < value_array.length(); z++) {
                                intent.putExtra(value_array.getString(z), value_ob.getString(value_array.getString(z)));
                            }

                        } catch (Exception e) {
                            Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
                        }

                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.cursor_cancel0) {
            // Closing hides the whole slot with GONE, so it takes no space; message 2 shows it
            // again on the next load.
            mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
        } else if (id == R.id.cursor_content1) {
            AdverModel.Data data = float_model.getData().get(1);
            try {
                String url_ = data.getUrl();

                if (url_.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", url_);
                    startActivity(intent);
                } else {
                    JSONObject jsonObj = new JSONObject(url_);

                    JSONObject json_android = jsonObj.getJSONObject("android");

                    if (json_android.getString("class") != null && !json_android.getString("class").equals("")) {
                        //进行跳转
                        Intent intent = new Intent(getActivity(), Class.forName(json_android.getString("class")));

                        try {
                            JSONObject value_ob = new JSONObject(json_android.getString("value"));
                            JSONArray value_array = new JSONObject(json_android.getString("value")).names();

                            for (int z = 0; z < value_array.length(); z++) {
                                intent.putExtra(value_array.getString(z), value_ob.getString(value_array.getString(z)));
                            }

                        } catch (Exception e) {
                            Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
                        }

                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        } else if (id == R.id.cursor_cancel1) {
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
        }
    }

    //筛选弹窗
    private PopupWindow popup_filter;

    /**
     * Sets the alpha of the host activity's window, so values below 1.0 fade the whole screen
     * behind a popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Dismisses the filter popup; choosing the first row also makes the module container visible
     * again.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        popup_filter.dismiss();

        if (i == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Carousel callback: i is the page index, which matches the index in ad_list because the pages
     * were added in list order.
     */
    @Override
    public void onClick(int i) {

        try {
            // An index outside ad_list throws and is logged by the outer catch.
            AdverModel.Data data = ad_list.get(i);
            String url_ = data.getUrl();

            Log.e("url提示", "url=" + url_);

            if (url_.startsWith("http")) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url_);
                startActivity(intent);
            } else {
                JSONObject jsonObj = new JSONObject(url_);

                JSONObject json_android = jsonObj.getJSONObject("android");

                if (json_android.getString("class") != null && !json_android.getString("class").equals("")) {
                    //进行跳转
                    Intent intent = new Intent(getActivity(), Class.forName(json_android.getString("class")));

                    try {
                        JSONObject value_ob = new JSONObject(json_android.getString("value"));
                        JSONArray value_array = new JSONObject(json_android.getString("value")).names();

                        for (int l = 0; l < value_array.length(); l++) {
                            intent.putExtra(value_array.getString(l), value_ob.getString(value_array.getString(l)));
                        }

                    } catch (Exception e) {
                        Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
                    }

                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Log.e("跳转出错了2", "出错的地方=" + e.getMessage());
        }
    }

    /**
     * A refresh reloads only the goods: page 1 clears and refills the list, and the module views
     * are kept because already_loaded is set first.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        current_page = 1;
        already_loaded = true;
        getProduct(String.valueOf(current_page));
        // Tells the layout to end the refresh animation after 2000 ms, whether or not the response
        // has come.
        refreshLayout.finishRefresh(2000);
    }

    /**
     * The page is raised before the request, and the loader is closed at once instead of waiting
     * for the response.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        current_page++;
        already_loaded = true;
        getProduct(String.valueOf(current_page));
    }


    /**
     * Requests goods and modules with page 1, then banners, the purchase notice and the floating
     * ads; each result is shown on its own when its message is handled.
     */
    private void initData() {

        getProduct(String.valueOf(current_page));
        getAdert();
        getPruchase();
        getCursor();
    }


    /**
     * Fetches the recent-purchase notice list and posts message 7 to start its rotating display.
     */
    private void getPruchase() {
        try {
            // Time is sent in whole seconds and is also part of the signed string.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string is the query-style text plus the time, hashed together with
            // tianhanKey; the agent id and time in it are the values sent as params.
            String new_token = "agent_id=" + CommonValues.iAgentId + time;

            new_token = AppUtils.md5(new_token + CommonValues.tianhanKey);


            // GET with no cache use; the response's "data" array becomes mobile_array.
            OkGo.<String>get(CommonValues.BASEURL + "/api/v5.index/notice")
                    .tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", new_token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                mobile_array = jsonObject.getJSONArray("data");
                                // Only a parsable response reaches here; a missing "data" key
                                // throws JSONException, and the notice never starts.
                                handler.sendEmptyMessage(7);
                            } catch (JSONException e) {
                                e.printStackTrace();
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
     * Fetches the floating corner ads (position 42) and posts message 2 when the server returns
     * code 1.
     */
    private void getCursor() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Keys appear in alphabetical order, then the time; the same values are sent as
            // params, and the hash also takes tianhanKey.
            String new_auction_token = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=42&user_id=" + CommonValues.iUID + time;

            new_auction_token = AppUtils.md5(new_auction_token + CommonValues.tianhanKey);


            // GET to the ad service; the same URL serves the banners with position 11.
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index")
                    .tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", new_auction_token)
                    .params("position", "42")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // Code 1 marks success; the whole body is then mapped into
                                // AdverModel.
                                if (jsonObject.getInt("code") == 1) {
                                    float_model = gson.fromJson(response.body(), AdverModel.class);
                                    handler.sendEmptyMessage(2);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 获取广告
    private void getAdert() {

        // Fetches the banner carousel (position 11) and posts INIT_AD so setAdScroll runs on the
        // handler thread.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Same signing pattern as getCursor, with position 11 in the signed string and the
            // params.
            String new_auction_token = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=11&user_id=" + CommonValues.iUID + time;

            new_auction_token = AppUtils.md5(new_auction_token + CommonValues.tianhanKey);

            // Unlike getCursor, this call to the same service uses POST.
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index")
                    .tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", "11")
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", new_auction_token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                System.out.println(response.body());
                                // On code 1 the entries are stored in ad_list before the message,
                                // so setAdScroll always sees them.
                                if (jsonObject.getInt("code") == 1) {
                                    AdverModel adverModel = gson.fromJson(response.body(), AdverModel.class);
                                    ad_list = adverModel.getData();
                                    handler.sendEmptyMessage(INIT_AD);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the home data; the handler uses is_refresh_time and already_loaded to
     * decide whether to rebuild modules, restart the countdown or only update the goods list.
     */
    private void getProduct(final String page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);

            // Signed with MD5.getMD5 and iKey, whereas the ad requests use AppUtils.md5 with
            // tianhanKey; the page number is part of the signed string.
            String newToken = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + page + "&uid=" + CommonValues.iUID + time + CommonValues.iKey);

            // The same six fields, token included, are packed into JSON for the extra Base64
            // "newToken" param.
            JSONObject innerObject = new JSONObject();

            innerObject.put("agent_id", CommonValues.iAgentId);
            innerObject.put("mobile", CommonValues.iMyPhoneNumber);
            innerObject.put("page", page);
            innerObject.put("uid", CommonValues.iUID);
            innerObject.put("time", time);
            innerObject.put("token", newToken);

            String newthreeToken = innerObject.toString();
            // Base64 of the JSON's bytes in the platform default charset.
            newthreeToken = Base64.encode(newthreeToken.getBytes());
            //访问请求
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE)
                    .tag(this)
                    .cacheKey("commdityList")//缓存用的key
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("uid", CommonValues.iUID)
                    .params("page", page)
                    .params("time", time)
                    .params("token", newToken)
                    .params("newToken", newthreeToken)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String back = response.body();
                            try {
                                JSONObject jsonObject = new JSONObject(back);
                                // Success here is the string "000000", not the number 1 used by
                                // the ad service; only then is product_data replaced and INIT_DATA
                                // posted.
                                if (jsonObject.getString("code").equals("000000")) {
                                    product_data = jsonObject.getJSONObject("data");
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    // Failure codes show the server message through
                                    // CommonValues.getActivity(), with no attached-fragment check.
                                    Toast.makeText(CommonValues.getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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

}
