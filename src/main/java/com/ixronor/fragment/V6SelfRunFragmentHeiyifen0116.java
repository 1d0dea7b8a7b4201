/*
 * Builds a shop home page: it inflates one layout, wires an ad carousel, a five-column category
 * grid, a horizontally auto-scrolling shop strip and a vertical shop list, then fills them from
 * signed HTTP requests whose callbacks update the views. Location flows from the permission result
 * into a location client; its first successful fix stores global coordinates and asks for the
 * current city, whose id then filters the shop list. Pull-to-refresh and load-more share
 * current_page and product_list with the shop-list callback, which replaces the list on page 1,
 * appends it otherwise, and rolls the page back on failure. A Handler turns numeric message codes
 * from network callbacks and timers into view updates such as floating ads, rotating order
 * notices, the countdown and one-time home sections.
 */
package com.ixronor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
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
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.ixronor.activity.AddressActivity1008;
import com.ixronor.activity.BrowserActivity;
import com.ixronor.activity.V5CatergoryActivity;
import com.ixronor.activity.V5CountDownActivity;
import com.ixronor.activity.V5SpecialCommdityDetailActivity218;
import com.ixronor.activity.V5StockActivity;
import com.ixronor.activity.V6ShopSearchCategoryActivity0120;
import com.ixronor.adapter.HomepageModuleAdapter;
import com.ixronor.adapter.HorShopAdapter0116;
import com.ixronor.adapter.QuickAdapter;
import com.ixronor.adapter.ShopTagAdapter;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.adapter.VerShopAdapter0116;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CityInfoBean;
import com.ixronor.bean.ModuleBeans;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoPollRecyclerView;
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
 * 黑一分版首页
 * 此页面中包含两种表现形式，大图模式、小图模式。此形式通过判断adapter实现，所以我们使用两个全局变量adapter
 */
public class V6SelfRunFragmentHeiyifen0116 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AbSlidingPlayView.AbOnItemClickListener, OnRefreshLoadMoreListener {
    /**
     * Five-column grid filled once inside the INIT_DATA branch of the handler from the "model"
     * array; it is read only there.
     */
    private MyGridView child;
    private PopupWindow popup_filter;
    private LinearLayout.LayoutParams lp2;
    /**
     * countdown holds the hour, minute and second text views and the seckill banner, and
     * part_hotsale holds the hot-sale list; the handler reads both by id lookups inside them.
     */
    private View goods_top, mother_view, countdown, part_hotsale;
    private TextView discount_mobile;
    /**
     * Created in code rather than taken from the layout, then added to v5_container in initView;
     * its minimum height is reset after each shop-list load.
     */
    private RecyclerView shop_main;
    ArrayList<HashMap<String, Object>> cate = new ArrayList<>();//首页分类
    /**
     * Horizontal manager whose smooth scrolls always take 2000 ms; shop_nearby uses it, and the
     * top_switch branch of onClick also attaches it to product_listview.
     */
    public LinearLayoutManager linear_manager;
    private ImageView discount_mobile_iv;
    private ImageButton cursor_to_top, dialog_ad_cancel;
    private LinearLayout discount_mobile_container;
    private TextView dialog_content, shop_locate, mall_to_search;
    private V6GridAdapter0113 grid_adapter;
    /**
     * Filled by getPruchase and read one entry per tick by the handler's case 8, indexed by
     * mobile_count.
     */
    private JSONArray mobile_array;//手机活动的订单信息记录器
    /**
     * While true, the INIT_DATA branch only re-reads left_second, clears the flag and returns,
     * skipping every list update.
     */
    private boolean is_refresh_time = false;//标记，为true时仅刷新倒计时数据
    private View v5_func_area;
    private AutoPollRecyclerView shop_nearby;
    private SharedPreferences sp, sharedPreferences;
    public TextView countdown_hour, countdown_minute, countdown_second, countdown_title;
    private static final int INIT_AD = 100;//初始化真实广告位数据
    private static final int INIT_DATA = 101;
    /**
     * Request code for the city picker; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int GET_VITY = 103;
    private List<AdverModel.Data> ad_list;
    /**
     * Makes only the first successful location fix set the global coordinates and request the
     * city; later fixes only overwrite lat and lng here.
     */
    public boolean already_locate = false;//标记，是否已经从地图定位中拿走了地址信息
    private AbSlidingPlayView v5_ad_playview;
    private RefreshLayout refreshLayout;
    private RecyclerView product_listview, shop_tag;
    private V5GridAdapter list_adapter;
    /**
     * Written by every location callback, before its error code is checked; the requests send
     * CommonValues.lat and CommonValues.lng instead of these strings.
     */
    private String lat = "0", lng = "0";
    private AMapLocationListener mLocationListener = null;//地理位置监听
    /**
     * Permission request code, matched in onRequestPermissionsResult; it is a separate channel
     * from the handler's message codes.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 102;
    private AMapLocationClient mLocationClient;//声明AMapLocationClient类对象
    private AMapLocationClientOption mLocationOption;
    private LinearLayout v5_container;//产品列表容器
    private JSONObject product_data;
    private Resources res;
    public V6LinearAdapter0113 linear_adapter;//小图模式adapter
    private Dialog search_dialog;
    /**
     * Page sent to the shop-list endpoint, starting at 1; page 1 replaces product_list, higher
     * pages append, and a failed load subtracts one again.
     */
    private int current_page = 1;
    /**
     * Seconds left on the seckill; case 6 splits it, so 3725 becomes 1 hour (3725 / 3600), 2
     * minutes (125 / 60) and 5 seconds (125 % 60).
     */
    private int left_second;
    /**
     * Preference key built from the month and the day of month; Calendar.MONTH counts from 0, so
     * the month part is one less than the calendar month.
     */
    private String date;
    private GridLayoutManager grid_manager;
    /**
     * While false, INIT_DATA builds the top sections; onRefresh and onLoadMore set it to true so a
     * later INIT_DATA only refreshes the list.
     */
    private boolean already_loaded = false;//标记，已经成功加载过第一次缓存数据
    /**
     * Starts empty and is handed to both shop adapters in initView; each successful shop-list load
     * reassigns it and passes the new array to both adapters again.
     */
    private JSONArray product_list = new JSONArray();
    /**
     * Moves forward one entry per case-8 tick and never wraps; once it reaches the array length
     * the notice keeps its last text.
     */
    private int mobile_count = 0;//记录器，活动信息标记
    private Gson gson;
    String clipstrings = "";
    private ScrollView container_scrollview;
    private HorShopAdapter0116 hor_adapter;
    private LinearLayoutManager ver_manager;
    /**
     * Empty until getCityList or the city picker sets it; it is sent as the "city" parameter and
     * included in the signed string.
     */
    private String city_id = "";
    private VerShopAdapter0116 ver_adapter;
    private String balance;

