/*
 * Shows a sliding banner of category pictures above a paged list of stores for one category, both
 * loaded with signed GET requests. initData reads category_id and title from the intent, then
 * starts the banner request in getCatePic and the first list page in searchProduct.
 * Pull-to-refresh, load-more and every edit of the search box reset or advance current_page and
 * call searchProduct again. Its callback ignores replies for a page above current_page or for an
 * outdated keyword, then replaces or extends product_list, and moves current_page back when a
 * later page fails. The top switch moves the shared product_list between a list adapter and a
 * two-column grid adapter.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter2;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.VerShopAdapter0116;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.CornerTransform;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class V6ShopSearchCategoryActivity0120 extends FragmentActivity implements View.OnClickListener,OnRefreshLoadMoreListener,TextWatcher{
    private View top_switch;
    private SharedPreferences sharedPreferences;
    private Resources res;
    private LayoutInflater layoutinflater;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView catergory_list;

    private AbSlidingPlayView shop_cate_ab;
    /**
     * Image addresses from the last successful catePics reply, one per banner page; replaced on
     * each successful reply.
     */
    public JSONArray ad_data;
    private LinearLayoutManager linear_manager;
    private GridLayoutManager grid_manager;
    private V6GridAdapter0113 grid_adapter;
    private VerShopAdapter0116 linear_adapter;

    private TextView catergory_search;
    private PopupWindow popup_filter;
    private EditText mall_to_search;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private JSONArray mCategoryCount = new JSONArray();
    private LinearLayout mModelLl;

    private LinearLayout v5_top_container;
    private ImageButton cursor_to_top;
    private ImageButton cursor_close;
    private ViewPager mPageVp;
    private HorizontalListViewAdapter2 mAdapter;
    private FragmentAdapter mFragmentAdapter;
    private String url;

    private ArrayList<CheckBox> checkbox_list = new ArrayList<CheckBox>();
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    private String type_index = "";
    /**
     * Page number sent to storeList, starting at 1; load-more raises it before the request and the
     * failure handlers lower it again, so it holds the highest page asked for that has not failed.
     */
    private int current_page = 1;
    private String category_id = "";
    private String title = "";
    private int type;
    private int cate_id;
    /**
     * Store rows shown by whichever adapter is attached; page 1 replaces the array and later pages
     * are joined onto it, so adapters receive the current array through setList rather than
     * keeping the one given at construction.
     */
    private JSONArray product_list = new JSONArray();
    /**
     * Search box text at the moment of the latest searchProduct call; each callback compares its
     * own copy with this to skip replies for older text.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_category_v6);
        // initView must come first, because initListener and initData use the views and adapters
        // it creates.
        initView();//初始化控件
        initListener();
        initData();
    }

    private void initListener() {
        mall_to_search.addTextChangedListener(this);
    }

    private void initData() {
        //获得传值
        category_id = getIntent().getStringExtra("category_id");
        title = getIntent().getStringExtra("title");
        // A null or empty title hides the header text instead of showing an empty label.
        if(title != null && !title.equals("")) {
            catergory_search.setText(title);
        } else {
            catergory_search.setVisibility(View.GONE);
        }

        // The two requests run independently, so the banner and the list can arrive in either
        // order.
        getCatePic();
        searchProduct();
    }

    private void getCatePic(){
        try {
            // Seconds since the epoch; it is sent as time and is also part of the hash input, so
            // the token changes every second.
            String time = Long.toString(System.currentTimeMillis() / 1000);//获取时间戳
            // Hash input is the parameter, the time and the key joined with no separators; for
            // category 12 and time 500 this is "category_id=12500" followed by
            // CommonValues.tianhanKey.
            String md5Bef = "category_id=" + category_id + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(md5Bef);
            // tag(this) lets onDestroy cancel the request through cancelTag; with NO_CACHE the
            // cacheKey shared with storeList does not serve stored replies.
            OkGo.<String>get(CommonValues.SHANGQUANLINK+"/shopself/store/catePics")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("category_id",category_id)
                    .params("time",time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String result = response.body();
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // "000000" is the success code; any other code only shows the
                                // server's msg as a toast.
                                if(code.equals("000000")){
                                    ad_data = jsonObject.getJSONArray("data");
                                    // A missing data field throws and is caught below; an empty
                                    // array only clears the banner.
                                    if(ad_data != null && ad_data.length() > 0) {

                                        CornerTransform transformation = new CornerTransform(V6ShopSearchCategoryActivity0120.this, DensityUtil.dp2px(6));
                                        transformation.setExceptCorner(false, false, false, false);
                                        // Old pages are cleared first so that a repeated reply
                                        // does not add duplicate images.
                                        shop_cate_ab.removeAllViews();
                                        for(int i = 0;i < ad_data.length();i++){
                                            ImageView _imgButton = new ImageView(V6ShopSearchCategoryActivity0120.this);
                                            _imgButton.setBackground(res.getDrawable(R.drawable.shape_6dp_tra));
                                            _imgButton.setScaleType(ImageView.ScaleType.FIT_XY);
                                            // Memory and disk caching are both off, so every
                                            // banner image is downloaded again on each load.
                                            Glide.with(V6ShopSearchCategoryActivity0120.this).load(ad_data.getString(i))
                                                    .asBitmap()
                                                    .skipMemoryCache(true)
                                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                    .into(_imgButton);
                                            shop_cate_ab.addView(_imgButton);
                                        }
                                        // Playback starts only after every page has been added.
                                        shop_cate_ab.startPlay();
                                    } else {
                                        shop_cate_ab.removeAllViews();
                                    }
                                }else{
                                    Toast.makeText(V6ShopSearchCategoryActivity0120.this,msg,Toast.LENGTH_SHORT).show();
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
            // Only errors thrown while building the request land here; network failures go to
            // onError.
            System.out.println("请求出错了" + e.getMessage());
        }
    }

    private void searchProduct(){
        try {
            // The keyword is read from the box on every call, so refresh and load-more reuse
            // whatever text is there now.
            keyword = mall_to_search.getText().toString();
            // Copies taken at request time; the callback compares them with the fields, which may
            // have changed by then.
            final int reqPage = current_page;
            final String reqKeyword = keyword;
            String time = Long.toString(System.currentTimeMillis() / 1000);//获取时间戳
            // Parameters in alphabetical order joined by &, then time, then the key; for agent 3,
            // category 12, empty keyword, lat 1, lng 2, page 1 and time 500 the input is
            // "agent_id=3&category_id=12&keyword=&lat=1&lng=2&page=1500" followed by the key.
            String md5Bef = "agent_id=" + CommonValues.iAgentId + "&category_id=" + category_id + "&keyword=" + keyword + "&lat="+CommonValues.lat+"&lng="+CommonValues.lng+"&page=" + current_page + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(md5Bef);
            OkGo.<String>get(CommonValues.SHANGQUANLINK+"/shopself/store/storeList")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("category_id",category_id)
                    .params("keyword",keyword)
                    .params("page",current_page)
                    .params("lng",CommonValues.lng)
                    .params("lat",CommonValues.lat)
                    .params("time",time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String result = response.body();
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Outdated-reply check: if pages up to 3 were loaded and the user
                                // then refreshes, current_page is 1, so the late page-3 reply (3 >
                                // 1) is dropped; a reply for text the user has since changed is
                                // also dropped.
                                if(reqPage > current_page || !reqKeyword.equals(keyword)) {
                                    return;
                                }
                                if(code.equals("000000")){
                                    // Page 1 replaces the list; any later page is appended through
                                    // AppUtils.joinJSONArray.
                                    if(reqPage == 1) {
                                        product_list = jsonObject.getJSONArray("data");
                                    } else {
                                        product_list = AppUtils.joinJSONArray(product_list,jsonObject.getJSONArray("data"));
                                    }
                                    // Only the list adapter receives the new rows here; the grid
                                    // adapter gets them when the switch attaches it.
                                    linear_adapter.setList(product_list);
                                }else{
                                    // A failed later page moves current_page back so the next
                                    // load-more asks for the same page again, but only if no newer
                                    // request has changed it: page 4 failing while current_page is
                                    // 4 leaves 3.
                                    if(reqPage > 1 && reqPage == current_page) {
                                        current_page = reqPage - 1;
                                    }
                                    Toast.makeText(V6ShopSearchCategoryActivity0120.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Same rollback for transport errors; the keyword is checked here
                            // because this path has no earlier outdated-reply check.
                            if(reqPage > 1 && reqPage == current_page && reqKeyword.equals(keyword)) {
                                current_page = reqPage - 1;
                            }
                        }
                    });
        } catch (Exception e) {
            System.out.println("请求出错了" + e.getMessage());
        }
    }
    @SuppressLint("WrongViewCast")
    private void initView() {
        res = getResources();
        layoutinflater = LayoutInflater.from(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        catergory_search = (TextView)findViewById(R.id.catergory_search);
        top_switch = findViewById(R.id.top_switch);
        top_switch.setOnClickListener(this);
        top_switch.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        catergory_list = (RecyclerView) findViewById(R.id.catergory_list);
        // Two columns; scrolling is allowed vertically.
        grid_manager = new GridLayoutManager(this, 2) {
            //重写布局的LayoutManager的canScrollVertically方法，供程序调用
            @Override
            public boolean canScrollVertically() {
                return true;
            }

        };

        linear_manager = new LinearLayoutManager(this) {
            //重写布局的LayoutManager的canScrollVertically方法，供程序调用
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both adapters start with the same initially empty array.
        grid_adapter = new V6GridAdapter0113(this, product_list);
        linear_adapter = new VerShopAdapter0116(this, product_list);

        // The list layout is shown first; the grid is attached only through the switch.
        catergory_list.setLayoutManager(linear_manager);
        catergory_list.setAdapter(linear_adapter);

        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);
        mall_to_search = (EditText) findViewById(R.id.mall_to_search);
        shop_cate_ab = (AbSlidingPlayView)findViewById(R.id.shop_cate_ab);
        shop_cate_ab.setNavHorizontalGravity(Gravity.CENTER);

        // CommonValues.THEME must be numeric or Integer.valueOf throws; values other than 0, 1 and
        // 2 leave the layout's own background.
        switch (Integer.valueOf(CommonValues.THEME)){
            case 0:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0);
                findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_0));
                break;
            case 1:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1);
                findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_1));
                break;
            case 2:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2);
                findViewById(R.id.theme_bg).setBackground(getResources().getDrawable(R.mipmap.img_homepage_backg_2));
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.top_switch) {
            // 在列表和网格布局之间切换
            if((catergory_list.getAdapter()) instanceof V6GridAdapter0113) {
                linear_adapter.setList(product_list);
                catergory_list.setAdapter(linear_adapter);
                catergory_list.setLayoutManager(linear_manager);
            } else {
                grid_adapter.setList(product_list);
                catergory_list.setAdapter(grid_adapter);
                catergory_list.setLayoutManager(grid_manager);
            }
        }
    }

    /**
     * Sets the alpha of the whole window: 1 is opaque and lower values make it translucent.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    //点击任意位置隐藏键盘事件
    public boolean dispatchTouchEvent(MotionEvent event){
        // On each touch-down, hides the keyboard when the focused view is an EditText and the
        // touch falls outside it; the event is always passed on, so the tap still reaches its
        // target.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                View view = getCurrentFocus();
                if (isShouldHideKeyboard(view, event)){
                    hideKeyboard(view.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判断点击位置是否在EditText之外
    private boolean isShouldHideKeyboard(View v, MotionEvent event){
        if(v != null && (v instanceof EditText)){
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            // Screen bounds of the field; the comparisons are strict, so a touch exactly on the
            // edge counts as outside.
            int left = l[0],top = l[1],bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right && event.getRawY() > top
                    && event.getRawY() < bottom){
                // 点击EditText的事件，忽略它。
                return false;
            }else{
                return true;
            }
        }
        // Focus on anything other than an EditText never hides the keyboard.
        return false;
    }

    //获取InputMethodManager，隐藏软键盘
    private void hideKeyboard(IBinder token){
        if(token != null){
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts at page 1; finishRefresh(2000) stops the spinner after 2000
        // ms, whether or not the reply has arrived.
        current_page = 1;
        searchProduct();
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The spinner stops at once, then the page moves forward, for example from 2 to 3, and is
        // requested.
        refreshLayout.finishLoadMore();
        current_page += 1;
        searchProduct();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each edit restarts at page 1 with the new text; earlier requests may still be running,
        // and their replies are dropped by the keyword check.
        current_page = 1;
        searchProduct();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback touches views after the
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
