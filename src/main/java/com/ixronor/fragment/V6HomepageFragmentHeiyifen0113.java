/*
 * A home-screen fragment that inflates its layout, requests a page of home data from the index
 * endpoint, and turns the returned category array into a tab strip bound to a ViewPager of child
 * pages. Network callbacks store their results in fields such as product_data, ad_list,
 * float_model, mobile_array and product_list, and some post message codes to a Handler, which
 * rebuilds views from those fields. Refresh resets current_page and load-more advances it, and
 * both then re-request the index data and the guess list. Every request is signed with an MD5
 * token built from its parameters in alphabetical order, the current Unix second and a key from
 * CommonValues.
 */
package com.ixronor.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5SearchHistoryActivity826;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CategoryListBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CategoryTabStrip;
import com.ixronor.ui.CornerTransform;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for slider item clicks (onClick(int)), pull-to-refresh and
 * load-more, view clicks (onClick(View)) and adapter item clicks. The two onClick overloads are
 * told apart only by their parameter type.
 */
public class V6HomepageFragmentHeiyifen0113 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {

    private MyGridView child;
    private LinearLayout v5_container;
    private View mother_view;
    private SharedPreferences sharedPreferences;
    private Gson gson;
    /**
     * INIT_AD and INIT_DATA are Handler message codes. Other messages use bare numbers: 2 from
     * getCursor, 6 from the countdown, 7 from getPruchase, and 8 and 9 from initMobile's timer.
     */
    private static final int INIT_AD = 100;
    private static final int INIT_DATA = 101;
    private RecyclerView product_listview;
    private RecyclerView hotsale_list;
    private AbSlidingPlayView v5_ad_playview;
    private Resources res;
    public V6LinearAdapter0113 linear_adapter;
    public LinearLayoutManager linear_manager;
    private GridLayoutManager grid_manager;
    private V6GridAdapter0113 grid_adapter;
    private View countdown, v5_func_area;
    public TextView countdown_hour, countdown_minute, countdown_second, countdown_title;
    private View goods_top;
    /**
     * Set to true only by the countdown task once left_second reaches zero, just before it
     * requests page 1 again.
     */
    private boolean is_refresh_time = false;
    private RefreshLayout refreshLayout;
    /**
     * A 1-based page index shared by getProduct and getLikeProduct. onRefresh resets it to 1, and
     * onLoadMore increments it before both requests, so the second pull-up asks for page 3.
     */
    private int current_page = 1;
    private V5GridAdapter list_adapter;
    private JSONArray hot;
    private LayoutInflater layoutinflater;
    private View part_hotsale;
    private int hotsale_list_index;
    /**
     * Filled by getAdert when the first returned entry has position_id 11. setAdScroll adds one
     * slider page per entry in list order, so onClick(int) can use the slider index directly as an
     * index into this list.
     */
    private List<AdverModel.Data> ad_list;
    private ScrollView container_scrollview;
    private String balance;
    private ImageButton cursor_to_top;
    private Button dialog_plat1, dialog_plat2, dialog_plat3;
    private Dialog search_dialog;
    private TextView dialog_content;
    /**
     * Set by getCursor on a code-1 response. Clicks on cursor_content0 and cursor_content1 read
     * its entries 0 and 1, so both need the response to hold at least that many entries.
     */
    private AdverModel float_model;
    private PopupWindow popup_filter;
    private ImageButton dialog_ad_cancel;
    private LinearLayout discount_mobile_container;
    private TextView discount_mobile;
    private ImageView discount_mobile_iv;
    private LinearLayout heiyifen_hor_list;
    private ViewPager heiyifen_vp;

