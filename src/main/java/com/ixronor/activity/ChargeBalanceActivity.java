/*
 * Lets the user buy either a video membership package (charge_type 0) or a mobile data package
 * (charge_type 1), chosen by the "charge_type" intent extra. onCreate sets up views and listeners,
 * then fetches the package list and a banner text through signed POST requests. The request
 * callbacks post SHOW_DATA or SET_AD_TEXT to the handler, which builds one radio button per
 * package and feeds the chosen package to a ChargePackageAdapter list. Tapping a list row stores
 * mobile, sid and type in fields and opens a confirm dialog. Its yes button passes those fields to
 * purchaseItem, which opens BrowserActivity on a signed pay URL.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixronor.adapter.ChargePackageAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.FlowratePackageBean;
import com.ixronor.bean.FlowratePackageBean.FlowrateType;
import com.ixronor.bean.FlowratePackageBean.PackageDetail;
import com.ixronor.bean.VideoPackageBean;
import com.ixronor.bean.VideoPackageBean.VideoPackages;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.PayResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ChargeBalanceActivity extends Activity implements
		OnItemClickListener, TextWatcher, OnClickListener,
		OnCheckedChangeListener {

	public boolean isChargable() {
		return chargable;
	}

	/**
	 * When an adapter exists, the flag is passed on and the list is redrawn so rows reflect it;
	 * when none exists yet, only the field changes.
	 */
	public void setChargable(boolean chargable) {
		this.chargable = chargable;
		if (adapter != null) {
			adapter.setChargable(this.chargable);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posted by getPackages once a response has been parsed into video_package or
	 * flowrate_package; the handler then builds the package buttons.
	 */
	private static final int SHOW_DATA = 100;
	private View balance_message_cancel;
	private View btn_back;
	/**
	 * 0 means video packages and 1 means data packages. It is read from the intent in initView and
	 * decides the request, the layout and the purchase path throughout; 2 only skips the layout
	 * changes.
	 */
	private int charge_type = 0;
	private TextView balance_tip_content;
	private EditText mobile_lv, liuliang_mobile;
	private LayoutInflater layoutinflater;
	private RadioGroup balance_packages_rg;
	private ListView balance_packages_lv;
	private Gson gson;
	protected String to_login_url;
	private ChargePackageAdapter adapter;
	private TextView balance_title;
	private Button balance_to_login;
	private ViewSwitcher balance_vs;
	private TextView balance_area;
	private TextView balance_msg;
	private TextView huafei_balance;
	private TextView huafei_valid;
	private TextView cash_balance;
	private TextView cash_valid;
	/**
	 * Replaced by each data-package response, so it always holds the list for the last mobile
	 * number that was queried.
	 */
	protected FlowratePackageBean flowrate_package;
	private VideoPackageBean video_package;
	private VideoPackageBean.VideoInfo current_video_data;

	private Dialog dialog_activate_card;
	private TextView alertdialog_layout_title_tv;
	private TextView dialog_content;
	private Object dialog_title;
	private String dialog_text_title;
	private String dialog_text_content;
	/**
	 * Gates data purchases in onItemClick. Only the SHOW_DATA handler sets it true, when an
	 * existing adapter is refreshed and the response code is "3000"; any input length other than
	 * 11 resets it.
	 */
	private boolean chargable = false;

	/**
	 * sid, mobile and type are captured in onItemClick and read later when the dialog's yes button
	 * calls purchaseItem, so they describe the last tapped row.
	 */
	private String sid;

	private String mobile;

	private String type;
	private String out_trade_no;
	protected String ad_text;
	/**
	 * Non-zero means the caller fixed one video package: SHOW_DATA checks the button with this id
	 * and hides the package chooser.
	 */
	private int video_id = 0;
	private TextView balance_success_title;
	private View btn_select_contact;
	private TextView tv_ct_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_balance);

		// initView must run first because it reads charge_type and finds the views that
		// initListener registers on and that initData's switch depends on.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Video mode requests packages with the literal "0" as video_id. Data mode sends an empty
	 * mobile until the user enters a number.
	 */
	private void initData() {
		switch (charge_type) {
		case 0:
			getPackages("0");
			break;
		case 1:
			getPackages("");
			break;
		}
		getRollText();
	}

	/**
	 * Builds a GET URL whose query holds the purchase fields, with pway fixed at 3, plus a token.
	 * It then opens BrowserActivity on it with the "url" extra. Any exception is only printed, so
	 * no page opens and the user is not told.
	 */
	private void purchaseItem(String mobile, String sid, String type) {
		try {

			// Unix seconds; the same string goes into the query and into the token so the two
			// match.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			StringBuilder sb = new StringBuilder();
			sb.append("http://m.payportal.example/index.php/api/pay/query?agent_id=")
					.append(CommonValues.iAgentId).append("&uid=")
					.append(CommonValues.iUID).append("&mobile=")
					.append(mobile).append("&pway=3&sid=").append(sid)
					.append("&type=").append(type).append("&act=pay")
					.append("&time=").append(time).append("&token=")
					.append(AppUtils.md5(new StringBuilder("act=pay")
							.append("&agent_id=").append(CommonValues.iAgentId)
							.append("&mobile=").append(mobile)
							.append("&pway=3").append("&sid=").append(sid)
							.append("&type=").append(type).append("&uid=")
							.append(CommonValues.iUID).append(time)
							.append(CommonValues.tianhanKey).toString()));

			Intent intent = new Intent(ChargeBalanceActivity.this,
					com.valreno.activity.BrowserActivity.class);
			intent.putExtra("url", sb.toString());
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts the paid order number to the server after the pay result reports "9000". A code of
	 * 3000 moves the page to the confirmation view.
	 */
	private void costBalance(String out_trade_no, String sid, String type) {
		try {

			RequestParams params = new RequestParams();
			params.addBodyParameter("agent_id", CommonValues.iAgentId);
			params.addBodyParameter("uid", CommonValues.iUID);
			params.addBodyParameter("outTradeNo", out_trade_no);
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("type", type);
			params.addBodyParameter("act", "chargeOppt");

			String time = Long.toString(System.currentTimeMillis() / 1000);
			params.addBodyParameter("time", time);

			// The token is the MD5 of the fields in alphabetical key order joined with "&",
			// followed directly by time and the key with no separator, e.g.
			// "act=chargeOppt&agent_id=A&outTradeNo=O&sid=S&type=T&uid=U" + time + key.
			params.addBodyParameter("token", AppUtils
					.md5(new StringBuilder("act=chargeOppt")
							.append("&agent_id=").append(CommonValues.iAgentId)
							.append("&outTradeNo=").append(out_trade_no)
							.append("&sid=").append(sid).append("&type=")
							.append(type).append("&uid=")
							.append(CommonValues.iUID).append(time)
							.append(CommonValues.tianhanKey).toString()));
			AppUtils.getHttpUtils().send(HttpMethod.POST,
					CommonValues.ADVERTISEURL + "/api/pay/query", params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							try {

								JSONObject jsonobject = new JSONObject(
										info.result);
								
								Log.e("error", jsonobject.toString());

								int code = jsonobject.getInt("code");

								if (code == 3000) {

									// turn to the confirmation page
									balance_vs.setDisplayedChild(1);
									if (charge_type == 1) {
										// In data mode the button is relabelled so that pressing
										// it returns to the package view instead of acting as a
										// login button.
										balance_to_login
												.setText(R.string.confirm);
									}
								}

							} catch (Exception e) {
								
								Log.e("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u7261\u80e4\u951f\ufffd", e.getMessage() );
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * get the message to be shown on the top of the page
	 */
	private void getRollText() {
		String ad_position = "28"; // 28 视频 27 流量
		// Any charge_type other than 0 uses position 27.
		if (charge_type != 0) {
			ad_position = "27";
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("position", ad_position);

		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		// 设置请求参数
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("user_id", CommonValues.iUID);

		// 连接agent_id、mobile 、position、user_id与密钥 生成token
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile="
						+ CommonValues.iMyPhoneNumber + "&position="
						+ ad_position + "&user_id=" + CommonValues.iUID + time
						+ CommonValues.tianhanKey));
		AppUtils.getHttpUtils().send(HttpMethod.POST,
				"http://m.payportal.example/index.php/api/agentad/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						try {
							JSONObject jsonobject = new JSONObject(info.result);
							System.out.println(info.result);
							int code = jsonobject.getInt("code");
							if (code == 1) {
								AdverModel detail = new Gson().fromJson(
										info.result, AdverModel.class);

								// Only the first ad entry's text is used.
								if (detail.getData() != null) {
									ad_text = detail.getData().get(0).getText();
								}
							} else {
								Toast.makeText(ChargeBalanceActivity.this,
										jsonobject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent even when the code is not 1 or parsing threw; the handler shows the
						// notice only if ad_text is non-empty.
						handler.sendEmptyMessage(SET_AD_TEXT);

					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});

	}

	private static final int SET_AD_TEXT = 101;

	/**
	 * target is the video_id in video mode and the mobile number in data mode. It goes both into
	 * the body and into the token, e.g. "act=flowRateSuit&agent_id=A&mobile=13800138000" + time +
	 * key.
	 */
	private void getPackages(String target) {
		String url = "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String sign = "";
		switch (charge_type) {
		case 0: {
			params.addBodyParameter("act", "videoSuit");
			params.addBodyParameter("video_id", target);
			url = "/api/video_card/query";
			sign = AppUtils.md5(new StringBuilder("act=videoSuit")
					.append("&agent_id=").append(CommonValues.iAgentId)
					.append("&video_id=").append(target).append(time)
					.append(CommonValues.tianhanKey).toString());
			params.addBodyParameter("token", sign);
			break;
		}
		case 1: {
			params.addBodyParameter("act", "flowRateSuit");
			params.addBodyParameter("mobile", target);
			url = "/api/flowrate/query";
			sign = AppUtils.md5(new StringBuilder("act=flowRateSuit")
					.append("&agent_id=").append(CommonValues.iAgentId)
					.append("&mobile=").append(target).append(time)
					.append(CommonValues.tianhanKey).toString());
			params.addBodyParameter("token", sign);
			break;
		}
		}
		// The path is joined onto CommonValues.ADVERTISEURL. Which bean the response is parsed
		// into follows charge_type again in onSuccess.
		AppUtils.getHttpUtils().send(HttpMethod.POST,
				CommonValues.ADVERTISEURL + url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ChargeBalanceActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							System.out.println("Test Point");
							switch (charge_type) {
							case 0:

								video_package = gson.fromJson(info.result,
										VideoPackageBean.class);

								break;
							case 1:
								flowrate_package = gson.fromJson(info.result,
										FlowratePackageBean.class);
								break;
							}
							// Reached only if parsing did not throw, so a malformed response
							// leaves the previous package data and buttons in place.
							handler.sendEmptyMessage(SHOW_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The dialog's two buttons are not registered here; showPurchaseDialog wires them when it
	 * first builds the dialog.
	 */
	private void initListener() {
		btn_back.setOnClickListener(this);
		balance_message_cancel.setOnClickListener(this);
		balance_packages_rg.setOnCheckedChangeListener(this);
		balance_to_login.setOnClickListener(this);
		balance_packages_lv.setOnItemClickListener(this);
		liuliang_mobile.addTextChangedListener(this);
		btn_select_contact.setOnClickListener(this);
	}

	private void initView() {
		gson = new Gson();
		layoutinflater = LayoutInflater.from(this);
		// Both extras default to 0, so a bare intent opens video mode with no fixed package.
		charge_type = getIntent().getIntExtra("charge_type", 0);
		video_id = getIntent().getIntExtra("video_id", 0);
		balance_success_title = (TextView) findViewById(R.id.balance_success_title);
		btn_back = findViewById(R.id.btn_back);
		balance_message_cancel = findViewById(R.id.balance_message_cancel);
		balance_tip_content = (TextView) findViewById(R.id.balance_tip_content);
		mobile_lv = (EditText) findViewById(R.id.shipin_mobile);
		liuliang_mobile = (EditText) findViewById(R.id.liuliang_mobile);
		balance_title = (TextView) findViewById(R.id.balance_title);
		balance_packages_rg = (RadioGroup) findViewById(R.id.balance_packages_rg);
		balance_packages_lv = (ListView) findViewById(R.id.balance_packages_lv);
		balance_to_login = (Button) findViewById(R.id.balance_to_login);
		tv_ct_name = (TextView) findViewById(R.id.tv_ct_name);
		btn_select_contact = findViewById(R.id.btn_select_contact);

		balance_vs = (ViewSwitcher) findViewById(R.id.balance_vs);
		// Slides the confirmation view in from the left when costBalance switches children.
		balance_vs.setInAnimation(this, android.R.anim.slide_in_left);
		balance_vs.setOutAnimation(this, android.R.anim.slide_out_right);

		balance_area = (TextView) findViewById(R.id.balance_area);
		balance_msg = (TextView) findViewById(R.id.balance_msg);

		// Each mode hides the other mode's input area, so only one number field is shown.
		switch (charge_type) {
		case 0: {
			findViewById(R.id.balance_charge_hint).setVisibility(View.GONE);
			findViewById(R.id.liuliang_area).setVisibility(View.GONE);
			balance_title.setText(R.string.video_purchase);
			break;
		}
		case 1: {
			findViewById(R.id.shipin_area).setVisibility(View.GONE);
			balance_title.setText(R.string.flow_charge);
			break;
		}
		case 2: {
			break;
		}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				String phoneNumber = null;
				String contactName = null;
				ContentResolver cr = getContentResolver();
				// managedQuery leaves this cursor's lifecycle to the activity, while the phone
				// cursor below is closed explicitly in the finally block.
				Cursor cursor = managedQuery(data.getData(), null, null, null,
						null);
				cursor.moveToFirst();
				contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phone = cr.query(Phone.CONTENT_URI, null,
						Phone.CONTACT_ID + " = ?", new String[] { contactId },
						null);
				try {
				// Every phone row overwrites the field, so the last non-empty number wins. Spaces
				// are stripped, e.g. "138 0013 8000" becomes "13800138000". Its 11 characters make
				// afterTextChanged fetch packages.
				while (phone.moveToNext()) {
					phoneNumber = phone.getString(phone
							.getColumnIndex(Phone.NUMBER));
					if (!TextUtils.isEmpty(phoneNumber)) {
						phoneNumber = phoneNumber.replace(" ", "");
						liuliang_mobile.setText(phoneNumber);
					}

					// The label shows "myself" when the number equals the user's own number,
					// otherwise the contact's display name.
					if (!TextUtils.isEmpty(contactName)) {
						if (phoneNumber
								.equals(CommonValues.iMyPhoneNumber)) {
							tv_ct_name.setText(getResources().getString(
									R.string.myself));
						} else {
							tv_ct_name.setText(contactName);
						}
					}
				}
				} finally {
					phone.close();
				}
			} catch (Exception e) {
				// Any failure in the lookups, including missing contacts permission, ends here
				// with a hint toast.
				Toast.makeText(ChargeBalanceActivity.this,
						R.string.give_right_hint, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_contact:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
			break;

		case R.id.balance_message_cancel:
			findViewById(R.id.balance_notice).setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			// finish() does not stop this method, so the soft keyboard is still hidden from the
			// closing window.
			finish();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			break;
		case R.id.balance_to_login: {
			// Video mode opens the login URL of the selected video package. Data mode returns the
			// switcher to the package view.
			switch (charge_type) {
			case 0: {
				Intent intent1 = new Intent(this, BrowserActivity.class);
				intent1.putExtra("url", to_login_url);
				startActivity(intent1);
				break;
			}
			default: {
				balance_vs.setDisplayedChild(0);
				break;
			}
			}
			break;
		}
		case R.id.dialog_cancel_btn: {
			dialog_activate_card.dismiss();
			break;
		}
		case R.id.dialog_yes_btn: {
			// Uses the mobile, sid and type stored by the last onItemClick.
			purchaseItem(mobile, sid, type);
			dialog_activate_card.dismiss();
			break;
		}

		}

	}

	@Override
	public void afterTextChanged(Editable editable) {
		String numberString = editable.toString();
		if (numberString.length() == 11) {

			if (numberString.equals(CommonValues.iMyPhoneNumber)) {
				tv_ct_name.setText(R.string.myself);
			}

			getPackages(numberString);
		} else {
			balance_area.setText("");
			balance_msg.setText("");
			setChargable(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private static final int SDK_PAY_FLAG = 102;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (charge_type) {
		case 0: {
			// The parameter is overwritten with the group's current selection before matching.
			checkedId = group.getCheckedRadioButtonId();
			for (VideoPackageBean.VideoInfo video : video_package.getData()
					.getData()) {
				if (video.getId().equals(checkedId + "")) {

					current_video_data = video;
					to_login_url = video.getLogin_url();
					// The first selection creates the adapter and attaches it to the list; later
					// selections swap the package and redraw.
					if (adapter == null) {
						adapter = new ChargePackageAdapter(this, video);
						balance_packages_lv.setAdapter(adapter);
					} else {

						adapter.setVideo_package(video);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		}
		case 1: {
			checkedId = group.getCheckedRadioButtonId();
			ArrayList<FlowrateType> flowratetypes = flowrate_package.getData()
					.getData();
			if (adapter == null) {
				adapter = new ChargePackageAdapter(this,
						flowratetypes.get(checkedId));
				balance_packages_lv.setAdapter(adapter);
			} else {
				adapter.setFlowrate_package(flowratetypes.get(checkedId));
				adapter.notifyDataSetChanged();
			}
			break;
		}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_AD_TEXT: {
				if (ad_text != null && !ad_text.equals("")) {
					findViewById(R.id.balance_notice).setVisibility(View.VISIBLE);
					balance_tip_content.setText(ad_text);
				}
				break;
			}
			case SDK_PAY_FLAG:
				// msg.obj must be a Map<String, String> of pay results. Statuses other than "9000"
				// and "8000" end silently.
				PayResult payResult = new PayResult(
						(Map<String, String>) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					switch (charge_type) {
					case 0:

						// The type string passed here is also what costBalance signs, so it must
						// match the server's act types.
						costBalance(out_trade_no, sid, "videoSuit");
						break;
					case 1:
						costBalance(out_trade_no, sid, "flowrateSuit");
						break;
					}

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {

						Toast.makeText(ChargeBalanceActivity.this,
								R.string.network_problem, Toast.LENGTH_SHORT)
								.show();

					}
				}
				break;
			case SHOW_DATA: {
				switch (charge_type) {
				case 0: {
					ArrayList<VideoPackageBean.VideoInfo> videos = video_package
							.getData().getData();
					int length = videos.size();
					LayoutParams lp;
					RadioButton rb;
					// Up to four packages share the screen width equally; more get a quarter each
					// and the row overflows. E.g. 1080 px with 3 packages gives 360 px each, and
					// with 6 gives 270 px each.
					if (length <= 4) {
						lp = new LayoutParams(CommonValues.iWidthPixels
								/ length, LayoutParams.MATCH_PARENT);
					} else {
						lp = new LayoutParams(CommonValues.iWidthPixels / 4,
								LayoutParams.MATCH_PARENT);
					}
					for (int i = 0; i < length; i++) {
						rb = (RadioButton) layoutinflater.inflate(
								R.layout.item_chongzhi_package_rb, null);

						rb.setLayoutParams(lp);
						rb.setText(videos.get(i).getName());
						rb.setTag(videos.get(i).getId());
						// Package ids must be numeric strings, since the button id is what
						// onCheckedChanged and the video_id preselection match against.
						rb.setId(Integer.valueOf(videos.get(i).getId()));
						balance_packages_rg.addView(rb);
					}
					if (length >= 1) {
						// Checking the first button fires onCheckedChanged, which builds or
						// updates the adapter for that package.
						balance_packages_rg.check(Integer.valueOf(videos
								.get(0).getId()));
						to_login_url = video_package.getData().getData()
								.get(0).getLogin_url();
						System.out.println("test point");
					}
					try {
						// Checking video_id fires the same listener for that package. Errors here
						// are swallowed so the default first selection stays.
						if (video_id != 0) {
							balance_packages_rg.check(video_id);
							balance_packages_rg.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						
					}

					break;
				}
				case 1: {
					try {
						// get the package type
						ArrayList<FlowrateType> flowrate_packages = flowrate_package
								.getData().getData();
						int length = flowrate_packages.size();
						// Old buttons are removed because this branch runs again for each new
						// 11-digit number.
						balance_packages_rg.removeAllViews();
						LayoutParams lp;
						RadioButton rb;
						if (length <= 4) {
							lp = new LayoutParams(CommonValues.iWidthPixels
									/ length, LayoutParams.MATCH_PARENT);
						} else {
							lp = new LayoutParams(CommonValues.iWidthPixels / 4,
									LayoutParams.MATCH_PARENT);
						}
						for (int i = 0; i < length; i++) {
							rb = (RadioButton) layoutinflater.inflate(
									R.layout.item_chongzhi_package_rb, null);
							// The first button is marked checked before it joins the group; the
							// adapter below is set for index 0 directly instead of through the
							// listener.
							if (i == 0) {
								rb.setChecked(true);
							}
							rb.setLayoutParams(lp);
							rb.setText(flowrate_packages.get(i).getFlowrate_num());
							rb.setTag(flowrate_packages.get(i).getFlowrate_num());
							// The list index serves as the view id, e.g. the third type gets id 2,
							// which onCheckedChanged uses as flowratetypes.get(2).
							rb.setId(Integer.valueOf(i));
							balance_packages_rg.addView(rb);
						}
						if (length >= 1) {
							balance_packages_lv.setVisibility(View.VISIBLE);
							if (adapter == null) {
								adapter = new ChargePackageAdapter(
										ChargeBalanceActivity.this,
										flowrate_packages.get(0));
								balance_packages_lv.setAdapter(adapter);
							} else {
								adapter.setFlowrate_package(flowrate_packages
										.get(0));
								// Purchases are enabled only when the response code is "3000".
								if (flowrate_package.getCode().equals("3000")) {
									setChargable(true);
									
								} else {
									setChargable(false);
								}
								
							}
							
						}else {
							balance_packages_lv.setVisibility(View.INVISIBLE);
							
						}

						// Shows the type text and the server message for the number. Any exception
						// in this branch leaves the views partly updated.
						balance_area.setText(flowrate_package.getData()
								.getType());
						balance_msg.setText(flowrate_package.getMsg());
					} catch (Exception e) {
						// incomplete package data is not shown
					}
					
					break;
				}
				}
				break;
			}
			}

		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This is packages information
		if (charge_type != 0) {
			PackageDetail packageDetail = (PackageDetail) adapter
					.getItem(position);

			mobile = liuliang_mobile.getText().toString();
			type = "flowrateSuit";
			if (mobile.length() == 11 && chargable) {
				sid = packageDetail.getSid();
				FlowrateType flowrateType = adapter.getFlowrate_package();
				// The title is the data amount, then the province, then the localized flow-charge
				// label.
				dialog_text_title = flowrateType.getFlowrate_num()
						+ flowrateType.getProvince() + getString(R.string.flow_charge);

				dialog_text_content = String.format(
						getString(R.string.flow_purchase_content),
						packageDetail.getCharge(), packageDetail.getMoney());
				String messageString = packageDetail.getSuccessMsg();
				// Turns each literal backslash-n pair from the server into a real line break, e.g.
				// "Done\\nThanks" shows on two lines.
				messageString = messageString.replace("\\n", "\n");
				balance_success_title.setText(messageString);
				showPurchaseDialog();
			} else {
				Toast.makeText(ChargeBalanceActivity.this, R.string.bangding_7,
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// This is video information
			VideoPackages videoPackage = (VideoPackages) adapter
					.getItem(position);
			mobile = mobile_lv.getText().toString();
			type = "videoSuit";
			if (mobile.length() == 11) {
				sid = videoPackage.getSid();
				// Here the video package's name is used both in the title and as the third format
				// argument of the content.
				dialog_text_title = videoPackage.getName()
						+ getString(R.string.member_purchase);

				dialog_text_content = String.format(
						getString(R.string.video_purchase_content),
						videoPackage.getCharge(), videoPackage.getMoney(),
						videoPackage.getName());

				String messageString = videoPackage.getSuccessMsg();
				messageString = messageString.replace("\\n", "\n");
				balance_success_title.setText(messageString);
				showPurchaseDialog();
			} else {
				Toast.makeText(ChargeBalanceActivity.this, R.string.bangding_7,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void showPurchaseDialog() {
		// The dialog is built once and reused. Its buttons route to this activity's onClick, which
		// dismisses it or runs purchaseItem.
		if (dialog_activate_card == null) {
			dialog_activate_card = new Dialog(this, R.style.dialogBase);
			dialog_activate_card.setContentView(R.layout.dialog_activate_card);
			alertdialog_layout_title_tv = (TextView) dialog_activate_card
					.findViewById(R.id.alertdialog_layout_title_tv);
			dialog_content = (TextView) dialog_activate_card
					.findViewById(R.id.dialog_content);
			
			dialog_content.setTextColor(getResources().getColor(R.color.black));
			dialog_content.setTextSize(18);
			dialog_activate_card.findViewById(R.id.phone_area).setVisibility(
					View.GONE);
			View dialog_btn_cancel = dialog_activate_card
					.findViewById(R.id.dialog_cancel_btn);

			Button dialog_btn_ok = (Button) dialog_activate_card
					.findViewById(R.id.dialog_yes_btn);
			dialog_btn_ok.setText(R.string.purchase_confirm);

			dialog_btn_cancel.setOnClickListener(this);
			dialog_btn_ok.setOnClickListener(this);
		}
		dialog_activate_card.show();
		// The texts are refreshed on every show from fields set by the last onItemClick, so a
		// reused dialog never shows stale content.
		dialog_content.setText(dialog_text_content);
		alertdialog_layout_title_tv.setText(dialog_text_title);
	}
}
