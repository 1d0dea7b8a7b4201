/*
 * Shows a paged list of goods fetched with act=seckill and a countdown in hours, minutes and
 * seconds. onCreate calls initView, initListener and initData in that order, because each step
 * uses views assigned by the one before. The fields current_page and product_list are shared by
 * refresh, load-more and the request callbacks: a first-page response replaces the list, and a
 * later page is combined with it. A Timer thread posts the remaining seconds to mHandler, which
 * updates the countdown text views on the thread that created it. onDestroy cancels the tagged
 * requests, the timer and any queued messages.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.adapter.V3CommdityAdapter;
import com.ixronor.adapter.V5ListAdapter;
import com.ixronor.adapter.V6LinearAdapter0113;
import com.ixronor.bean.CommdityBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 秒杀倒计时商品列表页
 */
public class V5CountDownActivity extends Activity implements AdapterView.OnItemClickListener,OnRefreshLoadMoreListener, RadioGroup.OnCheckedChangeListener,View.OnClickListener{
    private Gson gson;
    private Resources res;
    private LayoutInflater layoutinflater;
    private View btn_back , category_fastrank , catergory_hor;
    private TextView catergory_search;
    private RecyclerView catergory_list;
    /**
     * initData reads only is_need_quick_rank and is_need_columns; while they keep their initial
     * false values, the rank and column views keep the visibility set in the layout.
     */
    private boolean is_need_search = false , is_need_filter = false , is_need_columns = false ,is_need_quick_rank = false , is_horizatal = false;
    /**
     * request_url is set in both initData and getCommdityList; the request uses the value
     * getCommdityList assigns just before it builds the URL.
     */
    private String request_url = "" ,cate_id = "0" ;
    /**
     * current_page starts at 1. end_time holds the countdown length in seconds, taken from the
     * launching intent.
     */
    private int current_page = 1 , order = 0 ,end_time;
    //数据缓存
    private List<CommdityBean.GoodData> product_data = new ArrayList<>();
    /**
     * Raw JSON array bound to linear_adapter; it is replaced by a page-1 response and combined
     * with each later page.
     */
    private JSONArray product_list = new JSONArray() ;

    private RadioGroup  catergory_rg ;
    public List<CommdityBean.Catergory> mCategoryCount;

