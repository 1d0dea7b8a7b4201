/*
 * Merchant login screen. It prefills phone and password from SharedPreferences. On submit it saves
 * the phone, and the password only when the checkbox is ticked, then posts a signed login request.
 * Response code 3000 opens ShangjiaDashboardActivity425 with the returned name and mobile; any
 * other code toasts the server message.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaActivity425 extends Activity implements View.OnClickListener {
    private EditText findpassword_phone, findpassword_pwd;
    private SharedPreferences sp;
    private Resources res;
    private CheckBox shangjia_cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangjia_425);
        initView();
        initListener();
    }

    private void initListener()
    {
        findViewById(R.id.toolbar_back_btn).setOnClickListener(this);
        findViewById(R.id.btn_bangding_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bangding_submit)
        {
            // The fields are saved before login runs, so they are kept even if the request fails;
            // unticking the box overwrites a stored password with an empty string.
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("shangjia_findpassword_phone", findpassword_phone.getText().toString());
            if (shangjia_cb.isChecked())
            {
                edit.putString("shangjia_findpassword_pwd", findpassword_pwd.getText().toString());
            }
            else
            {
                edit.putString("shangjia_findpassword_pwd", "");
            }
            // commit writes synchronously, so the values are on disk before the request starts.
            edit.commit();
            login();
        }
        // A separate if rather than else; the two ids never match the same view, so only one
        // branch runs.
        if (id == R.id.toolbar_back_btn) {
            finish();
        }
    }

    private void initView()
    {
        res = getResources();
        // Preferences file named after the package, readable only by this app.
        sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        shangjia_cb = (CheckBox) findViewById(R.id.shangjia_cb);
        findpassword_phone = (EditText) findViewById(R.id.findpassword_phone);
        findpassword_pwd = (EditText) findViewById(R.id.findpassword_pwd);

        // Both fields stay empty until a first submit has saved something.
        findpassword_phone.setText(sp.getString("shangjia_findpassword_phone", ""));
        findpassword_pwd.setText(sp.getString("shangjia_findpassword_pwd", ""));
    }

    public void login() {
        try {
            String currentTime = Long.toString(System.currentTimeMillis() / 1000);
            // The token signs agent_id, password and user_name in this order, followed by the
            // seconds timestamp and tianhanKey; the same raw values are sent as parameters.
            String md5Str = "agent_id=" + CommonValues.iAgentId + "&password=" + findpassword_pwd.getText().toString() + "&user_name=" + findpassword_phone.getText().toString();
            md5Str = md5Str + currentTime + CommonValues.tianhanKey;
            String token = MD5.getMD5(md5Str);

            OkGo.<String>post(CommonValues.NEWBASEURL + "/api/agent.order/agentLogin").tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("agent_id", CommonValues.iAgentId)
                    .params("password", findpassword_pwd.getText().toString())
                    .params("user_name", findpassword_phone.getText().toString())
                    .params("time", currentTime)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String json = response.body();
                            try {
                                JSONObject object = new JSONObject(json);
                                int code = object.getInt("code");
                                // getInt also accepts a numeric string such as "3000". This
                                // activity is not finished, so back returns to the login form.
                                if (code == 3000)
                                {
                                    JSONObject data = object.getJSONObject("data");
                                    Intent intent = new Intent(ShangjiaActivity425.this, ShangjiaDashboardActivity425.class);
                                    intent.putExtra("name", data.getString("name"));
                                    intent.putExtra("mobile", data.getString("mobile"));
                                    startActivity(intent);
                                }
                                else
                                {
                                    Toast.makeText(ShangjiaActivity425.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A non-JSON body, or a success lacking data, name or mobile, ends
                                // here without any message.
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            String json = response.body();
                            Toast.makeText(ShangjiaActivity425.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                        }
                    });

        } catch (
                Exception e) {
            e.printStackTrace();
            System.out.println("Test Point" + e.getMessage());
        }
    }
}
