/*
 * Builds a shop screen from three sources: advert images and links from a local advert database, a
 * scrolling notice read from a message database on a background thread, and a paged commodity list
 * fetched from the server with a signed GET request. onCreate calls initData before initView. That
 * order works because results reach the views only as mHandler messages, which the main thread
 * handles after onCreate has bound the views. Message 0 builds the advert pager and banner,
 * message 2 shows the notice, and message 3 appends a fetched page and refreshes the list and
 * category grid. Pull gestures and a near-bottom scroll listener request further pages.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.db.DatabaseHelper;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;
import com.ixronor.utils.MarqueeTextView;
import com.valrotec.utils.SlideImageLayout;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class V1YouhuishangchengActivity extends Activity implements View.OnClickListener {

	private AdverModel adverModel;
	private ImageView mAdIv;

	private AbSlidingPlayView mAutoScrollBanner;
	private HorizontalListView mHorLv;
	private MyListView mYouhui_commodity_lv;
	private GridView youhui_category_gv;
	private SlideImageLayout mSlideImageLayout;
	private ImageView[] mImageCircleViews = null;
	private ViewPager mViewPager;
	private ViewGroup mImageCircleView = null;
	/**
	 * Decoded advert images in cursor order. Rows without a blob are skipped, so indexes here are
	 * pager positions, not row numbers.
	 */
	private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
	/**
	 * Maps a pager position to its link URL. Only non-empty links are stored.
	 */
	private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();
	/**
	 * One-shot flag. It is set when the first decoded advert has a link and cleared by the first
	 * instantiateItem call.
	 */
	private boolean mHashmapmark = false;
	private String mLinkUrl = "";
	private LinearLayout mYhsc_search_ll;
	private RelativeLayout mDialer_ad_rl;
	private TextView mYhsc_scroll_text_tv;
	private ArrayList<View> mImagePageViews = null;
	private AutoScrollTextView mAutoScrollTv;
	private ImageView mYhsc_order_iv;

	private int pageIndex = 0;

	private String version = "1.0";
	private String rolltxt;
	/**
	 * Page most recently requested by a pull gesture. Pull-down resets it to 1 and pull-up
	 * increments it.
	 */
	int current_page = 1; // 当前页
	int last_page = 0;
	private List<CommdityBean.Data.Model> model;
	private LinearLayout progressLl;

	/**
	 * 适配器
	 */

	private CommdityAdapter commdityAdapter;

	private MarqueeTextView mtvDisplayRolltxt;
	private PullToRefreshScrollView selectScroll;
	private LinearLayout mAdandModelLL;
    /**
     * Goods accumulated across pages. This same list object is passed to commdityAdapter in
     * initView and to setList in message 3. Pull-down clears it before refetching page 1.
     */
    private ArrayList<CommdityBean.GoodData> goodsData=new ArrayList<CommdityBean.GoodData>();
    /**
     * One entry per advert row, including rows without an image. A null link becomes an empty
     * string.
     */
    private ArrayList<String> ad_list=new ArrayList<String>();
    private AbSlidingPlayView mYhsc_ad_abs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_v1youhuishangcheng);
		initData();
		initView();
		initEvent();

	}

	/**
	 * Cleared when the scroll listener starts a background page load and set again only by
	 * completeRefresh, so it blocks repeated scroll-triggered loads.
	 */
	private boolean isRefreshComplete=true;

	/**
	 * Created with the activity. A Java Thread can be started only once, so initData is where it
	 * runs.
	 */
	Thread queryRollText = new Thread(new Runnable() {
		@Override
		public void run() {
			getRollText();
		}
	});
	/**
	 * Runs on queryRollText. It reads the first row of cursor 9 up to ten times, sleeping one
	 * second after each read and stopping once the text is non-empty, so it can hold its thread
	 * for about ten seconds. version and rolltxt are written here and read by message 2 on the
	 * main thread.
	 */
	private void getRollText() {
		DatabaseHelper helper = new DatabaseHelper(
				V1YouhuishangchengActivity.this, "msg_db", null, 1);
		Cursor cursor = helper.getCursor(9);
		rolltxt = "";
		if (cursor != null && cursor.getCount() > 0) {
			for(int n=0;n<10;n++){
				cursor.moveToFirst();
				version = cursor.getString(cursor.getColumnIndex("version"));
				rolltxt = cursor.getString(cursor.getColumnIndex("string"));
				try {
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(rolltxt!=null && !rolltxt.equals("")){
					break;
				}
			}
			cursor.close();
			helper.close();
			// Sent whenever the cursor had rows, even if the text stayed empty. Case 2 then leaves
			// the view unchanged.
			mHandler.sendEmptyMessage(2);
		} else {
			if (cursor != null) cursor.close();
			helper.close();
		}
	}
	


	/**
	 * Example trace: rows A (image, link "x"), B (no image, link "y") and C (image, link "z") give
	 * mAdertBitmaps [A, C], mBitmapLinkMap {0:"x", 1:"z"}, ad_list ["x","y","z"] and mLinkUrl "x".
	 * Message 0 is queued only when at least one row exists.
	 */
	private void getAdert() {
		AdvertBaseHelper mHelper = new AdvertBaseHelper(
				V1YouhuishangchengActivity.this, "advert_db", null, 8);
		Cursor cursor2 = mHelper.queryByType(7);
		if (cursor2.getCount() > 0) {
			cursor2.moveToFirst();
			int count = 0;
			do {
				byte[] bis = cursor2.getBlob(cursor2
						.getColumnIndex("bitmap"));
				String linkURl = cursor2.getString(cursor2
						.getColumnIndex("bitmap_link"));
				ad_list.add(linkURl!=null?linkURl:"");
				if (bis != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0,
							bis.length);
					mAdertBitmaps.add(bitmap);
					if (linkURl != null) {
						if (linkURl.length() > 0) {
							mBitmapLinkMap.put(mAdertBitmaps.size() - 1, linkURl);
							// True only for the first decoded image, so mLinkUrl is always the
							// link of pager page 0.
							if (mAdertBitmaps.size() == 1) {
								mHashmapmark = true;
								mLinkUrl = linkURl;
							}
						}
					}
				}
				// count advances for every row, including rows without a bitmap. Map keys are
				// page positions, matching mAdertBitmaps, which holds only the decoded rows.
				count++;
			} while (cursor2.moveToNext());
			mHandler.sendEmptyMessage(0);
		}
		cursor2.close();
		mHelper.close();
		System.out.println("Test Point");
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				initAdetViews();
				break;
			case 1:
				// Advances the advert pager one page, wrapping from the last page back to 0. It
				// returns early until initAdetViews has built the pages and dots.
				if (mViewPager == null || mImagePageViews == null
						|| mImageCircleViews.length == 0) {
					return false;
				}
				if (mViewPager.getCurrentItem() == mImagePageViews.size() - 1) {
					mViewPager.setCurrentItem(0);
				} else {
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
				}
				break;
			case 2:
				if(rolltxt!=null && rolltxt.length()>0){
					mAutoScrollTv.setText(rolltxt);
					mAutoScrollTv.init(getWindowManager());
				}
				break;
			case 3:
				// Appends the fetched page to goodsData, replaces the category model with this
				// response's model and gives the grid a new adapter each time.
				CommdityBean youhuiBean3 = (CommdityBean)msg.obj;
				goodsData.addAll(youhuiBean3.getData().getGoods().getData());
				model = youhuiBean3.getData().getModel();
				HorizontalListViewAdapter grid = new HorizontalListViewAdapter(V1YouhuishangchengActivity.this, model);
				youhui_category_gv.setAdapter(grid);
				commdityAdapter.setList(goodsData);
				selectScroll.onRefreshComplete();
				progressLl.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Builds one full-size page and one 10x10 dot per decoded image in the ViewPager. It then
	 * fills the AbSlidingPlayView banner from the same bitmaps.
	 */
	private void initAdetViews() {
		mAdIv.setVisibility(View.GONE);
		mImagePageViews = new ArrayList<View>();
		mSlideImageLayout = new SlideImageLayout(
				V1YouhuishangchengActivity.this);
		mViewPager.setCurrentItem(mAdertBitmaps.size());

		mSlideImageLayout.setCircleImageLayout(mAdertBitmaps.size());

		mImageCircleViews = new ImageView[mAdertBitmaps.size()];
		mImageCircleView = (ViewGroup) findViewById(R.id.home_circle_images);
		mImageCircleView.removeAllViews();
		for (int i = 0; i < mAdertBitmaps.size(); i++) {
			mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(mAdertBitmaps.get(i)));
			mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
			mImageCircleView.addView(mSlideImageLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
		}

		mViewPager.setAdapter(new SlideImageAdapter());
		setAdScroll2();

	}
	private void setAdScroll2() {
		mAutoScrollBanner.stopPlay();
		if (mAdertBitmaps != null && mAdertBitmaps.size() > 0) {
			// The start item is Integer.MAX_VALUE/2 rounded down to a multiple of the ad count,
			// leaving room to scroll either way. For example, 3 ads give 1073741823 (already a
			// multiple) and 2 ads give 1073741822, so the position modulo the count is 0.
			mAutoScrollBanner
					.getViewPager()
					.setCurrentItem(
							Integer.MAX_VALUE / 2
									- Integer.MAX_VALUE / 2
									% mAdertBitmaps.size());
			mAutoScrollBanner.removeAllViews();
			for (int i = 0; i < mAdertBitmaps.size(); i++) {
				Bitmap bm = mAdertBitmaps.get(i);
				// Each bitmap is re-encoded as lossless PNG bytes so Glide can load it. FIT_XY
				// stretches it to the view.
				ByteArrayOutputStream os = new ByteArrayOutputStream();// 内存输出流
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				byte[] bis = os.toByteArray();
				ImageView BA = new ImageView(this);
				BA.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(getApplicationContext()).load(bis).into(BA);
				mAutoScrollBanner.addView(BA);

			}
			mAutoScrollBanner.startPlay();
		} else {
			// With no adverts the banner is hidden as well as emptied.
			mAutoScrollBanner.setVisibility(View.GONE);
			mAutoScrollBanner.removeAllViews();
		}
	}

	/**
	 * 幻灯片广告条
	 */
	private void setAdScroll() {
		// Same steps as setAdScroll2, except that with no adverts the banner is emptied but stays
		// visible.
		mAutoScrollBanner.stopPlay();
		if (mAdertBitmaps != null && mAdertBitmaps.size() > 0) {
			mAutoScrollBanner
					.getViewPager()
					.setCurrentItem(
							Integer.MAX_VALUE / 2
									- Integer.MAX_VALUE / 2
									% mAdertBitmaps.size());

			mAutoScrollBanner.removeAllViews();
			for (int i = 0; i < mAdertBitmaps.size(); i++) {
				Bitmap bm = mAdertBitmaps.get(i);
				ByteArrayOutputStream os = new ByteArrayOutputStream();// 内存输出流
				bm.compress(Bitmap.CompressFormat.PNG, 100, os);
				byte[] bis = os.toByteArray();
				ImageView BA = new ImageView(this);
				BA.setScaleType(ImageView.ScaleType.FIT_XY);
				Glide.with(getApplicationContext()).load(bis).into(BA);
				mAutoScrollBanner.addView(BA);

			}

			mAutoScrollBanner.startPlay();

		} else {
			mAutoScrollBanner.removeAllViews();
		}

	}

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			pageIndex = index;

			mSlideImageLayout.setPageIndex(index);
			// Returns null for a page with no link, and that null is passed on to the layout.
			String url = mBitmapLinkMap.get(index);
			mSlideImageLayout.setPageImageUrl(url);
			// After the loop only the selected dot shows dot_selected.
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index].setBackgroundResource(R.drawable.dot_selected);
				if (index != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
				}
			}

		}

	}

	/**
	 * 填充图可适配器
	 *
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImagePageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Ignores positions outside the current page list.
			if (mImagePageViews.size() == 0 || position >= mImagePageViews.size()) {
				return;
			}
			((ViewPager) container).removeView(mImagePageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {

				// Gives page 0 its link before any page change has been reported.
				if (mHashmapmark) {
					String url = mLinkUrl;
					mSlideImageLayout.setPageIndex(0);
					mSlideImageLayout.setPageImageUrl(url);
					mHashmapmark = false;
				}
				((ViewPager) container).addView(mImagePageViews.get(position));
			} catch (Exception e) {
			}
			// Any exception from addView is swallowed and the page view is still returned.
			// isViewFromObject matches it by identity.
			return mImagePageViews.get(position);
		}

	}

	/**
	 * 列表项监听
	 */
	private void initEvent() {
		// 点击产品列表
		mYouhui_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(V1YouhuishangchengActivity.this, V1CommdityDetailActivity.class);
					CommdityBean.GoodData commodity = (CommdityBean.GoodData) commdityAdapter.getItem(position);
					System.out.println("test point");
					// Extras are sent and the detail screen opened only when the adapter returns
					// an item.
					if (commodity != null) {
						intent.putExtra("id", commodity.getId());
						intent.putExtra("url", commodity.getUrl());
						startActivity(intent);
					}
				}
		});

		youhui_category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = null;
				intent = new Intent(V1YouhuishangchengActivity.this, V1CommdityCategoryActivity.class);
				// model holds the categories from the most recent message 3.
				CommdityBean.Data.Model model_ = model.get(position);

				intent.putExtra("url", model_.getUrl());
				intent.putExtra("method", model_.getMethod());
				// The type is chosen by the first substring match in the order hot, price, news. A
				// URL containing both "hot" and "price" gets 1, and a URL matching none gets no
				// type extra.
				if(model_.getUrl().contains("hot")){
					intent.putExtra("type", 1);
				}else if(model_.getUrl().contains("price")){
					intent.putExtra("type", 2);
				}else if(model_.getUrl().contains("news")){
					intent.putExtra("type", 3);
				}
				startActivity(intent);
			}
		});


		selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			int loadCount = 2;

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Clearing first makes page 1 replace the list instead of being appended.
				goodsData.clear();
				current_page=1;
				getCommdityList("",String.valueOf(current_page));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page stays incremented even if the request fails.
				current_page++;
				getCommdityList("",String.valueOf(current_page));
			}

		});

		selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int y) {
				int h = mYouhui_commodity_lv.getHeight();
				int jj = selectScroll.getHeight();
				// Fires near the bottom of the content. For example, a header of 600, a list of
				// 2000 and a scroll view of 1000 trigger at y >= 1550, which is 50 px before the
				// end.
				if (y >= mAdandModelLL.getHeight() +h - (jj) - 50) {
					if(isRefreshComplete){
						// At the last page it hides the progress row and enables pulling from both
						// ends, so pull-up can continue.
						if (current_page + 1 >= last_page) {
							progressLl.setVisibility(View.GONE);
							selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							// The result of this thread's request still arrives through mHandler.
							// current_page itself is not advanced here.
							new Thread(new Runnable() {
								@Override
								public void run() {
									getCommdityList("",String.valueOf(current_page+1));
								}
							}).start();
							progressLl.setVisibility(View.VISIBLE);
							selectScroll.onRefreshComplete();
							isRefreshComplete=false;
						}
					}else{
						Log.v("simon","\u951f\u89d2\u51e4\u62f7\u5237\u951f\u65a4\u62f7="+isRefreshComplete);
					}

				}
			}
		});
	}

	private void initData() {
		// The first request sends an empty category and an empty page string.
		getCommdityList("","");
		// Exceptions from getAdert are discarded, so a failing advert query leaves the banner
		// unbuilt while the list and notice still load.
		try {
			getAdert();
		} catch (Exception e) {
		}
		queryRollText.start();
	}

	/***
	 * 网侧获取商品列表
	 */
	private void getCommdityList(String categoryId, String page) {
		try {
			// Unix time in seconds. The same string goes into the signature and the time
			// parameter.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The signature string is the three query pairs joined by "&", followed directly by
			// the time digits and CommonValues.iKey with no separator, e.g.
			// "agent_id=A&cate_id=&page=2" then the time then the key. Its MD5 is sent as token
			// alongside the plain parameters.
			String ori = "agent_id=" + CommonValues.iAgentId +
					"&cate_id=" + categoryId +
					"&page=" + page +
					time + CommonValues.iKey;
			String show_token = MD5.getMD5(ori);
			((GetRequest) OkGo
					.get(CommonValues.BASEURL + "/api/v1/index")
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("cate_id", categoryId)
					.params("agent_id", CommonValues.iAgentId)
					.params("page",  page)
					.params("time", time)
					.params("token", show_token))
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							try {
								String result = response.body();
								Gson gson = new Gson();
								CommdityBean youhuiBean = gson.fromJson(result,
										CommdityBean.class);

								// The parsed page goes to the main thread as message 3. On a
								// parse error no message is sent, and the loading flag and
								// indicators are reset.
								mHandler.obtainMessage(3, youhuiBean).sendToTarget();
							} catch (Exception e) {
								// On a parse error no message is sent, so the list is unchanged
								// but the loading flag and indicators are reset.
								completeRefresh();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String result = response.body();
							// Resets loading state before showing the network_problem toast.
							completeRefresh();
							Toast.makeText(V1YouhuishangchengActivity.this, R.string.network_problem,
									Toast.LENGTH_SHORT).show();
						}
					});
		}catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable the error is only printed. No request is sent and the loading
			// state is not reset.
			e.printStackTrace();
		}
	}

	/**
	 * Ends any pending load: it re-enables scroll-triggered loading, hides the progress row and
	 * ends the pull gesture.
	 */
	private void completeRefresh(){
		isRefreshComplete=true;
		progressLl.setVisibility(View.GONE);
		selectScroll.onRefreshComplete();
	}

	private void initView() {

		mAdIv = (ImageView) findViewById(R.id.ad_iv);
		mAutoScrollTv = (AutoScrollTextView) findViewById(R.id.yhsc_auto_scroll_tv);
		mAutoScrollTv.init(getWindowManager());

		mAutoScrollBanner = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
		mAutoScrollBanner
				.setNavHorizontalGravity(Gravity.CENTER);

		progressLl=(LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
		mAdandModelLL = (LinearLayout) findViewById(R.id.youhui_ad_model_ll);
		youhui_category_gv = (GridView) findViewById(R.id.youhui_category_gv);

		mtvDisplayRolltxt = (MarqueeTextView) findViewById(R.id.home_rolltext);
		selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
		// Starts with pull-down only. The scroll listener switches to both directions once the
		// last page is reached.
		selectScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		mYhsc_search_ll = (LinearLayout) findViewById(R.id.yhsc_search_ll);
		mYhsc_search_ll.setOnClickListener(this);

		mYhsc_order_iv = (ImageView) findViewById(R.id.yhsc_order_iv);
		mYhsc_order_iv.setOnClickListener(this);

		mDialer_ad_rl = (RelativeLayout) findViewById(R.id.dialer_ad_rl);
		mViewPager = (ViewPager) findViewById(R.id.home_ad);
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		mViewPager.setFocusable(true);
		mViewPager.setFocusableInTouchMode(true);
		mViewPager.requestFocus();

		// The adapter is created over goodsData itself, so later appends to that list are what it
		// displays.
		commdityAdapter = new CommdityAdapter(V1YouhuishangchengActivity.this,goodsData);
		mYouhui_commodity_lv = (MyListView) findViewById(R.id.youhui_commodity_lv);
		mYouhui_commodity_lv.setAdapter(commdityAdapter);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Routes the search bar to search history and the order icon to order history.
		if (id == R.id.yhsc_search_ll) {
			startActivity(new Intent(V1YouhuishangchengActivity.this,
					V1CommditySearchHistoryActivity.class));
		} else if (id == R.id.yhsc_order_iv) {
			startActivity(new Intent(V1YouhuishangchengActivity.this,
					OrderHistoryActivity.class));
		}

	}

}
