/*
 * Registers a user with a phone number, password and SMS verification code, then logs them in and
 * opens a dashboard. The get-code button sends the number to an SMS endpoint. On success it starts
 * a 60-second TimeCount that locks the button. The submit button validates input in bangDing,
 * which hands off to agentLogin for the signed register request. Both requests share the
 * mProgressDialog field and sign their bodies with an MD5 token built from the parameters, a
 * seconds timestamp and Common.tianhanKey; on success the user's phone, password and id go into
 * Common's static fields and are saved before the dashboard starts.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.ServiceAgreementActivity;
import com.valrotec.VIVOApplication;
import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.DashBoardActivityOld;
import com.valrotec.mode.UserModel;
import com.valrotec.utils.AppUtils;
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
 * 绑定活动
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the response code parsed into UserModel after a successful register; nothing in this
	 * class reads it back.
	 */
	protected int re;
	private EditText metPhoneNumber, metPassword, metPassword2,metCarAccount;
	/**
	 * Filled by bangDing before the register request and copied into Common only once the server
	 * accepts it.
	 */
	private String msPnoneNumber, msPassword;
	private Button mbtnBangDing, mBtnGetCode,toolbar_back_btn;
	ProgressDialog mProgressDialog;
	/**
	 * Read by sendCode; set from the phone field each time the get-code button is pressed.
	 */
	private String phoneNum;// 电话号码
	/**
	 * Kept as a field so onDestroy can cancel a running countdown.
	 */
	private TimeCount mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Runs before initView, whose visibility and hint choices depend on Common.iAgentId.
		Common.getUserInfo(this);
		initView();
	}
	private EditText bangding_invite;
	private CheckBox agreement_cb;
	private TextView login_service_agreement_tv, agreement_2;

	private void initView() {
		// The two checks combine: any agent other than "7112" first hides extra_info, then agents
		// listed in CommonValues.NEW_FENXIAO_AGENT get it back with only the name field hidden.
		if (!Common.iAgentId.equals("7112")) {
			findViewById(R.id.extra_info).setVisibility(View.GONE);
		}
		if (CommonValues.NEW_FENXIAO_AGENT.contains(Common.iAgentId)) {
			findViewById(R.id.extra_info).setVisibility(View.VISIBLE);
			findViewById(R.id.bangding_name).setVisibility(View.GONE);
		}
		bangding_invite = (EditText) findViewById(R.id.bangding_invite);
		bangding_invite.setInputType(InputType.TYPE_CLASS_TEXT);
		bangding_invite.setHint(R.string.invite_code);
		bangding_invite.setText("");

		mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
		mBtnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Stored in the field rather than a local because sendCode reads phoneNum, not the
				// edit text.
				phoneNum = metPhoneNumber.getText().toString().trim();
				// 判断电话是否为空
				if ("".equals(phoneNum)) {
					Toast.makeText(RegisterActivity.this,
							R.string.bangding_2, Toast.LENGTH_SHORT).show();
				} else {
					// 发送验证码
					sendCode();
				}

			}
		});

		metPhoneNumber = (EditText) findViewById(R.id.bangding_edit1);
		metPassword = (EditText) findViewById(R.id.ed_code);
		metPassword2 = (EditText) findViewById(R.id.ed_code_2);

		metCarAccount = (EditText) findViewById(R.id.bangding_edit_agent);
		mbtnBangDing = (Button) findViewById(R.id.btn_bangding_submit);

		mbtnBangDing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// agreement_cb is only looked up when this flag is on, so the checkbox test must
				// stay inside it.
				if(Common.IS_SERVICE_AGREEMENT_ENABLE){
					if(!agreement_cb.isChecked()){
						Toast.makeText(RegisterActivity.this, R.string.agree_hint, Toast.LENGTH_LONG).show();
						return;
					}
				}
				bangDing();
			}
		});
		if(Common.IS_SERVICE_AGREEMENT_ENABLE){
			login_service_agreement_tv = (TextView) findViewById(R.id.login_service_agreement_tv);
			agreement_2 = (TextView) findViewById(R.id.agreement_2);
			login_service_agreement_tv.setText(R.string.agreement1);
			agreement_2.setText(R.string.agreement2);
			agreement_cb = (CheckBox) findViewById(R.id.agreement_cb);

			login_service_agreement_tv.setOnClickListener(this);
			agreement_2.setOnClickListener(this);
		}else{
			findViewById(R.id.agreement_area).setVisibility(View.GONE);
		}
		
		toolbar_back_btn=(Button) findViewById(R.id.toolbar_back_btn);
		toolbar_back_btn.setOnClickListener(this);
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Counts down from millisInFuture in countDownInterval steps; sendCode passes 60000 and
		 * 1000, so the button is locked for one minute with one update per second.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			// Restores the button so another code can be requested.
			mBtnGetCode.setText(getString(R.string.re_ver));
			mBtnGetCode.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Re-applied on every tick so the button cannot send again while the count runs.
			mBtnGetCode.setClickable(false);

			// Whole seconds by integer division: with 45500 ms left the label shows "45".
			mBtnGetCode.setText(String.format(
					getString(R.string.invalid_after),
					String.valueOf(millisUntilFinished / 1000)));

		}

	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// Shown modally and not cancelable at creation, then made cancelable on the next line so
		// Back can dismiss it; the field is shared with agentLogin and holds whichever dialog was
		// opened last.
		mProgressDialog = ProgressDialog.show(this,
				getResources().getString(R.string.app_phone_number_validate),
				getResources().getString(R.string.sending_hint), true, false);
		mProgressDialog.setCancelable(true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNum);
		params.addBodyParameter("agent_id", Common.iAgentId);
		// Unix time in seconds; the same string is sent as "time" and folded into the token, so
		// the two must match.
		String stime = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(stime);
		params.addBodyParameter("time", stime);

		// The hashed text is "agent_id=A&mobile=P" followed directly by the timestamp and
		// Common.tianhanKey with no separator; for agent A, phone P and time T it is
		// "agent_id=A&mobile=PT" plus the key.
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile="
				+ phoneNum + stime + Common.tianhanKey);

		params.addBodyParameter("token", token);

		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL
				+ "/api/user/sms_code", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("************-----------" + msg);
				try {
					// The dialog may already be gone if the user cancelled it, hence the isShowing
					// check.
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// 成功后倒计时
				System.out.println(arg0.result);
				try {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str_data = jsonObject.optString("data");
					System.out.println(str_data);
					// getInt throws when "code" is missing or not numeric; the catch below only
					// prints it, so the user sees no message.
					int code = jsonObject.getInt("code");
					if (code == 1) {
						// 倒计时
						mTime = new TimeCount(60000, 1000);
						mTime.start();
						// 发送成功
						Toast.makeText(RegisterActivity.this,
								R.string.app_commend_10, Toast.LENGTH_SHORT)
								.show();
					} else {
						// 发送失败
						Toast.makeText(RegisterActivity.this,
								jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/*
	 * 新的注册方法
	 */
	private void agentLogin(final String phoneCode, final String passWord,
			String strCode) {
		// An empty code ends here with its own toast, before any dialog is shown or request sent.
		if (TextUtils.isEmpty(strCode)) {
			Toast.makeText(this, R.string.app_code, Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, getResources().getString(
				R.string.register_info_22), getResources().getString(
				R.string.logining), true, false);
		mProgressDialog.setCancelable(true);
		// Default path, relative to Common.ADVERTISEURL; replaced by register2 for agent "7112"
		// and bypassed entirely for NEW_FENXIAO_AGENT agents at the send call.
		String url = "api/user/register";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", phoneCode);
		params.addBodyParameter("password", passWord);
		params.addBodyParameter("code", strCode);
		params.addBodyParameter("agent_id", Common.iAgentId);

		String stime = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(stime);
		params.addBodyParameter("time", stime);
		String token;

		// Agent "7112" needs both a real name and an invite code; the dialog is already showing,
		// so it is dismissed before the early return.
		if (Common.iAgentId.equals("7112")) {
			EditText bangding_name = (EditText) findViewById(R.id.bangding_name);
			EditText bangding_invite = (EditText) findViewById(R.id.bangding_invite);

			if (bangding_name.getText().toString().equals("")
					|| bangding_invite.getText().toString().equals("")) {
				mProgressDialog.dismiss();
				Toast.makeText(this, "请完整输入所有数据", Toast.LENGTH_SHORT).show();
				return;
			}
			params.addBodyParameter("tname", bangding_name.getText().toString());
			params.addBodyParameter("invite", bangding_invite.getText().toString());

			// Keys in the signed string appear in alphabetical order (agent_id, code, invite,
			// name, password, tname), then the timestamp and key are appended; the server must
			// hash exactly these values in this order.
			token = AppUtils.md5("agent_id=" + Common.iAgentId + "&code="
					+ strCode + "&invite="
					+ bangding_invite.getText().toString() + "&name="
					+ phoneCode + "&password=" + passWord + "&tname="
					+ bangding_name.getText().toString() + stime
					+ Common.tianhanKey);

			url = "api/user/register2";

		} else {
			// Other agents send invite even when blank, and it still enters the token as
			// "&invite=" with an empty value.
			params.addBodyParameter("invite", bangding_invite.getText().toString());

			token = AppUtils.md5("agent_id=" + Common.iAgentId + "&code="
					+ strCode + "&invite="
					+ bangding_invite.getText().toString() + "&name="
					+ phoneCode + "&password=" + passWord + stime
					+ Common.tianhanKey);
		}
		params.addBodyParameter("token", token);// MD5(参数+iTimestamp+tianhanKey)

		// Agents in CommonValues.NEW_FENXIAO_AGENT go to distRes on CommonValues.NEWBASEURL with
		// the same parameters and token, ignoring url.
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				CommonValues.NEW_FENXIAO_AGENT.contains(Common.iAgentId) ? CommonValues.NEWBASEURL
						+ "/api/user/distRes" : Common.ADVERTISEURL + url,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);
						try {

							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}

							JSONObject jsonObject = new JSONObject(arg0.result);

							// getString throws if "data" is absent, which lands in the catch below
							// and shows the network-problem toast even for an error reply.
							String str_data = jsonObject.getString("data");
							System.out.println(str_data);
							// Both 1 and 3000 count as success.
							if (jsonObject.getInt("code") == 1 || jsonObject.getInt("code")==3000) {
								Toast.makeText(RegisterActivity.this,
										R.string.register_info_20,
										Toast.LENGTH_SHORT).show();
								Gson gson = new Gson();
								UserModel model = new UserModel();
								// The whole body is parsed again as UserModel; getData().getId()
								// supplies the id saved as Common.iUID.
								model = gson.fromJson(arg0.result,
										UserModel.class);
								re = model.getCode();
								int UID = model.getData().getId();
								Common.iMyPhoneNumber = msPnoneNumber;
								Common.iPassword = msPassword;
								Common.iUID = String.valueOf(UID);
								Common.saveUserInfo(RegisterActivity.this);
									// An empty VIVOApplication.CONFIG selects the old dashboard,
									// any other value the new one.
									if (VIVOApplication.CONFIG.equals("")) {
										Intent intent = new Intent();
										intent.setClass(RegisterActivity.this, DashBoardActivityOld.class);
										startActivity(intent);
									} else {
										Intent intent = new Intent();
										intent.setClass(RegisterActivity.this, DashBoardActivityNew.class);
										startActivity(intent);
									}
								

								// Finishing removes this screen from the back stack, so Back from
								// the dashboard does not return to registration.
								finish();

							} else {
								// error
								Toast.makeText(RegisterActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(RegisterActivity.this,
									R.string.network_problem,
									Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/*
	 * 自动登陆
	 * 
	 * @param phoneNumber
	 * 
	 * @param password
	 */
	private void v3login(final String phoneNumber, final String password) {
		// Sends a register request without verification code or invite, signed over agent_id, name
		// and password only; on code 1 it saves the phone, password and returned id into Common,
		// and other replies change nothing.
		HttpUtils httpUtils = new HttpUtils();
		String url = "/api/user/register";
		String stime = Long.toString(System.currentTimeMillis() / 1000);
		String token = AppUtils.md5("agent_id=" + Common.iAgentId + "&name="
				+ phoneNumber + "&password=" + password + stime
				+ Common.tianhanKey);

		RequestParams params = new RequestParams();
		System.out.println(stime);
		params.addBodyParameter("name", phoneNumber);
		params.addBodyParameter("password", password);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", stime);

		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(RegisterActivity.this,
								R.string.network_problem, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);

							String str_data = jsonObject.getString("data");
							System.out.println(str_data);
							if (jsonObject.getInt("code") == 1) {// 自动登陆成功

								Gson gson = new Gson();
								UserModel model = new UserModel();
								model = gson.fromJson(arg0.result,
										UserModel.class);
								int UID = model.getData().getId();
								msPnoneNumber = phoneNumber;
								Common.iMyPhoneNumber = msPnoneNumber;
								Common.iPassword = password;
								Common.iUID = String.valueOf(UID);
								Common.saveUserInfo(getApplicationContext());

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 绑定
	 */
	private void bangDing() {
		// Whitespace is removed by Common.replaceBlank and hyphens below, so "123-4567-8901"
		// becomes "12345678901" and passes the 11-character check.
		msPnoneNumber = metPhoneNumber.getText().toString();
		msPnoneNumber = Common.replaceBlank(msPnoneNumber);
		msPnoneNumber = msPnoneNumber.replaceAll("-", "");
		if (msPnoneNumber.length() != 11) {
			Toast.makeText(RegisterActivity.this, R.string.bangding_7,
					Toast.LENGTH_LONG).show();
			return;
		}
		msPassword = metPassword.getText().toString();
		// Only emptiness is checked; any non-empty password is accepted.
		if (msPassword.length() == 0) {
			Toast.makeText(RegisterActivity.this, R.string.bangding_8,
					Toast.LENGTH_LONG).show();
			return;
		}
		// 验证码
		String strCode2 = metPassword2.getText().toString().trim();
		if ("".equals(strCode2)) {
			Toast.makeText(RegisterActivity.this, R.string.findpassword_5,
					Toast.LENGTH_LONG).show();
		}
		agentLogin(msPnoneNumber, msPassword, strCode2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agreement_2:
			// agreement_2 opens ServiceAgreementActivity with read_type 1, while the first
			// agreement link below sends no extra.
			Intent intent = new Intent(this, ServiceAgreementActivity.class);
			intent.putExtra("read_type", 1);
			startActivity(intent);
			break;
		case R.id.login_service_agreement_tv:
			startActivity(new Intent(this, ServiceAgreementActivity.class));
			break;
			case R.id.toolbar_back_btn:
				finish();
				break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further onTick and onFinish calls from touching the button after the
		// activity is destroyed.
		if (mTime != null) {
			mTime.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Every key is passed through unchanged.
		return super.onKeyDown(keyCode, event);
	}

}
