/*
 * Withdrawal history list with pull-to-refresh and load-more: it requests one page of records from
 * the last 31 days and either replaces or extends the shown list. The page field is the shared
 * state: onResume and onRefresh reset it to 1, onLoadMore raises it before fetching, and a failed
 * request lowers it again. Each request is signed like the withdrawal screen, with the page number
 * and the time window included in the MD5 input.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.WithdrawhistoryAdapter;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//提现记录
public class WithdrawHistoryActivity416 extends Activity implements OnRefreshLoadMoreListener, View.OnClickListener {
    private ListView withdraw_history;
    private TextView amount_total;
    private String balance;
    private TextView withdraw_account,withdraw_name,withdraw_ali;//支付宝账号，真实姓名
    private EditText withdraw_amount;
    private RefreshLayout refreshLayout;



    private WithdrawhistoryAdapter adapter;
    /**
     * 1-based page number sent with each request; page 1 replaces the list, higher pages append to
     * it.
     */
    private int page = 1;
    /**
     * Accumulated records; it starts empty so the adapter has a list before the first response,
     * and it is reassigned rather than changed in place.
     */
    private JSONArray current_data =new JSONArray();
    private JSONArray data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        initView();
        initListener();

    }

    protected void onResume() {
        super.onResume();
        // Resume always restarts from page 1, so the list is rebuilt instead of appended to.
        page = 1;
        initData();
    }

    @Override
    protected void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initView() {
        withdraw_history = (ListView) findViewById(R.id.withdraw_history);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        adapter = new WithdrawhistoryAdapter(this, current_data);
        withdraw_history.setAdapter(adapter);

    }
    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }
    private void initData() {
        getHistory();
    }
    private void getHistory(){
        try {
            // Window start is 2678400 seconds (31 days) before now; e.g. etime 3000000 gives stime
            // 321600.
            String stime = Long.toString(System.currentTimeMillis()/(1000)-2678400);
            String etime = Long.toString(System.currentTimeMillis()/(1000));

            // agent_id, etime, page, stime and uid are signed in alphabetical order; etime also
            // serves as the time parameter and as the timestamp appended before the key.
            String code = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&etime="+etime+"&page="+page+"&stime="+stime+"&uid=" + CommonValues.iUID + etime + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.NEW_FENXIAO+"/dist/money/query?act=cashloglist")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("stime", stime)
                    .params("page", page)
                    .params("etime", etime)
                    .params("time", etime)
                    .params("token", code).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String response_string = response.body();
                    try {
                        JSONObject body = new JSONObject(response_string);
                        if (body.getString("code").equals("3000")){
                            JSONArray new_data = body.getJSONArray("data");
                            // Page 1 discards earlier records; later pages are joined onto the
                            // current ones, and the whole array is handed to the adapter.
                            if (page==1){
                                current_data = new_data;
                            }else {
                                current_data = AppUtils.joinJSONArray(current_data,new_data);
                            }
                            adapter.setList(current_data);
                        } else {
                            Toast.makeText(WithdrawHistoryActivity416.this,body.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String body = response.body();
                    // Rolls back the page raised by onLoadMore so the next load-more asks for the
                    // same page again; page 1 is never lowered.
                    if (page > 1) {
                        page = page - 1;
                    }
                    Toast.makeText(WithdrawHistoryActivity416.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                }

            });

        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull final RefreshLayout refreshlayout) {
        page=1;
        // Closes the refresh header after a 2000 ms delay instead of waiting for the response.
        refreshlayout.finishRefresh(2000);
        getHistory();
    }

    @Override
    public void onLoadMore(@NonNull final RefreshLayout refreshlayout) {
        // The load-more footer closes at once; new records appear when the response arrives.
        refreshlayout.finishLoadMore();
        // Advances the page before fetching; onError undoes this if the request fails.
        page=page+1;
        getHistory();
    }
}
