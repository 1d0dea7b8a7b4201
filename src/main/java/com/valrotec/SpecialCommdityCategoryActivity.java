/*
 * Shows goods categories as swipeable tabs, with one page per category, plus a keyword search box.
 * The URL, method and type come from the launching Intent. initData passes the URL to
 * getCategoryList, which sends a signed GET request. A successful reply replaces mCategoryCount
 * and posts message 0 to mHandler, which builds the fragments, binds the ViewPager and adds the
 * tab strip. The search button saves the keyword to history and opens CommditySearchActivity,
 * choosing the supplier from the URL. A touch outside the focused EditText hides the soft
 * keyboard.
 */
package com.valrotec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.adapter.FragmentAdapter;
import com.valrotec.bean.CategoryListBean;
import com.valrotec.bean.CategoryRequestBean;
import com.valrotec.bean.JDCategoryListBean;
import com.valrotec.fragment.SpecialCategoryFragment;
import com.valrotec.ui.CategoryTabStrip;
import com.valrotec.ui.HorizontalListViewAdapter2;
import com.ixronor.utils.HistorySaveUtil;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品的分类列表(内容为分类,加载方式默认)
 */
public class SpecialCommdityCategoryActivity extends FragmentActivity implements View.OnClickListener{
	
	/**
	 * 搜索商品
	 */
	private EditText mSearchEt;
	private TextView mSearchTv;
	private LinearLayout mModelLl;
	private ViewPager mPageVp;
	/**
	 * 分类fragment列表
	 */
	private ArrayList<Fragment> mFragmentList =new ArrayList<Fragment>();;
	private FragmentAdapter mFragmentAdapter;
	
	/**
	 * Holds the categories from the last successful reply. It starts empty and is replaced
	 * outright, not appended to, in onSuccess. Both initFragment and initScrollView read it.
	 */
	private List<CategoryListBean.Data>mCategoryCount =new ArrayList<CategoryListBean.Data>();
	
	/**
	 * Comes from the Intent extra "url". It is both the request path appended to Common.BASEURL
	 * and the source of supplier and order_type for the search.
	 */
	private String url;
	private String method;
	
