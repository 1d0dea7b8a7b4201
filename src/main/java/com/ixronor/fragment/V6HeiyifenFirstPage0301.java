/*
 * Builds a scrolling home page inside one vertical ScrollView. It holds an ad banner, a
 * five-column icon grid, a flash-sale countdown, an auto-scrolling horizontal hot-sale strip, and
 * a product feed that can switch between grid and list. onCreateView runs initView, initListener
 * and initData in that order, and the order matters: initView creates the Gson parser, resources,
 * preferences and views that the requests and handlers use later. Each OkGo request signs its
 * parameters with an MD5 token built from those parameters, a seconds timestamp and a key.
 * Responses are stored in fields (product_data, float_model, ad_list, product_list). Callbacks and
 * Timer tasks then post numbered messages to the shared handler, which does the view work.
 */
package com.ixronor.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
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
import com.ixronor.activity.V5CountDownActivity;
import com.ixronor.activity.V5SearchHistoryActivity826;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.activity.V6CategoryActivity;
import com.ixronor.activity.V6CategoryActivity0119;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.QuickAdapter;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CornerTransform;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces. onClick(int) receives banner taps from the sliding play
 * view, onRefresh and onLoadMore drive the feed pages, onClick(View) handles taps on views
 * registered with this, and onItemClick is the adapter-view callback.
 */
