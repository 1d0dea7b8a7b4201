/*
 * Lets the user type a phone number, queries the server for the matching agent, and on code "3000"
 * opens AgentInfoActivity with the parsed AgentMode. The submit listener trims the input and
 * rejects empty text with a toast, then selectAgentInfo posts the number with a signed token.
 * onCreate also registers a layout listener that pads the bottom of the content by the keyboard
 * height, keeping the form above the keyboard. onPause hides the keyboard.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valrotec.Common;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.mode.AgentMode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelecterAgentActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnSubmit;
	private EditText mEdNumber;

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
				// Only emptiness is checked, after trimming, so input made only of spaces counts
				// as empty.
				String userAccount = mEdNumber.getText().toString().trim();
				if (TextUtils.isEmpty(userAccount)) {
					Toast.makeText(SelecterAgentActivity.this, "请输入正确的信息！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				selectAgentInfo(userAccount);
			}
		});
	}

	public static void selectAgentInfoForListener(String phone,
			OnDataArrivedListener<AgentMode> onDataArrivedListener) {
	}

	private void selectAgentInfo(String phone) {
		HttpUtils httpUtils = new HttpUtils();
		String iMyPhoneNumber = Common.iMyPhoneNumber;
		String timestart = Long.toString(System.currentTimeMillis() / 1000);
		// Here md5 comes from com.ixronor.utils.AppUtils. The keys are hashed in alphabetical
		// order (act, agent_id, mobile), then the time and Common.tianhanKey. The same time string
		// must be sent as "time".
		String md5 = AppUtils.md5("act=query" + "&agent_id=" + Common.iAgentId
				+ "&mobile=" + phone + timestart + Common.tianhanKey);
		System.out.println(timestart);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("act", "query");
		params.addBodyParameter("agent_id", Common.iAgentId);
		params.addBodyParameter("time", timestart);
		params.addBodyParameter("token", md5);
		httpUtils.send(HttpRequest.HttpMethod.POST, Common.ADVERTISEURL + "api/agent_auth/query",
				params, new RequestCallBack<String>() {

					private Gson gson;

					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							gson = new Gson();
							AgentMode agentMode = gson.fromJson(responseInfo.result,
									AgentMode.class);
							// The server's msg is shown whatever the code. AgentInfoActivity opens
							// only when the code equals "3000", and a body that cannot be parsed
							// is caught and only logged.
							Toast.makeText(SelecterAgentActivity.this,
									agentMode.getMsg(), Toast.LENGTH_SHORT).show();
							if (agentMode.getCode().equals("3000")) {
								Intent mIntent = new Intent(
										SelecterAgentActivity.this,
										AgentInfoActivity.class);
								// putExtra with an object compiles only for a Serializable or
								// Parcelable value, so AgentMode is one of those.
								mIntent.putExtra("mode", agentMode);
								startActivity(mIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed request is only printed, and the user sees no message.
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_agent_layout);
		initView();
		initListener();
		// The listener hangs on the decor view, so it runs on every layout pass, including when
		// the keyboard opens or closes.
		View decorView = getWindow().getDecorView();
		View contentView = findViewById(android.R.id.content);
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(
				getGlobalLayoutListener(decorView, contentView));
	}

	private void initView() {
		mBtnBack = (ImageButton) findViewById(R.id.btn_back);
		mBtnSubmit = (Button) findViewById(R.id.btn_select);
		mEdNumber = (EditText) findViewById(R.id.ed_number);
	}

	protected void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (imm != null && this != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(
			final View decorView, final View contentView) {
		return new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);

				int screenH = decorView.getContext().getResources()
						.getDisplayMetrics().heightPixels;

				// The height of the screen area below the visible frame. With screenH 1920 and
				// r.bottom 1100 this gives 820, which becomes the content's bottom padding; when
				// r.bottom equals screenH it is 0 and the padding is cleared.
				int keyboardH = screenH - r.bottom;

				if (keyboardH != 0) {
					// Comparing first avoids calling setPadding on every layout pass. setPadding
					// also sets left, top and right to 0, replacing any other padding on the
					// content view.
					if (contentView.getPaddingBottom() != keyboardH) {
						contentView.setPadding(0, 0, 0, keyboardH);
					}
				} else {
					if (contentView.getPaddingBottom() != 0) {
						contentView.setPadding(0, 0, 0, 0);
					}
				}
			}
		};
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard when the screen is paused, using the view that still holds focus.
		closeKeyBoard();
	}

	/**
	 * 电话号码检验
	 * 
	 * @param num
	 * @return
	 */
	public static boolean isMobile(String num) {
		// Requires eleven digits, a leading 1 and a second digit of 3, 4, 5, 7 or 8. "13000000000"
		// matches, while "12000000000" and any 10-digit string do not; a null num makes matcher
		// throw.
		Pattern p = Pattern.compile("^[1][34578][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(num);
		return m.matches();
	}
}
