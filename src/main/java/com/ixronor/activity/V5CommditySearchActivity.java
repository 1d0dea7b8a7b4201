/*
 * Shows product search results for a keyword in a two-column grid inside a pull-to-refresh scroll
 * view, loaded one page at a time from a signed HTTP request. The keyword arrives in the launching
 * intent, and page 1 loads on creation. Each successful page is appended to goods_list, which the
 * adapter also holds. Message 3 on mHandler then pushes the list to the grid and resets the empty
 * hint, the progress bar and the refresh indicator. A sort change, a new keyword or a pull down
 * clears the list and fetches page 1; a pull up fetches the next page. request_seq drops responses
 * from requests that a newer one has replaced.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONObject;

public class V5CommditySearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Page number of the latest request, taken from the page argument in getCommdityList; a failed
     * request for a page above 1 rolls it back by one.
     */
    int current_page = 1;
    int last_page = 0;
    /**
     * Raised once per request, and each callback compares it with the value it captured. For
     * example, two quick sort taps give seq 1 and 2, so a late reply to request 1 is ignored and
     * cannot append to the list.
     */
    private int request_seq = 0;
    private TextView no_data_hint;
    private ImageButton mBtn_back;
    private EditText mSearch_one_bar_et;
    private TextView mSearch_one_search_tv;
    private MyGridView mSearch_commodity_lv;
    private ScrollView refreshableView;
    private LinearLayout mProgress;
    private RadioGroup cate_order;

    private String search_key;
    private int supplier;
    /**
     * Sort code sent as the order parameter; it starts at 1, onClick toggles it within the pairs
     * 1/2, 3/4 and 5/6, and the radio group sets 1, 2 or 3.
     */
    private int order = 1;
    /**
     * Comes from the intent, or is empty when absent, so the equals calls in the item click
     * handler always have a non-null receiver.
     */
    private String order_type = "";
    /**
     * Accumulates every loaded page; callers clear it before requesting page 1, so a first page
     * replaces the results and later pages extend them.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    private V3CommdityAdapter commdityAdapter;

    private PullToRefreshScrollView selectScroll;

    /**
     * Created during field initialisation on the thread building the activity, so message 3 is
     * handled on that thread's looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case 3:
                    // The hint shows only when no page has added any goods, including after a
                    // server error or a parse failure on a cleared list.
                    if (goods_list.size() == 0) {
                        no_data_hint.setText(R.string.no_good);
                        no_data_hint.setVisibility(View.VISIBLE);

                    } else {
                        no_data_hint.setVisibility(View.GONE);
                    }
                    commdityAdapter.setList(goods_list);
                    mProgress.setVisibility(View.GONE);
                    // Ends the pull animation whether the load came from a pull or from a sort or
                    // search action.
                    selectScroll.onRefreshComplete();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.v5_commdity_search);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        search_key = getIntent().getStringExtra("search_key");
        if (getIntent().getStringExtra("order_type") == null){
            order_type = "";
        } else {
            order_type = getIntent().getStringExtra("order_type");
        }
        // Initial load uses page 1 and the default order of 1.
        getCommdityList(String.valueOf(order), "1", search_key);
    }

    private void getCommdityList(String order, String page, String search_key) {
        // Every caller passes a numeric string, so parseInt cannot fail here.
        current_page = Integer.parseInt(page);
        // Captured before the request so the callbacks can tell whether a newer request has
        // started since.
        final int seq = ++request_seq;

        try {
            String agent_id = CommonValues.iAgentId;
            // Timestamp in whole seconds; it is both sent as a parameter and mixed into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Token is the MD5 of the parameters in alphabetical order, followed by the timestamp
            // and the key with no separator. For keyword shoe, order 1 and page 2 it hashes
            // "agent_id=<id>&keyword=shoe&order=1&page=2" + time + key.
            String token = MD5.getMD5("agent_id=" + agent_id + "&keyword=" + search_key + "&order=" + order + "&page=" + page + time + CommonValues.iKey);

            // The activity tag lets onDestroy cancel the request. NO_CACHE makes every call go to
            // the network.
            OkGo.<String>get(CommonValues.BASEURL+"api/v4/allarea/type/"+"Search")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("order", order)
                    .params("agent_id", agent_id)
                    .params("keyword", search_key)
                    .params("page", page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (seq != request_seq) {
                                return;
                            }
                            try {
                                String data = response.body();
                                Gson gson = new Gson();

                                JSONObject jsonObject = new JSONObject(data);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only code "000000" counts as success; any other code shows the
                                // server's msg and leaves the list unchanged.
                                if (code.equals("000000")) {
                                    CommdityBean commdityBean = gson.fromJson(data, CommdityBean.class);
                                    // An empty page adds nothing and shows the no-more-goods
                                    // toast, so pulling up past the last page keeps the current
                                    // list.
                                    if (commdityBean.getData().getGoods().getData().size() == 0){
                                        Toast.makeText(V5CommditySearchActivity.this, R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    } else {
                                        goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    }
                                } else {
                                    Toast.makeText(V5CommditySearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                                // This is sent on both success and server error codes. A parse
                                // exception sends it from the catch block.
                                mHandler.sendEmptyMessage(3);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A parse failure still sends message 3 so the progress bar and
                                // the pull indicator are cleared.
                                mHandler.sendEmptyMessage(3);
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (seq != request_seq) {
                                return;
                            }
                            // Rolls back the page so the next pull up asks for the same page
                            // again. For example, a failed load of page 3 sets the page back to 2,
                            // and the next pull up requests 3. Page 1 never goes below 1.
                            if (current_page > 1) {
                                current_page -= 1;
                            }
                            // Errors do not send message 3, so the grid is not refreshed from the
                            // list here.
                            mProgress.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                        }
                    });

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void initListener() {
        cate_order.setOnCheckedChangeListener(this);
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommdityBean.GoodData  bean = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                Intent intent = new Intent(V5CommditySearchActivity.this, V3SpecialCommdityDetailActivity.class);
                //打开商品详情页
                if (bean != null) {
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("url", bean.getUrl());
                    // Maps order_type to the order_from extra: tqg gives 2, jhs gives 1 and ddq
                    // gives 3; any other value adds no order_from extra.
                    if (order_type.equals("tqg")) {
                        intent.putExtra("order_from",2);
                    } else  if (order_type.equals("jhs")){
                        intent.putExtra("order_from",1);
                    } else if (order_type.equals("ddq")) {
                        intent.putExtra("order_from",3);
                    }
                    intent.putExtra("item_type", bean.getItem_type());
                    V5CommditySearchActivity.this.startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull down restarts from page 1 with an empty list, so the reply replaces the
                // results.
                current_page = 1;
                goods_list.clear();
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request; onError undoes this if the load fails.
                current_page += 1;
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }
        });

    }

    private void initView() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels, used to give each grid column half the display.
        int widthPixels = dm.widthPixels;

        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
        //返回键
        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        //搜索框
        mSearch_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
        //搜索
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearch_one_search_tv.setOnClickListener(this);
        //显示商品列表
        mSearch_commodity_lv = (MyGridView) findViewById(R.id.search_commodity_lv);
        // Two columns, each half the screen width.
        mSearch_commodity_lv.setNumColumns(2);
        mSearch_commodity_lv.setColumnWidth(widthPixels / 2);
        commdityAdapter = new V3CommdityAdapter(this, goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);


        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // BOTH enables a pull down to reload and a pull up to load the next page.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = selectScroll.getRefreshableView();

        mProgress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);

        cate_order = (RadioGroup) findViewById(R.id.cate_order);

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each sort area toggles order within its own pair and reloads page 1. For example, from
        // order 1 a price tap gives 4, the next gives 3, and the next gives 4 again.
        if (id == R.id.search_discount_ll) {
            goods_list.clear();
            if (order == 1) {
                order = 2;
            } else {
                order = 1;
            }
            getCommdityList(String.valueOf(order), "1", search_key);
        } else if (id == R.id.search_price_ll) {
            goods_list.clear();
            if (order == 4) {
                order = 3;
            } else {
                order = 4;
            }
            getCommdityList(String.valueOf(order), "1", search_key);
        } else if (id == R.id.search_sales_ll) {
            goods_list.clear();
            if (order == 6) {
                order = 5;
            } else {
                order = 6;
            }
            getCommdityList(String.valueOf(order), "1", search_key);
        } else if (id == R.id.search_one_search_tv) {
            // Local copy trimmed of spaces; it shadows the field until the field is assigned
            // below.
            String search_key = mSearch_one_bar_et.getText().toString().trim();
            if (search_key.equals("")) {
                Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();

            } else {
                goods_list.clear();
                //保存搜索关键字
                HistorySaveUtil.saveDataString(this, search_key);
                // Stored in the field so later pulls and sort changes reuse the new keyword.
                this.search_key = search_key;
                getCommdityList(String.valueOf(order), "1", this.search_key);

            }
        } else if (id == R.id.btn_back) {
            finish();
        }
    }

    /**
     * 根据触摸的位置，
     * 点击任意部位隐藏输入框
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN. The event is always handed on to super, so the touched view
        // still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Only a focused EditText can trigger hiding. It returns true when the raw screen point is
        // outside the field's on-screen rectangle, and a touch exactly on the border counts as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, meaning no view is attached to a window, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        goods_list.clear();
        if (checkedId == R.id.cate_order1) {
            order = 1;
        } else if (checkedId == R.id.cate_order2) {
            order = 2;
        } else {
            // Any other checked id gives order 3, including -1 when the group has no selection.
            order = 3;
        }
        getCommdityList(String.valueOf(order), "1", search_key);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the requests tagged with this activity, then removing pending messages, keeps
        // callbacks and message 3 from touching views after destroy.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
