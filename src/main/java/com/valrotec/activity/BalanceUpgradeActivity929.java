/*
 * Lets the user upgrade a member rank paid from account balance, with an SMS code sent to their
 * bound phone as the check. The price and rank_id arrive as Intent extras and are shown with the
 * balance from Common when the screen is built. The get-code button calls sendCode, which posts a
 * signed request through xUtils and, on any HTTP success, starts a 60-second TimeCount that locks
 * the button. The submit button calls submit, which posts a second signed request through OkGo
 * and, on code "3000", opens PaidResultActivity with the price and order number.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.Common;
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
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceUpgradeActivity929 extends Activity implements View.OnClickListener {

	private ProgressDialog mProgressDialog;
	private String phoneNum;
	private TextView btn_get_code;

	private Button chongzhi_confirm;

	private Button mRegisterBtn;

	private Button mLoginBtn;

	private TextView chongzhi_coupon_detail;

	private TextView chongzhi_yue;

	private TextView chongzhi_valid;

	private String date;

	private EditText upgrade_phone;

	private Resources res;

	private TextView price;

	private String pay_price="";

	private TextView balance;

	private EditText upgrade_upper_phone;

	private int type;

	private String rank_id="";

	private EditText upgrade_upper_code;

	private RadioGroup upgrade_type;

	/**
	 * Holds the one running countdown so a new code request can cancel the old one and onDestroy
	 * can stop it.
	 */
	private TimeCount mCountTimer;
	
	/**
	 * 发送验证码
	 */
	private void sendCode() {
		// The dialog is kept in a field so both callbacks can dismiss it; it is made cancelable at
		// once, so the user can close it even while the request is still running.
		mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.app_phone_number_validate),
				getResources().getString(R.string.sending_hint), true, false);
		mProgressDialog.setCancelable(true);

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("mobile", phoneNum);
		params.addBodyParameter("agent_id", Common.iAgentId);

		// The server time field is in seconds, and the same string goes into both the time
		// parameter and the token so that they match.
		long timestamp = System.currentTimeMillis() / 1000;
		String sTime = Long.toString(timestamp);
		System.out.println(sTime);
		params.addBodyParameter("time", sTime);

		// The token is the MD5 of the query-style pairs with the time and the key appended
		// directly, with no separator; for agent 5, phone 138 and time 1700000000, the hashed text
		// is "agent_id=5&mobile=1381700000000" followed by Common.tianhanKey.
		String tokenString = "agent_id=" + Common.iAgentId + "&mobile=" + phoneNum + sTime + Common.tianhanKey;
		String signature = AppUtils.md5(tokenString);
		params.addBodyParameter("token", signature);

		http.send(HttpRequest.HttpMethod.POST,
				Common.ADVERTISEURL + "/api/user/sms_code", params, new RequestCallBack<String>() {
					private TimeCount mTime;

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("************-----------" + msg);
						try {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println(responseInfo.result);
						// Cancelling first stops two timers from writing to the same button when
						// the user asks for codes again.
						if (mCountTimer != null) {
							mCountTimer.cancel();
						}
						// The countdown starts on any HTTP success, before the JSON code is
						// checked, so the button is locked for 60 seconds even when the server
						// rejects the request.
						mTime = new TimeCount(60000, 1000);
						mCountTimer = mTime;
						mTime.start();
						try {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							JSONObject json = new JSONObject(result);
							String jsondata = json.optString("data");
							System.out.println(jsondata);
							// getInt throws if code is missing or not numeric; the catch below
							// only prints it, so no toast is shown then.
							int code = json.getInt("code");

							if (code == 1) {
								Toast.makeText(BalanceUpgradeActivity929.this, R.string.app_commend_10, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(BalanceUpgradeActivity929.this, json.getString("msg"), Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}
	/**
	 * 倒计时
	 *
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_code.setText(getString(R.string.re_ver));
			btn_get_code.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_code.setClickable(false);
			btn_get_code.setText(millisUntilFinished / 1000 + "s");

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_balance_upgrade);
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here keeps onTick and onFinish from touching the views after the
		// activity is gone.
		if (mCountTimer != null) {
			mCountTimer.cancel();
			mCountTimer = null;
		}
		super.onDestroy();
	}

	private void initListener() {
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.upgrade_submit).setOnClickListener(this);
		
	}

	private void initView() {
		// pay_price and rank_id are overwritten from the Intent here; both are later sent back to
		// the server or passed on as they are.
		pay_price = getIntent().getStringExtra("price");
		rank_id = getIntent().getStringExtra("rank_id");
		
		res = getResources();
		upgrade_phone = (EditText) findViewById(R.id.upgrade_phone);
		btn_get_code = (TextView) findViewById(R.id.btn_get_code);
		price = (TextView) findViewById(R.id.price);
		price.setText(pay_price+res.getText(R.string.yuan));
		balance = (TextView) findViewById(R.id.balance);
		balance.setText(Common.withdrawable_iBalance + res.getText(R.string.yuan));
		upgrade_upper_phone = (EditText) findViewById(R.id.upgrade_upper_phone);
		upgrade_upper_code = (EditText) findViewById(R.id.upgrade_upper_code);
		upgrade_type = (RadioGroup) findViewById(R.id.upgrade_type);
	}

	private void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_get_code:
			// 是否已经绑定手机号？
			phoneNum = Common.iMyPhoneNumber;
			if ("".equals(phoneNum)) {
				Toast.makeText(this, R.string.bangding_2, Toast.LENGTH_SHORT).show();
				return;
			}
			sendCode();
			break;
		case R.id.start_login_btn:
			
			Intent intent2 = new Intent(BalanceUpgradeActivity929.this, BalanceUpgradeActivity929.class);
			startActivity(intent2);
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.start_register_btn:
			Intent intent3 = new Intent(BalanceUpgradeActivity929.this, RegisterActivity218.class);
			startActivity(intent3);

			break;
		case R.id.upgrade_submit:
			submit();
			break;
		}

	}

	private void submit() {
		
		int type;
		// Any state other than type_1 being checked, including no choice at all, sends type 2.
		if(upgrade_type.getCheckedRadioButtonId()==R.id.type_1){
			type = 1;
		}else{
			type = 2;
		}
		
		String act = "usebalancepay";
		String iAgentId = CommonValues.iAgentId;
		String code = upgrade_upper_code.getText().toString().trim();
		String pid_mobile = upgrade_upper_phone.getText().toString().trim();

		String rank_id_ = rank_id;
		int type_ = type;
		String uid = CommonValues.iUID;
		String up_mobile = upgrade_phone.getText().toString().trim();
		
		String timestamp = Long.toString(System.currentTimeMillis() / 1000);
		
		String token;
		try {
			// Keys are joined in alphabetical order, then the timestamp and
			// CommonValues.selfrunKey are appended, the same way sendCode builds its token; the
			// values must match the params below exactly, or the signature will differ.
			token = MD5.getMD5("act=" + act + "&agent_id=" + iAgentId + "&code=" + code + "&pid_mobile=" + pid_mobile + "&rank_id=" + rank_id_
					+ "&type=" + type_ + "&uid=" + uid + "&up_mobile=" + up_mobile + timestamp + CommonValues.selfrunKey);

			OkGo.<String>post(CommonValues.NEW_FENXIAO+"/dist/vip/query")
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("act", act)
			.params("agent_id", iAgentId)
			.params("code", code)
			.params("pid_mobile", pid_mobile)
			.params("rank_id", rank_id_)
			.params("type", type_)
			.params("uid", uid)
			.params("up_mobile", up_mobile)
			.params("time", timestamp)
			.params("token", token)

			.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					try {
						String body = response.body();
						JSONObject jsonObject = new JSONObject(body);
						// getString also accepts a numeric code and converts it, so both "3000"
						// and 3000 reach this check as the same string.
						String code = jsonObject.getString("code");
						String msg = jsonObject.getString("msg");
						if(code.equals("3000")){
							Intent intent = new Intent(BalanceUpgradeActivity929.this,PaidResultActivity.class);
							intent.putExtra("chongzhi_status", true);
							intent.putExtra("chongzhi_feedback2", pay_price);
							// A missing data object or order_sn throws a JSONException that is
							// only printed, so no result screen opens and no message is shown.
							intent.putExtra("chongzhi_feedback3", jsonObject.getJSONObject("data").getString("order_sn"));
							startActivity(intent);
						}else{
							Toast.makeText(BalanceUpgradeActivity929.this,msg, Toast.LENGTH_SHORT).show();
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(Response<String> response) {
					// Network and HTTP errors fall through to the default handling, with no toast
					// for the user.
					super.onError(response);
				}
			});
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
	}
}
