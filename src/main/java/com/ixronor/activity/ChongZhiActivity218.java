/*
 * Lets the user top up a phone number in one of two ways: pick a server-supplied package and pay
 * through the Alipay SDK, or submit a prepaid card number and password. onCreate binds the views,
 * wires the listeners and then reads charge_type to pick the tab; getPackage fills the amount
 * buttons asynchronously and stores each package object as that button's tag. Submit goes through
 * chongZhi, after a confirm dialog on the quick tab. Every request signs its fields with an md5
 * token built from the values, the time in seconds and tianhanKey. The payment result comes back
 * from a worker thread through mHandler.
 */
package com.ixronor.activity;

import static com.ixronor.commonValues.CommonValues.ADVERTISEURL;
import static com.ixronor.commonValues.CommonValues.iAgentId;
import static com.ixronor.commonValues.CommonValues.iCertification;
import static com.ixronor.commonValues.CommonValues.iMyPhoneNumber;
import static com.ixronor.commonValues.CommonValues.iUID;
import static com.ixronor.commonValues.CommonValues.isNumeric;
import static com.ixronor.commonValues.CommonValues.tianhanKey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.OrderInfoUtil2_0;
import com.ixronor.utils.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for tab changes, for the pay rows, the amount buttons and
 * the confirm dialog buttons, and for edits to the phone field.
 */
