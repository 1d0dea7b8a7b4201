/*
 * Resets a forgotten password in two steps against the server at Common.ADVERTISEURL. The code
 * button posts the trimmed phone number to /api/user/sms_code, and the submit button posts phone,
 * new password and received code to /api/user/edit_pwd. Both requests are signed with an MD5 token
 * built from the parameters, the Unix time in seconds and Common.tianhanKey. Both also share one
 * progress dialog field, which their callbacks dismiss. A 60-second TimeCount starts after a
 * successful code request and keeps the code button unclickable while it runs; onDestroy cancels
 * it.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valrotec.Common;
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
 * 找回密码
 */
public class FindPasswordActivity218 extends Activity {

	private Button toolbar_back_btn;
	private Button mBtnSubmit;

	private TimeCount mTime;

	private EditText findpassword_phone;
	private EditText findpassword_pwd;

	private EditText mEdCode;

	private Button btn_find_pwd;

	// 请稍后对话框
	ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword_218);

		// Runs 60000 ms with a tick every 1000 ms, so the code button counts down about 60 seconds
		// before it can be pressed again.
		mTime = new TimeCount(60000, 1000);// 构造CountDownTimer对象

		// 初始化界面
		initView();
		initListener();

	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so onTick and onFinish do not touch the button after the activity is
		// gone.
		mTime.cancel();
		super.onDestroy();
	}

	private void initView() {
		toolbar_back_btn = (Button) findViewById(R.id.toolbar_back_btn);

		mBtnSubmit = (Button) findViewById(R.id.btn_bangding_submit);

		findpassword_phone = (EditText) findViewById(R.id.findpassword_phone);
		findpassword_pwd = (EditText) findViewById(R.id.findpassword_pwd);
		mEdCode = (EditText) findViewById(R.id.findpassword_code);
		btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);

	}

	/**
	 * Validates the three inputs, then posts them with a signed token to /api/user/edit_pwd; the
	 * server reply decides whether the activity closes.
	 */
	private void agentLogin(String strAgentId, String password, String code) {

		// Checks run in order phone, password, code, and the first failure shows its toast and
		// returns before any request; the password must be 6 to 18 characters, so 5 characters are
		// rejected and 18 pass.
		if (TextUtils.isEmpty(strAgentId)) {
			Toast.makeText(this, R.string.bangding_2, Toast.LENGTH_LONG).show();
			return;
		} else if (TextUtils.isEmpty(password) || password.length() < 6
				|| password.length() > 18) {
			Toast.makeText(this, R.string.please_set_pwd, Toast.LENGTH_LONG)
					.show();
			return;
		} else if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.findpassword_5, Toast.LENGTH_LONG)
					.show();
			return;
		}

		// Stored in the shared field so the callbacks can dismiss it; it is shown non-cancelable
		// and then made cancelable, letting the user back out while the request is pending.
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.findpassword_1),
				getString(R.string.transfering), true, false);
		mProgressDialog.setCancelable(true);

		{ // xUtils
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", strAgentId);
			params.addBodyParameter("code", code);
			params.addBodyParameter("npwd", password);
			params.addBodyParameter("agent_id", Common.iAgentId);
			// Unix time in whole seconds, e.g. 12345678 ms gives "12345"; the same string goes
			// into both the time parameter and the token.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			System.out.println(time);
			params.addBodyParameter("time", time);
			// token
			String param = "agent_id=" + Common.iAgentId + "&code=" + code
					+ "&mobile=" + strAgentId + "&npwd=" + password + time
					+ Common.tianhanKey;
			// The signed string joins agent_id, code, mobile and npwd in that order, then appends
			// time and the key with no separator, e.g. agent_id=5&code=1234&mobile=M&npwd=P
			// followed by time and key; any body parameter changed above must change here too or
			// the token will not match.
			params.addBodyParameter("token", AppUtils.md5(param));
			http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
					+ "/api/user/edit_pwd", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("************-----------" + msg);
							// 隐藏ProgressDialog
							try {
								// A network failure only hides the dialog; no message is shown and
								// the form stays filled in.
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is dismissed before parsing, so a reply whose
							// JSONException is only printed still leaves the screen usable.
							try {

								// 隐藏ProgressDialog
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();

								// 解析结果
								JSONObject jobj = new JSONObject(responseInfo.result);
								String data = jobj.optString("data");
								System.out.println(data);
								// 判断结果
								if (jobj.getInt("code") == 1) {
									// Server code 1 means success: its msg is shown and the
									// activity finishes; any other code shows msg and keeps the
									// form open for another try.
									Toast.makeText(FindPasswordActivity218.this,
											jobj.getString("msg"),
											Toast.LENGTH_SHORT).show();

									FindPasswordActivity218.this.finish();
								} else {
									Toast.makeText(FindPasswordActivity218.this,
											jobj.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	private void initListener() {
		// 返回菜单键的点击事件
		toolbar_back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FindPasswordActivity218.this.finish();
			}
		});
		// 提交
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Values are trimmed, so a phone typed as " 123 " is validated and sent as "123".
				agentLogin(findpassword_phone.getText().toString().trim(),
						findpassword_pwd.getText().toString().trim(), mEdCode
								.getText().toString().trim());
			}
		});
		// 获取验证码
		btn_find_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The code request needs only a non-empty phone number; its format is not checked
				// here.
				if (TextUtils.isEmpty(findpassword_phone.getText().toString()
						.trim())) {
					Toast.makeText(
							FindPasswordActivity218.this,
							FindPasswordActivity218.this
									.getString(R.string.app_native_sms_code),
							Toast.LENGTH_LONG).show();
					return;
				}

				sendCode();
			}
		});
	}

	/**
	 * 获取验证码
	 */
	private void sendCode() {
		// Reuses the same field as agentLogin, so the dialog shown last is the one these callbacks
		// dismiss.
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.app_phone_number_validate),
				getString(R.string.transfering), true, false);
		mProgressDialog.setCancelable(true);

		{ // xUtils
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", findpassword_phone.getText()
					.toString().trim());
			params.addBodyParameter("agent_id", Common.iAgentId);
			String time = Long.toString(System.currentTimeMillis() / 1000);
			System.out.println(time);
			params.addBodyParameter("time", time);
			// token
			String param = "agent_id=" + Common.iAgentId + "&mobile="
					+ findpassword_phone.getText().toString().trim() + time
					+ Common.tianhanKey;
			// This token covers agent_id and mobile in that order, followed by time and the key,
			// matching the body parameters sent.
			params.addBodyParameter("token", AppUtils.md5(param));
			http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
					+ "/api/user/sms_code", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("************-----------" + msg);
							// 隐藏ProgressDialog
							try {
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							// Only a reply with code 1 starts mTime, so a rejected request leaves
							// the code button clickable for an immediate retry; the server msg is
							// shown either way.
							try {

								// 隐藏ProgressDialog
								if (mProgressDialog != null
										&& mProgressDialog.isShowing())
									mProgressDialog.dismiss();

								// 解析结果
								JSONObject jobj = new JSONObject(responseInfo.result);
								String data = jobj.optString("data");
								System.out.println(data);
								// 判断结果
								if (jobj.getInt("code") == 1) {
									// 开启计时器
									mTime.start();
									Toast.makeText(FindPasswordActivity218.this,
											jobj.getString("msg"),
											Toast.LENGTH_SHORT).show();

								} else {
									Toast.makeText(FindPasswordActivity218.this,
											jobj.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 參數依次為总计时长,计时间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is relabelled with R.string.re_ver and made
			// clickable again.
			btn_find_pwd
					.setText(FindPasswordActivity218.this.getString(R.string.re_ver));
			btn_find_pwd.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick shows whole seconds left, truncated by integer division: 42500 ms shows
			// "42s"; clickability is switched off again on every tick.
			btn_find_pwd.setClickable(false);
			btn_find_pwd.setText(String.valueOf(millisUntilFinished / 1000)
					+ "s");
		}
	}

}
