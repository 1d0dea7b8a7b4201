/*
 * Shows paged product search results for a keyword taken from the launching intent, with three
 * sort columns and a keyword box for searching again. Every fetch goes through getCommdityList,
 * which signs the query with an MD5 token and posts the parsed page to mHandler. A page-1 answer
 * replaces the list adapter and a later page is appended to it. Scrolling near the bottom requests
 * current_page + 1, and isRefreshComplete lets only one such request run at a time; pull-down
 * reloads page 1. The order field is sent with every request, so paging and refreshing keep the
 * chosen sort.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.MyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.SearchCommdityAdapter;
import com.ixronor.bean.SearchCommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class V1CommditySearchActivity extends Activity implements View.OnClickListener {

    private EditText mSearch_one_bar_et;
    private TextView mSearch_one_search_tv;
    private LinearLayout mSearch_discount_ll;
    private LinearLayout mSearch_price_ll;
    private LinearLayout mSearch_sales_ll;
    private MyListView mSearch_commodity_lv;
    private ImageView mSearch_discount_up_iv;
    private ImageView mSearch_discount_down_iv;
    /**
     * Paging bounds from the last first-page answer (current_page is also updated by later pages);
     * the scroll and pull-up listeners compare them to decide whether another page exists.
     */
    int current_page = 0;
    int last_page = 0;
    /**
     * Keyword sent with every request; it starts as the "search_key" intent extra and is replaced
     * when the search button is pressed with non-blank input.
     */
    private String search_key;
    private SearchCommdityAdapter commdityAdapter;
    private ImageView mSearch_price_up_iv;
    private ImageView mSearch_price_down_iv;
    private ImageView mSearch_sales_up_iv;
    private ImageView mSearch_sales_down_iv;
    private PullToRefreshScrollView selectScroll;
    private ScrollView refreshableView;
    private ImageButton mBtn_back;
    private LinearLayout mProgress;
    /**
     * Sort code sent as the order parameter: 0 at start, then 1 to 6 as set by onClick, two codes
     * per sort column.
     */
    private int order = 0;
    /**
     * True while no scroll-triggered page request is pending; the scroll listener checks it before
     * sending the next one.
     */
    private boolean isRefreshComplete = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_v1);
        initData();
        initView();
        initEvent();
    }

    /**
     * Ends any pending load by reopening the scroll gate, hiding the footer progress and stopping
     * the pull-to-refresh animation; the request callbacks call it on a failure code, unparsable
     * body or network error.
     */
    private void completeRefresh() {
        isRefreshComplete = true;
        mProgress.setVisibility(View.GONE);
        selectScroll.onRefreshComplete();
    }

    /**
     * Receives parsed answers from the request callback: what 3 carries a page-1 answer and what 4
     * a later page.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    SearchCommdityBean obj = (SearchCommdityBean) msg.obj;
                    // Only a success answer with at least one item replaces the list and records
                    // the paging bounds; any other first page shows an empty list and leaves
                    // current_page and last_page as they were.
                    if (obj != null && obj.getCode().equals("000000") && obj.getData().getData().size()>0) {
                        List<SearchCommdityBean.Data.GoodData> data = obj.getData().getData();
                        commdityAdapter = new SearchCommdityAdapter(V1CommditySearchActivity.this, data);
                        mSearch_commodity_lv.setAdapter(commdityAdapter);
                        current_page = obj.getData().getCurrentPage();
                        last_page = obj.getData().getLastPage();
                        selectScroll.onRefreshComplete();
                        mProgress.setVisibility(View.GONE);
                    } else {
                        commdityAdapter = new SearchCommdityAdapter(V1CommditySearchActivity.this, new ArrayList<SearchCommdityBean.Data.GoodData>());
                        mSearch_commodity_lv.setAdapter(commdityAdapter);
                        selectScroll.onRefreshComplete();
                        mProgress.setVisibility(View.GONE);
                    }
                    // Jumps back to the top because the whole list content was replaced.
                    refreshableView.scrollTo(0, 0);
                    break;
                case 4:
                    SearchCommdityBean searchCommdityBean = (SearchCommdityBean) msg.obj;
                    if (searchCommdityBean != null && searchCommdityBean.getCode().equals("000000")) {
                        List<SearchCommdityBean.Data.GoodData> data = searchCommdityBean.getData().getData();
                        // Appends to the adapter created by the earlier page-1 answer, then
                        // records the page just loaded so the next scroll asks for the one after
                        // it.
                        commdityAdapter.updataData(data);
                        current_page = searchCommdityBean.getData().getCurrentPage();
                        // A loaded later page reopens the gate for the next scroll-triggered
                        // load, as a failed request does.
                        completeRefresh();
                    }
                    break;
            }
            return false;
        }
    });

    private void initData() {
        search_key = getIntent().getStringExtra("search_key");
        // First load uses the initial order 0 and page 1; its answer arrives later through
        // mHandler.
        getCommdityList(String.valueOf(order), "1", search_key);
    }

    /**
     * 获取商品列表
     *
     * @param key  排序方式
     * @param page 页数
     */
    private void getCommdityList(String key, String page, String search_key) {
        try {
            // Timestamp in seconds, sent as the time parameter and also hashed into the token, so
            // both come from the same value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Hashed text is the parameters in alphabetical name order, then the time and the app
            // key; e.g. keyword shoes, order 1, page 2 gives
            // "agent_id=…&keyword=shoes&order=1&page=2" followed by the seconds and the key.
            String digest = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&keyword=" + search_key + "&order=" + key + "&page=" + page + time + CommonValues.iKey);
            // Tagged with this activity so onDestroy can cancel it; NO_CACHE sends every call to
            // the network.
            OkGo.<String>get(CommonValues.BASEURL + "api/v1/search").tag(this)//
                    .cacheKey("commdityList")//
                    .cacheMode(CacheMode.NO_CACHE)//
                    .params("order", key)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", search_key)
                    .params("page", page)
                    .params("time", time)
                    .params("token", digest)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                            try {
                                String body = response.body();
                                Gson mGson = new Gson();
                                JSONObject object = new JSONObject(body);
                                String code = object.getString("code");
                                String msg = object.getString("msg");
                                // Only the success code is turned into a bean; any other code
                                // shows the server's msg and closes the pending load.
                                if (code.equals("000000")) {
                                    SearchCommdityBean commodityBean = mGson.fromJson(body, SearchCommdityBean.class);
                                    // The page number in the answer, not the one requested, picks
                                    // the handler path: 1 replaces the list, anything else
                                    // appends.
                                    if (commodityBean.getData().getCurrentPage() == 1) {
                                        mHandler.obtainMessage(3, commodityBean).sendToTarget();
                                    } else {
                                        mHandler.obtainMessage(4, commodityBean).sendToTarget();
                                    }
                                } else {
                                    Toast.makeText(V1CommditySearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    completeRefresh();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                completeRefresh();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            completeRefresh();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels every request still tagged with this activity before it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initEvent() {

        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V1CommditySearchActivity.this, V1CommdityDetailActivity.class);
                // The item is read from the adapter current at click time; its id and url go to
                // the detail screen.
                SearchCommdityBean.Data.GoodData item = (SearchCommdityBean.Data.GoodData) commdityAdapter.getItem(position);

                if (item != null) {
                    intent.putExtra("id", item.getId());
                    intent.putExtra("url", item.getUrl());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down always reloads page 1 with the current sort and keyword.
                getCommdityList(String.valueOf(order), "1", search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only reports the end; next pages are loaded by the scroll listener. E.g.
                // current_page 2 and last_page 3 give 3 >= 3, so the no-more toast shows.
                if ((current_page + 1) >= last_page) {
                    Toast.makeText(V1CommditySearchActivity.this, R.string.no_more_product, Toast.LENGTH_SHORT).show();
                    selectScroll.onRefreshComplete();
                }
            }
        });


        selectScroll.setOnMyScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Treats the view as at the bottom once the offset is within 50 px of the list's
                // end; e.g. a 3000 px list in a 1200 px view triggers at y >= 1750.
                if (y >= mSearch_commodity_lv.getHeight() - selectScroll.getHeight() - 50) {// 到底部
                    if (isRefreshComplete) {
                        // On the last page no request is sent and pull-up is enabled beside
                        // pull-down, which lets onPullUpToRefresh show the end message.
                        if (current_page >= last_page) {
                            mProgress.setVisibility(View.GONE);
                            selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
                            return;
                        }
                        // Asks for the page after the last one loaded; its answer arrives as what
                        // 4 and is appended.
                        getCommdityList(String.valueOf(order), String.valueOf(current_page + 1), search_key);
                        mProgress.setVisibility(View.VISIBLE);
                        // Stays false until the answer or the failure calls completeRefresh.
                        isRefreshComplete = false;
                    }
                }
            }
        });

    }

    private void initView() {
        //头部
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mSearch_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearch_one_search_tv.setOnClickListener(this);
        mSearch_discount_ll = (LinearLayout) findViewById(R.id.search_discount_ll);
        mSearch_discount_ll.setOnClickListener(this);
        mSearch_price_ll = (LinearLayout) findViewById(R.id.search_price_ll);
        mSearch_price_ll.setOnClickListener(this);
        mSearch_sales_ll = (LinearLayout) findViewById(R.id.search_sales_ll);
        mSearch_sales_ll.setOnClickListener(this);
        mSearch_commodity_lv = (MyListView) findViewById(R.id.search_commodity_lv);

        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // Starts with pull-down only; the scroll listener switches to both directions once the
        // last page is reached.
        selectScroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Inner ScrollView, used by the handler to return to the top after a new first page.
        refreshableView = selectScroll.getRefreshableView();
        //底部
        mSearch_discount_up_iv = (ImageView) findViewById(R.id.search_discount_up_iv);
        mSearch_discount_down_iv = (ImageView) findViewById(R.id.search_discount_down_iv);
        mSearch_price_up_iv = (ImageView) findViewById(R.id.search_price_up_iv);
        mSearch_price_down_iv = (ImageView) findViewById(R.id.search_price_down_iv);
        mSearch_sales_up_iv = (ImageView) findViewById(R.id.search_sales_up_iv);
        mSearch_sales_down_iv = (ImageView) findViewById(R.id.search_sales_down_iv);

        mProgress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
    }

    /**
     * Highlights the one arrow matching a sort code and resets the rest: 1 discount down, 2
     * discount up, 3 price down, 4 price up, 5 sales down, 6 sales up; 0 leaves all six in the
     * default look.
     */
    private void retSequenceIcon(int positon) {
        if (positon == 2) {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (positon == 1) {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
        if (positon == 4) {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (positon == 3) {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
        if (positon == 6) {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (positon == 5) {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_discount_ll:
                // Each column flips between its two codes, and coming from any other code starts
                // at the first; e.g. order 0 gives 1 on the first discount tap, then 2, then 1; a
                // price tap from 2 gives 4, then 3.
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }
                // Reloads from page 1 in the new order, then updates the arrows to match.
                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;
            case R.id.search_price_ll:
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;
            case R.id.search_sales_ll:
                if (order == 6) {
                    order = 5;
                } else {
                    order = 6;
                }
                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;
            case R.id.search_one_search_tv:
                String keyword = mSearch_one_bar_et.getText().toString().trim();
                // Input is trimmed first, so all-space text is refused like empty text.
                if (keyword.equals("")) {
                    Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keyword is saved to history and becomes search_key; the current sort order
                // is kept for the new search.
                HistorySaveUtil.saveDataString(this, keyword);
                this.search_key = keyword;
                getCommdityList(String.valueOf(order), "1", search_key);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on afterwards so the touched
        // view still receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // on-screen bounds; the comparisons are strict, so a field at left 20 with width 300
        // counts rawX 320 as outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