public class ChongZhiActivity218 extends Activity implements
	RadioGroup.OnCheckedChangeListener, View.OnClickListener, TextWatcher {
	private String TAG = "ChongZhiActivity";


	private EditText mtvPhoneNumber;

	private TextView mTvName;
	
	/**
	 * Package list from /api/chargeset; each entry is read for "money", "name" and "id".
	 */
	private JSONArray chargePackage;

	private TextView mtvCert;

	/**
	 * 充值卡卡号输入框
	 */
	private EditText metCardNumber;
	/**
	 * 充值卡密码输入框
	 */
	private EditText metCardPassword;

	private EditText metChongZhiAcount;

	private Button mbtnChongzhi;

	private TextView mtvChongZhiTip;

	private TextView mtvChongZhiText;

	private LinearLayout mBtnSelectContact;

	private Dialog confirm_Dialog;
	/**
	 * 认证信息输入框
	 */
	private EditText metCert;

	private ProgressDialog mProgressDialog = null;

	
	private LinearLayout pay_wechat,pay_ali;
	private ImageButton mbtnBack;
	private Button quickcharge_50,quickcharge_100,
	quickcharge_200,quickcharge_300,quickcharge_500,quickcharge_1000;
	/**
	 * List order matters: button i shows entry i of chargePackage, and the default branch of
	 * onClick clears the selection across this list.
	 */
	private ArrayList<Button> buttons;
	
	private ImageView  wechat_checked,ali_checked;
	
	private RadioGroup chongzhi_options;
	
	private TextView chongzhi_title,chongzhi_describe;
	
	private Resources res;
	
	private ViewSwitcher chongzhi_option_vs;
	
	
	/**
	 * Read from the launching intent; values 0 to 3 set the title and tab in initVarible, and
	 * other values change neither.
	 */
	private int charge_type;
	
	private String mCardIntro;
	private String mobile;
	private int mRequestNum = 0;
	private String mChonbgZhiFailMSG;
	private String _CertNumber;
	private String _CardNumber;
	private String _Password;
	private String _Acount;
	
	
	/**
	 * Message code shared by the pay thread and mHandler so the handler can tell the pay result
	 * apart from other messages.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the map returned by PayTask.payV2 in chargeByQuickWay.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ChongZhiActivity218.this, R.string.app_chongzhi_success, Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ChongZhiActivity218.this, R.string.network_problem,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_chongzhi_218);
		initView();
		initListener();
		// initVarible must run after initListener: checking a radio button there fires
		// onCheckedChanged, which switches the visible option panel and cursor.
		initVarible();
		hideAcount();

	}

	private void initVarible() {
		getIntent().getBundleExtra("KEY");
		charge_type = getIntent().getIntExtra("charge_type", 0);
		switch (charge_type) {
		// Cases 0, 2 and 3 all open the card tab and differ only in their title; case 1 opens the
		// quick tab.
		case 0:
			chongzhi_title.setText(R.string.code_charge);
			chongzhi_options.check(R.id.chongzhi_card);
			break;
			
		case 1:
			chongzhi_title.setText(R.string.quick_charge);
			chongzhi_options.check(R.id.chongzhi_quick);
			break;
		case 2:
			chongzhi_title.setText(R.string.video_card_charge);
			chongzhi_options.check(R.id.chongzhi_card);

			break;
		case 3:
			chongzhi_title.setText(R.string.gouwu_card_charge);
			chongzhi_options.check(R.id.chongzhi_card);
			break;
		}
	}

	private void initView() {
		chongzhi_describe = (TextView) findViewById(R.id.chongzhi_describe);
		//设置描述文字
		SpannableString describeText = new SpannableString(getString(R.string.chongzhi_str));
		chongzhi_describe.setText(describeText);
		//快速充值的额度选项的初始化
		buttons = new ArrayList<Button>();
		quickcharge_50 = (Button) findViewById(R.id.quickcharge_50);
		// The first amount is preselected, but it has no tag until the package list arrives, so
		// chongZhi treats it as unselected until then.
		quickcharge_50.setSelected(true);
		quickcharge_100 = (Button) findViewById(R.id.quickcharge_100);
		quickcharge_200 = (Button) findViewById(R.id.quickcharge_200);
		quickcharge_300 = (Button) findViewById(R.id.quickcharge_300);
		quickcharge_500 = (Button) findViewById(R.id.quickcharge_500);
		quickcharge_1000 = (Button) findViewById(R.id.quickcharge_1000);
		buttons.add(quickcharge_50);
		buttons.add(quickcharge_100);
		buttons.add(quickcharge_200);
		buttons.add(quickcharge_300);
		buttons.add(quickcharge_500);
		buttons.add(quickcharge_1000);
		int bSize = buttons.size();
		// All amount buttons start hidden; getPackage shows one per package entry.
		for(int i = 0;i < bSize;i++){
			Button button = buttons.get(i);
			button.setVisibility(View.INVISIBLE);
		}
		//支付方式的初始化
		pay_wechat = (LinearLayout) findViewById(R.id.pay_wechat);
		pay_ali = (LinearLayout) findViewById(R.id.pay_ali);
		wechat_checked = (ImageView) findViewById(R.id.wechat_checked);
		ali_checked = (ImageView) findViewById(R.id.ali_checked);
		
		//充值标题
		chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
		//一级options的切换器
		chongzhi_option_vs = (ViewSwitcher) findViewById(R.id.chongzhi_option_vs);
		//一级options
		chongzhi_options = (RadioGroup) findViewById(R.id.chongzhi_options);
		
		// 手机号输入框
		mtvPhoneNumber = (EditText) findViewById(R.id.czs1_tip1);
		// The text is set before the watcher is added, so prefilling does not reach onTextChanged;
		// mTvName is found on the next line, and a change before that would reach it while mTvName
		// is still null.
		mtvPhoneNumber.setText(iMyPhoneNumber);
		mtvPhoneNumber.addTextChangedListener(this);
		mTvName = (TextView) findViewById(R.id.tv_ct_name);

		
		mTvName.setText(getResources().getString(R.string.myself));

		// 充值卡卡号输入框
		metCardNumber = (EditText) findViewById(R.id.czs1_edit1);
		// 充值卡密码输入框
		metCardPassword = (EditText) findViewById(R.id.czs1_edit2);
		// 充值账户验证
		metChongZhiAcount = (EditText) findViewById(R.id.czs1_edit3);
		
		metCert = (EditText) findViewById(R.id.czs1_cert_edit);
		//填入已保存的认证信息
		if(iCertification.length()!=0){
			if(isNumeric(iCertification)){
				metCert.setText(iCertification);	
			}
		}
		// 认证提示
		mtvCert = (TextView) findViewById(R.id.czs1_cert_tip);
		// 返回按钮
		mbtnBack = (ImageButton) findViewById(R.id.btn_back);
		// 充值按钮
		mbtnChongzhi = (Button) findViewById(R.id.btn_submit);

		// 充值提示
		mtvChongZhiTip = (TextView) findViewById(R.id.czs1_tip2);
		mtvChongZhiTip.setText(mCardIntro);
		mtvChongZhiText = (TextView) findViewById(R.id.czsl_text3);
		// 电话簿对象
		mBtnSelectContact = (LinearLayout) findViewById(R.id.btn_select_contact);
		
		/**
		 * 获取快速充值的套餐额度
		 */
		getPackage();
		res = getResources();//获取资源
		TextView chongzhi_hint = (TextView) findViewById(R.id.chongzhi_hint);
		/**
		 * 将选中的文字区域附上特定的颜色
		 */
		SpannableString sps = new SpannableString(res.getString(R.string.chongzhi_limit_hint));
		ForegroundColorSpan ss = new ForegroundColorSpan(getResources().getColor(R.color.red));
		// Colors from character index 7 to the end of the hint; for a 20-character string,
		// characters 7 to 19 turn red.
		sps.setSpan(ss, 7, sps.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chongzhi_hint.setText(sps);
	}

	private void getPackage() {
		HttpUtils http2 = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time", time);
		// Token is md5 of "agent_id=" + agent id + time + key with no separator before the time;
		// for agent A1 and time 1000 the input begins "agent_id=A11000".
		params.addBodyParameter("token", AppUtils.md5("agent_id="+iAgentId+time + tianhanKey));
		http2.send(HttpRequest.HttpMethod.POST, ADVERTISEURL+"/api/chargeset", params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					chargePackage = jsonObject.getJSONArray("data");
					Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0133\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=", jsonObject.getString("data"));
					int bSize = buttons.size();
					// Each of the six buttons takes the package at its index: with four entries,
					// buttons 0 to 3 show, 4 and 5 hide, and entries past the sixth are ignored.
					for(int i = 0;i < bSize;i ++){
						if(i< chargePackage.length()){
							JSONObject chargeObj = (JSONObject) chargePackage.get(i);
							// Label is the money value, the yuan string, a newline and the package
							// name; the tag keeps the whole JSON object for the order request.
							buttons.get(i).setText(chargeObj.getString("money") + getResources().getString(R.string.yuan)+"\n"+chargeObj.getString("name"));
							buttons.get(i).setTag(chargeObj);
							buttons.get(i).setVisibility(View.VISIBLE);
						}else{
							buttons.get(i).setVisibility(View.INVISIBLE);
						}
					}
				} catch (Exception e) {
				}


			}
		});
	}

	private void initListener() {
		for(int i = 0; i < buttons.size(); i ++){
			buttons.get(i).setOnClickListener(this);
		}
		pay_wechat.setOnClickListener(this);
		pay_ali.setOnClickListener(this);
		chongzhi_options.setOnCheckedChangeListener(this);
		
		// Back, submit and contact each get their own OnChongzhiClicklistener instance; they
		// dispatch by view id, so sharing one would behave the same.
		mbtnBack.setOnClickListener(new OnChongzhiClicklistener());

		mbtnChongzhi.setOnClickListener(new OnChongzhiClicklistener());
		mBtnSelectContact.setOnClickListener(new OnChongzhiClicklistener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 is started here, so any RESULT_OK is treated as a contact pick.
		if (resultCode == Activity.RESULT_OK) {
			try {
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				// Phone rows are matched to the picked contact by its _ID from the first cursor.
				Cursor phone = reContentResolverol.query(phoneUri, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
				try {
				// Each non-empty number overwrites the field, so a contact with several numbers
				// ends up showing the last one.
				while (phone.moveToNext()) {
					String usernumber = phone.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (!TextUtils.isEmpty(usernumber)) {
						// Spaces are stripped, so "138 0000 1111" becomes "13800001111".
						usernumber = usernumber.replace(" ", "");
						mtvPhoneNumber.setText(usernumber);
					}
					// The name is set after the number on purpose: setting the number fires
					// onTextChanged, which clears mTvName.
					if (!TextUtils.isEmpty(username)) {
						
						/**
						 * 如果手机号码是自己，则姓名显示为自己
						 */
						if(usernumber.equals(iMyPhoneNumber)){
							mTvName.setText(getResources().getString(R.string.myself));
						}else{
							mTvName.setText(username);
						}
						
					}
				}
				} finally {
					// The phone cursor is closed even when a row read throws; the outer catch then
					// shows the give_right_hint toast.
					phone.close();
				}

			} catch (Exception e) {
				Toast.makeText(this, R.string.give_right_hint, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void chongZhi() {
		// The trimmed number is stored in the mobile field, which chargeByQuickWay later puts in
		// both the request and its token.
		mobile = mtvPhoneNumber.getText().toString().trim();
		if(TextUtils.isEmpty(mobile)){
			Toast.makeText(ChongZhiActivity218.this, R.string.app_msg_phone_number_1, Toast.LENGTH_LONG)
			.show();
			return ;
		}
		int reid = chongzhi_options.getCheckedRadioButtonId();
		if(reid == R.id.chongzhi_quick){
			JSONObject tmp = null;
			// Takes the tag of the last selected button; onClick keeps at most one selected.
			for(Button button : buttons){
				if(button.isSelected()){
					tmp = (JSONObject) button.getTag();
				}
			}
			// A null tag means no package has been loaded for the selected button.
			if (tmp == null) {
				Toast.makeText(ChongZhiActivity218.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
				return;
			}
			// Pay way is 2 when the ali check mark is visible and 1 otherwise, so the check mark
			// visibility set in onClick is the only record of the chosen method.
			chargeByQuickWay(tmp, (ali_checked.getVisibility() == View.VISIBLE) ? 2:1);
		}else if(reid == R.id.chongzhi_card){
			//获取认证信息
			_CertNumber = metCert.getText().toString();
			_CardNumber = metCardNumber.getText().toString();
			// Card number and password must both be non-empty before anything is sent.
			if (_CardNumber.length() == 0) {
				Toast.makeText(ChongZhiActivity218.this, getString(R.string.chongzhi_4), Toast.LENGTH_LONG).show();
				return ;
			}
			_Password = metCardPassword.getText().toString();
			if (_Password.length() == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG)
				.show();
				return ;
			}
			submitChongzhi(_CardNumber, _Password);	
		}
		
	}

	/**
	 * @param tmpJsonObj 选中的套餐
	 * @param payway 支付方式
	 */
	private void chargeByQuickWay(JSONObject tmpJsonObj, int payway) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("gid", tmpJsonObj.getString("id"));
			params.addBodyParameter("pway", payway + "");
			params.addBodyParameter("uid", iUID);
			params.addBodyParameter("agent_id", iAgentId);
			params.addBodyParameter("mobile", mobile);
			String time = Long.toString(System.currentTimeMillis() / 1000);
			params.addBodyParameter("time", time);
			Log.e("\ufffd\ufffd\u01f0\u02b1\ufffd\ufffd=", time);
			// Token input is the fields in alphabetical key order joined as a query string, then
			// time and key; the values must match the body parameters exactly.
			params.addBodyParameter("token", AppUtils.md5("agent_id="+iAgentId+"&gid="+tmpJsonObj.getString("id")+"&mobile="+mobile+"&pway="+payway+"&uid="+iUID + time + tianhanKey));
			http.send(HttpRequest.HttpMethod.POST, ADVERTISEURL + "/api/charge/addorder",
					params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {

				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					try {
						JSONObject resultJson = new JSONObject(result.result);
						Log.e("error",resultJson.toString());
						// Code 1 means the server created the order; data.biz_content supplies
						// amount, subject and trade number, and data.notify_url the callback
						// address.
						if( resultJson.getInt("code") == 1){
							Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("33333",
									"{\"timeout_express\":\"30m\",\"seller_id\":\"\",\"product_code\":\"QUICK_MSECURITY_PAY\","
											+ "\"total_amount\":\"" + resultJson.getJSONObject("data").getJSONObject("biz_content").getString("total_amount") +"\","
											+ "\"subject\":\""+resultJson.getJSONObject("data").getJSONObject("biz_content").getString("subject")+"\","
											+ "\"body\":\""+resultJson.getJSONObject("data").getJSONObject("biz_content").getString("subject")+"\","
											+ "\"out_trade_no\":\"" + resultJson.getJSONObject("data").getJSONObject("biz_content").getString("out_trade_no") + "\"}",
											resultJson.getJSONObject("data").getString("notify_url"));
							String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
							String sign = OrderInfoUtil2_0.getSign(params, "44444");
							// The final order string is the encoded parameters joined to the
							// signature with "&".
							final String orderInfo = orderParam + "&" + sign;
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(ChongZhiActivity218.this);
									// 调用支付接口，获取支付结果
									Map<String, String> result = alipay.payV2(orderInfo, true);

									Log.i("msp", result.toString());

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							// 在子线程中调用支付
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						}else{
							Toast.makeText(ChongZhiActivity218.this,resultJson.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						// Any failure while building or starting the payment is only logged.
						Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd",e.getMessage());
					}
				}
			});		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void submitChongzhi(String iCardNumber, String iCardPassword) {
		// Shown non-cancelable and then made cancelable, so the back key can close it; both
		// callbacks dismiss it.
		mProgressDialog = ProgressDialog.show(ChongZhiActivity218.this,
				getString(R.string.app_progress_title),
				getString(R.string.app_progress_tip), true, false);
		mProgressDialog.setCancelable(true);

		final HttpUtils http2 = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("mobile", mtvPhoneNumber.getText().toString()
				.trim());
		params.addBodyParameter("card_number", iCardNumber);
		params.addBodyParameter("card_password", iCardPassword);
		params.addBodyParameter("agent_id", iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		// Signed fields in alphabetical key order: agent_id, card_number, card_password, mobile,
		// then time and key.
		params.addBodyParameter("token",
				AppUtils.md5("agent_id=" + iAgentId + "&card_number="+ iCardNumber +"&card_password=" + iCardPassword + "&mobile=" + mtvPhoneNumber.getText().toString().trim() + time
						+ tianhanKey));

		http2.send(HttpRequest.HttpMethod.POST, ADVERTISEURL
				+ "/api/combination/query", params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				mProgressDialog.dismiss();
				System.out.println("************-----------" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					mProgressDialog.dismiss();
					JSONObject jsonObject = new JSONObject(arg0.result);
					System.out.println(arg0.result);
					Integer code = jsonObject.getInt("code");
					// Code 1 shows the success string; any other code shows the server's "msg"
					// text.
					if (code == 1) {
						Toast.makeText(ChongZhiActivity218.this,
								R.string.chongzhi_7,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ChongZhiActivity218.this,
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
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Child 0 of the switcher is the quick panel and child 1 the card panel, each with its own
		// cursor view.
		int reid = group.getCheckedRadioButtonId();
		if(reid == R.id.chongzhi_quick){
			findViewById(R.id.cursor1).setVisibility(View.VISIBLE);
			findViewById(R.id.cursor2).setVisibility(View.GONE);
			chongzhi_option_vs.setDisplayedChild(0);
			}
		else if(reid == R.id.chongzhi_card){
			findViewById(R.id.cursor1).setVisibility(View.GONE);
			findViewById(R.id.cursor2).setVisibility(View.VISIBLE);
			chongzhi_option_vs.setDisplayedChild(1);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.confirm_cancel:
			confirm_Dialog.dismiss();
			break;
		// The dialog closes first; isFastClick can then cancel the charge so a repeated tap does
		// not send a second order.
		case R.id.confirm_function:
			confirm_Dialog.dismiss();
			if (AppUtils.isFastClick()) {
				return;
			}
			chongZhi();
			break;

			case R.id.pay_wechat:
				wechat_checked.setVisibility(View.VISIBLE);
				ali_checked.setVisibility(View.INVISIBLE);
			break;
		case R.id.pay_ali:
			wechat_checked.setVisibility(View.INVISIBLE);
			ali_checked.setVisibility(View.VISIBLE);
			break;
		// Any other id is treated as an amount button; the clicked one becomes the only selected
		// button, the value chongZhi reads.
		default:
			/**
			 * 当点击额度按钮时，将之前选中的全部置为未选中，然后将相应的按钮置为被选中
			 */
			for(int i = 0; i < buttons.size(); i ++){
				buttons.get(i).setSelected(false);
			}
			v.setSelected(true);
		}
	}

	/**
	 * 显示一个充值确认对话框
	 */
	protected void showConfirmDialog() {
		// The dialog is built once and reused; its two buttons route back to the activity's
		// onClick.
		if (confirm_Dialog == null) {
			View item = LayoutInflater.from(this).inflate(
					R.layout.dialog_confirm, null);
			confirm_Dialog = new Dialog(this, R.style.confirmDialog);
			confirm_Dialog.setContentView(item);
			TextView hintTV = (TextView) confirm_Dialog.findViewById(R.id.confirm_hint);
			hintTV.setText(R.string.chognzhi_hint);
			TextView confirmCancel = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_cancel);
			confirmCancel.setOnClickListener(this);
			TextView confirmFunction = (TextView) confirm_Dialog
					.findViewById(R.id.confirm_function);
			confirmFunction.setOnClickListener(this);
		}
		confirm_Dialog.show();
	}

	private class OnChongzhiClicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_submit:
				// The quick tab asks for confirmation first, while the card tab submits at once.
				if(chongzhi_options.getCheckedRadioButtonId() == R.id.chongzhi_quick){
					showConfirmDialog();
				}else{
					chongZhi();
				}
				
				break;
			case R.id.btn_select_contact:
				// Picks a contact; the number and name come back in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);
				break;
			}

			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
		int count) {		
		// Any edit to the number clears the shown name, because the name belonged to the previous
		// number.
		mTvName.setText("");
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void hideAcount() {
	}

	

	

}