    /**
     * Handles only MY_PERMISSIONS_REQUEST_LOCATION: if coarse location is now granted, it builds a
     * listener and a fresh high-accuracy client and starts it; with no permission nothing starts
     * and the page keeps the coordinates it had.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // Checks the actual permission state through ContextCompat instead of reading
                // grantResults.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLocationListener = new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation amapLocation) {
                            lat = String.valueOf(amapLocation.getLatitude());
                            lng = String.valueOf(amapLocation.getLongitude());
                            // Succeeds only on a location success code and only for the first such
                            // fix; the flag is set before the request so later callbacks skip it.
                            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS && !already_locate) {
                                already_locate = true;
                                // These global coordinates feed the parameters and tokens of the
                                // city, shop-list and ad requests, so getCityList must run after
                                // they are written.
                                CommonValues.lat = amapLocation.getLatitude();
                                CommonValues.lng = amapLocation.getLongitude();
                                getCityList();
                            }
                        }
                    };
                    //初始化定位
                    if (mLocationClient != null) {
                        // Releases any earlier client so repeated permission results leave a
                        // single active client.
                        mLocationClient.onDestroy();
                    }
                    mLocationClient = new AMapLocationClient(getContext());
                    //设置定位回调监听
                    mLocationClient.setLocationListener(mLocationListener);
                    //初始化AMapLocationClientOption对象
                    mLocationOption = new AMapLocationClientOption();
                    //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    mLocationClient.setLocationOption(mLocationOption);
                    //启动定位
                    mLocationClient.startLocation();
                }
                return;
            }
        }
    }

    /**
     * Needs sp from initView. It starts the category, shop-list and ad requests together; they
     * finish in any order, and the first shop list is fetched with whatever city_id holds at that
     * point, usually empty.
     */
    private void initData() {
        // Gives one key per calendar day, so clipstrings reads only the value stored under today's
        // key and falls back to an empty string.
        date = Calendar.getInstance().get(Calendar.MONTH) + ":" + Calendar.getInstance().get(Calendar.DATE) + "clipdata";
        clipstrings = sp.getString(date, "");
        getCate();
        getShopList();
        // A zero latitude means no fix has been stored yet; in that case the city request waits
        // for the location callback.
        if (CommonValues.lat != 0) {
            getCityList();
        }
        // Requests the carousel ads for position "86"; the same id goes into both the parameter
        // and the signed string.
        getAdert("86");
    }


