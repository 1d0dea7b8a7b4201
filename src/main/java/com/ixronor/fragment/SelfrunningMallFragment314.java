/*
 * Builds and runs a store home screen that the server lays out as a list of typed modules, plus an
 * ad carousel, floating promo buttons and a paged product list. `onCreateView` inflates the
 * layout, wires the views and fires two requests: `getProduct` for page content and `getAdert` for
 * carousel ads. `getCursor` and `startCountDown` can also post work. All network and timer
 * callbacks only store results in fields such as `product_data`, `ad_list` and `float_model`, then
 * post a message code. The one `handler` turns each code into view changes on the thread that
 * built the fragment. The `already_loaded` and `product_listview` fields decide whether a content
 * response rebuilds the static modules or only updates the paged list.
 */
package com.ixronor.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.activity.SelfCatergoryActivity314;
import com.ixronor.activity.SelfMallDetailActivity314;
import com.ixronor.activity.SelfStockActivity;
import com.ixronor.activity.SelfmallSearchHistoryActivity314;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.QuickAdapter314;
import com.ixronor.adapter.SelfmallAdapter314;
import com.ixronor.adapter.V5ListAdapter314;
import com.ixronor.bean.AdverModel;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.recyclerView.DimensionConvert;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.ixronor.utils.MarqueeTextView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also the listener for pull-to-refresh, view clicks, list item clicks and
 * carousel slide clicks, so one instance dispatches all user input through the `onClick`,
 * `onItemClick` and `onRefresh`/`onLoadMore` overloads below.
 */
