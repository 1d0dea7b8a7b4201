/*
 * Builds a home recommendation screen as a Fragment: a paged request returns a JSON object of
 * numbered sections, and each section's "type" picks a layout that is inflated and appended to a
 * vertical container. Companion requests feed a sliding banner, two floating ad slots and a
 * rotating purchase notice, each through its own message code. Network callbacks store results in
 * fields and post a message code to the shared Handler, which does the view work on the main
 * thread. A Timer counts down the flash-sale seconds and, at zero, requests page 1 again to reload
 * the timer value, while pull-to-refresh and load-more reuse the same page request.
 */
package com.ixronor.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5CatergoryActivity218;
import com.ixronor.activity.V5CountDownActivity218;
import com.ixronor.activity.V5SearchHistoryActivity;
import com.ixronor.activity.V5SpecialCommdityCategoryActivity218;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.adapter.QuickAdapter218;
import com.ixronor.adapter.V5HomepageAdapter;
import com.ixronor.adapter.V5ListAdapter218;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.HorizontalListView;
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
 * One instance serves four listener roles: banner item clicks arrive in onClick(int),
 * pull-to-refresh and load-more arrive in onRefresh/onLoadMore, view clicks are dispatched by id
 * in onClick(View), and list item clicks go to onItemClick.
 */