    /**
     * 按城市和定位获取店铺列表
     */
    private void getShopList() {
        // Fetches one page of shops for city_id and the global coordinates; the callback updates
        // both shop adapters and the vertical list height, and undoes the page step when it fails.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);

            // The token is the MD5 of the parameters in alphabetical key order joined by "&",
            // followed directly by the time and the key; with city "12" and page 2 the string
            // starts "city=12&lat=" and ends "&page=2" then the time, so the parameters sent must
            // match these values exactly.
            String token = (MD5.getMD5("city=" + city_id + "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng + "&page=" + current_page + time + CommonValues.tianhanKey));
            OkGo.<String>get(CommonValues.SHANGQUANLINK + "/shopself/store/storeList")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("city", city_id)
                    .params("page", current_page)
                    .params("lng", CommonValues.lng)
                    .params("lat", CommonValues.lat)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            String cachedata = response.body();
                            try {
                                JSONObject jsonObject
                                        = new JSONObject(cachedata);
                                JSONArray data = jsonObject.getJSONArray("data");
                                // With pages of 10 rows, page 1 keeps 10 rows and page 2 joins the
                                // next 10 to make 20.
                                if (current_page == 1) {
                                    product_list = data;
                                } else {
                                    product_list = AppUtils.joinJSONArray(product_list, data);
                                }

                                // Both adapters receive the same array; stopping and restarting
                                // shop_nearby restarts its automatic scrolling over the new rows.
                                hor_adapter.setList(product_list);
                                shop_nearby.stop();
                                shop_nearby.start();
                                ver_adapter.setList(product_list);
                                // The vertical list cannot scroll on its own inside the
                                // ScrollView, so it is given 94 dp per row; 20 rows give at least
                                // 1880 dp.
                                shop_main.setMinimumHeight(DensityUtil.dp2px(product_list.length() * 94));
                            } catch (Exception ex) {
                                System.out.println("\u9020\u6210\u7684\u9519\u8bef=" + ex.getMessage());
                                // A parse failure on page 2 or later steps the page back so the
                                // next load-more asks for the same page again; page 1 never drops
                                // below 1.
                                if (current_page > 1) {
                                    current_page--;
                                }
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);
                            // A network failure steps the page back the same way, which keeps
                            // current_page equal to the last page that actually loaded.
                            if (current_page > 1) {
                                current_page--;
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 标准+定位地址,回调:获得城市列表
     */
    private void getCityList() {
        // Asks for the city at the global coordinates and shows its name; it sets city_id only and
        // does not reload the shop list, which here only onActivityResult does.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000); // 获取系统时间长度
            String token = (MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng + "&only_now=1" + time + CommonValues.selfrunKey));
            OkGo.<String>get("https://mall.shop.example" + "/shopself/store/getCity")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("lat", CommonValues.lat)
                    .params("lng", CommonValues.lng)
                    .params("only_now", "1")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            String cachedata = response.body();
                            try {
                                CityInfoBean obj_data = gson.fromJson(cachedata, CityInfoBean.class);
                                // Takes the first city of the "now" list; appending "" turns the
                                // id into a String.
                                city_id = obj_data.getData().getNow().getCity().get(0).getId() + "";
                                shop_locate.setText(obj_data.getData().getNow().getCity().get(0).getName());

                            } catch (Exception ex) {
                                // A missing branch or an empty city list ends here, leaving
                                // city_id and the label unchanged.
                                Log.e("Exception", String.valueOf(ex.getMessage()));
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);
                            String cachedata = response.body();


                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Test Point" + ex.getMessage());
        }
    }

    /**
     * Loads the shop categories, signed with only the time and the key, and gives them to shop_tag
     * through a new adapter on each success.
     */
    private void getCate() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);

            String token = (MD5.getMD5(time + CommonValues.tianhanKey));
            OkGo.<String>get(CommonValues.SHANGQUANLINK + "/shopself/store/cate")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            String cachedata = response.body();
                            try {
                                JSONObject jsonObject
                                        = new JSONObject(cachedata);
                                JSONArray data = jsonObject.getJSONArray("data");
                                ArrayList<HashMap<String, Object>> l_data = new ArrayList<HashMap<String, Object>>();
                                // Each entry becomes a map with "pic", "name" and "category_id",
                                // the last taken from the entry's "id"; an entry lacking any of
                                // these keys throws and no adapter is set.
                                for (int i = 0; i < data.length(); i++) {
                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                    item.put("pic", data.getJSONObject(i).getString("pic"));
                                    item.put("name", data.getJSONObject(i).getString("name"));
                                    item.put("category_id", data.getJSONObject(i).getString("id"));
                                    l_data.add(item);
                                }

                                ShopTagAdapter shopTagAdapter = new ShopTagAdapter(getContext(), l_data);
                                shop_tag.setAdapter(shopTagAdapter);

                            } catch (Exception ex) {
                                System.out.println("\u9020\u6210\u7684\u9519\u8bef=" + ex.getMessage());
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获得模块配置
     * 暂时没用
     */
    private void getModuleSetting() {

        // Reads the "moduleConfig" JSON from the "contacts" preferences and applies the entry
        // whose mode_name equals this class's fully qualified name.
        try {
            if (sharedPreferences == null)
                sharedPreferences = getActivity().getSharedPreferences("contacts", Context.MODE_PRIVATE);
            String moduleBeanstr = sharedPreferences.getString("moduleConfig", "");
            if (!moduleBeanstr.equals("")) {
                ModuleBeans moduleconfig = gson.fromJson(moduleBeanstr, ModuleBeans.class);
                for (ModuleBeans.Module module : moduleconfig.getData()) {
                    if (module.getMode_name().equals(this.getClass().getName())) {
                        if (module.getMode_extra() != null && !module.getMode_extra().equals("")) {
                            //如果附加字段含5，设置HAS_SHARE
                            if (module.getMode_extra().contains("5")) {
                                // Any extra containing the digit 5 sets HAS_SHARE, so "15" and "5"
                                // both do; any other extra must be an integer such as "3", and a
                                // value like "a" throws NumberFormatException into the empty
                                // catch.
                                CommonValues.HAS_SHARE = true;
                            } else {
                                CommonValues.TRADING_FRAME_TYPE = Integer.valueOf(module.getMode_extra());    //模块类型type
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Loads the order notices shown by the timer, signed over agent_id, the time and the key.
     */
    private void getPruchase() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000); // 获取系统时间长度；
            String token = (AppUtils.md5("agent_id=" + CommonValues.iAgentId + time + CommonValues.tianhanKey));
            OkGo.<String>get(CommonValues.BASEURL + "/api/v5.index/notice")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("adList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            try {
                                JSONObject jsonobject = new JSONObject(response.body());
                                // Stored for case 8 of the handler, which reads it on the next
                                // timer tick.
                                mobile_array = jsonobject.getJSONArray("data");
                                // Message 7 reaches a handler case that does nothing.
                                handler.sendEmptyMessage(7);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts a request for the ads of one position; on code 1 the data becomes ad_list and the
     * carousel is rebuilt, and any other code shows the server's "msg" as a toast.
     */
    private void getAdert(String position_id) {
        try {
            //提交广告请求
            String time = Long.toString(System.currentTimeMillis() / 1000); // 获取系统时间长度；
            // Signed over agent_id, lat, lng, mobile, position and user_id in that order, then the
            // time and the key.
            String token = (AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=" + position_id + "&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey));
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("adList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("position", position_id)
                    .params("user_id", CommonValues.iUID)
                    .params("lat", CommonValues.lat)
                    .params("lng", CommonValues.lng)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            try {
                                JSONObject jsonobject = new JSONObject(response.body());
                                System.out.println(response.body());
                                if (jsonobject.getInt("code") == 1) {
                                    AdverModel model_data = gson.fromJson(response.body(), AdverModel.class);

                                    ad_list = model_data.getData();
                                    setAdScroll();

                                    // When data is empty this get(0) throws into the catch below;
                                    // setAdScroll has already cleared the carousel by then.
                                    model_data.getData().get(0).getPosition_id();
                                } else {
                                    Toast.makeText(getActivity(), jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queries the coupon balance for the current user with act "balance"; a success stores
     * data.balance in the balance field.
     */
    private void getBalance() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000); // 获取系统时间长度；
            String token = (MD5.getMD5("act=balance&agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey));
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/coupon/query")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("act", "balance")
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            String cachedata = response.body();
                            try {
                                JSONObject jsonObject
                                        = new JSONObject(cachedata);
                                balance = jsonObject.getJSONObject("data").getString("balance");
                                Log.e("getBalance", balance);

                            } catch (Exception ex) {
                                System.out.println("\u9020\u6210\u7684\u9519\u8bef=" + ex.getMessage());
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化实例对象
     */
    private void initView() {
        // gson, res and sp must exist before initData runs, since the request and its callbacks
        // use them.
        gson = new Gson();
        res = getResources();
        // One preferences file per agent id holds the per-day clip value read in initData.
        sp = CommonValues.getActivity().getSharedPreferences(CommonValues.iAgentId, Context.MODE_PRIVATE);
        container_scrollview = (ScrollView) mother_view.findViewById(R.id.container_scrollview);
        //开启刷新
        refreshLayout = (RefreshLayout) mother_view.findViewById(R.id.refreshLayout);
        // This fragment receives both pull-to-refresh and load-more events.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        layoutinflater = LayoutInflater.from(CommonValues.getActivity());
        //设置广告
        v5_ad_playview = (AbSlidingPlayView) mother_view.findViewById(R.id.v5_ad_playview);
        //设置广告scorllview 位置
        v5_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
        //产品容器
        v5_container = (LinearLayout) mother_view.findViewById(R.id.v5_container);

        //SHOP_TAG
        shop_tag = (RecyclerView) mother_view.findViewById(R.id.shop_tag);
        // Five columns and no vertical scrolling, so the tags lay out at full height inside the
        // outer ScrollView.
        grid_manager = new GridLayoutManager(getContext(), 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        shop_tag.setLayoutManager(grid_manager);
        //ShopHotSale
        shop_nearby = (AutoPollRecyclerView) mother_view.findViewById(R.id.shop_nearby);
        linear_manager = new LinearLayoutManager(CommonValues.getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            // Replaces the default speed-based smooth scroll so shop_nearby moves to any target at
            // the same pace.
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    @Nullable
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return linear_manager.computeScrollVectorForPosition(targetPosition);
                    }

                    //固定滚动时长2000ms
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Returns 2000 for any distance, so near and far targets both take 2000
                        // ms.
                        return 2000;
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        linear_manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shop_nearby.setLayoutManager(linear_manager);
        //shop_main
        hor_adapter = new HorShopAdapter0116(getContext(), product_list);
        shop_nearby.setAdapter(hor_adapter);
        // Minimum height of 500 is in pixels; getShopList later raises it in dp per row.
        shop_main = new RecyclerView(CommonValues.getActivity());
        shop_main.setBackgroundColor(res.getColor(R.color.white));
        shop_main.setMinimumHeight(500);
        ver_manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        ver_manager.setOrientation(LinearLayoutManager.VERTICAL);
        shop_main.setLayoutManager(ver_manager);
        ver_adapter = new VerShopAdapter0116(getContext(), product_list);
        ver_adapter.setDivider(1);
        shop_main.setAdapter(ver_adapter);
        v5_container.addView(shop_main);
        shop_locate = (TextView) mother_view.findViewById(R.id.shop_locate);
        mall_to_search = (TextView) mother_view.findViewById(R.id.mall_to_search);

        // THEME must parse as an integer or this throws NumberFormatException out of onCreateView;
        // values other than 0, 1 and 2 keep the layout's own backgrounds.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                mother_view.findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_0));
                mother_view.findViewById(R.id.v5_func_area).setBackgroundResource(R.color.theme_color_0);
                break;
            case 1:
                mother_view.findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_1));
                mother_view.findViewById(R.id.v5_func_area).setBackgroundResource(R.color.theme_color_1);
                break;
            case 2:
                mother_view.findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_2));
                mother_view.findViewById(R.id.v5_func_area).setBackgroundResource(R.color.theme_color_2);
                break;
        }

    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        // Only these two views are wired here; the notice, floating-ad and close views get this
        // listener from initMobile and the handler.
        shop_locate.setOnClickListener(this);
        mall_to_search.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run first because initListener needs its views and initData needs sp and
        // the adapters it creates.
        mother_view = inflater.inflate(R.layout.fragment_heiyifen_shop_0116, container, false);
        initView();
        initListener();
        initData();
        return mother_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and clears the field so a later permission result builds a
        // new one.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id, so one listener serves every view wired to this
        // fragment.
        if (view.getId() == R.id.discountmall_favor_list) {
            startActivity(new Intent(CommonValues.getActivity(), V5StockActivity.class));
        } else if (view.getId() == R.id.discount_mobile_container) {
            // The tag is the notice JSON that case 8 of the handler set last; keys missing from it
            // throw into the empty catch and nothing opens.
            JSONObject item = (JSONObject) view.getTag();
            try {
                Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
                intent.putExtra("itemid", item.getString("itemid"));
                intent.putExtra("item_type", item.getInt("itemtype"));
                intent.putExtra("itempic", item.getString("itempic"));
                intent.putExtra("title", item.getString("title"));
                startActivity(intent);
            } catch (Exception ex) {

            }
        } else if (view.getId() == R.id.cursor_to_top) {
            container_scrollview.smoothScrollTo(0, 0);
        }else if (view.getId() == R.id.mall_to_search){
            Intent intent = new Intent(CommonValues.getActivity(), V6ShopSearchCategoryActivity0120.class);
            intent.putExtra("category_id","");
            startActivity(intent);

        }else if (view.getId() == R.id.cursor_content0) {
            // float_model is filled by getCursor; the first entry belongs to the views whose names
            // end in 0.
            AdverModel.Data ad_data = float_model.getData().get(0);
            try {
                String url = ad_data.getUrl();
                // A URL starting with "http" opens in the in-app browser; any other URL is parsed
                // as JSON.
                if (url.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    // The JSON must have an "android" object with a "class" name and a "value"
                    // that holds JSON text;
                    // {"android":{"class":"com.ixronor.activity.V5StockActivity","value":"{\"id\":\"7\"}"}}
                    // opens that activity with the string extra id = "7".
                    JSONObject jsonObject = new JSONObject(url).getJSONObject("android");
                    if (jsonObject.getString("class") != null && !jsonObject.getString("class").equals("")) {
                        // Class.forName throws for an unknown name, and the outer empty catch then
                        // leaves the page where it is.
                        Intent intent = new Intent(getActivity(), Class.forName(jsonObject.getString("class")));
                        try {
                            // A missing or unparseable "value" only skips the extras; the activity
                            // still starts.
                            JSONObject item = new JSONObject(jsonObject.getString("value"));
                            JSONArray keys = new JSONObject(jsonObject.getString("value")).names();
                            for (int i = 0; i < keys.length(); i++) {
                                intent.putExtra(keys.getString(i), item.getString(keys.getString(i)));
                            }
                        } catch (Exception ex) {
                            Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + ex.getMessage());
                        }
                        startActivity(intent);
                    }
                }


            } catch (Exception ex) {

            }




        } else if (view.getId() ==R.id.cursor_cancel0){
                // Hides the first floating ad; the close buttons get this listener only when the
                // ad's canclose is 1.
                mother_view.findViewById(R.id.float_cursor0).setVisibility(View.GONE);

        } else if (view.getId() == R.id.cursor_content1) {
            AdverModel.Data ad_data = float_model.getData().get(1);

            try {
                String url = ad_data.getUrl();
                if (url.startsWith("http")) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    JSONObject jsonObject = new JSONObject(url).getJSONObject("android");
                    if (jsonObject.getString("class") != null && !jsonObject.getString("class").equals("")) {
                        Intent intent = new Intent(getActivity(), Class.forName(jsonObject.getString("class")));
                        try {
                            JSONObject item = new JSONObject(jsonObject.getString("value"));
                            JSONArray keys = new JSONObject(jsonObject.getString("value")).names();
                            for (int i = 0; i < keys.length(); i++) {
                                intent.putExtra(keys.getString(i), item.getString(keys.getString(i)));
                            }
                        } catch (Exception ex) {
                            Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + ex.getMessage());
                        }
                        startActivity(intent);
                    }
                }


            } catch (Exception ex) {

            }
        } else if (view.getId() == R.id.cursor_cancel1) {
            mother_view.findViewById(R.id.float_cursor1).setVisibility(View.GONE);

        } else if (view.getId() == R.id.shop_locate) {
            // Opens the city picker with the current global coordinates; its result returns
            // through onActivityResult under GET_VITY.
            Intent intent = new Intent(getContext(), AddressActivity1008.class);
            intent.putExtra("lat", CommonValues.lat);
            intent.putExtra("lng", CommonValues.lng);
            startActivityForResult(intent, GET_VITY);
        }else if (view.getId() == R.id.top_switch) {
            // Toggles the layout by the adapter now attached: a grid switches to the list adapter
            // with linear_manager and anything else goes back to the grid; the chosen adapter gets
            // product_list before it is attached.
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
     * Changes the alpha of the host activity's whole window, and 1.0 restores full opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * Created in initView from the activity held in CommonValues.
     */
    private LayoutInflater layoutinflater;//窗口布局对象

    /**
     * Floating-ad data from getCursor; case 2 of the handler and the cursor_content clicks read
     * entries 0 and 1 of it.
     */
    private AdverModel float_model;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses the filter popup on any choice; only the first item also makes the product
        // container visible.
        popup_filter.dismiss();
        if (position == 0) {
            v5_container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理城市选择返回值
         */
        if (requestCode == GET_VITY && resultCode == Activity.RESULT_OK) {
            city_id = data.getStringExtra("city_id");
            shop_locate.setText(data.getStringExtra("city_name"));
            getShopList();
        }
    }

    @Override
    public void onClick(int position) {
        //变更首页活动参数
        try {
            // The position indexes ad_list as built in setAdScroll; a null list or an index past
            // its end lands in the outer catch.
            String url = ad_list.get(position).getUrl();
            Log.e("url\u63d0\u793a", "url=" + url);
            if (url.startsWith("http")) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            } else {
                JSONObject jsonObject = new JSONObject(url).getJSONObject("android");
                if (jsonObject.getString("class") != null && !jsonObject.getString("class").equals("")) {
                    Intent intent = new Intent(getActivity(), Class.forName(jsonObject.getString("class")));
                    try {
                        JSONObject item = new JSONObject(jsonObject.getString("value"));
                        JSONArray keys = new JSONObject(jsonObject.getString("value")).names();
                        for (int i = 0; i < keys.length(); i++) {
                            intent.putExtra(keys.getString(i), item.getString(keys.getString(i)));
                        }
                    } catch (Exception ex) {
                        Log.e("\u8df3\u8f6c\u51fa\u9519\u4e861", "\u51fa\u9519\u7684\u5730\u65b9=" + ex.getMessage());
                    }
                    startActivity(intent);
                }
            }


        } catch (Exception ex) {
            Log.e("\u8df3\u8f6c\u51fa\u9519\u4e862", "\u51fa\u9519\u7684\u5730\u65b9=" + ex.getMessage());
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Goes back to page 1, and setting already_loaded stops INIT_DATA from rebuilding the top
        // sections.
        current_page = 1;
        already_loaded = true;
        getShopList();
        // Ends the refresh indicator after 2000 ms whether or not the request has finished.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The indicator stops at once; if the request then fails, its callback subtracts the page
        // added here.
        refreshLayout.finishLoadMore();
        current_page++;
        already_loaded = true;
        getShopList();
    }

    /**
     * 手机订单信息
     */
    private void initMobile() {
        // Looks up the notice views, then schedules two repeating timer tasks that only post
        // messages, so every view change happens inside the handler.
        discount_mobile_container = (LinearLayout) mother_view.findViewById(R.id.discount_mobile_container);
        discount_mobile = (TextView) mother_view.findViewById(R.id.discount_mobile);
        discount_mobile_iv = (ImageView) mother_view.findViewById(R.id.discount_mobile_iv);
        discount_mobile_container.setOnClickListener(this);
        TimerTask task1 = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(8);
                } catch (Exception ex) {
                }
            }
        };
        TimerTask task2 = new TimerTask() {
            public void run() {
                try {
                    handler.sendEmptyMessage(9);
                } catch (Exception ex) {
                }
            }
        };
        Timer timer1 = new Timer();
        // Both tasks repeat every 7000 ms with show at 0, 7000, 14000 ms and hide at 2000, 9000,
        // 16000 ms, so each notice is visible for about 2 seconds of every 7.
        timer1.schedule(task1, 0, 7000);       // 立即启动task1，每隔7秒显示一次
        timer1.schedule(task2, 2000, 7000);       // 2秒后启动task2，每隔7秒隐藏一次
    }

    private void setAdScroll() {
        try {
            // Rebuilds the carousel from ad_list each call; a null or empty list only clears it.
            if (ad_list != null && ad_list.size() > 0) {
                CornerTransform transformation = new CornerTransform(getContext(), DensityUtil.dp2px(6));
                transformation.setExceptCorner(false, false, false, false);
                v5_ad_playview.removeAllViews();
                for (int i = 0; i < ad_list.size(); i++) {
                    AdverModel.Data item = ad_list.get(i);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Any image URL containing ".gif", in any letter case, is loaded as an
                    // animation; other images load as bitmaps.
                    if (item.getImg().toLowerCase().contains(".gif")){
                        Glide.with(CommonValues.getActivity()).load(item.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(imageView);
                    }else {
                        // Memory and disk caching are both off, so each rebuild downloads these
                        // images again.
                        Glide.with(CommonValues.getActivity()).load(item.getImg()).asBitmap().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
                    }
                    v5_ad_playview.addView(imageView);
                }
                // Playback starts only after every image view has been added.
                v5_ad_playview.startPlay();
            } else {
                v5_ad_playview.removeAllViews();
            }
        } catch (Exception ex1) {
        }
    }

    /**
     * 获取浮动广告，成功后通知handler显示
     */
    private void getCursor() {
        // Fetches the floating ads for position 42; on code 1 it stores them in float_model and
        // posts message 2 so the handler shows them.
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000); // 获取系统时间长度；
            // Position 42 appears both in this signed string and in the "position" parameter, and
            // the two must stay equal.
            String token = (AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&lat=" + CommonValues.lat + "&lng=" + CommonValues.lng + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=42&user_id=" + CommonValues.iUID + time + CommonValues.tianhanKey));
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agentad/index")     // 请求方式和请求url
                    .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("adList")            // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("lat", CommonValues.lat)
                    .params("lng", CommonValues.lng)
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("token", token)
                    .params("position", "42")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {   // 请求成功
                            try {
                                JSONObject jsonobject = new JSONObject(response.body());
                                if (jsonobject.getInt("code") == 1) {
                                    float_model = gson.fromJson(response.body(), AdverModel.class);
                                    handler.sendEmptyMessage(2);
                                } else if (getActivity() != null) {
                                    Toast.makeText(getActivity(), jsonobject.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {   // 请求失败
                            super.onError(response);

                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private int hotsale_list_index;

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment, and messages from timer threads are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    //显示浮动广告
                    try {
                        // The loop reads exactly entries 0 and 1; with a single entry the first ad
                        // is shown and then get(1) throws into the empty catch.
                        if (float_model != null && float_model.getData().size() != 0) {
                            List<AdverModel.Data> float_list = float_model.getData();
                            for (int i = 0; i < 2; i++) {
                                AdverModel.Data float_item = float_list.get(i);
                                if (float_item != null) {
                                    // View ids are looked up by name, so the layout must define
                                    // float_cursor0/1, cursor_content0/1 and cursor_cancel0/1.
                                    mother_view.findViewById(res.getIdentifier("float_cursor" + i, "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                                    ImageView cursor_content = (ImageView) mother_view.findViewById(res.getIdentifier("cursor_content" + i, "id", getActivity().getPackageName()));
                                    cursor_content.setOnClickListener(V6SelfRunFragmentHeiyifen0116.this);
                                    Glide.with(getActivity()).load(float_item.getImg()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.commdity_default).into(cursor_content);
                                    if (float_item.getCanclose() == 1) {
                                        ((Button) mother_view.findViewById(res.getIdentifier("cursor_cancel" + i, "id", getActivity().getPackageName()))).setOnClickListener(V6SelfRunFragmentHeiyifen0116.this);
                                    }
                                }
                            }
                        }
                    } catch (Exception ex1) {

                    }
                    break;
                case 6:
                    //设置时间戳
                    countdown_hour.setText(left_second / 3600 + "");
                    countdown_minute.setText((left_second % 3600) / 60 + "");
                    countdown_second.setText((left_second % 3600 % 60) + "");
                    break;
                case 7:
                    break;
                case 8:
                    try {
                        // Shows one notice per tick and attaches its JSON as the tag that the
                        // discount_mobile_container click reads; a null mobile_array throws into
                        // the catch, and the container is shown anyway.
                        if (mobile_count < mobile_array.length()) {
                            discount_mobile.setText(mobile_array.getJSONObject(mobile_count).getString("mobile") + "\n" + res.getString(R.string.purchased) + mobile_array.getJSONObject(mobile_count).getString("title"));
                            Glide.with(CommonValues.getActivity()).load(mobile_array.getJSONObject(mobile_count).getString("itempic")).error(R.drawable.commdity_default).into(discount_mobile_iv);
                            discount_mobile_container.setTag(mobile_array.getJSONObject(mobile_count));
                            mobile_count++;
                        }
                    } catch (Exception ex1) {

                    }
                    discount_mobile_container.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // INVISIBLE keeps the container's space in the layout, so the page does not
                    // shift between notices.
                    discount_mobile_container.setVisibility(View.INVISIBLE);
                    break;
                case INIT_AD:
                    //设置广告位
                    setAdScroll();
                    break;
                case INIT_DATA:
                    if (product_data != null) {
                        // The countdown-only path reads "seckill" and returns before any list or
                        // top-section update.
                        if (is_refresh_time) {
                            is_refresh_time = false;
                            try {
                                JSONObject countdown_obj = product_data.getJSONObject("seckill");
                                left_second = countdown_obj.getInt("left_second");
                            } catch (Exception ex) {
                                System.out.println("\u9519\u8bef=" + ex.getMessage());
                            }
                            return;
                        }
                        Log.e("message", "msg");
                        //商品刷新
                        try {
                            // "bottom" rows follow the same rule as the shop list: page 1 replaces
                            // product_list and later pages append to it.
                            JSONArray list = product_data.getJSONArray("bottom");
                            if (list != null) {
                                cursor_to_top.setVisibility(View.VISIBLE);
                                //共有两个adapter，grid_adapter 和 list_adpter
                                //只需要判断当前是哪一个在使用即可
                                if (current_page == 1) {
                                    product_list = list;
                                    cursor_to_top.setVisibility(View.INVISIBLE);

                                } else {
                                    product_list = AppUtils.joinJSONArray(product_list, list);
                                }

                                // Only the adapter currently attached to product_listview gets the
                                // new rows; the other catches up when top_switch swaps it in.
                                if (product_listview.getAdapter() instanceof V6GridAdapter0113) {
                                    grid_adapter.setList(product_list);
                                } else {
                                    linear_adapter.setList(product_list);
                                }
                            }
                        } catch (Exception ee) {

                        }
                        // Runs only while already_loaded is false, so a refresh or load-more never
                        // rebuilds these sections.
                        if (!already_loaded) {
                            //初始化数据，仅初始化一次
                            //首页顶部数据列表
                            try {
                                JSONArray model = product_data.getJSONArray("model");
                                ArrayList<HashMap<String, Object>> shopmodel_list = new ArrayList<HashMap<String, Object>>();

                                for (int i = 0; i < model.length(); i++) {
                                    HashMap<String, Object> item = new HashMap<String, Object>();
                                    // The item's "icon" is stored under "pic" so that
                                    // HomepageModuleAdapter can read it.
                                    item.put("pic", model.getJSONObject(i).getString("icon"));
                                    item.put("name", model.getJSONObject(i).getString("name"));
                                    shopmodel_list.add(item);
                                }
                                child.setSelector(new ColorDrawable(0));
                                child.setLayoutParams(new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                // Five columns to match the layout of the category tag grid.
                                child.setNumColumns(5);
                                child.setTag(shopmodel_list);
                                child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        ArrayList<HashMap<String, Object>> list_data = (ArrayList<HashMap<String, Object>>) parent.getTag();
                                        String url = (String) list_data.get(position).get("url");
                                        if (url.startsWith("http")) {
                                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                                            intent.putExtra("url", url);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(CommonValues.getActivity(), V5CatergoryActivity.class);
                                            intent.putExtra("url", (String) list_data.get(position).get("url"));
                                            intent.putExtra("title", (String) list_data.get(position).get("name"));
                                            intent.putExtra("is_need_filter", true);
                                            intent.putExtra("is_need_quick_rank", true);
                                            intent.putExtra("is_horizatal", true);
                                            startActivity(intent);
                                        }

                                    }
                                });
                                child.setAdapter(new HomepageModuleAdapter(getActivity(), shopmodel_list));
                                //秒杀
                                JSONObject countdown_obj = product_data.getJSONObject("seckill");
                                // The "current" string becomes the first part of the countdown
                                // page title.
                                countdown.setTag(countdown_obj.getString("current"));
                                //设置时间
                                final ImageView countdown_container = (ImageView) countdown.findViewById(R.id.countdown_container);

                                left_second = countdown_obj.getInt("left_second");
                                // thumbnail(0.1f) shows a copy at one tenth of the full size while
                                // the full image loads.
                                Glide.with(CommonValues.getActivity()).load(countdown_obj.getString("pic")).thumbnail(0.1f).into(new SimpleTarget<GlideDrawable>() {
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
                                        // Sends left_second as it stands at click time, including
                                        // any later countdown-only refresh.
                                        intent.putExtra("end_time", left_second);
                                        intent.putExtra("title", view.getTag() + res.getString(R.string.countdown_type));
                                        startActivity(intent);
                                    }
                                });

                                //初始化热销列表
                                JSONArray hotsale_list = product_data.getJSONArray("hot");
                                part_hotsale.findViewById(R.id.hotsale_to).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                                RecyclerView hotsale_list_view = (RecyclerView) part_hotsale.findViewById(R.id.hotsale_list);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommonValues.getActivity());
                                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                // The hot-sale list gets the raw "hot" JSON array, shown in a
                                // horizontal row.
                                final QuickAdapter adapter = new QuickAdapter(CommonValues.getActivity(), hotsale_list);
                                hotsale_list_view.setLayoutManager(linearLayoutManager);
                                hotsale_list_view.setAdapter(adapter);
                            } catch (Exception ee) {
                                Log.e("MSG", ee.getMessage());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