    //adapter
    private V5ListAdapter list_adapter ;
    private V6LinearAdapter0113 linear_adapter ;
    private V3CommdityAdapter grid_adapter ;
    private MyGridView product_gridview;
    private LinearLayoutManager linear_manager ;//垂直线性
    private PopupWindow popup_filter ;
    private RefreshLayout refreshLayout ;
    private  CommdityBean commdityBean ;
    private LinearLayout v5_top_container ;
    private ImageButton cursor_close , cursor_to_top;
    private TextView countdown_hour,countdown_minute,countdown_second;
    /**
     * Remaining seconds. The Timer thread writes this and sends it as a message argument; it is a
     * long but is cast to int when sent.
     */
    private long seconds;
    private Timer timer;
    /**
     * Message codes for mHandler; the countdown tick uses the literal 6 instead.
     */
    private static final int INIT_RG =100 , INIT_LIST = 101 ;
    /**
     * Created as a field initializer while the activity is constructed, so the Handler binds to
     * that thread's Looper and its callback may touch views. Returning false also lets the
     * Handler's own handleMessage run.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                case INIT_LIST:
                    try {
                        if(commdityBean != null){
                            // On the first page the cached goods are cleared, so a refresh
                            // replaces the list instead of appending to it.
                            if(current_page == 1){
                                product_data.clear();
                            }
                            // A null or empty goods list adds nothing but keeps the existing
                            // entries.
                            if(commdityBean.getData().getGoods().getData() !=null && commdityBean.getData().getGoods().getData().size() != 0 ) {
                                product_data.addAll(commdityBean.getData().getGoods().getData());
                            }
                            if(commdityBean.getData().getGoods().getData() !=null){
                                int datasize = commdityBean.getData().getGoods().getData().size();
                            }
                        }
                        // The back-to-top button shows only after more than one page has been
                        // requested.
                        if(current_page == 1){
                            cursor_to_top.setVisibility(View.INVISIBLE);
                        }else {
                            cursor_to_top.setVisibility(View.VISIBLE);
                        }
                        list_adapter.setList(product_data);

                    }catch (Exception e){}
                    break;
                case 6:
                    //刷新倒计时显示（时、分、秒）
                    countdown_hour.setText(message.arg1 / 3600 + "");
                    countdown_minute.setText((message.arg1 % 3600) / 60 + "");
                    countdown_second.setText(message.arg1 % 3600 % 60 + "");
                    break;
            }
            return false;
        }
    });
    //设置主页背景变暗
    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the whole window's alpha; 0.5f dims the page behind the filter popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 网络请求商品列表
     */
    public void getCommdityList(){
        try {
            request_url = "/api/v6/index";
            // Copies the page number at call time, because refresh or load-more can change
            // current_page before the response arrives.
            final int page = current_page;
            // Unix time in seconds, used both as a parameter and inside the token.
            String time = Long.toString(System.currentTimeMillis()/1000);
            // The token is the MD5 of the query text with the timestamp and key appended directly,
            // with no separators. For page 2, "&page=2" is followed straight away by the timestamp
            // digits and then the key.
            String md5 = MD5.getMD5("act=seckill&agent_id=" + CommonValues.iAgentId + "&page=" + current_page + time + CommonValues.iKey);
            // The activity tag lets onDestroy cancel this request. NO_CACHE sends every call to
            // the network, so the cache key is not used to read a result.
            GetRequest<String> request = OkGo.<String>get(CommonValues.BASEURL + request_url)
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("act","seckill")
                    .params("agent_id",CommonValues.iAgentId)
                    .params("page",current_page)
                    .params("time",time)
                    .params("token",md5);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String result = response.body();
                        JSONObject object = new JSONObject(result);
                        // Uses the captured page, not current_page, to choose between replacing
                        // the list and combining it with AppUtils.joinJSONArray.
                        if(page == 1){
                            product_list = object.getJSONArray("data");
                        }else {
                            product_list = AppUtils.joinJSONArray(product_list , object.getJSONArray("data"));
                        }
                        linear_adapter.setList(product_list);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String result = response.body();
                    // Rolls back the page counter only when a later page fails and the counter has
                    // not moved since the request. Example: a failed page 3 sets current_page to
                    // 2, so the next load-more asks for page 3 again. A failed page 1 keeps 1.
                    if(page > 1 && current_page == page){
                        current_page--;
                    }
                }
            });
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * 控件的实例化
     */
    private void initView(){
        gson = new Gson() ;
        res = getResources();
        layoutinflater = LayoutInflater.from(this);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        catergory_search = (TextView)findViewById(R.id.catergory_search);
        catergory_hor = findViewById(R.id.catergory_hor);
        catergory_rg = (RadioGroup)findViewById(R.id.catergory_rg);
        category_fastrank = findViewById(R.id.category_fastrank);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        catergory_list = (RecyclerView)findViewById(R.id.catergory_list);
        v5_top_container = (LinearLayout)findViewById(R.id.v5_top_container);
        countdown_hour = (TextView)findViewById(R.id.countdown_hour);
        countdown_minute = (TextView)findViewById(R.id.countdown_minute);
        countdown_second = (TextView)findViewById(R.id.countdown_second);
        cursor_close = (ImageButton)findViewById(R.id.cursor_close);
        cursor_to_top = (ImageButton)findViewById(R.id.cursor_to_top);
        // Any THEME value other than 0, 1 or 2 leaves both title bars with the backgrounds set in
        // the layout.
        switch (Integer.valueOf(CommonValues.THEME)){
            case 0:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_0);
                findViewById(R.id.title1).setBackgroundResource(R.color.theme_color_0);
                break;
            case 1:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_1);
                findViewById(R.id.title1).setBackgroundResource(R.color.theme_color_1);
                break;
            case 2:
                findViewById(R.id.title).setBackgroundResource(R.color.theme_color_2);
                findViewById(R.id.title1).setBackgroundResource(R.color.theme_color_2);
                break;
        }

    }

    //初始化监听
    private void initListener(){
        // Must run after initView, which assigns these views.
        cursor_close.setOnClickListener(this);
        cursor_to_top.setOnClickListener(this);
        catergory_rg.setOnCheckedChangeListener(this);
    }

    private void initData(){
        request_url = "api/v5/allarea/type/secKill";//专区列表
        if(is_need_quick_rank){
            category_fastrank.setVisibility(View.VISIBLE);
        }
        if(is_need_columns){
            catergory_hor.setVisibility(View.VISIBLE);
        }
        // String concatenation turns a missing "title" extra into "-null".
        catergory_search.setText("-" + getIntent().getStringExtra("title"));
        // With the default of 0, the countdown sends one tick showing 0, then seconds becomes -1
        // and the timer cancels.
        end_time = getIntent().getIntExtra("end_time",0);//结束时间
        // canScrollVertically is overridden to return true in every case.
        linear_manager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        linear_manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter starts with the current array object. Because responses assign a new array
        // to product_list, setList is what hands each new array to the adapter.
        linear_adapter = new V6LinearAdapter0113(this,product_list);
        catergory_list.setLayoutManager(linear_manager);
        catergory_list.setAdapter(linear_adapter);
        // The list request and the countdown start together, and neither waits for the other.
        getCommdityList();
        startCountDown(end_time);
    }

    /*
        * 开始倒计时
        * */
    private void startCountDown(int second) {
        try {
            seconds = second;
            //定时任务(立即开始，每隔一秒重复一次)
            timer = new Timer();
            // A delay of 0 with a period of 1000 ms runs the first tick at once and then one tick
            // each second on the Timer's background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // The tick message is sent before the decrement, so the first display shows
                    // the full starting value. The message carries the value of seconds at the
                    // time it is sent.
                    mHandler.obtainMessage(6, (int) seconds, 0).sendToTarget();
                    seconds--;
                    // Example: a start of 3 sends 3, 2 and 1; after 1 is sent, seconds becomes 0
                    // and the timer stops. For any positive start, the last value shown is 1.
                    if (seconds <= 0) {
                        // Cancelling from inside the task stops all later runs of this Timer.
                        timer.cancel();
                    }

                }
            }, 0, 1000);
        }catch (Exception e){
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
        super.onDestroy();
        // Cancels requests tagged with this activity, so their callbacks do not update adapters
        // after destruction.
        OkGo.getInstance().cancelTag(this);
        if (timer != null) {
            timer.cancel();
        }
        // Runs after timer.cancel so no new tick can be queued once pending messages are removed.
        // Removing them keeps queued ticks from setting text on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Activity的点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The pop_confirm id has no case here, so a click on it reaches default and finishes the
        // activity.
        switch (v.getId()){
            case R.id.catergory_filter:
                // The popup is inflated on the first click and reused afterwards. The same
                // listener handles its cancel and confirm buttons.
                if(popup_filter == null){
                    View popView = layoutinflater.inflate(R.layout.pop_filter,null);
                    popView.findViewById(R.id.pop_cancel).setOnClickListener(this);
                    popView.findViewById(R.id.pop_confirm).setOnClickListener(this);
                    // The last argument makes the popup focusable, so it takes touch and key input
                    // while shown.
                    popup_filter = new PopupWindow(popView , ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.MATCH_PARENT , true);
                    popup_filter.setAnimationStyle(R.style.AnimationRightFade );
                }
                backgroundAlpha(0.5f);
                // Anchored through v5_top_container's window, the popup shows at its right edge.
                popup_filter.showAtLocation(v5_top_container, Gravity.RIGHT,  0, 0);
                break;
            case R.id.pop_cancel:
                // popup_filter is set here, because pop_cancel exists only inside the popup's
                // view.
                popup_filter.dismiss();
                break;
            case R.id.cursor_to_top:
                // Clicking back-to-top has no action.
                break;
            case R.id.cursor_close:
                finish();
                break;
            case R.id.btn_back:
            default:
                finish();
                break;
        }
    }

    //商品列表item 点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes product_data, so it must match the order of the displayed items. The
        // extras pass the selected item's fields to the detail screen.
        CommdityBean.GoodData goodData = product_data.get(position);
        Intent intent = new Intent(CommonValues.getActivity(),V5SpecialCommdityDetailActivity.class);
        intent.putExtra("itemid",goodData.getItemid());
        intent.putExtra("item_type",goodData.getItem_type());
        intent.putExtra("itemfee",goodData.getItemfee());
        intent.putExtra("itemfee2",goodData.getItemfee2());
        intent.putExtra("itemfee3",goodData.getItemfee3());
        intent.putExtra("itempic",goodData.getItempic());
        intent.putExtra("title",goodData.getTitle());
        intent.putExtra("itemmsell",goodData.getItemmsell());
        intent.putExtra("good_id",goodData.getId());
        startActivity(intent);
    }

    /*
     *  上拉加载 下来刷新
      */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // Clears the cache, resets to page 1 and requests again. finishRefresh(2000) ends the
        // refresh indicator after 2000 ms, whatever the response.
        product_data.clear();
        current_page = 1;
        getCommdityList();
        refreshlayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // The load-more indicator is closed before the request is made, so it does not wait for
        // the result.
        refreshlayout.finishLoadMore();
        // The counter moves forward before the request; onError moves it back if that page fails.
        current_page++;
        getCommdityList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

}
