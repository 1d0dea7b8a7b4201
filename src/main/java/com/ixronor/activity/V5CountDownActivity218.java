/*
 * Shows a countdown page of sale goods: on creation it builds a list view with an adapter in
 * countdown mode, requests page 1 from the secKill route and starts a one-second timer seeded from
 * the end_time extra. Network replies and timer ticks both travel through mHandler, which applies
 * them on the main thread. Pull-to-refresh resets current_page to 1 and load-more advances it;
 * each reply carries the page it was asked for in arg1, so page 1 replaces the list and later
 * pages append. onDestroy cancels the requests, the timer and queued messages.
 */
package com.ixronor.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V5ListAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.ui.MyListView;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class V5CountDownActivity218 extends Activity implements AdapterView.OnItemClickListener, OnRefreshLoadMoreListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Resources res;
    private LayoutInflater layoutinflater;
    private LinearLayout v5_top_container;


    //controller
    private View btn_back;
    private TextView catergory_search;
    private RadioGroup catergory_rg; //第一次选项改变数据的controller
    private View category_fastrank; //快速排序的controller,点开有另外一个与rg配合的数据Controller
    private View catergory_hor; //右侧区域的控制对象
    private RefreshLayout refreshLayout;
    private ScrollView catergory_scview;

    //两个页面变换
    private LinearLayout catergory_container;
    private MyGridView product_gridview;  //大格式布局
    private ListView product_listview;    //行格式布局
    private ImageButton cursor_to_top; //快速到顶部按钮
    private ImageButton cursor_close; //右下角关闭图标
    private TextView countdown_hour;
    private TextView countdown_minute;
    private TextView countdown_second;


    //接口配置相关开关
    //顶部布局顺序:
    //搜索
    //分类
    //快速分类
    private boolean is_need_search = false;
    private boolean is_need_filter = false;

    /**
     * These flags are only read in initData; they start false and the shown code never sets them,
     * so the fast-rank and right-hand views keep the visibility their layout gives them.
     */
    private boolean is_need_columns = false;
    private boolean is_need_quick_rank = false;
    private boolean is_horizatal = false;

    //接口配置相关
    private String request_url = ""; //请求路由
    private Gson gson;
    private V5ListAdapter list_adapter;    //适配器

    private String cate_id = "0";
    /**
     * Page most recently requested: onRefresh sets 1, onLoadMore adds 1, and onError of the latest
     * request takes 1 back but never below 1.
     */
    private int current_page = 1; //默认开始是第一页
    private int order = 0;
    /**
     * Seconds left, read from the end_time extra (0 when absent) and used once to seed seconds.
     */
    private int end_time;
    private Timer timer;

    private CommdityBean commdityBean;

    public List<CommdityBean.Catergory> mCategoryCount;

    /**
     * Backing list shared with list_adapter and indexed by onItemClick; replies are added to it
     * only in the INIT_LIST branch of mHandler.
     */
    private List<CommdityBean.GoodData> product_data = new ArrayList<>();   //数据

    //过滤弹出窗口
    private PopupWindow popup_filter;

    //popup background 设置背景阴影效果
    public void backgroundAlpha(float brightness) {
        // onClick passes 0.5 here to dim the page behind the filter popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = brightness;
        getWindow().setAttributes(lp);
    }

    //向服务端请求商品列表
    public void getCommdityList() {
        // Asks for 20 items of page current_page. request_page captures the page at call time, so
        // a reply still carries its own page even if the user refreshes or loads more before it
        // arrives.
        try {
            String system_time = Long.toString(System.currentTimeMillis() / 1000);
            final int request_page = current_page;
            // The token is the MD5 of the query fields in alphabetical key order, with the Unix
            // time in seconds and CommonValues.iKey appended right after uid without separators;
            // the same values go out as plain params, so signtext and the params must stay in
            // step.
            String signtext = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber
                    + "&page=" + current_page
                    + "&size=" + 20 + "&uid=" + CommonValues.iUID + system_time + CommonValues.iKey;

            OkGo.<String>get(CommonValues.BASEURL + request_url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)  //无缓存
                    .params("size", "20")
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", current_page)
                    .params("uid", CommonValues.iUID)
                    .params("time", system_time)
                    .params("token", MD5.getMD5(signtext))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String mResult = response.body();
                                // The parsed bean and the page it belongs to (as arg1) go to
                                // mHandler as INIT_LIST; a parse failure is swallowed and the list
                                // stays as it was.
                                mHandler.obtainMessage(INIT_LIST, request_page, 0, gson.fromJson(mResult, CommdityBean.class)).sendToTarget();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String result = response.body();
                            // Rolls the page back only if no newer request has moved current_page
                            // and it is above 1: load more moves 2 to 3, page 3 fails,
                            // current_page returns to 2 so the next load more asks for 3 again.
                            if (request_page == current_page && current_page > 1) {
                                current_page--;
                            }
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //使用 handler 异步更新 UI
    private static final int INIT_RG = 100;
    private static final int INIT_LIST = 101;
    private static final int RESPONSECOMDITYLIST = 4;
    private static final int COUNTDOWN = 6;
    private long seconds;


    /**
     * Runs on the main thread; returning false lets Handler.handleMessage run as well. INIT_RG and
     * RESPONSECOMDITYLIST do nothing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_RG:


                    break;
                case COUNTDOWN:
                    // Splits seconds into hours, minutes and seconds without zero padding: 3725
                    // shows 1, 2 and 5 (3725 % 3600 = 125, 125 / 60 = 2, 125 % 60 = 5). seconds is
                    // written by the timer thread, so the value shown is whatever it holds when
                    // the message is handled.
                    countdown_hour.setText(seconds / 3600 + "");
                    countdown_minute.setText(seconds % 3600 / 60 + "");
                    countdown_second.setText(seconds % 3600 % 60 + "");
                    break;
                case RESPONSECOMDITYLIST:
                    break;
                case INIT_LIST:
                    commdityBean = (CommdityBean) msg.obj;
                    try {
                        if (commdityBean != null && commdityBean.getData() != null && commdityBean.getData().getGoods() != null) {
                            // Page 1 replaces the list; any later page appends.
                            if (msg.arg1 == 1) {
                                product_data.clear();
                            }
                            if (commdityBean.getData().getGoods().getData() != null && commdityBean.getData().getGoods().getData().size() != 0) {
                                product_data.addAll(commdityBean.getData().getGoods().getData());
                            }
                            //判断是否还有更多数据
                            if (commdityBean.getData().getGoods().getData() != null && commdityBean.getData().getGoods().getData().size() < 20) {
                                catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.VISIBLE);
                            } else {
                                catergory_container.findViewById(R.id.goods_bottom).setVisibility(View.GONE);
                            }
                        }
                        //判断是否为第一页
                        if (msg.arg1 == 1) {
                            cursor_to_top.setVisibility(View.INVISIBLE);
                        } else {
                            cursor_to_top.setVisibility(View.VISIBLE);
                        }
                        // Called on every INIT_LIST that reaches this point, even when nothing was
                        // added, so the adapter sees the current product_data.
                        list_adapter.setList(product_data);
                    } catch (Exception ne) {
                    }
                    break;
            }
            return false;
        }
    });

    //初始化View
    private void initView() {
        // Must run before initListener and initData, which use these views; gson is created here
        // because the request callback parses with it.
        gson = new Gson();
        res = getResources();
        layoutinflater = LayoutInflater.from(this);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        catergory_search = (TextView) findViewById(R.id.catergory_search);//搜索图标
        catergory_hor = findViewById(R.id.catergory_hor);   //右侧区域的控制对象,用于手动控制是否显示
        catergory_rg = (RadioGroup) findViewById(R.id.catergory_rg);
        category_fastrank = findViewById(R.id.category_fastrank);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        catergory_scview = (ScrollView) findViewById(R.id.catergory_scview);
        catergory_container = (LinearLayout) findViewById(R.id.catergory_container);
        v5_top_container = (LinearLayout) findViewById(R.id.v5_top_container); //实现popup滑动抽屉背景

        countdown_hour = (TextView) findViewById(R.id.countdown_hour);
        countdown_minute = (TextView) findViewById(R.id.countdown_minute);
        countdown_second = (TextView) findViewById(R.id.countdown_second);

        cursor_close = (ImageButton) findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton) findViewById(R.id.cursor_to_top);
    }

    //初始化监听器
    private void initListener() {
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        catergory_rg.setOnCheckedChangeListener(this);

    }

    //初始化数据
    private void initData() {
        // Route appended to CommonValues.BASEURL by getCommdityList.
        request_url = "api/v5/allarea/type/secKill";
        if (is_need_quick_rank) {
            category_fastrank.setVisibility(View.VISIBLE);
        }
        if (is_need_columns) {
            catergory_hor.setVisibility(View.VISIBLE); //右侧区域的控制对象,用于手动控制是否显示
        }
        // The title extra is shown after a leading dash.
        catergory_search.setText("-" + getIntent().getStringExtra("title"));
        end_time = getIntent().getIntExtra("end_time", 0);
        //准备初始竖版
        product_listview = new MyListView(this);
        product_listview.setDividerHeight(0);
        product_listview.setOnItemClickListener(this);
        product_listview.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        catergory_container.addView(product_listview);
        //创建适配器
        list_adapter = new V5ListAdapter(this, product_data);
        list_adapter.setIs_countdown(true);
        //制定适配器
        product_listview.setAdapter(list_adapter);
        catergory_container.addView(layoutinflater.inflate(R.layout.part_goods_bottom, null));

        getCommdityList();
        startCountDown(end_time);

    }



    /**
     * The TimerTask posts COUNTDOWN at once and then every 1000 ms, decrementing seconds after
     * each post and cancelling itself once seconds is 0 or below; with usetime 0 it posts once and
     * stops.
     */
    private void startCountDown(final int usetime) {
        try {

            seconds = usetime;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    mHandler.sendEmptyMessage(COUNTDOWN);
                    seconds--;
                    if (seconds <= 0) {
                        cancel();
                    }
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_v5);
        initView();
        initListener();
        initData();

    }

    @Override
    protected void onDestroy() {
        // Cancels in-flight requests tagged with this activity, stops the timer and drops queued
        // messages, so no reply or tick reaches the destroyed views.
        OkGo.getInstance().cancelTag(this);
        if (timer != null) {
            timer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The filter popup is built on first use and reused; it shows at the right edge of
        // v5_top_container with the window dimmed to half alpha.
        if (id == R.id.catergory_filter){
            if (popup_filter == null) {
                View layout = layoutinflater.inflate(R.layout.pop_filter, null);

                //取消按钮
                layout.findViewById(R.id.pop_cancel).setOnClickListener(this);
                layout.findViewById(R.id.pop_confirm).setOnClickListener(this);

                //设置popup
                popup_filter = new PopupWindow(layout,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.MATCH_PARENT, true);

                //设置弹层动画
                popup_filter.setAnimationStyle(R.style.AnimationRightFade);

            }
            backgroundAlpha(0.5f);
            popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT, 0, 0);

        }else if(id == R.id.pop_cancel){
            popup_filter.dismiss();
        }else if (id == R.id.cursor_to_top){
            catergory_scview.smoothScrollTo(0, 0);
        }else{
            // Any id not matched above, such as btn_back or cursor_close, finishes the activity.
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes product_data directly, the same list the adapter shows; the chosen
        // goods' fields go as extras to the detail activity.
        CommdityBean.GoodData goods = product_data.get(position);
        Intent intent = new Intent(CommonValues.getActivity(), V5SpecialCommdityDetailActivity218.class);
        intent.putExtra("itemid", goods.getItemid());
        intent.putExtra("item_type", goods.getItem_type());
        intent.putExtra("itemfee", goods.getItemfee());
        intent.putExtra("itemfee2", goods.getItemfee2());
        intent.putExtra("itemfee3", goods.getItemfee3());
        intent.putExtra("itempic", goods.getItempic());
        intent.putExtra("title", goods.getTitle());
        intent.putExtra("itemmsell", goods.getItemmsell());
        intent.putExtra("good_id", goods.getId());
        startActivity(intent);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The list is cleared at once and page 1 requested; finishRefresh(2000) ends the refresh
        // animation after 2000 ms whatever the reply.
        product_data.clear();
        list_adapter.setList(product_data);
        current_page = 1;
        getCommdityList();
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more indicator closes before the request; the next page is appended when
        // INIT_LIST arrives, and onError rolls current_page back if it fails.
        refreshLayout.finishLoadMore();
        current_page = current_page + 1;
        getCommdityList();
    }

    /**
     * Registered in initListener but does nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
