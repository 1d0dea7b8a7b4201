/*
 * Shows a paged, sortable list of goods for a search keyword, starting from the "search_key" and
 * "order_type" extras. It fetches again when the user searches, changes the sort or pulls the
 * scroll view. Every fetch goes through getCommdityList, which signs the query with an MD5 token
 * and appends returned goods to goods_list. mHandler then hands that shared list to the adapter
 * and ends the loading indicators. New searches, sort changes and pull-down clear goods_list and
 * reset current_page to 1, while pull-up increments current_page so the next page is appended.
 */
package com.valrotec;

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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valrotec.ui.MyListView;
import com.ixronor.utils.HistorySaveUtil;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.fenberia.R;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommditySearchActivity218 extends Activity implements View.OnClickListener {

    private EditText mSearch_one_bar_et;
    private TextView mSearch_one_search_tv;
    private LinearLayout mSearch_discount_ll;
    private LinearLayout mSearch_price_ll;
    private LinearLayout mSearch_sales_ll;
    private MyListView mSearch_commodity_lv;
    /**
     * Page most recently requested: reset to 1 whenever the list is cleared, incremented by
     * pull-up, and stepped back by onError when a page above 1 fails, so the next pull-up asks for
     * that page again.
     */
    int current_page = 1;
    int last_page = 0;
    private CommdityAdapter commdityAdapter;
    private String search_key;
    private ScrollView refreshableView;
    private PullToRefreshScrollView selectScroll;
    private ImageButton mBtn_back;
    private int supplier;
    private String order_type;
    private TextView search_ranking;
    private ImageView mSearch_discount_up_iv;
    private LinearLayout mProgress;
    private ImageView mSearch_discount_down_iv;
    private ImageView mSearch_price_up_iv;
    private ImageView mSearch_price_down_iv;
    private ImageView mSearch_sales_up_iv;
    private ImageView mSearch_sales_down_iv;
    /**
     * Starts at 0, which no sort header sets, so the first fetch is sent with order "0"; after any
     * header tap it holds a value from 1 to 6.
     */
    private int order = 0;//排序方式：1/2折扣，3/4价格，5/6销量
    private TextView no_data_hint;
    /**
     * The same list object is given to commdityAdapter in initView; responses append to it, so
     * clearing it is what discards earlier results.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content has been set.
        setContentView(R.layout.activity_commdity_search);
        // initView must run first because initData fetches at once, and response handling uses
        // mProgress, selectScroll, no_data_hint and commdityAdapter.
        initView();
        initData();
        initEvent();

    }

    private void initData() {
        search_key = getIntent().getStringExtra("search_key");
        // A missing "order_type" extra becomes "", so the equals checks here and in the item click
        // listener never see null, and an empty type is sent.
        order_type = getIntent().getStringExtra("order_type") == null ? "" : getIntent().getStringExtra("order_type");
        if (order_type.equals("tqg")) {
            search_ranking.setText(R.string.saled_product);
        } else if (order_type.equals("jhs")) {
            search_ranking.setText(R.string.saled_product);
        }
        getCommdityList(String.valueOf(order), "1", search_key);

    }

    /**
     * 搜索列表接口
     */
    private void getCommdityList(String order, String page, String key_word) {
        try {
            // Whole seconds since the epoch, e.g. 12345678 ms gives "12345"; the same string is
            // sent as "time" and folded into the token.
            String unix_time = Long.toString(System.currentTimeMillis() / 1000L);
            // MD5 of the params as key=value pairs joined by & in alphabetical key order, then the
            // time and Common.iKey with no separator. For example, keyword "shoe", order "0", page
            // "1" and type "" give "agent_id=...&keyword=shoe&order=0&page=1&type=" plus time and
            // key. Any param changed below must change here too.
            String token = MD5.getMD5("agent_id=" + Common.iAgentId
                            + "&keyword=" + key_word
                            + "&order=" + order
                            + "&page=" + page
                            + "&type=" + order_type
                            + unix_time
                            + Common.iKey
            );
            // The request is tagged with this activity, and NO_CACHE makes every call go to the
            // network instead of returning a cached response.
            OkGo.<String>get(Common.BASEURL + "api/v2/search")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("order", order)
                    .params("type", order_type)
                    .params("agent_id", Common.iAgentId)
                    .params("keyword", key_word)
                    .params("page", page)
                    .params("time", unix_time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String data = response.body();
                                Gson gson = new Gson();
                                JSONObject jsonObject = new JSONObject(data);
                                // getString throws JSONException when "code" or "msg" is missing;
                                // the catch only prints it, so the progress bar and refresh
                                // animation stay as they were.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");



                                // Only the code "000000" parses the body into CommdityBean. Any
                                // other code shows the server's msg as a toast and ends loading
                                // without touching goods_list.
                                if (code.equals("000000")) {
                                    CommdityBean commdityBean = gson.fromJson(data, CommdityBean.class);

                                    // Goods are appended, not replaced, so pages accumulate;
                                    // callers wanting a fresh list clear goods_list before
                                    // requesting.
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    Toast.makeText(CommditySearchActivity218.this, msg, Toast.LENGTH_SHORT).show();
                                    mProgress.setVisibility(View.GONE);
                                    selectScroll.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On a network failure the progress bar and refresh animation are
                            // hidden, a failed page is not counted, and goods_list keeps what it
                            // already had.
                            super.onError(response);
                            mProgress.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                            if (current_page > 1) {
                                current_page--;
                            }
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * where field initializers run; message 3 is the only case handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // An empty list after a load shows the no_good hint, e.g. a keyword with no
                    // matches.
                    if (goods_list.size() == 0) {
                        no_data_hint.setText(R.string.no_good);
                        no_data_hint.setVisibility(View.VISIBLE);
                    } else {
                        no_data_hint.setVisibility(View.GONE);
                    }
                    commdityAdapter.setList(goods_list);
                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    private void initEvent() {
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommdityBean.GoodData data = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                Intent intent = new Intent(CommditySearchActivity218.this, V3SpecialCommdityDetailActivity.class);
                // A null item opens nothing.
                if (data != null) {
                    intent.putExtra("id", data.getId());
                    intent.putExtra("url", data.getUrl());
                    // order_from is 2 for "tqg", 1 for "jhs" and 3 for "ddq"; any other
                    // order_type, including the default "", sends no order_from extra.
                    if (order_type.equals("tqg")) {
                        intent.putExtra("order_from", 2);
                    } else if (order_type.equals("jhs")) {
                        intent.putExtra("order_from", 1);
                    } else if (order_type.equals("ddq")) {
                        intent.putExtra("order_from", 3);
                    }
                    intent.putExtra("item_type", data.getItem_type());
                    startActivity(intent);
                }
            }
        });

        //下拉刷新的views
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down restarts from page 1 and empties the list first, so the reloaded page
                // replaces the old results rather than following them.
                current_page = 1;
                goods_list.clear();
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the page after the last one requested; if that fails, onError lowers
                // current_page again.
                current_page++;
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }
        });
    }


    private void initView() {
        search_ranking = (TextView) findViewById(R.id.search_ranking);
        no_data_hint = (TextView) findViewById(R.id.no_data_hint);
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
        commdityAdapter = new CommdityAdapter(CommditySearchActivity218.this, goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // BOTH enables the pull-down and pull-up gestures handled in initEvent.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableView = selectScroll.getRefreshableView();

        mSearch_discount_up_iv = (ImageView) findViewById(R.id.search_discount_up_iv);
        mSearch_discount_down_iv = (ImageView) findViewById(R.id.search_discount_down_iv);
        mSearch_price_up_iv = (ImageView) findViewById(R.id.search_price_up_iv);
        mSearch_price_down_iv = (ImageView) findViewById(R.id.search_price_down_iv);
        mSearch_sales_up_iv = (ImageView) findViewById(R.id.search_sales_up_iv);
        mSearch_sales_down_iv = (ImageView) findViewById(R.id.search_sales_down_iv);
        mProgress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);

    }



    /**
     * 显示列表标题向上向下箭头
     */
    private void retSequenceIcon(int order) {

        // At most one of the six arrows is shown pressed: 2 and 1 light the discount up and down
        // arrows, 4 and 3 the price arrows, and 6 and 5 the sales arrows. Any other value, such as
        // 0, leaves all six at default.
        if (order == 2) {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));

        }

        if (order == 1) {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));

        }

        if (order == 4) {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));

        }

        if (order == 3) {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));

        }


        if (order == 6) {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else{
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));

        }

        if (order == 5) {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));

        }


    }

    @Override
    public void onClick(View v) {
        // Each branch that fetches resets goods_list and current_page first, so results for the
        // old keyword or order never mix with new ones.
        switch (v.getId()) {
            case R.id.btn_back:
                //后退
                finish();
                break;
            //搜索按钮点击事件
            case R.id.search_one_search_tv:
                String search_key_word = mSearch_one_bar_et.getText().toString().trim();
                // The input is trimmed first, so text of only spaces shows the toast and sends no
                // request.
                if (search_key_word.equals("")) {
                    Toast.makeText(CommditySearchActivity218.this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                }
                else {
                    goods_list.clear();
                    current_page = 1;

                    // The keyword goes into history and becomes search_key, so later pulls and
                    // sort taps reuse it; the current order is kept.
                    HistorySaveUtil.saveDataString(CommditySearchActivity218.this, search_key_word);
                    search_key = search_key_word;
                    getCommdityList(String.valueOf(order), "1", search_key);
                }
                break;
            //折扣的排序
            case R.id.search_discount_ll:

                goods_list.clear();
                current_page = 1;
                // Toggles between 1 and 2, starting at 1 when discount was not the current sort;
                // e.g. from order 4, taps give 1, then 2, then 1.
                if (order == 1) {
                    order = 2;
                } else {
                    order = 1;
                }

                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;
            //价格排序
            case R.id.search_price_ll:

                goods_list.clear();
                current_page = 1;
                // Toggles between 4 and 3, starting at 4 from any other order.
                if (order == 4) {
                    order = 3;
                } else {
                    order = 4;
                }
                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;

            //销量排序
            case R.id.search_sales_ll:
                goods_list.clear();
                current_page = 1;
                // Toggles between 6 and 5, starting at 6 from any other order.
                if (order == 6) {
                    order = 5;
                } else {
                    order  = 6;
                }
                getCommdityList(String.valueOf(order), "1", search_key);
                retSequenceIcon(order);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial ACTION_DOWN is checked, and super always receives the event afterwards,
        // so the tap still reaches its target view.
        if (event.getAction() == MotionEvent.ACTION_DOWN)  //通过动作获取View
        {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, event)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /* 判断当前的焦点控件是否是EditText，同时当前手指触摸的位置是否在EditText控件上，如果不在，说明需要隐藏键盘*/
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // an EditText at left 10 with width 100 has right 110, and rawX 110 hides the
            // keyboard.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {

                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }

        }

        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
