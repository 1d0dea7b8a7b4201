/*
 * An Android shop screen that fetches a commodity list, an advertisement banner and a line of
 * scrolling text from HTTP endpoints and shows them inside a pull-to-refresh scroll view. onCreate
 * calls initData before initView and initEvent, so the requests are sent before any view field is
 * looked up. Network callbacks pass view work to mHandler by message code: 0 builds the ad pages
 * and banner, 1 advances the slide pager, and 2 shows the rolling text. Every request carries an
 * MD5 token made from the agent id, its parameters, a timestamp in seconds and a shared key. The
 * scroll listener and the list loader share the paging fields, and OkGo requests are tagged with
 * the activity so onDestroy can cancel them.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.bean.SearchCommdityBeans;
import com.valrotec.mode.AdverModel;
import com.valrotec.scrollad.AbSlidingPlayView;
import com.valrotec.ui.AutoScrollTextView;
import com.valrotec.ui.HorizontalListView;
import com.valrotec.ui.MyListView;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.MD5;
import com.valrotec.utils.MarqueeTextView;
import com.valrotec.utils.SlideImageLayout;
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
import com.fenberia.R;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YouhuishangchengActivity extends Activity implements View.OnClickListener {
    /**
     * Slide bitmaps for the ViewPager; initAdetViews creates one page and one indicator dot for
     * each entry, so its size sets the page count.
     */
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    /**
     * Maps a page index to its link URL; onPageSelected hands the entry for the selected page to
     * SlideImageLayout, and an index with no entry gives null.
     */
    private HashMap<Integer, String> mBitmapLinkMap = new HashMap<Integer, String>();
    /**
     * One-shot flag: when it is set, the next instantiateItem gives mLinkUrl to SlideImageLayout
     * as the link of page 0 and then clears the flag.
     */
    private boolean mHashmapmark = false;
    private String mLinkUrl = "";

    /**
     * Page views backing SlideImageAdapter, kept index-aligned with mImageCircleViews because both
     * are filled in the same loop.
     */
    private ArrayList<View> mImagePageViews = null;
    private SlideImageLayout mSlideImageLayout;
    private int pageIndex = 0;

    /**
     * Indicator dots, one per bitmap; onPageSelected indexes this array with the page number, so
     * it must be at least as long as the page list.
     */
    private ImageView[] mImageCircleViews = null;
    private ViewGroup mImageCircleView = null;
    private ViewPager mViewPager;

    private GridView mCategoryGv;
    private String version = "1.0";
    private HorizontalListView mHorLv;

    /**
     * Paging state read by both scroll listeners: a next page is requested only while current_page
     * + 1 <= last_page.
     */
    int current_page = 0;
    int last_page = 0;
    /**
     * Gate for scroll-triggered loading; while it is false, further scroll events near the bottom
     * do nothing.
     */
    private boolean isRefreshComplete = true;

    private AbSlidingPlayView mAutoScrollBanner;

    private MyListView mYouhui_commodity_lv;

    private AutoScrollTextView mAutoScrollTv;
    private TextView mYhsc_scroll_text_tv;
    private String rolltxt;
    private MarqueeTextView mtvDisplayRolltxt;
    private PullToRefreshScrollView selectScroll;
    private ImageView mYhsc_order_iv;

    /**
     * Written by the getAdert callback and read by setAdScroll after message 0, so it is set
     * before the handler uses it.
     */
    private AdverModel adverModel;

    private LinearLayout mYhsc_search_ll;
    private RelativeLayout mDialer_ad_rl;
    private LinearLayout progressLl;
    /**
     * Category entries for the grid; a grid click reads the entry at the clicked position, so its
     * order must match the grid's items.
     */
    private List<SearchCommdityBeans.Data.Model> model;
    /**
     * Block holding the ads and category buttons; its height is part of the threshold that
     * triggers loading more items.
     */
    private LinearLayout mAdandModelLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuishangcheng);
        initData();
        initView();
        initEvent();
    }

    /**
     * Posts position 11 to the agent ad endpoint. The token hashes "agent_id=<id>&position=11",
     * then the timestamp, then the key, with no separator; for agent "7" and time "1000" the
     * hashed text begins "agent_id=7&position=111000".
     */
    private void getAdert() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "11");
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&position=11" + time + Common.tianhanKey);
        params.addBodyParameter("token", token);
        utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("************-----------" + s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    int code = jObject.getInt("code");
                    // Code 1 means success. The parsed model goes into the field, and message 0
                    // makes the handler build the views on the looper of the thread that created
                    // the activity.
                    if (code == 1) {
                        adverModel = new AdverModel();
                        Gson gson = new Gson();
                        adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        mHandler.sendEmptyMessage(0);
                    } else {
                        String msg = jObject.getString("msg");
                        Toast.makeText(YouhuishangchengActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same request as getAdert but for position 10; only the text of the first data entry is used
     * for the rolling line.
     */
    private void getRollText() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("position", "10");
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&position=10" + time + Common.tianhanKey);
        params.addBodyParameter("token", token);
        utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/agentad/index", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                System.out.println("************-----------" + s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jObject = new JSONObject(responseInfo.result);
                    System.out.println(responseInfo.result);
                    int code = jObject.getInt("code");
                    if (code == 1) {
                        // This local variable shadows the field, so loading the rolling text
                        // leaves the banner model unchanged.
                        AdverModel adverModel = new AdverModel();
                        Gson gson = new Gson();
                        adverModel = gson.fromJson(responseInfo.result, AdverModel.class);
                        // An empty data list or a null text sends no message, and the text view
                        // keeps its previous content.
                        if (adverModel.getData() != null && adverModel.getData().size() > 0) {
                            if (adverModel.getData().get(0).getText() != null) {
                                rolltxt = adverModel.getData().get(0).getText();
                                mHandler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        String msg = jObject.getString("msg");
                        Toast.makeText(YouhuishangchengActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A Thread can be started only once; a second call to initData on the same instance would
     * throw IllegalThreadStateException.
     */
    Thread queryRollText = new Thread(new Runnable() {
        @Override
        public void run() {
            getRollText();
        }
    });

    /**
     * Handler created when the activity is constructed, so its callbacks run on that thread's
     * looper and can touch views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    initAdetViews();
                    break;
                case 1:
                    // Skips the step when the pager or its pages are not built yet or there are no
                    // dots.
                    if (mViewPager == null || mImagePageViews == null || mImageCircleViews.length == 0) {
                        break;
                    }
                    // Wraps from the last page back to the first: with 3 pages, item 2 goes to 0
                    // and item 1 goes to 2.
                    if (mViewPager.getCurrentItem() == mImagePageViews.size() - 1) {
                        mViewPager.setCurrentItem(0);
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }
                    break;
                case 2:
                    // Empty text is ignored; init is run again after setText so the scrolling view
                    // measures the new text.
                    if (rolltxt.length() > 0) {
                        mAutoScrollTv.setText(rolltxt);
                        mAutoScrollTv.init(getWindowManager());
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage after this callback.
            return false;
        }
    });

    /**
     * Rebuilds all slide pages and dots from mAdertBitmaps, clears the old dots from the container
     * first so repeated calls don't add to them, sets a fresh adapter, then fills the auto-scroll
     * banner.
     */
    private void initAdetViews() {
        mImagePageViews = new ArrayList<View>();
        mSlideImageLayout = new SlideImageLayout(this);
        mViewPager.setCurrentItem(this.mAdertBitmaps.size());
        mSlideImageLayout.setCircleImageLayout(this.mAdertBitmaps.size());
        mImageCircleViews = new ImageView[this.mAdertBitmaps.size()];
        mImageCircleView = (ViewGroup) findViewById(R.id.home_circle_images);
        mImageCircleView.removeAllViews();
        for (int i = 0; i < this.mAdertBitmaps.size(); i++) {
            mImagePageViews.add(mSlideImageLayout.getSlideImageLayout(this.mAdertBitmaps.get(i)));
            mImageCircleViews[i] = mSlideImageLayout.getCircleImageLayout(i);
            // Each dot is wrapped by SlideImageLayout in a layout created with the arguments 10
            // and 10 before it is added to the dot row.
            mImageCircleView.addView(mSlideImageLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
        }
        mViewPager.setAdapter(new SlideImageAdapter());
        setAdScroll();
    }

    /**
     * Stops playback before the banner's children are removed and added again; an empty or null ad
     * list leaves the banner empty and stopped.
     */
    private void setAdScroll() {
        mAutoScrollBanner.stopPlay();
        List<AdverModel.Data> data = adverModel.getData();
        if (data == null || data.size() <= 0) {
            mAutoScrollBanner.removeAllViews();
        } else {
            // Starts far from both ends of the int range at an exact multiple of the ad count.
            // With 4 ads, 1073741823 % 4 = 3, so the start is 1073741820.
            mAutoScrollBanner.getViewPager().setCurrentItem(
                    Integer.MAX_VALUE / 2
                            - ((Integer.MAX_VALUE / 2) % data.size()));
            mAutoScrollBanner.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                AdverModel.Data data2 = data.get(i);
                ImageView iv = new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Glide loads each image through the application context, so the request is not
                // tied to this activity; the ImageView is added at once and filled when the image
                // arrives.
                Glide.with(getApplicationContext())
                        .load(data2.getImg())
                        .into(iv);
                mAutoScrollBanner.addView(iv);
            }
            // Playback starts again only on this branch, where there is at least one ad.
            mAutoScrollBanner.startPlay();
        }

    }

    /**
     * Keeps SlideImageLayout and the dots in step with the page the user selects.
     */
    private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            pageIndex = arg0;
            mSlideImageLayout.setPageIndex(arg0);
            String linkUrl = mBitmapLinkMap.get(arg0);
            mSlideImageLayout.setPageImageUrl(linkUrl);
            // Each pass marks the selected dot and resets the others; with 3 dots and page 1, dot
            // 1 gets dot_selected and dots 0 and 2 get dot_none.
            for (int i = 0; i < mImageCircleViews.length; i++) {
                mImageCircleViews[arg0].setBackgroundResource(R.drawable.dot_selected);
                if (arg0 != i) {
                    mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none);
                }
            }
        }
    }

    /**
     * Adapter whose pages are the prebuilt views in mImagePageViews; getCount follows that list.
     */
    private class SlideImageAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View v, int position, Object arg2) {
            // Ignores positions beyond the current list, which can happen after initAdetViews has
            // built a shorter list.
            if ((mImagePageViews.size() == 0) || (position >= mImagePageViews.size())) {
                return;
            }
            ((ViewPager) v).removeView(mImagePageViews.get(position));
        }

        @Override
        public int getCount() {
            return mImagePageViews.size();
        }

        @Override
        public Object instantiateItem(View v, int position) {
            try {
                // Applies the pending link once, to page 0, on the first page creation after the
                // flag is set.
                if (mHashmapmark) {
                    String linkUrl = mLinkUrl;
                    mSlideImageLayout.setPageIndex(0);
                    mSlideImageLayout.setPageImageUrl(linkUrl);
                    mHashmapmark = false;
                }
                ((ViewPager) v).addView(mImagePageViews.get(position));
            } catch (Exception e) {
            }
            // The page view itself is the key object, which isViewFromObject compares by identity.
            return mImagePageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    private void initEvent() {
        mYouhui_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mCategoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Opens the category screen with the url and method of the clicked entry.
                Intent intent = new Intent(YouhuishangchengActivity.this,
                        CommdityCategoryActivity.class);
                SearchCommdityBeans.Data.Model model1 = model.get(arg2);
                intent.putExtra("url", model1.getUrl());
                intent.putExtra("method", model1.getMethod());
                startActivity(intent);
            }
        });

        // With Mode.BOTH, a pull down reloads the list and a pull up only checks the paging
        // bounds.
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            int loadCount = 2;

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Empty category and page values are sent, and they also go into the token
                // unchanged.
                getCommdityList("", "");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // A toast appears only when there is no next page; either way the pull-up
                // indicator is ended at once.
                if (current_page + 1 > last_page) {
                    Toast.makeText(YouhuishangchengActivity.this, "\u00fb\ufffd\u0438\ufffd\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd",
                            Toast.LENGTH_SHORT).show();
                }
                selectScroll.onRefreshComplete();
            }
        });

        selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scroYview) {
                int listviewHeight = mYouhui_commodity_lv.getHeight();//listview的高度
                int scrollViewHeight = selectScroll.getHeight();//滚动控件的高度
                int adAndModelHeight = mAdandModelLL.getHeight();//广告和按钮的高度
                // Scroll offset at which the list bottom reaches the viewport bottom: list 2000,
                // ads 400 and viewport 800 give 1600, so loading starts at y >= 1500.
                int mustCoverHeight = listviewHeight + adAndModelHeight - scrollViewHeight;
                Log.v("simon", "y=" + scroYview + ",listview=" + listviewHeight + ",scroll=" + scrollViewHeight + ",ad=" + adAndModelHeight + ",\ufffd\ufffd\u05b5=" + mustCoverHeight);
                if (scroYview >= mustCoverHeight - 100) {
                    // Blocks repeated triggers while a scroll-started load is pending.
                    if (!isRefreshComplete) return;
                    // With current 2 and last 3, page "3" is requested; with current 3 and last 3,
                    // no request is made.
                    if (current_page + 1 > last_page) {
                        isRefreshComplete = true;
                    } else {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                getCommdityList("", (current_page + 1) + "");
                            }
                        }).start();
                    }
                    // Runs after both branches, so the gate is closed after each trigger.
                    isRefreshComplete = false;
                }
            }
        });
    }

    /**
     * Starts the list request, then the banner request, then the roll-text thread; an exception
     * thrown while sending the banner request is swallowed so the other two still run.
     */
    private void initData() {
        getCommdityList("", "");
        try {
            getAdert();
        } catch (Exception e) {
        }
        queryRollText.start();
    }

    /**
     * Sends a GET signed with MD5 of "agent_id=<id>&cate_id=<cate>&page=<page>" plus time and key;
     * with empty values the text is "agent_id=7&cate_id=&page=" followed by the time. The tag lets
     * onDestroy cancel the request, and NO_CACHE means no cached copy is used.
     */
    private void getCommdityList(final String cate_id, final String page) {

        try {
            final String time = Long.toString(System.currentTimeMillis() / 1000);
            final String md5 = MD5.getMD5("agent_id=" + Common.iAgentId + "&cate_id=" + cate_id + "&page=" + page + time + Common.iKey);
            OkGo.<String>get(Common.BASEURL + "/api/v1/index").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("agent_id", Common.iAgentId)
                    .params("page", page)
                    .params("time", time)
                    .params("token", md5)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A successful response ends the refresh indicator.
                            selectScroll.onRefreshComplete();
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String body = response.body();
                            // On error the progress row is hidden and the refresh indicator ended
                            // before the toast, so the screen does not stay in a loading state.
                            progressLl.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                            Toast.makeText(YouhuishangchengActivity.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u053a\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views that initEvent and the callbacks use, so it must run before initEvent.
     */
    private void initView() {
        mAutoScrollTv = (AutoScrollTextView) findViewById(R.id.yhsc_auto_scroll_tv);
        // First init with the layout's text; handler case 2 runs init again once the rolling text
        // arrives.
        mAutoScrollTv.init(getWindowManager());
        mAutoScrollBanner = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
        mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);
        progressLl = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        mAdandModelLL = (LinearLayout) findViewById(R.id.youhui_ad_model_ll);

        mCategoryGv = (GridView) findViewById(R.id.youhui_category_gv);

        mtvDisplayRolltxt = (MarqueeTextView) findViewById(R.id.home_rolltext);

        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);

        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);

        mYhsc_search_ll = (LinearLayout) findViewById(R.id.yhsc_search_ll);
        mYhsc_search_ll.setOnClickListener(this);

        mYhsc_order_iv = (ImageView) findViewById(R.id.yhsc_order_iv);
        mYhsc_order_iv.setOnClickListener(this);

        mDialer_ad_rl = (RelativeLayout) findViewById(R.id.dialer_ad_rl);

        mViewPager = (ViewPager) findViewById(R.id.home_ad);
        // The page listener is attached before any adapter exists, so it also fires for pages
        // shown after initAdetViews.
        mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
        mViewPager.setFocusable(true);
        mViewPager.setFocusableInTouchMode(true);
        // Focus is requested on the pager so the scroll view does not take initial focus.
        mViewPager.requestFocus();

        mYouhui_commodity_lv = (MyListView) findViewById(R.id.youhui_commodity_lv);

    }

    /**
     * Routes the search bar to the search history screen and the order icon to order history.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yhsc_search_ll:
                Intent intent = new Intent(this, CommditySearchHistoryActivity.class);
                startActivity(intent);

                break;
            case R.id.yhsc_order_iv:
                startActivity(new Intent(this, OrderHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer and cancels OkGo requests tagged with this activity before it is
        // destroyed.
        mAutoScrollBanner.stopPlay();
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

}
