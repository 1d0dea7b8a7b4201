/*
 * Lets a user buy video or flow-rate packages, with the mode taken from the charge_type intent
 * extra (0 video, 1 flow rate). onCreate binds views, makes this activity the listener for its
 * views, then starts signed POST requests for the package list and a scrolling notice text.
 * Network callbacks parse the replies into fields and post SHOW_DATA or SET_AD_TEXT to the
 * handler, which builds one radio button per package and feeds the selected package to the list
 * adapter. Tapping a list row checks the 11-character mobile and fills a confirmation dialog,
 * whose confirm button opens BrowserActivity on a signed payment URL built from the stored mobile,
 * sid and type.
 */
package com.valreno.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixronor.adapter.ChargePackageAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.FlowratePackageBean;
import com.ixronor.bean.VideoPackageBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 点卡充值界面
 * 
 */
public class ChargeBalanceActivity extends Activity implements
		AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Message codes that handler switches on; the network callbacks post them after storing the
	 * parsed data in fields.
	 */
	private final static int SHOW_DATA = 100;
	private final static int SET_AD_TEXT = 101;
	// 充值类型：0视频包，1流量包
	private int charge_type = 0;
	// 流量包数据
	protected FlowratePackageBean flowrate_package;
	// 视频包数据
	private VideoPackageBean video_package;
	// 流量包/视频包容器
	private RadioGroup balance_packages_rg;
	// 流量包/视频包列表容器
	private ListView balance_packages_lv;
	// 充值包区域
	private ViewSwitcher balance_vs;
	// 立即充值
	private Button balance_to_login;
	/**
	 * URL opened by the balance_to_login button in video mode; the handler sets it from the first
	 * video package, and every radio selection replaces it.
	 */
	protected String to_login_url;
	// 当前选中流量区域的提示信息
	private TextView balance_area, balance_msg;
	private Gson gson;
	private VideoPackageBean.VideoInfo current_video_data;
	private EditText shipin_mobile;
	private TextView tv_ct_name;
	private View btn_select_contact;
	private EditText liuliang_mobile;
	private int video_id;
	private View btn_back;
	private LayoutInflater layoutinflater;
	private ChargePackageAdapter adapter;
	/**
	 * Whether the current flow-rate reply allows charging; onItemClick refuses flow purchases
	 * while it is false, and setChargable passes the same value to the adapter.
	 */
	private boolean chargable = false;
	private Dialog dialog_activate_card;
	private TextView alertdialog_layout_title_tv;
	private TextView dialog_content;
	/**
	 * Purchase arguments saved by onItemClick and read back when the dialog's confirm button calls
	 * purchaseItem, so they always hold the last row tapped.
	 */
	private String mobile;
	private String sid;
	private String type;
	private String out_trade_no;
	private Object dialog_title;
	private String dialog_text_content;
	private String dialog_text_title;
	private TextView balance_tip_content;
	private View balance_message_cancel;
	/**
	 * Notice text from getRollText; SET_AD_TEXT shows the notice bar only when it is non-empty.
	 */
	protected String ad_text;
	private static final int SDK_PAY_FLAG = 102;
	private TextView balance_title;
	private TextView balance_success_title;

	public boolean isChargable() {
		return chargable;
	}

	/**
	 * 设置当前选中按钮的点卡信息是否可充值
	 * 
	 * @param chargable
	 *            是否可充值
	 */
	public void setChargable(boolean chargable) {
		// The flag is kept even when no adapter exists yet; when one does, it gets the same value
		// and its rows are redrawn.
		this.chargable = chargable;
		if (adapter != null) {
			adapter.setChargable(chargable);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initListener needs the views found by initView, and initData relies on
		// charge_type, which initView reads from the intent.
		setContentView(R.layout.activity_charge_balance);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Video mode requests with video_id "0"; flow mode requests with an empty mobile, and
		// afterTextChanged requests again once an 11-character number is typed.
		switch (charge_type) {
		case 0:
			getPackages("0");
			break;
		case 1:
			getPackages("");
			break;
		default:
			break;
		}

		getRollText();
	}

	/**
	 * 购买点卡项目
	 * @param sid 这个项目的sid号
	 */
	private void purchaseItem(String mobile, String sid, String type) {
		
			// 打开网页进行充值操作
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The token is the MD5 of the query fields in alphabetical key order, joined as
			// key=value with &, followed directly by the seconds timestamp and
			// CommonValues.tianhanKey; every request in this class is signed this way. pway is
			// fixed at 3.
			String url = "http://m.vendor.example/index.php/api/pay/query?agent_id="+CommonValues.iAgentId+"&uid="+CommonValues.iUID+"&mobile="+mobile+"&pway=3&sid="+sid+"&type="+type+"&act=pay&time="+time+"&token="+AppUtils.md5("act=pay&agent_id="+CommonValues.iAgentId+"&mobile="+mobile+"&pway=3&sid="+sid+"&type="+type+"&uid="+CommonValues.iUID+time+CommonValues.tianhanKey);
			// Payment happens in the in-app browser; this method neither waits for nor reads any
			// result.
			Intent intent = new Intent(ChargeBalanceActivity.this, BrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
	}

	/**
	 *  支付订单完成,提交服务器告知交易成功。
	 * @param out_trade_no 订单号
	 */
	private void costBalance(String out_trade_no, String sid ,String type) {
		try {
			// Reports a finished order by posting the trade number with sid and type, signed like
			// purchaseItem's URL.
			RequestParams params = new RequestParams();
			params.addBodyParameter("agent_id", CommonValues.iAgentId);
			params.addBodyParameter("uid", CommonValues.iUID);
			params.addBodyParameter("outTradeNo", out_trade_no);
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("type", type);
			params.addBodyParameter("act", "chargeOppt");
			String time = Long.toString(System.currentTimeMillis() / 1000);
			params.addBodyParameter("time", time);
			params.addBodyParameter(
					"token",
					AppUtils.md5("act=chargeOppt&agent_id="
							+ CommonValues.iAgentId + "&outTradeNo="
							+ out_trade_no + "&sid=" +sid+ "&type=" + type + "&uid="
							+ CommonValues.iUID + time + CommonValues.tianhanKey));
			AppUtils.getHttpUtils().send(
					HttpRequest.HttpMethod.POST,
					CommonValues.ADVERTISEURL + "/api/pay/query", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							try {
								JSONObject json = new JSONObject(info.result);
								Log.e("error", json.toString());
								int code = json.getInt("code");
								// Code 3000 switches the ViewSwitcher to its second child; in flow
								// mode the main button is relabelled confirm, and onClick then
								// switches back to the first child.
								if (code == 3000) {
									balance_vs.setDisplayedChild(1);
									if (charge_type == 1) {
										balance_to_login
												.setText(R.string.confirm);
									}
								}
							} catch (Exception e) {
								// A parse failure is only logged, so the views stay unchanged.
								Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd", e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取滚动广告文字
	 */
	private void getRollText() {
		String position;
		// The position value depends on the mode: "28" for video, "27" for any other type.
		switch (charge_type) {
		case 0:
			position = "28";
			break;
		default:
			position = "27";
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", position);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("user_id", CommonValues.iUID);
		params.addBodyParameter(
				"token",
				AppUtils.md5("agent_id=" + CommonValues.iAgentId + "&mobile="
						+ CommonValues.iMyPhoneNumber + "&position="
						+ position + "&user_id=" + CommonValues.iUID + time
						+ CommonValues.tianhanKey));
		// Failures are silent; only a successful reply posts SET_AD_TEXT.
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://m.vendor.example/index.php/api/agentad/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject json = new JSONObject(info.result);
							System.out.println(info.result);
							int code = json.getInt("code");
							// Only code 1 counts as success, and only the first ad item's text is
							// kept; any other code shows the server's msg as a toast.
							if (code == 1) {
								Gson gson = new Gson();
								AdverModel adverModel = gson.fromJson(
										info.result, AdverModel.class);
								if (adverModel.getData() != null) {
									ad_text = adverModel.getData().get(0)
											.getText();
								}
							} else {
								Toast.makeText(ChargeBalanceActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Posted even after a parse error or a non-1 code, so the handler decides
						// from ad_text alone whether the notice bar appears.
						handler.sendEmptyMessage(SET_AD_TEXT);
					}
				});
	}

	/**
	 * 获取流量/视频包数据
	 * 
	 *@param target
	 *            目标视频/流量的字段:视频id、手机号码
	 */
	private void getPackages(String target) {
		// target goes into video_id or mobile depending on charge_type, and serve_address picks
		// the endpoint; any other charge_type leaves act, token and the path suffix empty.
		String act = "", serve_address = "";
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		switch (charge_type) {
		case 0:
			act = "videoSuit";
			params.addBodyParameter("act", act);
			params.addBodyParameter("video_id", target);
			serve_address = "/api/video_card/query";
			params.addBodyParameter(
					"token",
					AppUtils.md5("act=" + act + "&agent_id="
							+ CommonValues.iAgentId + "&video_id=" + target
							+ time + CommonValues.tianhanKey));
			break;
		case 1:
			act = "flowRateSuit";
			params.addBodyParameter("act", act);
			params.addBodyParameter("mobile", target);
			serve_address = "/api/flowrate/query";
			params.addBodyParameter("token", AppUtils.md5("act=" + act
					+ "&agent_id=" + CommonValues.iAgentId + "&mobile="
					+ target + time + CommonValues.tianhanKey));
			break;
		}
		AppUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				CommonValues.ADVERTISEURL + serve_address, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure only shows a toast; the previous package data and
						// views stay as they were.
						Toast.makeText(ChargeBalanceActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							System.out.println("Test Point");
							// The reply is parsed into the bean for the current mode, then
							// SHOW_DATA builds the views; a Gson error skips the message, so no
							// views change.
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
							handler.sendEmptyMessage(SHOW_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void initListener() {
		// This activity is the listener for clicks, radio changes, list taps and text edits; the
		// dialog buttons join the same onClick later, in showPurchaseDialog.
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
		// Intent传参
		charge_type = getIntent().getIntExtra("charge_type", 0);
		video_id = getIntent().getIntExtra("video_id", 0);

		balance_success_title = (TextView) findViewById(R.id.balance_success_title);
		btn_back = findViewById(R.id.btn_back);
		balance_message_cancel = findViewById(R.id.balance_message_cancel);
		balance_tip_content = (TextView) findViewById(R.id.balance_tip_content);
		shipin_mobile = (EditText) findViewById(R.id.shipin_mobile);
		liuliang_mobile = (EditText) findViewById(R.id.liuliang_mobile);
		balance_title = (TextView) findViewById(R.id.balance_title);
		balance_packages_rg = (RadioGroup) findViewById(R.id.balance_packages_rg);
		balance_packages_lv = (ListView) findViewById(R.id.balance_packages_lv);
		balance_to_login = (Button) findViewById(R.id.balance_to_login);
		tv_ct_name = (TextView) findViewById(R.id.tv_ct_name);
		btn_select_contact = findViewById(R.id.btn_select_contact);
		balance_vs = (ViewSwitcher) findViewById(R.id.balance_vs);
		// Animates the switch to the second child made by costBalance and the switch back to the
		// first child made by the balance_to_login button.
		balance_vs.setInAnimation(this, android.R.anim.slide_in_left);
		balance_vs.setOutAnimation(this, android.R.anim.slide_out_right);

		balance_area = (TextView) findViewById(R.id.balance_area);
		balance_msg = (TextView) findViewById(R.id.balance_msg);

		// Each mode hides the other mode's input area, and the charge hint stays visible only in
		// flow mode.
		switch (charge_type) {
		case 0:
			findViewById(R.id.balance_charge_hint).setVisibility(View.GONE);
			findViewById(R.id.liuliang_area).setVisibility(View.GONE);
			balance_title.setText(R.string.video_purchase);
			break;
		case 1:
			findViewById(R.id.shipin_area).setVisibility(View.GONE);
			balance_title.setText(R.string.flow_charge);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here and leaves the number field untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			// Reads the picked contact's name and id from the first row of the returned URI, then
			// looks up that contact's phone numbers by id.
			@SuppressWarnings("deprecation")
			Cursor cursor = this.managedQuery(contactData, null, null, null,
					null);
			cursor.moveToFirst();
			String name = cursor.getString(cursor
					.getColumnIndex(Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor
					.getColumnIndex(Contacts._ID));
			Cursor phone = reContentResolverol.query(Phone.CONTENT_URI, null,
					Phone.CONTACT_ID + " = " + contactId, null, null);
			try {
			// Each non-empty number, with spaces removed, overwrites the field, so the last one
			// wins; each setText fires afterTextChanged, which fetches packages when the number
			// has 11 characters. The user's own number shows the myself label instead of the name.
			while (phone.moveToNext()) {
				String strPhoneNumber = phone.getString(phone
						.getColumnIndex(Phone.NUMBER));
				if (!TextUtils.isEmpty(strPhoneNumber)) {
					strPhoneNumber = strPhoneNumber.replace(" ", "");
					liuliang_mobile.setText(strPhoneNumber);
				}
				if (!TextUtils.isEmpty(name)) {
					if (strPhoneNumber.equals(CommonValues.iMyPhoneNumber)) {
						tv_ct_name.setText(getResources().getString(
								R.string.myself));
					} else {
						tv_ct_name.setText(name);
					}
				}
			}
			} finally {
				// Closed in finally, so the cursor is released even if reading a row throws.
				phone.close();
			}
		} catch (Exception e) {
			// Any failure, such as missing contacts permission or an empty result, ends in the
			// give_right_hint toast.
			Toast.makeText(this, R.string.give_right_hint, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_contact:
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					Contacts.CONTENT_URI);
			// onActivityResult does not check request code 0; any OK result is read as a contact
			// pick.
			startActivityForResult(intent1, 0);
			break;
		case R.id.balance_message_cancel:
			findViewById(R.id.balance_notice).setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			finish();
			// The soft keyboard is hidden after finish() using the decor view's window token.
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					this.getWindow().getDecorView().getWindowToken(), 0);
			break;
		case R.id.balance_to_login:
			// In flow mode the button returns the ViewSwitcher to its first child; in video mode
			// it opens to_login_url in BrowserActivity.
			if (charge_type != 0) {
				balance_vs.setDisplayedChild(0);
			} else {
				Intent intent = new Intent(this,
						com.ixronor.activity.BrowserActivity.class);
				intent.putExtra("url", to_login_url);
				startActivity(intent);
			}
			break;
		case R.id.dialog_cancel_btn:
			dialog_activate_card.dismiss();
			break;
		// Uses the mobile, sid and type left by the last onItemClick.
		case R.id.dialog_yes_btn:
			purchaseItem(mobile, sid, type);
			dialog_activate_card.dismiss();
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DATA:
				int count;
				switch (charge_type) {
				case 0:
					// Stops without building buttons when any level of the reply is missing.
					if (video_package == null || video_package.getData() == null
							|| video_package.getData().getData() == null) {
						break;
					}
					count = video_package.getData().getData().size();
					ArrayList<VideoPackageBean.VideoInfo> data = video_package.getData()
							.getData();
					ActionBar.LayoutParams params;
					// Buttons share the screen width for up to four packages; with more, each
					// takes a quarter. With iWidthPixels 1080, 3 packages get 360 px each and 6
					// get 270 px each, overflowing the row. A count of 0 falls into the quarter
					// branch, so there is no division by zero.
					if (count > 0 && count <= 4) {
						params = new ActionBar.LayoutParams(
								CommonValues.iWidthPixels / count,
								ViewGroup.LayoutParams.MATCH_PARENT);
					} else {
						params = new ActionBar.LayoutParams(
								CommonValues.iWidthPixels / 4,
								ViewGroup.LayoutParams.MATCH_PARENT);
					}
					for (int i = 0; i < count; i++) {
						RadioButton account_tab_rb = (RadioButton) layoutinflater
								.inflate(R.layout.item_chongzhi_package_rb,
										null);
						account_tab_rb.setLayoutParams(params);
						account_tab_rb.setText(data.get(i).getName());
						account_tab_rb.setTag(data.get(i).getId());
						// The button id is the package id parsed as an integer, which
						// onCheckedChanged compares with each item's id string.
						account_tab_rb.setId(Integer.valueOf(data.get(i)
								.getId()));
						balance_packages_rg.addView(account_tab_rb);
					}
					if (count >= 1) {
						// Checking fires onCheckedChanged, which creates or updates the adapter
						// for this package.
						balance_packages_rg.check(Integer.valueOf(data.get(
								0).getId()));
						to_login_url = video_package.getData().getData()
								.get(0).getLogin_url();
						System.out.println("test point");// 第一个

					}
					try {
						// A nonzero video_id extra checks that package and hides the group, so the
						// choice cannot be changed.
						if (video_id != 0) {

							balance_packages_rg.check(video_id);// 指定
							balance_packages_rg.setVisibility(View.GONE);

						}
					} catch (Exception e) {
					}
					break;

				case 1:
					try {
						count = flowrate_package.getData().getData()
								.size();
						ArrayList<FlowratePackageBean.FlowrateType> flow_data = flowrate_package
								.getData().getData();
						// Cleared first because a new request runs for every 11-character number
						// typed, and the buttons would otherwise pile up.
						balance_packages_rg.removeAllViews();
						ActionBar.LayoutParams params2; // 总数超过四个则四个等分，不超过四个则根据具体总数等分
						if (count > 0 && count <= 4) {
							params2 = new ActionBar.LayoutParams(
									CommonValues.iWidthPixels / count,
									ViewGroup.LayoutParams.MATCH_PARENT);
						} else {
							params2 = new ActionBar.LayoutParams(
									CommonValues.iWidthPixels / 4,
									ViewGroup.LayoutParams.MATCH_PARENT);
						}
						RadioButton account_tab_rb;
						for (int i = 0; i < count; i++) {
							account_tab_rb = (RadioButton) layoutinflater
									.inflate(
											R.layout.item_chongzhi_package_rb,
											null);
							if (i == 0) {
								account_tab_rb.setChecked(true);
							}

							account_tab_rb.setLayoutParams(params2);
							account_tab_rb.setText(flow_data.get(i)
									.getFlowrate_num());
							account_tab_rb.setTag(flow_data.get(i)
									.getFlowrate_num());
							// Flow buttons use their list index as id, so onCheckedChanged reads
							// the checked id straight back as an index into the same list.
							account_tab_rb.setId(Integer.valueOf(i));
							balance_packages_rg.addView(account_tab_rb);
						}
						if (count >= 1) {
							// 初始化数据
							balance_packages_lv.setVisibility(View.VISIBLE);
							// A new adapter starts from the first flow package and keeps the
							// current chargable value. An existing adapter is switched to that
							// package, and chargable becomes true only when the reply code is
							// "3000".
							if (adapter == null) {
								adapter = new ChargePackageAdapter(
										ChargeBalanceActivity.this,
										flow_data.get(0));
								balance_packages_lv.setAdapter(adapter);
							} else {
								adapter.setFlowrate_package(flow_data
										.get(0));
								if (flowrate_package.getCode().equals(
										"3000")) {
									setChargable(true);
								} else {
									setChargable(false);
								}
							}
						} else {
							// An empty list hides the package rows but keeps their space.
							balance_packages_lv.setVisibility(View.INVISIBLE);
						}
						balance_area.setText(flowrate_package.getData()
								.getType());
						balance_msg.setText(flowrate_package.getMsg());
					} catch (Exception e) {
						// Any missing field in the reply clears the area and message texts and
						// blocks charging.
						balance_area.setText("");
						balance_msg.setText("");
						setChargable(false);
					}
					break;
				}
				break;
			case SET_AD_TEXT:
				// The notice bar is only ever shown here; balance_message_cancel hides it again.
				if (ad_text != null && !ad_text.equals("")) {
					findViewById(R.id.balance_notice).setVisibility(
							View.VISIBLE);
					balance_tip_content.setText(ad_text);
				}
				break;
			}
		};
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Only liuliang_mobile has this watcher. Exactly 11 characters triggers a package request
		// for that number; any other length clears the area texts and blocks charging, so a flow
		// purchase needs a full-length number.
		String text = s.toString();
		if (text.length() == 11) {
			if (text.equals(CommonValues.iMyPhoneNumber)) {
				tv_ct_name.setText(R.string.myself);
			}
			getPackages(text);
		} else {
			balance_area.setText("");
			balance_msg.setText("");
			setChargable(false);
		}
	}

	/*
	 * 切换选中的视频/流量包
	 * 
	 * @see
	 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android
	 * .widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (charge_type) {
		case 0:
			// The checked id is a package id; the item whose id string equals it becomes current,
			// sets to_login_url and is loaded into the adapter.
			int video_id = group.getCheckedRadioButtonId();
			ArrayList<VideoPackageBean.VideoInfo> arrayList = video_package
					.getData().getData();
			for (VideoPackageBean.VideoInfo videoInfo : arrayList) {
				if (videoInfo.getId().equals(("" + video_id))) {
					current_video_data = videoInfo;
					to_login_url = videoInfo.getLogin_url();
					if (adapter == null) {
						adapter = new ChargePackageAdapter(this, videoInfo);
						balance_packages_lv.setAdapter(adapter);
					} else {
						adapter.setVideo_package(videoInfo);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 1:
			// The checked id is the index assigned in the handler and is used directly to pick the
			// flow package.
			int current_flow_suit = group.getCheckedRadioButtonId();
			ArrayList<FlowratePackageBean.FlowrateType> arrayList2 = flowrate_package
					.getData().getData();
			if (adapter == null) {
				adapter = new ChargePackageAdapter(this,
						arrayList2.get(current_flow_suit));
				balance_packages_lv.setAdapter(adapter);
			} else {
				adapter.setFlowrate_package(arrayList2.get(current_flow_suit));
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 点击进行充值操作，弹出补充配合信息操作
	 * 
	 *@param parent
	 *            The AdapterView where the click happened.
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flow mode needs an 11-character number and a chargeable reply, while video mode needs
		// only the 11-character number. Both store mobile, sid and type for the confirm button.
		if (charge_type != 0) {
			FlowratePackageBean.PackageDetail item = (FlowratePackageBean.PackageDetail) adapter
					.getItem(position);
			mobile = liuliang_mobile.getText().toString();
			type = "flowrateSuit";
			if (mobile.length() == 11 && chargable ) {
				sid = item.getSid();
				FlowratePackageBean.FlowrateType flowrate_package = adapter
						.getFlowrate_package();
				// The title joins the flow amount, the province and the flow_charge label.
				dialog_text_title = flowrate_package.getFlowrate_num()
						+ flowrate_package.getProvince()
						+ getString(R.string.flow_charge);
				dialog_text_content = String.format(
						getString(R.string.flow_purchase_content),
						item.getCharge(), item.getMoney());
				String top_message = item.getSuccessMsg();
				// The server's success text contains literal backslash-n pairs, which become real
				// line breaks before display.
				String message = top_message.replace("\\n", "\n");
				balance_success_title.setText(message);
				showPurchaseDialog();
			} else {
				Toast.makeText(this, R.string.bangding_7, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			VideoPackageBean.VideoPackages item = (VideoPackageBean.VideoPackages) adapter
					.getItem(position);
			mobile = shipin_mobile.getText().toString();
			type = "videoSuit";
			if (mobile!=null&&mobile.length() == 11) {
				sid = item.getSid();
				dialog_text_title = item.getName()
						+ getString(R.string.member_purchase);
				dialog_text_content = String.format(
						getString(R.string.video_purchase_content),
						item.getCharge(), item.getMoney(), item.getName());
				String top_message = item.getSuccessMsg();
				String message = top_message.replace("\\n", "\n");
				balance_success_title.setText(message);
				showPurchaseDialog();
			} else {
				Toast.makeText(this, R.string.bangding_7, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	
	/**
	 * 弹出交易窗口
	 */
	private void showPurchaseDialog() {
		// Built once and reused; the texts below are set on every show, so a reused dialog always
		// shows the last row tapped.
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
			View btn_cancel = dialog_activate_card
					.findViewById(R.id.dialog_cancel_btn);
			Button btn_yes = (Button) dialog_activate_card
					.findViewById(R.id.dialog_yes_btn);
			btn_yes.setText(R.string.purchase_confirm);
			// Both buttons go to this activity's onClick, where cancel dismisses the dialog and
			// confirm calls purchaseItem.
			btn_cancel.setOnClickListener(this);
			btn_yes.setOnClickListener(this);
		}
		dialog_activate_card.show();
		dialog_content.setText(dialog_text_content);
		alertdialog_layout_title_tv.setText(dialog_text_title);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
