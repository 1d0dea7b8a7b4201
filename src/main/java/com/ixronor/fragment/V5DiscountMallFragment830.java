/*
 * Builds a discount mall screen from three signed HTTP requests and fills it in as the responses
 * arrive. onCreateView finds the views, wires the listeners and fires the product, banner and
 * floating ad requests. Each callback stores its parsed result in a field and posts a message code
 * to the shared handler, which then creates or updates views inside the scrollable container. The
 * product response drives most of the page: numbered module arrays become icon pagers or image
 * ads, and its goods object fills a paged product list that pull-to-refresh and load-more extend.
 * Timers post codes for a rotating purchase notice and a countdown, and clicks open browser or
 * in-app screens chosen from URL strings.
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

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.SelfrunShopCategoryActivity1008;
import com.ixronor.activity.SelfrunningCateActivity92;
import com.ixronor.activity.V5CatergoryActivity218;
import com.ixronor.activity.V5SearchHistoryActivity;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorizantalPagerAdapter;
import com.ixronor.adapter.V5ListAdapter94;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.Base64;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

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
 * Implements four listener interfaces, so the fragment itself receives banner clicks through
 * onClick(int), refresh and load-more gestures, view clicks and list item clicks. View clicks are
 * told apart by id in onClick(View).
 */
