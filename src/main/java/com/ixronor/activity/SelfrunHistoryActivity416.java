/*
 * Shows order history from two back ends, chosen by mall_type. A value of 2 queries the self-run
 * order endpoint signed with selfrunKey and fills adapter. Any other value queries
 * BASEURL/api/v5/order signed with iKey and fills mall_adapter. Two radio groups share one
 * listener: history_rg picks the status, and mall_type_rg picks the source while keeping the
 * current status via checkedStatus. Each getHistoryList call first cancels pending requests tagged
 * with this activity, and onDestroy does the same.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.ixronor.adapter.OrderHistoryAdapter416;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfrunHistoryActivity416 extends Activity implements OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ListView history_order;
    private OrderHistoryAdapter314 adapter;
    private OrderHistoryAdapter416 mall_adapter;
    private RefreshLayout refreshLayout;
    private RadioGroup history_rg,mall_type_rg;
    private IWXAPI mWxApi;
    private PayReq req;
    /**
     * Source sent as the type param. It starts at 3; initData forces 2 and hides the source choice
     * when CommonValues.mybenifitextra contains the substring "10".
     */
    public int mall_type=3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_history_416);
        initView();
        initListener();
        initData();
    }

    private void initListener() {

        findViewById(R.id.btn_back).setOnClickListener(this);
        history_rg.setOnCheckedChangeListener(this);
        mall_type_rg.setOnCheckedChangeListener(this);
    }

    private void initData() {
        if (CommonValues.mybenifitextra.contains("10")){
            mall_type_rg.setVisibility(View.GONE);
            mall_type=2;
        }
        // The first request uses status 0 and whichever source initData settled on.
        getHistoryList(0,1,mall_type);
    }


    private void initView() {
        history_rg = (RadioGroup) findViewById(R.id.history_rg);
        history_order = (ListView) findViewById(R.id.history_order);
        mall_type_rg = (RadioGroup) findViewById(R.id.mall_type_rg);
        // Both adapters exist from the start with empty rows, so the callbacks can update them
        // without null checks and a source switch only swaps which one the list shows.
        mall_adapter = new OrderHistoryAdapter416(this, new JSONArray());
        adapter = new OrderHistoryAdapter314(this, new JSONArray());
    }


    public void getHistoryList(int type,int page,int mall_typ) {
        // Dropping in-flight requests first keeps a slow response for an earlier choice from
        // overwriting the list after a newer one.
        OkGo.getInstance().cancelTag(this);
        try {
            // Only 2 routes to the self-run endpoint; every other source value, including 1, 3 and
            // 4 from the radio buttons, uses the v5 endpoint.
            if(mall_typ!=2){
                String time = Long.toString(System.currentTimeMillis()/1000); //当前时间戳

                // The token string lists params in key order, then time and iKey with no
                // separator. status is shifted by one, so tab 0 sends 1. For example, type 2, page
                // 1 and source 3 give agent_id=7&page=1&status=3&type=3&uid=9 + 1234 + iKey.
                String token_string = "agent_id="+ CommonValues.iAgentId+
                        "&page="+page+
                        "&status="+(type+1)+
                        "&type="+mall_typ+
                        "&uid="+ CommonValues.iUID+time+
                        CommonValues.iKey;
                String myToken = MD5.getMD5(token_string);
                OkGo.<String>get(CommonValues.BASEURL+"/api/v5/order").tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("page",page)
                        .params("status",(type+1))
                        .params("type",mall_typ)
                        .params("uid", CommonValues.iUID)
                        .params("time", time)
                        .params("token", myToken)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                try {
                                    String s = response.body();

                                    Gson mGson = new Gson();
                                    JSONObject responseData = new JSONObject(s);
                                    String code = responseData.getString("code");
                                    String msg = responseData.getString("msg");
                                    // Code "000000" means success; any other code clears the list
                                    // and shows the server's msg.
                                    if (code.equals("000000")) {
                                        mall_adapter.updataData(responseData.getJSONArray("data"));
                                        // Calling setAdapter on every response switches the list
                                        // back to mall_adapter if the self-run adapter was
                                        // showing.
                                        history_order.setAdapter(mall_adapter);

                                    }else{
                                        mall_adapter.updataData(new JSONArray());
                                        history_order.setAdapter(mall_adapter);
                                        Toast.makeText(SelfrunHistoryActivity416.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    // Parse failures, including a missing code or msg, are printed
                                    // and leave the list as it was.
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                Toast.makeText(SelfrunHistoryActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        });
            }else{
                String time = Long.toString(System.currentTimeMillis()/1000);

                // The self-run branch keeps the unshifted status: tab 2, page 1 gives
                // agent_id=7&order_status=2&page=1&uid=9 + 1234 + selfrunKey.
                String token_string = "agent_id="+ CommonValues.iAgentId+"&order_status="+type+
                        "&page="+page+"&uid="+ CommonValues.iUID+time+
                        CommonValues.selfrunKey;
                String myToken = MD5.getMD5(token_string);
                OkGo.<String>get("https://api.example/shopself/order").tag(this)
                        .cacheKey("commdityList")
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("agent_id", CommonValues.iAgentId)
                        .params("order_status",type)
                        .params("page",page)
                        .params("uid", CommonValues.iUID)
                        .params("time", time)
                        .params("token", myToken)
                        .execute(new StringCallback() {

                            @Override
                            public void onSuccess(Response<String> response) {

                                String s = response.body();
                                try {
                                    JSONObject jb = new JSONObject(s);
                                    String code = jb.getString("code");
                                    // A missing or non-array data field becomes an empty array, so
                                    // the list is always replaced, even when code reports failure.
                                    adapter.updataData(jb.optJSONArray("data") != null ? jb.optJSONArray("data") : new JSONArray());
                                    history_order.setAdapter(adapter);
                                    // Non-success codes still leave the list replaced and then
                                    // show the server's msg.
                                    if (!code.equals("000000")) {
                                        Toast.makeText(SelfrunHistoryActivity416.this, jb.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (JSONException e){
                                    // A body that isn't JSON, or has no code, is printed and
                                    // leaves the list unchanged.
                                    e.printStackTrace();
                                }


                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String s = response.body();
                                Toast.makeText(SelfrunHistoryActivity416.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                            }
                        });

            }

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }


    @Override
    protected void onDestroy() {
        // Cancels every request still tagged with this activity before teardown.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {

    }



    @Override
    public void onClick(View v) {
        // Only btn_back registers this listener, so any click closes the screen.
        finish();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Whichever group fired, its checked id is matched against both sets. rb_pay1 to rb_pay5
        // give status 0 to 4 with the current source. way1 to way4 set the source to 3, 1, 4 and 2
        // and reuse the status checked in history_rg. A cleared group (-1) matches nothing and
        // sends no request.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id==R.id.rb_pay1){
            getHistoryList(0,1,mall_type);
        }else if (id==R.id.rb_pay2){
            getHistoryList(1,1,mall_type);
        }else if (id==R.id.rb_pay3){
            getHistoryList(2,1,mall_type);
        }else if (id==R.id.rb_pay4){
            getHistoryList(3,1,mall_type);
        }else if (id==R.id.rb_pay5){
            getHistoryList(4,1,mall_type);
        }else if (id==R.id.way1){
            mall_type = 3;
            getHistoryList(checkedStatus(),1,mall_type);
        }else if (id==R.id.way2){
            mall_type = 1;
            getHistoryList(checkedStatus(),1,mall_type);
        }else if (id==R.id.way3){
            mall_type = 4;
            getHistoryList(checkedStatus(),1,mall_type);
        }else if (id==R.id.way4){
            mall_type = 2;
            getHistoryList(checkedStatus(),1,mall_type);
        }
    }

    /**
     * Reverse of the status mapping for history_rg: rb_pay2 to rb_pay5 give 1 to 4, and rb_pay1 or
     * no selection gives 0.
     */
    private int checkedStatus() {
        int id = history_rg.getCheckedRadioButtonId();
        if (id==R.id.rb_pay2) return 1;
        if (id==R.id.rb_pay3) return 2;
        if (id==R.id.rb_pay4) return 3;
        if (id==R.id.rb_pay5) return 4;
        return 0;
    }

}
