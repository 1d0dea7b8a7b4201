/*
 * Shows a self-run shop catalogue screen: one paged fragment per product category, a category tab
 * strip, an advert carousel and a city filter button. onCreate binds the views, starts location
 * (after asking for permission if needed) and sends the category and advert requests in parallel.
 * When the category response arrives, handler message 0 builds the fragments and the tabs. The
 * first successful location fix triggers a one-time city lookup. The city it returns, or one
 * picked in AddressActivity1008, is written into every fragment's CategoryRequestBean. The fields
 * city_id, lat, lng, mCategoryCount and mFragmentList are the state shared between the network
 * callbacks, the location listener and the fragment builders.
 */
package com.ixronor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter2;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CategoryRequestBean;
import com.ixronor.bean.CityInfoBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.fragment.SelfRunShopFragment1008;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CategoryTabStripV6;
import com.ixronor.ui.CornerTransform;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the back button, the city filter button and popup or checkbox views.
 * Views with no matching id are routed by their integer tag.
 */
public class SelfrunShopCategoryActivity1008 extends FragmentActivity implements View.OnClickListener {
    private AbSlidingPlayView shop_ad_playview;
    private LinearLayout mModelLl, v5_top_container;
    private ViewPager mPageVp;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Replaced wholesale by initFragment. refreshFragments casts every element to
     * SelfRunShopFragment1008, so only that fragment type may be stored here.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Starts empty and is replaced by the "data" array of the category response. Each element is
     * read for an int "id", and the array length decides how many fragments are built and whether
     * the tab bar is shown.
     */
    private JSONArray mCategoryCount = new JSONArray();
    /**
     * Indexed by checkbox tag in onClick, which treats 0–4, 5–10 and 11–16 as three separate
     * groups.
     */
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    private Resources res;
    private Gson gson;
    private LayoutInflater layoutinflater;
    private ImageButton cursor_close, cursor_to_top;
    private TextView catergory_search;
    private HorizontalListViewAdapter2 mAdapter;
    private SharedPreferences sharedPreferences;
    private List<AdverModel.Data> ad_list;
    private Button catergory_filter;
    private int type;
    private PopupWindow popup_filter;
    /**
     * Message 0 is posted once the categories are stored. It builds the fragments first and the
     * tab strip second, because the strip binds to the ViewPager that initFragment has just given
     * an adapter.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With 0 or 1 categories the tab container is hidden. A single category still
                    // gets its fragment, just without tabs.
                    if (mCategoryCount.length() <= 1) {
                        mModelLl.setVisibility(View.GONE);
                    }
                    initFragment();
                    initScrollView();
                    break;
            }
            return false;
        }
    });
    /**
     * Request code for the city picker; onActivityResult only acts on results carrying this code.
     */
    private static final int GET_VITY = 101;
    /**
     * Holds the checked fee label's text, or "1000" after pop_confirm maps the "1000 and above"
     * label. Empty means nothing is selected.
     */
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    /**
     * Concatenation of the digit characters of the checked type boxes 1–4, in click order.
     */
    private String type_index = "";
    /**
     * Endpoint path copied into every fragment's request bean.
     */
    private String url = "/shopself/store/cate";

    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 102;
    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient;
    private AMapLocationListener mLocationListener;
    /**
     * Set on the first successful fix so that getCityList runs once, even though the location
     * client keeps reporting.
     */
    public boolean already_locate = false;
    /**
     * These "0" defaults stay in place until a fix or a city choice overwrites them. Fragments
     * built before that carry the defaults.
     */
    private String lat = "0";
    private String lng = "0";
    private String city_id = "0";

