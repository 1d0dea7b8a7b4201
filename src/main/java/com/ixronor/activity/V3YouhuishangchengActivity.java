/*
 * Shows a discount mall screen with an auto-scrolling ad banner, a category grid, promotional area
 * blocks and a paged two-column goods grid, all inside a pull-to-refresh scroll view. onCreate
 * binds the views, wires the listeners, then starts two requests: an xUtils POST for banner ads
 * and an OkGo GET for one page of goods. Each success callback parses the JSON with Gson into
 * fields and posts a message to mHandler. For message 1 the handler rebuilds the banner; for
 * message 3 it refreshes the goods and categories and builds the area blocks once. Pulling down
 * clears the goods and reloads page 1, while pulling up appends the next page. Taps on slides,
 * categories, area blocks and goods start other activities with extras taken from the parsed
 * beans.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠商城
 */
public class V3YouhuishangchengActivity extends Activity implements AbSlidingPlayView.AbOnItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener, MyScrollView.OnScrollListener, PullToRefreshBase.OnRefreshListener2<ScrollView>
{
	//品类、
	private GridView mCategoryGv;
	//scroll滚动广告的viewpager 广告集合、web请求的读取结果、以及当前滚动的字符串；
	private AbSlidingPlayView mAutoScrollBanner;
	/**
	 * Latest parsed ad response. setAdScrollwithNet reads its data list, so it must be assigned
	 * before message 1 is handled.
	 */
	private AdverModel adverModel;
	//轮播的图片地址
	private List<AdverModel.Data> ad_list;
	//优惠商品lv
	private GridView youhui_commodity_lv;
	//优惠商城当页码、
	private int current_page = 1;
	private int last_page;
	//下拉上拉刷新
	private PullToRefreshScrollView selectScroll;
	
	private LinearLayout mYhsc_search_ll;
	private RelativeLayout mall_search_bg;
	//优惠商品进度条
	private LinearLayout progressLl;
	private V3CommdityAdapter commdityAdapter;
	private boolean isRefreshComplete = true;
	private String rolltxt = "";

	/**
	 * Goods from every page loaded so far. The same list is passed to commdityAdapter and given
	 * again through setList, and onPullDownToRefresh clears it.
	 */
	private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<CommdityBean.GoodData>();

	private LinearLayout commidy_area;
	/**
	 * Set once the area blocks are built, so later pages, which send message 3 again, don't add
	 * them a second time. Nothing resets it, so a pull-down refresh keeps the first blocks.
	 */
	protected boolean isAreaAdded = false;
	private List<CommdityBean.Data.Model> model;
	private List<CommdityBean.Area> area;
	private LayoutInflater layout_inflater;
	private Resources res;
	private Button mall_to_search;

