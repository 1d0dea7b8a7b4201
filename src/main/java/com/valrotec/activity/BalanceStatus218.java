/*
 * Shows a recharge or coupon balance screen chosen by the "type" extra. Views are first filled
 * from the "balance" and "date" extras, then overwritten by values from a signed POST query.
 * Specific agent ids change the titles, reveal detail and rule links, or hide the amount row. For
 * one of those ids, a separate signed GET stores a rules URL in content, which the rule link opens
 * in a browser activity. initView must run before initData, because getBalance picks its endpoint
 * from the type set in initView.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.mode.BalanceModel;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.RegisterActivity218;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.activity.BrowserActivity218;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONObject;

public class BalanceStatus218 extends Activity implements View.OnClickListener {
    private Button mLoginBtn;
    private Button mRegisterBtn;
    private Button chongzhi_confirm;
    /**
     * Value 1 selects the oem query endpoint and raw valid_time. Every other value uses the coupon
     * endpoint and the formatted valid time.
     */
    private int type;
    private TextView chongzhi_coupon_detail;
    private TextView chongzhi_yue;
    private String balance;
    private TextView chongzhi_valid;
    private String date;
    private Resources res;
    private TextView chongzhi_coupon_youbirule;
    /**
     * Stays empty until getRules succeeds; the rule link checks its length to choose between
     * opening the browser and showing a network-error toast.
     */
    private String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_balance_status);
        initView();
        initData();
    }

    private void initData() {
        getBalance();
        // Rules are fetched only for this agent id, the same id for which initView shows the rule
        // link.
        if (Common.iAgentId.equals("9781")) {
            getRules();
        }
    }

    private void getRules() {
        try {

            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed string is agent_id, then time and key with no separator. For example,
            // agent_id 5 and time 100 give "agent_id=5100" followed by the key.
            String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId  + time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.NEW_FENXIAO + "/dist/customer/rule")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String rs = response.body();
                            try {
                                JSONObject result = new JSONObject(rs);
                                JSONObject data = result.getJSONObject("data");
                                // Any parse failure leaves content empty, so tapping the rule link
                                // shows the network-error toast.
                                content = data.getString("content");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBalance() {
        String url = "/api/coupon/query";
        // Only type 1 switches to the oem endpoint; all other types query coupons.
        if (type == 1)
            url = "/api/oem/query";
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "balance");
        params.addBodyParameter("uid", Common.iUID);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        params.addBodyParameter("time", time);
        // Parameters appear in the order act, agent_id, uid, followed by time and key. The posted
        // fields must carry the same values for the token to match.
        String token = "act=balance&agent_id=" + Common.iAgentId
                + "&uid=" + Common.iUID + time + Common.tianhanKey;
        params.addBodyParameter("token", AppUtils.md5(token));

        HttpUtils utils = AppUtils.getHttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            // On failure only a toast appears; the views keep the values taken
                            // from the intent extras.
                            Toast.makeText(BalanceStatus218.this,
                                    R.string.network_error, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            JSONObject result = new JSONObject(response.result);
                            System.out.println(response.result);
                            int code = result.getInt("code");
                            // Only codes 1 and 4000 are treated as carrying balance data. Any
                            // other code returns early, leaving the extras' values on screen.
                            if (code != 1 && code != 4000)
                                return;
                            BalanceModel mode = new BalanceModel();

                            mode = new Gson().fromJson(response.result,
                                    BalanceModel.class);
                            balance = mode.getData().getBalance();
                            // Both the balance and date fields are updated, so the recharge button
                            // and coupon-detail link use the latest balance afterward.
                            if (type == 1)
                                date = mode.getData().getValid_time();
                            else
                                date = mode.getData().getFormat_valid_time();
                            chongzhi_yue.setText(balance);
                            chongzhi_valid.setText(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    private void initView() {
        res = getResources();
        try {
            // type may arrive as a string or as an int extra. A null or non-numeric string makes
            // Integer.valueOf throw, which falls back to the int extra with default 1. For
            // example, a string "2" gives 2, and no extra at all gives 1.
            type = Integer.valueOf(getIntent().getStringExtra("type"));
        } catch (Exception e) {
            type = getIntent().getIntExtra("type", 1);
        }
        balance = getIntent().getStringExtra("balance");
        date = getIntent().getStringExtra("date");

        findViewById(R.id.btn_back).setOnClickListener(this);
        chongzhi_confirm = (Button) findViewById(R.id.chongzhi_confirm);
        chongzhi_confirm.setOnClickListener(this);

        TextView top_title = (TextView) findViewById(R.id.top_title);
        TextView chongzhi_phone = (TextView) findViewById(R.id.chongzhi_phone);
        chongzhi_phone.setText(Common.iMyPhoneNumber);
        chongzhi_yue = (TextView) findViewById(R.id.chongzhi_yue);
        chongzhi_yue.setText(balance);
        chongzhi_valid = (TextView) findViewById(R.id.chongzhi_valid);
        chongzhi_valid.setText(date);
        TextView yue_title = (TextView) findViewById(R.id.yue_title);
        chongzhi_coupon_detail = (TextView) findViewById(R.id.chongzhi_coupon_detail);
        chongzhi_coupon_youbirule = (TextView) findViewById(R.id.chongzhi_coupon_youbirule);

        // Types other than 1 and 2 keep the titles from the layout.
        switch (type) {
            case 1:
                yue_title.setText(getString(R.string.chongzhi_yue));
                top_title.setText(getString(R.string.chongzhi_yue));
                break;
            case 2:
                yue_title.setText(getString(R.string.xianjinquan_yue));
                top_title.setText(getString(R.string.xianjinquan_yue));
                chongzhi_coupon_detail.setText(R.string.coupon_detail1);
                break;
        }
        // This block runs after the switch, so its titles replace whatever the type chose.
        if (Common.iAgentId.equals("9781")) {
            yue_title.setText(getString(R.string.myyoubi_balance));
            top_title.setText(getString(R.string.myyoubi));
            chongzhi_confirm.setText(R.string.buy_youbi);
            chongzhi_coupon_detail.setText(R.string.youbi_detail);
            chongzhi_coupon_detail.setVisibility(View.VISIBLE);
            chongzhi_coupon_detail.setOnClickListener(this);
            chongzhi_coupon_youbirule.setVisibility(View.VISIBLE);
            chongzhi_coupon_youbirule.setOnClickListener(this);
        }
        if (Common.iAgentId.equals("9848")) {
            chongzhi_coupon_detail.setVisibility(View.VISIBLE);
            chongzhi_coupon_detail.setOnClickListener(this);
        }
        // For this agent id, the amount row and its divider are hidden.
        if (Common.iAgentId.equals("9853")) {
            findViewById(R.id.balance_amount).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.start_register_btn:
                startActivity(new Intent(this, RegisterActivity218.class));
                break;
            case R.id.start_login_btn:
                startActivity(new Intent(this, BangDingActivity218.class));
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.chongzhi_confirm:
                Intent intent1 = new Intent(this, CashChongzhiActivity.class);
                // Passes the int type on, so the recharge screen gets the same 1-or-other choice.
                intent1.putExtra("type", type);
                startActivity(intent1);
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.chongzhi_coupon_detail:
                Intent intent2 = new Intent(this, MyBenifitActivity416.class);
                // Sends extra type 4 and the current balance, which getBalance may already have
                // replaced.
                intent2.putExtra("type", 4);
                intent2.putExtra("coupon_balance", balance);
                startActivity(intent2);
                break;
            case R.id.chongzhi_coupon_youbirule:
                // content is empty while the rules request is pending or after it failed.
                if (content.length() == 0) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    intent = new Intent(this, BrowserActivity218.class);
                    intent.putExtra("url",
                            content);
                    intent.putExtra("title", res.getString(R.string.youbi_rules));
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
        }
    }
}
