/*
 * Shows a shopping screen: an ad banner and a scrolling text line, both read from local databases
 * on a background thread, above a paged commodity list and a category grid fetched from the
 * server. onCreate finds the views, starts the first request and the reader thread, then wires the
 * listeners. The thread and the network callbacks hand their results to mHandler, which updates
 * views on the main thread: message 0 for the banner, 2 for the text, 3 for a parsed page.
 * Pull-to-refresh keeps current_page and goodsData in step, and taps open other activities with
 * extras.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.adapter.HorizontalListViewAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.db.DatabaseHelper;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.ui.AutoScrollTextView;
import com.ixronor.ui.HorizontalListView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;
import com.valrotec.SpecialCommdityCategoryActivity;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives banner taps through onClick(int) and view taps through onClick(View); both overloads
 * live on this class.
 */
public class YouhuishangchengActivity extends Activity implements AbSlidingPlayView.AbOnItemClickListener, View.OnClickListener {

    private LinearLayout mYhsc_search_ll;
    private ImageView mYhsc_order_iv;
    private TextView mYhsc_scroll_text_tv;
    private RelativeLayout mDialer_ad_rl;
    private MyListView mYouhui_commodity_lv;
    private RelativeLayout discount_jd, discount_qiang_gou, discount_ju, discount_dong_qiang;
    /**
     * Filled by getAdert on the reader thread and read by setAdScroll on the main thread, only
     * after message 0 has been sent.
     */
    private ArrayList<Bitmap> mAdertBitmaps = new ArrayList<Bitmap>();
    private HashMap<Integer, String> mBitmapLinkMap = new HashMap<>();
    private boolean mHashmapmark = false;
    private String mLinkUrl = "";
    private AbSlidingPlayView mAutoScrollBanner;
    private AutoScrollTextView mAutoScrollTv;
    private ArrayList<View> mImagePageViews = null;
    private int pageIndex = 0;
    private ImageView[] mImageCircleViews = null;
    private ViewGroup mImageCircleView = null;
    private String version = "1.0";
    private String rolltxt;
    private LinearLayout progressLl;
    private ImageView ad_iv;
    /**
     * Relative path of the home-page endpoint, appended to CommonValues.BASEURL for every
     * commodity request.
     */
    public static String JDHOMAPAGE = "api/v2/index";
    private GridView mCategoryGv;
    private HorizontalListView mHorLv;
    private List<CommdityBean.Data.Model> model;
    /**
     * Page number of the latest list request: pulling down sets it to 1, pulling up raises it
     * before the request, and a failed request for that page lowers it again.
     */
    int current_page = 1;
    int last_page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuishangcheng_special);

        // initView must run first, because the request started in initData and the handler it
        // feeds use selectScroll, progressLl and commdityAdapter, which initView assigns.
        initView();
        initData();
        initListener();
    }

    private void getRollText() {
        // Runs on queryRollText, not the main thread, so the text is kept in rolltxt and shown
        // later through message 2.
        DatabaseHelper dbHelper = new DatabaseHelper(YouhuishangchengActivity.this, "msg_db", null, 1);
        Cursor mCursor = dbHelper.getCursor(9);
        rolltxt = "";

        if (mCursor != null && mCursor.getCount() > 0) {
            // read the scroll text, retrying up to 10 times with a one second pause
            for (int i = 0; i < 10; i++) {
                mCursor.moveToFirst();

                version = mCursor.getString(mCursor
                        .getColumnIndex("version"));
                rolltxt = mCursor.getString(mCursor.getColumnIndex("string"));

                try {
                    Thread currentThread = Thread.currentThread();
                    currentThread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The loop ends on the first non-empty text; each pass reads the first row of the
                // same cursor, so an empty text costs all ten passes, about ten seconds, before
                // the handler is notified.
                if (rolltxt != null && !rolltxt.equals("")) {
                    break;
                }

            }
            mCursor.close();
            dbHelper.close();

            // Message 2 is sent whenever the cursor had rows, even if rolltxt stayed empty; the
            // handler then leaves the text view unchanged.
            mHandler.sendEmptyMessage(2);
        } else {

            if (mCursor != null) mCursor.close();
            dbHelper.close();
        }
    }

    private ArrayList<String> ad_list = new ArrayList<>();

    /**
     * Reads type 7 ads on the background thread. ad_list gets one entry per row with an image,
     * with an empty string when the link is null, so onClick can test for empty instead of null.
     */
    private void getAdert() {
        AdvertBaseHelper bsHelper = new AdvertBaseHelper(YouhuishangchengActivity.this, "advert_db", null, 8);
        Cursor mCursor = bsHelper.queryByType(7);

        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            // i counts every row, including rows without an image, so the keys of mBitmapLinkMap
            // are row positions rather than positions in ad_list.
            int i = 0;
            do {
                byte[] image = mCursor.getBlob(mCursor
                        .getColumnIndex("bitmap"));
                String bitmap_link = mCursor
                        .getString(mCursor
                                .getColumnIndex("bitmap_link"));

                if (image != null) {
                    ad_list.add(bitmap_link != null ? bitmap_link : "");
                    Bitmap map = BitmapFactory.decodeByteArray(image, 0,
                            image.length);
                    mAdertBitmaps.add(map);
                    if (bitmap_link != null && bitmap_link.length() > 0) {
                        mBitmapLinkMap.put(i, bitmap_link);
                        // Once row 0 has a link, this test also holds for every later linked row,
                        // so mLinkUrl ends up with the link of the last linked row.
                        if (mBitmapLinkMap.containsKey(0)) {
                            mHashmapmark = true;
                            mLinkUrl = bitmap_link;
                        }
                    }
                }
                i++;
            } while (mCursor.moveToNext());
            mCursor.close();
            bsHelper.close();

            // Message 0 lets the main thread build the banner only after all rows have been read.
            mHandler.sendEmptyMessage(0);
        } else {
            mCursor.close();
            bsHelper.close();
        }
        System.out.println("Test Point");
    }


    /**
     * Called on the main thread from message 0. Stops playback, adds one ImageView per bitmap in
     * list order and restarts; with no bitmaps it only clears the banner and leaves ad_iv visible.
     */
    private void setAdScroll() {
        mAutoScrollBanner.stopPlay();
        if (mAdertBitmaps != null && mAdertBitmaps.size() > 0) {
            // The starting item is 1073741823 minus its remainder by the ad count, so it is a
            // multiple of that count: with 4 ads the remainder is 3 and the item is 1073741820,
            // with 3 ads the remainder is 0.
            ad_iv.setVisibility(View.GONE);
            // start near the middle so the banner can scroll both ways
            mAutoScrollBanner
                    .getViewPager()
                    .setCurrentItem(
                            1073741823
                                    - (1073741823 % mAdertBitmaps.size()));
            mAutoScrollBanner.removeAllViews();
            for (int i = 0; i < mAdertBitmaps.size(); i++) {
                Bitmap bmp = mAdertBitmaps.get(i);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Each bitmap is encoded back to PNG bytes at quality 100 so Glide can load it
                // from a byte array into the view.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

                byte[] datas = baos.toByteArray();
                ImageView view = new ImageView(this);
                view.setScaleType(ImageView.ScaleType.FIT_XY);

                Glide.with(getApplicationContext()).load(datas).into(view);

                mAutoScrollBanner.addView(view);
            }
            mAutoScrollBanner.startPlay();
        } else {
            mAutoScrollBanner.removeAllViews();

        }


    }

    private void initListener() {
        // Banner taps arrive in onClick(int); the four discount tiles share onClick(View) with the
        // search and order views registered in initView.
        mAutoScrollBanner.setOnItemClickListener(this);
        discount_jd.setOnClickListener(this);
        discount_qiang_gou.setOnClickListener(this);
        discount_ju.setOnClickListener(this);
        discount_dong_qiang.setOnClickListener(this);

        mYouhui_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(YouhuishangchengActivity.this, SpecialCommdityDetailActivity.class);

                // The row's item is cast to GoodData; a null item opens nothing.
                CommdityBean.GoodData itemAtPosition = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                if (null != itemAtPosition) {
                    intent.putExtra("id", itemAtPosition.getId());
                    intent.putExtra("url", itemAtPosition.getUrl());
                    startActivity(intent);
                }
            }
        });

        mCategoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private CommdityBean.Data.Model model2;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(YouhuishangchengActivity.this, SpecialCommdityCategoryActivity.class);
                // model is replaced by each successful page, so position indexes the grid built
                // from the latest response.
                model2 = model.get(position);
                intent.putExtra("url", model2.getUrl());
                intent.putExtra("method", model2.getMethod());
                // The type extra comes from the first substring found in the url, tested in the
                // order hot, price, news: a url with both hot and price gets 1, and one with none
                // gets no type extra.
                if (model2.getUrl().contains("hot"))
                    intent.putExtra("type", 1);
                else if (model2.getUrl().contains("price"))
                    intent.putExtra("type", 2);
                else if (model2.getUrl().contains("news"))
                    intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // Clearing before the request makes page 1 replace the list, since message 3
                // always appends to goodsData.
                goodsData.clear();
                current_page = 1;
                getCommdityList("", String.valueOf(current_page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                // If this request fails, onError lowers current_page again, so the next pull-up
                // asks for the same page: at page 2 a failed pull-up asks for 3 and leaves
                // current_page at 2.
                current_page++;
                getCommdityList("", String.valueOf(current_page));
            }
        });
    }

    private void initData() {
        // The first request sends an empty cate_id and page, and its token is built from the same
        // empty values.
        getCommdityList("", "");
        // queryRollText is a single Thread object, and a thread can be started only once; onCreate
        // calls this once per activity instance.
        queryRollText.start();
    }

    /**
     * Reads ads before the scroll text, so when both tables have rows the banner message is queued
     * ahead of the text message.
     */
    Thread queryRollText = new Thread(new Runnable() {
        @Override
        public void run() {
            getAdert();

            getRollText();
        }
    });

    private boolean isRefreshComplete = true;
    private ArrayList<CommdityBean.GoodData> goodsData = new ArrayList<CommdityBean.GoodData>();
    private List<String> urlList;
    private PullToRefreshScrollView selectScroll;
    private CommdityAdapter commdityAdapter;
    private Bitmap bitmap;
    private LinearLayout mAdandModelLL;

    private void getCommdityList(String cate_id, final String page) {
        try {
            // Whole seconds, sent as the time parameter next to the token built from the same
            // value.
            String timestamp = Long.toString(System.currentTimeMillis() / 1000);
            // token = MD5("agent_id=..&cate_id=..&page=.." + time + key)
            String token_json = "agent_id=" + CommonValues.iAgentId
                    + "&cate_id=" + cate_id + "&page=" + page + timestamp
                    + CommonValues.iKey;
            // If MD5 is unavailable the exception is caught below: no request goes out and the
            // refresh indicator and progress view are not reset.
            String token = MD5.getMD5(token_json);
            // NO_CACHE sends each call to the network; tag(this) labels the request with this
            // activity.
            OkGo.<String>get(CommonValues.BASEURL + JDHOMAPAGE)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("cate_id", cate_id)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", page)
                    .params("time", timestamp)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String str = "";
                            try {
                                str = response.body();
                                Gson json = new Gson();

                                // Parsing happens in the callback, and the parsed bean goes to the
                                // handler as message 3; a parse failure is reported here instead.
                                CommdityBean fromJson = json.fromJson(str, CommdityBean.class);
                                mHandler.obtainMessage(3, fromJson).sendToTarget();
                            } catch (Exception e) {
                                selectScroll.onRefreshComplete();
                                progressLl.setVisibility(View.GONE);
                                Toast.makeText(YouhuishangchengActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String str = response.body();
                            // Rolls back only when the failed page is the current one and is above
                            // 1, so a late failure for an older page leaves a newer current_page
                            // alone.
                            if (current_page > 1 && String.valueOf(current_page).equals(page)) current_page--;
                            selectScroll.onRefreshComplete();
                            progressLl.setVisibility(View.GONE);
                            Toast.makeText(YouhuishangchengActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages posted from
     * queryRollText and the callbacks are handled there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setAdScroll();
                    break;
                case 2:
                    if (rolltxt != null && rolltxt.length() > 0) {
                        mAutoScrollTv.setText(rolltxt);
                        mAutoScrollTv.init(getWindowManager());
                    }
                    break;
                case 3:
                    try {
                        CommdityBean commdityBean = (CommdityBean) msg.obj;

                        // Responses append to goodsData; only a pull-down clears it first. A null
                        // part of the bean throws here and falls through to the catch, which still
                        // ends the refresh.
                        goodsData.addAll(commdityBean.getData().getGoods().getData());
                        model = commdityBean.getData().getModel();
                        // The category grid gets a new adapter for each page, built from that
                        // response's model list.
                        HorizontalListViewAdapter adAdapter = new HorizontalListViewAdapter(YouhuishangchengActivity.this, model);
                        mCategoryGv.setAdapter(adAdapter);
                        commdityAdapter.setList(goodsData);
                        // Ends the pull indicator on success. On any exception the catch below
                        // ends it and hides the progress.
                        selectScroll.onRefreshComplete();
                        progressLl.setVisibility(View.GONE);
                    } catch (Exception e) {
                        selectScroll.onRefreshComplete();
                        progressLl.setVisibility(View.GONE);
                    }
                    break;


            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    private void initView() {

        this.ad_iv = (ImageView) findViewById(R.id.ad_iv);
        this.mAutoScrollTv = (AutoScrollTextView) findViewById(R.id.yhsc_auto_scroll_tv);
        // Initialised here with no text; message 2 sets the text and initialises it again.
        mAutoScrollTv.init(getWindowManager());

        this.mAutoScrollBanner = (AbSlidingPlayView) findViewById(R.id.scroll_ad_playview);
        this.mAutoScrollBanner.setNavHorizontalGravity(Gravity.CENTER);

        this.progressLl = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);

        this.mAdandModelLL = (LinearLayout) findViewById(R.id.youhui_ad_model_ll);
        this.mCategoryGv = (GridView) findViewById(R.id.youhui_category_gv);

        this.selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // BOTH enables pull-down and pull-up, which drive the two refresh callbacks in
        // initListener.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);


        this.mYhsc_search_ll = (LinearLayout) findViewById(R.id.yhsc_search_ll);
        this.mYhsc_search_ll.setOnClickListener(this);
        this.mYhsc_order_iv = (ImageView) findViewById(R.id.yhsc_order_iv);
        this.mYhsc_order_iv.setOnClickListener(this);
        this.mDialer_ad_rl = (RelativeLayout) findViewById(R.id.dialer_ad_rl);
        this.mYouhui_commodity_lv = (MyListView) findViewById(R.id.youhui_commodity_lv);
        // The adapter gets goodsData from the start; message 3 passes it the same list again after
        // each append.
        commdityAdapter = new CommdityAdapter(YouhuishangchengActivity.this, goodsData);
        mYouhui_commodity_lv.setAdapter(commdityAdapter);
        this.discount_jd = (RelativeLayout) findViewById(R.id.discount_jd);
        this.discount_qiang_gou = (RelativeLayout) findViewById(R.id.discount_qiang_gou);
        this.discount_ju = (RelativeLayout) findViewById(R.id.discount_ju);
        this.discount_dong_qiang = (RelativeLayout) findViewById(R.id.discount_dong_qiang);
    }


    @Override
    public void onClick(View view) {
        // Dispatches on view id; ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.yhsc_search_ll) {
            startActivity(new Intent(YouhuishangchengActivity.this, CommditySearchHistoryActivity.class));
        } else if (id == R.id.yhsc_order_iv) {
            startActivity(new Intent(YouhuishangchengActivity.this, OrderHistoryActivity.class));
        } else if (id == R.id.discount_jd) {
            Intent intent = new Intent(YouhuishangchengActivity.this, SpecialCommdityCategoryActivity.class);
            // The category tiles pass a fixed endpoint path and method, as the grid cells do with
            // their model values; the fourth tile opens DDQActivity without extras.
            intent.putExtra("url", "api/v2/siftgoods");
            intent.putExtra("method", "get");
            startActivity(intent);
        } else if (id == R.id.discount_qiang_gou) {
            Intent pinShopintent = new Intent(YouhuishangchengActivity.this, SpecialCommdityCategoryActivity.class);
            pinShopintent.putExtra("url", "api/v2/tqg/");
            pinShopintent.putExtra("method", "get");
            startActivity(pinShopintent);
        } else if (id == R.id.discount_ju) {
            Intent jinshaJuIntent = new Intent(YouhuishangchengActivity.this, SpecialCommdityCategoryActivity.class);
            jinshaJuIntent.putExtra("url", "api/v2/jhs/");
            jinshaJuIntent.putExtra("method", "get");
            startActivity(jinshaJuIntent);
        } else if (id == R.id.discount_dong_qiang) {
            startActivity(new Intent(YouhuishangchengActivity.this, DDQActivity.class));
        }
    }

    @Override
    public void onClick(int position) {
        try {
            // ad_list and mAdertBitmaps are appended together, so entry i is the link for the i-th
            // banner view; an empty entry means no link, and nothing opens.
            String url = ad_list.get(position);
            if (!url.equals("")) {
                Intent intent = new Intent(YouhuishangchengActivity.this, BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        } catch (Exception e) {
            // A position outside ad_list throws and is logged here instead of ending the activity.
            Log.e("测试", e.getMessage());
        }
    }
}
