/*
 * Shows a paged list fetched from the store/userCode endpoint in a vertical RecyclerView with
 * pull-to-refresh and load-more. current_page is shared state: onRefresh resets it to 1,
 * onLoadMore advances it, and searchProduct captures its value at call time so each response knows
 * which page it answers. Page 1 replaces product_list and later pages are appended, while
 * restorePage rolls the counter back when a later page fails. dispatchTouchEvent hides the soft
 * keyboard when a touch lands outside the focused EditText.
 */
package com.ixronor.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import com.ixronor.adapter.V6ShopExchangeLinearAdapter0121;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopExchangeActivity0121 extends FragmentActivity implements View.OnClickListener, OnRefreshLoadMoreListener {
	private View top_switch; private SmartRefreshLayout refreshLayout;
	private ImageButton cursor_to_top , cursor_close  ; private PopupWindow popup_filter; 
	private TextView catergory_search;
    private LayoutInflater layoutinflater;
    private LinearLayout mModelLl;
    private ViewPager mPageVp;
    private LinearLayout v5_top_container;
    private HorizontalListViewAdapter2 mAdapter;
    private FragmentAdapter mFragmentAdapter;
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private JSONArray mCategoryCount = new JSONArray();
    private  ArrayList<CheckBox> checkbox_list =new ArrayList<CheckBox>();
    private String itemfee_final = "" , itemfee_coupon = "" , type_index = "" , keyword;
    private RecyclerView catergory_list;
    private int cate_id , type;
    private V6GridAdapter0113 grid_adapter;
    /**
     * current_page is the 1-based number of the most recently requested page; restorePage lowers
     * it again when that request fails.
     */
    private int current_page = 1; 
	private String url , act ="" , title = "";
    private Resources  res;
    private LinearLayoutManager linear_manager;
	private SharedPreferences sharedPreferences;
    /**
     * product_list is the adapter's data: a response for page 1 replaces it, later pages extend
     * it, and setList hands it back to the adapter.
     */
    private JSONArray product_list = new JSONArray(); private V6ShopExchangeLinearAdapter0121 linear_adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_exchange_history);
		initView();
		initData();
	}

	private void initData() {
		searchProduct();
		
	}
	private void searchProduct() {
		try {
			// This copy keeps the page the request was made for, since a refresh or load-more can
			// change current_page before the response arrives.
			final int page = current_page;
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The token is the MD5 of page and uid as a query string, followed by the time in
			// seconds and tianhanKey; for page 2 the signed text starts "page=2&uid=".
			String token = MD5.getMD5("page=" + current_page + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey);
			OkGo.<String> get(CommonValues.SHANGQUANLINK + "/shopself/store/userCode")
			.tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE) 
			.params("uid", CommonValues.iUID) .params("page", current_page)
			.params("time", time) .params("token", token)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) { 
					try{
						String result = response.body(); 
						JSONObject json = new JSONObject(result);
						String code = json.getString("code");
						String msg = json.getString("msg"); 
						if(code.equals("000000")) { 	 
							// Page 1 replaces the list so a refresh drops the old rows; later
							// pages are added to the end through AppUtils.joinJSONArray.
							if (page == 1) { product_list = json.getJSONArray("data");
							} else { product_list = AppUtils.joinJSONArray( product_list, json.getJSONArray("data"));	} 
							linear_adapter.setList(product_list);
						}else {
							// A code other than 000000 rolls the counter back and shows the
							// server's msg.
							restorePage(page);
							Toast.makeText( ShopExchangeActivity0121.this, msg, Toast.LENGTH_SHORT).show();
						}
					}catch (Exception e) { restorePage(page); e.printStackTrace(); }
				}
				@Override
				public void onError(Response<String> response) {
		    		super.onError(response); 
		    		// A failed request also rolls the counter back, so the next load-more asks for
		    		// the same page again.
		    		restorePage(page);
				} 
			});
		} catch (Exception e) { System.out.println("请求出错了"+e.getMessage()); }
		
		
	}
	/**
	 * Undoes a failed load-more, but only when the failed page is above 1 and no newer request has
	 * moved current_page. If page 3 fails while current_page is 3, the counter becomes 2; if a
	 * refresh has already set it to 1, it is left alone. Page 1 is never lowered.
	 */
	private void restorePage(int page) {
		if (page > 1 && current_page == page) { current_page = page - 1; }
	}
	private void initView() {
		res = getResources();  layoutinflater = LayoutInflater.from(ShopExchangeActivity0121.this); 
		
		findViewById(R.id.btn_back).setOnClickListener(this);
		
		 refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        
        catergory_list = (RecyclerView) findViewById(R.id.catergory_list);
		linear_manager = new LinearLayoutManager(ShopExchangeActivity0121.this) { 
			@Override
			public boolean canScrollVertically() { return true; }};
		
		linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
		// The adapter starts with the initial empty product_list, and later results reach it only
		// through setList.
		linear_adapter = new V6ShopExchangeLinearAdapter0121(this, product_list);
		catergory_list.setLayoutManager(linear_manager); catergory_list.setAdapter(linear_adapter);
		
		// THEME is parsed as an int to choose the title bar colour; values other than 0, 1 or 2
		// keep the layout's own background, and a non-numeric string throws NumberFormatException.
		switch (Integer.valueOf(CommonValues.THEME)) {
		case 0: findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0); break;
		case 1: findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1); break;
		case 2: findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2); break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_back gets this listener in initView, and it closes the screen.
		if (v.getId() == R.id.search_one_search_tv || v.getId() == R.id.cursor_to_top || v.getId() == R.id.cursor_close) {}
		else if (v.getId() == R.id.btn_back) { finish(); } 
		else if (v.getId() == R.id.top_switch || v.getId() == R.id.pop_cancel || v.getId() == R.id.catergory_search) {  }
		else if (v.getId() == R.id.pop_confirm) {  }
		
	}
	public void backgroundAlpha(float bgAlpha) { WindowManager.LayoutParams lp = getWindow().getAttributes();  lp.alpha = bgAlpha; getWindow().setAttributes(lp);  }
	/**
	 * On each ACTION_DOWN, before normal dispatch, this checks whether the touch falls outside the
	 * focused EditText and hides the keyboard if it does; the event is passed on either way.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev) {	if (ev.getAction() == MotionEvent.ACTION_DOWN) {View v = getCurrentFocus(); if (isShouldHideKeyboard(v, ev)) { hideKeyboard(v.getWindowToken()); }	}return super.dispatchTouchEvent(ev); }
	/**根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏 */
	private   boolean isShouldHideKeyboard(View v, MotionEvent event) {if (v != null && (v instanceof EditText)) { int[] l = { 0, 0 }; v.getLocationOnScreen(l); int left = l[0]; int top = l[1]; int bottom = top + v.getHeight(); int right = left+ v.getWidth();
				// The bounds test is strict, so a touch exactly on an edge counts as outside; a
				// focused view that is not an EditText returns false and leaves the keyboard as it
				// is.
				return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom); } return false; }
	/** 获取InputMethodManager，隐藏软键盘 */
	private   void hideKeyboard(IBinder token) {if (token != null) { InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS); } }
	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		// Resetting the counter to 1 makes searchProduct replace the list rather than append to
		// it.
		current_page = 1;
		searchProduct();
		// The refresh indicator closes after 2000 ms regardless of when or how the response
		// arrives.
		refreshLayout.finishRefresh(2000);
	}
	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// The indicator closes at once, before the request; the increment must come before
		// searchProduct so that the new page number is both sent and signed.
		refreshLayout.finishLoadMore();  current_page ++ ;
		searchProduct();
	}
  
}
