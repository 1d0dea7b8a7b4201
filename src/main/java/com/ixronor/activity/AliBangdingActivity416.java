/*
 * Lets the user bind a payment account. One button sends an SMS code to the stored phone number,
 * and submit posts the account, the real name and that code for the current user. initView shows
 * CommonValues.iMyPhoneNumber in a TextView rather than an edit field, and onClick dispatches on
 * the clicked view's id. Each request signs its parameters with an MD5 token built from the same
 * values, the time and CommonValues.tianhanKey. A server code of 3000 on submit closes the screen;
 * other replies leave it open with the server's msg shown.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class AliBangdingActivity416 extends Activity implements View.OnClickListener {

    /**
     * Text sent as the alipay parameter.
     */
    private EditText ali_bingding1;
    /**
     * Text sent as real_name.
     */
    private EditText ali_bingding2;
    /**
     * Shows the phone number that the SMS code request sends as mobile.
     */
    private TextView ali_bingding3;
    /**
     * The SMS code the user types, sent as code on submit.
     */
    private EditText ali_bingding4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_bangding);
        initView();
        initListener();
        initData();
    }

    /**
     * init all layouts
     */
    private void initView() {
        ali_bingding1 = (EditText) findViewById(R.id.ali_bingding1);
        ali_bingding2 = (EditText) findViewById(R.id.ali_bingding2);
        ali_bingding3 = (TextView) findViewById(R.id.ali_bingding3);
        ali_bingding4 = (EditText) findViewById(R.id.ali_bingding4);
        // The number comes from shared state, so the SMS request uses this value and not typed
        // input.
        ali_bingding3.setText(CommonValues.iMyPhoneNumber);
    }

    /**
     * init all listeners
     */
    private void initListener() {
        findViewById(R.id.ali_bingding5).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.ali_bingding5) {
            try {
                // Seconds since the epoch, both sent as time and appended to the hashed string.
                String time2 = Long.toString(System.currentTimeMillis() / 1000);
                // The hashed mobile and the mobile param both read ali_bingding3 at click time, so
                // they match.
                String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&mobile=" + ali_bingding3.getText().toString() + time2 + CommonValues.tianhanKey);
                // The SMS request goes to ADVERTISEURL, while the binding request below goes to
                // NEWBASEURL.
                OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/user/sms_code").tag(this) //
                        .cacheKey("commdityList")            //
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("mobile", ali_bingding3.getText().toString())
                        .params("agent_id", CommonValues.iAgentId)
                        .params("time", time2)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String mjson = response.body();
                                try {
                                    JSONObject object = new JSONObject(mjson);
                                    String str_data = object.optString("data");
                                    System.out.println(str_data);
                                    // getInt runs before the toast, so a reply without code throws
                                    // JSONException and shows nothing; both outcomes of the check
                                    // show msg alike.
                                    int code = object.getInt("code");
                                    if (code == 1) {
                                        Toast.makeText(AliBangdingActivity416.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(AliBangdingActivity416.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String mjson = response.body();
                            }
                        });
            } catch (Exception e) {
            }
        } else if (id == R.id.btn_submit) {
            try {
                String time2 = Long.toString(System.currentTimeMillis() / 1000);
                // Keys appear in alphabetical order as key=value pairs joined by &, then time2 and
                // the key with no separator; the params below carry the same texts, read during
                // the same click.
                String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&alipay=" + ali_bingding1.getText().toString()
                        + "&code=" + ali_bingding4.getText().toString() + "&real_name=" + ali_bingding2.getText().toString()
                        + "&uid=" + CommonValues.iUID + time2 + CommonValues.tianhanKey);
                OkGo.<String>post(CommonValues.NEWBASEURL + "/api/user/alipayUser").tag(this) //
                        .cacheKey("commdityList")            //
                        .cacheMode(CacheMode.NO_CACHE)
                        .params("uid", CommonValues.iUID)
                        .params("alipay", ali_bingding1.getText().toString())
                        .params("real_name", ali_bingding2.getText().toString())
                        .params("code", ali_bingding4.getText().toString())
                        .params("agent_id", CommonValues.iAgentId)
                        .params("time", time2)
                        .params("token", token)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                String mjson = response.body();
                                try {
                                    JSONObject object = new JSONObject(mjson);
                                    System.out.println(mjson);
                                    // The message is shown before code is read, so it appears even
                                    // when code is missing and parsing then fails.
                                    Toast.makeText(AliBangdingActivity416.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                    int code = object.getInt("code");
                                    // Only 3000 closes the screen, which leaves the fields open
                                    // for correction on any other code.
                                    if (code == 3000) {
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                super.onError(response);
                                String mjson = response.body();
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    private void initData() {
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity when it is destroyed.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }
}
