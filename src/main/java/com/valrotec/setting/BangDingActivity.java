/*
 * Runs the account login screen: it checks the input, shows a progress dialog, and posts the phone
 * number and password to one of two login endpoints, chosen by whether Common.iAgentId is in
 * CommonValues.NEW_FENXIAO_AGENT. Each request is signed with an MD5 token built from its fields,
 * the current Unix time in seconds and Common.tianhanKey. On a success code, the callback copies
 * the account into Common's static fields and saves them. It then clears two advert_db entries and
 * opens one of two dashboards, picked by VIVOApplication.CONFIG. The shared dialog field has to be
 * created before login() runs, because the callbacks dismiss it. Touch and back-key handling hide
 * the keyboard and return to StartActivity.
 */
package com.valrotec.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.ServiceAgreementActivity;
import com.valrotec.StartActivity;
import com.valrotec.VIVOActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.DashBoardActivityOld;
import com.valrotec.db.AdvertBaseHelper;
import com.valrotec.mode.CallLineModel;
import com.valrotec.mode.UserModel;
import com.valrotec.utils.AppUtils;
import com.valrotec.utils.MobileUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for every clickable view on the screen through one onClick switch; the listeners
 * are attached in initView and initListener.
 */
@SuppressLint("NewApi")
public class BangDingActivity extends Activity implements View.OnClickListener {

    /**
     * Input fields: the phone number, the password (the view R.id.ed_code) and a third field that
     * is looked up in initView but not read anywhere in this class.
     */
    private EditText metPhoneNumber, metPassword, metCarAccount;
    private Button mbtnBangDing, mBtnRegister, mBackBtn, mBtnFind, mBtnGetCode;
    private CheckBox agreement_cb;

    /**
     * Holds the phone number of the last successful login; getCall reads it as the mobile number
     * to query, so it is null until a login callback succeeds.
     */
    private String msPnoneNumber;
    private Resources res;
    private TextView login_service_agreement_tv;
    private TextView agreement_2;
    ProgressDialog mProgressDialog;

    /**
     * Progress dialog created by the submit click; the login and getCall callbacks dismiss it, so
     * they depend on the submit path having assigned it first.
     */
    private Dialog dialog;
    /**
     * Holds the code that Gson parsed from the last successful login response.
     */
    private int responseCode;

