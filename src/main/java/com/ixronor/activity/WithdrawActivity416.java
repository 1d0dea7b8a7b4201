/*
 * Withdrawal screen: it shows the withdrawable balance and minimum passed in by the caller,
 * reloads the fee and the bound Alipay account from the server on every resume, and posts a
 * withdrawal request for the typed amount. All three requests are signed the same way: an MD5 of a
 * name=value string followed by the current Unix second and a key from CommonValues, with that
 * second also sent as the time parameter. Every request is tagged with the activity so onDestroy
 * can cancel it, and the submit button stays disabled while a submission is in flight.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

//提现页面
public class WithdrawActivity416 extends Activity implements View.OnClickListener {
    private TextView amount_total,minimun_withdraw;//可提金额
    /**
     * Balance text taken from the launching intent; it is shown in the max label and copied into
     * the amount field by withdraw all.
     */
    private String balance;
    private TextView withdraw_account,withdraw_name,withdraw_ali;//支付宝账号，真实姓名
    private EditText withdraw_amount;
    private ImageView withdraw_icon;
    private Resources res;
    /**
     * Minimum amount text from the intent, used only to fill the minimum label.
     */
    private String least_money;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initView();
        initListener();


    }

    /**
     * Reloads on every resume, so coming back from the binding screen opened by withdraw_ali shows
     * the updated account.
     */
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity before teardown, so no callback writes
        // to views of a destroyed screen.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    private void initData() {
        getCost();//获取提现手续费
        getAli();//获取支付宝
    }

    private void initListener() {
        findViewById(R.id.view_history).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.withdraw_all).setOnClickListener(this);
        findViewById(R.id.withdraw_ali).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void initView() {
        res = getResources();
        withdraw_account = (TextView) findViewById(R.id.withdraw_account);
        withdraw_name = (TextView) findViewById(R.id.withdraw_name);
        withdraw_ali = (TextView) findViewById(R.id.withdraw_ali);
        amount_total = (TextView) findViewById(R.id.amount_total);
        withdraw_amount = (EditText) findViewById(R.id.withdraw_amount);
        withdraw_icon = (ImageView) findViewById(R.id.withdraw_icon);
        // Looks up the launcher drawable by name at run time within this app's package.
        withdraw_icon.setBackgroundResource(getResources().getIdentifier("ic_launcher", "drawable", getPackageName())); //获取图片资源
        // Both extras are read as strings; if one is absent it is null and string concatenation
        // shows the text "null" in its label.
        balance = getIntent().getStringExtra("balance");
        least_money = getIntent().getStringExtra("least_money");
        amount_total.setText(getString(R.string.max_withdraw)+balance);
        minimun_withdraw = (TextView) findViewById(R.id.minimun_withdraw);
        minimun_withdraw.setText(res.getString(R.string.min_withdraw)+least_money);
    }
    private void submitWithdraw(){
        try {
            // Unix time in whole seconds, e.g. 12345678 ms becomes "12345"; the same string is
            // signed into the token and sent as time.
            String current_time = Long.toString(System.currentTimeMillis()/(1000));

            // The signed string lists agent_id, cash, type and uid in alphabetical order, then
            // appends the second and selfrunKey with no separator; cash is read from the field
            // here and again for the params, and type is 2 in both places.
            String code = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&cash=" + withdraw_amount.getText().toString() + "&type=2&uid=" + CommonValues.iUID + current_time + CommonValues.selfrunKey);
            // Blocks repeat taps until onFinish turns the button back on.
            findViewById(R.id.btn_submit).setEnabled(false);
            OkGo.<String>post(CommonValues.NEW_FENXIAO+"/dist/money/query?act=cashlog")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("type", "2")
                    .params("cash", withdraw_amount.getText().toString())
                    .params("time", current_time)
                    .params("token", code).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    try {
                        JSONObject result = new JSONObject(body);
                        Toast.makeText(WithdrawActivity416.this,result.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The server msg is toasted whatever the code; only code "3000" closes the
                        // screen, otherwise the user stays on it.
                        if (result.getString("code").equals("3000")){
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String body = response.body();
                    // On failure the response body is not parsed; a fixed toast asks the user to
                    // try again.
                    Toast.makeText(WithdrawActivity416.this, "提现申请失败，请重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs after either outcome, so the button returns whether the request
                    // succeeded or failed.
                    findViewById(R.id.btn_submit).setEnabled(true);
                }

            });

        }catch (Exception e){

        }
    }

    private void getCost() {
        try {
            String current_time = Long.toString(System.currentTimeMillis() / (1000));
            // Same signing scheme as the submit call but without cash or type, and with tianhanKey
            // in place of selfrunKey.
            String code = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + current_time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.NEW_FENXIAO + "/index.php/dist/user/query?act=my")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", current_time)
                    .params("token", code).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    try {
                        JSONObject result = new JSONObject(body);
                        JSONObject data = result.getJSONObject("data");
                        String cash_cost = data.getString("cash_cost");
                        // Compares text, so only exactly "0" skips this block; any other value,
                        // such as "0.5", makes the fee line visible, and nothing here hides it
                        // again.
                        if (!cash_cost.equals("0")){
                            TextView cash_cost_tv = (TextView) findViewById(R.id.cash_cost);
                            cash_cost_tv.setVisibility(View.VISIBLE);
                            // Puts the fee into the string resource by replacing its XXXX
                            // placeholder, e.g. cash_cost "2" turns XXXX into 2.
                            cash_cost_tv.setText(res.getString(R.string.cash_cost).replace("XXXX",cash_cost));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String body = response.body();
                }

            });

        } catch (Exception e) {

        }
    }

    private void getAli(){
        try {
            String current_time = Long.toString(System.currentTimeMillis()/(1000));
            String code = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + current_time + CommonValues.tianhanKey);
            OkGo.<String>get(CommonValues.NEWBASEURL+"/api/user/alipayUser")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("uid", CommonValues.iUID)
                    .params("time", current_time)
                    .params("token", code).execute(new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    String body = response.body();
                    try {
                        JSONObject result = new JSONObject(body);
                        // Account fields are filled only when code is "3000"; any other code just
                        // toasts the server msg.
                        if (result.getString("code").equals("3000")){
                            JSONObject data = result.getJSONObject("data");
                            if (data!=null){
                                // getString returns the text "null" for a JSON null, which is
                                // shown here as an empty field.
                                withdraw_account.setText(data.getString("alipay").equals("null")?"":data.getString("alipay"));
                                withdraw_name.setText(data.getString("real_name").equals("null")?"":data.getString("real_name"));
                                // Once account data arrives, the bind link reads as modify.
                                withdraw_ali.setText(R.string.modify);
                            }
                        } else {
                            Toast.makeText(WithdrawActivity416.this,result.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    String body = response.body();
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
            case R.id.withdraw_ali:
                Intent intent = new Intent(this,AliBangdingActivity416.class);
                startActivity(intent);
                break;
            case R.id.withdraw_all:
                // Copies the passed-in balance text into the amount field unchanged.
                withdraw_amount.setText(balance);
                break;
            case R.id.btn_submit:
                submitWithdraw();
                break;
            case R.id.view_history:
                Intent intent2 = new Intent(this,WithdrawHistoryActivity416.class);
                startActivity(intent2);
                break;
        }
    }
}
