/*
 * Signs a user in by one of two modes, picked with a radio group that flips a ViewSwitcher: mobile
 * number plus SMS code, or account name plus password. Every request is an xUtils POST carrying
 * agent_id, a seconds timestamp and an MD5 token built from the sorted parameters, the timestamp
 * and a shared key from Common. On a response whose code is 1, Gson parses it into a model,
 * identity values go into static Common fields and are saved, two advert database deletes run, and
 * a dashboard opens before this screen finishes. Login callbacks dismiss the shared dialog field,
 * so it must be shown before codeLogin or login is called.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.ServiceAgreementActivity;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BangDingActivity218 extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Button btn_find_pwd, btn_register, btn_bangding_submit, btn_get_code;
	/**
	 * phoneNum is read from the first input when the get-code button is pressed and is what
	 * sendCode posts; msPnoneNumber is set only after a successful login or registration and is
	 * what getCall queries with.
	 */
	private String msPnoneNumber, phoneNum;
	/**
	 * Progress shown only while an SMS code request is in flight, kept apart from the login dialog
	 * below.
	 */
	ProgressDialog mProgressDialog;
	private Resources res;
	private EditText bangding_edit1;
	private EditText metCarAccount;
	private int responseCode;
	/**
	 * Progress dialog shared by codeLogin, login and getCall; their callbacks dismiss it without a
	 * null check, so it has to be assigned first.
	 */
	private Dialog dialog;
	private EditText ed_code;
	private Button mBackBtn;
	private TextView mLogin_service_agreement_tv;
	private RadioGroup login_ways;
	private ViewSwitcher login_vs;
	private EditText login_way2_mobile, login_way2_pwd;
	/**
	 * Countdown started after the server accepts an SMS request; held so onDestroy can cancel it.
	 */
	private TimeCount mTime;

	/** 发送验证码 **/
	private void sendCode() {
		// Shown non-cancelable, then made cancelable on the next line, so Back can close it while
		// the request still runs.
		mProgressDialog = ProgressDialog.show(BangDingActivity218.this,
				getResources().getString(R.string.app_phone_number_validate),
				getResources().getString(R.string.sending_hint), true, false);
		mProgressDialog.setCancelable(true);
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("mobile", phoneNum);
		params.addBodyParameter("agent_id", Common.iAgentId);
		// Seconds, not milliseconds: the server gets the same value both as the time field and
		// inside the token hash.
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// The hashed text is the parameters in name order joined like a query string, then the
		// time and key appended with no separator, e.g. "agent_id=A&mobile=N" + "T" + key.
		String s = AppUtils.md5("agent_id=" + Common.iAgentId + "&mobile="
				+ phoneNum + time + Common.tianhanKey);
		params.addBodyParameter("token", s);
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/sms_code",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);
						try {
							// Dismissing is guarded and wrapped because the activity may already
							// be gone when the callback arrives.
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						JSONObject jsonObject;
						try {
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// The dialog is dismissed before parsing, so a body that isn't JSON
							// still clears it and only prints the exception.
							jsonObject = new JSONObject(responseInfo.result);
							String data = jsonObject.optString("data");
							System.out.println(data);
							if (jsonObject.getInt("code") == 1) {
								// 60000 ms total with 1000 ms ticks, so the button counts down
								// roughly once a second for a minute and stays unclickable
								// meanwhile.
								mTime = new TimeCount(60000, 1000);
								mTime.start();
								Toast.makeText(BangDingActivity218.this,
										R.string.app_commend_10,
										Toast.LENGTH_SHORT).show();
							} else {
								// Any other code shows the server's msg text instead of the canned
								// success string.
								Toast.makeText(BangDingActivity218.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_218);
		// Loads the stored user into Common before the views exist, so later requests see the
		// saved agent id and identity.
		Common.getUserInfo(this);
		// Views must be looked up before initListener attaches handlers to them, or the setters
		// would hit null fields.
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks, which would otherwise keep touching btn_get_code after the screen
		// is destroyed.
		if (mTime != null) {
			mTime.cancel();
		}
		super.onDestroy();
	}

	private void initListener() {
		btn_get_code.setOnClickListener(this);
		btn_bangding_submit.setOnClickListener(this);
		btn_find_pwd.setOnClickListener(this);
		login_ways.setOnCheckedChangeListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The branches below are separate ifs, but each tests a different view id, so at most one
		// runs per click.
		if (id == R.id.btn_get_code) {
			phoneNum = bangding_edit1.getText().toString().trim();
			// The value is trimmed first, so input of only spaces counts as empty and no request
			// is sent.
			if ("".equals(phoneNum)) {
				Toast.makeText(BangDingActivity218.this, R.string.bangding_2,
						Toast.LENGTH_SHORT).show();
			} else {
				sendCode();
			}
		}
		if (id == R.id.btn_bangding_submit) {
			// The stored open id is cleared and saved before either mode runs, even when
			// validation then rejects the input.
			Common.iWX_open_id = "";
			Common.saveUser_id(this);
			// With no radio button checked, neither case matches and nothing is sent.
			switch (login_ways.getCheckedRadioButtonId()) {
			case R.id.login_way1: // 手机登陆
				if (bangding_edit1.getText() == null
						|| bangding_edit1.length() == 0
						|| ed_code.getText() == null || ed_code.length() == 0) {
					Toast.makeText(BangDingActivity218.this,
							R.string.password_not_null, Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Shown before the request starts because codeLogin's callbacks dismiss this same
				// field.
				dialog = ProgressDialog.show(BangDingActivity218.this, "",
						res.getString(R.string.logining));
				dialog.show();
				codeLogin();
				break;
			case R.id.login_way2: // 账号登陆
				// The password must be 6 to 18 characters inclusive: 5 is rejected, 6 and 18 pass,
				// 19 is rejected.
				if (login_way2_mobile.getText() == null
						|| login_way2_mobile.length() == 0
						|| login_way2_pwd.getText() == null
						|| login_way2_pwd.length() < 6
						|| login_way2_pwd.length() > 18) {
					Toast.makeText(BangDingActivity218.this,
							R.string.password_correct_hint, Toast.LENGTH_LONG)
							.show();
					return;
				}
				dialog = ProgressDialog.show(BangDingActivity218.this, "",
						res.getString(R.string.logining));
				dialog.show();
				login();
				break;
			}
		}
		if (id == R.id.btn_register) {
			startActivity(new Intent(BangDingActivity218.this,
					RegisterActivity.class));
		}
		if (id == R.id.btn_find_pwd) {
			startActivity(new Intent(BangDingActivity218.this,
					FindPasswordActivity218.class));
		}
		// The back button gets this listener in initView rather than initListener.
		if (id == R.id.toolbar_back_btn) {
			finish();
		}
		if (id == R.id.login_service_agreement_tv) {
			startActivity(new Intent(this, ServiceAgreementActivity.class));
		}
	}

	/** v3注册 **/
	private void v3login(final String name, final String password) {
		// Posts a registration with name and password; on code 1 it stores phone, password and the
		// returned id in Common and saves them, but opens no new screen.
		HttpUtils http = new HttpUtils();
		final String mobile = name;
		final String pwd = password;
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// Token order here is agent_id, name, password, then time and key, matching the field
		// names in sorted order.
		String s = AppUtils.md5("agent_id=" + Common.iAgentId + "&name=" + name
				+ "&password=" + password + time + Common.tianhanKey);
		System.out.println(time);
		com.lidroid.xutils.http.RequestParams params;
		params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", password);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", s);
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/user/register",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(BangDingActivity218.this,
								R.string.network_problem, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String data = jsonObject.getString("data");
							System.out.println(data);
							if (jsonObject.getInt("code") == 1) {
								UserModel model = new UserModel();
								Gson gson = new Gson();
								model = gson.fromJson(responseInfo.result,
										UserModel.class);
								// The id comes from the Gson model's data object, not from the raw
								// JSONObject used for the code check.
								int uid = model.getData().getId();
								msPnoneNumber = mobile;
								Common.iMyPhoneNumber = msPnoneNumber;
								Common.iPassword = pwd;
								Common.iUID = String.valueOf(uid);
								Common.saveUserInfo(BangDingActivity218.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Caches Resources in res, which onClick uses for the logging-in text.
	 */
	private void initView() {
		res = this.getResources();
		mBackBtn = (Button) findViewById(R.id.toolbar_back_btn);
		mBackBtn.setOnClickListener(this);
		btn_register = (Button) findViewById(R.id.btn_register);
		bangding_edit1 = (EditText) findViewById(R.id.bangding_edit1);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		ed_code = (EditText) findViewById(R.id.ed_code);
		metCarAccount = (EditText) findViewById(R.id.bangding_edit_agent);
		btn_bangding_submit = (Button) findViewById(R.id.btn_bangding_submit);
		btn_find_pwd = (Button) findViewById(R.id.btn_find_pwd);
		login_ways = (RadioGroup) findViewById(R.id.login_ways);
		login_vs = (ViewSwitcher) findViewById(R.id.login_vs);
		login_way2_mobile = (EditText) findViewById(R.id.login_way2_mobile);
		login_way2_pwd = (EditText) findViewById(R.id.login_way2_pwd);
	}

	/**
	 * Drives the get-code button label during the resend wait.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_code.setText(getString(R.string.re_ver));
			// Clickable again only when the full period ends; onTick keeps it disabled until then.
			btn_get_code.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_code.setClickable(false);
			// Integer division drops the fraction: 42300 ms left shows "42s".
			btn_get_code.setText(millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * 验证码登陆
	 */
	public void codeLogin() {
		// Reads both fields raw, without trimming, so surrounding spaces go into the request and
		// the token.
		HttpUtils http = new HttpUtils();
		final String mobile = bangding_edit1.getText().toString();// 手机号码
		final String code = ed_code.getText().toString();// 验证码
		/***** 登陆 ****/
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// The hash covers agent_id, code and name in that order, so the code field precedes name
		// even though name is added first below.
		String s = AppUtils.md5("agent_id=" + Common.iAgentId + "&code=" + code
				+ "&name=" + mobile + time + Common.tianhanKey);
		System.out.println(time);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("name", mobile);
		params.addBodyParameter("code", code);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", s);
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/user/login_code",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						// Both callbacks dismiss the dialog shown in onClick before doing anything
						// else.
						dialog.dismiss();
						Toast.makeText(BangDingActivity218.this,
								R.string.network_problem, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						dialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String data = jsonObject.getString("data");
							System.out.println(data);
							// Unlike login, this path does not store a password in Common, since
							// none was entered.
							if (jsonObject.getInt("code") == 1) {
								UserModel model = new UserModel();
								Gson gson = new Gson();
								model = gson.fromJson(responseInfo.result,
										UserModel.class);
								responseCode = model.getCode();
								int uid = model.getData().getId();
								msPnoneNumber = mobile;
								Common.iMyPhoneNumber = msPnoneNumber;
								Common.iUID = String.valueOf(uid);

								// Two helpers on database advert_db version 8 call delete with 9
								// and then with 1, each closed right after its call.
								AdvertBaseHelper dbHelphousehold = new AdvertBaseHelper(
										BangDingActivity218.this, "advert_db",
										null, 8);
								dbHelphousehold.delete(9);
								dbHelphousehold.close();

								AdvertBaseHelper dbHelp = new AdvertBaseHelper(
										BangDingActivity218.this, "advert_db",
										null, 8);
								dbHelp.delete(1);
								dbHelp.close();
								Common.saveUserInfo(BangDingActivity218.this);
								// An empty CONFIG opens the old dashboard, any other value the new
								// one; finish then removes this screen from the back stack.
								if (VIVOApplication.CONFIG.equals("")) {
									Intent intent = new Intent();
									intent.setClass(
											BangDingActivity218.this,
											DashBoardActivityOld.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(
											BangDingActivity218.this,
											DashBoardActivityNew.class);
									startActivity(intent);
								}
								finish();
							} else {
								// A non-1 code leaves this screen open and shows the server's msg.
								Toast.makeText(BangDingActivity218.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * ************************************************** 登陆
	 */
	public void login() {
		// Password sign-in; same flow as codeLogin except it sends and saves the password.
		HttpUtils http = new HttpUtils();
		final String mobile = login_way2_mobile.getText().toString();// 手机号码
		final String pwd = login_way2_pwd.getText().toString(); // 密码
		/***** 登陆 ****/
		String time = Long.toString(System.currentTimeMillis() / 1000);
		// Token order is agent_id, name, password, then time and key.
		String s = AppUtils.md5("agent_id=" + Common.iAgentId + "&name="
				+ mobile + "&password=" + pwd + time + Common.tianhanKey);
		System.out.println(time);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("name", mobile);
		params.addBodyParameter("password", pwd);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", s);
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/user/login",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						dialog.dismiss();
						Toast.makeText(BangDingActivity218.this,
								R.string.network_problem, Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						dialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String data = jsonObject.getString("data");
							System.out.println(data);
							if (jsonObject.getInt("code") == 1) {
								UserModel model = new UserModel();
								Gson gson = new Gson();
								model = gson.fromJson(responseInfo.result,
										UserModel.class);
								responseCode = model.getCode();
								int uid = model.getData().getId();
								msPnoneNumber = mobile;
								Common.iMyPhoneNumber = msPnoneNumber;
								// Only this path and v3login keep the password in Common before
								// saving.
								Common.iPassword = pwd;
								Common.iUID = String.valueOf(uid);

								AdvertBaseHelper dbHelphousehold = new AdvertBaseHelper(
										BangDingActivity218.this, "advert_db",
										null, 8);
								dbHelphousehold.delete(9);
								dbHelphousehold.close();

								AdvertBaseHelper dbHelp = new AdvertBaseHelper(
										BangDingActivity218.this, "advert_db",
										null, 8);
								dbHelp.delete(1);
								dbHelp.close();
								Common.saveUserInfo(BangDingActivity218.this);
								System.out.println(Common.iMyPhoneNumber
										+ Common.iUID);

								// Same dashboard choice as codeLogin, driven by whether CONFIG is
								// empty.
								if (VIVOApplication.CONFIG.equals("")) {
									Intent intent = new Intent();
									intent.setClass(
											BangDingActivity218.this,
											DashBoardActivityOld.class);
									startActivity(intent);
								} else {
									Intent intent = new Intent();
									intent.setClass(
											BangDingActivity218.this,
											DashBoardActivityNew.class);
									startActivity(intent);
								}
								finish();
							} else {
								Toast.makeText(BangDingActivity218.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * 获取集团电话回拨
	 */
	private void getCall() {
		// Queries the callback lines for the number saved by a login, sending act=backline, and on
		// code 1 rewrites the contacts before opening VIVOActivity.
		HttpUtils http = new HttpUtils();
		final String mphoneNumber = msPnoneNumber;
		String t = "backline";
		String time = Long.toString(System.currentTimeMillis() / 1000);
		String s = AppUtils.md5("act=" + t + "&agent_id=" + Common.iAgentId
				+ "&mobile=" + mphoneNumber + time + Common.tianhanKey);
		System.out.println(time);
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("mobile", mphoneNumber);
		params.addBodyParameter("act", t);
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", s);
		http.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "/api/oem/query",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);
						dialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String data = jsonObject.getString("data");
							System.out.println(data);
							if (jsonObject.getInt("code") == 1) {
								CallLineModel callLineModel = new CallLineModel();
								Gson gson = new Gson();
								callLineModel = gson.fromJson(responseInfo.result,
										CallLineModel.class);
								String fhBackNumber = callLineModel.getData()
										.getPhone();
								// The phone field is a comma-separated list: "a,b" gives two
								// numbers, and a value with no comma gives one.
								String[] split = fhBackNumber.split(",");
								int iCallbackVer = callLineModel.getData()
										.getVersion();
								// The contact rewrite runs on its own thread, so the next screen
								// opens without waiting for it.
								updateCallBackNumbers(iCallbackVer, split);
								Intent intent = new Intent(
										BangDingActivity218.this,
										VIVOActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(BangDingActivity218.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Replaces the contacts under the app_line name with the given numbers, off the main thread,
	 * and records the version only on success.
	 */
	private void updateCallBackNumbers(final int numberVer,
			final String[] numbers) {
		// Reset before the thread starts, so any numberVer above 0 passes the check below and the
		// contacts are always rewritten.
		Common.iCallbackNumberVer = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (numberVer > Common.iCallbackNumberVer) {
					// Old entries are removed before the count check, so a null or empty array
					// leaves no such contacts and the version unchanged.
					MobileUtil.deleteContact(BangDingActivity218.this,
							getString(R.string.app_line));
					if (numbers != null && numbers.length > 0) {
						try {
							int rt = MobileUtil.batchAddContact(
									BangDingActivity218.this,
									numbers,
									getString(R.string.app_line));
							// A zero result leaves the stored version at 0; either caught
							// exception is only printed, with the same effect.
							if (rt != 0) {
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
	 * 拓宽时间点击键盘消失解决方案
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Only ACTION_DOWN is checked, so the keyboard hides at the start of a tap outside the
		// focused field.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				View v = getCurrentFocus();
				if (isShouldHideKeyboard(v, me)) {
					hideKeyboard(v.getWindowToken());
				}
			}
		}
		// The event is always passed on, so hiding the keyboard never swallows the touch.
		return super.dispatchTouchEvent(me);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its screen
	 * bounds.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Comparisons are strict, so a touch exactly on an edge counts as outside: with left
			// 100 and width 200, only x from 101 to 299 is inside.
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// A null token means there is no window to act on, so nothing is done.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves a keyboard that was forced open by the user showing.
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Defers to the default key handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Code mode shows child 1 of the switcher and password mode child 0; other ids leave the
		// view as it is.
		switch (checkedId) {
		case R.id.login_way1:
			login_vs.setDisplayedChild(1);
			break;
		case R.id.login_way2:
			login_vs.setDisplayedChild(0);
			break;
		}
	}
}
