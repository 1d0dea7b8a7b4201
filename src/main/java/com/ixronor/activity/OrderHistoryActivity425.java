/*
 * Shows orders filtered by status and mall type, fetching page 1 again whenever either RadioGroup
 * changes. getHistoryList chooses between two signed GET requests by type. Type 2 queries the
 * self-run shop order endpoint, and every other type queries the agent order list under
 * CommonValues.ADVERTISEURL. Each branch fills its own JSON-array adapter and sets it on the
 * single ListView, so switching type swaps which adapter is shown. mall_type and ext_agent_id are
 * shared state read on every fetch. initData sets them before the first request, and
 * onCheckedChanged updates mall_type before fetching again.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.OrderHistoryAdapter314;
import com.ixronor.adapter.OrderHistoryAdapter425;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  订单
 */

public class OrderHistoryActivity425 extends Activity implements
        OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RefreshLayout refreshLayout;
    private RadioGroup history_rg;
    private ListView history_order;
    private OrderHistoryAdapter314 adapter;
    private OrderHistoryAdapter425 mall_adapter;
    private RadioGroup mall_type_rg;
    /**
     * Mall type sent as the type param. It starts at 3 (way1), is forced to 2 when the benefit
     * extra contains "10", and otherwise follows the way radio buttons (way1=3, way2=1, way3=4,
     * way4=2).
     */
    private int mall_type = 3;
    /**
     * Extra agent id from the launching intent; it is blank when absent or when it is the literal
     * text "null", and it is sent and signed only on the non-type-2 path.
     */
    private String ext_agent_id = "";
    private IWXAPI mWxApi;
    private PayReq req;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_history_425);
        // initView must run before initListener and initData, because both use the RadioGroups it
        // looks up.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        history_rg.setOnCheckedChangeListener(this);
        mall_type_rg.setOnCheckedChangeListener(this);
    }

    private void initData(){
        ext_agent_id = getIntent().getStringExtra("ext_agent_id");
        if(ext_agent_id == null || ext_agent_id.equals("null")){
            ext_agent_id = "";
        }
        // contains matches "10" anywhere in the string, so a value like "110" also hides the type
        // selector and locks the list to the type 2 source.
        if(CommonValues.mybenifitextra.contains("10")){
            mall_type_rg.setVisibility(View.GONE);
            mall_type = 2;
        }
        // First load uses status 0 (the first status tab) and page 1.
        getHistoryList(0, 1, mall_type);
    }

    private void initView() {
        history_rg = (RadioGroup) findViewById(R.id.history_rg);
        history_order = (ListView) findViewById(R.id.history_order);
        mall_type_rg = (RadioGroup) findViewById(R.id.mall_type_rg);
    }

    public void getHistoryList(int status, int page, int type){
        // Cancelling earlier requests first keeps a slow reply for a previous tab from replacing
        // the list for the newly chosen one.
        OkGo.getInstance().cancelTag(this);
        try {
            if(type == 2)
            {
                String time = Long.toString(System.currentTimeMillis() / 1000);
                // Signed text lists the params as key=value joined by & in alphabetical key order,
                // then appends the timestamp and selfrunKey directly. For example, status 1 and
                // page 1 give "agent_id=A&order_status=1&page=1&uid=U" followed by time and key.
                String string = "agent_id="+ CommonValues.iAgentId +"&order_status="+status+"&page="+page+"&uid="+ CommonValues.iUID+ time + CommonValues.selfrunKey;
                String token = MD5.getMD5(string);
                OkGo.<String>get("https://mall.example/shopself/order")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("order_status", status)
                        .params("page", page)
                        .params("uid", CommonValues.iUID)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String strgetCategoryList = response.body();
                                try {
                                    JSONObject js = new JSONObject(strgetCategoryList);
                                    String code = js.getString("code");
                                    // Any reply with a data array is shown. The adapter is created
                                    // on the first reply and refilled on later ones. A missing
                                    // data key throws, and the list is emptied below.
                                    if (adapter == null) {
                                        adapter = new OrderHistoryAdapter314(OrderHistoryActivity425.this, js.getJSONArray("data"));
                                    } else {
                                        adapter.updataData(js.getJSONArray("data"));
                                    }
                                    // setAdapter runs on every success because the other branch
                                    // may have put mall_adapter on the same ListView.
                                    history_order.setAdapter(adapter);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    history_order.setAdapter(null);
                                    Toast.makeText(OrderHistoryActivity425.this, "订单加载失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String str = response.body();
                                // Clearing the adapter leaves the list empty after a failed
                                // request.
                                history_order.setAdapter(null);
                                Toast.makeText(OrderHistoryActivity425.this, "订单加载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
            else
            {
                String time = Long.toString(System.currentTimeMillis() / 1000);
                // This branch sends the status shifted by one, so tab statuses 0..4 become 1..5.
                // For example, rb_pay2 passes 1, which is sent and signed as "status=2". Keys are
                // again in alphabetical order, with time and tianhanKey appended.
                String string = "agent_id="+ CommonValues.iAgentId +"&ext_agent_id="+ext_agent_id+"&page="+page+"&status="+(status+1)+"&type="+type+"&uid="+ CommonValues.iUID+time+CommonValues.tianhanKey;
                String token = MD5.getMD5(string);
                OkGo.<String>get(CommonValues.ADVERTISEURL+"/api/agent.order/orderList")
                        .tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page", page)
                        .params("status", String.valueOf(status+1))
                        .params("ext_agent_id", ext_agent_id)
                        .params("type", type)
                        .params("uid", CommonValues.iUID)
                        .params("time", time)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String strData = response.body();
                                    Gson gson = new Gson();
                                    JSONObject js = new JSONObject(strData);
                                    int code = js.getInt("code");
                                    String  msg = js.getString("msg");
                                    // Success here is numeric code 3000; other codes show msg and
                                    // leave the current adapter in place.
                                    if(String.valueOf(code).equals("3000"))
                                    {
                                        if(mall_adapter == null)
                                        {
                                            mall_adapter = new OrderHistoryAdapter425(OrderHistoryActivity425.this, js.getJSONArray("data"));
                                        }else{
                                            mall_adapter.updataData(js.getJSONArray("data"));
                                        }
                                        history_order.setAdapter(mall_adapter);
                                    }
                                    else
                                    {
                                        Toast.makeText(OrderHistoryActivity425.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                history_order.setAdapter(null);
                                Toast.makeText(OrderHistoryActivity425.this, "订单加载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" +e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops in-flight requests so their callbacks don't touch views after the activity ends.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both RadioGroups share this listener, and the id is read from the group that changed.
        // Status buttons rb_pay1..rb_pay5 map to statuses 0..4 with the current mall_type. Way
        // buttons set mall_type and reload with status 0. Every call requests page 1.
        int id = group.getCheckedRadioButtonId();
        if (id==R.id.rb_pay1){
            getHistoryList(0, 1, mall_type);
        } else if (id==R.id.rb_pay2){
            getHistoryList(1, 1, mall_type);
        } else if (id==R.id.rb_pay3){
            getHistoryList(2, 1, mall_type);
        } else if (id==R.id.rb_pay4){
            getHistoryList(3, 1, mall_type);
        } else if (id==R.id.rb_pay5){
            getHistoryList(4, 1, mall_type);
        } else if (id==R.id.way1){
            mall_type = 3;
            getHistoryList(0, 1, mall_type);
        } else if (id==R.id.way2){
            mall_type = 1;
            getHistoryList(0, 1, mall_type);
        } else if (id==R.id.way3){
            mall_type = 4;
            getHistoryList(0, 1, mall_type);
        } else if (id==R.id.way4){
            mall_type = 2;
            getHistoryList(0, 1, mall_type);
        }
    }
}