    /**
     * Common.getUserInfo runs before initView, so any Common flags it loads are set by the time
     * initView builds the agreement area.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangding);

        Common.getUserInfo(this);

        initView();
        initListener();
    }

    /**
     * Only these three buttons get listeners here; initView attaches the back button and the two
     * agreement links, the last two only when the agreement feature is enabled.
     */
    private void initListener() {
        mBtnRegister.setOnClickListener(this);
        mbtnBangDing.setOnClickListener(this);
        mBtnFind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts another screen, except the submit case, which validates the input and
        // starts the login request.
        switch (v.getId()) {
            case R.id.login_service_agreement_tv:
                Intent intent_1 = new Intent(BangDingActivity.this, ServiceAgreementActivity.class);
                startActivity(intent_1);

                break;
            case R.id.agreement_2:
                Intent intent_2 = new Intent(this, ServiceAgreementActivity.class);
                intent_2.putExtra("read_type",1);
                startActivity(intent_2);
                break;
            case R.id.toolbar_back_btn:
                Intent intent = new Intent(BangDingActivity.this, StartActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_register:
                Intent intent1 = new Intent(BangDingActivity.this, RegisterActivity.class);
                startActivity(intent1);

                break;
            case R.id.btn_bangding_submit:
                // agreement_cb is assigned only when IS_SERVICE_AGREEMENT_ENABLE is true, and it
                // is read only under that same flag.
                if(Common.IS_SERVICE_AGREEMENT_ENABLE) {
                    if(!agreement_cb.isChecked()) {
                        Toast.makeText(this, R.string.agree_hint, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // An empty phone or password field shows the same toast, and no request is sent in
                // that case.
                if (metPhoneNumber.getText() == null || metPhoneNumber.length() == 0
                        || metPassword.getText() == null || metPassword.length() == 0) {
                    Toast.makeText(BangDingActivity.this, R.string.password_not_null, Toast.LENGTH_LONG).show();
                } else {
                        dialog = ProgressDialog.show(this, "", res.getString(R.string.logining));
                        dialog.show();
                        // Before the password login starts, the WX open id in Common is set to
                        // empty, and then Common.saveUser_id is called with this activity.
                        Common.iWX_open_id="";
                        Common.saveUser_id(this);
                        login();
                }

                break;
            case R.id.btn_find_pwd:
                Intent intent_1111 = new Intent( this, FindPasswordActivity.class );
                startActivity(intent_1111);
                break;
        }
    }

    /**
     * Posts the name and password to the /api/user/register endpoint with a token signed the same
     * way as login. On success it stores the values read from the EditTexts, not the mobile and
     * pwd arguments, into Common and saves them. It shows a toast only when the network fails, not
     * when the server returns a code other than 1.
     */
    private void v3login(final String mobile, final String pwd) {
        HttpUtils http = new HttpUtils();
        String name = metPhoneNumber.getText().toString();
        String password = metPassword.getText().toString();
        // Dividing the millisecond clock by 1000 gives whole seconds, so 12345678 ms becomes
        // "12345". The same string goes into the token and into the time parameter, so the server
        // can rebuild the hash.
        String time = Long.toString(System.currentTimeMillis() / 1000);
        // The signed string is agent_id=A&name=M&password=P, then the seconds and the key appended
        // with no separator. The body parameters send the same values, so any change here must
        // match the fields the server hashes.
        String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&name=" + mobile + "&password=" + pwd + time + Common.tianhanKey);

        System.out.println(time);

        RequestParams params = new RequestParams();
        params.addBodyParameter("name", mobile);
        params.addBodyParameter("password", pwd);
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", token);
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/user/register", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

                Toast.makeText(BangDingActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                System.out.println(info.result);

                try {
                    JSONObject result = new JSONObject(info.result);
                    String mess = result.getString("data");
                    System.out.println(mess);
                    // Code 1 means success for this endpoint. Any other code falls through
                    // silently, and a missing "data" or "code" key throws into the catch below.
                    if (result.getInt("code") == 1) {
                        UserModel user = new UserModel();

                        Gson gson = new Gson();
                        user = gson.fromJson(info.result, UserModel.class);

                        int id = user.getData().getId();

                        msPnoneNumber = name;
                        Common.iMyPhoneNumber = msPnoneNumber;
                        Common.iPassword = password;
                        Common.iUID = String.valueOf(id);
                        Common.saveUserInfo(BangDingActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the views, wires the back button and the agreement links, and applies the theme
     * colour and drawables chosen by CommonValues.THEME.
     */
    private void initView() {
        res = getResources();
        mBackBtn = (Button) findViewById(R.id.toolbar_back_btn);
        mBackBtn.setOnClickListener(this);
        mBtnRegister = (Button) findViewById(R.id.btn_register);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);

        metPhoneNumber = (EditText) findViewById(R.id.bangding_edit1);
        metPassword = (EditText) findViewById(R.id.ed_code);
        metCarAccount = (EditText) findViewById(R.id.bangding_edit_agent);
        mbtnBangDing = (Button) findViewById(R.id.btn_bangding_submit);
        mBtnFind = (Button) findViewById(R.id.btn_find_pwd);

        // With the agreement feature disabled, the whole agreement area is GONE and its views are
        // never looked up, which is why every use of them is guarded by the same flag.
        if(Common.IS_SERVICE_AGREEMENT_ENABLE) {
            login_service_agreement_tv = (TextView) findViewById(R.id.login_service_agreement_tv);
            agreement_2 = (TextView) findViewById(R.id.agreement_2);
            login_service_agreement_tv.setText(R.string.agreement1);
            agreement_2.setText(R.string.agreement2);
            agreement_cb = (CheckBox) findViewById(R.id.agreement_cb);
            login_service_agreement_tv.setOnClickListener(this);
            agreement_2.setOnClickListener(this);
        } else {
            findViewById(R.id.agreement_area).setVisibility(View.GONE);
        }
        // Integer.valueOf throws if THEME is not numeric. A theme outside 0 to 2 matches no case
        // and leaves the layout's default colour and background.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                mBtnFind.setTextColor(getResources().getColor(R.color.theme_color_0));
                mbtnBangDing.setBackground(res.getDrawable(R.drawable.shape_5dp_theme0));

                break;
            case 1:
                mBtnFind.setTextColor(getResources().getColor(R.color.theme_color_1));
                mbtnBangDing.setBackground(res.getDrawable(R.drawable.shape_5dp_theme1));

                break;
            case 2:
                mBtnFind.setTextColor(getResources().getColor(R.color.theme_color_2));
                mbtnBangDing.setBackground(res.getDrawable(R.drawable.shape_5dp_theme2));

                break;
        }

        // A second switch on the same theme value picks the matching back-button icon. It falls
        // through the same way for values outside 0 to 2.
        switch (Integer.valueOf(CommonValues.THEME)) {
            case 0:
                findViewById(R.id.toolbar_back_btn).setBackground(getResources().getDrawable(R.drawable.icon_toolbar_back0));
                break;
            case 1:
                findViewById(R.id.toolbar_back_btn).setBackground(getResources().getDrawable(R.drawable.icon_toolbar_back1));
                break;
            case 2:
                findViewById(R.id.toolbar_back_btn).setBackground(getResources().getDrawable(R.drawable.icon_toolbar_back2));
                break;
        }
    }

    /**
     * Sends the login request; the branch is chosen by the agent id. Both branches read the fields
     * at call time, sign the request, dismiss the dialog in every callback, and on success store
     * the account in Common and move to a dashboard.
     */
    public void login() {

        HttpUtils http = new HttpUtils();

        // Agents listed in NEW_FENXIAO_AGENT use the distLogin endpoint on NEWBASEURL with an
        // extra type=password field. Its success code is 3000, not 1.
        if(CommonValues.NEW_FENXIAO_AGENT.contains(Common.iAgentId) ) {
            String mobile = metPhoneNumber.getText().toString();
            String pwd = metPassword.getText().toString();
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // "&type=password" sits between the password and the timestamp in the signed string,
            // matching the extra type body parameter. Dropping either one makes the token differ
            // from what the server recomputes.
            String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&name=" + mobile + "&password=" + pwd + "&type=password" + time + Common.tianhanKey);

            System.out.println(time);

            RequestParams params = new RequestParams();
            params.addBodyParameter("name", mobile);
            params.addBodyParameter("password", pwd);
            params.addBodyParameter("agent_id", Common.iAgentId);
            params.addBodyParameter("time", time);
            params.addBodyParameter("token", token);
            params.addBodyParameter("type", "password");
            http.send(HttpRequest.HttpMethod.POST, CommonValues.NEWBASEURL+"/api/user/distLogin", params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    System.out.println(msg);
                    dialog.dismiss();
                    Toast.makeText(BangDingActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    System.out.println(info.result);

                    try {
                        // The dialog is dismissed before any parsing, so it closes even when the
                        // JSON parsing below throws.
                        dialog.dismiss();
                        JSONObject result = new JSONObject(info.result);
                        String mess = result.getString("data");
                        System.out.println(mess);
                        // A code other than 3000 shows the server's "msg" text, and the user stays
                        // on this screen.
                        if (result.getInt("code") == 3000) {
                            UserModel user = new UserModel();

                            Gson gson = new Gson();
                            user = gson.fromJson(info.result, UserModel.class);
                            responseCode = user.getCode();
                            int id = user.getData().getId();

                            msPnoneNumber = mobile;
                            Common.iMyPhoneNumber = msPnoneNumber;
                            Common.iPassword = pwd;
                            Common.iUID = String.valueOf(id);
                            // Only this branch also stores the invite code, rank and nickname, so
                            // the saveUserInfo call below persists them only for these agents.
                            Common.invite_code = String.valueOf(user.getData().getInvite_code());
                            Common.rank = String.valueOf(user.getData().getRank());
                            Common.iNickName = user.getData().getNickname();
                            // Two helpers on the same advert_db name and version 8 call delete(9)
                            // and then delete(1). Each is closed right after its single call.
                            AdvertBaseHelper ad21Helper = new AdvertBaseHelper(BangDingActivity.this, "advert_db", null, 8);
                            ad21Helper.delete(9);
                            ad21Helper.close();

                            AdvertBaseHelper adHelper=new AdvertBaseHelper(BangDingActivity.this,"advert_db",null,8);
                            adHelper.delete(1);
                            adHelper.close();
                            // Saving comes after every Common field above is assigned, so the
                            // saved set is complete before the dashboard opens.
                            Common.saveUserInfo(BangDingActivity.this);

                            System.out.println(Common.iMyPhoneNumber + Common.iUID);
                            // An empty CONFIG opens the old dashboard and any other value opens
                            // the new one. finish() then takes this login screen off the back
                            // stack.
                            if (VIVOApplication.CONFIG.equals("")) {
                                Intent intent = new Intent();
                                intent.setClass(BangDingActivity.this, DashBoardActivityOld.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(BangDingActivity.this, DashBoardActivityNew.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            Toast.makeText(BangDingActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            // The other agents post to Common.ADVERTISEURL + "api/user/login" and treat code 1 as
            // success.
            String mobile = metPhoneNumber.getText().toString();
            String pwd = metPassword.getText().toString();
            String time = Long.toString(System.currentTimeMillis() / 1000);
            String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&name=" + mobile + "&password=" + pwd + time + Common.tianhanKey);

            System.out.println(time);

            RequestParams params = new RequestParams();
            params.addBodyParameter("name", mobile);
            params.addBodyParameter("password", pwd);
            params.addBodyParameter("agent_id", Common.iAgentId);
            params.addBodyParameter("time", time);
            params.addBodyParameter("token", token);
            http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/user/login", params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    System.out.println(msg);
                    dialog.dismiss();
                    Toast.makeText(BangDingActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    System.out.println(info.result);

                    try {
                        dialog.dismiss();
                        JSONObject result = new JSONObject(info.result);
                        String mess = result.getString("data");
                        System.out.println(mess);
                        if (result.getInt("code") == 1) {
                            UserModel user = new UserModel();

                            Gson gson = new Gson();
                            user = gson.fromJson(info.result, UserModel.class);
                            // This branch stores only the phone, password and uid before saving.
                            // It leaves the invite code, rank and nickname as they were.
                            responseCode = user.getCode();
                            int id = user.getData().getId();

                            msPnoneNumber = mobile;
                            Common.iMyPhoneNumber = msPnoneNumber;
                            Common.iPassword = pwd;
                            Common.iUID = String.valueOf(id);

                            AdvertBaseHelper ad21Helper=new AdvertBaseHelper(BangDingActivity.this,"advert_db",null,8);
                            ad21Helper.delete(9);
                            ad21Helper.close();

                            AdvertBaseHelper adHelper=new AdvertBaseHelper(BangDingActivity.this,"advert_db",null,8);
                            adHelper.delete(1);
                            adHelper.close();
                            Common.saveUserInfo(BangDingActivity.this);

                            System.out.println(Common.iMyPhoneNumber + Common.iUID);
                            if (VIVOApplication.CONFIG.equals("")) {
                                Intent intent = new Intent();
                                intent.setClass(BangDingActivity.this, DashBoardActivityOld.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(BangDingActivity.this, DashBoardActivityNew.class);
                                startActivity(intent);
                            }
                            finish();
                        } else {
                            Toast.makeText(BangDingActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Queries the call-back line numbers for msPnoneNumber. On code 1 it refreshes those contacts
     * in the background and opens VIVOActivity without waiting for the refresh. It needs a
     * successful login first, since the phone number comes from the login callback.
     */
    private void getCall() {

        HttpUtils http = new HttpUtils();
        String mobile = msPnoneNumber;
        String time = Long.toString(System.currentTimeMillis() / 1000);
        // The signed string is "act=backline&agent_id=A&mobile=M" followed by the seconds and the
        // key. The act, agent_id and mobile body parameters carry the same values.
        String token = AppUtils.md5("act=backline&agent_id=" + Common.iAgentId + "&mobile=" + mobile + time + Common.tianhanKey);

        System.out.println(time);

        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("act", "backline");
        params.addBodyParameter("agent_id", Common.iAgentId);
        params.addBodyParameter("time", time);
        params.addBodyParameter("token", token);
        http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/oem/query", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println(msg);
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {

                System.out.println(info.result);
                dialog.dismiss();
                try {
                    JSONObject result = new JSONObject(info.result);
                    String mess = result.getString("data");
                    System.out.println(mess);


                    if (result.getInt("code") == 1) {
                        CallLineModel callline = new CallLineModel();

                        Gson gson = new Gson();
                        callline = gson.fromJson(info.result, CallLineModel.class);
                        // The phone list is split on commas, so "111,222" becomes two numbers. The
                        // version string must be numeric or Integer.valueOf throws
                        // NumberFormatException, which the JSONException catch does not handle.
                        String[] phones = callline.getData().getPhone().split(",");
                        int numberVer = Integer.valueOf(callline.getData().getVersion());
                        updateCallBackNumbers(numberVer, phones);
                        Intent intent = new Intent(BangDingActivity.this, VIVOActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(BangDingActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets the stored version to 0 first, so any positive numberVer passes the check and
     * replaces the contacts. For example, numberVer 3 deletes the contact named by
     * R.string.app_line and adds the numbers, then records 3 if batchAddContact returns non-zero.
     * A numberVer of 0 or below changes nothing. The work runs on a new thread because it goes
     * through the contacts provider.
     */
    private void updateCallBackNumbers(final int numberVer, final String[] numbers) {
        Common.iCallbackNumberVer = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (numberVer > Common.iCallbackNumberVer) {
                    MobileUtil.deleteContact(BangDingActivity.this, getString(R.string.app_line));
                    // The old contact is deleted before this check, so a null or empty array
                    // leaves no line contact and the version stays 0. Splitting an empty string
                    // still gives one empty element, so the array is not empty in that case.
                    if (numbers != null && numbers.length > 0) {
                        try {
                            if (MobileUtil.batchAddContact(BangDingActivity.this, numbers, getString(R.string.app_line)) != 0) {
                                Common.iCallbackNumberVer = numberVer;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * On each ACTION_DOWN, the keyboard is hidden if the focused view is an EditText and the touch
     * falls outside it. The event always goes on to super, so the touched view still gets its
     * click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                View v = getCurrentFocus();
                if (isShouldHideKeyboard(v, event)) {
                    hideKeyboard(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    // 判断是否需要收回键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // The bounds come from the view's on-screen position plus its size. For left 100 and width
        // 200, right is 300, so a rawX of 150 is inside and returns false, while 350 returns true.
        // The comparisons are strict, so a touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            // 获取输入框当前的location位置
            v.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top && event.getRawY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 获取InputMethodManager,隐藏软键盘
    private void hideKeyboard(IBinder token) {
        // The HIDE_NOT_ALWAYS flag asks the input method to hide the keyboard unless it was opened
        // explicitly by the user.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Back opens StartActivity and finishes this screen. The super call still runs for every key,
     * including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(BangDingActivity.this, StartActivity.class);
            startActivity(intent);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

}