public class V6HeiyifenFirstPage0301 extends Fragment implements
        AbSlidingPlayView.AbOnItemClickListener,
        OnRefreshLoadMoreListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * These values match the handler's banner case (100) and home-data case (101); getProduct
     * sends the literal 101 instead of this constant.
     */
    private final static int INIT_AD = 100;
    private final static int INIT_DATA = 101;
    /**
     * Request code passed to requestPermissions when the phone-state permission is missing, so a
     * permission result can be matched to this request.
     */
    private final static int REQUEST_READ_PHONE_STATE = 109;
    private SharedPreferences sharedPreferences;
    /* * * * * * * * * * * * * * * * 标准变量定义 * * * * * * * * * * * * * * * */
    private View mother_view;//Fragment的View
    private AbSlidingPlayView v5_ad_playview;//滚动的焦点
    private LinearLayout v5_container;//V5盒子
    private Resources res;//字符串资源
    private GridLayoutManager grid_manager;//RecyclerView样式
    public LinearLayoutManager linear_manager;//RecyclerView样式
    private V6GridAdapter0113 grid_adapter;//商品列表
    public V6LinearAdapter0113 linear_adapter;//商品列表
    private V5GridAdapter list_adapter;
    private RecyclerView product_listview;//商品列表
    /**
     * Starts at 1; onRefresh resets it to 1 and onLoadMore increments it. getProduct and
     * getLikeProduct both read it, and getLikeProduct uses it to choose between replacing the feed
     * and appending to it.
     */
    private int current_page = 1;//当前商品页码
    private Gson gson;//gson解析器
    private LayoutInflater layoutinflater;//加载器
    private LinearLayout.LayoutParams lp2;
    private SharedPreferences sp;
    private ScrollView container_scrollview;//整体滚动父控件
    private Dialog search_dialog;//搜索框
    private RefreshLayout refreshLayout;//刷新控件
    private ImageButton cursor_to_top;//快速返回顶部
    private MyGridView child;
    private View countdown;
    public TextView countdown_hour;
    public TextView countdown_minute;
    public TextView countdown_second;
    public TextView countdown_title;
    private View part_hotsale;
    private View goods_top;
    private PopupWindow popup_filter;
    private TextView discount_mobile;
    private ImageView discount_mobile_iv;
    private LinearLayout discount_mobile_container;

    /**
     * Holds the "data" object of the latest successful getProduct response; handler case 101 reads
     * its "model", "seckill" and "hot" entries.
     */
    private JSONObject product_data;
    private JSONArray hot;
    /**
     * Decremented once a second on the countdown Timer's thread and read on the handler's thread
     * to render hours, minutes and seconds.
     */
    private int left_second;//倒计时剩余秒数
    private String date;
    private LinearLayoutManager horlayoutManager;
    private RecyclerView hotsale_list;
    /**
     * Index of the next hot-sale card to scroll to; it wraps to 0 when it reaches the length of
     * hot.
     */
    private int hotsale_list_index;
    private Timer hotsale_timer;
    private Timer countdown_timer;

    private String balance;

    private List<AdverModel.Data> ad_list;
    private AdverModel float_model;//悬浮广告
    private ImageButton dialog_ad_cancel;
    private TextView dialog_content;
    private Button dialog_plat1;
    private Button dialog_plat2;
    private Button dialog_plat3;

    private JSONArray mobile_array;

    /**
     * Set by the countdown task when time runs out, so that the next case-101 message only reloads
     * the seckill countdown and does not rebuild the page.
     */
    private boolean is_refresh_time = false;

    private void initMobile() {
        discount_mobile_container = (LinearLayout) mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = (TextView) mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView) mother_view.findViewById(R.id.discount_mobile_iv);

        discount_mobile_container.setOnClickListener(this);
        TimerTask task = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                } catch (Exception e) {

                }
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 0, 7000);

        TimerTask task2 = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                } catch (Exception e) {

                }
            }
        };
        Timer timer2 = new Timer();
        timer2.schedule(task2, 2000, 7000);
    }

    /**
     * Schedules a task every 1000 ms starting at once. Each tick asks the handler to redraw, then
     * decrements left_second. When the value reaches 0 or below, the task flags is_refresh_time,
     * re-requests page 1, and cancels itself; the fresh response restarts the countdown through
     * handler case 101.
     */
    private void startCountDown() {
        try {
            countdown_timer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    // The redraw message is sent before the decrement, so the first tick displays
                    // the starting value and each later tick shows the value left by the previous
                    // tick.
                    handler.sendEmptyMessage(6);
                    left_second = left_second - 1;
                    // A start value of 0 or below still produces one redraw and then triggers the
                    // refresh on the very first tick.
                    if (left_second <= 0) {
                        is_refresh_time = true;
                        getProduct("1");
                        this.cancel();
                    }
                }
            };
            countdown_timer.schedule(task, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdScroll2() {
        String[] logo = new String[]{
                "http://cdn.example//uploads//agentad//20191118//7a5f2b663da0e16625a3f50f367cd226.jpg",
                "http://cdn.example//uploads//agentad//20191118//184bfaadc89b702abd60c3212389eefe.jpg",
        };
        CornerTransform transformation2 = new CornerTransform(getContext(), DensityUtil.dp2px(6));
        transformation2.setExceptCorner(false, false, false, false);
        v5_ad_playview.removeAllViews();
        for (int k = 0; k < logo.length; k++) {
            ImageView ivscroll = new ImageView(getActivity());
            ivscroll.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
            ivscroll.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(CommonValues.getActivity()).load(logo[k]).asBitmap().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivscroll);
            v5_ad_playview.addView(ivscroll);
        }
        v5_ad_playview.startPlay();
    }

    /**
     * Rebuilds the banner from ad_list, one ImageView per ad in list order, so a banner tap
     * position indexes the same entry in ad_list. Any exception during the build is swallowed.
     */
    private void setAdScroll() {
        try {
            if (ad_list != null && ad_list.size() > 0) {
                CornerTransform transformation2 = new CornerTransform(getContext(), DensityUtil.dp2px(6));
                transformation2.setExceptCorner(false, false, false, false);
                v5_ad_playview.removeAllViews();
                for (int k = 0; k < ad_list.size(); k++) {
                    AdverModel.Data _data = ad_list.get(k);
                    ImageView ivscroll = new ImageView(getActivity());
                    ivscroll.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
                    ivscroll.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Ads are treated as animated when the lowercased URL contains ".gif"
                    // anywhere, for example "A.GIF?x=1". These are loaded as GIFs with a fallback
                    // image; all other images load as bitmaps that skip both the memory and disk
                    // caches.
                    if (_data.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(CommonValues.getActivity()).load(_data.getImg()).asGif().centerCrop()
                                .error(R.drawable.commdity_default).into(ivscroll);
                    } else {
                        Glide.with(CommonValues.getActivity()).load(_data.getImg()).asBitmap().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(ivscroll);
                    }
                    v5_ad_playview.addView(ivscroll);
                }
                v5_ad_playview.startPlay();
            } else {

                // A null or empty ad list clears the banner instead of leaving the previous images
                // in place.
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requests the floating ads for position 42 from the ad server. On a code of 1 the whole
     * response is parsed into float_model, and handler case 2 shows the two floating slots. Any
     * other code shows the server's "msg" as a toast, but only while the fragment is attached to
     * an activity.
     */
    private void getCursor() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the query parameters in alphabetical key order, with the
            // seconds timestamp and the key appended with no separator. The same time value is
            // also sent as the "time" parameter.
            String token = AppUtils.md5(
                    "agent_id=" + CommonValues.iAgentId +
                            "&lat=" + CommonValues.lat +
                            "&lng=" + CommonValues.lng +
                            "&mobile=" + CommonValues.iMyPhoneNumber +
                            "&position=42" +
                            "&user_id=" + CommonValues.iUID +
                            time + CommonValues.tianhanKey
            );
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)).cacheKey("adList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId)).params("time", time)).params("lat", CommonValues.lat)).params("lng", CommonValues.lng)).params("user_id", CommonValues.iUID)).params("mobile", CommonValues.iMyPhoneNumber)).params("token", token)).params("position", "42")).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        // A missing "code" or a non-JSON body throws JSONException, which is only
                        // printed; in that case float_model keeps its previous value.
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
     * Shared message loop that routes work from Timer threads and network callbacks onto the
     * thread whose looper it was created with, normally the main thread, where views may be
     * touched. Cases: 2 shows floating ads, 6 redraws the countdown, 100 rebuilds the banner, 101
     * applies home data.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2://广告处理
                    try {
                        // Nothing is shown when there is no model or its data list is empty.
                        if (float_model != null && !(float_model.getData().size() == 0)) {
                            List<AdverModel.Data> ad_list = float_model.getData();

                            // Exactly two slots, 0 and 1, are filled. Their view ids are looked up
                            // by name ("float_cursor0", "cursor_content1", and so on). If the
                            // server returns only one ad, get(1) throws, the catch ends the loop,
                            // and slot 1 stays hidden.
                            for (int i = 0; i < 2; i++) {
                                AdverModel.Data data_model = ad_list.get(i);
                                if (data_model != null) {
                                    //打开显示框
                                    mother_view.findViewById(res.getIdentifier("float_cursor" + i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);

                                    // The image tap is routed to onClick(View), which matches
                                    // cursor_content0 or cursor_content1 and opens that ad's URL
                                    // from float_model.
                                    ImageView cursor_content = (ImageView) mother_view.findViewById(res.getIdentifier("cursor_content" + i, "id", getActivity().getPackageName()));
                                    cursor_content.setOnClickListener(V6HeiyifenFirstPage0301.this);

                                    Glide.with(getActivity()).load(data_model.getImg()).centerCrop()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .error(R.drawable.commdity_default).into(cursor_content);

                                    //判断是否可以关闭
                                    if (data_model.getCanclose() == 1) {
                                        // The close button is wired only when getCanclose()
                                        // returns 1; otherwise the slot stays on screen with an
                                        // inert close button.
                                        Button cursor_cancel = (Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + i, "id", getActivity().getPackageName()));
                                        cursor_cancel.setOnClickListener(V6HeiyifenFirstPage0301.this);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                case 6://倒计时
                    // Splits seconds into parts; for example 3725 gives 3725/3600 = 1 hour,
                    // 3725%3600 = 125, 125/60 = 2 minutes, and 125%60 = 5 seconds. Values are
                    // shown without zero padding.
                    countdown_hour.setText(left_second / 3600 + "");
                    countdown_minute.setText((left_second % 3600) / 60 + "");
                    countdown_second.setText((left_second % 3600) % 60 + "");
                    break;
                case 7:
                    break;
                case 8:
                    try {
                        if (mobile_count < mobile_array.length()) {
                            discount_mobile.setText(mobile_array.getJSONObject(mobile_count).getString("mobile") + "\n" + res.getString(R.string.purchased) + mobile_array.getJSONObject(mobile_count).getString("title"));
                            Glide.with(CommonValues.getActivity()).load(mobile_array.getJSONObject(mobile_count).getString("itempic")).
                                    error(R.drawable.commdity_default).into(discount_mobile_iv);
                            discount_mobile_container.setTag(mobile_array.getJSONObject(mobile_count));
                            mobile_count = mobile_count + 1;
                        }
                    } catch (Exception e) {

                    }
                    discount_mobile_container.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    discount_mobile_container.setVisibility(View.INVISIBLE);
                    break;
                case 100://轮播图
                    setAdScroll();
                    break;
                case 101://首页数据
                    if (product_data != null) {
                        // The countdown-expiry path returns early: it restarts the countdown from
                        // the new seckill data and touches nothing else on the page.
                        if (is_refresh_time) {
                            //刷新倒计时
                            is_refresh_time = false;
                            try {
                                JSONObject seckill = product_data.getJSONObject("seckill");
                                left_second = seckill.getInt("left_second");
                                startCountDown();
                            } catch (Exception e) {
                                System.out.println("错误=" + e.getMessage());
                            }
                            // This break leaves the switch, so already_loaded is not checked on a
                            // refresh-time message.
                            break;
                        }
                        Log.e("message", "msg");
                        // The grid, countdown and hot-sale sections are built once per view. Later
                        // 101 messages from pull-to-refresh or load-more fall through here and
                        // change nothing, because the feed itself is updated by getLikeProduct.
                        if (!already_loaded) {
                            already_loaded = true;
                            try {
                                // Each "model" entry becomes a map with "pic" from its icon and
                                // "name"; the list is stored as the grid's tag so the click
                                // listener can read the names back.
                                JSONArray model = product_data.getJSONArray("model");
                                ArrayList<HashMap<String, Object>> cate = new ArrayList<>();
                                for (int i = 0; i < model.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("pic", model.getJSONObject(i).getString("icon"));
                                    map.put("name", model.getJSONObject(i).getString("name"));
                                    cate.add(map);
                                }
                                child.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                LinearLayout.LayoutParams lplay1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                child.setLayoutParams(lplay1);
                                // Five columns, so a server list of ten entries fills two rows;
                                // MyGridView is given MATCH_PARENT width and WRAP_CONTENT height
                                // inside the container.
                                child.setNumColumns(5);
                                child.setTag(cate);
                                child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent();
                                        ArrayList<HashMap<String, Object>> _cate = (ArrayList<HashMap<String, Object>>) parent.getTag();
                                        // Positions 0, 1 and 2 open the category screen with fixed
                                        // API paths, and position 4 opens the browser on that
                                        // entry's URL. Every other position uses the default
                                        // branch.
                                        switch (position) {
                                            case 0:
                                                intent = new Intent(getActivity(), V6CategoryActivity.class);
                                                intent.putExtra("url", "api/v6/tb");
                                                break;
                                            case 1:
                                                intent = new Intent(getActivity(), V6CategoryActivity.class);
                                                intent.putExtra("url", "api/v6/jd");
                                                break;
                                            case 2:
                                                intent = new Intent(getActivity(), V6CategoryActivity.class);
                                                intent.putExtra("url", "api/v6/pdd");
                                                break;
                                            // If entry 4 has no "url" string, getString throws and
                                            // the tap returns without starting anything.
                                            case 4:
                                                try {
                                                    String url = model.getJSONObject(4).getString("url");
                                                    intent = new Intent(getActivity(), BrowserActivity.class);
                                                    try {
                                                        intent.putExtra("url", url);
                                                    } catch (Exception e) {

                                                    }
                                                } catch (Exception e) {
                                                    return;
                                                }
                                                break;
                                            // The default branch uses the one-based position, so a
                                            // tap on position 3 sends act "icon4" together with
                                            // that entry's name as the title.
                                            default:
                                                intent = new Intent(getActivity(), V6CategoryActivity0119.class);
                                                intent.putExtra("act", "icon" + (position + 1));
                                                intent.putExtra("title", (String) _cate.get(position).get("name"));
                                                break;
                                        }
                                        startActivity(intent);
                                    }
                                });
                                HomepageModuleAdapter adapter = new HomepageModuleAdapter(getActivity(), cate);
                                child.setAdapter(adapter);

                                // The seckill "current" string is stored as the countdown view's
                                // tag and later prefixed to the title passed to the countdown
                                // screen.
                                JSONObject seckill = product_data.getJSONObject("seckill");
                                countdown.setTag(seckill.getString("current"));
                                ImageView countdown_container = (ImageView) countdown.findViewById(R.id.countdown_container);
                                // The start value for the ticking countdown; startCountDown below
                                // begins the per-second ticks right after the hour, minute and
                                // second views are bound.
                                left_second = seckill.getInt("left_second");
                                Glide.with(CommonValues.getActivity()).load(seckill.getString("pic")).thumbnail(0.1f).into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        countdown_container.setBackground(resource);
                                    }
                                });
                                countdown_hour = (TextView) countdown.findViewById(R.id.countdown_hour);
                                countdown_minute = (TextView) countdown.findViewById(R.id.countdown_minute);
                                countdown_second = (TextView) countdown.findViewById(R.id.countdown_second);
                                countdown.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(CommonValues.getActivity(), V5CountDownActivity.class);
                                        // The extra carries the seconds remaining at the moment of
                                        // the tap, not the original server value.
                                        i.putExtra("end_time", left_second);
                                        i.putExtra("title", v.getTag() + res.getString(R.string.countdown_type));
                                        startActivity(i);
                                    }
                                });
                                startCountDown();

                                // hot is also read by the scroll task below for its wrap-around
                                // length, so it must be assigned before that task is scheduled.
                                hot = product_data.getJSONArray("hot");
                                ((TextView) part_hotsale.findViewById(R.id.hotsale_to)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), V6CategoryActivity0119.class);
                                        intent.putExtra("act", "hot");
                                        intent.putExtra("title", res.getString(R.string.new_hot_sale));
                                        startActivity(intent);
                                    }
                                });
                                hotsale_list = (RecyclerView) part_hotsale.findViewById(R.id.hotsale_list);

                                // A horizontal manager whose smoothScrollToPosition builds its own
                                // LinearSmoothScroller. It reuses this manager's scroll vector and
                                // fixes each scroll's duration, so the strip glides at a steady,
                                // slow pace.
                                horlayoutManager = new LinearLayoutManager(CommonValues.getActivity(), LinearLayoutManager.HORIZONTAL, false) {

                                    @Override
                                    public void smoothScrollToPosition(RecyclerView recyclerView, final RecyclerView.State state, final int position) {
                                        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                                            @Nullable
                                            @Override
                                            public PointF computeScrollVectorForPosition(int targetPosition) {
                                                return horlayoutManager.computeScrollVectorForPosition(targetPosition);
                                            }

                                            @Override
                                            protected int calculateTimeForScrolling(int dx) {
                                                // The duration is the same 2000 ms whatever the
                                                // distance dx. It also matches the timer period
                                                // below, so each glide ends as the next one begins.
                                                return 2000;//每次滑动固定耗时2000毫秒，速度缓慢。
                                            }
                                        };
                                        smoothScroller.setTargetPosition(position);
                                        startSmoothScroll(smoothScroller);
                                    }

                                };
                                // Repeats the orientation already passed to the constructor.
                                horlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置 recyclerview 布局方式为横向布局

                                QuickAdapter quickAdapter = new QuickAdapter(CommonValues.getActivity(), hot);
                                hotsale_list.setLayoutManager(horlayoutManager);
                                hotsale_list.setAdapter(quickAdapter);
                                // Resets the index so a rebuilt strip starts from the first card.
                                hotsale_list_index = 0;
                                TimerTask task = new TimerTask() {

                                    @Override
                                    public void run() {
                                        // Runs on the Timer thread. With four hot items the
                                        // targets go 1, 2, 3, 0, 1, and so on; the first run at
                                        // delay 0 already moves to card 1.
                                        hotsale_list_index = hotsale_list_index + 1;//更新下标，到达长度时回到0
                                        if (hotsale_list_index == hot.length()) {
                                            hotsale_list_index = 0;
                                        }
                                        // The scroll is posted to the RecyclerView because the
                                        // Timer thread must not move views; the null state is
                                        // passed on to the overridden method, which does not use
                                        // it.
                                        hotsale_list.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                horlayoutManager.smoothScrollToPosition(hotsale_list, null, hotsale_list_index);//使用重写的方法，使其滑动的慢一点。
                                            }
                                        });
                                    }

                                };
                                // Cancelled in onDestroyView together with the countdown timer.
                                hotsale_timer = new Timer();
                                hotsale_timer.schedule(task, 0, 2000);

                            } catch (Exception e) {
                                Log.e("MSG", e.getMessage());
                            }

                        }
                    }
                    break;
            }
        }
    };

    /**
     * 初始化其他方法
     */
    private void initData() {
        // Calendar.MONTH is zero-based, so March 5 gives the key "2:5clipdata"; the key changes
        // each day.
        date = Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "clipdata";
        // An empty string is the default when no value was saved under today's key.
        clipstrings = sp.getString(date, "");
        getAdert("11");
        getBalance();
        getCursor();
        getModuleSetting();
        // Requests page 1 of the home data; its response drives handler case 101, which builds the
        // grid, countdown and hot-sale sections.
        getProduct(current_page + "");
        // Must run before getLikeProduct: it sets CommonValues.DEVICEID, which getLikeProduct both
        // signs into its token and sends as device_value.
        getPhoneIMEI();
        getLikeProduct();
    }

    /**
     * 获取商品方法
     */
    private void getLikeProduct() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signed parameters in alphabetical order (act, agent_id, device_value, os, page),
            // then time and iKey. For page 2 the string starts "act=guess&agent_id=" and contains
            // "&os=1&page=2".
            String token = MD5.getMD5("act=guess" +
                    "&agent_id=" + CommonValues.iAgentId +
                    "&device_value=" + CommonValues.DEVICEID +
                    "&os=1" +
                    "&page=" + current_page +
                    time + CommonValues.iKey);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.BASEURL + "/api/v6/tb").tag(this)).cacheKey("commdityList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId)).params("act", "guess")).params("page", current_page + "")).params("device_value", CommonValues.DEVICEID)).params("os", "1")).params("time", time)).params("token", token)).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String rs = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(rs);
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null) {
                            cursor_to_top.setVisibility(View.VISIBLE);
                            // Page 1 replaces the feed and hides the back-to-top button. Later
                            // pages append the new array and leave the button visible.
                            if (current_page == 1) {
                                product_list = data;
                                cursor_to_top.setVisibility(View.INVISIBLE);
                            } else {
                                //上拉加载逻辑
                                JSONArray newArray = AppUtils.joinJSONArray(product_list, data);
                                // AppUtils.joinJSONArray combines the accumulated feed with the
                                // new page, and the result becomes the new product_list.
                                product_list = newArray;
                            }
                            // Only the adapter currently attached gets the new list; the other one
                            // is updated when top_switch swaps them.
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
     * 获取唯一设备ID
     */
    private void getPhoneIMEI() {
        // Stays empty when the permission must still be requested, and in that case the empty
        // string is hashed and saved below.
        String deviceId = "";
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // When the permission is missing, a runtime request is made through the current
            // activity, and no ID is read on this call.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(CommonValues.getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
            } else if (telephonyManager.getDeviceId() != null) {
                //获取设备ID
                deviceId = telephonyManager.getDeviceId();
            } else {
                //获取不到设备ID时使用 AndroidID
                deviceId = Settings.Secure.getString(getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            Log.d("deviceId--->", deviceId);
        }
        // Runs whether or not an ID was obtained, so CommonValues.DEVICEID is always reassigned
        // here.
        saveDeviceId(deviceId);
    }

    /**
     * 保存设备ID
     */
    private void saveDeviceId(String deviceId) {
        // Stores only the MD5 hash of the raw ID; the raw value goes only to the debug log.
        CommonValues.DEVICEID = MD5.md5(deviceId);
        Log.d("deviceId--->", deviceId);
    }

    private void getModuleSetting() {
        try {
            // The preferences are opened lazily on the first call and then reused.
            if (sharedPreferences == null) {
                sharedPreferences = getActivity().getSharedPreferences("contacts", Activity.MODE_PRIVATE);
            }
            String moduleConfig = sharedPreferences.getString("moduleConfig", "");
            if (!moduleConfig.equals("")) {
                ModuleBeans module_json = gson.fromJson(moduleConfig, ModuleBeans.class);
                for (ModuleBeans.Module module : module_json.getData()) {
                    // Only modules whose mode name equals this class's fully qualified name apply.
                    if (module.getMode_name().equals(getClass().getName())) {
                        if (module.getMode_extra() != null && !module.getMode_extra().equals("")) {
                            // Any extra containing the character 5 turns sharing on. For example,
                            // "5" and "15" both set HAS_SHARE, while "2" sets TRADING_FRAME_TYPE
                            // to 2.
                            if (module.getMode_extra().contains("5")) {
                                CommonValues.HAS_SHARE = true;
                            } else {
                                // A non-numeric extra makes Integer.valueOf throw, and the catch
                                // below drops the rest of the module loop.
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(module.getMode_extra());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    //购买车播
    private void getPruchase() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5(
                    "agent_id=" + CommonValues.iAgentId +
                            time + CommonValues.tianhanKey
            );
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.BASEURL + "/api/v5.index/notice").tag(this)).cacheKey("adList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId)).params("time", time)).params("token", token)).execute(new StringCallback() {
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


    //获取广告
    private void getAdert(String position) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5(
                    "agent_id=" + CommonValues.iAgentId +
                            "&lat=" + CommonValues.lat +
                            "&lng=" + CommonValues.lng +
                            "&mobile=" + CommonValues.iMyPhoneNumber +
                            "&position=" + position +
                            "&user_id=" + CommonValues.iUID +
                            time + CommonValues.tianhanKey
            );
            ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)).cacheKey("adList")).cacheMode(CacheMode.NO_CACHE)).params("position", position)).params("user_id", CommonValues.iUID)).params("lat", CommonValues.lat)).params("lng", CommonValues.lng)).params("mobile", CommonValues.iMyPhoneNumber)).params("agent_id", CommonValues.iAgentId)).params("time", time)).params("token", token)).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject object = new JSONObject(response.body());
                        System.out.println(response.body());
                        if (object.getInt("code") == 1) {
                            AdverModel model = gson.fromJson(response.body(), AdverModel.class);
                            if (model.getData().get(0).getPosition_id() == 11) {
                                ad_list = model.getData();
                                setAdScroll();
                            }
                            switch (model.getData().get(0).getPosition_id()) {

                            }
                        } else if (getActivity() != null) {
                            Toast.makeText(getActivity(), object.getString("msg"), Toast.LENGTH_SHORT).show();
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

    //获取余额
    private void getBalance() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = MD5.getMD5("act=balance" +
                    "&agent_id=" + CommonValues.iAgentId +
                    "&uid=" + CommonValues.iUID +
                    time + CommonValues.tianhanKey);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.ADVERTISEURL + "/api/coupon/query").tag(this)).cacheKey("commdityList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId)).params("uid", CommonValues.iUID)).params("act", "balance")).params("time", time)).params("token", token)).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String rs = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(rs);
                        balance = jsonObject.getJSONObject("data").getString("balance");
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

    /**
     * Fetches one page of home data (act home10). On the success code "000000" it stores the data
     * object and posts 101; otherwise it shows the server message as a toast.
     */
    private void getProduct(String page) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token covers act, agent_id and page in that order, followed by the time and
            // iKey; changing any sent parameter also requires changing this string.
            String token = MD5.getMD5("act=home10" +
                    "&agent_id=" + CommonValues.iAgentId +
                    "&page=" + page +
                    time + CommonValues.iKey);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.BASEURL + "/api/v6/index").tag(this)).cacheKey("commdityList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId)).params("act", "home10")).params("page", page)).params("time", time)).params("token", token)).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String rs = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(rs);
                        // The code is compared as a string, so a numeric 0 in the JSON would not
                        // match "000000".
                        if (jsonObject.getString("code").equals("000000")) {
                            product_data = jsonObject.getJSONObject("data");
                            handler.sendEmptyMessage(101);
                        } else {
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

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Banner taps arrive in onClick(int position), and the back-to-top button is handled in
        // onClick(View).
        v5_ad_playview.setOnItemClickListener(this);
        cursor_to_top.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        container_scrollview = (ScrollView) mother_view.findViewById(R.id.container_scrollview);
        refreshLayout = (RefreshLayout) mother_view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        gson = new Gson();
        res = getResources();
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.v5_ad_playview);
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        v5_container = (LinearLayout) mother_view.findViewById(R.id.v5_container);

        // A 55 dp tall, full-width layout with 15 dp side and bottom margins, converted to pixels
        // for the current density.
        lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55));
        lp2.setMargins(DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15), DensityUtil.dp2px(15));


        cursor_to_top = (ImageButton) mother_view.findViewById(R.id.cursor_to_top);

        // The sections are added to v5_container in this order: icon grid, countdown, hot sale,
        // feed header, product list. This order is the order they appear on screen.
        child = new MyGridView(CommonValues.getActivity());
        v5_container.addView(child);

        countdown = layoutinflater.inflate(R.layout.v5_countdown_1, null);
        v5_container.addView(countdown);

        part_hotsale = layoutinflater.inflate(R.layout.part_hotsale_1, null);
        v5_container.addView(part_hotsale);

        goods_top = layoutinflater.inflate(R.layout.part_goods_top, null);
        goods_top.findViewById(R.id.top_switch).setOnClickListener(this);
        v5_container.addView(goods_top);


        // The feed lives inside the outer ScrollView, so both layout managers below refuse
        // vertical scrolling and the list is measured at full height instead of scrolling on its
        // own.
        product_listview = new RecyclerView(CommonValues.getActivity());
        product_listview.setBackgroundColor(res.getColor(R.color.white));
        // 500 pixels, not dp, so the list keeps some height before any data arrives.
        product_listview.setMinimumHeight(500);
        // Two columns; the switch in onClick toggles between this and the one-column linear
        // manager.
        grid_manager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                //如果你的recycleview 嵌套在scrollview或nestscrollview中，必须不能上下滑动
                return false;
            }
        };
        linear_manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //如果你的recycleview 嵌套在scrollview或nestscrollview中，必须不能上下滑动
                return false;
            }
        };
        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both adapters start with the same product_list object; after that, each new list is
        // handed to them through setList.
        grid_adapter = new V6GridAdapter0113(getContext(), product_list);
        linear_adapter = new V6LinearAdapter0113(getContext(), product_list);

        // The grid is the initial mode, and the instanceof check elsewhere relies on this to tell
        // which mode is active.
        product_listview.setLayoutManager(grid_manager);
        product_listview.setAdapter(grid_adapter);
        v5_container.addView(product_listview);

        // THEME is parsed as an integer; 0, 1 and 2 each pick their own background image, and any
        // other number leaves the layout's own background.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                mother_view.findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_0));
                break;
            case 1:
                mother_view.findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_1));
                break;
            case 2:
                mother_view.findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_2));

                break;
        }
    }

    /**
     * * * * * * * * * * * * * * * * 系统相关方法 * * * * * * * * * * * * * * * */

    //系统自动调用的加载方法
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view.
        mother_view = inflater.inflate(R.layout.fragment_heiyifen_firstpage_0301, container, false);
        // Reset so that a recreated view builds its grid, countdown and hot-sale sections again on
        // the next 101 message.
        already_loaded = false;
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the hot-sale and countdown tasks so they no longer post scrolls or messages to
        // views that have been destroyed.
        if (hotsale_timer != null) {
            hotsale_timer.cancel();
        }
        if (countdown_timer != null) {
            countdown_timer.cancel();
        }
    }

    //系统自动调用的点击方法
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.discountmall_favor_list) {
            Intent favor_intent = new Intent(CommonValues.getActivity(), V5StockActivity.class);
            startActivity(favor_intent);
        } else if (id == R.id.discount_mobile_container) {
            // The tag is expected to be the JSONObject of the item on display; a missing key
            // throws, and the catch drops the tap.
            JSONObject commdity_array = (JSONObject) v.getTag();
            try {
                Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                intent.putExtra("itemid", commdity_array.getString("itemid"));
                intent.putExtra("item_type", commdity_array.getInt("itemtype"));
                intent.putExtra("itempic", commdity_array.getString("itempic"));
                intent.putExtra("title", commdity_array.getString("title"));
                startActivity(intent);
            } catch (Exception e) {

            }
        } else if (id == R.id.cursor_to_top) {
            // Scrolls the whole page back to the top, since the feed itself cannot scroll.
            container_scrollview.smoothScrollTo(0, 0);
        } else if (id == R.id.mall_to_search) {
            Intent search = new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class);
            startActivity(search);
        } else if (id == R.id.cursor_content0) {
            // Slot 0 always reads the first floating ad from float_model; slot 1 below reads the
            // second.
            AdverModel.Data data_model = float_model.getData().get(0);
            try {
                String cursor_url = data_model.getUrl();
                Intent next_intent;
                // URLs starting with "http" open in the in-app browser; anything else is parsed as
                // a JSON route.
                if (cursor_url.startsWith("http")) {
                    next_intent = new Intent(getActivity(), BrowserActivity.class);
                    next_intent.putExtra("url", cursor_url);
                    startActivity(next_intent);
                } else {
                    // The route format is {"android": {"class": fully qualified activity name,
                    // "value": JSON text}}. The class is loaded by name, and each key of the value
                    // object becomes a string extra. For example, value "{\"id\":\"7\"}" adds
                    // extra id = "7".
                    JSONObject cursor_json = new JSONObject(cursor_url).getJSONObject("android");
                    if (cursor_json.getString("class") != null && !cursor_json.getString("class").equals("")) {
                        next_intent = new Intent(getActivity(), Class.forName(cursor_json.getString("class")));
                        try {
                            // A missing or malformed "value" is only logged, and the activity
                            // still starts without extras.
                            JSONObject cursor_json_next = new JSONObject(cursor_json.getString("value"));
                            JSONArray names = new JSONObject(cursor_json.getString("value")).names();
                            for (int i = 0; i < names.length(); i++) {
                                next_intent.putExtra(names.getString(i), cursor_json_next.getString(names.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(next_intent);
                    }
                }
            } catch (Exception e) {

            }
        } else if (id == R.id.cursor_cancel0) {
            // Hides slot 0 for the current view only; a new floating-ad response can show it
            // again.
            mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
        } else if (id == R.id.cursor_content1) {
            AdverModel.Data data_model = float_model.getData().get(1);
            try {
                String cursor_url = data_model.getUrl();
                Intent next_intent;
                if (cursor_url.startsWith("http")) {
                    next_intent = new Intent(getActivity(), BrowserActivity.class);
                    next_intent.putExtra("url", cursor_url);
                    startActivity(next_intent);
                } else {
                    JSONObject cursor_json = new JSONObject(cursor_url).getJSONObject("android");
                    if (cursor_json.getString("class") != null && !cursor_json.getString("class").equals("")) {
                        next_intent = new Intent(getActivity(), Class.forName(cursor_json.getString("class")));
                        try {
                            JSONObject cursor_json_next = new JSONObject(cursor_json.getString("value"));
                            JSONArray names = new JSONObject(cursor_json.getString("value")).names();
                            for (int i = 0; i < names.length(); i++) {
                                next_intent.putExtra(names.getString(i), cursor_json_next.getString(names.getString(i)));
                            }
                        } catch (Exception e) {
                            Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                        }
                        startActivity(next_intent);
                    }
                }
            } catch (Exception e) {

            }
        } else if (id == R.id.cursor_cancel1) {
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
        } else if (id == R.id.top_switch) {
            // Hands the current list to the adapter being attached before swapping, so the new
            // mode shows the same items. The layout manager is swapped together with the adapter.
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
     * 设置背景的颜色
     *
     * @param bgAlpha 1是常明，0是全暗
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the whole window's alpha: 1 is fully opaque and 0 fully transparent; the
        // activity must be attached, or getActivity() is null.
        WindowManager.LayoutParams lp = ((Activity) getActivity()).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) getActivity()).getWindow().setAttributes(lp);
    }

    /**
     * 监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup_filter.dismiss();
        if (position == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Banner tap callback; the position indexes ad_list directly, since setAdScroll adds the
     * images in the same order.
     */
    @Override
    public void onClick(int position) {
        try {
            // The routing follows the same rules as the floating ads: http URLs open the browser,
            // and other values are read as a JSON class-and-extras route. Any failure, including a
            // stale position, is only logged.
            String cursor_url = ad_list.get(position).getUrl();
            Log.e("url提示", "url=" + cursor_url);
            Intent next_intent;
            if (cursor_url.startsWith("http")) {
                next_intent = new Intent(getActivity(), BrowserActivity.class);
                next_intent.putExtra("url", cursor_url);
                startActivity(next_intent);
            } else {
                JSONObject cursor_json = new JSONObject(cursor_url).getJSONObject("android");
                if (cursor_json.getString("class") != null && !cursor_json.getString("class").equals("")) {
                    next_intent = new Intent(getActivity(), Class.forName(cursor_json.getString("class")));
                    try {
                        JSONObject cursor_json_next = new JSONObject(cursor_json.getString("value"));
                        JSONArray names = new JSONObject(cursor_json.getString("value")).names();
                        for (int i = 0; i < names.length(); i++) {
                            next_intent.putExtra(names.getString(i), cursor_json_next.getString(names.getString(i)));
                        }
                    } catch (Exception e) {
                        Log.e("跳转出错1", "出错的地方=" + e.getMessage());
                    }
                    startActivity(next_intent);
                }
            }
        } catch (Exception e) {
            Log.e("跳转出错2", "出错的地方=" + e.getMessage());
        }
    }

    private int mobile_count = 0;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Resets to the first page so getLikeProduct replaces the feed instead of appending to it.
        current_page = 1;
        getProduct(current_page + "");
        getLikeProduct();
        // The refresh indicator closes after a 2000 ms delay, whether or not the requests have
        // returned by then.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The load-more indicator closes at once; the next page is then requested and appended
        // when its response arrives.
        refreshlayout.finishLoadMore();
        current_page = current_page + 1;
        getProduct(current_page + "");
        getLikeProduct();
    }

    /**
     * Guards the one-time build in handler case 101; onCreateView resets it for each new view.
     */
    private boolean already_loaded = false;
    ArrayList<HashMap<String, Object>> cate = new ArrayList<>();
    /**
     * Accumulated feed: replaced on page 1 and grown by each later page, then shared with
     * whichever adapter is attached.
     */
    private JSONArray product_list = new JSONArray();
    /**
     * Loaded in initData from the preference stored under the current day's key, and empty when
     * nothing was saved.
     */
    String clipstrings = "";


}
