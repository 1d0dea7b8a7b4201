/*
 * Builds and drives a home-screen fragment: a sliding ad carousel, a module icon grid, a
 * flash-sale countdown, a horizontal hot-sale strip and a product list that can switch between two
 * columns and one column. onCreateView wires the views, then initData requests page data through
 * getProduct. Network callbacks and Timer threads store results in fields such as product_data,
 * float_model, mobile_array and left_second, then post a numbered message to the handler. The
 * handler reads those fields back and updates the views. The flags already_loaded and
 * is_refresh_time decide whether a product response rebuilds the top sections, only restarts the
 * countdown, or does neither.
 */
package com.ixronor.fragment;

import android.app.Dialog;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
 * Acts as its own listener for carousel taps, pull-to-refresh and load-more, view clicks and list
 * item clicks, so the click handlers below dispatch on view id or position rather than using
 * separate listener objects.
 */
public class V5HomepageFragmentHeiyifen0113 extends Fragment implements AbSlidingPlayView.AbOnItemClickListener, OnRefreshLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener{
    private View mother_view;
    private PopupWindow popup_filter;
    private Dialog search_dialog;
    private RefreshLayout refreshLayout;
    private View v5_func_area;
    private LayoutInflater layoutinflater;
    private AbSlidingPlayView v5_ad_playview;
    private List<AdverModel.Data> ad_list;
    private LinearLayout v5_container;
    private MyGridView child;
    /**
     * Message code that makes the handler rebuild the carousel from ad_list.
     */
    private static final int INIT_AD = 100;  //初始化广告
    /**
     * Message code posted after a product response has been stored in product_data.
     */
    private static final int INIT_DATA = 101;  //初始化数据
    private SharedPreferences sp;
    private RecyclerView product_listview;
    /**
     * Page number sent to getProduct; reset to 1 by pull-to-refresh and raised by one on each
     * load-more.
     */
    private int current_page = 1;
    /**
     * Set by the countdown timer when it reaches zero, so the next INIT_DATA only reloads the
     * countdown and skips the rest of the rebuild.
     */
    private boolean is_refresh_time = false; //倒计时结束后是否需要刷新
    ArrayList<HashMap<String, Object>> cate = new ArrayList<>();
    private V5GridAdapter list_adapter;
    private View part_hotsale;
    private View goods_top;
    /**
     * Once true, INIT_DATA no longer rebuilds the module grid, countdown view or hot-sale strip;
     * refresh and load-more set it before requesting data.
     */
    private boolean already_loaded = false;
    /**
     * One JSONArray instance handed to both the grid and the linear adapter, so switching layouts
     * shows the same rows.
     */
    private JSONArray product_list = new JSONArray();
    public TextView countdown_hour;
    public TextView countdown_minute;
    public TextView countdown_second;
    public TextView countdown_title;
    private JSONObject product_data;
    private JSONArray mobile_array;
    private SharedPreferences sharedPreferences;
    /**
     * Index of the next entry in mobile_array that the purchase ticker will show; it only grows,
     * so each entry is shown at most once.
     */
    private int mobile_count = 0;
    private LinearLayout.LayoutParams lp2;
    private ScrollView container_scrollview;
    private LinearLayout discount_mobile_container;
    private TextView discount_mobile;
    private ImageView discount_mobile_iv;
    private String balance;
    /**
     * Seconds left in the flash sale; written by the handler and decremented on the countdown
     * Timer thread, and read by both the display and the countdown click.
     */
    private int left_second;
    private AdverModel float_model;
    private Button dialog_plat1;
    private Button dialog_plat2;
    private Button dialog_plat3;
    private TextView dialog_content;
    private ImageButton dialog_ad_cancel;
    private ImageButton cursor_to_top;
    private Gson gson;
    private GridLayoutManager grid_manager;
    public V6LinearAdapter0113 linear_adapter;
    public LinearLayoutManager linear_manager;
    private Resources res;
    private View countdown;
    private V6GridAdapter0113 grid_adapter;
    /**
     * The Timer currently driving the countdown; kept so startCountDown and onDestroyView can
     * cancel it.
     */
    private Timer countdown_timer;
    /**
     * Per-day preference key built in initData.
     */
    private String date;
    private static final int REQUEST_READ_PHONE_STATE = 109;
    private String device_value = "";
    String clipstrings = "";

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that created
     * the fragment; Timer threads and network callbacks post codes here so that view changes
     * happen in one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows up to two floating ad slots from float_model; slot i uses the views whose
                // resource names end in i, looked up by name at run time.
                case 2: //浮动广告位
                    try {
                        if (float_model != null && float_model.getData().size() != 0) {
                            List<AdverModel.Data> data_list = float_model.getData();
                            // Reads exactly indices 0 and 1; with only one ad, get(1) throws, the
                            // catch swallows it, and slot 0 stays set up while slot 1 stays
                            // hidden.
                            for (int i = 0; i < 2; i++) {
                                AdverModel.Data temp_ad = data_list.get(i);
                                if (temp_ad != null) {
                                    mother_view.findViewById(res.getIdentifier("float_cursor" + i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                                    ImageView cursor_content = (ImageView) mother_view.findViewById(res.getIdentifier("cursor_content" + i, "id", getActivity().getPackageName()));
                                    cursor_content.setOnClickListener(V5HomepageFragmentHeiyifen0113.this);
                                    Glide.with(getActivity()).load(temp_ad.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.commdity_default).into(cursor_content);
                                    // The close button gets a listener only when the ad reports
                                    // canclose equal to 1; otherwise tapping it does nothing.
                                    if (temp_ad.getCanclose() == 1) {
                                        ((Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + i, "id", getActivity().getPackageName()))).setOnClickListener(V5HomepageFragmentHeiyifen0113.this);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 6: //倒计时
                    // Splits left_second into hours, minutes and seconds; for 3725 this shows 1, 2
                    // (125 / 60) and 5 (125 % 60), with no zero padding.
                    countdown_hour.setText("" + left_second / 3600);
                    countdown_minute.setText("" + left_second % 3600 / 60);
                    countdown_second.setText("" + left_second % 3600 % 60);
                    break;
                case 7:
                    break;
                // Purchase ticker: fills the banner with the next mobile_array entry and stores
                // that entry as the container's tag, which onClick reads back.
                case 8: //显示购买信息
                    try {
                        // After the last entry the text and image stay unchanged, but the banner
                        // is still shown on each cycle; if mobile_array is still null the
                        // exception is swallowed the same way.
                        if (mobile_count < mobile_array.length()) {
                            JSONObject mobile_item = mobile_array.getJSONObject(mobile_count);
                            discount_mobile.setText(mobile_item.getString("mobile") + "\n" + res.getString(R.string.purchased) + mobile_item.getString("title"));
                            Glide.with(CommonValues.getActivity()).load(mobile_item.getString("itempic")).error(R.drawable.commdity_default).into(discount_mobile_iv);
                            discount_mobile_container.setTag(mobile_item);
                            mobile_count = mobile_count + 1;
                        }
                    } catch (Exception e) {
                    }
                    discount_mobile_container.setVisibility(View.VISIBLE);
                    break;
                // Paired with code 8 by initMobile's timer, so the banner is visible for about 2
                // seconds of each 7 second cycle.
                case 9: //隐藏购买信息
                    discount_mobile_container.setVisibility(View.INVISIBLE);
                    break;
                case INIT_AD:
                    setAdScroll();
                    break;
                case INIT_DATA:
                    if (product_data != null) {
                        // This path runs after the countdown reached zero: it clears the flag,
                        // takes the new left_second from the fresh response and restarts the
                        // timer, then breaks before the rest of the rebuild.
                        if (is_refresh_time) {
                            is_refresh_time = false;
                            try {
                                JSONObject seckill = product_data.getJSONObject("seckill");
                                left_second = seckill.getInt("left_second");
                                startCountDown();
                            } catch (Exception e) {
                                System.out.println("错误=" + e.getMessage());
                            }
                            break;
                        }
                        Log.e("message", "msg");
                        // The first load builds the module grid, countdown and hot-sale views;
                        // later responses from refresh or load-more skip this block.
                        if (!already_loaded) {
                            try {
                                //模块区域
                                JSONArray model = product_data.getJSONArray("model");
                                // Each map holds the icon URL under pic and the label under name,
                                // which HomepageModuleAdapter is given as its list.
                                ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                                for (int i = 0; i < model.length(); i++) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("pic", model.getJSONObject(i).getString("icon"));
                                    map.put("name", model.getJSONObject(i).getString("name"));
                                    list.add(map);
                                }
                                // A transparent selector removes the default press highlight; the
                                // grid is laid out as five columns at full width.
                                child.setSelector(new ColorDrawable(0));
                                child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                child.setNumColumns(5);
                                child.setTag(list);
                                child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent();
                                        // Only the first three module positions open a category
                                        // screen, each with its own url extra; any other position
                                        // returns without starting an activity.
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
                                            default:
                                                //没有对应的页面
                                                return;
                                        }
                                        startActivity(intent);
                                    }
                                });
                                child.setAdapter(new HomepageModuleAdapter(getActivity(), list));
                                //秒杀倒计时
                                JSONObject seckill = product_data.getJSONObject("seckill");
                                // The tag holds the seckill current value, and the countdown click
                                // adds it to the title it passes on.
                                countdown.setTag(seckill.getString("current"));
                                final ImageView countdown_container = (ImageView) countdown.findViewById(R.id.countdown_container);
                                // Must be set before startCountDown below, because the timer's
                                // first tick displays this value.
                                left_second = seckill.getInt("left_second");
                                // Loads the banner image with a 10 percent thumbnail first and
                                // sets it as the container background once ready, through a
                                // SimpleTarget rather than into an ImageView.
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
                                    public void onClick(View view) {
                                        Intent intent = new Intent(CommonValues.getActivity(), V5CountDownActivity.class);
                                        // Passes the value of left_second at the moment of the
                                        // tap, not the value when the view was built.
                                        intent.putExtra("end_time", left_second);
                                        intent.putExtra("title", view.getTag() + res.getString(R.string.countdown_type));
                                        startActivity(intent);
                                    }
                                });
                                // Cancels any earlier countdown Timer before starting a new one,
                                // so repeated loads do not stack tick threads.
                                startCountDown();
                                //热销
                                JSONArray hot = product_data.getJSONArray("hot");
                                ((TextView) part_hotsale.findViewById(R.id.hotsale_to)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                // The hot array is handed straight to QuickAdapter and shown in a
                                // horizontal LinearLayoutManager.
                                RecyclerView hotsale_list = (RecyclerView) part_hotsale.findViewById(R.id.hotsale_list);
                                LinearLayoutManager manager = new LinearLayoutManager(CommonValues.getActivity());
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                QuickAdapter adapter = new QuickAdapter(CommonValues.getActivity(), hot);
                                hotsale_list.setLayoutManager(manager);
                                hotsale_list.setAdapter(adapter);
                            } catch (Exception e1) {
                                Log.e("MSG", e1.getMessage());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the purchase ticker banner: one Timer runs two repeating tasks that post codes 8 and
     * 9 to show and then hide the banner.
     */
    private void initMobile() {
        discount_mobile_container = (LinearLayout) mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = (TextView) mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView) mother_view.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);
        final Timer t = new Timer();
        //显示，然后隐藏
        TimerTask show_task = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                } catch (Exception ex) {
                }
            }
        };
        TimerTask hide_task = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                } catch (Exception ex) {
                }
            }
        };
        // t2 is the same Timer as t, so both tasks run on one background thread and the timer
        // holds both schedules.
        Timer t2 = t;
        // Show fires at 0 ms and every 7000 ms after; hide fires at 2000 ms and every 7000 ms
        // after, so the banner is shown at 0, 7, 14 seconds and hidden at 2, 9, 16 seconds.
        t.schedule(show_task, 0, 7000); //每7秒循环：显示2秒后隐藏
        t2.schedule(hide_task, 2000, 7000);
    }
    /**
     * Starts a one-second tick for the flash-sale countdown. Each tick posts code 6 and then
     * decrements left_second; at zero it flags a refresh, requests page 1 and stops itself.
     */
    private void startCountDown() {
        try {
            // Only one countdown Timer may run; without this cancel, each reload would add another
            // thread decrementing the same left_second.
            if (countdown_timer != null) {
                countdown_timer.cancel();
            }
            final Timer timer_countdown = new Timer();
            countdown_timer = timer_countdown;
            TimerTask task_countdown = new TimerTask() {
                public void run() {
                    // The message is sent before the decrement, so the first tick shows the
                    // starting value; with left_second of 3 the display shows 3, 2, 1 and the tick
                    // after showing 1 hits zero.
                    handler.sendEmptyMessage(6);
                    left_second--;
                    // The response to getProduct arrives as INIT_DATA, and because is_refresh_time
                    // is set it only reloads left_second and restarts this countdown.
                    if (left_second <= 0) {
                        is_refresh_time = true;   //时间结束，重新获取商品信息
                        getProduct("1");
                        timer_countdown.cancel();
                    }
                }
            };
            timer_countdown.schedule(task_countdown, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 轮播图片
     */
    private void setAdScroll() {
        // Rebuilds the carousel from ad_list; an empty or null list clears the carousel. Any
        // exception is swallowed, leaving the carousel as it was.
        try {
                if (ad_list != null && ad_list.size() > 0) {
                    // The corner radius is 6 dp converted to pixels for the current screen
                    // density.
                    CornerTransform cornerTransform = new CornerTransform(getContext(), DensityUtil.dp2px(6));
                    //四个角都绘制圆角
                    cornerTransform.setExceptCorner(false, false, false, false);
                    // Clearing first lets this method be called again without duplicating images.
                    v5_ad_playview.removeAllViews();  //删除所有的view
                    for (int i = 0; i < ad_list.size(); i++) {
                        AdverModel.Data data_bn = ad_list.get(i);
                        ImageView fd_pic = new ImageView(getActivity());  //图片
                        fd_pic.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
                        // Each image is decoded as a bitmap with the rounded-corner transform,
                        // kept out of the memory cache but cached on disk.
                        Glide.with(getContext()).load(data_bn.getImg()).asBitmap().transform( cornerTransform).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).into(fd_pic);
                        v5_ad_playview.addView(fd_pic);
                    }
                    v5_ad_playview.startPlay();
                } else {
                    v5_ad_playview.removeAllViews();
                }
        }catch (Exception e){}
    }
    /**
     * Requests the floating ad slots for position 42. On code 1 the response is parsed into
     * float_model and code 2 is posted so the handler can show the slots.
     */
    private void getCursor() {
        try {
            String curr_date=Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the parameter string, then the seconds timestamp, then a key
            // from CommonValues; the same curr_date is sent as the time parameter, so both must
            // come from one reading of the clock.
            String token= AppUtils.md5("agent_id="+CommonValues.iAgentId+"&lat="+CommonValues.lat+"&lng="+CommonValues.lng+"&mobile="+CommonValues.iMyPhoneNumber+"&position="+42+"&user_id="+CommonValues.iUID+curr_date+ CommonValues.tianhanKey);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)).cacheKey("adList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId, new boolean[0])).params("time",curr_date, new boolean[0])).params("lat",CommonValues.lat, new boolean[0])).params("lng", CommonValues.lng, new boolean[0])).params("user_id", CommonValues.iUID, new boolean[0])).params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])).params("token", token, new boolean[0])).params("position", "42", new boolean[0])).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        int code=jsonObject.getInt("code");
                        // Any other code shows the server's msg text, but only while the fragment
                        // is still attached to an activity.
                        if (code==1){
                            float_model = gson.fromJson(response.body(), AdverModel.class);
                            handler.sendEmptyMessage(2);
                        }else if (getActivity() != null) {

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
     * Builds today's preference key, reads any stored text for it into clipstrings, and then
     * requests the current page of products.
     */
    private void initData(){
        // Calendar.MONTH counts from 0, so on 7 March the key is "2:7clipdata"; the key changes
        // each day.
        date= Calendar.getInstance().get(Calendar.MONTH)+":"+Calendar.getInstance().get(Calendar.DATE)+"clipdata";

        clipstrings = sp.getString(date,"");

        getProduct(String.valueOf(current_page));
    }

    //获取模块的显示状态
    private void getModuleSetting() {
        // Reads a module configuration JSON from the contacts preferences and applies the entry
        // whose mode_name equals this class's fully qualified name to global flags in
        // CommonValues.
        try {
            if (sharedPreferences == null) {
                sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
            }
            String moduleData = sharedPreferences.getString("moduleConfig", "");
            // An empty stored value means no configuration, and the global flags are left
            // unchanged.
            if (!moduleData.equals("")) {
                final ModuleBeans moduleBeans = gson.fromJson(moduleData, ModuleBeans.class);
                for (ModuleBeans.Module module : moduleBeans.getData()) {
                    if (module.getMode_name().equals(this.getClass().getName())) {
                        if (module.getMode_extra() != null && (!module.getMode_extra().equals(""))) {
                            // An extra containing the character 5 only turns sharing on; so "5"
                            // and "15" set HAS_SHARE, while "2" sets TRADING_FRAME_TYPE to 2. A
                            // non-numeric extra without 5 throws inside Integer.valueOf and is
                            // swallowed by the outer catch.
                            if(module.getMode_extra().contains("5")){
                                CommonValues.HAS_SHARE = true;

                            }else{
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(module.getMode_extra());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
    //获取购买信息
    private void getPruchase() {
        // Fetches the purchase notices for the ticker into mobile_array; nothing is shown here,
        // because the banner reads the array on its own timer.
        try {
            String curr_date= Long.toString(System.currentTimeMillis() / 1000);
            // The token covers only agent_id, the timestamp and the key; the timestamp is also
            // sent as time.
            String token= AppUtils.md5("agent_id="+CommonValues.iAgentId+curr_date+ CommonValues.tianhanKey);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.BASEURL + "/api/v5.index/notice").tag(this)).cacheKey("adList")).cacheMode(CacheMode.NO_CACHE)).params("agent_id", CommonValues.iAgentId, new boolean[0]))
                    .params("time",curr_date, new boolean[0]))
                    .params("token", token, new boolean[0])) .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        // Replaces the whole array but leaves mobile_count as is, so a new array
                        // is read from the current index onward.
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
     * Posts an ad request for the given position, signed the same way as getCursor. A successful
     * response becomes the carousel only when its first entry has position id 11.
     */
    private void getAdert(final String position) {
        try {
            String curr_date=Long.toString(System.currentTimeMillis() / 1000);
            // Parameter order here decides the token: agent_id, lat, lng, mobile, position,
            // user_id, then the timestamp and the key, so any reordering changes the MD5 result.
            String a="agent_id="+CommonValues.iAgentId+"&lat="+CommonValues.lat+"&lng="+CommonValues.lng+"&mobile="+CommonValues.iMyPhoneNumber+"&position="+position+"&user_id="+CommonValues.iUID+curr_date+ CommonValues.tianhanKey;
            String token= AppUtils.md5(a);
            ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) OkGo.post(CommonValues.ADVERTISEURL + "/api/agentad/index").tag(this)).cacheKey("adList")).cacheMode(CacheMode.NO_CACHE)).params("position", position, new boolean[0])).params("user_id",CommonValues.iUID, new boolean[0])).params("lat",CommonValues.lat, new boolean[0])).params("lng", CommonValues.lng, new boolean[0])).params("mobile",CommonValues.iMyPhoneNumber, new boolean[0])).params("agent_id", CommonValues.iAgentId, new boolean[0])).params("time",curr_date, new boolean[0])).params("token", token, new boolean[0])) .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject jsonObject=new JSONObject(response.body());
                        System.out.println(response.body());
                        int code=jsonObject.getInt("code");
                        if (code == 1) {
                            //广告位提取
                            AdverModel adverModel = gson.fromJson(response.body(), AdverModel.class);
                            // An empty data list makes get(0) throw; the catch logs it and the
                            // carousel keeps its old images.
                            if (adverModel.getData().get(0).getPosition_id() == 11) { //轮播图
                                ad_list = adverModel.getData();
                                setAdScroll();
                            }
                            adverModel.getData().get(0).getPosition_id();
                        } else {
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
     * Queries the account balance and stores the balance field of data in the balance field of
     * this class as a string; nothing in this class displays it.
     */
    private void getBalance() {
        try {
            String curr_date=Long.toString(System.currentTimeMillis() / 1000);
            // Signed like the others, but the token string starts with act=balance and is hashed
            // with MD5.getMD5 instead of AppUtils.md5.
            String a="act=balance"+"&agent_id="+CommonValues.iAgentId+"&uid="+CommonValues.iUID+curr_date+ CommonValues.tianhanKey;
            final String token= MD5.getMD5(a);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.ADVERTISEURL + "/api/coupon/query").tag(this)).cacheKey("commdityList")).cacheMode(CacheMode.NO_CACHE)) .params("agent_id",  CommonValues.iAgentId, new boolean[0]))
                    .params("uid",  CommonValues.iUID, new boolean[0]))
                    .params("act", "balance", new boolean[0]))
                    .params("time", curr_date, new boolean[0]))
                    .params("token", token, new boolean[0])) .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without a data object throws here and is only printed,
                        // leaving balance unchanged.
                        JSONObject modify_pic = jsonObject.getJSONObject("data");
                        balance= modify_pic.getString("balance");
                        Log.e("getBalance",balance);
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
    //获取商品列表
    private void getProduct( final String  page) {
        // Requests one page of home data for the given page number. On code "000000" the data
        // object is kept in product_data for the handler; other codes toast the server message.
        try {
            String curr_date=Long.toString(System.currentTimeMillis() / 1000);
            // Signed with CommonValues.iKey rather than the key used by the ad requests; the page
            // value is part of the signed string, so each page gets its own token.
            String a="act=home10"+"&agent_id="+CommonValues.iAgentId+"&page="+page+curr_date+ CommonValues.iKey;
            String token= MD5.getMD5(a);
            ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) ((GetRequest) OkGo.get(CommonValues.BASEURL + "/api/v6/index").tag(this)).cacheKey("commdityList")).cacheMode(CacheMode.NO_CACHE)) .params("agent_id",  CommonValues.iAgentId, new boolean[0])) .params("act", "home10", new boolean[0])) .params("page", page, new boolean[0])) .params("time", curr_date, new boolean[0])) .params("token", token, new boolean[0]))
                    .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code=jsonObject.getString("code");
                        // The code is compared as a string, so a numeric 0 in the response would
                        // not match and would show the msg toast instead.
                        if (code.equals("000000")){
                            // Only product_data is replaced, then INIT_DATA is posted.
                            product_data = jsonObject.getJSONObject("data");
                            handler.sendEmptyMessage(INIT_DATA);
                        }else{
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
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Must run after initView, because it uses v5_ad_playview and cursor_to_top, which initView
     * assigns.
     */
    private void initListener(){
        v5_ad_playview.setOnItemClickListener(this);
        cursor_to_top.setOnClickListener(this);
        mother_view.findViewById(R.id.mall_to_search).setOnClickListener(this);
        mother_view.findViewById(R.id.discountmall_favor_list).setOnClickListener(this);

    }
    /**
     * Looks up the fixed views and builds the scrolling content in code. The order of the addView
     * calls sets the on-screen order: module grid, countdown, hot sale, list header with the
     * layout switch, then the product list.
     */
    private void initView(){
        gson = new Gson();
        res = getResources();

        // Preferences are opened per agent id; initData reads the daily key from this file, so
        // this must run before initData.
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId,Context.MODE_PRIVATE);

        container_scrollview = mother_view.findViewById(R.id.container_scrollview);
        refreshLayout = mother_view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        v5_func_area = mother_view.findViewById(R.id.v5_func_area);
        v5_func_area.setVisibility(View.VISIBLE);
        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        v5_ad_playview = (AbSlidingPlayView)mother_view.findViewById(R.id.v5_ad_playview);
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        v5_container = mother_view.findViewById(R.id.v5_container);  //布局容器
         lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(55));
        lp2.setMargins(DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15), DensityUtil.dp2px(15));


        cursor_to_top = (ImageButton) mother_view.findViewById(R.id.cursor_to_top);
        // The grid starts empty here; INIT_DATA gives it columns, layout params and an adapter
        // once product data arrives.
        child=new MyGridView(CommonValues.getActivity());
        v5_container.addView(child);
        countdown = layoutinflater.inflate(R.layout.v5_countdown_1, null);
        v5_container.addView(countdown);
        part_hotsale = layoutinflater.inflate(R.layout.part_hotsale_1, null);
        v5_container.addView(part_hotsale);
        goods_top = layoutinflater.inflate(R.layout.part_goods_top, null);
        goods_top.findViewById(R.id.top_switch).setOnClickListener(this);

        v5_container.addView(goods_top);
        product_listview = new RecyclerView(CommonValues.getActivity());
        // Minimum height of 500 pixels, not dp, so the list keeps some space even before any rows
        // exist.
        product_listview.setMinimumHeight(500);
        v5_container.addView( product_listview);
        // Both managers report that they cannot scroll vertically, so the list lays out all rows
        // and container_scrollview does the scrolling; this is also why the cursor_to_top button
        // scrolls that view instead of the list.
        grid_manager = new GridLayoutManager(getContext(), 2){
        @Override
        public boolean canScrollVertically() {
                return false;
            }};
        linear_manager = new LinearLayoutManager(getContext()){
        @Override
        public boolean canScrollVertically() {
                return false;
            }};
        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);

        // Both adapters get the same product_list; the list starts in the two-column grid.
        grid_adapter = new V6GridAdapter0113(getContext(),product_list);
        linear_adapter = new V6LinearAdapter0113(getContext(),product_list);
        product_listview.setLayoutManager(grid_manager);
        product_listview.setAdapter(grid_adapter);

    }

    /**
     * Inflates the layout and then calls initView, initListener and initData in that order, since
     * each step uses fields the one before it set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mother_view = inflater.inflate(R.layout.fragment_heiyifen_0109, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    /**
     * Dispatches every click registered with this fragment by view id; ids with no matching branch
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
            if(id == R.id.discountmall_favor_list){
                Intent intent = new Intent(CommonValues.getActivity(), V5StockActivity.class);
                startActivity(intent);
            }else if(id == R.id.discount_mobile_container){ //查看手机返利
               // The tag is the JSON entry the ticker showed last; before the first show it is
               // null, and the NullPointerException is swallowed by the catch below.
               JSONObject data = (JSONObject) v.getTag();
                try {
                    Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                    intent.putExtra("itemid", data.getString("itemid"));
                    intent.putExtra("item_type",data.getInt("itemtype"));
                    intent.putExtra("itempic", data.getString("itempic"));
                    intent.putExtra("title", data.getString("title"));
                    startActivity(intent);
                } catch (Exception e) {
                }

            } else if(id == R.id.top_switch){
                // Compares the current manager by identity to choose the other layout, and swaps
                // the adapter together with it, since each adapter is built for one layout.
                if (product_listview.getLayoutManager() == grid_manager) {
                    product_listview.setLayoutManager(linear_manager);
                    product_listview.setAdapter(linear_adapter);
                } else {
                    product_listview.setLayoutManager(grid_manager);
                    product_listview.setAdapter(grid_adapter);
                }
            } else if(id == R.id.cursor_to_top){ //返回顶部
                container_scrollview.smoothScrollTo(0,0);
            }else if(id == R.id.mall_to_search){  //搜索
                startActivity(new Intent(CommonValues.getActivity(), V5SearchHistoryActivity826.class));
            }
            else if(id== R.id.cursor_content0){ //0号广告位
                // Assumes float_model holds at least one ad, which is true once the handler has
                // made this slot visible.
                AdverModel.Data temp_ad = float_model.getData().get(0);
                String url = temp_ad.getUrl();
                try {
                    if (url.startsWith("http")) {  //跳转到网站
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {  //跳转到类
                        Intent intent = null;
                        // A URL that does not start with http is parsed as JSON holding an android
                        // object with a class name and a value string; for example a value of
                        // {"id":"12"} adds a string extra id of 12.
                        JSONObject url_obj = new JSONObject(url);
                        JSONObject android_url = url_obj.getJSONObject("android");
                        if (android_url.getString("class") != null && !android_url.getString("class").equals("")) { //如果有对应的类，使用
                            // The class is loaded by name; an unknown name throws
                            // ClassNotFoundException and the outer catch drops the click. An empty
                            // class name starts nothing.
                            intent = new Intent(getActivity(), Class.forName(android_url.getString("class")));
                            try {
                                // If value is not valid JSON, the inner catch logs it and the
                                // activity is still started without extras.
                                JSONObject tag = new JSONObject(android_url.getString("value"));
                                JSONArray names = new JSONObject(android_url.getString("value")).names();
                                for (int i = 0; i < names.length(); i++) { //获取相应的参数
                                    intent.putExtra(names.getString(i), tag.getString(names.getString(i)));

                                }
                            } catch (Exception ex) {
                                Log.e("跳转出错了1", "出错的地方=" + ex.getMessage());
                            }
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }else if(id == R.id.cursor_cancel0){ //0号广告位取消
                // Hides the whole floating slot 0 for this view only; nothing is saved, so a new
                // float_model shown by the handler makes it visible again.
                mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);
            }
            else if(id== R.id.cursor_content1){ //1号广告位
                // Same routing as slot 0, using the second ad in float_model.
                AdverModel.Data temp_ad = float_model.getData().get(1);
                String url = temp_ad.getUrl();
                try {
                    if (url.startsWith("http")) {  //跳转到网站
                        Intent intent = new Intent(getActivity(), BrowserActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {  //跳转到类
                        Intent intent = null;
                        JSONObject url_obj = new JSONObject(url);
                        JSONObject android_url = url_obj.getJSONObject("android");
                        if (android_url.getString("class") != null && !android_url.getString("class").equals("")) { //如果有对应的类，使用
                            intent = new Intent(getActivity(), Class.forName(android_url.getString("class")));
                            try {
                                JSONObject tag = new JSONObject(android_url.getString("value"));
                                JSONArray names = new JSONObject(android_url.getString("value")).names();
                                for (int i = 0; i < names.length(); i++) { //获取相应的参数
                                    intent.putExtra(names.getString(i), tag.getString(names.getString(i)));

                                }
                            } catch (Exception ex) {
                                Log.e("跳转出错了1", "出错的地方=" + ex.getMessage());
                            }
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                }
            }else if(id == R.id.cursor_cancel1){ //1号广告位取消
                mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);
            }


    }
    /**
     * Sets the alpha of the host activity's whole window, from 0 (fully transparent) to 1
     * (opaque); it needs the fragment to be attached.
     */
    public void backgroundAlpha(float bgAlpha) {
        // 获取当前activity的属性
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // 设置背景的透明度
        lp.alpha = bgAlpha;
        // 设置窗口的属性
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Closes popup_filter, and position 0 shows the main container again.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        popup_filter.dismiss();
        if (position == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Carousel tap: the position indexes ad_list, so it must match the order images were added in
     * setAdScroll. Routing follows the same http-or-JSON rule as the floating ads, and any failure
     * is only logged.
     */
    @Override
    public void onClick(int position) {
        try {
            String url = ad_list.get(position).getUrl();
            Log.e("url提示","url="+url);
            if (url.startsWith("http")) {  //跳转到网站
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {  //跳转到类
                Intent intent = null;
                JSONObject url_obj = new JSONObject(url);
                JSONObject android_url = url_obj.getJSONObject("android");
                if (android_url.getString("class") != null && !android_url.getString("class").equals("")) { //如果有对应的类，使用
                    intent = new Intent(getActivity(), Class.forName(android_url.getString("class")));
                    try {
                        JSONObject tag = new JSONObject(android_url.getString("value"));
                        JSONArray names = new JSONObject(android_url.getString("value")).names();
                        for (int i = 0; i < names.length(); i++) { //获取相应的参数
                            intent.putExtra(names.getString(i), tag.getString(names.getString(i)));

                        }
                    } catch (Exception e) {
                        Log.e("跳转出错了1", "出错的地方=" + e.getMessage());
                    }
                    startActivity(intent);
                }
            }
        }catch (Exception ex){
            Log.e("跳转出错了2", "出错的地方=" + ex.getMessage());
        }
    }

    /**
     * Pull-to-refresh reloads page 1 without rebuilding the top sections, because already_loaded
     * is set first.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        //下拉刷新
        current_page=1;
        already_loaded=true;
        getProduct(String.valueOf(current_page));
        // The header closes after 2000 ms whether or not the request has finished.
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The footer is closed right away, before the next page is requested.
        refreshlayout.finishLoadMore();
        current_page=current_page+1;
        already_loaded=true;
        getProduct(String.valueOf(current_page));
    }

    /**
     * Cancels the countdown Timer so it stops decrementing left_second and posting to the handler
     * after the views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countdown_timer != null) {
            countdown_timer.cancel();
        }
    }
}
