/*
 * Shows a paged, two-column grid of goods matching a keyword, fetched over HTTP into goods_list,
 * which the adapter is handed again each time a reply is applied. The keyword and an optional
 * order_type come from the launching Intent. A new keyword, a sort change or a pull-down clears
 * goods_list and requests page 1, while a pull-up requests the next page. Each request carries a
 * sequence number, so a reply that is not for the latest request is dropped. Each accepted success
 * reply posts message 3 to the handler, which redraws the grid, the empty hint and the spinners.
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

/**
 * 搜索商品界面
 */
public class V3CommditySearchActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView no_data_hint;
    private ImageButton mBtn_back;
    private EditText mSearch_one_bar_et;
    private TextView mSearch_one_search_tv;
    private MyGridView mSearch_commodity_lv;
    private V3CommdityAdapter commdityAdapter;
    private PullToRefreshScrollView selectScroll;
    private ScrollView refreshableView;
    private LinearLayout mProgress;
    private RadioGroup cate_order;

    /**
     * Page of the latest request. A pull-up raises it before fetching, and a failed page other
     * than 1 lowers it again, so the next pull-up asks for the same number.
     */
    int current_page = 1;
    int last_page = 0;

    /**
     * Sent as the order parameter. onCheckedChanged sets it to 1, 2 or 3, and the onClick branches
     * toggle it within the pairs 1/2, 3/4 and 5/6.
     */
    private int order = 1;//排序方式
    private String search_key;//关键字
    private int supplier;//厂家id
    /**
     * Backing list shared by the network callbacks, the adapter and every reset path: resets clear
     * it, and onSuccess appends to it.
     */
    private ArrayList<CommdityBean.GoodData> goods_list = new ArrayList<>();
    /**
     * Defaults to "" so the equals checks in the item click listener never run on null.
     */
    private String order_type="";
    /**
     * Raised once per getCommdityList call. Each callback compares its captured value with it.
     * Example: page 2 is in flight as seq 4 when a pull-down starts page 1 as seq 5. The late page
     * 2 reply sees 4 != 5 and is ignored, so it is not appended to the fresh list.
     */
    private int requestSeq;//最近一次列表请求的序号
    /**
     * Created during construction, so it uses the looper of the thread that builds the activity.
     * Only message 3 is handled, and it is the one that redraws the list state.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // The empty hint depends on the whole accumulated list, so an empty later page
                    // leaves earlier items showing.
                    if (goods_list.size() == 0){
                        no_data_hint.setText(R.string.no_good);
                        no_data_hint.setVisibility(View.VISIBLE);
                    }else {
                        no_data_hint.setVisibility(View.GONE);
                    }
                    commdityAdapter.setList(goods_list);
                    mProgress.setVisibility(View.GONE);
                    // Called even when no pull started, so the same message ends both the first
                    // load and pull gestures.
                    selectScroll.onRefreshComplete();

                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, which is why the title bar is
        // removed first.
        setContentView(R.layout.v3_commdity_search);


        // Views and the adapter must exist before initData starts a request whose reply touches
        // them.
        initView();
        initData();
        initListener();

    }

    private void initData() {
        Intent intent = getIntent();
        search_key = intent.getStringExtra("search_key");
        order_type = intent.getStringExtra("order_type")==null?"":intent.getStringExtra("order_type");
        // The first load always asks for page 1 with the default order 1.
        getCommdityList(String.valueOf(order), String.valueOf(1), search_key);

    }

    /**
     * The page argument is a string and shadows the field. The current_page field goes back by
     * one only when that page fails.
     */
    private void getCommdityList(String order, final String current_page, String search_key) {
        final int seq = ++requestSeq;
        String token = null;
        try {
            // 获取秒级时间戳
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Parameters are joined as name=value with & in alphabetical order, then the seconds
            // and iKey are appended with no separator. The MD5 of this string goes out as token
            // together with time. Example: keyword tea, order 1, page 2 gives
            // "agent_id=<id>&keyword=tea&order=1&page=2" followed by the seconds and the key.
            String key = "agent_id=" + CommonValues.iAgentId + "&keyword=" + search_key + "&order=" + order + "&page=" + current_page + time + CommonValues.iKey;
            token = MD5.getMD5(key);

            // The tag lets onDestroy cancel pending calls through cancelTag, and NO_CACHE makes
            // each call go to the network.
            OkGo.<String>get(CommonValues.BASEURL + "api/v4/allarea/type/Search")// 请求方式和请求url
                    .tag(this)// 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")// 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("order", order)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("keyword", search_key)
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // A reply from a superseded request must not add items to a list that
                            // a newer reset has already cleared.
                            if (seq != requestSeq) {
                                return;
                            }
                            //这里的response为服务器返回的String数据
                            try {
                                String result = response.body();
                                Gson gson = new Gson();
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // "000000" is the only code treated as success. Any other code
                                // shows the server's msg text.
                                if (code.equals("000000")) {
                                    CommdityBean hangGoodBean = gson.fromJson(result, CommdityBean.class);
                                    // An empty page only shows a toast. goods_list is unchanged,
                                    // and current_page stays at the empty page's number.
                                    if (hangGoodBean.getData().getGoods().getData().size() == 0){
                                        //当数据为空时，说明已经加载完最后一页
                                        Toast.makeText(V3CommditySearchActivity.this, R.string.no_more_good, Toast.LENGTH_SHORT).show();
                                    }else {
                                        goods_list.addAll(hangGoodBean.getData().getGoods().getData());
                                    }

                                } else {
                                    Toast.makeText(V3CommditySearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    // Compares the string argument, so a failed page 1 never
                                    // pushes the field below 1.
                                    if (!"1".equals(current_page)) {
                                        V3CommditySearchActivity.this.current_page--;
                                    }
                                }
                                // Sent for success and for a non-"000000" code alike, so the
                                // progress bar hides and the pull spinner stops either way. A
                                // parse exception sends it from the catch block.
                                mHandler.sendEmptyMessage(3);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Still posted after a parse failure, so the progress bar and pull
                                // spinner do not stay up.
                                mHandler.sendEmptyMessage(3);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // A stale error is ignored so it cannot roll back a page number that a
                            // newer request has set.
                            if (seq != requestSeq) {
                                return;
                            }
                            if (!"1".equals(current_page)) {
                                V3CommditySearchActivity.this.current_page--;
                            }
                            // Hides the spinners directly instead of posting message 3, so the
                            // grid and empty hint are left as they were.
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
                CommdityBean.GoodData goodData = (CommdityBean.GoodData) commdityAdapter.getItem(position);
                Intent intent = new Intent(V3CommditySearchActivity.this, V3SpecialCommdityDetailActivity.class);
                if (goodData != null) {
                    intent.putExtra("id", goodData.getId());
                    intent.putExtra("url", goodData.getUrl());
                    // Maps order_type "tqg" to 2, "jhs" to 1 and "ddq" to 3. Any other value,
                    // including the default "", sends no order_from extra.
                    if (order_type.equals("tqg")){
                        intent.putExtra("order_from",2);

                    }else if (order_type.equals("jhs")){
                        intent.putExtra("order_from",1);
                    }else if (order_type.equals("ddq")){
                        intent.putExtra("order_from",3);
                    }
                    intent.putExtra("item_type",goodData.getItem_type());
                    startActivity(intent);
                }

            }
        });
        //设置下拉刷新和上拉加载监听
        selectScroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Resetting the page and clearing the list before the request makes the page 1
                // reply replace the content instead of adding to it.
                current_page = 1;
                goods_list.clear();
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request, and the callbacks lower it again if that
                // page fails.
                current_page++;
                getCommdityList(String.valueOf(order), String.valueOf(current_page), search_key);
            }
        });
    }

    private void initView() {
        //GridView一行有两个商品
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth1 = outMetrics.widthPixels;

        no_data_hint = findViewById(R.id.no_data_hint);

        mBtn_back = (ImageButton) findViewById(R.id.btn_back);
        mBtn_back.setOnClickListener(this);
        mSearch_one_bar_et = (EditText) findViewById(R.id.search_one_bar_et);
        mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mSearch_one_search_tv.setOnClickListener(this);
        mSearch_commodity_lv = (MyGridView) findViewById(R.id.search_commodity_lv);
        mSearch_commodity_lv.setNumColumns(2);
        // Each of the two columns gets half the screen width in pixels. Example: 1080 px wide
        // gives 540 px columns.
        mSearch_commodity_lv.setColumnWidth(screenWidth1 / 2);
        commdityAdapter = new V3CommdityAdapter(this, goods_list);
        mSearch_commodity_lv.setAdapter(commdityAdapter);

        selectScroll = findViewById(R.id.select_scroll);
        // BOTH turns on pull-down refresh and pull-up loading, which drive the two listener
        // methods.
        selectScroll.setMode(PullToRefreshBase.Mode.BOTH);

        refreshableView = selectScroll.getRefreshableView();
        mProgress = findViewById(R.id.commdity_progress_bar_ll);
        cate_order = findViewById(R.id.cate_order);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Each sort branch clears the list, resets to page 1, toggles order within its pair and
        // requests page 1. Example: the first discount tap from 1 gives 2 and the next gives 1.
        // The first price tap from 1 gives 4 and the next gives 3.
        if (viewId == R.id.search_discount_ll) {//折扣点击
            goods_list.clear();
            current_page = 1;
            if (order == 1){
                order = 2;
            }else {
                order = 1;
            }
            getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
        } else if (viewId == R.id.search_price_ll) {//价格点击
            goods_list.clear();
            current_page = 1;
            if (order == 4){
                order = 3;
            }else {
                order = 4;
            }
            getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
        } else if (viewId == R.id.search_sales_ll) {//销量点击
            goods_list.clear();
            current_page = 1;
            if (order==6){
                order = 5;
            }else {
                order = 6;
            }

            getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
        } else if (viewId == R.id.search_one_search_tv) {//查询
            // The input is trimmed, so whitespace-only input is rejected with a toast like empty
            // input.
            String searchDara = mSearch_one_bar_et.getText().toString().trim();
            if (searchDara.equals("")) {
                Toast.makeText(this, R.string.keyword_not_null, Toast.LENGTH_SHORT).show();
            } else {

                //保存数据
                HistorySaveUtil.saveDataString(V3CommditySearchActivity.this, searchDara);

                // The new keyword replaces search_key, so later pages and sort changes search for
                // it.
                search_key = searchDara;
                goods_list.clear();
                current_page = 1;
                getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
            }
        } else if (viewId == R.id.btn_back) {
            this.finish();
        }

    }

    /**
     * 收起键盘
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a touch outside the
        // field.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // v is non-null here because isShouldHideKeyboard returns false for null.
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the tap still reaches the view beneath it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断触摸点是否在输入框之外
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // When focus is on something other than an EditText, the method returns false and the
        // keyboard stays.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Raw coordinates are screen-relative like getLocationOnScreen. Because the
            // comparisons are strict, a touch exactly on an edge counts as outside.
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }

    /**
     * 隐藏键盘
     * @param token
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests still pending under the tag set in getCommdityList.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Any checked id other than cate_order1 or cate_order2 falls to order 3. The list is
        // cleared and page 1 is requested as with the other resets.
        goods_list.clear();
        current_page = 1;
        if (i ==R.id.cate_order1){
            //综合
            order = 1;
        }else if (i == R.id.cate_order2){
            //销量
            order = 2;
        }else {
            //价格
            order = 3;
        }
        getCommdityList(String.valueOf(order), String.valueOf(1), search_key);
    }
}