public class V5DiscountMallFragment830 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener
        ,OnRefreshLoadMoreListener,View.OnClickListener, AdapterView.OnItemClickListener {

    private Gson gson;
    /**
     * Next product page to request. It starts at 1, is reset to 1 by onRefresh and is incremented
     * by onLoadMore before that request is sent, so it counts pages requested, not pages received.
     */
    private int current_page=1;
    private View mother_view;
    private LayoutInflater layoutinflater;
    private RefreshLayout refreshLayout;
    private AbSlidingPlayView v5_ad_playview;

    /**
     * Message codes for the handler; the other codes it handles (2, 6, 7, 8 and 9) are plain
     * literals.
     */
    private static final int INIT_AD = 100;     //刷新header图片
    private static final int INIT_DATA = 101;     //刷新花花类目
    /**
     * Purchase records from the notice request. Handler case 8 reads them in order, using
     * mobile_count as its cursor.
     */
    private JSONArray mobile_array;
    private MyListView product_listview;
    private TextView discount_mobile;
    private Resources res;
    /**
     * Data object from the latest product response, read by the INIT_DATA case; each new response
     * replaces it.
     */
    private JSONObject product_data;

    /**
     * Set true by the countdown task when it reaches zero, so the next INIT_DATA pass only rereads
     * countdown modules instead of adding views. That pass clears it again.
     */
    private boolean is_refresh_time = false;

    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String, Object>>();

    /**
     * Once true, INIT_DATA skips building module views, so refresh and load-more only touch the
     * goods list. Only onRefresh and onLoadMore set it; the first load leaves it false so the
     * modules get built.
     */
    private boolean already_loaded = false;
    /**
     * Top banner entries from the banner request. setAdScroll builds one slide per entry, and
     * onClick(int) reads the URL by slide position.
     */
    private List<AdverModel.Data> ad_list;
    private PopupWindow popup_filter;
    private ScrollView container_scrollview;
    /**
     * Container that the handler appends module views, the notice strip, the title bar, the
     * product list and the footer to; child order follows the order of those addView calls.
     */
    private LinearLayout v5_container;
    private LinearLayout discount_mobile_container;
    /**
     * Scroll-to-top button. It is hidden while page 1 is shown and made visible once later pages
     * are appended.
     */
    private ImageButton cursor_to_top;

    private V5ListAdapter94 list_adapter;
    /**
     * Backing list for list_adapter. Each page is appended to it, and it is cleared when a
     * response reports current page "1". It is also set as the list view tag so item clicks can
     * read it.
     */
    private List<CommdityBean.GoodData> product_list = new ArrayList<CommdityBean.GoodData>();
    /**
     * Index of the next purchase record to show. It only grows, so once it reaches the array
     * length the notice text stops changing.
     */
    private int mobile_count = 0;

    /**
     * Floating ad response. Handler case 2 shows up to two of its entries, and onClick reads
     * entries 0 and 1 when they are tapped.
     */
    private AdverModel float_model;
    private ImageView discount_mobile_iv;
    private Timer mobile_timer;

    /**
     * Remaining countdown seconds. A type 7 module sets it, and the timer in startCountDown
     * decrements it once a second.
     */
    private int left_second;  //秒杀的时间

    /**
     * Built with the no-argument constructor, so it is tied to the thread that constructs the
     * fragment. Timer tasks and network callbacks post codes here so that all view work runs on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6: {    //跟新倒计时
                    // Splits the seconds into parts: 3725 gives 3725/3600 = 1 hour, then 3725%3600
                    // = 125, so 125/60 = 2 minutes and 125%60 = 5 seconds. The values are not zero
                    // padded.
                    countdown_hour.setText(left_second / 3600 + "");
                    countdown_minute.setText(left_second % 3600 / 60 + "");
                    countdown_second.setText(left_second % 3600 % 60 + "");
                }
                break;
                case 7:{
                    // Posted once the purchase notice array has arrived; it finds the notice views
                    // and starts their timer.
                    initMobile();
                }break;
                case 8:{    //更改手机号通知
                    try {
                        // Shows one record per tick, then leaves the last text in place. An index
                        // past the end, a null array or a missing key is swallowed by the catch
                        // below.
                        if (mobile_count < mobile_array.length()) {
                            discount_mobile.setText(mobile_array.getJSONObject(mobile_count).getString("mobile") + "\n" + res.getString(R.string.purchased) + mobile_array.getJSONObject(mobile_count).getString("title"));
                            // The product picture loads into the strip's image, with the default
                            // picture shown if the load fails.
                            Glide.with(CommonValues.getActivity())
                                    .load(mobile_array.getJSONObject(mobile_count).getString("itempic"))
                                    .error(R.drawable.commdity_default)
                                    .into(discount_mobile_iv);
                            // The record is stored as the container tag so onClick can open its
                            // product detail.
                            discount_mobile_container.setTag(mobile_array.getJSONObject(mobile_count));
                            mobile_count++;
                        }
                    } catch (Exception e) {
                    }
                    // Runs even when the record failed, so the strip becomes visible on the first
                    // tick either way.
                    discount_mobile_container.setVisibility(View.VISIBLE);
                }break;
                case 9:{

                }break;
                // Builds or updates the page from product_data; runs once for each successful
                // product response.
                case INIT_DATA: {
                    if (product_data != null) {
                        int product_data_length = 0;
                        // Counts the keys of the data object. The loops below read keys "0" up to
                        // count minus 2 by name, treating the object as numbered module arrays
                        // plus one more key, the goods object read after them. For example, keys
                        // "0", "1", "2" and "goods" give 4, so modules 0 to 2 are read.
                        Iterator<String> iterator = product_data.keys();
                        while (iterator.hasNext()) {
                            iterator.next();
                            product_data_length++;
                        }
                        // Refresh pass triggered when the countdown ends: only type 7 modules are
                        // looked at, to restart the countdown from the new left_second.
                        if (is_refresh_time) {
                            is_refresh_time = false;
                            for (int i = 0; i < product_data_length - 1; i++) {
                                try {
                                    JSONArray 解析出来的模块 = product_data.getJSONArray(i + "");
                                    // Each module is an array whose first element carries the
                                    // type; fields read later for the countdown and the category
                                    // ad also come from that first element.
                                    int type = 解析出来的模块.getJSONObject(0).getInt("type");
                                    switch (type) {
                                        case 7:
                                            //秒杀模块
                                            left_second = 解析出来的模块.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                            // Starts a new one-second timer each time a countdown
                                            // module is read.
                                            startCountDown();
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                    System.out.println("错误=" + e.getMessage());
                                }
                            }
                        } else {
                            // Builds module views only while already_loaded is false, so refresh
                            // and load-more responses do not add them a second time.
                            if (!already_loaded) {
                                for (int i = 0; i < product_data_length - 1; i++) {
                                    try {
                                        JSONArray 解析出来的模块 = product_data.getJSONArray(i + "");
                                        int type = 解析出来的模块.getJSONObject(0).getInt("type");
                                        switch (type) {
                                            case 3: {
                                                //首页4图标
                                                ViewPager viewpager_contains_momy_view = new ViewPager(CommonValues.getActivity());
                                                ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 80));
                                                viewpager_contains_momy_view.setLayoutParams(params2);
                                                ArrayList<HashMap<String, Object>> four_icon_arraylist = new ArrayList<HashMap<String, Object>>();
                                                for (int k = 0; k < 解析出来的模块.length(); k++) {
                                                    HashMap<String, Object> item_content = new HashMap<String, Object>();
                                                    item_content.put("pic", 解析出来的模块.getJSONObject(k).getString("icon"));
                                                    item_content.put("name", 解析出来的模块.getJSONObject(k).getString("name"));
                                                    item_content.put("url", 解析出来的模块.getJSONObject(k).getString("url"));
                                                    four_icon_arraylist.add(item_content);
                                                }
                                                //需要几个page,每页4个
                                                int how_much_page = (four_icon_arraylist.size() + 3) / 4;
                                                ArrayList<GridView> to_handler_adapter = new ArrayList<GridView>();
                                                for (int k1 = 0; k1 < how_much_page; k1++) {
                                                    //生成GridView
                                                    final MyGridView gview = new MyGridView(CommonValues.getActivity());
                                                    // A transparent selector, so pressed icons show no
                                                    // highlight.
                                                    gview.setSelector(new ColorDrawable(0));
                                                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    gview.setLayoutParams(params3);

                                                    gview.setNumColumns(4);
                                                    gview.setTag(解析出来的模块);
                                                    // The page index serves as the view id, so grids
                                                    // from different type 3 modules share ids 0, 1 and
                                                    // so on.
                                                    gview.setId(k1);

                                                    gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                                            // Reads the tag as this page's list of maps, which
                                                            // is why the tag is replaced by the page list
                                                            // further down. position indexes this page only, not
                                                            // the whole module.
                                                            ArrayList<HashMap<String, Object>> listview_resource = (ArrayList<HashMap<String, Object>>) parent.getTag();
                                                            String getUrl = (String) listview_resource.get(position).get("url");
                                                            // Two fixed paths open their own category screens.
                                                            // Any other URL opens the generic category screen,
                                                            // passing the title and setting the filter, quick
                                                            // rank and horizontal flags.
                                                            if (getUrl.equals("/mall/direct_sell")) {
                                                                Intent otherIntent = new Intent(CommonValues.getActivity(), SelfrunningCateActivity92.class);
                                                                startActivity(otherIntent);
                                                            }else if (getUrl.equals("/mall/local")) {
                                                                Intent otherIntent = new Intent(CommonValues.getActivity(), SelfrunShopCategoryActivity1008.class);
                                                                startActivity(otherIntent);
                                                            } else {
                                                                Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                                intent.putExtra("url", (String) listview_resource.get(position).get("url"));
                                                                intent.putExtra("title", (String) listview_resource.get(position).get("name"));
                                                                intent.putExtra("is_need_filter", true);
                                                                intent.putExtra("is_need_quick_rank", true);
                                                                intent.putExtra("is_horizatal", true);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    });
                                                    //处理好初始数据
                                                    ArrayList<HashMap<String, Object>> createArrayList4Adapter = new ArrayList<HashMap<String, Object>>();
                                                    // Copies at most four icons for page k1, indices
                                                    // k1*4 to k1*4+3, and stops at the end of the list.
                                                    for (int k12 = 0; k12 < 4; k12++) {
                                                        if (k1 * 4 + k12 < four_icon_arraylist.size())
                                                            createArrayList4Adapter.add(four_icon_arraylist.get(k1 * 4 + k12));
                                                    }
                                                    //生成适配器
                                                    HomepageModuleAdapter homepage_module_adpater = new HomepageModuleAdapter(getActivity(), createArrayList4Adapter);
                                                    //适配器加上数据
                                                    gview.setAdapter(homepage_module_adpater);
                                                    // Overwrites the module array tag set earlier with
                                                    // this page's maps, which is the type the click
                                                    // listener casts to.
                                                    gview.setTag(createArrayList4Adapter);
                                                    //适配器加入盛装的容器
                                                    to_handler_adapter.add(gview);
                                                }
                                                viewpager_contains_momy_view.setAdapter(new HorizantalPagerAdapter(to_handler_adapter));
                                                v5_container.addView(viewpager_contains_momy_view);
                                            }
                                            break;
                                            case 11:
                                                //类目广告
                                                ImageView iv = new ImageView(CommonValues.getActivity());
                                                // Height is a third of the screen width times four,
                                                // with the integer division done first: 1080 gives
                                                // 360*4 = 1440, and 1000 gives 333*4 = 1332.
                                                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Integer.valueOf(CommonValues.iWidthPixels / 3 * 4));
                                                iv.setLayoutParams(params5);
                                                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                                String product_type_ad_url = 解析出来的模块.getJSONObject(0).getString("icon");
                                                iv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // The module URL is kept in the view tag. A view
                                                            // with no tag yields the string "null", which fails
                                                            // JSON parsing and is logged.
                                                            String url = String.valueOf(view.getTag());
                                                            Log.e("url提示", "url=" + url);
                                                            // URLs starting with http open in the in-app
                                                            // browser. Any other string must be JSON with an
                                                            // "android" object whose "class" field names an
                                                            // activity to start.
                                                            if (url.startsWith("http")) {
                                                                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                                                intent.putExtra("url", url);
                                                                startActivity(intent);
                                                            } else {
                                                                JSONObject 解析出来2 = new JSONObject(url);
                                                                JSONObject data = 解析出来2.getJSONObject("android");
                                                                if (data.getString("class") != null && !data.getString("class").equals("")) {
                                                                    Intent intent = new Intent(getActivity(), Class.forName(data.getString("class")));
                                                                    try {
                                                                        // "value" is itself a JSON string, and each of its
                                                                        // keys becomes a string extra: a value of {"id":"5"}
                                                                        // adds the extra id = "5". A bad value is logged and
                                                                        // the activity still starts, without extras.
                                                                        JSONObject json_value = new JSONObject(data.getString("value"));
                                                                        JSONArray json_key = new JSONObject(data.getString("value")).names();
                                                                        for (int i = 0; i < json_key.length(); i++) {
                                                                            intent.putExtra(json_key.getString(i), json_value.getString(json_key.getString(i)));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                                    }
                                                                    startActivity(intent);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                        }
                                                    }
                                                });

                                                v5_container.addView(iv);
                                                // Glide is bound to this fragment so the load
                                                // follows its lifecycle. The default picture shows
                                                // while loading and on failure.
                                                Glide.with(V5DiscountMallFragment830.this)
                                                        .load(product_type_ad_url)
                                                        .error(R.drawable.commdity_default)
                                                        .placeholder(R.drawable.commdity_default)
                                                        .into(iv);
                                                // The tag is set after the view is attached, but
                                                // clicks read it only at click time, so this order
                                                // does not matter.
                                                iv.setTag(解析出来的模块.getJSONObject(0).getString("url"));

                                                break;
                                        }
                                    } catch (Exception e) {
                                        // A module that fails is printed and skipped; later
                                        // modules are still built.
                                        System.out.println("错误=" + e.getMessage());
                                    }
                                }
                            }
                            try {
                                // After the module views comes the goods object, a product page
                                // with current_page and last_page fields.
                                JSONObject 解析出来的底部商品数据 = product_data.getJSONObject("goods");
                                if (解析出来的底部商品数据 != null) {
                                    // A non-null list view means the goods section is already
                                    // built, so this response only updates the list.
                                    if (product_listview != null) {     //之前说明已经来过了
                                        CommdityBean.Data.Gooddetail stateObjectData2 = gson.fromJson(解析出来的底部商品数据.toString(), CommdityBean.Data.Gooddetail.class);
                                        cursor_to_top.setVisibility(View.VISIBLE);
                                        // current_page arrives as a string. Page "1" replaces the
                                        // list and hides the scroll-to-top button; later pages
                                        // append and keep the button visible.
                                        if (解析出来的底部商品数据.getString("current_page").equals("1")) {
                                            product_list.clear();
                                            cursor_to_top.setVisibility(View.INVISIBLE);
                                        }
                                        product_list.addAll(stateObjectData2.getData());
                                        list_adapter.setList(product_list);
                                        product_listview.setTag(product_list);
                                        // Shows the end-of-list footer only when the page just
                                        // received is the last one, compared as strings, for
                                        // example "3" and "3".
                                        if (解析出来的底部商品数据.getString("current_page").equals(解析出来的底部商品数据.getString("last_page"))) {
                                            v5_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                                        } else {
                                            v5_container.findViewById(R.id.goods_bottom).setVisibility(View.GONE);
                                        }
                                    } else { //第一次来这里的
                                        //初始化底下的条条
                                        discount_mobile_container = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_purchase_record, null);
                                        v5_container.addView(discount_mobile_container);
                                        // addView gives the inflated strip default layout params,
                                        // since it was inflated without a parent. These are copied
                                        // so that only the 15dp side margins change.
                                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(discount_mobile_container.getLayoutParams());
                                        layoutParams1.setMargins(DensityUtil.dp2px(15),0,DensityUtil.dp2px(15),0);
                                        discount_mobile_container.setLayoutParams(layoutParams1);
                                        // Requests the purchase records. Their arrival posts code
                                        // 7, which starts the notice ticker on this strip, so the
                                        // strip must exist before this call.
                                        getPruchase();


                                        RelativeLayout title_layout = new RelativeLayout(CommonValues.getActivity());
                                        RelativeLayout.LayoutParams relative_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 48));
                                        title_layout.setLayoutParams(relative_params);
                                        title_layout.setBackgroundColor(getResources().getColor(R.color.list_bg));

                                        //分割条
                                        ImageView title = new ImageView(CommonValues.getActivity());
                                        title.setScaleType(ImageView.ScaleType.FIT_XY);
                                        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(DimensionConvert.dip2px(CommonValues.getActivity(), 80), DimensionConvert.dip2px(CommonValues.getActivity(), 18));
                                        title_params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        title.setLayoutParams(title_params);
                                        title.setBackgroundResource(R.drawable.title_foryou);
                                        title_layout.addView(title);
                                        v5_container.addView(title_layout);

                                        //底部商品条
                                        CommdityBean.Data.Gooddetail stateObjectData2 = gson.fromJson(解析出来的底部商品数据.toString(), CommdityBean.Data.Gooddetail.class);
                                        product_listview = new MyListView(CommonValues.getActivity());
                                        ActionBar.LayoutParams boottom_listview_params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                                        product_listview.setLayoutParams(boottom_listview_params);
                                        product_listview.setDividerHeight(0);
                                        v5_container.addView(product_listview);

                                        // Footer view holding goods_bottom, which the update
                                        // branch shows only on the last page.
                                        View view = layoutinflater.inflate(R.layout.part_goods_bottom, null);
                                        v5_container.addView(view);

                                        if (stateObjectData2.getCurrentPage() == 1)
                                            product_list.clear();
                                        product_list.addAll(stateObjectData2.getData());
                                        // The adapter holds product_list; the update branch hands
                                        // the list back through setList after each page.
                                        list_adapter = new V5ListAdapter94(CommonValues.getActivity(), product_list);
                                        product_listview.setAdapter(list_adapter);
                                        product_listview.setTag(product_list);
                                        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                try {
                                                    // Reads the product list from the list view tag and
                                                    // passes the chosen product's id, type, fees,
                                                    // picture, title, sales and good id to the detail
                                                    // screen.
                                                    List<CommdityBean.GoodData> getBeans = (List<CommdityBean.GoodData>) parent.getTag();
                                                    CommdityBean.GoodData commdityBean = getBeans.get(position);
                                                    Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                    intent.putExtra("itemid", commdityBean.getItemid());
                                                    intent.putExtra("item_type", commdityBean.getItem_type());
                                                    intent.putExtra("itemfee", commdityBean.getItemfee());
                                                    intent.putExtra("itemfee2", commdityBean.getItemfee2());
                                                    intent.putExtra("itemfee3", commdityBean.getItemfee3());
                                                    intent.putExtra("itempic", commdityBean.getItempic());
                                                    intent.putExtra("title", commdityBean.getTitle());
                                                    intent.putExtra("itemmsell", commdityBean.getItemmsell());
                                                    intent.putExtra("good_id", commdityBean.getId());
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
                break;
                // Posted by getAdert once ad_list is set.
                case INIT_AD:{      //设置顶部广告
                    setAdScroll();
                }break;
                case 2:{    //广告浮层
                    try {
                        // Shows up to two floating ads. For each index x, the float_cursor,
                        // cursor_content and cursor_cancel views with x appended are looked up by
                        // name through getIdentifier. If only one entry exists, get(1) throws, and
                        // the catch ends the loop after the first ad is shown.
                        if (float_model != null && float_model.getData().size() != 0) {
                            List<AdverModel.Data> ad_list = float_model.getData();
                            for (int x = 0; x < 2; x++) {
                                AdverModel.Data ad = ad_list.get(x);
                                // A null entry leaves its frame in whatever state the layout gave
                                // it.
                                if (ad != null) {
                                    mother_view.findViewById(res.getIdentifier("float_cursor" + x, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                                    ImageView content = (ImageView)mother_view.findViewById(res.getIdentifier("cursor_content" + x, "id", getActivity().getPackageName()));
                                    content.setOnClickListener(V5DiscountMallFragment830.this);
                                    Glide.with(getActivity())
                                            .load(ad.getImg())
                                            .centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.commdity_default)
                                            .into(content);
                                    // The close button gets a listener only when the ad allows
                                    // closing, shown by the value 1.
                                    if (ad.getCanclose() == 1){
                                        Button cancel = (Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + x, "id", getActivity().getPackageName()));
                                        cancel.setOnClickListener(V5DiscountMallFragment830.this);
                                    }
                                }
                            }

                        }
                    }catch (Exception e){

                    }
                }break;
            }
        };
    };

    private void initMobile() {
        // Relies on discount_mobile_container, which the first goods pass creates before
        // requesting the records.
        discount_mobile = (TextView) discount_mobile_container.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView)discount_mobile_container.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);
        // TimerTasks run on the timer's own thread, so they only post message codes for the
        // handler to act on.
        TimerTask task1 = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                }catch (Exception e){

                }
            }
        };
        TimerTask task2 = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                }catch (Exception e){

                }
            }
        };
        Timer timer = new Timer();
        mobile_timer = timer;
        // task1 fires at 0, 7 and 14 seconds, and task2 at 2, 9 and 16 seconds. Both share one
        // Timer, kept in mobile_timer so that onDestroy can cancel it.
        timer.schedule(task1, 0, 7 * 1000); // 7s
        timer.schedule(task2, 2000, 7 * 1000); // 7s

    }

    private void startCountDown() {
        // Each call uses its own Timer, which is not kept in a field, so onDestroy does not cancel
        // it.
        Timer atimer = new Timer();
        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The display message is posted before the decrement. When the decrement
                    // reaches exactly 0, the task marks a refresh pass, requests page 1 and
                    // cancels itself.
                    handler.sendEmptyMessage(6);
                    left_second -= 1;
                    if (left_second == 0) {
                        is_refresh_time = true;
                        getProduct("1");
                        cancel();
                    }
                }
            };
            atimer.schedule(task, 0, 1000); // 1s
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdScroll() {
        try {
            // With no banner entries the slide view is emptied. Otherwise each entry becomes a
            // full-size slide and playback starts once all slides are added.
            if (ad_list == null || ad_list.size() <= 0) {
                v5_ad_playview.removeAllViews();
            } else {
                for (int i = 0; i < ad_list.size(); i++) {
                    AdverModel.Data ad_model = ad_list.get(i);
                    ImageView to_handler_re = new ImageView(getActivity());
                    to_handler_re.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Entries whose image URL contains ".gif", in any letter case, are loaded as
                    // animated GIFs.
                    if (ad_model.getImg().toLowerCase().contains(".gif")){
                        Glide.with(CommonValues.getActivity())
                                .load(ad_model.getImg())
                                .asGif()
                                .centerCrop()
                                .error(R.drawable.commdity_default)
                                .into(to_handler_re);
                    }else {
                        Glide.with(CommonValues.getActivity())
                                .load(ad_model.getImg())
                                .centerCrop()
                                .error(R.drawable.commdity_default)
                                .into(to_handler_re);
                    }
                    v5_ad_playview.addView(to_handler_re);
                }
                v5_ad_playview.startPlay();
            }
        } catch (Exception e) {
        }
    }

    /** 请求广告 */
    private void getCursor() {
        try {
            // Unix time in seconds, sent as the time parameter and also folded into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is an MD5 of the query fields in alphabetical order for position 42,
            // followed directly by the time and a shared key. The same fields are also sent as
            // plain parameters.
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + "42" + "&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.ADVERTISEURL+"/api/agentad/index").tag(this)
                    .cacheKey("adList").cacheMode(CacheMode.NO_CACHE)

                    .params("agent_id", CommonValues.iAgentId, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("user_id", CommonValues.iUID, new boolean[0])
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
                    .params("token", token, new boolean[0])
                    .params("position", "42", new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try{
                                JSONObject object = new JSONObject(response.body());
                                // A code of 1 means success for this endpoint. Otherwise the msg
                                // field is shown as a toast, but only while the fragment is
                                // attached.
                                if (object.getInt("code") == 1) {
                                    // Stored before code 2 is posted, because both the handler and
                                    // onClick read it.
                                    float_model = gson.fromJson(response.body(), AdverModel.class);
                                    handler.sendEmptyMessage(2);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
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

    private void initData() {
        // The three requests run independently, and their callbacks may arrive in any order, since
        // each one fills only its own field and posts its own code.
        getProduct(String.valueOf(current_page));
        getAdert();
        getCursor();
    }
    /**
     * 成交列表
     * */
    private void getPruchase() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // This token covers only agent_id, followed by the time and the key.
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.BASEURL+"/api/v5.index/notice").tag(this)
                    .cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("token", token, new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            JSONObject object = null;
                            try {
                                object = new JSONObject(response.body());
                                // Stores the notice array and posts 7 so initMobile starts the
                                // ticker. A response without a data array is only logged.
                                mobile_array = object.getJSONArray("data");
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 广告位
     * */
    private void getAdert() {

        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Same token form as getCursor, but for position 11, which feeds the top banner. This
            // request is sent as a POST.
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + "11" + "&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL+"/api/agentad/index").tag(this)
                    .cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
                    .params("position","11" )
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try{
                                JSONObject object = new JSONObject(response.body());
                                System.out.println(response.body());
                                if (object.getInt("code") == 1) {
                                    AdverModel admodel = gson.fromJson(response.body(), AdverModel.class);
                                    // ad_list is set before INIT_AD is posted, so setAdScroll sees
                                    // the new entries.
                                    ad_list = admodel.getData();
                                    handler.sendEmptyMessage(INIT_AD);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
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
     * Requests one page of modules and goods; pageID is a decimal page number such as "1".
     */
    private void getProduct(String pageID) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // This token uses iKey over agent_id, mobile and page, followed by the time, whereas
            // the ad requests use a different key.
            String md5_1 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + pageID + time + CommonValues.iKey);
            JSONObject json_1 = new JSONObject();
            json_1.put("agent_id", CommonValues.iAgentId);
            json_1.put("mobile", CommonValues.iMyPhoneNumber);
            json_1.put("page", pageID);
            json_1.put("time", time);
            json_1.put("token", md5_1);
            // The same fields plus the token are also sent Base64-encoded as a JSON object in
            // newToken.
            String json_list_final = Base64.encode(json_1.toString().getBytes());
            OkGo.<String>get(CommonValues.BASEURL+CommonValues.V5_PAGE).tag(this)
                    .cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)

                    .params("agent_id", CommonValues.iAgentId, new boolean[0])
                    .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
                    .params("page", pageID, new boolean[0])
                    .params("time", time, new boolean[0])
                    .params("token", md5_1, new boolean[0])
                    .params("newToken",json_list_final,new boolean[0])
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            JSONObject kk = null;
                            String back = response.body();
                            try {
                                kk = new JSONObject(back);
                                String code = kk.getString("code");
                                // This endpoint reports success as the string "000000". Only then
                                // is the data object stored and INIT_DATA posted; otherwise msg is
                                // shown as a toast.
                                if (code.equals("000000")) {
                                    product_data = kk.getJSONObject("data");
                                    handler.sendEmptyMessage(INIT_DATA);
                                }else{
                                    Toast.makeText(CommonValues.getActivity(), kk.getString("msg"), Toast.LENGTH_SHORT).show();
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

    private void initListener() {
        // Banner slides report clicks to onClick(int), and the scroll-to-top button reports to
        // onClick(View).
        v5_ad_playview.setOnItemClickListener(this);
        cursor_to_top.setOnClickListener(this);
    }

    public TextView countdown_hour, countdown_minute, countdown_second;
    public TextView countdown_title;


    /**
     * Resolves the views from the inflated layout and creates gson and res, which the later steps
     * and handler cases use.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        container_scrollview = (ScrollView) mother_view.findViewById(R.id.container_scrollview);
        refreshLayout = (RefreshLayout) mother_view.findViewById(R.id.refreshLayout);
        // Both the refresh and the load-more gestures come back to this fragment.
        refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener)this);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.v5_ad_playview);
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        v5_container = (LinearLayout) mother_view.findViewById(R.id.v5_container);
        cursor_to_top = (ImageButton) mother_view.findViewById(R.id.cursor_to_top);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Views must be found before listeners are set and before initData, because the callbacks
        // post to the handler, which uses these fields.
        mother_view = inflater.inflate(R.layout.fragment_v5_discountmall_218, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onDestroy() {
        // Stops the purchase notice timer, so no further codes 8 or 9 are scheduled after
        // destruction.
        if (mobile_timer != null) {
            mobile_timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; ids not listed here do nothing.
        switch (v.getId()){
            case R.id.discountmall_favor_list:
                startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));
                break;
            case R.id.discount_mobile_container:{
                // The tag is the record set by handler case 8. If it is absent, the lookups fail
                // inside the try and the click does nothing.
                JSONObject item_message = (JSONObject)v.getTag();
                try{
                    //跳转到商品详细页面
                    Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                    intent.putExtra("itemid", item_message.getString("itemid"));
                    intent.putExtra("item_type", item_message.getInt("itemtype"));
                    intent.putExtra("itempic", item_message.getString("itempic"));
                    intent.putExtra("title", item_message.getString("title"));
                    startActivity(intent);
                }catch (Exception e){
                }
            }break;
            case R.id.cursor_to_top:{
                // Smoothly scrolls the outer scroll view back to its top.
                container_scrollview.smoothScrollTo(0,0);
            }break;
            case R.id.mall_to_search:
                startActivity(new Intent(CommonValues.getActivity(),V5SearchHistoryActivity.class));
                break;
            case R.id.cursor_content0:{     //浮层点击
                AdverModel.Data ad = float_model.getData().get(0);
                try{
                    // Same routing as the category ad and the banner: http URLs open the browser,
                    // and any other string is parsed as JSON naming an activity class and its
                    // string extras.
                    String url = ad.getUrl();
                    if (url.startsWith("http")){
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }else{
                        JSONObject 解析出来2 = new JSONObject(url);
                        JSONObject data = 解析出来2.getJSONObject("android");
                        if (data.getString("class") != null && !data.getString("class").equals("")){
                            Intent intent = new Intent(getActivity(), Class.forName(data.getString("class")));
                            try {
                                JSONObject json_value = new JSONObject(data.getString("value"));
                                JSONArray json_key = new JSONObject(data.getString("value")).names();
                                for (int i = 0; i < json_key.length(); i++) {
                                    intent.putExtra(json_key.getString(i), json_value.getString(json_key.getString(i)));
                                }
                            } catch (Exception e) {
                                Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                            }
                            startActivity(intent);
                        }
                    }
                }catch (Exception e){
                }
            }break;
            case R.id.cursor_cancel0:{ //浮层关闭
                // Hides the whole first floating ad frame; only a later code 2 message makes it
                // visible again.
                mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
            }break;
            case R.id.cursor_content1:{
                // Second floating ad, routed the same way as the first.
                AdverModel.Data ad = float_model.getData().get(1);
                try{
                    String url = ad.getUrl();
                    if (url.startsWith("http")){
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }else{
                        JSONObject 解析出来2 = new JSONObject(url);
                        JSONObject data = 解析出来2.getJSONObject("android");
                        if (data.getString("class") != null && !data.getString("class").equals("")){
                            Intent intent = new Intent(getActivity(), Class.forName(data.getString("class")));
                            try {
                                JSONObject json_value = new JSONObject(data.getString("value"));
                                JSONArray json_key = new JSONObject(data.getString("value")).names();
                                for (int i = 0; i < json_key.length(); i++) {
                                    intent.putExtra(json_key.getString(i), json_value.getString(json_key.getString(i)));
                                }
                            } catch (Exception e) {
                                Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                            }
                            startActivity(intent);
                        }
                    }
                }catch (Exception e){
                }
            }break;
            case R.id.cursor_cancel1:{
                mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
            }break;
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha 0.0-1.0
     */
    public void backgroundAlpha(float bgAlpha){
        // Alpha applies to the host activity's whole window, from 0.0 (fully transparent) to 1.0
        // (opaque).
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses the filter popup, and choosing its first row shows the container again.
        popup_filter.dismiss();
        if (position == 0){
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(int position) {
        try {
            // position indexes ad_list, in the same order setAdScroll added the slides.
            String url = ad_list.get(position).getUrl();
            Log.e("url提示", "url=" + url);
            if (url.startsWith("http")) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                JSONObject 解析出来2 = new JSONObject(url);
                JSONObject data = 解析出来2.getJSONObject("android");
                if (data.getString("class") != null && !data.getString("class").equals("")) {
                    Intent intent = new Intent(getActivity(), Class.forName(data.getString("class")));
                    try {
                        JSONObject json_value = new JSONObject(data.getString("value"));
                        JSONArray json_key = new JSONObject(data.getString("value")).names();
                        for (int i = 0; i < json_key.length(); i++) {
                            intent.putExtra(json_key.getString(i), json_value.getString(json_key.getString(i)));
                        }
                    } catch (Exception e) {
                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                    }
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A refresh requests page 1 with module building turned off, so the INIT_DATA pass clears
        // and reloads only the goods list.
        current_page = 1;
        already_loaded = true;
        getProduct(String.valueOf(current_page));
        // Ends the refresh animation after a 2000 ms delay, not when the response arrives.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Ends the load-more state at once; the new page is appended when its response reaches the
        // handler.
        refreshlayout.finishLoadMore();
        // Incremented even if the previous page has not yet arrived, and with no check against
        // last_page.
        current_page++;
        already_loaded = true;
        getProduct(String.valueOf(current_page));
    }
}
