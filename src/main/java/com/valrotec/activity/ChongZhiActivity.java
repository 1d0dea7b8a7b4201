/*
 * Drives a top-up screen with two modes picked on a RadioGroup: quick packages loaded from the
 * server onto up to six buttons, and card top-up by card number and password. onCreate looks up
 * views, attaches listeners, then reads the charge_type extra to set the title and mode, while
 * getPackage (started from initView) fills the buttons asynchronously. Submit goes through
 * chongZhi: quick mode creates an order with chargeByQuickWay and hands the signed order string to
 * PayTask on a worker thread, whose result returns through mHandler; card mode posts through
 * submitChongzhi. Each request carries an md5 token over its fields in name order, the time in
 * seconds and a shared key.
 */
package com.valrotec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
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

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.OrderInfoUtil2_0;
import com.ixronor.utils.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for the payment rows, the package buttons, the confirm dialog and the
 * mode RadioGroup, and watches the phone field so that editing it clears the contact name.
 */
public class ChongZhiActivity extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener, TextWatcher{

	private LinearLayout pay_wechat,pay_ali;
	private Button quickcharge_50,quickcharge_100,quickcharge_200,quickcharge_300,quickcharge_500,quickcharge_1000;
	/**
	 * Package buttons in display order; button i shows element i of the server's package array,
	 * and onClick keeps at most one selected.
	 */
	private ArrayList<Button> buttons;
	private TextView chongzhi_title,chongzhi_describe;
	/**
	 * Whichever check mark is VISIBLE marks the chosen payment method; chongZhi sends pway 2 when
	 * ali_checked is visible and 1 otherwise.
	 */
	private ImageView wechat_checked,ali_checked;
	private RadioGroup chongzhi_options;
	/**
	 * Child 0 holds the quick-package panel and child 1 the card panel, switched in
	 * onCheckedChanged.
	 */
	private ViewSwitcher chongzhi_option_vs;
	private String TAG = ChongZhiActivity.class.getSimpleName();

	/**
	 * Builds the confirm dialog on first use and reuses it afterwards; its cancel and confirm
	 * labels route to this activity's onClick, where confirm dismisses it and calls chongZhi.
	 */
	protected void showConfirmDialog() {
		
		if(confirm_Dialog == null){
			final View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			confirm_Dialog = new Dialog(this, R.style.confirmDialog);
			confirm_Dialog .setContentView(view);
			
			TextView hint = (TextView) confirm_Dialog.findViewById(R.id.confirm_hint);
			hint.setText(R.string.chognzhi_hint);
			
			TextView cancel = (TextView) confirm_Dialog.findViewById(R.id.confirm_cancel);
			cancel.setOnClickListener(this);
			TextView function = (TextView) confirm_Dialog.findViewById(R.id.confirm_function);
			function.setOnClickListener(this);
		}
		confirm_Dialog.show();
	}

	/**
	 * initView must run first because initListener and initVarible dereference the views it finds;
	 * initListener must precede initVarible so that its check call fires onCheckedChanged and the
	 * matching panel is shown.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_chongzhi);

		initView();
		initListener();
		initVarible();
		hideAcount();
	}
	
	/**
	 * Null until the first showConfirmDialog call.
	 */
	private Dialog confirm_Dialog;
	/**
	 * Mode code from the intent: 1 selects quick top-up, while 0, 2 and 3 select card top-up with
	 * different titles; other values leave the title and the checked option as the layout set
	 * them.
	 */
	private int charge_type;
	
	private void initVarible(){
		getIntent().getBundleExtra("KEY");
		// An absent extra yields 0, so the screen opens as code charge in card mode.
		charge_type=getIntent().getIntExtra("charge_type", 0);
		switch (charge_type) {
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
		default:
			break;
		}
		
	}
	
