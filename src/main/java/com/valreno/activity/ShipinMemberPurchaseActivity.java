/*
 * Runs a purchase screen for either video memberships (charge_type 0) or flow-rate packages
 * (charge_type 1), chosen by the launching intent. onCreate binds the views, wires the listeners,
 * then sends signed POST requests for the package list and a rolling notice text. Each response is
 * parsed into a field, and a Handler message (SHOW_DATA or SET_AD_TEXT) rebuilds the views from
 * it. The package RadioGroup decides which package the shared ShipinPackageAdapter shows. Tapping
 * a list row opens a payment popup (video) or a confirm dialog (flow-rate), and both end in
 * purchaseItem, which opens a browser activity with a signed pay URL. For flow-rate, entering or
 * picking an 11-character number fetches packages again, and the response code can toggle
 * chargable.
 */
package com.valreno.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixronor.adapter.ShipinPackageAdapter;
import com.ixronor.bean.AdverModel;
import com.ixronor.bean.AdverModel.Data;
import com.ixronor.bean.FlowratePackageBean;
import com.ixronor.bean.FlowratePackageBean.FlowrateType;
import com.ixronor.bean.VideoPackageBean;
import com.ixronor.bean.VideoPackageBean.VideoInfo;
import com.ixronor.bean.VideoPackageBean.VideoPackages;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 视频会员购买界面
 * 
 */
