/*
 * Shows the user's order history, or browse history when CommonValues.HISTORT_TYPE is 1, in a
 * swipe list loaded page by page. Pull-to-refresh reloads page 1, and load-more fetches the next
 * page. getHistoryList signs each request with an MD5 token. On a success code it parses the body
 * and posts message 3 with the page it asked for. The handler applies a reply only if that page
 * still equals current_page, and it either replaces or extends the list before handing it to the
 * adapter. Tapping an item opens the detail screen with fields taken from the item.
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
import com.ixronor.adapter.V3SwipeAdapter;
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
 * 订单历史
 */
public class V3OrderHistoryActivity extends Activity implements OnRefreshLoadMoreListener {

    private SwipeListView mHistoryLv;
    private LinearLayout progress;
    private TextView mNoDataTv;
    private List<OrderHistoryBean.Data.GoodData> mHistoryList = new ArrayList<>();
    private V3SwipeAdapter swipeAdapter;
    /**
     * onRefresh sets it to 1, onLoadMore raises it, and a failed later page lowers it. The handler
     * compares replies against it.
     */
    private int current_page = 1;
    private RefreshLayout refreshLayout;
    private TextView search_one_search_tv;
    private OrderHistoryBean categoryListBean;
    /**
     * Message 3 carries the requested page in arg1 and the parsed OrderHistoryBean in obj.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (msg.arg1 != current_page) {
                        break;
                    }
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    // On page 1 the list reference is replaced by the response's own list, and
                    // later pages are appended to that list. A response for a page other than
                    // current_page (a refresh came meanwhile) is dropped above.
                    if (current_page==1){
                        //第一页时替换列表，否则追加
                        mHistoryList = categoryListBean.getData().getData();
                    }else {
                        List<OrderHistoryBean.Data.GoodData> data = categoryListBean.getData().getData();
                        mHistoryList.addAll(data);
                    }

                    // The current reference is passed each time because page 1 swaps mHistoryList
                    // for the response's own list.
                    swipeAdapter.updateData(mHistoryList);
                    // The empty text is only ever set here and is never hidden when data arrives.
                    if (mHistoryList.size()<=0){
                        mNoDataTv.setText(R.string.currently_no_data);

                    }
                    progress.setVisibility(View.GONE);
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
        setContentView(R.layout.v3activity_order_history);

        // The views and adapter must exist before initData starts the request whose reply uses
        // them.
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V3OrderHistoryActivity.this, V3SpecialCommdityDetailActivity.class);
                OrderHistoryBean.Data.GoodData item = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
                if (item != null){
                    intent.putExtra("id",item.getGoods().getGoods_id());
                    intent.putExtra("url",item.getGoods().getUrl());
                    intent.putExtra("item_type",item.getItem_type());
                    // order_from is taken from the item itself, not derived from a type string.
                    intent.putExtra("order_from",item.getOrder_from());
                    startActivity(intent);
                }

            }
        });
    }

    private void initData() {
        getHistoryList();


    }

    private void initView() {
        progress = findViewById(R.id.commdity_progress_bar_ll);
        mNoDataTv = findViewById(R.id.order_no_data_tv);
        search_one_search_tv = findViewById(R.id.search_one_search_tv);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        mHistoryLv = findViewById(R.id.order_history_slv);

        swipeAdapter = new V3SwipeAdapter(this, mHistoryList);
        mHistoryLv.setAdapter(swipeAdapter);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //文字修改
        if (CommonValues.HISTORT_TYPE == 1){
            //1为浏览记录
            search_one_search_tv.setText(R.string.browse_history);
            mNoDataTv.setText(R.string.browse_history_hint);
        }
    }


    /**
     * 获取历史记录
     */
    public void getHistoryList() {
        try {
            // 获取秒级时间戳
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The page is captured so the reply can be tagged with it and onError can tell whether
            // a newer request has changed current_page.
            final int page = current_page;
            // The signed string is "agent_id=<id>&mobile=<phone>&page=<n>" followed by the seconds
            // and iKey, and its MD5 is sent as token. Example: page 3 gives "...&page=3" before
            // the timestamp.
            String key = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&page=" + current_page + time + CommonValues.iKey;
            String token = MD5.getMD5(key);
            OkGo.<String>get(CommonValues.BASEURL + "api/v3/exchange")// 请求方式和请求url
                    .tag(this)// 请求的 tag, 主要用于取消对应的请求
                    .cacheKey("commdityList")// 设置当前请求的缓存key,建议每个不同功能的请求设置一个
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("page", current_page)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            //这里的response为服务器返回的String数据
                            try {
                                String searchResult = response.body();
                                JSONObject jsonObject = new JSONObject(searchResult);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");

                                // Only the success path reaches the handler. A failure code or a
                                // JSONException just hides progress and leaves current_page
                                // unchanged.
                                if (code.equals("000000")) {
                                    OrderHistoryBean historyBean =  new Gson().fromJson(searchResult, OrderHistoryBean.class);
                                    // obtainMessage sets what=3, arg1=page and arg2=0, and the
                                    // parsed bean goes in obj.
                                    mHandler.obtainMessage(3, page, 0, historyBean).sendToTarget();
                                }else {
                                    progress.setVisibility(View.GONE);
                                    Toast.makeText(V3OrderHistoryActivity.this,msg, Toast.LENGTH_SHORT).show();

                                }

                            } catch (JSONException e) {
                                progress.setVisibility(View.GONE);
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // Rolls back only later pages that are still the latest request.
                            // Example: load-more moves 2 to 3, page 3 fails, and current_page
                            // returns to 2. If a refresh had set it to 1 in the meantime, 3 != 1
                            // and nothing changes.
                            if (page > 1 && current_page == page) {
                                current_page--;
                            }
                            progress.setVisibility(View.GONE);
                            Toast.makeText(V3OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // Drops any queued message 3, so no reply updates the views after destruction.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //从第一页重新加载
        current_page = 1;
        getHistoryList();
        //延迟2秒结束刷新
        refreshLayout.finishRefresh(2000);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        //这个方法用于底部刷新，上拉加载
        refreshLayout.finishLoadMore();
        current_page++;
        getHistoryList();
    }
}
