/*
 * Shows a paged list of goods matching a search keyword, fetched from the search API and appended
 * to one shared list that the adapter displays. getCommdityList sends a signed request for one
 * page under the current sort code and keyword. On success it appends that page to goods_list,
 * records the page number and posts message 3, so the handler refreshes the adapter, the empty
 * hint and the progress views. Pull-down, a new keyword and each sort tab clear goods_list and
 * reload page 1, while pull-up asks for current_page + 1. The keyword comes in as an intent extra,
 * and the order_type extra both changes the ranking label and is sent as the request's type.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.CommdityAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.HistorySaveUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommditySearchActivity extends Activity implements View.OnClickListener{
    private TextView mSearch_one_search_tv;
    private EditText mSearch_one_bar_et;
    private MyListView mSearch_commodity_lv;
    private LinearLayout mSearch_discount_ll;
    private LinearLayout mSearch_price_ll;
    private LinearLayout mSearch_sales_ll;
    private ImageView mSearch_discount_up_iv;
    private ImageView mSearch_discount_down_iv;
    private ImageView mSearch_price_up_iv;
    private ImageView mSearch_price_down_iv;
    private ImageView mSearch_sales_up_iv;
    private ImageView mSearch_sales_down_iv;
    private LinearLayout mProgress;
    private int supplier;
    private ImageButton mBtn_back;
    private CommdityAdapter commdityAdapter;
    /**
     * Last page that loaded successfully; pull-up asks for the page after it, and every reload
     * sets it back to 1.
     */
    int current_page = 1;
    int last_page = 0;
    private PullToRefreshScrollView selectScroll;
    private ScrollView refreshableView;
    private String search_key;
    /**
     * 排序方式：0为默认，1/2为折扣，3/4为价格，5/6为销量
     */
    private int order = 0;
    /**
     * The one list instance owned by this activity; it is handed to the adapter at construction
     * and again through setList. Every reload clears it before requesting page 1, so pages are
     * appended from an empty start.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    /**
     * After initData this is never null, because an absent extra becomes the empty string, so the
     * equals calls on it cannot throw.
     */
    private String order_type;
    private TextView search_ranking;
    private TextView no_data_hint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_commdity_search_v2);
        // initView must run first, because initData writes to search_ranking and starts the first
        // request, whose callbacks use mProgress and selectScroll; initEvent only attaches
        // listeners to views that already exist.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Cancelling by this activity's tag abandons any pending search request when the screen
        // closes.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initData() {
        search_key = getIntent().getStringExtra("search_key");
        if (getIntent().getStringExtra("order_type") != null){
            order_type = getIntent().getStringExtra("order_type");
        }else{
            order_type = "";
        }
        // Both "tqg" and "jhs" switch the label to the same string; any other value, including the
        // empty one, keeps the label text from the layout.
        if (order_type.equals("tqg")){
            search_ranking.setText(R.string.saled_product);
        }else if (order_type.equals("jhs")){
            search_ranking.setText(R.string.saled_product);
        }
        // The first load uses the default order 0 and page 1.
        getCommdityList(String.valueOf(order), "1",search_key);
    }

    private void getCommdityList(String orderValue, final String pageValue, final String keyword) {

        try {
            // Any request still in flight is dropped first, so an older page cannot be appended
            // after a sort or keyword change has cleared the list.
            OkGo.getInstance().cancelTag(this);
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the query pairs in alphabetical key order joined by "&",
            // with time and CommonValues.iKey appended without a separator. Changing the sent
            // params without changing this string in the same way makes the two disagree.
            String token = MD5.getMD5("agent_id="+CommonValues.iAgentId
                            +"&keyword="+keyword
                            +"&order="+orderValue+"&page="+pageValue
                            +"&type="+order_type
                            +time+CommonValues.iKey);
            OkGo.<String>get(CommonValues.BASEURL+"api/v2/search")
                    .tag(this) // 用于取消当前请求的使用，管理请求必须传面this
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)    //不使用缓存
                    .params("order",orderValue)
                    .params("type",order_type)
                    .params("agent_id",CommonValues.iAgentId)
                    .params("keyword",keyword)
                    .params("page",pageValue)
                    .params("time",time)
                    .params("token",token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String body = response.body();
                                Gson gson = new Gson();
                                JSONObject responseObj = new JSONObject(body);
                                String code = responseObj.getString("code");
                                String msg = responseObj.getString("msg");
                                // "000000" marks success; any other code shows the server's msg
                                // and stops the spinners without touching the list.
                                if (code.equals("000000")) {
                                    CommdityBean commdityBean = gson.fromJson(body, CommdityBean.class);
                                    // The page is appended rather than replacing the list, which
                                    // is why every caller that starts over clears goods_list
                                    // first.
                                    goods_list.addAll(commdityBean.getData().getGoods().getData());
                                    // current_page moves only here, so a failed pull-up keeps the
                                    // old value and the next pull-up asks for the same page again.
                                    // For example, with page 2 loaded, pull-up requests "3";
                                    // success sets current_page to 3, while an error leaves it at
                                    // 2.
                                    current_page = Integer.parseInt(pageValue);
                                    // The adapter and hint update through message 3 in mHandler.
                                    mHandler.sendEmptyMessage(3);
                                } else {
                                    Toast.makeText(CommditySearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    mProgress.setVisibility(View.GONE);
                                    selectScroll.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                // getString throws when code or msg is absent, so a malformed body
                                // ends the refresh and leaves the list unchanged.
                                e.printStackTrace();
                                mProgress.setVisibility(View.GONE);
                                selectScroll.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            mProgress.setVisibility(View.GONE);
                            selectScroll.onRefreshComplete();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // The no-goods hint shows only when every page so far, counted together, is
                    // empty.
                    if(goods_list.size() == 0){
                        no_data_hint.setText(R.string.no_good);
                        no_data_hint.setVisibility(View.VISIBLE);
                    }else{
                        no_data_hint.setVisibility(View.GONE);
                    }
                    commdityAdapter.setList(goods_list);
                    mProgress.setVisibility(View.GONE);
                    selectScroll.onRefreshComplete();
                    break;

                default:
                    break;
            }
            return false;
        }
    });


    private void initEvent(){
        mSearch_commodity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's item is looked up through the adapter; its id, url and
                // item_type go to the detail screen.
                CommdityBean.GoodData item = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                Intent intent = new Intent(CommditySearchActivity.this,SpecialCommdityDetailActivity.class);
                if (item != null) {
                    intent.putExtra("id",item.getId());
                    intent.putExtra("url",item.getUrl());
                    // The order_from extra is 2 for "tqg", 1 for "jhs" and 3 for "ddq"; for any
                    // other type no order_from extra is put.
                    if (order_type.equals("tqg")){
                        intent.putExtra("order_from",2);
                    }else if (order_type.equals("jhs")){
                        intent.putExtra("order_from",1);
                    }else if (order_type.equals("ddq")){
                        intent.putExtra("order_from",3);
                    }
                    intent.putExtra("item_type",item.getItem_type());
                    startActivity(intent);
                }
            }
        });

        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            /**
             * 下拉刷新
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down starts over: the page goes back to 1 and the list is cleared before
                // the request, so the refreshed page is not appended under stale rows.
                current_page = 1;
                goods_list.clear();
                getCommdityList(String.valueOf(order), String.valueOf(current_page),search_key);
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The next page is requested, and the page number goes up only once it loads. The
                // response is appended below the rows already loaded.
                getCommdityList(String.valueOf(order), String.valueOf(current_page + 1),search_key);
            }
        });
    }

    private void initView(){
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
        // The adapter is given the same goods_list object that the request callback fills.
        commdityAdapter = new CommdityAdapter(CommditySearchActivity.this,goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);
        selectScroll = (PullToRefreshScrollView) findViewById(R.id.select_scroll);
        // Mode.BOTH enables both pull directions, so both onPullDownToRefresh and
        // onPullUpToRefresh can fire.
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
     * Within each tab, the higher code of its pair lights the up arrow and the lower code lights
     * the down arrow, and all others are reset. For example, order 3 presses only the price down
     * arrow, and order 0 leaves all six at their default.
     */
    private void retSequenceIcon(int order) {
        if (order==2) {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_discount_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order==1) {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_discount_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
        if (order==4) {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_price_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order==3) {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_price_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }
        if (order==6) {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_press));
        } else {
            mSearch_sales_up_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchup_default));
        }
        if (order==5) {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_press));
        } else {
            mSearch_sales_down_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbaosearchdown_default));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_one_search_tv:
                // The keyword is trimmed, so input made only of spaces counts as empty and sends
                // no request.
                String keyword = mSearch_one_bar_et.getText().toString().trim();
                if (keyword.equals("")){
                    Toast.makeText(CommditySearchActivity.this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
                }else {
                    goods_list.clear();
                    // The typed keyword is saved to the history before the list is reloaded with
                    // it.
                    HistorySaveUtil.saveDataString(CommditySearchActivity.this,keyword);
                    search_key = keyword;
                    current_page = 1;
                    getCommdityList(String.valueOf(order),"1",search_key);
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.search_discount_ll:
                goods_list.clear();
                // From any other sort, the first tap on discount gives 1, and later taps alternate
                // between 1 and 2.
                if (order == 1){
                    order=2;
                }else {
                    order = 1;
                }

                // Each sort change restarts paging from page 1 with the list already cleared.
                current_page = 1;
                getCommdityList(String.valueOf(order),"1",search_key);
                retSequenceIcon(order);

                break;
            case R.id.search_price_ll:
                goods_list.clear();
                // From any other sort, the first tap on price gives 4, and later taps alternate
                // between 4 and 3.
                if (order == 4){
                    order = 3;
                }else{
                    order = 4;
                }
                current_page = 1;
                getCommdityList(String.valueOf(order),"1",search_key);
                retSequenceIcon(order);
                break;
            case R.id.search_sales_ll:
                goods_list.clear();
                // From any other sort, the first tap on sales gives 6, and later taps alternate
                // between 6 and 5.
                if (order == 6){
                    order = 5;
                }else {
                    order = 6;
                }

                current_page = 1;
                getCommdityList(String.valueOf(order),"1",search_key);
                retSequenceIcon(order);
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on afterwards, so
        // taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();
            // isShouldHideKeyboard returns false for a null focus, so v is non-null when its
            // window token is read.
            if (isShouldHideKeyboard(v, ev)) {

                hideKeyboard(v.getWindowToken());

            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {

        if ((v != null) && (v instanceof EditText)) {

            int[] l = {0, 0};

            v.getLocationOnScreen(l);

            int left = l[0],

                    top = l[1],

                    bottom = top + v.getHeight(),

                    right = left + v.getWidth();

            // The bounds are strict, so a touch exactly on an edge counts as outside. For example,
            // an EditText at left 20, top 100, 300 wide and 80 high spans x 20–320 and y 100–180,
            // so a touch at (50, 300) hides the keyboard.
            return !(event.getRawX() > left && event.getRawX() < right

                    && event.getRawY() > top && event.getRawY() < bottom);

        }

        return false;

    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {

        // With no window token there is nothing to hide from, so the call is skipped.
        if (token != null) {

            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly force it
            // open.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }
}