public class ShipinMemberPurchaseActivity extends Activity implements
		OnItemClickListener, TextWatcher, OnClickListener,
		OnCheckedChangeListener {

	private LayoutInflater layoutinflater;
	private RadioGroup balance_packages_rg;
	private ListView balance_packages_lv;
	private Button balance_to_login;
	/** 交易订单号 */
	private String out_trade_no;
	private Dialog dialog_activate_card;
	private Object dialog_title;
	private String dialog_text_title, dialog_text_content;
	private TextView dialog_content, alertdialog_layout_title_tv;
	PayReq req;
	private TextView tv_ct_name;
	private IWXAPI mWxApi;
	private ViewSwitcher balance_vs;
	private VideoPackageBean video_package;
	protected FlowratePackageBean flowrate_package;
	private TextView balance_area;
	private TextView balance_msg;
	/** 视频 or 流量 */
	private int charge_type = 0;
	/**
	 * Video id passed in by the launching intent; 0, the default, means the screen was opened
	 * normally and the package selector stays visible.
	 */
	private int video_id;
	private EditText liuliang_mobile;
	private TextView shipin_mobile;
	private TextView balance_title;
	private String mobile;
	private String sid;
	private String type;
	private PopupWindow pop_exchange;
	private View shipin_container;
	private TextView shipin_name;
	private TextView shipin_phone;
	private TextView shipin_price;
	private VideoInfo current_video_data;
	private ShipinPackageAdapter adapter;
	/**
	 * Gate for flow-rate purchases: onItemClick only proceeds when this is true, and setChargable
	 * keeps the adapter's copy in step.
	 */
	private boolean chargable = false;
	/**
	 * Login page of the currently selected video package, opened by the balance_to_login button;
	 * it is set again on SHOW_DATA and on each selection change.
	 */
	protected String to_login_url;
	/** 广告Rolling字符串储存到此处 */
	protected String ad_text;
	private TextView balance_tip_content;
	private Resources res;
	private View btn_select_contact;
	private TextView balance_success_title;
	private View btn_back;
	private Gson gson;
	private View balance_message_cancel;

	public boolean isChargable() {
		return chargable;
	}

	/**
	 * Stores the flag and pushes it into the adapter, then redraws the list so its rows reflect
	 * the new state; before the adapter exists, only the field changes.
	 */
	public void setChargable(boolean chargable) {
		this.chargable = chargable;
		if (adapter != null) {
			adapter.setChargable(chargable);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the thread that created the activity, so the network callbacks only store parsed
	 * results and send an empty message, and every view update happens in handleMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_AD_TEXT:
				// ad_text stays null when the notice request failed or returned no usable entry,
				// so the notice bar keeps its initial visibility.
				if (ad_text != null && !ad_text.equals("")) {
					findViewById(R.id.balance_notice).setVisibility(View.VISIBLE);
					balance_tip_content.setText(ad_text);
				}
				break;
			case SHOW_DATA:
				switch (charge_type) {
				case 0:
					ArrayList<VideoInfo> packages = video_package.getData().getData();
					int size = packages.size();
					RadioButton rb;
					ActionBar.LayoutParams lp;
					// The buttons share the screen width: with 1 to 4 packages each gets
					// width/size, with more each gets a quarter of the width. For example, 1080 px
					// and 3 packages give 360 px each, and 6 packages give 270 px each. The size >
					// 0 test keeps an empty list out of the division.
					if (size > 0 && size <= 4) {
						lp = new ActionBar.LayoutParams(
								CommonValues.iWidthPixels / size,
								LayoutParams.MATCH_PARENT);
					} else {
						lp = new ActionBar.LayoutParams(
								CommonValues.iWidthPixels / 4,
								LayoutParams.MATCH_PARENT);
					}
					for (int i = 0; i < size; i++) {
						rb = (RadioButton) layoutinflater.inflate(
								R.layout.item_shipin_package_rb, null);
						rb.setLayoutParams(lp);
						rb.setText(packages.get(i).getName());
						// The tag and the view id both come from the package id, so the id must
						// parse as an int; onCheckedChanged finds the package by comparing the
						// checked id, as text, with getId.
						rb.setTag(packages.get(i).getId());
						// 保证id全局唯一
						rb.setId(Integer.valueOf(packages.get(i).getId()));
						balance_packages_rg.addView(rb);
					}
					// Checking the first button fires onCheckedChanged, which makes that package
					// current and creates or updates the adapter; to_login_url is also taken from
					// the first package.
					if (size >= 1) {
						balance_packages_rg
								.check(Integer.valueOf(packages.get(0).getId()));
						to_login_url = video_package.getData().getData().get(0)
								.getLogin_url();
						System.out.println("test point");
					}
					// 跳转过来的界面才执行的代码，普通方式进入的代码请看onCheckedChanged
					try {
						// When the launcher passed a video id, that package is checked (again
						// firing onCheckedChanged) and the selector is hidden, so only that
						// package is offered.
						if (video_id != 0) {
							// 选中传入的视频并隐藏控件
							balance_packages_rg.check(video_id);
							balance_packages_rg.setVisibility(View.GONE);
						}
					} catch (Exception e) {

					}
					break;
				case 1:
					// The whole flow-rate rebuild sits in a try; a response whose data is null
					// fails before removeAllViews, which leaves the previous buttons and texts in
					// place.
					try {
						ArrayList<FlowrateType> types = flowrate_package.getData()
								.getData();
						int len = types.size();
						// 先将之前的选项清除
						balance_packages_rg.removeAllViews();
						RadioButton flowrate_rb;
						ActionBar.LayoutParams flowrate_lp;
						if (len > 0 && len <= 4) {
							flowrate_lp = new ActionBar.LayoutParams(
									CommonValues.iWidthPixels / len,
									LayoutParams.MATCH_PARENT);
						} else {
							flowrate_lp = new ActionBar.LayoutParams(
									CommonValues.iWidthPixels / 4,
									LayoutParams.MATCH_PARENT);
						}
						for (int i = 0; i < len; i++) {
							flowrate_rb = (RadioButton) layoutinflater.inflate(
									R.layout.item_shipin_package_rb, null);
							if (i == 0) {
								// 默认选中第一项
								flowrate_rb.setChecked(true);
							}
							flowrate_rb.setLayoutParams(flowrate_lp);
							flowrate_rb.setText(types.get(i).getFlowrate_num());
							flowrate_rb.setTag(types.get(i).getFlowrate_num());
							// id 即列表下标
							flowrate_rb.setId(i);
							balance_packages_rg.addView(flowrate_rb);
						}
						// With at least one type, the list shows the first type's details; with
						// none, the list is hidden but keeps its space (INVISIBLE).
						if (len >= 1) {
							balance_packages_lv.setVisibility(View.VISIBLE);
							if (adapter == null) {
								adapter = new ShipinPackageAdapter(
										ShipinMemberPurchaseActivity.this,
										types.get(0));
								balance_packages_lv.setAdapter(adapter);
							} else {
								// chargable is recomputed from the response code only when the
								// adapter already exists: the string "3000" enables purchases and
								// any other code disables them.
								adapter.setFlowrate_package(types.get(0));
								if(flowrate_package.getCode().equals("3000")){
									//等于 3000 表示可以验证，验证后方可购买
									setChargable(true);
								}else{
									setChargable(false);
								}
							}
						}else{
							balance_packages_lv.setVisibility(View.INVISIBLE);
						}
						// Area and message come from the same response, and afterTextChanged
						// clears them again when the number is not 11 characters long.
						balance_area.setText(flowrate_package.getData().getType());
						balance_msg.setText(flowrate_package.getMsg());
					} catch (Exception e) {
					}
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shipin_member);
		// The order matters: initView reads charge_type and finds the views, initListener needs
		// those views to be non-null, and initData chooses its requests by charge_type.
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
		// 根据当前充值类型获取套餐
		switch (charge_type) {
		case 0: // 视频
			// 套餐所用字段为 video_id
			getPackages("0");
			break;
		case 1: // 流量
			// 套餐所用字段为 mobile,由于此处暂时不获取套餐,所以此处不传入 mobile
			getPackages("");
			break;
		}
		// The notice request runs alongside the package request, and either response may arrive
		// first because each one updates separate views.
		getRollText();
	}

	/**
	 * Message codes for the handler: SHOW_DATA follows a parsed package response, and SET_AD_TEXT
	 * follows the notice response.
	 */
	private static final int SHOW_DATA = 100;
	private static final int SET_AD_TEXT = 101;
	private static final int SDK_PAY_FLAG = 102;

	/** 购买套餐 */
	private void purchaseItem(String mobile, String sid, String type, int pway) {
		// Both branches build the same signed GET URL and differ only in the activity they open:
		// pway 3 goes to BrowserActivity, and any other value goes to ShipinBrowserActivity.
		if (pway == 3) {
			// 定义支付接口地址
			String act = "pay";
			String time = Long
					.toString(System.currentTimeMillis() / 1000);
			// The URL and the signed text differ: the URL carries time as a named parameter and
			// ends with token=, while the signed text lists the parameters alphabetically and then
			// appends the bare time value and CommonValues.tianhanKey. For example, it ends in
			// &uid=<uid><time><key>, with no separators.
			String str = CommonValues.ADVERTISEURL + "/api/pay/query?agent_id="
					+ CommonValues.iAgentId + "&uid=" + CommonValues.iUID
					+ "&mobile=" + mobile + "&pway=" + pway + "&sid=" + sid
					+ "&type=" + type + "&act=" + act + "&time=" + time
					+ "&token=";
			String str1 = "act=" + act + "&agent_id=" + CommonValues.iAgentId
					+ "&mobile=" + mobile + "&pway=" + pway + "&sid=" + sid
					+ "&type=" + type + "&uid=" + CommonValues.iUID + time
					+ CommonValues.tianhanKey;
			// 进行MD5加密
			str = str + AppUtils.md5(str1);
			Intent i = new Intent(ShipinMemberPurchaseActivity.this,
					BrowserActivity.class);
			i.putExtra("url", str);
			startActivity(i);
		} else {
			// 定义支付接口地址
			String act = "pay";
			String time = Long
					.toString(System.currentTimeMillis() / 1000);
			String str = CommonValues.ADVERTISEURL + "/api/pay/query?agent_id="
					+ CommonValues.iAgentId + "&uid=" + CommonValues.iUID
					+ "&mobile=" + mobile + "&pway=" + pway + "&sid=" + sid
					+ "&type=" + type + "&act=" + act + "&time=" + time
					+ "&token=";
			String str1 = "act=" + act + "&agent_id=" + CommonValues.iAgentId
					+ "&mobile=" + mobile + "&pway=" + pway + "&sid=" + sid
					+ "&type=" + type + "&uid=" + CommonValues.iUID + time
					+ CommonValues.tianhanKey;
			// 进行MD5加密
			str = str + AppUtils.md5(str1);
			Intent i = new Intent(ShipinMemberPurchaseActivity.this,
					ShipinBrowserActivity.class);
			i.putExtra("url", str);
			startActivity(i);
		}
	}

	/** 执行余额扣费,查询支付记录，根据支付记录给移动设备扣费 */
	private void costBalance(String outTradeNo, String sid, String type) {
		try {
			// 定义支付接口地址
			String url = CommonValues.ADVERTISEURL + "/api/pay/query";
			// 设置请求的参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("agent_id", CommonValues.iAgentId);
			params.addBodyParameter("uid", CommonValues.iUID);
			params.addBodyParameter("outTradeNo", outTradeNo);
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("type", type);
			// Signed like the pay URL: the parameters in alphabetical order, then the bare time,
			// then the key. Here the token travels as a body parameter.
			String act = "chargeOppt";
			params.addBodyParameter("act", act);
			String time = Long
					.toString(System.currentTimeMillis() / 1000);
			params.addBodyParameter("time", time);
			String str1 = "act=" + act + "&agent_id=" + CommonValues.iAgentId
					+ "&outTradeNo=" + outTradeNo + "&sid=" + sid + "&type="
					+ type + "&uid=" + CommonValues.iUID + time
					+ CommonValues.tianhanKey;
			String token = AppUtils.md5(str1);
			params.addBodyParameter("token", token);
			// 进行网络请求
			HttpUtils http_util = AppUtils.getHttpUtils();
			http_util.send(HttpMethod.POST, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {

						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// 处理返回的数据
							try {
								JSONObject jsonObject = new JSONObject(
										arg0.result);
								Log.e("error", jsonObject.toString());
								int code = jsonObject.getInt("code");
								// Code 3000 flips the switcher to its second page. For flow-rate,
								// that page's button reads confirm, and onClick then returns to
								// page 0 instead of opening the login page.
								if (code == 3000) {
									balance_vs.setDisplayedChild(1); // 缴费成功
									if (charge_type == 1) {
										balance_to_login.setText(R.string.confirm); // 充值流量显示"确认"按钮
									}
								}
							} catch (Exception e) {
								Log.e("\ufffd\ufffd\ufffd\ufffd\u0135\u0637\ufffd", e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 获取滚屏广告 */
	private void getRollText() {
		String adType;
		if (charge_type == 0) {
			adType = "28";
		} else {
			adType = "27";
		}
		// 设置请求的参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("position", adType);
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long
				.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		params.addBodyParameter("mobile", CommonValues.iMyPhoneNumber);
		params.addBodyParameter("user_id", CommonValues.iUID);
		// The signed text lists agent_id, mobile, position and user_id in that order, then the
		// bare time and the key, the same scheme as the other requests.
		String str1 = "agent_id=" + CommonValues.iAgentId + "&mobile="
				+ CommonValues.iMyPhoneNumber + "&position=" + adType
				+ "&user_id=" + CommonValues.iUID + time
				+ CommonValues.tianhanKey;
		// 进行MD5加密
		String token = AppUtils.md5(str1);
		params.addBodyParameter("token", token);

		// 进行网络请求
		HttpUtils http_util = AppUtils.getHttpUtils();
		http_util.send(HttpMethod.POST,
				"https://m.adserver.example/index.php/api/agentad/index",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 处理返回的数据
						try {
							JSONObject jsonobject = new JSONObject(arg0.result);
							System.out.println(arg0.result);
							// 获得提示信息
							int code = jsonobject.getInt("code");
							String msgString = "";
							// Only code 1 counts as success here; for any other code the server's
							// msg is shown as a toast. A code-1 response with an empty data list
							// throws at get(0) and is caught below, leaving ad_text unchanged.
							if (code == 1) {
								Gson gson = new Gson();
								AdverModel adverModel = gson.fromJson(arg0.result,
										AdverModel.class);
								if (adverModel.getData() != null) {
									ArrayList<com.ixronor.bean.AdverModel.Data> data = adverModel
											.getData();
									// 取第一条文字广告
									Data data2 = data.get(0);
									msgString = data2.getText();
									ad_text = msgString;
								}
							} else {
								Toast.makeText(ShipinMemberPurchaseActivity.this,
										jsonobject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Sent after the try, so the handler runs even after a parse error; it
						// shows the notice only when ad_text holds text.
						handler.sendEmptyMessage(SET_AD_TEXT);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	/**
	 * Fetches packages for the current charge_type. Video uses the videoSuit act with id as
	 * video_id, and flow-rate uses flowRateSuit with id as mobile. The relative path is joined to
	 * CommonValues.ADVERTISEURL, the parsed bean replaces the previous one, and SHOW_DATA rebuilds
	 * the selector.
	 */
	private void getPackages(String id) {
		String url = "";
		// 设置请求的参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("agent_id", CommonValues.iAgentId);
		String time = Long
				.toString(System.currentTimeMillis() / 1000);
		System.out.println(time);
		params.addBodyParameter("time", time);
		String str1;
		// For a charge_type other than 0 or 1, no act, token or path is added, and the request
		// goes to the bare base URL.
		switch (charge_type) {
		case 0:
			String act = "videoSuit";
			params.addBodyParameter("act", act);
			params.addBodyParameter("video_id", id);
			url = "/api/video_card/query";
			str1 = "act=" + act + "&agent_id=" + CommonValues.iAgentId
					+ "&video_id=" + id + time + CommonValues.tianhanKey;
			// 进行MD5加密
			String token_video = AppUtils.md5(str1);
			params.addBodyParameter("token", token_video);
			break;
		case 1:
			String act1 = "flowRateSuit";
			params.addBodyParameter("act", act1);
			params.addBodyParameter("mobile", id);
			url = "/api/flowrate/query";
			str1 = "act=" + act1 + "&agent_id=" + CommonValues.iAgentId
					+ "&mobile=" + id + time + CommonValues.tianhanKey;
			// 进行MD5加密
			String token_flow = AppUtils.md5(str1);
			params.addBodyParameter("token", token_flow);
			break;
		}

		// 进行网络请求
		HttpUtils http_util = AppUtils.getHttpUtils();
		http_util.send(HttpMethod.POST, (CommonValues.ADVERTISEURL + url), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On a network failure only a toast appears; the fields and views keep
						// their previous contents.
						Toast.makeText(ShipinMemberPurchaseActivity.this,
								R.string.network_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 处理返回的数据
						try {
							System.out.println("Test Point");
							switch (charge_type) {
							case 0: // 视频套餐
								// Gson builds a new bean for each response, so the handler and
								// onCheckedChanged read the most recent list.
								video_package = gson.fromJson(arg0.result,
										VideoPackageBean.class);
								break;
							case 1: // 流量套餐
								flowrate_package = gson.fromJson(arg0.result,
										FlowratePackageBean.class);
								break;
							}
							// Posted only when parsing succeeded; a malformed body is printed, and
							// the screen keeps its previous data.
							handler.sendEmptyMessage(SHOW_DATA);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The activity itself handles clicks, group changes, list taps and number edits; onClick tells
	 * the click sources apart by view id.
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
		layoutinflater = LayoutInflater.from(ShipinMemberPurchaseActivity.this);
		// 获得充值类型
		charge_type = getIntent().getIntExtra("charge_type", 0);
		// 获得传递过来的视频ID
		video_id = getIntent().getIntExtra("video_id", 0);
		res = getResources();
		balance_success_title = (TextView) findViewById(R.id.balance_success_title);
		btn_back = findViewById(R.id.btn_back);
		balance_message_cancel = findViewById(R.id.balance_message_cancel);
		// 公告栏
		balance_tip_content = (TextView) findViewById(R.id.balance_tip_content);
		shipin_mobile = (TextView) findViewById(R.id.shipin_mobile);
		shipin_mobile.setText(CommonValues.iMyPhoneNumber);
		liuliang_mobile = (EditText) findViewById(R.id.liuliang_mobile);
		balance_title = (TextView) findViewById(R.id.balance_title);
		shipin_container = findViewById(R.id.shipin_container);
		balance_packages_rg = (RadioGroup) findViewById(R.id.balance_packages_rg);
		balance_packages_lv = (ListView) findViewById(R.id.balance_packages_lv);
		balance_to_login = (Button) findViewById(R.id.balance_to_login);
		tv_ct_name = (TextView) findViewById(R.id.tv_ct_name);
		btn_select_contact = findViewById(R.id.btn_select_contact);
		balance_vs = (ViewSwitcher) findViewById(R.id.balance_vs);
		// Switching between the two pages slides the new one in from the left and the old one out
		// to the right.
		balance_vs.setInAnimation(ShipinMemberPurchaseActivity.this, android.R.anim.slide_in_left);
		balance_vs.setOutAnimation(ShipinMemberPurchaseActivity.this, android.R.anim.slide_out_right);
		balance_area = (TextView) findViewById(R.id.balance_area);
		balance_msg = (TextView) findViewById(R.id.balance_msg);
		// 引导文案
		switch (charge_type) {
		case 0:
			// Video mode hides the flow-rate hint and the number entry, and flow-rate mode hides
			// the video area; any other type hides neither.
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
		// Any RESULT_OK result is read as a contact URI; the only activity started for a result
		// here is the contact picker, with request code 0.
		if (resultCode == RESULT_OK) {
			String num = "";
			String contactName = "";
			try {
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				// Phone rows are selected by CONTACT_ID. Each non-empty number overwrites the edit
				// text, so with several numbers the last one remains. Every setText also runs
				// afterTextChanged, which may fetch packages.
				Cursor phone = reContentResolverol.query(Phone.CONTENT_URI,null,Phone.CONTACT_ID + " = " + contactId, null, null);
				// 获得联系人电话
				try {
				while (phone.moveToNext()) {
					num = phone.getString(phone.getColumnIndex(Phone.NUMBER));
					if (!TextUtils.isEmpty(num)) {
						// 消除电话号码中间的空格
						num = num.replace(" ", "");
						liuliang_mobile.setText(num);
					}
					contactName = username;
					if (!TextUtils.isEmpty(contactName)) {
						// num is the last number read, so a contact whose number equals the user's
						// own shows the myself label instead of the contact's name.
						if (num.equals(CommonValues.iMyPhoneNumber)) {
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
				// Any failure, such as null data, a missing column or a refused permission, only
				// shows the give_right_hint toast.
				Toast.makeText(ShipinMemberPurchaseActivity.this,
						getString(R.string.give_right_hint), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/** 点击事件集合 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_select_contact) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, 0);
		} else if (viewId == R.id.balance_message_cancel) {
			findViewById(R.id.balance_notice).setVisibility(View.GONE);
		} else if (viewId == R.id.btn_back) {
			finish();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		} else if (viewId == R.id.balance_to_login) { // 点击并前往登录按钮
			// Flow-rate mode returns the switcher to its first page, and video mode opens the
			// selected package's login page.
			if (charge_type != 0) {
				// 充值流量的
				balance_vs.setDisplayedChild(0);
			} else {
				//点击到登录URL界面
				Intent i = new Intent(this, com.ixronor.activity.BrowserActivity.class);
				i.putExtra("url", to_login_url);
				startActivity(i);
			}
		} else if (viewId == R.id.dialog_cancel_btn) { // 取消购买
			dialog_activate_card.dismiss();
		} else if (viewId == R.id.dialog_yes_btn) { // 确定购买
			// The flow-rate confirm dialog pays with pway 3, using the mobile, sid and type stored
			// by onItemClick.
			purchaseItem(mobile, sid, type, 3);
			dialog_activate_card.dismiss();
		} else if (viewId == R.id.exchange_close) {
			pop_exchange.dismiss();
		} else if (viewId == R.id.exchange_wechat) {
			// In the video popup the two pay buttons map to pway 1 and pway 3; both pass the
			// mobile, sid and type stored by onItemClick.
			purchaseItem(mobile, sid, type, 1);
			pop_exchange.dismiss();
		} else if (viewId == R.id.exchange_ali) {
			purchaseItem(mobile, sid, type, 3);
			pop_exchange.dismiss();
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only input exactly 11 characters long requests flow-rate packages for that number, and it
	 * shows the myself label when it equals the user's own number. Any other length clears the
	 * area and the message and blocks purchase.
	 */
	public void afterTextChanged(Editable s) {
		String mobile = s.toString();
		if (mobile.length() == 11) {
			if (mobile.equals(CommonValues.iMyPhoneNumber)) {
				tv_ct_name.setText(R.string.myself);
			}
			getPackages(mobile);
		} else {
			// 流量提示
			balance_area.setText("");
			balance_msg.setText("");
			setChargable(false);
		}
	}

	/** 套餐单选 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (charge_type) {
		case 0:
			// In video mode the checked id is the numeric package id, so its text form is compared
			// with each package's id. For example, a checked id of 12 matches id "12", which
			// becomes current and points the adapter and the login URL at that package.
			int checked = group.getCheckedRadioButtonId();
			ArrayList<VideoInfo> packages = video_package.getData().getData();
			for (VideoInfo video_package : packages) {
				String id = video_package.getId();
				if (id.equals(checked + "")) {
					current_video_data = video_package;
					to_login_url = video_package.getLogin_url();
					if (adapter == null) {
						adapter = new ShipinPackageAdapter(ShipinMemberPurchaseActivity.this,
								video_package);
						balance_packages_lv.setAdapter(adapter);
					} else {
						adapter.setVideo_package(video_package);
						adapter.notifyDataSetChanged();
					}
				}
			}
			break;
		case 1:
			// In flow-rate mode the checked id is the list index given to the button in SHOW_DATA,
			// so it indexes types directly.
			int checkedId_flow = group.getCheckedRadioButtonId();
			ArrayList<FlowrateType> types = flowrate_package.getData().getData();
			if (adapter == null) {
				adapter = new ShipinPackageAdapter(ShipinMemberPurchaseActivity.this,
						types.get(checkedId_flow));
				balance_packages_lv.setAdapter(adapter);
			} else {
				adapter.setFlowrate_package(types.get(checkedId_flow));
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 点击付款
	 */
	@Override
	public void onItemClick(AdapterView<?> a, View arg1, int position, long id) {
		 if (charge_type != 0) {
	            FlowratePackageBean.PackageDetail package_details = (FlowratePackageBean.PackageDetail) adapter
	                    .getItem(position); // 套餐详情
	            this.mobile = liuliang_mobile.getText().toString();
	            this.type = "flowrateSuit";
	            // Needs an 11-character number and a response that enabled purchases. The stored
	            // mobile, sid and type are read later by onClick when the dialog is confirmed.
	            if (this.mobile.length() == 11 && chargable) {
	                this.sid = package_details.getSid();
	                FlowrateType flowrate_package2 = adapter.getFlowrate_package();

	                dialog_text_title = flowrate_package2.getFlowrate_num()
	                        + flowrate_package2.getProvince()
	                        + getString(R.string.flow_charge);
	                dialog_text_content = String
	                        .format(getString(R.string.flow_purchase_content),
	                                package_details.getCharge(),
	                                package_details.getMoney());
	                // The success text contains literal backslash-n sequences, which are turned
	                // into real line breaks for the success page.
	                String newline = package_details.getSuccessMsg().replace("\\n", "\n");
	                balance_success_title.setText(newline);
	                // 显示对话框
	                showPurchaseDialog();

	            } else {
	                Toast.makeText(ShipinMemberPurchaseActivity.this,
	                        R.string.bangding_7, Toast.LENGTH_SHORT).show();
	            }
	        } else {
	            VideoPackages package_details = (VideoPackages) adapter
	                    .getItem(position);
	            this.mobile = shipin_mobile.getText().toString();
	            this.type = "videoSuit";
	            // The user's own number, shown in shipin_mobile, must also be 11 characters long.
	            if (this.mobile.length() == 11) {

	                this.sid = package_details.getSid();
	                // The popup and its views are built once and reused; later taps only refresh
	                // the name, phone and price.
	                if (pop_exchange == null) {
	                    View contentView = layoutinflater.inflate(
	                            R.layout.pop_shipin_exchange, null);
	                    contentView.findViewById(R.id.exchange_close)
	                            .setOnClickListener(this);
	                    contentView.findViewById(R.id.exchange_wechat)
	                            .setOnClickListener(this);
	                    contentView.findViewById(R.id.exchange_ali)
	                            .setOnClickListener(this);
	                    shipin_name = (TextView) contentView
	                            .findViewById(R.id.shipin_name);
	                    shipin_phone = (TextView) contentView
	                            .findViewById(R.id.shipin_phone);
	                    shipin_price = (TextView) contentView
	                            .findViewById(R.id.shipin_price);
	                    int height = LayoutParams.WRAP_CONTENT;
	                    pop_exchange = new PopupWindow(contentView,
	                            LayoutParams.MATCH_PARENT, height, true);
	                    pop_exchange
	                            .setAnimationStyle(R.style.AnimationBottomFade);
	                    // A background drawable together with outside-touchable lets a tap outside
	                    // the popup dismiss it.
	                    pop_exchange.setBackgroundDrawable(new ColorDrawable(0));
	                    pop_exchange.setOutsideTouchable(true);
	                    pop_exchange.setFocusable(true);
	                    pop_exchange
	                            .setOnDismissListener(new PopupWindow.OnDismissListener() {
	                                @Override
	                                public void onDismiss() {
	                                    // Restores full window opacity, which was dimmed to 0.5
	                                    // before the popup was shown.
	                                    backgroundAlpha(1f);
	                                }
	                            });
	                }
	                shipin_name.setText(package_details.getName());
	                shipin_phone.setText(this.mobile);
	                shipin_price.setText("\uffe5" + package_details.getMoney());
	                backgroundAlpha(0.50f);
	                pop_exchange.showAtLocation(shipin_container, Gravity.BOTTOM,
	                        0, 0);

	                // 添加pop窗口关闭事件
	                pop_exchange.setTouchInterceptor(new OnTouchListener() {
	                    @Override
	                    public boolean onTouch(View v, MotionEvent event) {
	                        System.out.println("outside touched");
	                        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
	                            pop_exchange.dismiss();
	                            return true;
	                        }
	                        return false;
	                    }
	                });
	            } else {
	                Toast.makeText(ShipinMemberPurchaseActivity.this,
	                        R.string.bangding_7, Toast.LENGTH_SHORT).show();
	            }
	        }
	}

	private void showPurchaseDialog() {
		// Builds the dialog once and reuses it; the title and content are set after show() on
		// every call, so each purchase shows the text prepared by onItemClick.
		if (dialog_activate_card == null) {
			dialog_activate_card = new Dialog(this, R.style.dialogBase);
			dialog_activate_card.setContentView(R.layout.dialog_activate_card);
			alertdialog_layout_title_tv = (TextView) dialog_activate_card
					.findViewById(R.id.alertdialog_layout_title_tv);
			dialog_content = (TextView) dialog_activate_card
					.findViewById(R.id.dialog_content);
			dialog_content.setTextColor(getResources()
					.getColor(R.color.black));
			dialog_content.setTextSize(18);
			dialog_activate_card.findViewById(R.id.phone_area)
					.setVisibility(View.GONE);
			View btn_cancel = dialog_activate_card
					.findViewById(R.id.dialog_cancel_btn);
			Button btn_yes = (Button) dialog_activate_card
					.findViewById(R.id.dialog_yes_btn);
			btn_yes.setText(R.string.purchase_confirm);
			// Both buttons route through onClick, which dismisses the dialog and, for the yes
			// button, calls purchaseItem first.
			btn_cancel.setOnClickListener(this);
			btn_yes.setOnClickListener(this);
		}
		dialog_activate_card.show();
		dialog_content.setText(dialog_text_content);
		alertdialog_layout_title_tv.setText(dialog_text_title);
	}

	/**
	 * Sets the whole window's alpha: 0.5 dims the screen behind the video payment popup, and 1
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
}
