/*
 * Shows the user's exchange or order history in a swipe list and opens a detail screen for a
 * tapped entry. onCreate registers for EventBus events, starts the signed GET request, and only
 * then binds the views and adapter. The response is parsed with Gson and posted to mHandler as
 * message 3, which refreshes the adapter and shows or hides the no-data text. A
 * ShangchengMessageBean carrying message 0 repeats the request. onDestroy unregisters, cancels
 * requests tagged with this activity and drops queued messages.
 */
package com.valrotec;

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

import com.google.gson.Gson;
import com.valrotec.adapter.V3SwipeAdapter;
import com.valrotec.bean.OrderHistoryBean;
import com.valrotec.bean.ShangchengMessageBean;
import com.valrotec.ui.SwipeListView;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.V3SpecialCommdityDetailActivity;

import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class V3OrderHistoryActivity extends Activity {
    private SwipeListView mHistoryLv;
    /**
     * Replaced as a whole by each response's data list; it has not been filled yet when the
     * adapter is created in initView.
     */
    private List<OrderHistoryBean.Data.GoodData> mHistoryList;
    private V3SwipeAdapter swipeAdapter;
    private TextView mNoDataTv; // 显示没有数据的布局
    /**
     * Last parsed response, stored by the handler's message 3.
     */
    private OrderHistoryBean categoryListBean;
    private LinearLayout progress;

    /**
     * Runs on the main thread; only message value 0 reloads the list, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ShangchengMessageBean eventMessage) {
        switch (eventMessage.getMessage()) {
            case 0:
                getHistoryList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.v3activity_order_history_main);

        // Paired with the unregister in onDestroy, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().register(this);

        // The request starts before initView finds the views; its results come back asynchronously
        // through callbacks and mHandler, after onCreate has bound the views and adapter.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(V3OrderHistoryActivity.this, V3SpecialCommdityDetailActivity.class);
                // Reads the entry through the adapter rather than mHistoryList; a null entry makes
                // the tap do nothing.
                OrderHistoryBean.Data.GoodData goodData = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
                if (goodData != null) {
                    // The detail screen gets the goods id, url, item type and order source under
                    // these extra keys.
                    intent.putExtra("id", goodData.getGoods().getGoods_id());
                    intent.putExtra("url", goodData.getGoods().getUrl());
                    intent.putExtra("item_type", goodData.getItem_type());
                    intent.putExtra("order_from", goodData.getOrder_from());
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        getHistoryList();
    }

    private void initView() {
        progress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        mNoDataTv = (TextView) findViewById(R.id.order_no_data_tv);
        mHistoryLv = (SwipeListView) findViewById(R.id.order_history_slv);
        // No rows exist yet at this point; the handler supplies them later through updateData.
        swipeAdapter = new V3SwipeAdapter(this, mHistoryList);
        mHistoryLv.setAdapter(swipeAdapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getHistoryList() {
        try {
            // Seconds since the epoch, for example 1234567890123 ms becomes "1234567890"; it is
            // sent as the time parameter and also folded into the token.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // Signed text is "agent_id=<id>&mobile=<phone>" followed directly by the time and the
            // key, with no separator; only its MD5 is sent, and the key itself is never a
            // parameter.
            String tempStr = "agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + time + Common.iKey;
            String token = MD5.getMD5(tempStr);

            // Caching is off, so each call goes to the network; the tag lets onDestroy cancel it.
            OkGo.<String>get(Common.BASEURL + "api/v3/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", Common.iMyPhoneNumber)
                    .params("agent_id", Common.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            try {
                                String result = response.body();
                                JSONObject object = new JSONObject(result);
                                // getString throws JSONException when code or msg is absent, which
                                // reaches the catch below.
                                String code = object.getString("code");
                                String message = object.getString("msg");
                                // Only this code leads to parsing; any other code hides the
                                // progress bar and shows the server's msg text.
                                if (code.equals("000000")) {
                                    OrderHistoryBean data = new Gson().fromJson(result, OrderHistoryBean.class);
                                    // Parsed data is handed to mHandler with what = 3 instead of
                                    // updating views here.
                                    Message msg = mHandler.obtainMessage(3, data);
                                    msg.sendToTarget();
                                } else {
                                    progress.setVisibility(View.GONE);
                                    Toast.makeText(V3OrderHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progress.setVisibility(View.GONE);
                                Toast.makeText(V3OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            progress.setVisibility(View.GONE);
                            Toast.makeText(V3OrderHistoryActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles only what = 3; returning false lets Handler.handleMessage run as well, and it does
     * nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 3:
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    // Inner data list of the parsed body; it replaces the previous list in the
                    // field and in the adapter.
                    mHistoryList = categoryListBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);

                    // An empty list shows the no-data text; one or more entries hide it.
                    if (mHistoryList.size() > 0) {
                        mNoDataTv.setVisibility(View.GONE);
                    } else {
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }

                    progress.setVisibility(View.GONE);
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the tagged request and removing queued messages stops either of them from
        // updating views after destruction.
        OkGo.getInstance().cancelTag(this);
        mHandler.removeCallbacksAndMessages(null);
    }
}
