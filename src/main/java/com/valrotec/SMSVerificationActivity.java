package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.mode.UserModel;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：短信验证界面
 */

public class SMSVerificationActivity extends Activity {
    private EditText mEdCode;//验证码
    private TextView mTvNum;//电话号码
    private Button mBtnGetCode;//获取验证码按钮
    private Button mBtnSubmit;//提交按钮
    private Button mBtnBangding;//换绑号码按钮
    private String phoneNum, password;
    ProgressDialog mProgressDialog = null;
    private TimeCount mTime;//计时器
    private long mLastSystime = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_verification);
        phoneNum = getIntent().getStringExtra("num");
        password = getIntent().getStringExtra("");
        initView();
        initListener();
    }

    private void initView() {
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvNum.setText(phoneNum);
        mEdCode = (EditText) findViewById(R.id.ed_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnBangding = (Button) findViewById(R.id.btn_bangding);
    }

    private void agentLogin(String name, String password, String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(SMSVerificationActivity.this, "", 2000).show();
            return;
        }
        mProgressDialog = ProgressDialog.show(SMSVerificationActivity.this,
                "", "\ufffd\ufffd\ufffd\ufffd\u05e2\ufffd\ufffd...", true, false);
        mProgressDialog.setCancelable(true);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", name);
        params.addBodyParameter("password", password);
        params.addBodyParameter("code", code);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String str = "agent_id=" + Common.iAgentId + "&code=" + code + "&name=" + name + "&password=" + password + time + Common.tianhanKey;
        String sign = AppUtils.md5(str);
        params.addBodyParameter("token", sign);
        utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/register", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("************-----------" + arg1);
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String data = jsonObject.getString("data");
                    System.out.println(data);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        Toast.makeText(SMSVerificationActivity.this, "", Toast.LENGTH_SHORT).show();
                        UserModel userModel = new UserModel();
                        Gson gson = new Gson();
                        userModel = gson.fromJson(arg0.result, UserModel.class);
                        finish();
                    } else {
                        Toast.makeText(SMSVerificationActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void initListener() {

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                agentLogin(phoneNum, password, mEdCode.getText().toString().trim());
            }
        });
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private void sendCode() {
        mProgressDialog = ProgressDialog.show(SMSVerificationActivity.this,
                "", "\ufffd\ufffd\ufffd\u06b7\ufffd\ufffd\ufffd...", true, false);
        mProgressDialog.setCancelable(true);
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("agent_id", Common.iAgentId);
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params.addBodyParameter("time", time);
        String str = "agent_id=" + Common.iAgentId + "&mobile=" + phoneNum + time + Common.tianhanKey;
        String sign = AppUtils.md5(str);
        params.addBodyParameter("token", sign);
        utils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/sms_code", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                System.out.println("************-----------" + arg1);
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                System.out.println(arg0.result);
                mTime = new TimeCount(60000, 1000);//实例化
                mTime.start();//开始计时
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String data = jsonObject.getString("data");
                    System.out.println(data);
                    int code = jsonObject.getInt("code");
                    if (code == 1) {
                        Toast.makeText(SMSVerificationActivity.this, "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SMSVerificationActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mBtnGetCode.setText("");
            mBtnGetCode.setClickable(true);
            Log.e("test", "time finish");

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mBtnGetCode.setClickable(false);
            mBtnGetCode.setText(millisUntilFinished / 1000 + "");

        }
    }


}
