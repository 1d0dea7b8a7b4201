/*
 * Shows an agent's commission log in a list, fetched with a signed GET request. The search field
 * triggers a new fetch on every keystroke, and tapping a row opens the order history for that
 * row's agent. onCreate binds the views first, then wires the item, text and back-button
 * listeners, then loads using the "type" intent extra as the first search term. Each successful
 * response replaces the shared data array and installs a new adapter over it. onItemClick reads
 * from that same array by position, so the list rows and data always come from the same response.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.adapter.AgentCommissionAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.OrderHistoryActivity425;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AgentCommissionActiivity425 extends Activity implements AdapterView.OnItemClickListener, TextWatcher, OnRefreshLoadMoreListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView search_one_search_tv;
    private Resources res;
    private String type = "";
    private ListView detail_list;
    private EditText agent_commission_input;
    /**
     * JSON array from the latest successful response; the adapter and onItemClick both index into
     * it by list position.
     */
    private JSONArray data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_agent_commission_425);
        initView();
        initListener();
        initData();

    }

    private void initListener() {
        detail_list.setOnItemClickListener(this);
        agent_commission_input.addTextChangedListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void initData() {
        // A missing extra becomes an empty string, so the name parameter and the signed string
        // never contain the text "null".
        type = getIntent().getStringExtra("type");
        if (null == type) {
            type = "";
        }
        getData(type);
    }

    private void initView() {
        res = getResources();
        detail_list = (ListView) findViewById(R.id.detail_list);
        agent_commission_input = (EditText) findViewById(R.id.agent_commission_input);

    }


    /**
     * Builds a token from the query fields, then the time in seconds and the key appended with no
     * separator. For example, agent_id 5, search "ab", uid 7 and time 100 give
     * "agent_id=5&name=ab&uid=7100" followed by the key, then MD5.
     */
    public void getData(String search) {
        try {
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // request signature: md5 of the query parameters, timestamp and key
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&name=" + search + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey);
            // The sent parameters must carry the same values that were signed. The tag lets
            // onTextChanged cancel requests still pending for this activity.
            OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agent.order/commissionLog")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("name", search)
                    .params("uid", CommonValues.iUID)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String rs = response.body();
                            System.out.println(rs);
                            try {
                                JSONObject result = new JSONObject(rs);
                                // Non-JSON text or a missing "data" array throws here and is
                                // handled by the catch below, so the previous data array is kept.
                                data = result.getJSONArray("data");
                                AgentCommissionAdapter adapter = new AgentCommissionAdapter(AgentCommissionActiivity425.this, data);
                                detail_list.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Clearing the adapter stops rows from an earlier search staying
                                // visible after this response fails to parse.
                                detail_list.setAdapter(null);
                                Toast.makeText(AgentCommissionActiivity425.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String rs = response.body();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back button gets this listener in initListener, so every click here closes the
        // screen.
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Drops pending requests for older search text before starting the new one, so a late
        // response for an earlier term does not replace newer results.
        OkGo.getInstance().cancelTag(this);
        // Runs on every change, including when the field is cleared; empty text searches with an
        // empty name.
        getData(s.toString());


    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, OrderHistoryActivity425.class);
            // The agent_id is read as an int and passed on as a string extra. A missing key or a
            // null array throws, and the empty catch means the tap then does nothing.
            intent.putExtra("ext_agent_id", String.valueOf(data.getJSONObject(position).getInt("agent_id")));
            startActivity(intent);
        } catch (Exception e) {

        }
    }
}