public class V5RecommendFragment830 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener,
        OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so it must be
     * assigned in onCreateView before initView runs.
     */
    private View mother_view;

    private ScrollView container_scrollview;
    private MyListView product_listview;
    private LinearLayout v5_container;
    private AbSlidingPlayView v5_ad_playview;
    private ImageButton cursor_to_top;
    private RefreshLayout refreshLayout;
    private TextView discount_mobile;
    private ImageView discount_mobile_iv;
    private LinearLayout discount_mobile_container;

    private Gson gson;
    /**
     * Latest "data" object from the page request, keyed by stringified indices "0", "1", and so
     * on, each holding a JSON array whose first element carries the section "type". It is written
     * on the network callback and read when INIT_DATA is handled.
     */
    private JSONObject product_data;
    private Resources res;
    /**
     * Parsed floating-ad response; the INIT message code 2 fills the first two slots from it, and
     * clicks on cursor_content0/1 read entries 0 and 1 again.
     */
    private AdverModel float_model;
    /**
     * Banner entries in the same order as the ImageViews added by setAdScroll, so a banner
     * position from onClick(int) indexes straight into this list.
     */
    private List<AdverModel.Data> ad_list;
    /**
     * Purchase notice entries; message code 8 shows them one at a time, with mobile_count as the
     * index of the next entry to display.
     */
    private JSONArray mobile_array;

    /**
     * Page number sent by onRefresh and onLoadMore; it starts at 1 and load-more increments it
     * before each request.
     */
    private int current_page = 1;
    private V5ListAdapter218 list_adapter;
    private PopupWindow popup_filter;
    public TextView countdown_hour, countdown_minute, countdown_second, countdown_title;
    /**
     * Seconds left in the flash sale. It is set from a type 7 section, decremented once a second
     * on the Timer thread, formatted by message code 6 and passed to the countdown screen when the
     * section is clicked.
     */
    private int left_second;
    /**
     * Single countdown timer; startCountDown cancels the previous one before creating a new one,
     * so at most one countdown task from this field ticks at a time.
     */
    private Timer countdown_timer;
    private LayoutInflater layoutinflater;
    /**
     * Message codes for the handler. Besides these two, the handler also reacts to the literal
     * codes 2 (floating ads), 6 (countdown tick), 7 (start notice rotation), 8 (show next notice)
     * and 9 (hide notice).
     */
    private static final int INIT_AD = 100;
    private static final int INIT_DATA = 101;

    /**
     * Set by the countdown task when it reaches zero and cleared by the next INIT_DATA, which then
     * only restarts the countdown from the fresh left_second instead of rebuilding sections.
     */
    private boolean is_refresh_time = false;
    ArrayList<HashMap<String, Object>> cate = new ArrayList<HashMap<String, Object>>();
    /**
     * Once true, INIT_DATA (outside the refresh-time path) returns before inflating anything, so
     * sections are only built from the first page response received after creation.
     */
    private boolean already_loaded = false;
    private List<CommdityBean.GoodData> product_list = new ArrayList<CommdityBean.GoodData>();
    /**
     * Index into mobile_array of the next notice to show; it grows by one per shown notice and
     * stops growing once it equals the array length.
     */
    private int mobile_count = 0;
    /**
     * All view updates are funnelled through this handler so that OkGo callbacks and Timer threads
     * never touch views directly; each case below is one message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    try {
                        // Guards against a missing or empty floating-ad response before entries
                        // are read by index.
                        if (float_model == null || float_model.getData().size() == 0) return;
                        List<AdverModel.Data> data_list = float_model.getData();

                        // Fills the two fixed slots; the view ids float_cursorN, cursor_contentN
                        // and cursor_cancelN are resolved by name, so N=0 gives "float_cursor0",
                        // and any exception inside is absorbed by the surrounding catch.
                        for (int i = 0; i < 2; i++) {
                            AdverModel.Data data = data_list.get(i);
                            if (data != null) {
                                // The slot container is made visible only when its entry is
                                // non-null, so a null entry leaves that slot in its layout default
                                // state.
                                mother_view.findViewById(res.getIdentifier("float_cursor" + (i), "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                                ImageView cursor_ad = (ImageView) mother_view.findViewById(res.getIdentifier("cursor_content" + (i), "id", getActivity().getPackageName()));
                                cursor_ad.setOnClickListener(V5RecommendFragment830.this);
                                Glide.with(V5RecommendFragment830.this.getActivity()).load(data.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.commdity_default).into(cursor_ad);
                                // The close button is wired only when the ad allows closing
                                // (getCanclose() == 1); otherwise a tap on it does nothing here,
                                // and onClick hides the whole float_cursorN container when it is
                                // wired.
                                if (data.getCanclose() == 1) {
                                    Button cursor_cancel = (Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + (i), "id", getActivity().getPackageName()));
                                    cursor_cancel.setOnClickListener(V5RecommendFragment830.this);
                                }
                            }

                        }

                    } catch (Exception e) {

                    }
                    break;
                case 6://倒计时

                    // Splits left_second into hours, minutes and seconds with integer math; for
                    // 3725 this gives 3725 / 3600 = 1 hour, 3725 % 3600 = 125, 125 / 60 = 2
                    // minutes and 125 % 60 = 5 seconds. Values are shown without zero padding, so
                    // 5 seconds reads "5".
                    countdown_hour.setText(left_second / 3600 + "");
                    countdown_minute.setText(left_second % 3600 / 60 + "");
                    countdown_second.setText(left_second % 3600 % 60 + "");
                    break;
                case INIT_AD:
                    setAdScroll();
                    break;
                case INIT_DATA:
                    // Builds or refreshes sections from product_data; a null product_data leaves
                    // the screen unchanged.
                    if (product_data != null) {
                        int length = 0;
                        // Counts the keys by walking the iterator; the count sets the upper bound
                        // of the index loops that follow.
                        Iterator<String> keys_iterator = product_data.keys();
                        while (keys_iterator.hasNext()) {
                            length++;
                            keys_iterator.next();
                        }

                        // Refresh path: only the type 7 section is consulted, to read the new
                        // left_second and restart the countdown; no views are added or replaced.
                        if (is_refresh_time) {
                            is_refresh_time = false;
                            // Reads sections "0" up to "length-2"; with five keys, sections "0" to
                            // "3" are read. Each section sits in its own try, so one malformed
                            // section does not stop the rest.
                            for (int i = 0; i < length - 1; i++) {
                                try {
                                    JSONArray sub_array = product_data.getJSONArray(i + "");
                                    if (sub_array.getJSONObject(0).getInt("type") == 7) {
                                        left_second = sub_array.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                        startCountDown();
                                    }

                                } catch (Exception e) {
                                    System.out.println("错误=" + e.getMessage());
                                }
                            }
                        } else {
                            // onRefresh and onLoadMore set already_loaded before requesting, so
                            // their responses stop here and never append a second copy of the
                            // sections.
                            if (already_loaded) {//已经加载过就不再重复添加
                                return;
                            }
                            // Same index range as the refresh loop; each recognised type inflates
                            // a view and appends it to v5_container in section order, and an
                            // unrecognised type adds nothing.
                            for (int i = 0; i < length - 1; i++) {
                                try {
                                    JSONArray sub_array = product_data.getJSONArray(i + "");
                                    switch (sub_array.getJSONObject(0).getInt("type")) {
                                        case 4://今日推荐
                                            // Type 4: a horizontal product strip under a
                                            // "recommend" title, with a link to the full category
                                            // and a background image loaded from the section icon.
                                            View hotsale = layoutinflater.inflate(R.layout.part_hotsale, null);
                                            final LinearLayout hotsale_bg = (LinearLayout) hotsale.findViewById(R.id.hotsale_bg);
                                            // The height declared in the inflated layout is
                                            // captured before the image arrives, so the callback
                                            // can reapply it with full width after the drawable
                                            // becomes the background.
                                            final int hotsale_height = hotsale_bg.getLayoutParams().height;
                                            hotsale.findViewById(R.id.title_icon).setBackgroundResource(R.mipmap.img_title_jinrituij);
                                            TextView hotsale_to = (TextView) hotsale.findViewById(R.id.hotsale_to);

                                            // The section URL rides on the view tag and is read
                                            // back at click time, so the anonymous listener needs
                                            // no captured copy of the section.
                                            hotsale_to.setTag(sub_array.getJSONObject(0).getString("url"));
                                            hotsale_to.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String refresh_url = String.valueOf(view.getTag());

                                                    Intent jump_intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                    jump_intent.putExtra("url", refresh_url);
                                                    jump_intent.putExtra("title", res.getString(R.string.recommend));
                                                    startActivity(jump_intent);
                                                }
                                            });
                                            // Glide loads into a SimpleTarget instead of an
                                            // ImageView because the image is applied as the
                                            // background of a layout, not as image content.
                                            Glide.with(CommonValues.getActivity()).load(sub_array.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    hotsale_bg.setBackground(resource);
                                                    hotsale_bg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, hotsale_height));
                                                }
                                            });
                                            RecyclerView hotsale_list = (RecyclerView) hotsale.findViewById(R.id.hotsale_list);
                                            LinearLayoutManager manager = new LinearLayoutManager(CommonValues.getActivity());
                                            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            // The adapter receives the nested data.data array of
                                            // the first section element; a missing "data" level
                                            // throws and the catch skips the whole section.
                                            QuickAdapter218 adapter = new QuickAdapter218(CommonValues.getActivity(), sub_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));

                                            hotsale_list.setLayoutManager(manager);
                                            hotsale_list.setAdapter(adapter);
                                            v5_container.addView(hotsale);
                                            break;
                                        case 5://品牌馆
                                            // Type 5: a brand block whose background opens the
                                            // brand category and whose horizontal list opens
                                            // product details.
                                            View brand = layoutinflater.inflate(R.layout.part_brand, null);
                                            final RelativeLayout brand_bg = (RelativeLayout) brand.findViewById(R.id.brand_bg);
                                            final int height = brand_bg.getLayoutParams().height;
                                            Glide.with(CommonValues.getActivity()).load(sub_array.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    brand_bg.setBackground(resource);
                                                }
                                            });
                                            // The whole first section object is stored as the tag,
                                            // and the click reads "url" and "name" from it to fill
                                            // the category screen's url and title extras.
                                            brand_bg.setTag(sub_array.getJSONObject(0));
                                            brand_bg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        JSONObject b = (JSONObject) view.getTag();
                                                        Intent jump_intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                        jump_intent.putExtra("url", b.getString("url"));
                                                        jump_intent.putExtra("title", b.getString("name"));
                                                        // Tells the category screen to show its brand
                                                        // variant; the other category launches in this file
                                                        // omit this extra.
                                                        jump_intent.putExtra("is_need_brand", true);
                                                        startActivity(jump_intent);
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            });
                                            HorizontalListView brand_list = (HorizontalListView) brand.findViewById(R.id.brand_list);
                                            // Uses the homepage adapter with prices enabled over
                                            // the same data.data array that is also stored as the
                                            // list tag below.
                                            V5HomepageAdapter adapter1 = new V5HomepageAdapter(CommonValues.getActivity(), sub_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                            adapter1.setIs_show_price(true);
                                            brand_list.setAdapter(adapter1);
                                            // The item click looks up the clicked position in this
                                            // tagged array, which only lines up because the
                                            // adapter was built from the same array in the same
                                            // order.
                                            brand_list.setTag(sub_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                            brand_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    try {
                                                        JSONArray j = (JSONArray) adapterView.getTag();
                                                        JSONObject jo = j.getJSONObject(i);
                                                        // Copies the product fields straight from the JSON
                                                        // item; any missing key throws inside the try and
                                                        // the detail screen is not opened.
                                                        Intent goto_details = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                                                        goto_details.putExtra("itemid", jo.getString("itemid"));
                                                        goto_details.putExtra("item_type", jo.getInt("item_type"));
                                                        goto_details.putExtra("itemfee", jo.getString("itemfee"));
                                                        goto_details.putExtra("itemfee2", jo.getString("itemfee2"));
                                                        goto_details.putExtra("itemfee3", jo.getString("itemfee3"));
                                                        goto_details.putExtra("itempic", jo.getString("itempic"));
                                                        goto_details.putExtra("title", jo.getString("title"));
                                                        goto_details.putExtra("itemmsell", jo.getString("itemmsell"));
                                                        goto_details.putExtra("good_id", jo.getString("id"));
                                                        startActivity(goto_details);
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            });


                                            v5_container.addView(brand);
                                            break;
                                        case 6:// "热销商品"
                                            // Type 6 repeats the type 4 layout and wiring,
                                            // changing only the title icon and the title string
                                            // passed to the category screen.
                                            View view_hotsale = layoutinflater.inflate(R.layout.part_hotsale, null);
                                            final LinearLayout bg_hotsale = (LinearLayout) view_hotsale.findViewById(R.id.hotsale_bg);
                                            final int height_hotsale = bg_hotsale.getLayoutParams().height;
                                            view_hotsale.findViewById(R.id.title_icon).setBackgroundResource(R.mipmap.img_title_hotsale);
                                            TextView hotsale_to_hotsale = (TextView) view_hotsale.findViewById(R.id.hotsale_to);

                                            hotsale_to_hotsale.setTag(sub_array.getJSONObject(0).getString("url"));
                                            hotsale_to_hotsale.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String refresh_url = String.valueOf(view.getTag());
                                                    Intent jump_intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity218.class);
                                                    jump_intent.putExtra("url", refresh_url);
                                                    jump_intent.putExtra("title", res.getString(R.string.hot_sale_rank));
                                                    startActivity(jump_intent);
                                                }
                                            });
                                            Glide.with(CommonValues.getActivity()).load(sub_array.getJSONObject(0).getString("icon")).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    bg_hotsale.setBackground(resource);
                                                    bg_hotsale.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_hotsale));
                                                }
                                            });
                                            RecyclerView hotsale_list_hotsale = (RecyclerView) view_hotsale.findViewById(R.id.hotsale_list);
                                            LinearLayoutManager manager2 = new LinearLayoutManager(CommonValues.getActivity());
                                            manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                                            QuickAdapter218 adapter2 = new QuickAdapter218(CommonValues.getActivity(), sub_array.getJSONObject(0).getJSONObject("data").getJSONArray("data"));
                                            hotsale_list_hotsale.setLayoutManager(manager2);
                                            hotsale_list_hotsale.setAdapter(adapter2);
                                            v5_container.addView(view_hotsale);
                                            break;

                                        // Type 7: flash-sale countdown block; it also rebinds the
                                        // public countdown_* fields that message code 6 writes
                                        // into.
                                        case 7://秒杀
                                            View countdown = layoutinflater.inflate(R.layout.v5_countdown, null);

                                            TextView countdown_hit = ((TextView) countdown.findViewById(R.id.countdown_hit));
                                            SpannableString ss = new SpannableString(getResources().getString(R.string.countdown_sologan));
                                            // Colours characters at indices 2, 3 and 4 of the
                                            // slogan; the string must be at least five characters
                                            // long, or setSpan throws and the catch drops this
                                            // section.
                                            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_red)), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            countdown_hit.setText(ss);
                                            // The "current" label is kept on the view tag so the
                                            // click can build the countdown screen's title from
                                            // it.
                                            countdown.setTag(sub_array.getJSONObject(0).getJSONObject("data").getString("current"));
                                            final RelativeLayout countdown_container = (RelativeLayout) countdown.findViewById(R.id.countdown_container);
                                            //取得当前的剩余时间，再用定时器自己扣减
                                            left_second = sub_array.getJSONObject(0).getJSONObject("data").getInt("left_second");
                                            Glide.with(CommonValues.getActivity()).load(sub_array.getJSONObject(0).getJSONObject("data")
                                                    .getString("pic")).thumbnail(0.1f).into(new SimpleTarget<GlideDrawable>() {
                                                @Override
                                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                                    countdown_container.setBackground(resource);
                                                }
                                            });
                                            // These fields are overwritten on each type 7 section,
                                            // so the countdown ticks update only the most recently
                                            // inflated block.
                                            countdown_hour = (TextView) countdown.findViewById(R.id.countdown_hour);
                                            countdown_minute = (TextView) countdown.findViewById(R.id.countdown_minute);
                                            countdown_second = (TextView) countdown.findViewById(R.id.countdown_second);
                                            countdown_title = (TextView) countdown.findViewById(R.id.countdown_title);
                                            countdown_title.setText(sub_array.getJSONObject(0).getJSONObject("data").getString("current") + res.getString(R.string.countdown_type));
                                            countdown.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent jump = new Intent(CommonValues.getActivity(), V5CountDownActivity218.class);
                                                    // Passes left_second as read at click time, so the
                                                    // countdown screen starts from the current remaining
                                                    // seconds rather than the value the section arrived
                                                    // with.
                                                    jump.putExtra("end_time", left_second);
                                                    jump.putExtra("title", view.getTag() + res.getString(R.string.countdown_type));
                                                    startActivity(jump);
                                                }
                                            });
                                            v5_container.addView(countdown);
                                            // Restarts the one-second timer from the left_second
                                            // just read; any earlier countdown timer is cancelled
                                            // inside startCountDown.
                                            startCountDown();
                                            break;

                                        // Type 8: an image grid whose layout depends on how many
                                        // elements the section array holds; lengths 2, 3 and 4
                                        // choose a layout and any other length adds nothing.
                                        case 8://竖着的

                                            int column_length = sub_array.length();
                                            View v = null;
                                            if (column_length == 3) {
                                                v = layoutinflater.inflate(R.layout.v5_colum_container1_new, null);
                                            } else if (column_length == 4) {
                                                v = layoutinflater.inflate(R.layout.v5_colum_container2_new, null);
                                            } else if (column_length == 2) {
                                                v = layoutinflater.inflate(R.layout.v5_colum_container3_new, null);
                                            }
                                            if (v != null) {
                                                for (int j = 0; j < column_length; j++) {

                                                    // Child ids are resolved by name starting at 1, so j
                                                    // = 0 looks up "mode1_child" and j = 3 looks up
                                                    // "mode4_child"; the chosen layout must define one
                                                    // per element.
                                                    ImageView mode = (ImageView) v.findViewById(res.getIdentifier("mode" + (j + 1) + "_child", "id", CommonValues.getActivity().getPackageName()));
                                                    Glide.with(V5RecommendFragment830.this).load(sub_array.getJSONObject(j).getString("icon"))
                                                            .thumbnail(0.1f).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(mode);
                                                    mode.setTag(sub_array.getJSONObject(j).getString("url"));
                                                    mode.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            String refresh_url = String.valueOf(view.getTag());
                                                            Intent jump_intent = new Intent(V5RecommendFragment830.this.getActivity(), V5SpecialCommdityCategoryActivity218.class);
                                                            jump_intent.putExtra("url", refresh_url);
                                                            // The "method" extra tells the category screen to
                                                            // fetch the URL with GET.
                                                            jump_intent.putExtra("method", "get");
                                                            startActivity(jump_intent);
                                                        }
                                                    });
                                                }
                                                v5_container.addView(v);
                                            }
                                            break;
                                        // Type 9: a single full-width image with a fixed height of
                                        // 380 pixels and no click handling.
                                        case 9:
                                            ImageView img_big = new ImageView(CommonValues.getActivity());
                                            final ViewGroup.LayoutParams head_big = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 380);
                                            img_big.setLayoutParams(head_big);
                                            Glide.with(CommonValues.getActivity()).load(sub_array.getJSONObject(0).getString("icon")).centerCrop().error(R.drawable.commdity_default).into(img_big);
                                            v5_container.addView(img_big);
                                            break;
                                        case 10:
                                            final ImageView img = new ImageView(CommonValues.getActivity());
                                            // Height is a share of the screen width with integer
                                            // division first; for 1080 pixels wide, 1080 / 100 =
                                            // 10 and 10 * 29 = 290 pixels, with 12-pixel margins
                                            // on every side.
                                            final ViewGroup.LayoutParams head = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonValues.iWidthPixels / 100 * 29);
                                            ((LinearLayout.LayoutParams) head).setMargins(12, 12, 12, 12);
                                            img.setLayoutParams(head);
                                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                                            final String icon_url = sub_array.getJSONObject(0).getString("icon");
                                            // The tag is either an http URL, which opens the
                                            // browser screen, or a JSON string whose "android"
                                            // object names an activity class and a JSON "value"
                                            // string. For
                                            // {"android":{"class":"a.b.C","value":"{\"id\":\"5\"}"}}
                                            // the screen a.b.C opens with a string extra id = "5".
                                            img.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        String a = String.valueOf(view.getTag());
                                                        Log.e("url提示", "url=" + a);
                                                        if (a.startsWith("http")) {
                                                            Intent i = new Intent(V5RecommendFragment830.this.getActivity(), BrowserActivity.class);
                                                            i.putExtra("url", a);
                                                            startActivity(i);
                                                        } else {
                                                            JSONObject j = new JSONObject(a).getJSONObject("android");
                                                            // An empty class name ends the click without
                                                            // navigating.
                                                            if (j.getString("class") == null || j.getString("class").equals("")) {
                                                                return;
                                                            }
                                                            Intent intent = new Intent(V5RecommendFragment830.this.getActivity(), Class.forName(j.getString("class")));
                                                            // Extras are copied in a nested try, so a malformed
                                                            // "value" is logged and the activity still starts,
                                                            // just without extras.
                                                            try {
                                                                JSONObject param = new JSONObject(j.getString("value"));
                                                                JSONArray names = new JSONObject(j.getString("value")).names();
                                                                for (int i = 0; i < names.length(); i++) {
                                                                    intent.putExtra(names.getString(i), param.getString(names.getString(i)));
                                                                }
                                                            } catch (Exception e) {
                                                                Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                            }
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                    }
                                                }
                                            });
                                            v5_container.addView(img);
                                            // The tag is assigned after the listener is attached;
                                            // this works because the listener reads the tag only
                                            // when a click happens.
                                            Glide.with(V5RecommendFragment830.this).load(icon_url).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(img);
                                            img.setTag(sub_array.getJSONObject(0).getString("url"));
                                            break;
                                        // Type 11: a tall banner with the same click scheme as
                                        // type 10; its height is width / 3 * 4, so 1080 pixels
                                        // wide gives 360 * 4 = 1440 pixels.
                                        case 11:

                                            final ImageView img1 = new ImageView(CommonValues.getActivity());
                                            final ViewGroup.LayoutParams head1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Integer.valueOf(CommonValues.iWidthPixels / 3 * 4));
                                            img1.setLayoutParams(head1);
                                            img1.setScaleType(ImageView.ScaleType.FIT_XY);
                                            final String icon_url1 = sub_array.getJSONObject(0).getString("icon");
                                            img1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        String a = String.valueOf(view.getTag());
                                                        Log.e("url提示", "url=" + a);
                                                        if (a.startsWith("http")) {
                                                            Intent i = new Intent(V5RecommendFragment830.this.getActivity(), BrowserActivity.class);
                                                            i.putExtra("url", a);
                                                            startActivity(i);
                                                        } else {
                                                            JSONObject j = new JSONObject(a).getJSONObject("android");
                                                            if (j.getString("class") == null || j.getString("class").equals("")) {
                                                                return;
                                                            }
                                                            Intent intent = new Intent(V5RecommendFragment830.this.getActivity(), Class.forName(j.getString("class")));
                                                            try {
                                                                JSONObject param = new JSONObject(j.getString("value"));
                                                                JSONArray names = new JSONObject(j.getString("value")).names();
                                                                for (int i = 0; i < names.length(); i++) {
                                                                    intent.putExtra(names.getString(i), param.getString(names.getString(i)));
                                                                }
                                                            } catch (Exception e) {
                                                                Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                                                            }
                                                            startActivity(intent);
                                                        }
                                                    } catch (Exception e) {
                                                        Log.e("跳转出错2", "出错的地方=" + e.getMessage());
                                                    }
                                                }
                                            });
                                            v5_container.addView(img1);
                                            Glide.with(V5RecommendFragment830.this).load(icon_url1).error(R.drawable.commdity_default).placeholder(R.drawable.commdity_default).into(img1);
                                            img1.setTag(sub_array.getJSONObject(0).getString("url"));

                                            break;
                                    }
                                } catch (Exception e) {
                                    System.out.println("错误=" + e.getMessage());
                                }

                            }
                        }

                    }
                    break;
                case 7:
                    // Starts the notice rotation once the notice list has been stored by the
                    // notice request.
                    initMobile();
                    break;
                case 8:
                    //mobile_count为当前要显示的对象在mobile_array中的下标
                    try {
                        // When every notice has been shown, the text and image keep the last
                        // entry, but the container is still made visible below on each tick.
                        if (mobile_count < mobile_array.length()) {
                            discount_mobile.setText(mobile_array.getJSONObject(mobile_count)
                                    .getString("mobile") + "\n" + res.getString(R.string.purchased)
                                    + mobile_array.getJSONObject(mobile_count).getString("title"));
                            Glide.with(CommonValues.getActivity()).load(mobile_array.getJSONObject(mobile_count)
                                    .getString("itempic")).error(R.drawable.commdity_default).into(discount_mobile_iv);

                            // The displayed notice object becomes the container tag, which onClick
                            // reads to open its product detail.
                            discount_mobile_container.setTag(mobile_array.getJSONObject(mobile_count));
                            mobile_count++;
                        }

                    } catch (Exception e) {
                    }
                    discount_mobile_container.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // INVISIBLE rather than GONE keeps the container's space in the layout, so
                    // content around it does not shift between notices.
                    discount_mobile_container.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Rotates purchase notices: one task shows the next entry at 0, 7000, 14000 ms and so on, and
     * a second hides it at 2000, 9000, 16000 ms, so each notice is visible for about two seconds
     * of every seven.
     */
    private void initMobile() {
        // The text and image views are looked up here, while the container itself must already be
        // assigned by initView because its listener is set below.
        discount_mobile = (TextView) mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView) mother_view.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                } catch (Exception o) {

                }
            }
        };
        TimerTask task_hide = new TimerTask() {
            @Override
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                } catch (Exception o) {

                }
            }
        };
        // Both tasks share one Timer thread; they only post message codes, leaving the view
        // changes to the handler on the main thread.
        Timer timer = new Timer();
        timer.schedule(task, 0, 7000);
        timer.schedule(task_hide, 2000, 7000);
    }

    /**
     * Ticks once a second starting immediately: each tick posts message code 6 and then decrements
     * left_second, and the handler reads the field when it runs on the main thread. When the value
     * reaches zero or below, the refresh flag is raised, page 1 is requested and this task cancels
     * itself.
     */
    private void startCountDown() {
        try {
            if (countdown_timer != null) countdown_timer.cancel();
            countdown_timer = new Timer();
            countdown_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(6);
                    left_second--;
                    if (left_second <= 0) {
                        is_refresh_time = true;
                        // Always asks for page 1, independent of current_page, because only the
                        // refreshed countdown section is needed from the response.
                        getProduct("1");
                        this.cancel();
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdScroll() {
        try {
            if (ad_list == null || ad_list.size() <= 0) {
                // An empty or missing list clears any banner images already added, then returns
                // without starting playback.
                v5_ad_playview.removeAllViews();
                return;
            }
            for (int i = 0; i < ad_list.size(); i++) {
                AdverModel.Data data = ad_list.get(i);
                ImageView view = new ImageView(getActivity());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                String img_url = data.getImg();
                // Picks Glide's GIF decoding when the URL contains ".gif" in any letter case;
                // other URLs load as static images.
                if (img_url.toLowerCase().contains(".gif")) {
                    Glide.with(CommonValues.getActivity()).load(data.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(view);
                } else {
                    Glide.with(CommonValues.getActivity()).load(data.getImg()).centerCrop().error(R.drawable.commdity_default).into(view);
                }
                v5_ad_playview.addView(view);
            }
            // Playback starts after every image has been added; an exception inside the loop skips
            // the rest and playback as well.
            v5_ad_playview.startPlay();

        } catch (Exception e) {

        }
    }

    /**
     * Requests the floating ads for position 42. The token is an MD5 over the same query fields,
     * the Unix time in seconds and a shared key, so the hashed values and the sent parameters must
     * stay in step.
     */
    private void getCursor() {
        try {
            String utc_time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=42&user_id=" + CommonValues.iUID + utc_time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId).params("time", utc_time).params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber).params("token", token).params("position", "42")
                    .execute(new StringCallback() {
                                 @Override
                                 public void onSuccess(Response<String> response) {
                                     try {
                                         JSONObject json = new JSONObject(response.body());
                                         // Only code 1 is treated as success; the body is then
                                         // parsed a second time with Gson into AdverModel before
                                         // posting message code 2.
                                         if (json.getInt("code") == 1) {
                                             float_model = gson.fromJson(response.body(), AdverModel.class);
                                             handler.sendEmptyMessage(2);
                                         } else if (V5RecommendFragment830.this.getActivity() != null) Toast.makeText(V5RecommendFragment830.this.getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }

                                 @Override
                                 public void onError(Response<String> response) {
                                     super.onError(response);
                                 }
                             }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues the first page request and the floating-ad request; both report back asynchronously
     * through the handler, so neither waits for the other.
     */
    private void initData() {
        getProduct(current_page + "");
        getCursor();
    }

    /**
     * Fetches the purchase notice list. Its token hashes only agent_id, the Unix time and the
     * shared key, and a successful parse stores the "data" array and posts message code 7 to start
     * the rotation.
     */
    private void getPruchase() {

        try {

            String utc_time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + utc_time + CommonValues.tianhanKey);

            OkGo.<String>get(CommonValues.BASEURL + "/api/v5.index/notice").tag(this)
                    .cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId).params("time", utc_time).params("token", token)

                    .execute(new StringCallback() {
                                 @Override
                                 public void onSuccess(Response<String> response) {
                                     try {
                                         JSONObject json = new JSONObject(response.body());
                                         mobile_array = json.getJSONArray("data");
                                         handler.sendEmptyMessage(7);
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }

                                 @Override
                                 public void onError(Response<String> response) {
                                     super.onError(response);
                                 }
                             }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the sliding banner for position 11 with a POST, using the same token scheme as
     * getCursor; on code 1 the Gson-parsed entries replace ad_list and INIT_AD fills the banner.
     */
    private void getAdert() {
        try {
            String utc_time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=11&user_id=" + CommonValues.iUID + utc_time + CommonValues.tianhanKey);
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)
                    .cacheKey("adList").cacheMode(CacheMode.NO_CACHE)
                    .params("position", "11").params("user_id", CommonValues.iUID).params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId).params("time", utc_time).params("token", token)

                    .execute(new StringCallback() {
                                 @Override
                                 public void onSuccess(Response<String> response) {
                                     try {
                                         JSONObject json = new JSONObject(response.body());
                                         System.out.println(response.body());
                                         if (json.getInt("code") == 1) {
                                             AdverModel am = gson.fromJson(response.body(), AdverModel.class);
                                             ad_list = am.getData();
                                             handler.sendEmptyMessage(INIT_AD);
                                         } else if (V5RecommendFragment830.this.getActivity() != null)
                                             Toast.makeText(V5RecommendFragment830.this.getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                                     } catch (JSONException e) {
                                         e.printStackTrace();
                                     }
                                 }

                                 @Override
                                 public void onError(Response<String> response) {
                                     super.onError(response);
                                 }
                             }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of sections. The token uses MD5.getMD5 with CommonValues.iKey, unlike the
     * ad requests, and the same fields are also packed into JSON and Base64-encoded as newToken.
     * The parameter shadows the current_page field, so the value passed in is what gets sent.
     */
    private void getProduct(String current_page) {
        try {
            String utc_time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + current_page + utc_time + CommonValues.iKey);
            JSONObject r = new JSONObject();
            r.put("agent_id", CommonValues.iAgentId);
            r.put("mobile", CommonValues.iMyPhoneNumber);
            r.put("page", current_page);
            r.put("time", utc_time);
            r.put("token", token);
            // base64编码
            String newToken = Base64.encode(r.toString().getBytes());
            // 请求数据
            OkGo.<String>get(CommonValues.BASEURL + CommonValues.V5_PAGE).tag(this)
                    .cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId).params("mobile", CommonValues.iMyPhoneNumber)
                    .params("page", current_page).params("time", utc_time).params("token", token)
                    .params("newToken", newToken)
                    .execute(new StringCallback() {
                                 @Override
                                 public void onSuccess(Response<String> response) {
                                     String s = response.body();
                                     try {
                                         JSONObject json = new JSONObject(s);
                                         String code = json.getString("code");
                                         // Success here is the string code "000000", compared as
                                         // text; any other code shows the server message instead
                                         // of updating product_data.
                                         if (code.equals("000000")) {
                                             product_data = json.getJSONObject("data");
                                             // product_data is replaced before the message is
                                             // posted, so INIT_DATA always reads the newest
                                             // response.
                                             handler.sendEmptyMessage(INIT_DATA);
                                         } else Toast.makeText(CommonValues.getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                                     } catch (Exception e) {
                                         System.out.println("造成的错误=" + e.getMessage());
                                     }
                                 }

                                 @Override
                                 public void onError(Response<String> response) {
                                     super.onError(response);
                                 }
                             }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Wires banner item clicks to onClick(int) and the scroll-to-top button to onClick(View); both
     * fields are assigned by initView, which therefore has to run first.
     */
    private void initListener() {

        v5_ad_playview.setOnItemClickListener(this);
        cursor_to_top.setOnClickListener(this);
    }

    /**
     * Looks up the views and creates the shared helpers; gson and res are assigned here and used
     * later by network callbacks and click handlers, so this must run before any request starts.
     */
    private void initView() {
        gson = new Gson();
        res = getResources();
        container_scrollview = (ScrollView) mother_view.findViewById(R.id.container_scrollview);
        refreshLayout = (RefreshLayout) mother_view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.v5_ad_playview);
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        // The banner starts hidden.
        v5_ad_playview.setVisibility(View.GONE);
        v5_container = (LinearLayout) mother_view.findViewById(R.id.v5_container);
        cursor_to_top = (ImageButton) mother_view.findViewById(R.id.cursor_to_top);
        discount_mobile_container = (LinearLayout) mother_view.findViewById(R.id.discount_mobile_container);
        // Hidden until message code 8 first shows a notice.
        discount_mobile_container.setVisibility(View.GONE);

        // A fixed 44dp title bar is inserted at index 0 of the section container, so every section
        // appended later by INIT_DATA appears below it.
        TextView tv_top = new TextView(getContext());
        LinearLayout.LayoutParams tv_head = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(44));
        tv_top.setLayoutParams(tv_head);
        tv_top.setGravity(Gravity.CENTER);
        tv_top.setTextColor(res.getColor(R.color.white));
        tv_top.setTextSize(17);
        tv_top.setText(R.string.recommended);
        tv_top.setBackgroundResource(R.drawable.bg_gradient);
        v5_container.addView(tv_top, 0);

    }

    /**
     * Runs setup in a fixed order: inflate the root, bind views, attach listeners, then start
     * requests whose callbacks depend on all of them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mother_view = inflater.inflate(R.layout.fragment_v5_discountmall_218, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown and drops queued tick messages, so no tick tries to update the views
        // of a destroyed layout.
        if (countdown_timer != null) countdown_timer.cancel();
        handler.removeMessages(6);
        super.onDestroyView();
    }


    /**
     * Shared click handler for the views that register this fragment; it branches on the clicked
     * view's id.
     */
    @Override
    public void onClick(View view) {
        int a = view.getId();

        if (a == R.id.discountmall_favor_list) {
            Intent jump_stock = new Intent(CommonValues.getActivity(), V5StockActivity.class);
            startActivity(jump_stock);
        } else if (a == R.id.discount_mobile_container) {
            // The tag is the notice object set by message code 8; note this branch reads the key
            // "itemtype", while the brand list reads "item_type".
            JSONObject c = (JSONObject) view.getTag();
            try {
                Intent goto_details = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                goto_details.putExtra("itemid", c.getString("itemid"));
                goto_details.putExtra("item_type", c.getInt("itemtype"));
                goto_details.putExtra("itempic", c.getString("itempic"));
                goto_details.putExtra("title", c.getString("title"));
                startActivity(goto_details);
            } catch (Exception e) {

            }
        } else if (a == R.id.cursor_to_top) {
            container_scrollview.smoothScrollTo(0, 0);
        } else if (a == R.id.mall_to_search) {
            Intent jump_search = new Intent(CommonValues.getActivity(), V5SearchHistoryActivity.class);
            startActivity(jump_search);
        } else if (a == R.id.cursor_content0) {
            // Floating ad slot 0 uses the same http-or-JSON routing as the banner, reading its URL
            // from the first floating-ad entry.
            AdverModel.Data model = float_model.getData().get(0);
            try {
                String url = model.getUrl();
                if (url.startsWith("http")) {
                    Intent i = new Intent(getActivity(), BrowserActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                } else {
                    JSONObject j = new JSONObject(url).getJSONObject("android");
                    if (j.getString("class") != null && !j.getString("class").equals("")) {
                        Intent intent = new Intent(getActivity(), Class.forName(j.getString("class")));
                        try {
                            JSONObject param = new JSONObject(j.getString("value"));
                            JSONArray names = new JSONObject(j.getString("value")).names();
                            for (int i = 0; i < names.length(); i++) {
                                intent.putExtra(names.getString(i), param.getString(names.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        this.startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        } else if (a == R.id.cursor_cancel0) {
            // Closing hides the whole slot container, image included, not just the button.
            mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
        } else if (a == R.id.cursor_content1) {
            // Slot 1 mirrors slot 0 but reads the second floating-ad entry.
            AdverModel.Data model = float_model.getData().get(1);
            try {
                String url = model.getUrl();
                if (url.startsWith("http")) {
                    Intent i = new Intent(getActivity(), BrowserActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                } else {
                    JSONObject j = new JSONObject(url).getJSONObject("android");
                    if (j.getString("class") != null && !j.getString("class").equals("")) {
                        Intent intent = new Intent(getActivity(), Class.forName(j.getString("class")));
                        try {
                            JSONObject param = new JSONObject(j.getString("value"));
                            JSONArray names = new JSONObject(j.getString("value")).names();
                            for (int i = 0; i < names.length(); i++) {
                                intent.putExtra(names.getString(i), param.getString(names.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        this.startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }
        } else if (a == R.id.cursor_cancel1) {
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the alpha of the hosting activity's window (0.0 to 1.0), which dims or restores
     * everything in that window, not only this fragment.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Dismisses the popup on any selection; position 0 also makes the section container visible.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        popup_filter.dismiss();
        if (position == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Banner click: the position matches the order in which setAdScroll added images, so it
     * indexes ad_list directly; the URL then routes either to the browser screen or to the
     * activity class named in its JSON, as for the floating ads.
     */
    @Override
    public void onClick(int position) {
        try {
            AdverModel.Data model = ad_list.get(position);
            String url = model.getUrl();
            Log.e("url提示", "url=" + url);
            if (url.startsWith("http")) {
                Intent i = new Intent(getActivity(), BrowserActivity.class);
                i.putExtra("url", url);
                startActivity(i);
            } else {
                JSONObject j = new JSONObject(url).getJSONObject("android");
                // An empty class name in the JSON ends the click without navigating.
                if (j.getString("class") == null || j.getString("class").equals("")) return;
                Intent intent = new Intent(getActivity(), Class.forName(j.getString("class")));
                try {
                    JSONObject param = new JSONObject(j.getString("value"));
                    JSONArray names = new JSONObject(j.getString("value")).names();
                    for (int i = 0; i < names.length(); i++) {
                        intent.putExtra(names.getString(i), param.getString(names.getString(i)));
                    }
                } catch (Exception e) {
                    Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                }
                this.startActivity(intent);

            }
        } catch (Exception e) {
            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
        }
    }

    /**
     * Resets to page 1 and marks the sections as loaded before requesting, so the response cannot
     * append duplicate sections. finishRefresh(2000) closes the refresh indicator after 2000 ms
     * regardless of when the response arrives.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        current_page = 1;
        already_loaded = true;
        getProduct(current_page + "");
        refreshlayout.finishRefresh(2000);
    }

    /**
     * Closes the load-more indicator right away and asks for the next page; with already_loaded
     * set, INIT_DATA returns before building views unless the refresh flag is raised.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        refreshlayout.finishLoadMore();
        current_page++;
        already_loaded = true;
        getProduct(current_page + "");
    }
}