	/**
	 * Search type from the Intent, 0 when the extra is absent. It is passed through to the search
	 * screen unchanged.
	 */
	private int type;
	/**************************tabs*************************************/
	private HorizontalListViewAdapter2 mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commdity_category_v2);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancels every request tagged with this activity, so an in-flight category request cannot
		// call back into a destroyed screen.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}
	
	/**
	 * 方法名称：initScrollView<br>  
	 * 方法的描述: tab的滑动框<br>
	 */
	private void initScrollView(){
		CategoryTabStrip mIndicator = new CategoryTabStrip(this);
		mIndicator.setViewPager(mPageVp, mCategoryCount);
		mModelLl.addView(mIndicator);
	}
	
	
	/**
	 * 方法名称：initFragment<br>  
	 * 方法的描述:初始化fragment,装载内容<br>
	 */
	private void initFragment(){
		// Builds one SpecialCategoryFragment per category, each carrying its cate_id plus the
		// shared url and method. With zero categories the adapter is still bound, just with an
		// empty list.
		int fragmentNum = mCategoryCount.size();
		if(fragmentNum>0){
			for(int i=0;i<fragmentNum;i++){
				CategoryRequestBean requestBean = new CategoryRequestBean();
				requestBean.setCate_id(mCategoryCount.get(i).getId());
				requestBean.setUrl(url);
				requestBean.setMethod(method);
				mFragmentList.add(new SpecialCategoryFragment(requestBean));
			}
		}
		/**绑定适配器**/
		mFragmentAdapter=new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		mPageVp.setCurrentItem(0);
	}

	/**
	 * Extras must be read before getCategoryList, because the request path is built from url.
	 */
	private void initData(){
		/**获取界面传值**/
		url = getIntent().getStringExtra("url");
		method = getIntent().getStringExtra("method");
		type = getIntent().getIntExtra("type", 0);//类型
		/**获取分类列表**/
		getCategoryList();
		
		
	}
	
	/**
	 * Created at field initialisation, so it is bound to the thread that builds the activity.
	 * Message 0 is the only case handled; it arrives once per successful category load.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A single category, or none, needs no tab bar, so the tab container is hidden.
				// The pages are still built below.
				if (mCategoryCount.size()<=1) {//没有tab就隐藏tab模块
					mModelLl.setVisibility(View.GONE);
				}
				// Fragments must exist and the adapter must be set before the tab strip is
				// attached to the ViewPager.
				initFragment();
				initScrollView();
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * 方法名称：getCategoryList<br>  
	 * 方法的描述:获取商品分类列表<br>
	 */
	private void getCategoryList(){
		try {
			String tsapi = url;
			// Unix time in seconds. For example, 12345678 ms becomes "12345".
			String time = Long.toString(System.currentTimeMillis()/1000L);
			// Token is the MD5 of "agent_id=" + id + "&page=1" + time + Common.iKey. The same
			// agent_id, page and time are also sent as plain parameters.
			String verify = MD5.getMD5
					((new StringBuilder("agent_id=")).append(Common.iAgentId)
							.append("&page=").append(1).append(time)
							.append(Common.iKey).toString());
			OkGo.<String>get(Common.BASEURL+tsapi).tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", Common.iAgentId)
					.params("page", 1)
					.params("time",time)
					.params("token", verify)
					.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {
						String json = response.body();
						JSONObject json2 = new JSONObject(json);
						final String code = json2.getString("code");
						final String msg = json2.getString("msg");
						// Only code "000000" counts as success. Any other code shows the server
						// msg as a toast. A body that is not JSON, or lacks code or msg, is caught
						// and only logged.
						if(code.equals("000000")){
							JDCategoryListBean bean= new Gson().fromJson(json, JDCategoryListBean.class);
							mCategoryCount =bean.getData().getCate();
							mHandler.sendEmptyMessage(0);
						}else{
							Toast.makeText(SpecialCommdityCategoryActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String json = response.body();

				}
			});
		}  catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	private void initView(){
		mSearchTv = (TextView) findViewById(R.id.search_one_search_tv);
		mSearchTv.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.search_one_bar_et);
		mModelLl = (LinearLayout) findViewById(R.id.id_tab_model_ll);
		mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.search_one_search_tv:
			// Keyword is trimmed first, so input of only spaces counts as empty.
			String searchKey = mSearchEt.getText().toString().trim();
			if(searchKey.equals("")){
				Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
			}else{
				HistorySaveUtil.saveDataString(this, searchKey);
				Intent intent = new Intent(this, CommditySearchActivity.class);
				intent.putExtra("search_key", searchKey);//传递搜索关键字
				intent.putExtra("type", type);//传递搜索类型
				// Supplier defaults to 0. A URL containing "jhs" is checked last, so it wins over
				// "tqg" if both appear.
				intent.putExtra("supplier", 0);//默认供应商
				if(url.contains("tqg"))
					intent.putExtra("supplier", 4);
				if(url.contains("jhs"))
					intent.putExtra("supplier", 3);
				// Third segment after splitting on "/". For example, "/api/tqg/list" gives ["",
				// "api", "tqg", "list"], so order_type is "tqg".
				intent.putExtra("order_type", url.split("/")[2]);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only ACTION_DOWN is checked. The event is always passed on to super, so views still
            // get their touches.
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
        // 必不可少，否则所有的组件都不会有TouchEvent了
	}
	/**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     * @param v
     * @param event
     * @return
     */
    private  boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Bounds use strict comparisons, so a touch exactly on an edge counts as outside. For
            // example, left 100 and width 200 give right 300, and a rawX of 300 hides the
            // keyboard.
            return !(event.getRawX() > left && event.getRawX() < right
            		&& event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }
    /**
     * 获取InputMethodManager，隐藏软键盘
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        // A null token means there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