    /**
     * Rebuilds the carousel from ad_list, adding one ImageView per advert. GIF URLs load animated
     * with a centre crop. All other images load as bitmaps with rounded corners and with both the
     * memory and disk caches bypassed. A null or empty list just clears the view, and any
     * exception is only logged.
     */
    private void setAdScroll() {
        try {
            shop_ad_playview.removeAllViews();
            // The corner radius is 5 dp, converted to pixels for the current screen density.
            CornerTransform cornerTransform = new CornerTransform(this, CornerTransform.dip2px(this, 5));
            cornerTransform.setExceptCorner(false, false, false, false);//设置每个角的圆角效果
            if (ad_list != null && ad_list.size() > 0) {
                for (int i = 0; i < ad_list.size(); i++) {
                    AdverModel.Data data = ad_list.get(i);
                    ImageView view = new ImageView(SelfrunShopCategoryActivity1008.this);
                    view.setScaleType(ImageView.ScaleType.FIT_XY);

                    // The check is a case-insensitive substring test, so ".GIF" anywhere in the
                    // URL selects the animated path.
                    if (data.getImg().toLowerCase().contains(".gif")) {
                        Glide.with(SelfrunShopCategoryActivity1008.this).load(data.getImg()).asGif().centerCrop().error(R.drawable.commdity_default).into(view);
                    } else {
                        Glide.with(SelfrunShopCategoryActivity1008.this).load(data.getImg()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(cornerTransform).into(view);
                    }
                    shop_ad_playview.addView(view);
                }
                // Playback starts only after every page has been added.
                shop_ad_playview.startPlay();
            } else {
                shop_ad_playview.removeAllViews();
            }
        } catch (Exception ex) {
            Log.e("setAdScroll", ex.getMessage());
        }
    }

    /**
     * Posts a signed advert request for position 86. The signed string holds the query-style pairs
     * with the timestamp and key appended directly, with no separator. Its values must match the
     * params actually sent, or the token will not correspond.
     */
    private void getAdert() {
        try {
            // Unix time in seconds. The same string feeds both the signature and the "time" param.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);//timestamp
            String data = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&position=86" + "&user_id=" + CommonValues.iUID + timestamp + CommonValues.tianhanKey;
            String md5_sign = AppUtils.md5(data);
            OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agentad/index")//
                    .tag(this)//
                    .cacheKey("adList")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("position", "86")
                    .params("user_id", CommonValues.iUID)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", timestamp)
                    .params("token", md5_sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                // This endpoint reports success as the integer code 1. On any
                                // other code its "msg" text is shown as a toast.
                                JSONObject jsonObject = new JSONObject(response.body());
                                System.out.println(response.body());
                                int errno = jsonObject.getInt("code");
                                if (errno == 1) {
                                    // The body is parsed a second time, with Gson, to get typed
                                    // advert data. ad_list is replaced and the carousel rebuilt.
                                    AdverModel model = gson.fromJson(response.body(), AdverModel.class);
                                    ad_list = model.getData();
                                    setAdScroll();
                                } else {
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(SelfrunShopCategoryActivity1008.this, msg, Toast.LENGTH_SHORT).show();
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
     * Acts only on RESULT_OK from the city picker. It reads the "city_id" and "city_name" extras,
     * relabels the filter button and pushes the new city to all fragments.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == GET_VITY) && (resultCode == RESULT_OK)) {
            city_id = data.getStringExtra("city_id");
            catergory_filter.setText(data.getStringExtra("city_name"));
            refreshFragments();
        }
    }

    /**
     * For each fragment, it takes the fragment's current bean, overwrites city, lat and lng, and
     * hands the bean back through setData. Before the fragments exist the list is empty and
     * nothing happens, but initFragment later reads the same fields, so the values are not lost.
     */
    private void refreshFragments() {
        for (int i = 0; i < mFragmentList.size(); i++) {
            CategoryRequestBean bean = ((SelfRunShopFragment1008) mFragmentList.get(i)).getData();
            bean.setCity(city_id);
            bean.setLat(lat);
            bean.setLng(lng);
            ((SelfRunShopFragment1008) mFragmentList.get(i)).setData(bean);
        }
    }

    /**
     * The order matters. initView fills res, gson and the view fields. initListener needs
     * catergory_filter. initData then uses res and starts requests whose callbacks depend on gson.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selfrun_shop_catergory);
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        catergory_filter.setOnClickListener(this);
    }

    /**
     * The location client exists only if permission was granted, hence the null check before
     * stopping and destroying it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    /**
     * Clears any previous strip so repeated builds do not stack tab bars. The new strip is bound
     * to the pager and to the same category array that the fragments came from.
     */
    private void initScrollView() {
        mModelLl.removeAllViews();
        CategoryTabStripV6 tab_strip = new CategoryTabStripV6(this);
        tab_strip.setViewPager(mPageVp, mCategoryCount);
        mModelLl.addView(tab_strip);
    }

    /**
     * Re-checks the permission through ContextCompat instead of reading grantResults. If it is
     * granted, it sets up the same listener and high-accuracy client as initData. If denied,
     * location never starts and lat/lng stay "0".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {//判断是否有定位权限
                mLocationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        // Latitude and longitude are stored before the error code is checked, so a
                        // failed fix still overwrites them with whatever the report contains.
                        lat = String.valueOf(amapLocation.getLatitude());//获取纬度
                        lng = String.valueOf(amapLocation.getLongitude());//获取经度
                        // An error code of 0 means the fix succeeded, and only then is the
                        // one-time city lookup allowed.
                        if (amapLocation.getErrorCode() == 0) {
                            if (!SelfrunShopCategoryActivity1008.this.already_locate) {
                                SelfrunShopCategoryActivity1008.this.already_locate = true;
                                getCityList();
                            }
                        }
                    }
                };
                mLocationClient = new AMapLocationClient(getApplicationContext());//定位服务
                mLocationClient.setLocationListener(mLocationListener);//设置定位监听
                mLocationOption = new AMapLocationClientOption();//定位参数
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
                mLocationClient.setLocationOption(mLocationOption);//设置定位参数
                mLocationClient.startLocation();//启动定位
            }
        }
    }

    /**
     * Builds one fragment per category. Each gets a bean with the category id, the current city,
     * lat, lng and the endpoint path. An element that fails to parse is logged and skipped, so
     * there can be fewer fragments than categories. A fresh adapter is installed each time and the
     * pager is reset to page 0. An empty array yields an empty adapter.
     */
    private void initFragment() {
        mFragmentList = new ArrayList<>();
        int size = mCategoryCount.length();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                try {
                    CategoryRequestBean bean = new CategoryRequestBean();
                    bean.setCate_id(mCategoryCount.getJSONObject(i).getInt("id"));
                    bean.setCity(city_id);
                    bean.setLat(lat);
                    bean.setLng(lng);
                    bean.setUrl(url);
                    mFragmentList.add(new SelfRunShopFragment1008(bean));
                    Log.e("Exception", "added");
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mPageVp.setAdapter(mFragmentAdapter);
        mPageVp.setCurrentItem(0);
    }

    /**
     * Sets the search label, then starts location immediately if permission is held, or requests
     * it otherwise (location then starts in onRequestPermissionsResult). The category and advert
     * requests go out without waiting for location, so fragments may first be built with the "0"
     * defaults and updated later through refreshFragments.
     */
    private void initData() {
        catergory_search.setText(res.getString(R.string.local));
        catergory_search.setTextColor(res.getColor(R.color.white));
        catergory_search.setBackgroundResource(R.color.transparent);
        if (ContextCompat.checkSelfPermission(SelfrunShopCategoryActivity1008.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {//判断是否有定位权限
            ActivityCompat.requestPermissions(SelfrunShopCategoryActivity1008.this,
                    new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOCATION);//申请定位权限

        } else {
            mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    lat = String.valueOf(amapLocation.getLatitude());//获取纬度
                    lng = String.valueOf(amapLocation.getLongitude());//获取经度
                    if (amapLocation.getErrorCode() == 0) {
                        if (!SelfrunShopCategoryActivity1008.this.already_locate) {
                            SelfrunShopCategoryActivity1008.this.already_locate = true;
                            getCityList();
                        }
                    }
                }
            };
            mLocationClient = new AMapLocationClient(getApplicationContext());//定位服务
            mLocationClient.setLocationListener(mLocationListener);//设置定位监听
            mLocationOption = new AMapLocationClientOption();//定位参数
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
            mLocationClient.setLocationOption(mLocationOption);//设置定位参数
            mLocationClient.startLocation();//启动定位
        }
        getCategoryList();
        getAdert();
    }

    /**
     * Sends a signed GET with agent_id, lat, lng and only_now=1, and takes the first entry of
     * data.now.city as the current city. A missing level or an empty list throws, the error is
     * logged, and city_id and the button label stay unchanged.
     */
    private void getCityList() {
        try {
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);//timestamp
            // Uses the same lat/lng values that are sent as params, so the signature covers the
            // coordinates of this fix.
            String md5_sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&lat=" + lat + "&lng=" + lng + "&only_now=1" + timestamp + CommonValues.selfrunKey);
            OkGo.<String>get("https://selfrun-api.example" + "/shopself/store/getCity")//
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("lat", lat)
                    .params("lng", lng)
                    .params("only_now", "1")
                    .params("time", timestamp)
                    .params("token", md5_sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                CityInfoBean bean = gson.fromJson(json, CityInfoBean.class);
                                // Only the first city is used. For a list such as [{id 12, name
                                // X}, {id 15, name Y}], city_id becomes "12" and the button shows
                                // X.
                                city_id = String.valueOf(bean.getData().getNow().getCity().get(0).getId());
                                catergory_filter.setText(bean.getData().getNow().getCity().get(0).getName());
                                refreshFragments();
                            } catch (Exception ex) {
                                Log.e("Exception", ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Test Point" + ex.getMessage());
        }
    }

    /**
     * Fetches the category list with a signature over agent_id, the timestamp and the key only.
     */
    private void getCategoryList() {
        try {
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);//timestamp
            String md5_sign = MD5.getMD5("agent_id=" + CommonValues.iAgentId + timestamp + CommonValues.selfrunKey);
            OkGo.<String>get("https://selfrun-api.example" + "/shopself/store/cate")//
                    .tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", timestamp)
                    .params("token", md5_sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String json = response.body();
                                JSONObject jsonObject = new JSONObject(json);
                                // Here the code is read as a string and success is "000000",
                                // unlike the advert endpoint's integer 1. On failure the "msg"
                                // text is toasted and no fragments are built.
                                String errno = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                if (errno.equals("000000")) {
                                    mCategoryCount = jsonObject.getJSONArray("data");
                                    // Fragment building is handed to mHandler through message 0
                                    // rather than done inline.
                                    SelfrunShopCategoryActivity1008.this.mHandler.sendEmptyMessage(0);
                                } else {
                                    Toast.makeText(SelfrunShopCategoryActivity1008.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                        }
                    });
        } catch (Exception ex) {
            System.out.println("请求出错了" + ex.getMessage());
        }
    }

    /**
     * Caches the resources, Gson and inflater used later by initData and the callbacks, then looks
     * up the views. Only the back button gets its listener here; the filter button gets its
     * listener in initListener.
     */
    private void initView() {
        res = getResources();
        gson = new Gson();
        layoutinflater = LayoutInflater.from(this);
        catergory_search = (TextView) findViewById(R.id.catergory_search);
        mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
        v5_top_container = (LinearLayout) findViewById(R.id.v5_top_container);
        mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
        findViewById(R.id.btn_back).setOnClickListener(this);
        cursor_close = (ImageButton) findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);
        catergory_filter = (Button) findViewById(R.id.catergory_filter);
        shop_ad_playview = (AbSlidingPlayView) findViewById(R.id.shop_ad_playview);
        shop_ad_playview.setNavHorizontalGravity(Gravity.CENTER);
    }

    /**
     * Dispatches on view id first. Any id not listed falls to the default branch, which requires
     * the view's tag to be an Integer checkbox index.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cursor_close:
                finish();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.catergory_filter:
                // Passes the current coordinates to the picker. The result comes back to
                // onActivityResult under GET_VITY.
                Intent intent_city = new Intent(this, AddressActivity1008.class);
                intent_city.putExtra("lat", lat);
                intent_city.putExtra("lng", lng);
                startActivityForResult(intent_city, GET_VITY);
                break;
            case R.id.pop_cancel:
                // Restores full window opacity, undoing the dimming applied through
                // backgroundAlpha.
                backgroundAlpha(1f);
                popup_filter.dismiss();
                break;
            case R.id.catergory_search:
                Intent intentSearch = new Intent(this, V5SearchHistoryActivity826.class);
                startActivity(intentSearch);
                break;
            case R.id.pop_confirm:
                popup_filter.dismiss();
                backgroundAlpha(1f);
                // The "1000 and above" label is mapped to the plain value "1000"; other selected
                // labels are kept as their displayed text.
                if (itemfee_coupon.equals(res.getString(R.string.scope1000above))) {
                    itemfee_coupon = "1000";
                }
                if (itemfee_final.equals(res.getString(R.string.scope1000above))) {
                    itemfee_final = "1000";
                }
                break;
            case R.id.search_one_search_tv:
                break;
            case R.id.cursor_to_top:
                break;
            default:
                // The tag is unboxed as an int. Tags 0–4 edit type_index, 5–10 edit itemfee_final
                // and 11–16 edit itemfee_coupon.
                int tag = (int) v.getTag();
                switch (tag) {
                    case 0:
                        // Tag 0 unchecks boxes 1–4 and empties type_index.
                        for (int i = 1; i < 5; i++) {
                            checkbox_list.get(i).setChecked(false);
                        }
                        type_index = "";
                        break;
                    case 1:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked()) {
                            // Example: checking 2 then 4 gives "24"; unchecking 2 afterwards
                            // removes that digit and leaves "4".
                            type_index += "1";
                        } else {
                            type_index = type_index.replace("1", "");
                        }
                        break;
                    case 2:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked()) {
                            type_index += "2";
                        } else {
                            type_index = type_index.replace("2", "");
                        }
                        break;
                    case 3:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked()) {
                            type_index += "3";
                        } else {
                            type_index = type_index.replace("3", "");
                        }
                        break;
                    case 4:
                        checkbox_list.get(0).setChecked(false);
                        if (((CheckBox) v).isChecked()) {
                            type_index += "4";
                        } else {
                            type_index = type_index.replace("4", "");
                        }
                        break;
                    case 5:
                        // Tag 5 unchecks every other box in 5–10 and clears itemfee_final.
                        for (int i = 5; i < 11; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        itemfee_final = "";
                        break;
                    case 6:
                        // Tags 6–10 make the fee group single-choice. The other boxes in 5–10 are
                        // unchecked, then the clicked box's text is stored if it is now checked,
                        // or the value is cleared if not.
                        for (int i = 5; i < 11; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_final = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_final = "";
                        }
                        break;
                    case 7:
                        for (int i = 5; i < 11; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_final = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_final = "";
                        }
                        break;
                    case 8:
                        for (int i = 5; i < 11; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_final = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_final = "";
                        }
                        break;
                    case 9:
                        for (int i = 5; i < 11; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_final = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_final = "";
                        }
                        break;
                    case 10:
                        for (int i = 5; i < 11; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_final = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_final = "";
                        }
                        break;
                    case 11:
                        // Tag 11 does for the coupon group 11–16 what tag 5 does for the fee
                        // group.
                        for (int i = 11; i < 17; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        itemfee_coupon = "";
                        break;
                    case 12:
                        // Tags 12–16 work the same way as 6–10, but on the coupon group and
                        // itemfee_coupon.
                        for (int i = 11; i < 17; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_coupon = "";
                        }
                        break;
                    case 13:
                        for (int i = 11; i < 17; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_coupon = "";
                        }
                        break;
                    case 14:
                        for (int i = 11; i < 17; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_coupon = "";
                        }
                        break;
                    case 15:
                        for (int i = 11; i < 17; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_coupon = "";
                        }
                        break;
                    case 16:
                        for (int i = 11; i < 17; i++) {
                            if (i != tag) {
                                checkbox_list.get(i).setChecked(false);
                            }
                        }
                        if (((CheckBox) v).isChecked()) {
                            itemfee_coupon = ((CheckBox) v).getText().toString();
                        } else {
                            itemfee_coupon = "";
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Sets the whole window's alpha (0 is transparent, 1 is opaque) and re-applies the attributes.
     * Passing 1f restores normal opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only on ACTION_DOWN. The event is always passed on to super afterwards, so normal
        // touch handling still happens.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside its on-screen
     * rectangle. Example: left 100 and width 200 give right 300, so rawX 300 counts as outside,
     * because the bounds are strict.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as from a view not attached to a window, is ignored. HIDE_NOT_ALWAYS
        // leaves a keyboard that was explicitly forced open in place.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
