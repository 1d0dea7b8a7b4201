/*
 * Shows the user's exchange order list. onCreate starts a signed request, builds the views and
 * list adapter, then wires item clicks. The network callback parses a successful reply with Gson
 * and hands the result to mHandler as message 3. That message pushes the goods list into the
 * SwipeAdapter and toggles the empty-data text and the loading bar. Item clicks read the tapped
 * entry back from the adapter and open SpecialCommdityDetailActivity with its id, url, item type
 * and order source. onDestroy cancels requests tagged with this activity and drops pending
 * messages, so no reply touches the views after teardown.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixronor.adapter.SwipeAdapter;
import com.valrotec.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.SwipeListView;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 * 兑换列表 订单列表
 */
public class OrderHistoryActivity extends Activity {
    private SwipeListView mHistoryLv;//自己写的下拉布局
    private TextView mNoDataTv;//没数据界面
    private LinearLayout progress;//进度条
    private SwipeAdapter swipeAdapter;
    private OrderHistoryBean categoryListBean;
    /**
     * Holds the latest goods entries from the reply; it is null until the first successful
     * response arrives, so the adapter is first built without data.
     */
    private List<OrderHistoryBean.Data.GoodData> mHistoryList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_history_v2);
        // The request starts before initView, which works because its reply comes back later
        // through callbacks; the views and adapter are in place by the time it is handled.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 可兑换商品详情界面
                Intent intent = new Intent(OrderHistoryActivity.this, SpecialCommdityDetailActivity.class);
                // Reads the item from the adapter rather than mHistoryList, so the position
                // matches what the list currently shows; a null item opens nothing.
                OrderHistoryBean.Data.GoodData goodData = (OrderHistoryBean.Data.GoodData)swipeAdapter.getItem(position);
                if(null != goodData){
                    intent.putExtra("id", goodData.getGoods().getGoods_id());
                    intent.putExtra("url", goodData.getGoods().getUrl());
                    intent.putExtra("item_type", goodData.getItem_type());
                    intent.putExtra("order_from", goodData.getOrder_from());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData(){
        getHistoryList();
    }

    private void initView() {
        // Loading
        progress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        //列表为空
        mNoDataTv = (TextView) findViewById(R.id.order_no_data_tv);
        //列表
        mHistoryLv = (SwipeListView) findViewById(R.id.order_history_slv);
        swipeAdapter = new SwipeAdapter(this, mHistoryList);
        mHistoryLv.setAdapter(swipeAdapter);

        //返回
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /***
     * 此接口为兑换列表
     */
    public void getHistoryList(){
        try {
            // Timestamp in whole seconds, for example 1234567 ms becomes "1234"; it is sent as the
            // time param and also signed.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text joins agent_id and mobile as a query string, then appends the
            // timestamp and the key with no separator, so its values and order must stay in step
            // with the params sent below.
            String string = "agent_id="+ CommonValues.iAgentId +"&mobile=" + CommonValues.iMyPhoneNumber+ time + CommonValues.iKey;
            String token = MD5.getMD5(string);
            // Tagged with this activity so onDestroy can cancel it; NO_CACHE makes each call go to
            // the server.
            OkGo.<String>get(CommonValues.BASEURL + "api/v3/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String strgetCategoryList = response.body();
                                JSONObject js = new JSONObject(strgetCategoryList);
                                String code = js.getString("code");
                                String msg = js.getString("msg");
                                // Only code "000000" counts as success; any other code shows the
                                // server's msg and hides the loading bar.
                                if (code.equals("000000")) {
                                    Gson gson = new Gson();
                                    OrderHistoryBean categoryListBean = gson.fromJson(strgetCategoryList, OrderHistoryBean.class);
                                    // Hands the parsed bean to mHandler with what 3, so the list
                                    // update runs in handleMessage.
                                    mHandler.obtainMessage(3,categoryListBean).sendToTarget();
                                }else{
                                    progress.setVisibility(View.GONE);
                                    Toast.makeText(OrderHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException jsException){
                                jsException.printStackTrace();
                                progress.setVisibility(View.GONE);
                                Toast.makeText(OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            progress.setVisibility(View.GONE);
                            Toast.makeText(OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }



    /***
     * 消息处理
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 3://订单列表
                    // Message 3 carries the OrderHistoryBean; the inner getData().getData() is the
                    // goods list.
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    mHistoryList = categoryListBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);
                    // An empty list shows the no-data text and anything else hides it; the loading
                    // bar is hidden either way.
                    if(mHistoryList.size() > 0){
                        mNoDataTv.setVisibility(View.GONE);
                    }else{
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }

                    progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed, so Handler also calls its own
            // handleMessage.
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        // A null token removes every queued callback and message, so a pending message 3 cannot
        // update views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
