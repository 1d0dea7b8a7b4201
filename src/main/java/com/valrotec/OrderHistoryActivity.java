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
import com.valrotec.adapter.SwipeAdapter;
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

/**
 * 类描述： 兑换记录
 */
public class OrderHistoryActivity extends Activity {
    private SwipeListView mHistoryLv;

    //获取到的兑换记录对象
    private OrderHistoryBean categoryListBean;

    //兑换记录集合
    private List<OrderHistoryBean.Data.GoodData> mHistoryList;
    private TextView mNoDataTv;  //没有数据
    private SwipeAdapter swipeAdapter;

    private LinearLayout progress; //进度条

    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case 3://获取到兑换记录
                    categoryListBean = (OrderHistoryBean) msg.obj;
                    mHistoryList = categoryListBean.getData().getData();
                    swipeAdapter.updateData(mHistoryList);
                    if (mHistoryList.size() > 0) {
                        mNoDataTv.setVisibility(View.GONE);
                    } else {
                        mNoDataTv.setVisibility(View.VISIBLE);
                    }
                    progress.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ShangchengMessageBean stringBaseDetailBean) {
        if (stringBaseDetailBean.getMessage() == 0) {
            getHistoryList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_order_history_218);
        EventBus.getDefault().register(this);
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        mHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderHistoryActivity.this, V3SpecialCommdityDetailActivity.class);
                OrderHistoryBean.Data.GoodData goodData = (OrderHistoryBean.Data.GoodData) swipeAdapter.getItem(position);
                if (goodData != null) {
                    intent.putExtra("", goodData.getGoods().getGoods_id());
                    intent.putExtra("url", goodData.getGoods().getUrl());
                    intent.putExtra("item_type", goodData.getItem_type());
                    intent.putExtra("order_from", goodData.getOrder_from());
                    startActivity(intent);
                }

            }
        });
    }


    /**
     * 获取兑换记录
     */
    private void initData() {
        getHistoryList();
    }

    private void initView() {
        progress = (LinearLayout) findViewById(R.id.commdity_progress_bar_ll);
        mNoDataTv = (TextView) findViewById(R.id.order_no_data_tv);
        mHistoryLv = (SwipeListView) findViewById(R.id.order_history_slv);
        swipeAdapter = new SwipeAdapter(this, mHistoryList);
        mHistoryLv.setAdapter(swipeAdapter);

        //关闭界面
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getHistoryList() {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String str = "agent_id=" + Common.iAgentId + "&mobile=" + Common.iMyPhoneNumber + time + Common.iKey;
            String sign = MD5.getMD5(str);
            OkGo.<String>get(Common.BASEURL + "api/v2/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", Common.iMyPhoneNumber)
                    .params("agent_id", Common.iAgentId)
                    .params("time", time)
                    .params("token", sign)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {

                            try {
                                String json = response.body();
                                JSONObject jsonObject = new JSONObject(json);
                                String Code = jsonObject.getString("code");
                                String message = jsonObject.getString("msg");
                                if (Code.equals("000000")) {
                                    Gson gson = new Gson();
                                    OrderHistoryBean purseBean = gson.fromJson(json,
                                            OrderHistoryBean.class);
                                    mHandler.obtainMessage(3, purseBean)
                                            .sendToTarget();
                                } else {
                                    progress.setVisibility(View.GONE);
                                    Toast.makeText(OrderHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