public class SelfrunningMallFragment314 extends Fragment
        implements OnRefreshLoadMoreListener, OnClickListener, OnItemClickListener, AbSlidingPlayView.AbOnItemClickListener {
    private Resources res;
    private View mother_view;
    /**
     * One-based page number sent to the product endpoint; page 1 replaces the type 99 product list
     * and any higher page appends to it.
     */
    private int current_page = 1;
    /**
     * `mobile_array` holds purchase notices cycled by message 8, and `product_data` holds the
     * module array from the last successful product response, read by `INIT_DATA`.
     */
    private JSONArray mobile_array, product_data;
    private ScrollView container_scrollview;
    private LinearLayout v5_container, discount_mobile_container;
    public TextView countdown_hour, countdown_minute, countdown_second, countdown_title;
    /**
     * Set only by the countdown task when the remaining time reaches zero, just before it requests
     * page 1 again.
     */
    private boolean is_refresh_time = false;
    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String, Object>>();
    /**
     * False until the first `INIT_DATA` pass completes; while false the layout modules (types 1
     * and 3 to 8) are added to `v5_container`, and afterwards only type 99 is processed, so
     * refreshes do not duplicate the static sections.
     */
    private boolean already_loaded = false;
    /**
     * Accumulated goods of the type 99 module across pages; it is also stored as the list view's
     * tag so item clicks index into the same array the adapter shows.
     */
    private JSONArray product_list = new JSONArray();
    private LayoutInflater layoutinflater;
    /**
     * Index of the next entry in `mobile_array` that message 8 will show; it only grows, so once
     * it reaches the array length the last shown notice stays in place.
     */
    private int mobile_count = 0;
    private TextView discount_mobile;
    private ImageView discount_mobile_iv;
    private AbSlidingPlayView v5_ad_playview;
    private MyListView product_listview;
    private ImageButton cursor_to_top;
    private V5ListAdapter314 list_adapter;
    /**
     * Private message codes for "carousel ads arrived" and "page modules arrived"; they sit beside
     * the literal codes 2, 6, 7, 8 and 9 handled in the same switch, so new codes must not collide
     * with any of these.
     */
    private static final int INIT_AD = 100;
    private static final int INIT_DATA = 101;
    private Gson gson;
    /**
     * Slides for the top carousel as returned by `getAdert`, indexed by the carousel's click
     * position in `onClick(int)`.
     */
    private List<AdverModel.Data> ad_list;
    private PopupWindow popup_filter;
    /**
     * Response of the position 42 ad request; indexes 0 and 1 back the two floating buttons
     * `cursor_content0` and `cursor_content1`.
     */
    private AdverModel float_model;
    private RefreshLayout refreshLayout;
    private SharedPreferences sharedPreferences;

    /**
     * Created with the no-argument `Handler` constructor, so it is bound to the looper of the
     * thread that constructs the fragment (the main thread here). OkGo callbacks and
     * `java.util.Timer` threads therefore post codes here instead of touching views themselves.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Each case reads fields that the sender filled before posting, so a sender must assign
        // its data field before calling `sendMessage`/`sendEmptyMessage`.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows up to two floating ad buttons; the view ids are looked up by name, so the
                // layout must define `float_cursor0/1`, `cursor_content0/1` and
                // `cursor_cancel0/1`.
                case 2:
                    try {
                        // Nothing is shown when the position 42 request failed or returned an
                        // empty data list.
                        if (float_model == null) break;
                        if (float_model.getData().size() == 0) break;
                        List<AdverModel.Data> model_data = float_model.getData();
                        // Always visits indexes 0 and 1. An exception at any step, for example
                        // `get(1)` on a one-element list, ends the loop in the silent catch,
                        // leaving whatever was set up for index 0 visible.
                        for (int i = 0; i < 2; i++) {
                            AdverModel.Data data = model_data.get(i);
                            if (data == null) continue;
                            // `getIdentifier` turns the index into an id name, e.g. i = 1 looks up
                            // the id named `float_cursor1` in this app's package, and that
                            // container is made visible.
                            mother_view.findViewById(res.getIdentifier("float_cursor" + i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                            ImageView temp = mother_view.findViewById(res.getIdentifier("cursor_content" + i, "id", getActivity().getPackageName()));
                            temp.setOnClickListener(SelfrunningMallFragment314.this);
                            Glide.with(CommonValues.getActivity()).load(data.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.commdity_default).into(temp);
                            // The close button only gets a click listener when the server marks
                            // the ad as closable with `canclose` equal to 1.
                            if (data.getCanclose() == 1) {
                                Button cancel = mother_view.findViewById(res.getIdentifier("cursor_cancel" + i, "id", getActivity().getPackageName()));
                                cancel.setOnClickListener(SelfrunningMallFragment314.this);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Countdown display from `left_second`: for 3725 seconds the hour field shows 3725
                // / 3600 = 1, the minute field 3725 % 3600 / 60 = 125 / 60 = 2 and the second
                // field 125 % 60 = 5.
                case 6:
                    countdown_hour.setText(left_second / 3600 + "");
                    countdown_minute.setText(left_second % 3600 / 60 + "");
                    countdown_second.setText(left_second % 3600 % 60 + "");
                    break;
                // Builds the purchase notice views and starts their show/hide timers via
                // `initMobile`.
                case 7:
                    initMobile();
                    break;
                // Shows the next purchase notice; the line of text is the entry's mobile value, a
                // newline, the purchased label and the item title, and the entry itself becomes
                // the container's tag for `onClick`.
                case 8:
                    try {
                        // Guard keeps `getJSONObject` within range; when every entry has been
                        // shown the container is still made visible again with its last content.
                        if (mobile_count < mobile_array.length()) {
                            discount_mobile.setText(mobile_array.getJSONObject(mobile_count).getString("mobile") + "\n" + res.getString(R.string.purchased) + mobile_array.getJSONObject(mobile_count).getString("title") + "");
                            Glide.with(CommonValues.getActivity()).load(mobile_array.getJSONObject(mobile_count).getString("itempic")).error(R.drawable.commdity_default).into(discount_mobile_iv);
                            JSONObject temp = mobile_array.getJSONObject(mobile_count);
                            discount_mobile_container.setTag(temp);
                            mobile_count++;
                        }
                    } catch (Exception e) {
                    }
                    // Runs even when the try block threw, so a visibility toggle happens on every
                    // tick regardless of data.
                    discount_mobile_container.setVisibility(View.VISIBLE);
                    break;
                // Hide half of the notice cycle, paired with message 8 by the timers in
                // `initMobile`.
                case 9:
                    discount_mobile_container.setVisibility(View.INVISIBLE);
                    break;
                // Turns `ad_list` into carousel pages.
                case INIT_AD:
                    setAdScroll();
                    break;
                // Renders the page modules in array order. Each element has an integer `type` and
                // a boolean `is_set`; only elements with `is_set` true are drawn, appended to
                // `v5_container` in the order they arrive.
                case INIT_DATA:
                    // Stays null until a product response with code "000000" arrives, so this
                    // message does nothing before then.
                    if (product_data != null) {
                        int leng = product_data.length();
                        for (int i = 0; i < leng; i++) {
                            // The try is per module, so a malformed module (missing key, short
                            // content array) is skipped and the loop moves on to the next one.
                            try {
                                JSONObject temp = product_data.getJSONObject(i);
                                int type = temp.getInt("type");
                                System.out.println("TEST Point");
                                // `getBoolean` throws when `is_set` is absent, which also sends
                                // the module to the catch below.
                                if (temp.getBoolean("is_set")) {
                                    switch (type) {
                                        // Type 1: a five-column icon grid; each content entry
                                        // needs `pic`, `title` and `url`, and one missing key
                                        // aborts the whole grid through the inner catch.
                                        case 1:
                                            if (!already_loaded) {
                                                try {
                                                    ArrayList<HashMap<String, Object>> items6 = new ArrayList<HashMap<String, Object>>();
                                                    JSONArray contents6 = temp.getJSONArray("content");
                                                    for (int j = 0; j < contents6.length(); j++) {
                                                        HashMap<String, Object> mm = new HashMap<String, Object>();
                                                        mm.put("pic", contents6.getJSONObject(j).getString("pic"));
                                                        mm.put("name", contents6.getJSONObject(j).getString("title"));
                                                        mm.put("url", contents6.getJSONObject(j).getString("url"));
                                                        items6.add(mm);
                                                    }
                                                    // Built in code rather than inflated; `MyGridView`
                                                    // is added inside the scroll container at full width
                                                    // and wraps its height.
                                                    MyGridView cate_to = new MyGridView(CommonValues.getActivity());
                                                    cate_to.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                                    cate_to.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                                    // Five icons per row, e.g. 12 entries lay out as
                                                    // rows of 5, 5 and 2.
                                                    cate_to.setNumColumns(Integer.valueOf(5));
                                                    cate_to.setTag(temp);
                                                    // The click handler reads the item list from the
                                                    // grid's tag, so it depends on the `setTag(items6)`
                                                    // below replacing the earlier `setTag(temp)`;
                                                    // reordering those calls would make this cast fail.
                                                    cate_to.setOnItemClickListener(new OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                                int arg2, long arg3) {
                                                            // `arg2` is the clicked position, which matches the
                                                            // index in `items6` because the adapter was built
                                                            // from that same list.
                                                            ArrayList<HashMap<String, Object>> tempp = (ArrayList<HashMap<String, Object>>) arg0.getTag();
                                                            String tag = (String) tempp.get(arg2).get("url");
                                                            Intent to_category = null;
                                                            // Links starting with "http" open in the web browser
                                                            // activity; anything else is passed to the category
                                                            // screen as its url, with the icon name as title and
                                                            // fixed display flags.
                                                            if (tag.startsWith("http")) {
                                                                to_category = new Intent(getActivity(), BrowserActivity.class);
                                                                to_category.putExtra("url", tag);
                                                            } else {
                                                                to_category = new Intent(CommonValues.getActivity(), SelfCatergoryActivity314.class);
                                                                to_category.putExtra("url", tag);
                                                                to_category.putExtra("title", (String) tempp.get(arg2).get("name"));
                                                                to_category.putExtra("is_need_filter", false);
                                                                to_category.putExtra("is_need_quick_rank", true);
                                                                to_category.putExtra("is_horizatal", true);
                                                            }
                                                            startActivity(to_category);
                                                        }
                                                    });
                                                    // The adapter and the tag share `items6`, keeping
                                                    // positions in the grid and in the click handler
                                                    // aligned.
                                                    cate_to.setAdapter(new HomepageModuleAdapter(getActivity(), items6));
                                                    cate_to.setTag(items6);
                                                    // Appended after whatever modules came before it in
                                                    // `product_data`, so the server's order becomes the
                                                    // on-screen order.
                                                    v5_container.addView(cate_to);
                                                } catch (Exception e) {
                                                    Log.e("分类模块出错", "出错的地方=" + e.getMessage());
                                                }
                                            }
                                            break;
                                        // Type 3: a scrolling notice line whose text is the
                                        // module's `content` string.
                                        case 3:
                                            if (!already_loaded) {
                                                // Inflated with a null parent, so layout params from
                                                // the XML root are not applied; the view gets
                                                // `addView`'s default parameters for `v5_container`.
                                                View scroll_notice = layoutinflater.inflate(R.layout.part_notice, null);
                                                MarqueeTextView mtv = (MarqueeTextView) scroll_notice.findViewById(R.id.notice_content);
                                                mtv.setText(temp.getString("content") + "");
                                                v5_container.addView(scroll_notice);
                                            }
                                            break;
                                        // Type 4: the hot-sale strip, a "more" link above a
                                        // horizontal list of goods from `content.goods`.
                                        case 4:
                                            if (!already_loaded) {
                                                View group_order = layoutinflater.inflate(R.layout.part_selfmall_hotsale, null);
                                                LinearLayout hotsale_bg = group_order.findViewById(R.id.hotsale_bg);
                                                int bg_height = hotsale_bg.getLayoutParams().height;
                                                TextView hotsale_to = group_order.findViewById(R.id.hotsale_to);
                                                // The target url rides on the view's tag so the
                                                // anonymous listener can read it without capturing
                                                // `temp`.
                                                hotsale_to.setTag(temp.getJSONObject("content").getString("url"));
                                                hotsale_to.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        String temp = String.valueOf(arg0.getTag());
                                                        Intent to_exclusive = new Intent(CommonValues.getActivity(), SelfCatergoryActivity314.class);
                                                        // Any query string is cut off before opening the
                                                        // category screen, e.g. "list/hot?sort=1" becomes
                                                        // "list/hot", while a url without "?" passes
                                                        // unchanged.
                                                        to_exclusive.putExtra("url", temp.contains("?") ? temp.substring(0, temp.indexOf("?")) : temp);
                                                        to_exclusive.putExtra("title", res.getString(R.string.hot_sale_rank));
                                                        // A fixed category id and the localized hot-sale
                                                        // title are sent with every tap on this link.
                                                        to_exclusive.putExtra("cate_id", "12");
                                                        startActivity(to_exclusive);
                                                    }
                                                });
                                                // `RecyclerView` with a horizontal
                                                // `LinearLayoutManager`, so the goods scroll
                                                // sideways inside the vertical page.
                                                RecyclerView hotsale_list = group_order.findViewById(R.id.hotsale_list);
                                                LinearLayoutManager manager = new LinearLayoutManager(CommonValues.getActivity());
                                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                                // `QuickAdapter314` receives the raw goods array; an
                                                // absent `goods` key throws before the strip is
                                                // added, dropping the whole module.
                                                QuickAdapter314 adapter = new QuickAdapter314(CommonValues.getActivity(), temp.getJSONObject("content").getJSONArray("goods"));
                                                hotsale_list.setLayoutManager(manager);
                                                hotsale_list.setAdapter(adapter);
                                                v5_container.addView(group_order);
                                            }
                                            break;
                                        // Type 5: three image tiles from a fixed layout; content
                                        // must have at least three entries or `getJSONObject(q)`
                                        // throws and the container is never added.
                                        case 5:
                                            if (!already_loaded) {
                                                View container1 = layoutinflater.inflate(R.layout.v5_colum_container1_new, null);
                                                if (container1 != null) {
                                                    ImageView mode = null;
                                                    JSONArray container_content = temp.getJSONArray("content");
                                                    // Tile views are found by generated id names
                                                    // `mode1_child`, `mode2_child` and `mode3_child`; q
                                                    // is zero-based, hence the +1.
                                                    for (int q = 0; q < 3; q++) {
                                                        mode = (ImageView) container1.findViewById(res.getIdentifier("mode" + (q + 1) + "_child", "id", CommonValues.getActivity().getPackageName()));
                                                        // A 10% size thumbnail loads first and the default
                                                        // goods picture is shown while loading and on error.
                                                        Glide.with(CommonValues.getActivity()).load(container_content.getJSONObject(q).getString("pic")).thumbnail(0.1f).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(mode);
                                                        // Each tile keeps its own content entry as tag, so
                                                        // one listener implementation serves all tiles by
                                                        // reading the tapped view.
                                                        mode.setTag(container_content.getJSONObject(q));
                                                        mode.setOnClickListener(new OnClickListener() {
                                                            @Override
                                                            public void onClick(View arg0) {
                                                                try {
                                                                    JSONObject temp = (JSONObject) arg0.getTag();
                                                                    Intent to_category = null;
                                                                    // Web links open in `BrowserActivity218`; other
                                                                    // values open the category screen with the entry's
                                                                    // title and the quick-rank option on.
                                                                    if (temp.getString("url").startsWith("http")) {
                                                                        to_category = new Intent(getActivity(), BrowserActivity218.class);
                                                                        to_category.putExtra("url", temp.getString("url"));
                                                                    } else {
                                                                        to_category = new Intent(getActivity(), SelfCatergoryActivity314.class);
                                                                        to_category.putExtra("url", temp.getString("url"));
                                                                        to_category.putExtra("title", temp.getString("title"));
                                                                        to_category.putExtra("is_need_quick_rank", true);
                                                                    }
                                                                    startActivity(to_category);
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        });
                                                    }
                                                    // Added after all tiles are bound; if a tile throws
                                                    // midway, the partly bound container is discarded
                                                    // along with the module.
                                                    v5_container.addView(container1);
                                                }
                                            }
                                            break;
                                        // Type 6: same as type 5 but with four tiles from
                                        // `v5_colum_container2_new`, so content needs at least
                                        // four entries.
                                        case 6:
                                            if (!already_loaded) {
                                                View container2 = layoutinflater.inflate(R.layout.v5_colum_container2_new, null);
                                                if (container2 != null) {
                                                    ImageView mode = null;
                                                    JSONArray container_content = temp.getJSONArray("content");
                                                    for (int q = 0; q < 4; q++) {
                                                        mode = (ImageView) container2.findViewById(res.getIdentifier("mode" + (q + 1) + "_child", "id", CommonValues.getActivity().getPackageName()));
                                                        Glide.with(CommonValues.getActivity()).load(container_content.getJSONObject(q).getString("pic")).thumbnail(0.1f).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(mode);
                                                        mode.setTag(container_content.getJSONObject(q));
                                                        mode.setOnClickListener(new OnClickListener() {
                                                            @Override
                                                            public void onClick(View arg0) {
                                                                try {
                                                                    JSONObject temp = (JSONObject) arg0.getTag();
                                                                    Intent to_category = null;
                                                                    if (temp.getString("url").startsWith("http")) {
                                                                        to_category = new Intent(getActivity(), BrowserActivity218.class);
                                                                        to_category.putExtra("url", temp.getString("url"));
                                                                    } else {
                                                                        to_category = new Intent(getActivity(), SelfCatergoryActivity314.class);
                                                                        to_category.putExtra("url", temp.getString("url"));
                                                                        to_category.putExtra("title", temp.getString("title"));
                                                                        to_category.putExtra("is_need_quick_rank", true);
                                                                    }
                                                                    startActivity(to_category);
                                                                } catch (Exception e) {
                                                                }
                                                            }
                                                        });
                                                    }
                                                    v5_container.addView(container2);
                                                }
                                            }
                                            break;
                                        // Type 7: a full-width banner followed by a two-column
                                        // goods grid from `content.goods`.
                                        case 7:
                                            if (!already_loaded) {
                                                ImageView ad_pic = new ImageView(CommonValues.getActivity());
                                                ad_pic.setBackgroundColor(res.getColor(R.color.list_bg));
                                                // The height is 29% of screen width using integer
                                                // division first, e.g. 1080 pixels wide gives 1080 /
                                                // 100 = 10, times 29 = 290 pixels.
                                                ad_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (CommonValues.iWidthPixels / 100 * 29)));
                                                // 15dp horizontal and 5dp vertical padding,
                                                // converted to pixels for the current screen
                                                // density.
                                                ad_pic.setPadding(DimensionConvert.dip2px(CommonValues.getActivity(), 15), DimensionConvert.dip2px(CommonValues.getActivity(), 5), DimensionConvert.dip2px(CommonValues.getActivity(), 15), DimensionConvert.dip2px(CommonValues.getActivity(), 5));
                                                ad_pic.setScaleType(ScaleType.FIT_XY);
                                                // Read before the listener is attached, so a module
                                                // without `content.pic` fails here and nothing for
                                                // this module is added.
                                                String pic_url = temp.getJSONObject("content").getString("pic");
                                                ad_pic.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        try {
                                                            // The tag holds `content.url`, set after the banner
                                                            // is added but before it can be tapped.
                                                            String url = String.valueOf(arg0.getTag());
                                                            Log.e("url提示", "url=" + url);
                                                            // Two url forms are accepted: a plain web link, or a
                                                            // JSON string naming an in-app screen.
                                                            if (url.startsWith("http")) {
                                                                Intent to_detail = new Intent(getActivity(), BrowserActivity.class);
                                                                to_detail.putExtra("url", url);
                                                                startActivity(to_detail);
                                                            } else {
                                                                // Non-web form, e.g.
                                                                // {"android":{"class":"pkg.SomeActivity","value":"{\"id\":\"5\"}"}};
                                                                // `getString` throws on a missing key, which lands
                                                                // in the outer catch and nothing opens.
                                                                JSONObject tempp = new JSONObject(url).getJSONObject("android");
                                                                if (tempp.getString("class") == null || tempp.getString("class").equals("")) {
                                                                } else {
                                                                    // The activity class is resolved by its fully
                                                                    // qualified name at run time; an unknown name throws
                                                                    // `ClassNotFoundException`, which the outer catch
                                                                    // logs.
                                                                    Intent to_detail = new Intent(getActivity(), Class.forName(tempp.getString("class")));
                                                                    try {
                                                                        // `value` is itself a JSON object encoded as a
                                                                        // string; each key becomes a string extra, so the
                                                                        // example above adds extra id = "5", and a number
                                                                        // value is also passed as its string form.
                                                                        JSONObject values = new JSONObject(tempp.getString("value"));
                                                                        JSONArray array = new JSONObject(tempp.getString("value")).names();
                                                                        for (int i = 0; i < array.length(); i++) {
                                                                            to_detail.putExtra(array.getString(i), values.getString(array.getString(i)));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                                    }
                                                                    // Starts the activity even when `value` was missing
                                                                    // or unparsable, just with no extras.
                                                                    startActivity(to_detail);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                        }
                                                    }
                                                });
                                                // Banner is added before its image request, so the
                                                // placeholder shows at the computed size while Glide
                                                // loads.
                                                v5_container.addView(ad_pic);
                                                Glide.with(CommonValues.getActivity()).load(pic_url).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(ad_pic);
                                                ad_pic.setTag(temp.getJSONObject("content").getString("url"));
                                                //商品列表
                                                MyGridView product_list = new MyGridView(CommonValues.getActivity());
                                                product_list.setNumColumns(2);
                                                // Full-width grid; `MyGridView` sits inside a scroll
                                                // container, so it is laid out by this container
                                                // rather than scrolling by itself.
                                                product_list.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
                                                // This padding is in raw pixels, unlike the
                                                // dp-converted banner padding above.
                                                product_list.setPadding(15, 0, 15, 0);
                                                // Each column gets half the screen width in pixels,
                                                // e.g. 540 on a 1080-pixel screen.
                                                product_list.setColumnWidth((CommonValues.iWidthPixels) / 2);
                                                product_list.setBackgroundResource(R.color.list_bg);
                                                v5_container.addView(product_list);
                                                JSONArray product_data1 = temp.getJSONObject("content").getJSONArray("goods");
                                                // The adapter and the tag use the same `goods` data,
                                                // so item positions line up with the click handler's
                                                // lookup.
                                                product_list.setAdapter(new SelfmallAdapter314(getActivity(), product_data1));
                                                product_list.setTag(temp.getJSONObject("content").getJSONArray("goods"));
                                                product_list.setOnItemClickListener(new OnItemClickListener() {

                                                    @Override
                                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                            int arg2, long arg3) {
                                                        // Reads the goods array back from the grid's tag and
                                                        // opens the detail screen for the clicked index.
                                                        JSONArray the_data = (JSONArray) arg0.getTag();
                                                        Intent to_detail = new Intent(CommonValues.getActivity(), SelfMallDetailActivity314.class);
                                                        try {
                                                            JSONObject temp = the_data.getJSONObject(arg2);
                                                            // Integer fields are turned into strings for the
                                                            // extras; a missing key stops filling extras but the
                                                            // detail screen still starts with what was set.
                                                            to_detail.putExtra("itemid", String.valueOf(temp.getInt("id")));
                                                            to_detail.putExtra("item_type", String.valueOf(temp.getInt("self")));
                                                            to_detail.putExtra("itemfee", String.valueOf(temp.getString("coupon_final")));
                                                            to_detail.putExtra("itemfee2", String.valueOf(temp.getString("shop_price")));
                                                            to_detail.putExtra("itempic", String.valueOf(temp.getString("goods_thumb")));
                                                            to_detail.putExtra("title", String.valueOf(temp.getString("goods_name")));
                                                            to_detail.putExtra("itemmsell", String.valueOf(temp.getInt("sales_num")));
                                                        } catch (Exception e) {
                                                        }
                                                        startActivity(to_detail);
                                                    }
                                                });
                                            }
                                            break;
                                        // Type 8: only the banner from type 7, with its own try so
                                        // a failure is logged under a distinct tag and skips just
                                        // this banner.
                                        case 8:
                                            if (!already_loaded) {
                                                try {
                                                    ImageView ad_pic = new ImageView(CommonValues.getActivity());
                                                    ad_pic.setBackgroundColor(res.getColor(R.color.list_bg));
                                                    ad_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (CommonValues.iWidthPixels / 100 * 29)));
                                                    ad_pic.setPadding(DimensionConvert.dip2px(CommonValues.getActivity(), 15), DimensionConvert.dip2px(CommonValues.getActivity(), 5), DimensionConvert.dip2px(CommonValues.getActivity(), 15), DimensionConvert.dip2px(CommonValues.getActivity(), 5));
                                                    ad_pic.setScaleType(ScaleType.FIT_XY);
                                                    String pic_url = temp.getJSONObject("content").getString("pic");
                                                    ad_pic.setOnClickListener(new OnClickListener() {
                                                        @Override
                                                        public void onClick(View arg0) {
                                                            try {
                                                                String url = String.valueOf(arg0.getTag());
                                                                Log.e("url提示", "url=" + url);
                                                                if (url.startsWith("http")) {
                                                                    Intent to_detail = new Intent(getActivity(), BrowserActivity.class);
                                                                    to_detail.putExtra("url", url);
                                                                    startActivity(to_detail);
                                                                } else {
                                                                    JSONObject tempp = new JSONObject(url).getJSONObject("android");
                                                                    if (tempp.getString("class") == null || tempp.getString("class").equals("")) {
                                                                    } else {
                                                                        Intent to_detail = new Intent(getActivity(), Class.forName(tempp.getString("class")));
                                                                        try {
                                                                            JSONObject values = new JSONObject(tempp.getString("value"));
                                                                            JSONArray array = new JSONObject(tempp.getString("value")).names();
                                                                            for (int i = 0; i < array.length(); i++) {
                                                                                to_detail.putExtra(array.getString(i), values.getString(array.getString(i)));
                                                                            }
                                                                        } catch (Exception e) {
                                                                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                                        }
                                                                        startActivity(to_detail);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                            }
                                                        }
                                                    });
                                                    v5_container.addView(ad_pic);
                                                    Glide.with(CommonValues.getActivity()).load(pic_url).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(ad_pic);
                                                    ad_pic.setTag(temp.getJSONObject("content").getString("url"));
                                                } catch (Exception e) {
                                                    Log.e("跳转出错3", "出错的地方=" + e.getMessage());
                                                }
                                            }
                                            break;
                                        // Unknown types are ignored; `case 99` placed after
                                        // `default` still matches normally, since switch order
                                        // does not affect matching.
                                        default:
                                            break;
                                        // Type 99: the paged "for you" list. It is handled on
                                        // every response, unlike the other types, so refresh and
                                        // load-more only change this section.
                                        case 99:
                                            // Page 1 replaces the list, and later pages are
                                            // concatenated by `AppUtils.joinJSONArray`, e.g. 20
                                            // goods on page 1 plus 20 on page 2 gives 40.
                                            if (current_page == 1) {
                                                product_list = temp.getJSONObject("content").getJSONArray("goods");
                                            } else {
                                                product_list = AppUtils.joinJSONArray(product_list, temp.getJSONObject("content").getJSONArray("goods"));
                                            }
                                            // Null after each `onCreateView`, so the header and
                                            // list are created once per view and later pages only
                                            // swap the adapter's data.
                                            if (product_listview == null) {
                                                // 48dp header row with a centered 80 by 18 dp title
                                                // image, placed above the product list.
                                                View extra_style = new RelativeLayout(CommonValues.getActivity());
                                                extra_style.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionConvert.dip2px(CommonValues.getActivity(), 48)));
                                                extra_style.setBackgroundColor(getResources().getColor(R.color.list_bg));
                                                ImageView title = new ImageView(CommonValues.getActivity());
                                                title.setScaleType(ScaleType.FIT_XY);
                                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionConvert.dip2px(CommonValues.getActivity(), 80), DimensionConvert.dip2px(CommonValues.getActivity(), 18));
                                                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                title.setLayoutParams(lp);
                                                title.setBackgroundResource(R.drawable.title_foryou);
                                                ((RelativeLayout) extra_style).addView(title);
                                                v5_container.addView(extra_style);
                                                // `MyListView` sized to wrap content, so the
                                                // enclosing scroll view handles scrolling of the
                                                // whole page.
                                                product_listview = new MyListView(CommonValues.getActivity());
                                                product_listview.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
                                                product_listview.setDividerHeight(0);
                                                v5_container.addView(product_listview);
                                                // `V5ListAdapter314` starts with page 1's array;
                                                // `setList` below hands it the merged array on later
                                                // pages.
                                                list_adapter = new V5ListAdapter314(CommonValues.getActivity(), product_list);
                                                product_listview.setAdapter(list_adapter);
                                                // Click handler resolves the product through the
                                                // list view's tag, which is refreshed below after
                                                // every page.
                                                product_listview.setOnItemClickListener(new OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                                                            int arg2, long arg3) {
                                                        Intent to_detail = new Intent(CommonValues.getActivity(), SelfMallDetailActivity314.class);
                                                        try {
                                                            JSONObject temp = ((JSONArray) arg0.getTag()).getJSONObject(arg2);
                                                            to_detail.putExtra("itemid", String.valueOf(temp.getInt("id")));
                                                            to_detail.putExtra("item_type", String.valueOf(temp.getInt("self")));
                                                            to_detail.putExtra("itemfee", String.valueOf(temp.getString("coupon_final")));
                                                            to_detail.putExtra("itemfee2", String.valueOf(temp.getString("shop_price")));
                                                            to_detail.putExtra("itempic", String.valueOf(temp.getString("goods_thumb")));
                                                            to_detail.putExtra("title", String.valueOf(temp.getString("goods_name")));
                                                            to_detail.putExtra("itemmsell", String.valueOf(temp.getInt("sales_num")));
                                                        } catch (Exception e) {
                                                        }
                                                        startActivity(to_detail);
                                                    }
                                                });
                                            } else {
                                                // The list view already exists, so only the
                                                // adapter's data changes and the header is not added
                                                // again.
                                                list_adapter.setList(product_list);
                                            }
                                            // Keeps the click lookup in step with what the adapter
                                            // shows.
                                            product_listview.setTag(product_list);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                // A module that failed to parse is printed and skipped; earlier
                                // modules already added stay on screen.
                                System.out.println("错误=" + e.getMessage());
                            }
                        }
                        // Set after the first full pass, so later responses skip every type except
                        // 99.
                        already_loaded = true;
                    }
                    break;
            }
        }
    };

    /**
     * Binds the purchase notice views, then schedules two repeating tasks that alternate messages
     * 8 and 9 through `handler`.
     */
    private void initMobile() {
        discount_mobile_container = mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = mother_view.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);
        // Timer tasks run on the timer's own thread, so they only post codes and never touch
        // views.
        TimerTask tt = new TimerTask() {
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 8;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        };
        // The hide task fires 2000 ms after each show task in the same 7000 ms cycle.
        TimerTask tt2 = new TimerTask() {
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 9;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        };
        // `timer2` is the same `Timer` object, so both tasks share one background thread.
        java.util.Timer timer = new java.util.Timer();
        java.util.Timer timer2 = timer;
        // Show at 0 ms and then every 7000 ms.
        timer.schedule(tt, 0, 7000);
        // Hide at 2000 ms and then every 7000 ms, so each notice is visible about 2 s of every 7
        // s: shown at 0, hidden at 2, shown at 7, hidden at 9.
        timer2.schedule(tt2, 2000, 7000);
    }

    /**
     * Seconds left in the countdown; the timer thread writes it and the handler reads it when
     * processing message 6.
     */
    private int left_second = 0;

    /**
     * Ticks once per second on a `Timer` thread: post message 6 to redraw, decrement, and at zero
     * or below reload page 1 and cancel the task.
     */
    private void startCountDown() {
        try {
            java.util.Timer timer = new java.util.Timer();
            // 设置定时器
            timer.schedule(new TimerTask() {
                public void run() {
                    //秒倒计时
                    Message msg = new Message();
                    // Posted before the decrement, but the handler reads `left_second` whenever it
                    // runs, so the shown number is the field's value at that moment.
                    msg.what = 6;
                    handler.sendMessage(msg);
                    left_second--;
                    // A starting value of 0 or less still posts one redraw, then immediately
                    // triggers the reload and stops.
                    if (left_second <= 0) {
                        is_refresh_time = true;
                        // Called from the timer thread; `getProduct` only queues an OkGo request,
                        // and its callback posts `INIT_DATA` back to the handler.
                        getProduct("1");
                        this.cancel(); //取消掉定时
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one image page per ad to the carousel and starts auto-play; an empty or null list
     * clears the carousel instead.
     */
    private void setAdScroll() {
        try {
            // Page order follows `ad_list`, which keeps carousel positions matching the index used
            // in `onClick(int)`.
            if (ad_list != null && ad_list.size() > 0) {
                for (int j = 0; j < ad_list.size(); j++) {
                    AdverModel.Data scroll_info = ad_list.get(j);
                    ImageView i = new ImageView(getActivity());
                    i.setScaleType(ScaleType.FIT_XY);
                    // A case-insensitive ".gif" anywhere in the image url selects animated
                    // decoding, e.g. "BANNER.GIF?v=2" matches.
                    if (scroll_info.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(CommonValues.getActivity()).load(scroll_info.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(i);
                    } else {
                        Glide.with(CommonValues.getActivity()).load(scroll_info.getImg()).centerCrop().error(R.drawable.commdity_default).into(i);
                    }
                    // Each call appends pages, so calling this twice for one view would show every
                    // ad twice.
                    v5_ad_playview.addView(i);
                }
                v5_ad_playview.startPlay();
            } else {
                // No ads means an empty carousel rather than stale pages.
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the floating ads (position 42) with a GET, stores the parsed model in `float_model`
     * and posts message 2 to show them.
     */
    private void getCursor() {
        try {
            // Unix time in seconds; the same value goes into the signed string and the `time`
            // parameter, so both sides can rebuild the token.
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            // Token input is the query-like string followed directly by time and key: with agent
            // A, phone P, user U, time T and key K it is
            // "agent_id=A&mobile=P&position=42&user_id=U" + T + K.
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&" + "mobile=" +
                    CommonValues.iMyPhoneNumber + "&" + "position=" + "42" + "&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            // The MD5 digest of that string is sent as `token`; changing any parameter value
            // without rebuilding this string breaks the signature.
            String encryString = AppUtils.md5(raw_string); //最终生成的加密串
            // Tagged with this fragment so OkGo can cancel by tag, and `NO_CACHE` means every call
            // goes to the network despite the cache key.
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", encryString)
                    .params("position", "42")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject temp = new JSONObject(response.body());
                                // Code 1 means success for this endpoint; any other code shows the
                                // server's `msg` only while the fragment is attached.
                                if (temp.getInt("code") == 1) {
                                    // Gson maps the whole body onto `AdverModel`, and the field is
                                    // assigned before posting so the handler sees it.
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
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts both content requests in parallel; the responses can arrive in either order because
     * each posts its own message.
     */
    private void initData() {
        getProduct(String.valueOf(current_page));
        getAdert();
    }

    /**
     * Same signing scheme as `getCursor` but for position 62 and sent as a POST; the result feeds
     * the top carousel through `INIT_AD`.
     */
    private void getAdert() {
        try {
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            // Only the position value differs from the floating-ad token, e.g.
            // "...&position=62&user_id=U" + T + K.
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&" + "mobile=" +
                    CommonValues.iMyPhoneNumber + "&" + "position=" + "62" + "&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String encryString = AppUtils.md5(raw_string); //最终生成的加密串
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", "62")
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", encryString)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject temp = new JSONObject(response.body());
                                System.out.println(response.body());
                                // On code 1, `ad_list` is replaced and the carousel is built; on
                                // any other code a toast shows the server's message.
                                if (temp.getInt("code") == 1) {
                                    AdverModel model = gson.fromJson(response.body(), AdverModel.class);
                                    ad_list = model.getData();
                                    handler.sendEmptyMessage(INIT_AD);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of home content, stores its `data` array in `product_data` and posts
     * `INIT_DATA`; the same call serves first load, refresh, load-more and countdown reload.
     */
    private void getProduct(String pageNum) {
        try {
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signed string for this endpoint uses `page` and `uid` (not `user_id`) and the
            // separate `selfrunKey`, e.g. "agent_id=A&mobile=P&page=2&uid=U" + T + key.
            String raw_string = "agent_id=" + CommonValues.iAgentId + "&" + "mobile=" + CommonValues.iMyPhoneNumber + "&" + "page=" + pageNum
                    + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey;
            // Digest from `MD5.getMD5` rather than `AppUtils.md5`, the helper the ad requests use.
            String tempp = MD5.getMD5(raw_string); //最终生成的加密串
            // Cache mode `NO_CACHE`, so pull-to-refresh always gets fresh data.
            OkGo.<String>get("https://mall.example/shopself/good/index").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("uid", CommonValues.iUID)
                    .params("page", pageNum)
                    .params("time", time)
                    .params("token", tempp)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String temp = response.body();
                            Log.e("自营商城的数据=", temp);
                            try {
                                JSONObject info_json = new JSONObject(temp);
                                String code = info_json.getString("code");
                                // Success here is the string code "000000", compared as text,
                                // unlike the integer code used by the ad endpoint.
                                if (code.equals("000000")) {
                                    //说明是正常的回执信息
                                    product_data = info_json.getJSONArray("data");
                                    handler.sendEmptyMessage(INIT_DATA);
                                } else {
                                    // Uses the shared activity from `CommonValues`, so the toast
                                    // does not depend on this fragment being attached.
                                    Toast.makeText(CommonValues.getActivity(), info_json.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                //说明没有数据模块加载出来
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
     * Runs on every view creation; the order below matters because listeners need the views found
     * by `initView`, and the requests must start after the flags are reset.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Inflated with `attachToRoot` false; the fragment manager attaches the returned view.
        mother_view = layoutInflater.inflate(R.layout.fragment_selfmall_314, viewGroup, false);
        // Also creates `gson` and `res`, which later network callbacks and handler cases use.
        initView();
        initListener();
        // Forces `INIT_DATA` to build a new header and list in the new `v5_container` rather than
        // updating a list from a previous view.
        product_listview = null;
        already_loaded = false;
        // Requests start after both flags are reset, so the first response renders all modules.
        initData();
        return mother_view;
    }

    /**
     * All registered clicks go to this fragment's `onClick(View)`, which tells sources apart by
     * view id.
     */
    private void initListener() {
        v5_ad_playview.setOnItemClickListener(this);
        cursor_to_top.setOnClickListener(this);
        mother_view.findViewById(R.id.discountmall_favor_list).setOnClickListener(this);
        mother_view.findViewById(R.id.mall_to_search).setOnClickListener(this);
    }

    /**
     * Looks up the views the rest of the class writes into and sets this fragment as
     * refresh/load-more listener.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        container_scrollview = mother_view.findViewById(R.id.container_scrollview);
        refreshLayout = mother_view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // The inflater comes from the shared activity, which is used when `INIT_DATA` inflates
        // module layouts.
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = mother_view.findViewById(R.id.v5_ad_playview);
        // Places the carousel's page indicator at the horizontal center.
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        v5_container = mother_view.findViewById(R.id.v5_container);
        cursor_to_top = mother_view.findViewById(R.id.cursor_to_top);
    }

    /**
     * Routes every registered click by view id; each branch opens a screen, scrolls, or hides a
     * floating ad.
     */
    @Override
    public void onClick(View view) {
        // Ids of the floating ad views are compared with generated `R.id` constants, the same
        // names that handler case 2 found by string.
        int vec = view.getId();
        if (vec == R.id.discountmall_favor_list) {
            startActivity(new Intent(CommonValues.getActivity(), SelfStockActivity.class));
        } else if (vec == R.id.discount_mobile_container) {
            // The tag is the purchase entry set by message 8; when no entry has been shown yet,
            // `getString` on the null tag throws and the tap does nothing.
            JSONObject temp = (JSONObject) view.getTag();
            try {
                Intent to_detail = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                to_detail.putExtra("itemid", temp.getString("itemid"));
                // `item_type` is passed as an int extra here, while the goods lists pass their
                // type as a string.
                to_detail.putExtra("item_type", temp.getInt("itemtype"));
                to_detail.putExtra("itempic", temp.getString("itempic"));
                to_detail.putExtra("title", temp.getString("title"));
                startActivity(to_detail);
            } catch (Exception e) {
            }
        } else if (vec == R.id.cursor_to_top) {
            // Scrolls the whole page back to the top with animation.
            container_scrollview.smoothScrollTo(0, 0);
        } else if (vec == R.id.mall_to_search) {
            startActivity(new Intent(CommonValues.getActivity(), SelfmallSearchHistoryActivity314.class));
        } else if (vec == R.id.cursor_content0) {
            // Floating ad 0 uses the same two url forms as the banners: a web link, or JSON naming
            // an activity class plus string extras.
            AdverModel.Data info = float_model.getData().get(0);
            try {
                String tempp = info.getUrl();
                if (tempp.startsWith("http")) {
                    Intent to_detail = new Intent(getActivity(), BrowserActivity.class);
                    to_detail.putExtra("url", tempp);
                    startActivity(to_detail);
                } else {
                    // Non-web urls must parse as JSON with an `android` object; any parse error is
                    // swallowed and the tap has no effect.
                    JSONObject temppp = new JSONObject(tempp).getJSONObject("android");
                    if (temppp.getString("class") == null || temppp.getString("class").equals("")) {
                    } else {
                        // Resolves the target activity by its class name and copies each key of
                        // `value` into a string extra before starting it.
                        Intent to_detail = new Intent(getActivity(), Class.forName(temppp.getString("class")));
                        try {
                            JSONObject values = new JSONObject(temppp.getString("value"));
                            JSONArray array = new JSONObject(temppp.getString("value")).names();
                            for (int i = 0; i < array.length(); i++) {
                                to_detail.putExtra(array.getString(i), values.getString(array.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(to_detail);
                    }
                }
            } catch (Exception e) {
            }
        } else if (vec == R.id.cursor_cancel0) {
            // Close hides the whole floating container, so `cursor_content0` can no longer be
            // tapped for the rest of this view.
            mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
        } else if (vec == R.id.cursor_content1) {
            // Same routing for the second floating ad, reading index 1 of `float_model`.
            AdverModel.Data info = float_model.getData().get(1);
            try {
                String tempp = info.getUrl();
                if (tempp.startsWith("http")) {
                    Intent to_detail = new Intent(getActivity(), BrowserActivity.class);
                    to_detail.putExtra("url", tempp);
                    startActivity(to_detail);
                } else {
                    JSONObject temppp = new JSONObject(tempp).getJSONObject("android");
                    if (temppp.getString("class") == null || temppp.getString("class").equals("")) {
                    } else {
                        Intent to_detail = new Intent(getActivity(), Class.forName(temppp.getString("class")));
                        try {
                            JSONObject values = new JSONObject(temppp.getString("value"));
                            JSONArray array = new JSONObject(temppp.getString("value")).names();
                            for (int i = 0; i < array.length(); i++) {
                                to_detail.putExtra(array.getString(i), values.getString(array.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(to_detail);
                    }
                }
            } catch (Exception e) {
            }
        } else if (vec == R.id.cursor_cancel1) {
            // Hides only the second floating container; the first stays as it was.
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the host window's alpha; for example 0.5f makes the window half transparent and 1f
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // The window must get the changed attributes back through `setAttributes` for the new
        // alpha to apply.
        lp.alpha = bgAlpha;
        (getActivity()).getWindow().setAttributes(lp);
    }

    /**
     * List-item callback that closes the filter popup; choosing the first entry also shows the
     * module container.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Called before the position check, so any selection closes the popup.
        popup_filter.dismiss();
        // Only position 0 changes visibility; other positions leave `v5_container` as it was.
        if (arg2 == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Carousel slide tap: `position` indexes `ad_list`, and the url is routed like the banners,
     * with early returns instead of nested branches.
     */
    @Override
    public void onClick(int position) {
        String url = "";
        try {
            // A position outside `ad_list` throws `IndexOutOfBoundsException`, which the outer
            // catch logs.
            url = ad_list.get(position).getUrl();
            Log.e("url提示", "url=" + url);
            // Web links open in `BrowserActivity` and the method returns, so the JSON parsing
            // below only sees non-web urls.
            if (url.startsWith("http")) {
                Intent to_detail = new Intent(getActivity(), BrowserActivity.class);
                to_detail.putExtra("url", url);
                startActivity(to_detail);
                return;
            }
            // Needs an `android` object, e.g.
            // {"android":{"class":"pkg.Screen","value":"{\"k\":\"v\"}"}}, which would open
            // pkg.Screen with extra k = "v".
            JSONObject temp = new JSONObject(url).getJSONObject("android");
            // An empty class name stops here without opening anything.
            if (temp.getString("class") == null || temp.getString("class").equals("")) {
                return;
            }
            Intent to_detail = new Intent(getActivity(), Class.forName(temp.getString("class")));
            try {
                // A missing or invalid `value` only skips the extras; the activity still starts.
                JSONObject values = new JSONObject(temp.getString("value"));
                JSONArray array = new JSONObject(temp.getString("value")).names();
                for (int i = 0; i < array.length(); i++) {
                    to_detail.putExtra(array.getString(i), values.getString(array.getString(i)));
                }
            } catch (Exception e) {
                Log.e("跳转出错1", "出错的地方=" + e.getMessage());
            }
            // Starts the resolved activity with whatever extras were copied.
            startActivity(to_detail);
        } catch (Exception e) {
            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
        }
    }

    /**
     * Pull-to-refresh: resets to page 1, so handler case 99 replaces the product list instead of
     * appending.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reset before the request is built, so the token and the `page` parameter both say 1.
        current_page = 1;
        getProduct(String.valueOf(current_page));
        // Ends the refresh animation 2000 ms later whether or not the response has arrived.
        refreshLayout.finishRefresh(2000);
    }

    /**
     * Load-more: advances the page and requests it; handler case 99 appends the new goods to
     * `product_list`.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The footer is closed at once; new rows appear later, when the response's `INIT_DATA`
        // message is processed.
        refreshLayout.finishLoadMore();
        // Advanced before the request, so the first load-more after a refresh asks for page 2.
        current_page += 1;
        getProduct(String.valueOf(current_page));
    }
}