	private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
	private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();
	private boolean mHashmapmark = false;
	private String mLinkUrl= "";
	/**
	 * Message codes: 0 builds the banner from bitmaps, 1 builds it from adverModel, 3 applies a
	 * loaded goods page, and 4 reads a CommdityBean from msg.obj. Returning false lets Handler's
	 * own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			
				case 0:
					setAdScroll();
					break;
				case 1:
					setAdScrollwithNet();
					break;
				case 3:
					try {
						// Ending the pull animation and hiding the loader come first, so both
						// happen even if the area build below throws.
						selectScroll.onRefreshComplete();
						progressLl.setVisibility(View.GONE);
						// 优惠商城标题分类加载
						if (layout_inflater == null)
							layout_inflater = LayoutInflater
									.from(V3YouhuishangchengActivity.this);
						// A new category adapter is made on every page load from the most recent
						// model list.
						HorizontalListViewAdapter adapter = new HorizontalListViewAdapter(
						V3YouhuishangchengActivity.this, model);
						mCategoryGv.setAdapter(adapter);

						// goodsData already holds all pages appended so far, so the grid shows the
						// whole accumulated list.
						commdityAdapter.setList(goodsData);

						// For each area, a header image from v3_colum_top is added, followed by a
						// block of its items if it has any. One more header using the page-level
						// icon follows the last area.
						if (area.size() != 0 && !isAreaAdded) {

							for (CommdityBean.Area area : area) {
								View container = layout_inflater.inflate(
										R.layout.v3_colum_top, null);
								ImageView top_iv = (ImageView) container
										.findViewById(R.id.top_iv);
								Glide.with(V3YouhuishangchengActivity.this)
										.load(area.getIcon()).into(top_iv);
								commidy_area.addView(container);
								List<CommdityBean.Area.AreaGoodData> area_data = area
										.getData();
								if (area_data.size() != 0) {
									LinearLayout container2 = null;
									// The layout is picked by item count: an area with exactly 3
									// items uses v3_colum_container1_new, and one with 2 or 4 uses
									// v3_colum_container2_new.
									if (area_data.size() != 3) {
										container2 = (LinearLayout) layout_inflater
												.inflate(
														R.layout.v3_colum_container2_new,
														null);
									} else {
										container2 = (LinearLayout) layout_inflater
												.inflate(
														R.layout.v3_colum_container1_new,
														null);
									}
									bindViewWithData(container2, area_data);
									commidy_area.addView(container2);
								}
							}
							View container = layout_inflater.inflate(
									R.layout.v3_colum_top, null);
							ImageView top_iv = (ImageView) container
									.findViewById(R.id.top_iv);
							Glide.with(V3YouhuishangchengActivity.this)
									.load(commdityBean.getData().getIcon())
									.into(top_iv);
							commidy_area.addView(container);
							isAreaAdded = true;
						}

					} catch (Exception e) {
						// On failure isAreaAdded stays false, so the next message 3 runs the whole
						// build again.
						Log.e("错误提示", "area build failed", e);
					}
					break;
				case 4:
					try {
						// Only a response with code "000000" updates current_page from the server
						// and ends the refresh state.
						CommdityBean bean = (CommdityBean) msg.obj;
						if (bean != null && bean.getCode().equals("000000")) {
							bean.getData().getGoods().getData();
							current_page = bean.getData().getGoods()
									.getCurrentPage();
							selectScroll.onRefreshComplete();
							isRefreshComplete = true;
						}

					} catch (Exception e) {
					}
					break;
				default:
					break;

			}
			return false;
		}
	});

	protected CommdityBean commdityBean = new CommdityBean();
	
	
	/**
	 * Stops play and replaces the slides with one FIT_XY ImageView per ad, loaded by Glide from
	 * its image URL, then restarts play. A null or empty list only clears the banner. Slide i
	 * matches ad_list index i, which onClick(int) relies on. Exceptions are swallowed.
	 */
	private void setAdScrollwithNet(){
		try {
			mAutoScrollBanner.stopPlay();
			List<AdverModel.Data> list =  adverModel.getData();
			if(list!=null&&list.size()>0){
				mAutoScrollBanner.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					AdverModel.Data data = list.get(i);
					ImageView imageView =new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					Glide.with(this).load(data.getImg()).into(imageView);
					
					mAutoScrollBanner.addView(imageView);
				}
				mAutoScrollBanner.startPlay();
			}else{
				mAutoScrollBanner.removeAllViews();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Builds the banner from in-memory bitmaps. The pager starts near Integer.MAX_VALUE / 2
	 * (1073741823), rounded down to a multiple of the slide count so the start item maps to slide
	 * 0. With 4 bitmaps, 1073741823 % 4 = 3, giving 1073741820; with 3 bitmaps the remainder is 0.
	 */
	private void setAdScroll()
	{
		// 先停止播放，最新的播放内容
		mAutoScrollBanner.stopPlay();
		//播放信息
		if (mAdertBitmaps != null && mAdertBitmaps.size() > 0)
		{
			// 从中间位置开始，以便向两侧循环滚动
			int sideNum = Integer.MAX_VALUE / 2;
			
			mAutoScrollBanner.getViewPager().setCurrentItem((sideNum - (sideNum % mAdertBitmaps.size())));
			mAutoScrollBanner.removeAllViews();
			for (int i = 0; i < mAdertBitmaps.size(); i++) 
			{
				Bitmap bitmap = mAdertBitmaps.get(i);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Each bitmap is re-encoded as PNG so Glide can load it from a byte array. PNG is
				// lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] byte_arr = baos.toByteArray();
				
				ImageView imageView =new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(getApplicationContext()).load(byte_arr).into(imageView);
				mAutoScrollBanner.addView(imageView);
			}
			
			mAutoScrollBanner.startPlay();
		}
		else
			mAutoScrollBanner.removeAllViews();
	}

	/**
	 * For item i, views are found by resource name, e.g. mode1_title, mode1_name, mode1_item_pic,
	 * mode1_item_pic2 and mode1_child for i = 0. The inflated layout must declare these ids for
	 * every index up to the item count. If any binding step fails, that item is logged and the
	 * loop moves on to the next one.
	 */
	protected void bindViewWithData(LinearLayout llayout,
			List<CommdityBean.Area.AreaGoodData> area_data) {

		for (int i = 0; i < area_data.size(); i++) {
			try {
				Resources res = this.res;
				int mode_title_res = res.getIdentifier(("mode" + (i + 1)
						+ "_title"), "id", getPackageName());
				ImageView mode_title = (ImageView) llayout
						.findViewById(mode_title_res);
				int mode_name_res = res.getIdentifier(("mode" + (i + 1)
						+ "_name"), "id", getPackageName());
				TextView mode_name = (TextView) llayout
						.findViewById(mode_name_res);
				int item_pic_res = res.getIdentifier(("mode" + (i + 1)
						+ "_item_pic"), "id", getPackageName());
				ImageView item_pic = (ImageView) llayout
						.findViewById(item_pic_res);

				int item_pic2_res = res.getIdentifier(("mode" + (i + 1)
						+ "_item_pic2"), "id", getPackageName());
				ImageView item_pic2 = (ImageView) llayout
						.findViewById(item_pic2_res);

				int mode_child_res = res.getIdentifier(("mode" + (i + 1)
						+ "_child"), "id", getPackageName());
				LinearLayout mode_child = (LinearLayout) llayout
						.findViewById(mode_child_res);

				Glide.with(V3YouhuishangchengActivity.this)
						.load(area_data.get(i).getIcon()).into(mode_title);
				mode_name.setText(area_data.get(i).getDescribe());
				// Needs at least one recommend entry, and at least two when the layout has
				// item_pic2. Otherwise the exception skips the rest of this item, including its
				// click tag.
				Glide.with(V3YouhuishangchengActivity.this)
						.load(area_data.get(i).getRecommend().get(0)
								.getItempic()).centerCrop()
						.placeholder(R.drawable.commdity_default)
						.error(R.drawable.commdity_default).into(item_pic);
				// 只有部分布局含有第二张图片
				if (item_pic2 != null) {
					Glide.with(V3YouhuishangchengActivity.this)
							.load(area_data.get(i).getRecommend().get(1)
									.getItempic()).centerCrop()
							.placeholder(R.drawable.commdity_default)
							.error(R.drawable.commdity_default).into(item_pic2);
				}
				BigDecimal loss = new BigDecimal(area_data.get(i).getGoods()
						.getItemfee()).subtract(new BigDecimal(area_data.get(i)
						.getGoods().getItemfee2()));
				// The tag carries the area item to onClick, which reads its url, method and flag.
				mode_child.setTag(area_data.get(i));
				mode_child.setOnClickListener(this);
			} catch (Exception e) {
				Log.e("错误提示", "bind failed", e);
			}
		}
	}

	/**
	 * Requests banner ads. A code of 1 stores the parsed model and ad_list and sends message 1;
	 * any other code shows the server's msg as a toast. A network failure is only printed.
	 */
	private void getAdert() {
		
		HttpUtils httpUtils=new HttpUtils();
		RequestParams requestParams=new RequestParams();
		requestParams.addBodyParameter("position", "11");
		requestParams.addBodyParameter("user_id", CommonValues.iUID);
		requestParams.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		// The signed string is the parameters in alphabetical order, followed directly by the
		// seconds timestamp and the key with no separator. For example,
		// agent_id=A&position=11&user_id=U then time then key. The same time value must be sent as
		// the time parameter.
		String token = "agent_id="+CommonValues.iAgentId+"&position="+11+"&user_id="+CommonValues.iUID+time+CommonValues.tianhanKey;
		
		requestParams.addBodyParameter("time", time);
		requestParams.addBodyParameter("token",  AppUtils.md5(token));
		
		httpUtils.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL
				+ "/api/agentad/index", requestParams,
				new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------"+msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							System.out.println(responseInfo.result);
							int code = jsonObject.getInt("code");
							if(code==1)
							{
								Gson gson = new Gson();
								adverModel=gson.fromJson(responseInfo.result, AdverModel.class);
								ad_list = adverModel.getData();

								mHandler.sendEmptyMessage(1);
							}
							else
							{
								
								Toast.makeText(V3YouhuishangchengActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	

	/**
	 * current_page arrives as a string and is both sent and signed as page. The token is MD5 of
	 * "agent_id=...&page=N" + time + iKey. NO_CACHE makes every call hit the network. Tagging with
	 * this groups the request under the activity.
	 */
	private void getCommdityList(String key, final String current_page) {
		try {
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String token = MD5.getMD5("agent_id="
				+ CommonValues.iAgentId
				+ "&page=" + current_page + time +CommonValues.iKey);
		
		OkGo.<String>get(CommonValues.BASEURL + CommonValues.JDHOMAPAGE)//
                .tag(this)//
                .cacheKey("commdityList")            //设置当前请求的缓存key
               
                .cacheMode(CacheMode.NO_CACHE)
                .params("agent_id", CommonValues.iAgentId)
                .params("page", current_page)
                .params("time", time)
                .params("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                    	String path = response.body();
                    	try {
							Gson gson = new Gson();
							commdityBean = gson.fromJson(path,
									CommdityBean.class);
							// Appends rather than replaces, so pull-up pages accumulate. Pull-down
							// starts from the list cleared in onPullDownToRefresh.
							goodsData.addAll(commdityBean.getData().getGoods().getData());
							
							model = commdityBean.getData().getModel();
							area = commdityBean.getData().getArea();
							System.out.println("测试信息"
									+ commdityBean.toString());
							mHandler.sendEmptyMessage(3);
						} catch (Exception e) {
							Log.e("错误提示", "commodity list parse failed", e);
							// A parse failure is handled like a network failure: the loader hides,
							// the pull animation ends and a toast is shown.
							progressLl.setVisibility(View.GONE);
							selectScroll.onRefreshComplete();
							Toast.makeText(V3YouhuishangchengActivity.this,
									R.string.network_problem,
									Toast.LENGTH_SHORT).show();
                    	
                    	}
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        String path = response.body();
                        progressLl.setVisibility(View.GONE);
                        selectScroll.onRefreshComplete();
                        // Rolls the page counter back so the next pull-up asks for the same page
                        // again. For example, failed page "3" gives 2, and failed page "1" stays
                        // at 1 because of Math.max.
                        V3YouhuishangchengActivity.this.current_page = Math.max(1, Integer.parseInt(current_page) - 1);
    					Toast.makeText(
    							V3YouhuishangchengActivity.this,
    							R.string.network_problem,
    							Toast.LENGTH_SHORT).show();
                    }
                });
	
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据  
	 */
	private void initData() {
		
		// Both requests are asynchronous, so either may finish first; each has its own handler
		// message.
		getCommdityList("", String.valueOf(current_page));
		getAdert();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		
		mAutoScrollBanner.setOnItemClickListener(this);
		//设置滚动视图的点击事件
		youhui_commodity_lv.setOnItemClickListener(this);
		mCategoryGv.setOnItemClickListener(this);
		// The activity itself receives pull-to-refresh and scroll callbacks.
		selectScroll.setOnRefreshListener(this);
		selectScroll.setOnMyScrollListener(this);

		mall_to_search.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		//初始化根对象
		res = getResources();
		
		WindowManager windowManager =getWindowManager();
		DisplayMetrics metrics =new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics( metrics );
		int screenWidth= metrics.widthPixels;
		
		//优惠商城信息
		youhui_commodity_lv = ((GridView) findViewById(R.id.youhui_commodity_lv));
		youhui_commodity_lv.setNumColumns(2);
		// Each column is half the screen width in pixels, and the adapter gets the same width to
		// size its cells.
		youhui_commodity_lv.setColumnWidth(screenWidth/2);
		commdityAdapter = new V3CommdityAdapter(this, goodsData,screenWidth/2);
		youhui_commodity_lv.setAdapter(commdityAdapter);

		//搜索框、广告背景、广告View播放器、加载动画、布局
		mall_search_bg = (RelativeLayout) findViewById(R.id.mall_search_bg);
		mAutoScrollBanner = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
		mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);
		progressLl = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
		commidy_area = (LinearLayout) findViewById(R.id.commidy_area);
		mCategoryGv = (GridView) findViewById(R.id.youhui_category_gv);

		// 上拉 下拉刷新
		selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
		// BOTH enables pull-down (reload) and pull-up (next page).
		selectScroll.setMode(PullToRefreshBase.Mode.BOTH);

		mYhsc_search_ll = (LinearLayout) findViewById(R.id.yhsc_search_ll);

		mall_to_search = (Button) findViewById(R.id.mall_to_search);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initView looks up views. Listeners need those views, and
		// initData goes last because its callbacks update them.
		setContentView(R.layout.fragment_v3discountmall);
		initView();
		initListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mall_to_search) {

				startActivity(new Intent(this, V3SearchHistoryActivity.class));
			 
		} else {
			// Any click other than the search button comes from a mode_child set up in
			// bindViewWithData, whose tag is an AreaGoodData.
			final CommdityBean.Area.AreaGoodData refundChannel = ( com.ixronor.bean.CommdityBean.Area.AreaGoodData) v.getTag();
			Intent it = new Intent(this, V3SpecialCommdityCategoryActivity.class);
			it.putExtra("url", refundChannel.getUrl());
			it.putExtra("method", refundChannel.getMethod());
			it.putExtra("order_type", refundChannel.getFlag());
			startActivity(it);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		int parentId = parent.getId();
		if (parentId == R.id.youhui_commodity_lv)
		{
			Intent it3 = new Intent(this, V3SpecialCommdityDetailActivity.class);
			// The item is read from the adapter by position; a null item starts nothing.
			CommdityBean.GoodData item = (CommdityBean.GoodData) commdityAdapter.getItem(position);
			if (item != null) {
				it3.putExtra("id", item.getId());
				it3.putExtra("url", item.getUrl());
				startActivity(it3);
			}
		}
		else if (parentId == R.id.youhui_category_gv)
		{
			Intent it = new Intent(this, V3SpecialCommdityCategoryActivity.class);
			// position indexes model directly, matching the order given to
			// HorizontalListViewAdapter on the last message 3.
			CommdityBean.Data.Model refundChannel = model.get(position);
			it.putExtra("url", refundChannel.getUrl());
			it.putExtra("method", refundChannel.getMethod());
			it.putExtra("order_type", refundChannel.getFlag());
			// type is picked by URL substring, checked in order: "hot" gives 1, then "price" gives
			// 2, then "news" gives 3. A URL containing both "hot" and "price" gets 1; a URL with
			// none of them gets no type extra.
			if (refundChannel.getUrl().contains("hot"))
				it.putExtra("type", 1);
			else if (refundChannel.getUrl().contains("price"))
				it.putExtra("type", 2);
			else if (refundChannel.getUrl().contains("news"))
				it.putExtra("type", 3);
			startActivity(it);
		}
	}

	// 重写刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) 
	{
		goodsData.clear();
		current_page = 1;
		getCommdityList("", String.valueOf(current_page));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) 
	{
		current_page += 1;
		getCommdityList("", String.valueOf(current_page));
	}

	@Override
	public void onScroll(int scrollY) 
	{
		// The search background fades in over the first 600 px, e.g. scrollY 300 gives alpha 0.5.
		// Past 600 it keeps its last value.
		if (scrollY <= 600) {// 显示搜索框
			mall_search_bg.setAlpha(((float) scrollY) / 600);
		}
	}

	 

	/**
	 * Banner tap. A URL starting with "http" opens BrowserActivity. Otherwise the URL is parsed as
	 * JSON whose "android" object names a class to start, plus a "value" string holding a JSON
	 * object whose keys become extras. Any failure, such as bad JSON, an unknown class or no ad at
	 * that position, is swallowed and the tap does nothing.
	 */
	@Override
	public void onClick(int position) 
	{
		//图片点击广告轮播
		try
		{
			AdverModel.Data data = ad_list.get(position);
			
			String url=data.getUrl();
			//如果是http的链接
			if(url.startsWith("http"))
			{
				Intent it = new Intent(this,BrowserActivity.class);
				it.putExtra("url", url);
				startActivity(it);
			}
			else
			{
				JSONObject jsonObject = new JSONObject(url);
				JSONObject an_param = jsonObject.getJSONObject("android");
				if(an_param.getString("class") != null && !an_param.getString("class").equals(""))
				{
					Intent intent = new Intent(this,Class.forName(an_param.getString("class")));
					JSONObject valueList = new JSONObject(an_param.getString("value"));
					JSONObject value = new JSONObject(an_param.getString("value"));
					// Every value is copied with getString, so numbers and booleans arrive in the
					// intent as strings.
					JSONArray jsonArray = value.names();
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						intent.putExtra(jsonArray.getString(i), valueList.getString(jsonArray.getString(i)));
					}
					startActivity(intent);
				}
			}
		}
		catch (Exception e)
		{
		}
	
	}

}