    /**
     * Binds the discount views and starts one Timer with two repeating tasks on the same 7-second
     * period. The Timer runs its tasks on a background thread, which is why they only post message
     * codes to the Handler instead of touching views.
     */
    private void initMobile() {
        discount_mobile_container = mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = mother_view.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);
        Timer t = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                } catch (Exception e) {

                }
            }
        };
        TimerTask task2 = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                } catch (Exception e) {

                }
            }
        };
        // Message 8 is posted at once and then every 7 s, at 0, 7, 14 s and so on.
        t.schedule(task, 0, 7000);
        // Message 9 starts 2 s later on the same 7-second period, at 2, 9, 16 s, so it always
        // trails message 8 by 2 seconds.
        t.schedule(task2, 2000, 7000);
    }

    /**
     * 拿到秒差之后，操作倒计时时间
     */
    private void startCountDown() {
        // Each second the task posts message 6 so the Handler redraws the h/m/s labels, then
        // decrements left_second. When the value reaches 0 or below, the task sets
        // is_refresh_time, requests page 1 again and cancels itself. For example, starting at 2 it
        // runs twice and triggers the refresh on the second tick.
        try {
            Timer t = new Timer();
            TimerTask tk = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(6);
                    left_second--;
                    if (left_second <= 0) {
                        is_refresh_time = true;
                        getProduct("1");
                        cancel();
                    }
                }
            };
            t.schedule(tk, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Seconds remaining, read by Handler case 6 and decremented once per tick by startCountDown.
     */
    private int left_second;
    private int mobile_count = 0;
    private LinearLayout.LayoutParams lp2;
    /**
     * Holds the "data" array from the notice response in getPruchase.
     */
    private JSONArray mobile_array;

    /**
     * Opened in initView with the agent id as the preferences file name. initData reads from it,
     * so initView must run before initData, which onCreateView guarantees.
     */
    private SharedPreferences sp;

    private String date;

    /**
     * The Handler runs every message on the Looper of the thread that builds the fragment. That
     * lets the Timer tasks and network callbacks hand view updates over to that thread by sending
     * a message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_AD:
                    setAdScroll();
                    break;
                // Rebuilds the category pages from product_data["category"]. Both lists are
                // cleared first so that a repeated response does not duplicate pages.
                case INIT_DATA:
                    if (product_data != null) {
                        try {
                            JSONArray category = product_data.getJSONArray("category");
                            mCategoryCount.clear();
                            fragment_List.clear();
                            // A synthetic entry with id -1 and the good_choice label is always
                            // placed first. The tab list is therefore one longer than the category
                            // array: 3 categories give 4 tabs.
                            CategoryListBean.Data all = new CategoryListBean.Data();
                            all.setId(-1);
                            all.setName(res.getString(R.string.good_choice));
                            mCategoryCount.add(all);
                            for (int i = 0; i < category.length(); i++) {
                                CategoryListBean.Data data = new CategoryListBean.Data();
                                // Each category object must contain cat_id, name and itemtype. A
                                // missing key throws JSONException, which ends the rebuild at that
                                // point and leaves the pager's existing adapter in place.
                                data.setId(category.getJSONObject(i).getInt("cat_id"));
                                data.setName(category.getJSONObject(i).getString("name"));
                                data.setItemtype(category.getJSONObject(i).getInt("itemtype"));
                                mCategoryCount.add(data);
                            }
                            // Index 0 always gets the first-page fragment. Every later index gets
                            // a page built from the matching category bean, so page i and tab i
                            // describe the same entry.
                            for (int i = 0, len = mCategoryCount.size(); i < len; i++) {
                                if (i == 0) {
                                    fragment_List.add(new V6HeiyifenFirstPage0301());
                                } else {
                                    V6HeiyifenOtherPage0301 fg = new V6HeiyifenOtherPage0301(mCategoryCount.get(i));
                                    fragment_List.add(fg);
                                }
                            }
                            // The child fragment manager is used because these pages live inside
                            // this fragment, not directly in the activity.
                            fragment_adapter = new FragmentAdapter(getChildFragmentManager(), fragment_List);
                            heiyifen_vp.setAdapter(fragment_adapter);

                            CategoryTabStrip categoryTabStrip = new CategoryTabStrip(CommonValues.getActivity());
                            // The strip is bound to the same pager and the same category list,
                            // which keeps tab titles aligned with pages.
                            categoryTabStrip.setViewPager(heiyifen_vp, mCategoryCount);
                            heiyifen_hor_list.addView(categoryTabStrip);
                        } catch (Exception e) {
                            Log.e("msg", e.getMessage());
                        }
                    }
                    break;
                case 6:
                    // Splits left_second into hours, minutes and seconds with no zero padding. For
                    // example, 3725 shows 1, 2 and 5, because 3725/3600 = 1, 3725%3600 = 125,
                    // 125/60 = 2 and 125%60 = 5.
                    countdown_hour.setText(left_second / 3600 + "");
                    countdown_minute.setText((left_second % 3600) / 60 + "");
                    countdown_second.setText((left_second % 3600) % 60 + "");
                    break;
                case 7:

                    break;
                case 9:

            }
        }
    };

    private JSONObject product_data;
    private LinearLayoutManager horlayoutManager;
    /**
     * fragment_List and mCategoryCount are parallel lists: the element at each index in one
     * matches the element at the same index in the other.
     */
    private ArrayList<Fragment> fragment_List = new ArrayList<>();
    public FragmentAdapter fragment_adapter;
    private List<CategoryListBean.Data> mCategoryCount = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. initView sets mother_view lookups, res, gson and sp, initListener
        // needs mother_view, and initData reads sp, so the three must run in this order after
        // inflation.
        mother_view = inflater.inflate(R.layout.fragment_heiyifen_0109, container, false);
        initView();
        initListener();
        initData();

        return mother_view;
    }

    private void getIndex() {

    }

    private void initData() {
        // Builds a per-day preferences key. Calendar.MONTH is zero-based, so January 3 gives
        // "0:3clipdata".
        date = Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "clipdata";
        clipstrings = sp.getString(date, "");
        // The first index request, made with current_page at its initial value of 1.
        getProduct(String.valueOf(current_page));
    }

    private void initListener() {

        // Only the search and favorites views are wired here. The discount container gets its
        // listener in initMobile.
        mother_view.findViewById(R.id.mall_to_search).setOnClickListener(this);
        mother_view.findViewById(R.id.discountmall_favor_list).setOnClickListener(this);

    }
    private boolean already_loaded = false;

    private void initView() {
        gson = new Gson();
        res = getResources();
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        v5_func_area = mother_view.findViewById(R.id.v5_func_area);

        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        heiyifen_hor_list = (LinearLayout) mother_view.findViewById(R.id.heiyifen_hor_list);
        heiyifen_vp = (ViewPager) mother_view.findViewById(R.id.heiyifen_vp);
        // Chooses the color of the gap view from the theme number. Any value other than 0, 1 or 2
        // leaves the color that the layout inflated.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                mother_view.findViewById(R.id.gap).setBackgroundColor(getResources().getColor(R.color.theme_color_0));
                break;
            case 1:
                mother_view.findViewById(R.id.gap).setBackgroundColor(getResources().getColor(R.color.theme_color_1));
                break;
            case 2:
                mother_view.findViewById(R.id.gap).setBackgroundColor(getResources().getColor(R.color.theme_color_2));
                break;
        }
    }

    private static final int REQUEST_READ_PHONE_STATE = 109;
    String clipstrings = "";

    /**
     * Fills the slider with a fixed pair of image addresses in place of server data. Any views
     * already in the slider are removed first so pages do not pile up.
     */
    private void setAdScroll2() {
        String[] Ad_urls = new String[]{"http://cdn.example//uploads//agentad//20191118//7a5f2b663da0e16625a3f50f367cd226.jpg",
                "http://cdn.example//uploads//agentad//20191118//184bfaadc89b702abd60c3212389eefe.jpg"};
        CornerTransform transformation = new CornerTransform(getContext(), DensityUtil.dp2px(6));
        transformation.setExceptCorner(false, false, false, false);
        v5_ad_playview.removeAllViews();
        for (int i = 0; i < Ad_urls.length; i++) {
            ImageView adpic = new ImageView(getActivity());
            adpic.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
            adpic.setScaleType(ImageView.ScaleType.FIT_XY);
            // Images are loaded as static bitmaps with both memory and disk caching turned off, so
            // each call fetches them from the network again.
            Glide.with(CommonValues.getActivity()).load(Ad_urls[i]).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(adpic);
            v5_ad_playview.addView(adpic);
        }
        v5_ad_playview.startPlay();
    }

    /**
     * Rebuilds the slider from ad_list, one ImageView per entry in list order, and clears the
     * slider when the list is null or empty. Any exception, such as an entry with a null image
     * address, is swallowed, and the slider stays in whatever state it had reached.
     */
    private void setAdScroll() {

        try {
            if (ad_list != null && ad_list.size() > 0) {
                CornerTransform transformation = new CornerTransform(getContext(), DensityUtil.dp2px(6));
                transformation.setExceptCorner(false, false, false, false);
                v5_ad_playview.removeAllViews();
                for (int i = 0; i < ad_list.size(); i++) {
                    AdverModel.Data data = ad_list.get(i);
                    ImageView adpic = new ImageView(getActivity());
                    adpic.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
                    adpic.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The GIF check is a case-insensitive substring test for ".gif" anywhere in
                    // the address. Matches load animated, center-cropped and with a fallback
                    // drawable. All other images load as bitmaps with no memory or disk cache.
                    if (data.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(CommonValues.getActivity()).load(data.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(adpic);
                    } else {
                        Glide.with(CommonValues.getActivity()).load(data.getImg()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(adpic);
                    }
                    v5_ad_playview.addView(adpic);
                }
                v5_ad_playview.startPlay();
            } else {
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {

        }

    }


    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids not listed here do nothing.
        int i1 = view.getId();
        if (i1 == R.id.discountmall_favor_list) {
            startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));
        } else if (i1 == R.id.discount_mobile_container) {
            // The container's tag must be a JSONObject with itemid, itemtype, itempic and title.
            // If the tag is null, the first getString throws inside the try, and the click is
            // silently ignored.
            JSONObject mobile_item = (JSONObject) view.getTag();
            try {
                Intent it = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                it.putExtra("itemid", mobile_item.getString("itemid"));
                it.putExtra("item_type", mobile_item.getInt("itemtype"));
                it.putExtra("itempic", mobile_item.getString("itempic"));
                it.putExtra("title", mobile_item.getString("title"));
                startActivity(it);
            } catch (Exception e) {
            }
        } else if (i1 == R.id.cursor_to_top) {
            // Scrolls container_scrollview back to its top.
            container_scrollview.smoothScrollTo(0, 0);
        } else if (i1 == R.id.mall_to_search) {
            startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class));
        } else if (i1 == R.id.cursor_content0) {
            // Reads the first floating-cursor ad, so getCursor must already have filled
            // float_model.
            AdverModel.Data item = float_model.getData().get(0);
            try {
                String net_url = item.getUrl();
                // An address that starts with "http" (which also matches "https") opens in
                // BrowserActivity. Any other address is parsed as JSON of the form
                // {"android":{"class":...,"value":"<json text>"}}.
                if (net_url.startsWith(("http"))) {
                    Intent open_me = new Intent(getActivity(), BrowserActivity.class);
                    open_me.putExtra("url", net_url);
                    startActivity(open_me);
                } else {
                    JSONObject skip_data = new JSONObject(net_url).getJSONObject("android");
                    // An empty class name skips navigation. A missing "class" or "android" key
                    // throws, and the outer catch swallows the error.
                    if (skip_data.getString("class") != null && !skip_data.getString("class").equals("")) {
                        // The target activity is resolved by its fully qualified name through
                        // reflection. An unknown name throws ClassNotFoundException, which the
                        // outer catch swallows.
                        Intent new_intent = new Intent(getActivity(), Class.forName(skip_data.getString("class")));
                        try {
                            JSONObject put_data = new JSONObject(skip_data.getString("value"));
                            // Every key in "value" becomes a string extra. For example,
                            // {"itemid":"7"} gives the extra itemid="7". If "value" is an empty
                            // object, names() returns null and the loop throws; the inner catch
                            // logs it, and the activity still starts without extras.
                            JSONArray dataKey = new JSONObject(skip_data.getString("value")).names();
                            for (int i = 0; i < dataKey.length(); i++) {
                                new_intent.putExtra(dataKey.getString(i), put_data.getString(dataKey.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(new_intent);
                    }
                }
            } catch (Exception e) {
            }
        } else if (i1 == R.id.cursor_cancel0) {
            // Hides the first floating cursor for the life of this view; nothing here shows it
            // again.
            mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
        } else if (i1 == R.id.cursor_content1) {
            AdverModel.Data item = float_model.getData().get(1);
            try {
                String net_url = item.getUrl();
                if (net_url.startsWith(("http"))) {
                    Intent open_me = new Intent(getActivity(), BrowserActivity.class);
                    open_me.putExtra("url", net_url);
                    startActivity(open_me);
                } else {
                    JSONObject skip_data = new JSONObject(net_url).getJSONObject("android");
                    if (skip_data.getString("class") != null && !skip_data.getString("class").equals("")) {
                        Intent new_intent = new Intent(getActivity(), Class.forName(skip_data.getString("class")));
                        try {
                            JSONObject put_data = new JSONObject(skip_data.getString("value"));
                            JSONArray dataKey = new JSONObject(skip_data.getString("value")).names();
                            for (int i = 0; i < dataKey.length(); i++) {
                                new_intent.putExtra(dataKey.getString(i), put_data.getString(dataKey.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(new_intent);
                    }
                }
            } catch (Exception e) {
            }
        } else if (i1 == R.id.cursor_cancel1) {
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
        } else if (i1 == R.id.top_switch) {
            // Toggles the product list between the grid and linear layouts. Before the swap, the
            // same product_list is handed to the incoming adapter so both layouts show identical
            // data, and the layout manager is replaced together with the adapter.
            if (product_listview.getAdapter() instanceof V6GridAdapter0113) {
                linear_adapter.setList(product_list);
                product_listview.setAdapter(linear_adapter);
                product_listview.setLayoutManager(linear_manager);
            } else {
                grid_adapter.setList(product_list);
                product_listview.setAdapter(grid_adapter);
                product_listview.setLayoutManager(grid_manager);
            }
        }
    }

    /**
     * Changes the whole window's alpha. 1.0 is fully opaque and lower values make the window more
     * see-through, which dims the screen behind a popup. It needs the fragment to be attached,
     * because it calls getActivity().
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Always dismisses popup_filter, so it must be non-null. Only the first row makes
        // v5_container visible again.
        popup_filter.dismiss();
        if (position == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(int sum) {
        try {
            String url = ad_list.get(sum).getUrl();
            Log.e("url提示", "url=" + url);
            if (url.startsWith(("http"))) {
                Intent open_me = new Intent(getActivity(), BrowserActivity.class);
                open_me.putExtra("url", url);
                startActivity(open_me);
            } else {
                JSONObject skip_data = new JSONObject(url).getJSONObject("android");
                if (skip_data.getString("class") != null && !skip_data.getString("class").equals("")) {
                    Intent new_intent = new Intent(getActivity(), Class.forName(skip_data.getString("class")));
                    try {
                        JSONObject put_data = new JSONObject(skip_data.getString("value"));
                        JSONArray dataKey = new JSONObject(skip_data.getString("value")).names();
                        for (int i = 0; i < dataKey.length(); i++) {
                            new_intent.putExtra(dataKey.getString(i), put_data.getString(dataKey.getString(i)));
                        }
                    } catch (Exception e) {
                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                    }
                    startActivity(new_intent);
                }
            }
        } catch (Exception e) {
            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
        }

    }

    /**
     * Requests the ad list for position 42 and stores the parsed model in float_model when code is
     * 1. Any other code shows the server's msg, but only while the fragment is attached.
     */
    private void getCursor() {
        try {
            // One Unix-second value is used both in the token and as the time parameter, so the
            // two always agree.
            String time = Long.toString((System.currentTimeMillis() / 1000));
            // The signed string is the parameters in alphabetical order (agent_id, lat, lng,
            // mobile, position, user_id) joined with '&', followed directly by the time and the
            // key, with no separator.
            String localString = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + 42 + "&user_id="
                    + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("lat", CommonValues.lat)
                    .params("lng", CommonValues.lng)
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", localString)
                    .params("position", "42")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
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


    /**
     * Requests the act=guess list for current_page. Page 1 replaces product_list. Later pages are
     * appended to it with AppUtils.joinJSONArray, and the result goes to whichever adapter the
     * list view currently has.
     */
    private void getLikeProduct() {

        try {
            String time = Long.toString((System.currentTimeMillis() / 1000));
            // Unlike the ad requests, this token is signed with iKey and includes the hashed
            // device id and os=1, keeping the same alphabetical order as the query parameters.
            String token = MD5.getMD5("act=guess&agent_id=" + CommonValues.iAgentId + "&device_value=" + CommonValues.DEVICEID + "&os=1&page=" + current_page +
                    time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/tb").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act", "guess")
                    .params("page", current_page)
                    .params("device_value", CommonValues.DEVICEID)
                    .params("os", "1")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            try {
                                JSONObject jo = new JSONObject(result);
                                JSONArray data = jo.getJSONArray("data");
                                if (data != null) {
                                    // Set to visible first and then hidden again on page 1, so the
                                    // back-to-top button only stays visible after a later page has
                                    // loaded.
                                    cursor_to_top.setVisibility(View.VISIBLE);
                                    if (current_page == 1) {
                                        product_list = data;
                                        cursor_to_top.setVisibility(View.INVISIBLE);
                                    } else {
                                        product_list = AppUtils.joinJSONArray(product_list, data);
                                    }
                                    // Only the adapter that is attached is updated. top_switch
                                    // hands the other adapter the current list when it swaps, so
                                    // the two never drift apart.
                                    if (product_listview.getAdapter() instanceof V6GridAdapter0113) {
                                        grid_adapter.setList(product_list);
                                    } else {
                                        linear_adapter.setList(product_list);
                                    }
                                }
                            } catch (Exception e) {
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
     * The guess list built up page by page. Both adapters and top_switch share it.
     */
    private JSONArray product_list = new JSONArray();

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        current_page = 1;
        already_loaded = true;
        getProduct(String.valueOf(current_page));
        getLikeProduct();
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        refreshLayout.finishLoadMore();
        current_page++;
        already_loaded = true;
        getProduct(String.valueOf(current_page));
        getLikeProduct();
    }


    /**
     * Without READ_PHONE_STATE, this asks for the permission with code 109 and leaves DeviceId
     * empty for this call. With the permission, it uses the telephony device id and falls back to
     * ANDROID_ID when that is null. A null TelephonyManager also leaves the id empty.
     */
    private void getPhoneIMEI() {
        String DeviceId = "";
        final TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CommonValues.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            } else {
                if (tm.getDeviceId() != null) {
                    DeviceId = tm.getDeviceId();
                } else {
                    DeviceId = Settings.Secure.getString(getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            Log.d("deviceId--->", DeviceId);

        }
        saveDeviceId(DeviceId);
    }

    private void saveDeviceId(String DeviceId) {
        // Only the MD5 hash of the raw id is kept in CommonValues.DEVICEID. getLikeProduct sends
        // that hash as device_value and also signs it into its token.
        CommonValues.DEVICEID = MD5.md5(DeviceId);
        Log.d("deviceId--->", DeviceId);
    }

    /**
     * 获取本地存储的模块设置数据
     */
    private void getModuleSetting() {
        // Looks for a module entry whose mode_name equals this fragment's runtime class name. A
        // mode_extra containing "5" (such as "5" or "15") sets HAS_SHARE. Any other non-empty
        // value is parsed as an integer into TRADING_FRAME_TYPE, so "2" gives 2. A non-numeric
        // value throws, and the outer catch silently ends the loop.
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
            }
            String moduleConfig = sharedPreferences.getString("moduleConfig", "");
            if (!moduleConfig.equals("")) {
                // The JSON is stored under "moduleConfig" in the "contacts" preferences. The
                // preferences object is opened lazily on the first call and then reused.
                ModuleBeans mb = gson.fromJson(moduleConfig, ModuleBeans.class);
                for (ModuleBeans.Module item : mb.getData()) {
                    if (item.getMode_name().equals(getClass().getName())) {
                        if (item.getMode_extra() != null && !item.getMode_extra().equals("")) {
                            if (item.getMode_extra().contains("5"))
                                CommonValues.HAS_SHARE = true;
                            else {
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(item.getMode_extra());
                            }
                        }

                    }
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * 获取购销数据
     */
    private void getPruchase() {
        // Fetches the notice list, signed over agent_id alone, and stores its "data" array in
        // mobile_array before posting message 7. A response without that array is only printed.
        try {
            String time = Long.toString((System.currentTimeMillis() / 1000));
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v5.index/notice").tag(this)//
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                mobile_array = jsonObject.getJSONArray("data");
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
     * strTel is the ad position. It goes into both the signed string and the position parameter,
     * and the request is sent as a POST.
     */
    private void getAdert(String strTel) {
        try {
            String time = Long.toString((System.currentTimeMillis() / 1000));
            String localString = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + strTel + "&user_id="
                    + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)//
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", strTel)
                    .params("user_id", CommonValues.iUID)
                    .params("lat", CommonValues.lat)
                    .params("lng", CommonValues.lng)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", localString)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                System.out.println(response.body());
                                if (jsonObject.getInt("code") == 1) {
                                    AdverModel bean = gson.fromJson(response.body(), AdverModel.class);
                                    // Where the ads go is decided by the first entry's
                                    // position_id, not by the requested position. Only 11 updates
                                    // the slider, and an empty data list throws
                                    // IndexOutOfBoundsException, which the catch prints.
                                    if (bean.getData().get(0).getPosition_id() == 11) {
                                        ad_list = bean.getData();
                                        setAdScroll();
                                    } else if (bean.getData().get(0).getPosition_id() == 12) {

                                    }
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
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
     * 获取帐户\积分
     */
    private void getBalance() {
        // Stores the "balance" string from the response's data object in the balance field. A
        // response without data or balance leaves the field unchanged and only prints the error.
        try {
            String time = Long.toString((System.currentTimeMillis() / 1000));
            // Signs act, agent_id and uid in alphabetical order with tianhanKey, the same key that
            // the ad requests use.
            String token = MD5.getMD5("act=balance&agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID
                    + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/coupon/query").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("act", "balance")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            try {
                                JSONObject jo = new JSONObject(result);
                                JSONObject data = jo.getJSONObject("data");
                                balance = data.getString("balance");
                                Log.e("getBalance", balance);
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

    private void getProduct(String page) {
        // Used by initData, onRefresh, onLoadMore and the end of the countdown. Every successful
        // response, whatever the page, stores the data object and posts INIT_DATA, which rebuilds
        // the category tabs.
        try {
            String time = Long.toString((System.currentTimeMillis() / 1000));
            // For example, page "2" signs the string "act=home10&agent_id=<id>&page=2" followed by
            // the time and iKey.
            String token = MD5.getMD5("act=home10&agent_id=" + CommonValues.iAgentId  + "&page=" + page + time + CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL + "/api/v6/index").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("act", "home10")
                    .params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String result = response.body();
                            try {
                                JSONObject jo = new JSONObject(result);
                                // Success is a string comparison with "000000", so a numeric code
                                // of the same digits would count as a failure and show the
                                // server's msg as a toast.
                                if (jo.getString("code").equals("000000")) {
                                    product_data = jo.getJSONObject("data");
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    Toast.makeText(CommonValues.getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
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
