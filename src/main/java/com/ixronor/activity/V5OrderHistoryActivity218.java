/*
 * Shows the user's order history as a paged list, or their browse history when
 * CommonValues.HISTORT_TYPE is 1, loaded from the api/v3/exchange endpoint. onCreate builds the
 * views, asks for page 1, then attaches item clicks that open a goods detail screen with the
 * item's fields as extras. Pull-to-refresh resets page to 1 and load-more increments it before
 * calling getHistoryList. Each request remembers the page it asked for, and the handler compares
 * that with the shared page field to decide whether a response is still current before it updates
 * the adapter.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ixronor.adapter.V5SwipeAdapter218;
import com.valrotec.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单
 */
public class V5OrderHistoryActivity218 extends Activity implements OnRefreshLoadMoreListener {

    /**
     * Loading indicator; hidden on an error, on a failed code or parse, and when a current page is
     * applied by the handler.
     */
    private LinearLayout progress;
    /**
     * Backing list for the adapter. A page-1 response replaces it with the list parsed from the
     * response, and later pages append to that same list.
     */
    private List<OrderHistoryBean.Data.GoodData> mHistoryList = new ArrayList<>();
    private SwipeListView mHistoryLv;
    private V5SwipeAdapter218 swipeAdapter;
    private TextView mNoDataTv;
    private OrderHistoryBean categoryListBean;
    /**
     * 1-based page number of the latest request; set by refresh, load-more and error rollback, and
     * compared against the page carried by each response.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private TextView search_one_search_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_history_218);

        // initView must run first, because it creates the adapter and views that the request's
        // callbacks and the handler use.
        initView();
        initData();

        initEvent();
    }

    /**
     * 事件
     */
    private void initEvent() {

        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(V5OrderHistoryActivity218.this, V5SpecialCommdityDetailActivity218.class);
                //获取点击元素
                OrderHistoryBean.Data.GoodData item = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
                int goods_id = item.getGoods().getGoods_id();

                if(item != null){
                    //查看商品详情
                    intent.putExtra("itemid", String.valueOf(goods_id));
                    intent.putExtra("item_type", item.getItem_type());

                    intent.putExtra("itemfee", item.getGoods().getItemfee());
                    intent.putExtra("itemfee2", item.getGoods().getItemfee2());
                    // itemfee3 comes from the order item's own price, while itemfee and itemfee2
                    // come from the goods.
                    intent.putExtra("itemfee3", item.getPrice());

                    intent.putExtra("itempic",item.getGoods().getItempic());//商品图片
                    intent.putExtra("title", item.getGoods().getTitle());//商品名称
                    intent.putExtra("itemmsell", item.getGoods().getItemmsell());
                    intent.putExtra("good_id", item.getGoods().getId()); //id
                    intent.putExtra("url", item.getGoods().getUrl());//URL

                    intent.putExtra("item_type", item.getItem_type());//类型
                    intent.putExtra("order_from", item.getOrder_from());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getHistoryList();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        progress = (LinearLayout) this.findViewById(R.id.commdity_progress_bar_ll);
        mNoDataTv = (TextView) findViewById(R.id.order_no_data_tv);
        search_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
        mHistoryLv = (SwipeListView) findViewById(R.id.order_history_slv);

        swipeAdapter = new V5SwipeAdapter218(V5OrderHistoryActivity218.this, mHistoryList);
        mHistoryLv.setAdapter(swipeAdapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                V5OrderHistoryActivity218.this.finish();
            }
        });

        // In browse-history mode the title and empty hint switch to the browse-history strings;
        // otherwise the layout's texts stay.
        if(CommonValues.HISTORT_TYPE == 1)
        {
            search_one_search_tv.setText(R.string.browse_history);
            mNoDataTv.setText(R.string.browse_history_hint);
        }

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * 网络获取历史记录
     */
    public void getHistoryList() {
        try {
            // The request is signed: token is the MD5 of the query string, the timestamp in
            // seconds and CommonValues.iKey, and the same time value is sent as a parameter.
            String tm = Long.toString(System.currentTimeMillis() / 1000);
            String orderString = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + page;
            String token = MD5.getMD5(orderString + tm + CommonValues.iKey);

            GetRequest<String> stringGetRequest = OkGo.<String>get(CommonValues.BASEURL + "api/v3/exchange")
                    .tag(this)
                    .cacheKey("commdityList")       //设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE);
            stringGetRequest
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("page", page)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", tm)
                    .params("token", token);
            // Captured because page may change through refresh or load-more before this response
            // arrives.
            final int reqPage = page;
            stringGetRequest.execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        String netString = response.body();
                        JSONObject jsonObject = new JSONObject(netString);
                        // A missing code or msg throws JSONException, which ends the loading with a
                        // toast.
                        String code = jsonObject.getString("code");
                        String msg = jsonObject.getString("msg");
                        // Only code "000000" counts as success; the parsed bean goes to the
                        // handler with the requested page in arg1. Any other code shows the
                        // server's msg.
                        if (code.equals("000000")) {
                            Gson gson = new Gson();
                            OrderHistoryBean orderHistoryBean = gson.fromJson(netString, OrderHistoryBean.class);
                            mHandler.obtainMessage(3, reqPage, 0, orderHistoryBean).sendToTarget();
                        } else {
                            progress.setVisibility(View.GONE);
                            Toast.makeText(V5OrderHistoryActivity218.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progress.setVisibility(View.GONE);
                        Toast.makeText(V5OrderHistoryActivity218.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    // Rolls back a failed load-more so the same page is requested next time: if
                    // page 3 fails while page is still 3, page returns to 2 and the next load-more
                    // asks for 3 again. Page 1, and a page already superseded by a refresh, are
                    // left unchanged.
                    if (reqPage > 1 && reqPage == page) {
                        page--;
                    }
                    progress.setVisibility(View.GONE);
                    Toast.makeText(V5OrderHistoryActivity218.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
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
                    //订单列表
                    if (msg.arg1 != page) {
                        break;
                    }
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    if (page == 1) { //第一页
                        // The reference is replaced, so the next page's addAll appends to the list
                        // parsed from page 1.
                        mHistoryList = categoryListBean.getData().getData();
                    } else {//上拉加载
                        mHistoryList.addAll(categoryListBean.getData().getData());
                    }

                    swipeAdapter.updateData(mHistoryList);

                    // Only a result that is empty overall replaces the hint with the no-data text.
                    if (mHistoryList.size() == 0) {
                        mNoDataTv.setText(R.string.currently_no_data);
                    }
                    progress.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onDestroy() {
        // Cancels the requests tagged with this activity and drops queued messages, so no callback
        // updates views after destruction.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        // finishRefresh(2000) ends the refresh animation after a fixed 2 seconds, whenever the
        // request itself completes.
        refreshLayout.finishRefresh(2000);
        getHistoryList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The load-more indicator is closed immediately, before the next page is requested.
        refreshLayout.finishLoadMore();
        page++;
        getHistoryList();
    }
}
