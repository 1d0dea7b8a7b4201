/*
 * Resets an account password in two server calls. The send-code link posts the mobile number to
 * /api/user/sms_code, and when the server answers code 1 a 60-second TimeCount locks the link and
 * shows the seconds left. Submit then posts the mobile number, SMS code and new password to
 * /api/user/edit_pwd and closes the screen on code 1. Both requests carry agent_id, a time in
 * seconds and an MD5 token built from the parameters, that time and Common.tianhanKey. The
 * server's msg is shown as a toast.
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
import android.widget.TextView;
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

public class FindPasswordActivity extends Activity {
	private EditText mEdUserName;
	private EditText mEdPassWord;
	private EditText mEdCode;
	private Button mBtnBack;
	private Button mBtnSubmit;
	private TextView send_message_code;
	/**
	 * Shared by both requests; each callback dismisses whichever dialog was shown last.
	 */
	ProgressDialog mProgressDialog = null;
	private TimeCount mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword);
		// 60000 ms in total with 1000 ms ticks, giving a 60-second lockout; it is started only
		// after a successful sms_code reply.
		mTime = new TimeCount(60000, 1000);
		initView();
		initListener();

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the text view after the screen is gone.
		mTime.cancel();
		super.onDestroy();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.toolbar_back_btn);
		mBtnSubmit = (Button) findViewById(R.id.btn_bangding_submit);
		mEdUserName = (EditText) findViewById(R.id.telphone);
		mEdPassWord = (EditText) findViewById(R.id.password);
		mEdCode = (EditText) findViewById(R.id.message_code);
		send_message_code = (TextView) findViewById(R.id.send_message_code);
	}

	/**
	 * Checks the fields in the order mobile, password, code, and returns after the first empty one
	 * with its toast, before any dialog or request.
	 */
	private void agentLogin(String username, String password, String code) {
		if(TextUtils.isEmpty(username))
		{
			Toast.makeText(FindPasswordActivity.this,R.string.bangding_2, 2000).show();
			return;
		}
		
		if(TextUtils.isEmpty(password))
		{
			Toast.makeText(FindPasswordActivity.this, R.string.password_not_null, 2000).show();
			return;
		}
		
		if(TextUtils.isEmpty(code)){
			Toast.makeText(FindPasswordActivity.this,R.string.findpassword_5, 2000).show();
			return;
		}
		
		mProgressDialog = ProgressDialog.show(this, getString(R.string.findpassword_1), getString(R.string.transfering), true, false);
		// Cancelable, so the user can close the progress dialog while the request goes on; the
		// callbacks check isShowing before dismissing.
		mProgressDialog.setCancelable(true);
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("mobile", username);
		requestParams.addBodyParameter("code", code);
		requestParams.addBodyParameter("npwd", password);
		requestParams.addBodyParameter("agent_id", Common.iAgentId);
		// Seconds since the epoch, e.g. 1234567 ms gives "1234".
		String time =  Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		requestParams.addBodyParameter("time",time);
		// Keys are joined in alphabetical order with &, and then the time and key are appended
		// with no separator, e.g. agent_id=A&code=C&mobile=M&npwd=P, then the time, then the key.
		// The MD5 of that string is sent as token.
		String token = "agent_id="+Common.iAgentId+"&code="+code+"&mobile="+username+"&npwd="+password+time+Common.tianhanKey;
		requestParams.addBodyParameter("token", AppUtils.md5(token));
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL+"/api/user/edit_pwd", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------"+arg1);
						try {
							if (mProgressDialog != null&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// Dismissed before parsing, so a JSONException still leaves the dialog
							// closed.
							if (mProgressDialog != null&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						    JSONObject jsonObject = new JSONObject(arg0.result);
							String data = jsonObject.optString("data");
							System.out.println(data);
							// getInt throws JSONException when code is missing, and that is caught
							// below without a toast.
							int code = jsonObject.getInt("code");
							if(code == 1)
							{
								Toast.makeText(FindPasswordActivity.this,jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								// Finishes only on code 1, and other codes keep the form open for
								// another try.
								finish();
							}else{
								Toast.makeText(FindPasswordActivity.this,jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}
	

	private void initListener() {
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				agentLogin(mEdUserName.getText().toString().trim(),
						mEdPassWord.getText().toString().trim(), mEdCode
								.getText().toString().trim()
								);
			}
		});
		send_message_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requires a mobile number before requesting a code; sendCode then reads the field
				// itself.
				if(TextUtils.isEmpty(mEdUserName.getText().toString().trim())){
					Toast.makeText(FindPasswordActivity.this, getString(R.string.app_native_sms_code), 2000).show();
					return;
				}
				sendCode();
			}
		});
	}

	private void sendCode() {
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.app_phone_number_validate),
				getString(R.string.transfering), true, false);
		mProgressDialog.setCancelable(true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("mobile", mEdUserName.getText()
				.toString().trim());
		requestParams.addBodyParameter("agent_id", Common.iAgentId);
		String time =  Long.toString(System.currentTimeMillis()/1000);
		System.out.println(time);
		requestParams.addBodyParameter("time",time);
		String token = "agent_id="+Common.iAgentId+"&mobile="+mEdUserName.getText()
				.toString().trim()+time+Common.tianhanKey;
		requestParams.addBodyParameter("token",AppUtils.md5(token));
		httpUtils.send(HttpRequest.HttpMethod.POST,  Common.ADVERTISEURL+"/api/user/sms_code",
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("************-----------"+arg1);
						try {
							if (mProgressDialog != null&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);
						try {
							
							if (mProgressDialog != null&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							JSONObject jsonObject = new JSONObject(arg0.result);
							String data = jsonObject.optString("data");
							System.out.println(data);
							int code = jsonObject.getInt("code");
							if(code == 1)
							{
								// The lockout starts only once the server accepts the request, so
								// until then the link stays clickable.
								mTime.start();
								Toast.makeText(FindPasswordActivity.this,jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(FindPasswordActivity.this,jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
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
			// Restores the link so another code can be requested.
			send_message_code.setText(getString(R.string.re_ver));
			send_message_code.setClickable(true);
			Log.e("test", "time finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Disabled on each tick. Integer division shows whole seconds, e.g. 42500 ms left
			// shows 42.
			send_message_code.setClickable(false);
			send_message_code.setText(String.format(getString(R.string.invalid_after),
					String.valueOf((millisUntilFinished / 1000))));
		}
	}
}
