/*
 * Registers a new user by phone number in two steps on a ViewFlipper. The first page takes the
 * number, and sendCode requests an SMS code; a response code of 1 flips to the second page, where
 * bangDing reads the code. bangDing normalises the number, makes a random eight-digit password and
 * passes everything to agentLogin. agentLogin posts the registration and, on success, stores the
 * number, password and returned user id in Common, deletes two AdvertBaseHelper records, calls
 * Common.saveUserInfo and opens a dashboard. Both requests carry a token built from their fields,
 * a Unix-seconds time and Common.tianhanKey, run through AppUtils.md5.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.DashBoardActivityOld;
import com.valrotec.activity.StartActivity218;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.mode.UserModel;
import com.valrotec.utils.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.recyclerView.DimensionConvert;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity218 extends Activity implements View.OnClickListener {

    private EditText metPhoneNumber, metPassword, metPassword2, metCarAccount,register_code;
    private Button mbtnBangDing, mBackBtn, mBtnGetCode;
    /**
     * Set by the get-code button from the trimmed input field, and read by sendCode for both the
     * mobile parameter and the token.
     */
    private String phoneNum;
    /**
     * Normalised number from bangDing; after a successful registration it is copied into
     * Common.iMyPhoneNumber.
     */
    private String msPnoneNumber;
    /**
     * Generated password from bangDing; after a successful registration it is copied into
     * Common.iPassword.
     */
    private String msPassword;
    private TextView mLogin_service_agreement_tv;
    private ViewFlipper register_vf;
    private View register_back;

    /**
     * Shared by both requests, so each callback dismisses whichever dialog was last shown, and
     * only when it is still showing.
     */
    ProgressDialog mProgressDialog;
    /**
     * Holds the code field of the parsed UserModel after a successful registration.
     */
    protected int re;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_218);
        Common.getUserInfo(this);
        initView();
    }

    private void initView() {
        register_vf = (ViewFlipper) findViewById(R.id.register_vf);
        metPhoneNumber = (EditText) findViewById(R.id.bangding_edit1);
        //获取验证码
        mBtnGetCode = (Button) findViewById(R.id.btn_nextstep);
        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNum = metPhoneNumber.getText().toString().trim();
                // Only emptiness is checked here; the 11-character length rule is applied later in
                // bangDing.
                if ("".equals(phoneNum)) {
                    Toast.makeText(RegisterActivity218.this, R.string.bangding_2, Toast.LENGTH_SHORT).show();
                } else {
                    sendCode();
                }
            }
        });
        register_code = (EditText) findViewById(R.id.register_code);
        // Width left for the code field in pixels, e.g. a 1080 px screen at density 3 gives 1080 -
        // 240 = 840, and 840 / 7 = 120 is passed to setTextSize.
        int wid = Common.iWidthPixels - DimensionConvert.dip2px(this, 80.0F);
        register_back=findViewById(R.id.register_back);
        // Handled by the activity's own onClick, which returns the flipper to the phone page.
        register_back.setOnClickListener(this);
        register_code.setTextSize(wid / 7);
        mbtnBangDing = (Button) findViewById(R.id.btn_bangding_submit);
        mbtnBangDing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bangDing();
			}
		});
        mBackBtn = (Button) findViewById(R.id.toolbar_back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving registration always goes back to StartActivity218 and closes this
                // screen, the same as the hardware back key.
                Intent intent = new Intent(RegisterActivity218.this, StartActivity218.class);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Requests an SMS code for phoneNum; success shows a toast and moves the flipper to the code
     * page, while any other code shows the server's msg text.
     */
    private void sendCode() {
        String loginText = getResources().getString(R.string.app_phone_number_validate);
        String loggingText = getResources().getString(R.string.sending_hint);
        mProgressDialog = ProgressDialog.show(this, loginText, loggingText, true, false);
        // show() is given cancelable false, and this call overrides it so the back key can dismiss
        // the dialog.
        mProgressDialog.setCancelable(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("mobile", phoneNum);
        params1.addBodyParameter("agent_id", Common.iAgentId);
        // 代理商id
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params1.addBodyParameter("time", time);
        // Fields are joined as "agent_id=A&mobile=P" with the time and then the key appended
        // directly, with no separators. The server presumably rebuilds the same string to check
        // the token.
        String token = "agent_id=" + Common.iAgentId + "&mobile=" + phoneNum + time + Common.tianhanKey;
        String md5string = AppUtils.md5(token);
        params1.addBodyParameter("token", md5string);
        httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/sms_code", params1,
                new RequestCallBack<String>() {
                    private TimeCount mTime;

                    @Override
                    public void onFailure(HttpException arg0, String str) {
                        System.out.println("************-----------" + str);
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
                            JSONObject jsonobject1 = new JSONObject(arg0.result);
                            String id = jsonobject1.optString("data");
                            System.out.println(id);
                            // getInt throws if "code" is missing; the JSONException is caught and
                            // only logged, after the dialog was already dismissed.
                            if (jsonobject1.getInt("code") == 1) {
                                Toast.makeText(RegisterActivity218.this, R.string.app_commend_10, Toast.LENGTH_SHORT)
                                        .show();
                                register_vf.setDisplayedChild(1);
                            } else {
                                Toast.makeText(RegisterActivity218.this, jsonobject1.getString("msg"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * 代理商登录
     *
     * @param account
     * @param password
     * @param code
     */
    private void agentLogin(String account, String password, String code) {
        // An empty code stops here, before any dialog or request.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(RegisterActivity218.this, R.string.app_code, Toast.LENGTH_SHORT).show();
            return;
        }
        String loginText = getResources().getString(R.string.register_info_22);
        String loggingText = getResources().getString(R.string.logining);
        mProgressDialog = ProgressDialog.show(this, loginText, loggingText, true, false);
        mProgressDialog.setCancelable(true);
        // Relative path appended to Common.ADVERTISEURL; the "7112" agent branch replaces it with
        // the register2 path.
        String url="api/user/register";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("name", account);
        params1.addBodyParameter("password", password);
        params1.addBodyParameter("code", code);
        params1.addBodyParameter("agent_id", Common.iAgentId);
        // 代理商id
        String time = Long.toString(System.currentTimeMillis() / 1000);
        System.out.println(time);
        params1.addBodyParameter("time", time);
        // For agent id "7112", both the name and invite fields must be filled in; they are sent as
        // tname and invite and included in the token.
        if(Common.iAgentId.equals("7112")){
            EditText mName=(EditText) findViewById(R.id.bangding_name);
            EditText mInvite=(EditText) findViewById(R.id.bangding_invite);
            if(mName.getText().toString().equals("")||mInvite.getText().toString().equals("")){
                Toast.makeText(RegisterActivity218.this, "请完整输入所有数据", Toast.LENGTH_SHORT).show();
                return;
            }
            params1.addBodyParameter("tname",mName.getText().toString());
            params1.addBodyParameter("invite",mInvite.getText().toString());
            // Token fields appear in alphabetical key order, agent_id, code, invite, name,
            // password, tname, followed by the time and key with no separator.
            String token = "agent_id=" + Common.iAgentId + "&code=" + code+"&invite="+mInvite.getText().toString()+"&name=" + account + "&password=" + password+"&tname="+mName.getText().toString()  + time + Common.tianhanKey;
            String md5string = AppUtils.md5(token);
            params1.addBodyParameter("token", md5string);
            url="api/user/register2";
        }else{
            // Same token layout without invite and tname, e.g.
            // "agent_id=A&code=C&name=N&password=W" + time + key.
            String token = "agent_id=" + Common.iAgentId + "&code=" + code + "&name=" + account + "&password=" + password + time + Common.tianhanKey;
            String md5string = AppUtils.md5(token);
            params1.addBodyParameter("token", md5string);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + url, params1, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String str) {
                System.out.println("************-----------" + str);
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
                    JSONObject jsonobject1 = new JSONObject(arg0.result);
                    // getString throws when "data" is absent, so such a response goes to the catch
                    // block and neither a toast nor navigation follows.
                    String id = jsonobject1.getString("data");
                    System.out.println(id);
                    if (jsonobject1.getInt("code") == 1) {
                        Toast.makeText(RegisterActivity218.this, R.string.register_info_20, Toast.LENGTH_SHORT).show();
                        UserModel mUserModel = new UserModel();
                        Gson gson = new Gson();
                        // The whole response is parsed again by Gson so the new user's id can be
                        // read from getData().
                        mUserModel = gson.fromJson(arg0.result, UserModel.class);
                        re = mUserModel.getCode();
                        int auid = mUserModel.getData().getId();
                        Common.iMyPhoneNumber = msPnoneNumber;
                        Common.iPassword = msPassword;
                        Common.iUID = String.valueOf(auid);

                        // 登录成功要及时删除首页信息
                        AdvertBaseHelper dbHelper1 = new AdvertBaseHelper(RegisterActivity218.this, "advert_db", null,
                                8);
                        dbHelper1.delete(9);
                        dbHelper1.close();
                        // 删除车辆信息
                        AdvertBaseHelper dbHelper3 = new AdvertBaseHelper(RegisterActivity218.this, "advert_db", null,
                                8);
                        dbHelper3.delete(1);
                        dbHelper3.close();
                        Common.saveUserInfo(RegisterActivity218.this);

                        // An empty VIVOApplication.CONFIG opens DashBoardActivityOld; any other
                        // value opens DashBoardActivityNew.
                        if (VIVOApplication.CONFIG.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity218.this, DashBoardActivityOld.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(RegisterActivity218.this, DashBoardActivityNew.class);
                            startActivity(intent);
                        }
                        // Finishing removes the registration screen, so back from the dashboard
                        // does not return here.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity218.this, jsonobject1.getString("msg"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    // 绑定手机号
    private void bangDing() {

        // The number is passed through Common.replaceBlank and has every '-' removed; it must then
        // be exactly 11 characters, e.g. "123-4567-8901" becomes "12345678901".
        msPnoneNumber = metPhoneNumber.getText().toString();
        msPnoneNumber = Common.replaceBlank(msPnoneNumber);
        msPnoneNumber = msPnoneNumber.replaceAll("-", "");
        if (msPnoneNumber.length() != 11) {
            Toast.makeText(RegisterActivity218.this, R.string.bangding_7, Toast.LENGTH_LONG).show();
            return;
        }
        String code=register_code.getText().toString().trim();
        // agentLogin checks for an empty code again and stops there.
        if("".equals(code)){
            Toast.makeText(RegisterActivity218.this, R.string.findpassword_5, Toast.LENGTH_LONG).show();
        }
        // nextInt(90000000) yields 0 to 89999999, so the password is always eight digits: 0 gives
        // "10000000", 89999999 gives "99999999".
        msPassword = String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
        agentLogin(msPnoneNumber,msPassword,code);
    }

    /**
     * Countdown that keeps the get-code button unclickable and shows the remaining seconds, then
     * restores its label and clickability when time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mBtnGetCode.setText(getString(R.string.re_ver));
            mBtnGetCode.setClickable(true);
            Log.e("test", "time finish");
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Remaining time is floored to whole seconds, e.g. 45999 ms shows "45".
            mBtnGetCode.setClickable(false);
            mBtnGetCode.setText(String.format(getString(R.string.invalid_after),
                    String.valueOf(millisUntilFinished / 1000)));

        }
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only on register_back, so it always means returning from the
        // code page to the phone page.
        register_vf.setDisplayedChild(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(RegisterActivity218.this, StartActivity218.class));
            finish();
        }
        // The activity has already started StartActivity218 and finished before the event is still
        // passed on to the superclass.
        return super.onKeyDown(keyCode, event);

    }
}
