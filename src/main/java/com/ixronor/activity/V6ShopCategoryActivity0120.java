/*
 * Shows a paged list of shop stores for one category named by the launching Intent, fetched with
 * OkGo from a signed HTTP endpoint. onCreate builds the views, then reads the category id and
 * title from the Intent and requests page 1. Pull-to-refresh resets current_page to 1, and
 * load-more advances it before requesting again. Each successful response either replaces
 * product_list (page 1) or is appended to it, and the result goes to the list adapter; rejected or
 * failed requests step current_page back through restorePage, and touches outside a focused
 * EditText hide the soft keyboard.
 */
package com.ixronor.activity;

import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.FragmentAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter2;
import com.ixronor.adapter.V6GridAdapter0113;
import com.ixronor.adapter.VerShopAdapter0116;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class V6ShopCategoryActivity0120 extends FragmentActivity implements View.OnClickListener, OnRefreshLoadMoreListener {

    private View top_switch;
    private LinearLayout v5_top_container;
    private TextView catergory_search;
    private LayoutInflater layoutinflater;
    private ImageButton cursor_to_top,cursor_close;
    private Resources res;
    private int cate_id;
    private int type;
    private String keyword;
    private String url;

    private GridLayoutManager grid_manager;
    private V6GridAdapter0113 grid_adapter;

    private LinearLayoutManager linear_manager;
    private VerShopAdapter0116 linear_adapter;

    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private ViewPager mPageVp;
    private HorizontalListViewAdapter2 mAdapter;
    private PopupWindow popup_filter;
    private LinearLayout mModelLl;
    private FragmentAdapter mFragmentAdapter;
    private JSONArray mCategoryCount = new JSONArray();
    private ArrayList<CheckBox> checkbox_list = new ArrayList<>();
    private String itemfee_final = "";
    private String itemfee_coupon = "";
    private String type_index = "";
    private SharedPreferences sharedPreferences;
    /**
     * The 1-based page number of the last requested page: onRefresh resets it to 1, onLoadMore
     * increments it, and restorePage undoes an increment whose request did not succeed.
     */
    private int current_page = 1;
    private String category_id = "";
    private String title = "";

    private RecyclerView catergory_list;
    /**
     * The accumulated rows of every page loaded so far; whenever it is replaced by a new array,
     * both adapters must be handed it again with setList.
     */
    private JSONArray product_list = new JSONArray();
    private SmartRefreshLayout refreshLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        setContentView(R.layout.activity_commdity_category_v6);
        // initView must run first, because initData writes to catergory_search and searchProduct
        // uses linear_adapter.
        initView();
        initData();
    }


    private void initData() {
        Intent intent  = this.getIntent();
        // Both extras are read as given; if an extra is missing, getStringExtra returns null and
        // that null flows into the title and the request.
        category_id  = intent.getStringExtra("category_id");
        title  = intent.getStringExtra("title");
        catergory_search.setText(title);
        searchProduct();
    }


    private void searchProduct(){
        try {
            // The timestamp is in whole seconds, and the same value is signed and sent as the time
            // parameter.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text joins agent id, category and page as query pairs, then appends the
            // timestamp and a key constant with no separator; only the MD5 of this text is sent,
            // as token, next to the plain parameters.
            String signstr = "agent_id=" + CommonValues.iAgentId + "&category_id=" + category_id + "&page=" + current_page + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(signstr);
            // The page number is captured here so the callbacks can tell whether their response
            // still matches current_page after later refreshes or load-mores.
            final int request_page = current_page;
            OkGo.<String>get(CommonValues.SHANGQUANLINK + "/shopself/store/storeList")  // 请求方式和请求url
                    .tag(this)                          // 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")         // 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)     //缓存模式
                    .params("agent_id",CommonValues.iAgentId)
                    .params("category_id",category_id)
                    .params("page",current_page)
                    .params("time",time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A page above the current one was asked for before a refresh.
                            if (request_page > current_page) {
                                return;
                            }
                            try {
                                String body = response.body();// 请求成功
                                JSONObject jsonObject = new JSONObject(body);
                                String code = jsonObject.getString("code");
                                String msg  = jsonObject.getString("msg");
                                if(code.equals("000000")){
                                    // A page-1 response replaces the whole list; any higher page
                                    // is appended, so loading pages 1, 2 and 3 of 10 rows each
                                    // gives 30 rows.
                                    if (request_page == 1) {
                                        product_list  = jsonObject.getJSONArray("data");
                                    }else{
                                        // 追加在后面
                                        JSONArray data01 = jsonObject.getJSONArray("data");
                                        product_list  = AppUtils.joinJSONArray(product_list, data01);
                                    }
                                    // The adapter's list has to be set again after each change,
                                    // because product_list may now be a new array object.
                                    linear_adapter.setList(product_list);
                                }else{
                                    // A non-success code rolls the page counter back so the next
                                    // load-more asks for the same page again, and the server's msg
                                    // is shown in a toast.
                                    restorePage(request_page);
                                    Toast.makeText(V6ShopCategoryActivity0120.this,msg,Toast.LENGTH_SHORT).show();
                                }
                            }catch (Exception e){
                                // A body that fails to parse is only logged; the page counter is
                                // not rolled back on this path.
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A network or HTTP failure rolls back the page counter in the same
                            // way as a rejected code.
                            restorePage(request_page);
                            //请求失败
                        }
                    });

        }catch (Exception e){
            System.out.println("请求出错了" + e.getMessage());
        }
    }



    private void initView() {
        res = this.getResources();
        layoutinflater = LayoutInflater.from(this);
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        catergory_search = (TextView) this.findViewById(R.id.catergory_search);
        top_switch = this.findViewById(R.id.top_switch);
        top_switch.setOnClickListener(this);
        top_switch.setVisibility(View.GONE);
        refreshLayout = (SmartRefreshLayout) this.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // 列表部分
        catergory_list = (RecyclerView) this.findViewById(R.id.catergory_list);
        // Two rows per grid line; this manager is only installed when the top_switch toggle
        // selects the grid view.
        grid_manager = new GridLayoutManager(this, 2){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        linear_manager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        // 列表
        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Both adapters start over the same product_list, so switching layouts shows the rows
        // already loaded without a new request.
        grid_adapter = new V6GridAdapter0113(this, product_list);
        linear_adapter = new VerShopAdapter0116(this, product_list);
        catergory_list.setLayoutManager(linear_manager);
        catergory_list.setAdapter(linear_adapter);
        cursor_to_top = (ImageButton)this.findViewById(R.id.cursor_to_top);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.top_switch:
                // The toggle checks which adapter is installed now and switches to the other,
                // passing it the current product_list first so it is up to date.
                if(catergory_list.getAdapter() instanceof V6GridAdapter0113){
                    linear_adapter.setList(product_list);
                    catergory_list.setAdapter(linear_adapter);
                    catergory_list.setLayoutManager(linear_manager);
                }else{
                    grid_adapter.setList(product_list);
                    catergory_list.setAdapter(grid_adapter);
                    catergory_list.setLayoutManager(grid_manager);
                }
                break;
            case R.id.pop_cancel:
            case R.id.catergory_search:
                break;
            case R.id.pop_confirm:
                break;
            case R.id.search_one_search_tv:
            case R.id.cursor_to_top:
            case R.id.cursor_close:
                break;
            default:
                break;
        }
    }

    /**设置背景的透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; 1.0 is fully opaque and smaller values
        // let what is behind show through.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);     //activity得到页面窗口，并设置它属性
    }

    /*
     * 点击输入框以外的区域时收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View view = getCurrentFocus();
            if(view != null){
                if((view instanceof EditText) && view.getWindowToken() != null ){
                    if(isShouldHideKeyboard(view, ev)){
                        hideKeyboard(view.getWindowToken());
                    }
                }
            }
        }
        // The event is always passed on to super, so hiding the keyboard never consumes the touch
        // that caused it.
        return super.dispatchTouchEvent(ev);}

    private boolean isShouldHideKeyboard(View view, MotionEvent event) {
        if(view != null && (view instanceof EditText)){
            // For example, an EditText at left 100, top 200, 300 wide and 50 high spans x 100 to
            // 400 and y 200 to 250; a touch at (50, 220) lies outside, so the method returns true.
            // Touches exactly on an edge also count as outside, since the comparisons are strict.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder windowToken) {
        if(windowToken != null){
            InputMethodManager im = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void restorePage(int request_page) {
        // Only the page that is still current is rolled back, and never below 1. If page 3 fails
        // while current_page is 3, it becomes 2; if a refresh has already reset current_page to 1,
        // a late page-3 failure changes nothing.
        if (request_page > 1 && request_page == current_page) {
            current_page--;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity in searchProduct, so no callback runs
        // against a destroyed activity.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        current_page  = 1;
        searchProduct();
        // The refresh indicator closes after a fixed 2000 ms delay, whether or not the response
        // has arrived by then.
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more indicator is closed right away, before the next page is requested; the
        // counter is increased first so searchProduct signs and asks for the new page.
        refreshLayout.finishLoadMore();
        current_page++;
        // 数组拼接
        searchProduct();
    }
}
