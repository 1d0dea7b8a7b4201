/*
 * Shows an income total taken from the launching intent as a styled headline, and fills a list
 * with the user's income records from the server. onCreate binds the views and formats the
 * headline, wires the back button, then sends one signed GET request. A success code hands the
 * returned array to IncomehistoryAdapter425, while any other code or a network error shows a
 * toast. Clicks on three type buttons start a new instance of this activity with a type extra, but
 * only while the type field is 0, which it stays because nothing in this class assigns it.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.adapter.IncomehistoryAdapter425;
import com.valrotec.ui.MyListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBenifitActivity425 extends Activity implements View.OnClickListener {

    private Resources res;
    private TextView benifit_title;
    private MyListView mine_common;

    private Dialog confirm_Dialog;
    private static final int SDK_PAY_FLAG = 1;
    private String mobile, prize_total, mybenifitextra;
    private JSONArray chargePackage;
    private SpannableString spstring;
    private int charge_type;

    private TextView chongzhi_describe;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_benifit_425);
        initView();
        initListener();
        initData();
    }

    private void initData() {
        getincome();
    }

    private void initView() {
        res = getResources();

        benifit_title = (TextView) findViewById(R.id.benifit_title);

        prize_total = getIntent().getStringExtra("prize_total");
        spstring = new SpannableString(String.format(
                getString(R.string.prize_total), prize_total));
        // Everything from index 1 up to the last four characters is drawn at twice the size, and
        // the last four at 0.9, while the first character keeps normal size. For a 12-character
        // text, indices 1 to 7 double and 8 to 11 shrink. The formatted text needs at least five
        // characters, because a shorter one makes the first span end before it starts and setSpan
        // throws.
        spstring.setSpan(new RelativeSizeSpan(2.0f), 1, spstring.length() - 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spstring.setSpan(new RelativeSizeSpan(0.9f), spstring.length() - 4, spstring.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        benifit_title.setText(spstring);
        mine_common = (MyListView) findViewById(R.id.mine_common);

    }

    private void getincome() {
        try {
            long thisday = System.currentTimeMillis() / 1000 - 3600 * 24 * 31;

            String orderby = Long.toString(thisday);
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The token is the MD5 of the agent_id, page and uid pairs in this order, followed
            // with no separator by the seconds timestamp and the key. Any parameter added or
            // changed below has to be mirrored here with the same values and the same time.
            String signtoken = "agent_id=" + CommonValues.iAgentId
                    + "&page=" + "1"
                    + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
            String token = MD5.getMD5(signtoken); //sign签名

            GetRequest<String> request = OkGo.<String>get(CommonValues.ADVERTISEURL + "/api/agent.order/incomeList").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE);
            request.params("agent_id", CommonValues.iAgentId);
            request.params("uid", CommonValues.iUID);

            request.params("page", "1");
            request.params("time", time);
            request.params("token", token);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject resultobj = new JSONObject(result);
                        String code = resultobj.getString("code");
                        // The code is compared as a string, so "3000" marks success and the data
                        // array becomes a new adapter, replacing whatever list was shown; any
                        // other code shows the server's msg text.
                        if (code.equals("3000")) {
                            JSONArray historyData = resultobj.getJSONArray("data");
                            mine_common.setAdapter(new IncomehistoryAdapter425(MyBenifitActivity425.this, historyData));
                        } else {
                            String backdata = resultobj.getString("msg");
                            Toast.makeText(MyBenifitActivity425.this, backdata, Toast.LENGTH_SHORT).show();
                        }


                    } catch (JSONException e) {
                        // Malformed JSON or a missing code, data or msg field is only logged,
                        // leaving the list as it was.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String result = response.body();
                    // A network or HTTP failure shows a fixed toast and leaves the list unchanged.
                    Toast.makeText(MyBenifitActivity425.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

        }

    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.benifit_type1:
                // Only type 0 opens a deeper screen; any other value makes these buttons do
                // nothing.
                switch (type) {
                    case 0:
                        Intent intent = new Intent(this, MyBenifitActivity425.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.benifit_type2:
                switch (type) {
                    case 0:
                        Intent intent = new Intent(this, MyBenifitActivity425.class);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.benifit_type3:
                switch (type) {
                    case 0:
                        Intent intent = new Intent(this, MyBenifitActivity425.class);
                        intent.putExtra("type", 3);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