	/**
	 * Looks up every view, prefills the phone field with the user's own number, prefills the
	 * certification field when CommonValues.isNumeric accepts the stored value, and starts the
	 * package request.
	 */
	private void initView(){
		chongzhi_describe=(TextView) findViewById(R.id.chongzhi_describe);
		SpannableString styledText = new SpannableString(getString(R.string.chongzhi_str));
		// Colours the description from character offset 54 to its end; setSpan throws if the
		// string resource is shorter than 54 characters.
		styledText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialogText)), 54,  styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chongzhi_describe.setText(styledText); 
		buttons=new ArrayList<Button>();
		quickcharge_50=(Button) findViewById(R.id.quickcharge_50);
		// The first button starts selected so a package is already chosen once the server response
		// fills its tag.
		quickcharge_50.setSelected(true);
		quickcharge_100=(Button) findViewById(R.id.quickcharge_100);
		quickcharge_200=(Button) findViewById(R.id.quickcharge_200);
		quickcharge_300=(Button) findViewById(R.id.quickcharge_300);
		quickcharge_500=(Button) findViewById(R.id.quickcharge_500);
		quickcharge_1000=(Button) findViewById(R.id.quickcharge_1000);
		buttons.add(quickcharge_50);
		buttons.add(quickcharge_100);
		buttons.add(quickcharge_200);
		buttons.add(quickcharge_300);
		buttons.add(quickcharge_500);
		buttons.add(quickcharge_1000);
		int size=buttons.size();
		// Buttons stay hidden until getPackage's response gives them text and a package; a failed
		// or unparsable response leaves them hidden.
		for(int i=0;i<size;i++){
			buttons.get(i).setVisibility(View.INVISIBLE);
		}
		
		
		pay_wechat=(LinearLayout) findViewById(R.id.pay_wechat);
		pay_ali=(LinearLayout) findViewById(R.id.pay_ali);
		wechat_checked=(ImageView) findViewById(R.id.wechat_checked);
		ali_checked=(ImageView) findViewById(R.id.ali_checked);
		
		chongzhi_title=(TextView) findViewById(R.id.chongzhi_title);
		chongzhi_option_vs=(ViewSwitcher) findViewById(R.id.chongzhi_option_vs);
		
		chongzhi_options=(RadioGroup) findViewById(R.id.chongzhi_options);
		
		mtvPhoneNumber = (EditText) findViewById(R.id.czs1_tip1);
		mtvPhoneNumber.setText(CommonValues.iMyPhoneNumber);
		// Attached after setText because onTextChanged writes mTvName, which is still null at this
		// point.
		mtvPhoneNumber.addTextChangedListener(this);
		mTvName = (TextView) findViewById(R.id.tv_ct_name);
		mTvName.setText(getResources().getString(R.string.myself));
		
		metCardNumber = (EditText) findViewById(R.id.czs1_edit1);
		metCardPassword = (EditText) findViewById(R.id.czs1_edit2);
		metChongZhiAcount = (EditText) findViewById(R.id.czs1_edit3);
		
		metCert = (EditText) findViewById(R.id.czs1_cert_edit);
		if(CommonValues.iCertification.length() != 0 && CommonValues.isNumeric(CommonValues.iCertification)) {
			metCert.setText(CommonValues.iCertification);
		}
		mtvCert = (TextView) findViewById(R.id.czs1_cert_tip);
		
		mbtnBack = (ImageButton) findViewById(R.id.btn_back);
		mbtnChongzhi = (Button) findViewById(R.id.btn_submit);

		mtvChongZhiTip = (TextView) findViewById(R.id.czs1_tip2);
		mtvChongZhiTip.setText(mCardIntro);
		
		mtvChongZhiText = (TextView) findViewById(R.id.czsl_text3);
		mBtnSelectContact = (LinearLayout) findViewById(R.id.btn_select_contact);
		// Runs before res is assigned, but its callback calls getResources() directly, so it does
		// not rely on res.
		getPackage();
		res=getResources();
		TextView chongzhi_hint=(TextView) findViewById(R.id.chongzhi_hint);
		SpannableString styledText1 = new SpannableString(res.getString(R.string.chongzhi_limit_hint));
		// Red runs from character offset 7 to the end of the limit hint.
		styledText1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 7,  styledText1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		chongzhi_hint.setText(styledText1);
	}

	private String _Acount;
	private String _CardNumber;
	private String _Password;
	private String _CertNumber;
	private Resources res;

	/**
	 * Shown only while a card submission is in flight; either callback dismisses it.
	 */
	private ProgressDialog mProgressDialog = null;

	private String mChonbgZhiFailMSG;
	private String mCardIntro;
	private LinearLayout mBtnSelectContact;
	private TextView mTvName;

	private EditText metChongZhiAcount;

	private EditText metCardPassword;

	private EditText metCardNumber;

	private ImageButton mbtnBack;

	private Button mbtnChongzhi;

	private TextView mtvChongZhiText;

	private TextView mtvCert;

	private EditText metCert;

	private TextView mtvChongZhiTip;

	private EditText mtvPhoneNumber;

	private int mRequestNum = 0;
	/**
	 * The what code for PayTask results posted to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	/**
	 * Posts agent_id and the current Unix time in seconds to /api/chargeset; the data array in the
	 * response becomes chargePackage and is laid onto the buttons.
	 */
	private void getPackage(){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time",time);
		// The hashed text has no separator before the time: agent 7 at time 1000 hashes
		// agent_id=71000 followed by the key.
		params.addBodyParameter("token", AppUtils.md5("agent_id="+CommonValues.iAgentId+time + CommonValues.tianhanKey));
		http.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/chargeset", params,
				new RequestCallBack<String>() { 

					@Override 
					public void onSuccess(ResponseInfo<String> msg) {
						// A malformed body or missing field ends the loop silently, leaving the
						// remaining buttons as they were.
						try {
							JSONObject json = new JSONObject(msg.result);
							chargePackage=json.getJSONArray("data");
							Log.e("\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\u0133\ufffd\u05b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd=",json.getString("data"));
							int size=buttons.size();
							for(int i=0;i<size;i++){
								// Elements past the sixth are ignored, and buttons past the
								// array's length are hidden; each shown button keeps its whole
								// JSONObject as its tag so chongZhi can read the package id.
								if(i<chargePackage.length()){
									JSONObject object=(JSONObject) chargePackage.get(i);
									buttons.get(i).setText(object.getString("money")+getResources().getString(R.string.yuan)+"\n"+object.getString("name"));
									buttons.get(i).setTag(object);
									buttons.get(i).setVisibility(View.VISIBLE);
								}
								else
									buttons.get(i).setVisibility(View.INVISIBLE);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
					}

				});

	}
	
	/**
	 * Last package array received; chongZhi reads the button tags, not this field.
	 */
	private JSONArray chargePackage;
	
	/**
	 * Package buttons, payment rows and the RadioGroup go to this activity, while back, submit and
	 * contact picking each get an OnChongzhiClicklistener.
	 */
	private void initListener(){
		for(int i=0;i<buttons.size();i++){
			buttons.get(i).setOnClickListener(this);
		}
		pay_wechat.setOnClickListener(this);
		pay_ali.setOnClickListener(this);
		chongzhi_options.setOnCheckedChangeListener(this);
		mbtnBack.setOnClickListener(new OnChongzhiClicklistener());
		mbtnChongzhi.setOnClickListener(new OnChongzhiClicklistener());
		mBtnSelectContact.setOnClickListener(new OnChongzhiClicklistener());
	}

	/**
	 * Trimmed phone number captured by chongZhi and read later by chargeByQuickWay, so chongZhi
	 * must set it first.
	 */
	private String mobile;
	
	/**
	 * Quick mode submits only after the confirm dialog; card mode submits at once.
	 */
	private class OnChongzhiClicklistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			case R.id.btn_submit:
				if(chongzhi_options.getCheckedRadioButtonId()==R.id.chongzhi_quick){
					showConfirmDialog();
				}else{
					chongZhi();
				}
				break;

			case R.id.btn_select_contact:
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 0; onActivityResult checks only for RESULT_OK, not the code.
				startActivityForResult(intent, 0);
				break;
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			try {

				ContentResolver reContentResolverol = getContentResolver();
				// 获取通讯录中联系人的ID
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);
				// Assumes the picked URI yields a row; any failure here or below reaches the catch
				// and shows the permission hint toast.
				cursor.moveToFirst();
				// 联系人名称
				String cname = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// 联系人ID
				String contactID = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phones = reContentResolverol.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = " + contactID, null, null);
				try {
				while (phones.moveToNext()) {
					String phoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (!TextUtils.isEmpty(phoneNumber)) {
						// Only spaces are removed, so "138 0000 0000" becomes "13800000000" while
						// dashes and prefixes stay.
						phoneNumber = phoneNumber.replace(" ", "");
						mtvPhoneNumber.setText(phoneNumber);
					}
					if (!TextUtils.isEmpty(cname)) {
						if (phoneNumber.equals(CommonValues.iMyPhoneNumber)) {
							mTvName.setText(getResources().getString(R.string.myself));
						} else {
							mTvName.setText(cname);
						}
					}
				}
				} finally {
					// Closed in finally so the phone cursor is released even if reading a row
					// throws; the first cursor is managed by the activity.
					phones.close();
				}

			} catch (Exception e) {
				Toast.makeText(ChongZhiActivity.this, R.string.give_right_hint, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Created on the main thread, so results posted from the pay thread are shown on the UI
	 * thread; status codes other than the two checked here show nothing.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(ChongZhiActivity.this, R.string.app_chongzhi_success, Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 该笔订单的支付结果可能会延迟，需要稍后更新支付结果。
						Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		};
	};


	/**
	 * Validates input for the checked mode and dispatches: quick mode needs a selected button
	 * whose tag holds a package, and card mode needs a nonempty card number and password.
	 */
	private void chongZhi(){
		mobile=mtvPhoneNumber.getText().toString().trim();
		if(TextUtils.isEmpty(mobile)){
			Toast.makeText(this,R.string.app_msg_phone_number_1, Toast.LENGTH_LONG).show();
			return;
		}
		int  checkedButton = chongzhi_options.getCheckedRadioButtonId();
		if(checkedButton==R.id.chongzhi_quick){
			JSONObject packageobject=null;
			// Keeps the tag of the last selected button; because onClick leaves only one selected,
			// that is the chosen package.
			for(final Button btn:buttons){
				if(btn.isSelected()==true)
					 packageobject=(JSONObject)btn.getTag();
			}
			
			// Null when packages have not loaded, because the selected button then has no tag.
			if(packageobject==null){
				Toast.makeText(this, R.string.network_problem, Toast.LENGTH_SHORT).show();
				return;
			}
			chargeByQuickWay(packageobject,ali_checked.getVisibility()==View.VISIBLE?2:1);
			
		} else if (checkedButton == R.id.chongzhi_card) {
			_CertNumber = metCert.getText().toString();
			_CardNumber = metCardNumber.getText().toString();
			if(_CardNumber.length()==0){
				Toast.makeText(this,getString(R.string.chongzhi_4), Toast.LENGTH_LONG).show();
				return;
			}
			_Password = metCardPassword.getText().toString();
			if(_Password.length()==0){
				Toast.makeText(getApplicationContext(), getString(R.string.chongzhi_5), Toast.LENGTH_LONG).show();
				return;
			}
			submitChongzhi(_CardNumber,_Password);
		}
	}
	
	/**
	 * Creates an order at /api/charge/addorder for the package id and pay way; on code 1 it builds
	 * the order string from the returned biz_content fields and notify_url and starts PayTask, and
	 * on any other code it shows the server's msg.
	 */
	private void chargeByQuickWay(JSONObject gid,int pway){
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		try{
		params.addBodyParameter("gid", gid.getString("id"));
		params.addBodyParameter("pway", ""+pway);
		params.addBodyParameter("uid", CommonValues.iUID);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		params.addBodyParameter("mobile", mobile);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		params.addBodyParameter("time", time);
		Log.e("\ufffd\ufffd\u01f0\u02b1\ufffd\ufffd=",time);
		// Fields joined by & in name order, with the time appended directly: gid 5, mobile
		// 13800000000, pway 2, uid 9, agent 7 and time 1000 hash
		// agent_id=7&gid=5&mobile=13800000000&pway=2&uid=91000 followed by the key.
		params.addBodyParameter("token", AppUtils.md5("agent_id="+CommonValues.iAgentId+"&gid="+gid.getString("id")+"&mobile="+mobile+"&pway="+pway+"&uid="+CommonValues.iUID+time + CommonValues.tianhanKey));
		
		http.send(HttpRequest.HttpMethod.POST, CommonValues.ADVERTISEURL + "/api/charge/addorder", params,
				new RequestCallBack<String>() { 

					@Override 
					public void onSuccess(ResponseInfo<String> msg) {
						try {
							JSONObject json = new JSONObject(msg.result);
							Log.e("error", json.toString());
							if(json.getInt("code")==1){
								// The subject value fills both subject and body in the biz_content
								// JSON.
								Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap("33333", "{\"timeout_express\":\"30m\",\"seller_id\":\"" + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\""
										+ json.getJSONObject("data").getJSONObject("biz_content").getString("total_amount") +"\",\"subject\":\""+json.getJSONObject("data").getJSONObject("biz_content").getString("subject")+"\",\"body\":\""+ json.getJSONObject("data").getJSONObject("biz_content").getString("subject")+"\",\"out_trade_no\":\"" + json.getJSONObject("data").getJSONObject("biz_content").getString("out_trade_no") + "\"}",
										json.getJSONObject("data").getString("notify_url"));
								String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

								String sign = OrderInfoUtil2_0.getSign(params, "44444");
								// The signature goes last, as the final & segment after the
								// parameters.
								final String orderInfo = orderParam + "&" + sign;

								final Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										PayTask alipay = new PayTask(ChongZhiActivity.this);
										// payV2 blocks until the payment flow returns; its result
										// map reaches the UI through mHandler.
										Map<String, String> result = alipay.payV2(orderInfo, true);
										Log.i("msp", result.toString());

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										mHandler.sendMessage(msg);
									}
								};

								// 必须异步调用
								Thread payThread = new Thread(payRunnable);
								payThread.start();
							}else{
								Toast.makeText(ChongZhiActivity.this,json.getString("msg"),Toast.LENGTH_SHORT).show();
							}
							
							
						} catch (Exception e) {
							Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd",String.valueOf(e.getMessage()));
							// Parse errors, including missing data or biz_content fields, end here
							// with the network toast.
							Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
					}

				});
		}catch(JSONException e){
			// A package tag without an id string stops here before any request is sent.
			e.printStackTrace();
			}
	}
	
	
	/**
	 * Shows a progress dialog, posts card number, password and phone to /api/combination/query
	 * with the same kind of token, and reports code 1 as success or otherwise the server's msg.
	 */
	private void submitChongzhi(String card_number,String password){

		mProgressDialog = ProgressDialog.show(this, getString(R.string.app_progress_title), getString(R.string.app_progress_tip), true, false);
		// Overrides the false passed to show, so Back can close the dialog while the request
		// continues; the callbacks still dismiss it.
		mProgressDialog.setCancelable(true);

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mtvPhoneNumber.getText().toString().trim());
		params.addBodyParameter("card_number", card_number);
		params.addBodyParameter("card_password", password);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter("token", AppUtils.md5("agent_id="+CommonValues.iAgentId+"&card_number="+card_number+"&card_password="+password
				+"&mobile="+mtvPhoneNumber.getText().toString().trim()+time + CommonValues.tianhanKey));

		http.send(HttpRequest.HttpMethod.POST,  CommonValues.ADVERTISEURL + "/api/combination/query", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure closes the dialog without telling the user anything.
						mProgressDialog.dismiss();
						System.out.println("************-----------" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							mProgressDialog.dismiss();
							JSONObject json = new JSONObject(arg0.result);
							System.out.println(arg0.result);
							if (json.getInt("code") == 1) {
								Toast.makeText(ChongZhiActivity.this, R.string.chongzhi_7, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(ChongZhiActivity.this, json.getString("msg"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ChongZhiActivity.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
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
		int   checkedButton = group.getCheckedRadioButtonId();
		if(checkedButton==R.id.chongzhi_quick){
			findViewById(R.id.cursor1).setVisibility(View.VISIBLE);
			findViewById(R.id.cursor2).setVisibility(View.GONE);
			chongzhi_option_vs.setDisplayedChild(0);
		} else if (checkedButton == R.id.chongzhi_card) {
			findViewById(R.id.cursor1).setVisibility(View.GONE);
			findViewById(R.id.cursor2).setVisibility(View.VISIBLE);
			chongzhi_option_vs.setDisplayedChild(1);
		}
		
	}

	@Override
	public void onClick(View v) {
		final int id=v.getId();
		if(id==R.id.confirm_function){
			confirm_Dialog.dismiss();
			// The dialog is dismissed before the check, so a rapid second confirm only closes it
			// and does not start a second order.
			if(AppUtils.isFastClick()) return;
			chongZhi();
		}
		else if(id==R.id.confirm_cancel){
			confirm_Dialog.dismiss();
		}
		else if(id==R.id.pay_ali){
			wechat_checked.setVisibility(View.INVISIBLE);
			ali_checked.setVisibility(View.VISIBLE);
		}else if(id==R.id.pay_wechat){
			wechat_checked.setVisibility(View.VISIBLE);
			ali_checked.setVisibility(View.INVISIBLE);
		}else{
			for(int i=0;i<buttons.size();i++){
				buttons.get(i).setSelected(false);
			}
			v.setSelected(true);
		}
		
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit, including setText from the contact picker, clears the name; onActivityResult
		// sets the name again right after setting the number.
		mTvName.setText("");

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void hideAcount() {

	}
	
}
