/*
 * Shows an order confirmation screen for one mall item, filled from Intent extras, and sends the
 * order with a chosen payment code. initData draws the item and total price, and setting the
 * quantity text fires afterTextChanged, which reprices the total and calls getChargeInfo to load
 * shipping, coupon and total data into product_data plus a default address_id. The submit button
 * opens a pay-ways popup, and each choice calls subMit; a successful response either passes prepay
 * fields to sendToWeChat or opens a browser with a returned url. Network callbacks, mHandler and
 * the dialogs share state through fields such as product_data, address_id, method and the cached
 * dialogs. Every request here is signed with a token hashed from its parameters, a timestamp and a
 * key from CommonValues.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixronor.adapter.V5GridAdapter;
import org.apache.http.message.BasicNameValuePair;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import org.apache.http.NameValuePair;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.AppUtils;
import com.ixronor.utils.MD5;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher for the quantity field, its own click listener for screen
 * buttons and popup views, and its own RadioGroup listener; onItemClick relaunches this same
 * activity for another item.
 */
public class SelfMallOrderconfirm314 extends Activity
		implements
			TextWatcher,
			OnItemClickListener,
			android.view.View.OnClickListener,
			OnCheckedChangeListener {
	/**
	 * INIT_LIST, ADD_TO_STOCK and CANCEL_STOCK are mHandler message codes next to the bare codes
	 * 3, 4, 6 and 7; GET_ADDRESS is the request code matched in onActivityResult.
	 */
	private final static int INIT_LIST = 100;
	private final static int ADD_TO_STOCK = 101;
	private final static int CANCEL_STOCK = 102;
	private final static int GET_ADDRESS = 103;
	/**
	 * Color and spec text from the Intent; shown in confirm_item_color and sent, both in the
	 * params and in the signing string, by subMit.
	 */
	private String color_2;
	private String spec;
	/**
	 * Sent as goods_id and signed into the token by exchangeCommdity.
	 */
	private int id_2;
	private String item_title;
	private Resources res;
	private Gson gson;
	private EditText exchange_quantity;
	/**
	 * Item id from the Intent; sent as good_id to both orderCaculate and orderSubmit.
	 */
	private String itemid;
	private int item_type;
	private String title;
	private String itemmsell;
	/**
	 * Unit price text from the Intent; parsed as a BigDecimal and multiplied by the quantity for
	 * the shown total.
	 */
	private String itemfee;
	protected CommdityDetailBean commdityBean;
	private CommdityDetailBean commdityDetailBean;
	private CommdityBean similar;
	/**
	 * Latest text of the quantity field; afterTextChanged overwrites it on every edit.
	 */
	private String quantity;
	private String quantity3;
	private ImageView commdity_detail_color_iv;
	private ImageView commdity_detail_item_label;
	private TextView commdity_detail_title_tv;
	private TextView commdity_detail_sales_tv;
	private TextView commdity_detail_discount_tv;
	private TextView commdity_detail_actual_price;
	private TextView commdity_detail_price_tv;
	private Button commdity_detail_buy_tv;
	private TextView add_to_stock;
	private ImageButton mBtn_back;
	private TextView confirm_item_name;
	private TextView confirm_item_color;
	private TextView confirm_total_price;
	private TextView confirm_total_amount;
	private EditText confirm_quantity;
	private TextView confirm_shipping;
	private TextView confirm_fee;
	private TextView confirm_weight;
	private TextView confirm_rate;
	private EditText confirm_msg;
	private TextView confirm_price;
	private View detail_mother_container;
	/**
	 * Stays 0 until the address list returns a result or getChargeInfo supplies the server's
	 * address id; sent with the order.
	 */
	private int address_id;
	private LinearLayout detail_container;
	private String good_id;
	private RadioGroup coupon_way;
	private CheckBox way_rb1;
	private CheckBox way_rb2;
	private ImageView confirm_pic;
	/**
	 * Data object of the last successful getChargeInfo response; mHandler case 3 and the
	 * spec/color popup also read it, so they see whatever that call last stored.
	 */
	private JSONObject product_data;
	private TextView hongbao_hint;
	private BigDecimal discount;
	private TextView amount_hint;
	private RadioGroup rg_guige;
	private RadioGroup rg_color;
	private ImageView huafei_hint;
	private ImageView cash_hint;
	private TextView countdown_hour;
	private TextView countdown_minute;
	private TextView countdown_second;
	private TextView countdown_mill;
	private RelativeLayout detail_countdown;
	// 控制最后剩下的毫秒
	private int mills;
	// 控制最后剩下的秒数
	private long seconds;
	private V5GridAdapter similar_adapter;
	private Dialog hongbao;
	private Dialog show;
	private WebView commdity_detail;
	private PopupWindow pop_exchange;
	private PopupWindow pop_pays;
	private String taobao_url = "";
	/**
	 * Chooses the endpoint in exchangeCommdity: 0 exchange, 2 compreEx, any other value cash. The
	 * huafei and cash buttons, the two-way dialog and onCheckedChanged all write it.
	 */
	private int method = 0;
	/**
	 * 1 after ADD_TO_STOCK, 0 after CANCEL_STOCK.
	 */
	private int is_collect = 0;
	private LayoutInflater layoutinflater;
	/**
	 * Sent as from, and signed into the token, by exchangeCommdity.
	 */
	private int order_from;
	/**
	 * Both are created in initView; req is reused and refilled by genPayReq before each send.
	 */
	private IWXAPI mWxApi;
	private PayReq req;
	/**
	 * Created during field init on the UI thread, so messages are handled on the main thread and
	 * may touch views. Returning false lets Handler fall back to its own empty handleMessage.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		@SuppressLint("StringFormatMatches")
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Any missing key or type mismatch in product_data jumps to the empty catch, so
				// later labels, the html and the collect icon are left unchanged.
				case 3 :
					if (product_data != null) {
						try {
							((TextView) findViewById(R.id.detail_msg1)).setText(product_data.getString("reduction"));
							((TextView) findViewById(R.id.detail_msg2)).setText(product_data.getString("server"));
							((TextView) findViewById(R.id.detail_msg3)).setText(product_data.getString("activity"));
							((TextView) findViewById(R.id.detail_msg4)).setText(product_data.getString("spec"));
							((TextView) findViewById(R.id.detail_msg5)).setText(product_data.getString("color"));
							((TextView) findViewById(R.id.detail_msg6)).setText(product_data.getString("param"));
							String editorValue = product_data.getString("editorValue");
							// An empty html string is skipped, so the web view keeps what it
							// showed before.
							if (editorValue != null && !editorValue.equals("")) {
								// 图片铺满宽度，并补全无协议头的地址
								String html = editorValue.replaceAll("<img", "<img width=\"100%\"")
										.replaceAll("src=\"//", "src=\"https://");
								commdity_detail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
							}
							// getBoolean throws when is_collect is absent; that is caught below
							// and the icon is left as it was.
							if (product_data.getBoolean("is_collect")) {
								add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,
										res.getDrawable(R.drawable.icon_stock_red), null, null);
							}
						} catch (Exception e) {
						}
					}
					break;
				// Posted by exchangeCommdity after a successful exchange; the ExchangeBean in
				// msg.obj is not read here, toAppOrWeb works from commdityDetailBean.
				case 4 :
					toAppOrWeb();
					break;
				// Splits seconds into hours, minutes and seconds, e.g. 3725 gives 1 hour
				// (3725/3600), 2 minutes (125/60) and 5 seconds (125%60).
				case 6 :
					countdown_hour.setText("" + seconds / 3600L);
					countdown_minute.setText("" + seconds % 3600L / 60L);
					countdown_second.setText("" + seconds % 3600L % 60L);
					break;
				case 7 :
					// A negative mills is reset to 9 before display, e.g. -1 shows as 9.
					if (mills < 0) {
						mills = 9;
					}
					countdown_mill.setText("" + mills);
					break;
				case INIT_LIST :
					// Builds the adapter from similar's goods list; nothing here attaches it to a
					// view.
					similar_adapter = new V5GridAdapter(SelfMallOrderconfirm314.this,
							similar.getData().getGoods().getData());
					break;
				case ADD_TO_STOCK :
					is_collect = 1;
					add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,
							res.getDrawable(R.drawable.icon_stock_red), null, null);
					break;
				case CANCEL_STOCK :
					is_collect = 0;
					add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,
							res.getDrawable(R.drawable.icon_stock_black), null, null);
					break;
				default :
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm_314);
		// Order matters: initView binds res and the views that initListener and initData use, and
		// initData's setText on the quantity field fires afterTextChanged only because
		// initListener attached the watcher first.
		initView();
		initListener();
		initData();
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Dims the whole activity window; both popups pass 0.5 when shown and 1 from their dismiss
		// listeners.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void initListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.confirm_minus).setOnClickListener(this);
		findViewById(R.id.confirm_plus).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		confirm_quantity.addTextChangedListener(this);
		findViewById(R.id.confirm_address_view).setOnClickListener(this);
	}

	/**
	 * Picks a dialog by code: 700002 builds a new one-button dialog on each call, normal builds
	 * show once and re-shows it, and hongbao and every other code share the cached hongbao Dialog.
	 * Since hongbao and the fallback cache into the same field, whichever layout is built first is
	 * the one re-shown by the other.
	 */
	private void setAlertDialog(String code, String msg) {
		if (code.equals("700002")) {
			show = new Dialog(this, R.style.dialogBase);
			show.setContentView(R.layout.alertdialog_layout);

			Button cancel_btn = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sure_btn = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView title_tv = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
			TextView detail_tv = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);

			LinearLayout alertdialog_top = (LinearLayout) show.findViewById(R.id.alertdialog_top);

			// The message may carry a literal backslash-n pair; it is turned into a real line
			// break.
			title_tv.setText(msg.contains("\\n") ? msg.replace("\\n", "\n") : msg);
			detail_tv.setVisibility(View.GONE);
			cancel_btn.setVisibility(View.GONE);
			alertdialog_top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
			sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
			sure_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// toAppOrWeb dismisses show on its web branch, closing this dialog.
					toAppOrWeb();

				}
			});

			show.show();
		} else if (code.equals("hongbao")) {
			if (hongbao == null) {
				hongbao = new Dialog(this, R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
				if (item_type == 3) {
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}

				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);

				String str = discount + getString(R.string.yue);
				// The white span runs from index 6 to two characters before the end, so it expects
				// the formatted amount_hint text to place str after a six-character prefix and end
				// with two trailing characters.
				SpannableString ss = new SpannableString(String.format(getString(R.string.amount_hint), str));
				ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, ss.length() - 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(ss);

				Button cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sure = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});

				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a phone number a toast asks for login and the dialog stays open.
						if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
							Toast.makeText(SelfMallOrderconfirm314.this, R.string.please_login, Toast.LENGTH_SHORT).show();
							return;
						} else {
							exchangeCommdity();
							hongbao.dismiss();
						}
					}
				});
			}
			hongbao.show();
		} else if (code.equals("normal")) {
			// On first use Builder.show() both builds and shows the dialog; later calls re-show
			// the cached one. If show already holds a dialog from the 700002 branch, that one is
			// shown instead.
			if (show == null) {
				View contentView = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
				show = new AlertDialog.Builder(this, R.style.dialogBase).setView(contentView).show();

				Button cancel_btn = (Button) contentView
						.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sure_btn = (Button) contentView
						.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView title_tv = (TextView) contentView
						.findViewById(R.id.alertdialog_layout_title_tv);
				TextView detail_tv = (TextView) contentView
						.findViewById(R.id.alertdialog_layout_remark_tv);

				title_tv.setText(String.format(res.getString(R.string.exchange_confirm_text),
						discount));

				cancel_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});

				sure_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a phone number the tap does nothing and the dialog stays open.
						if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
							return;
						} else {
							exchangeCommdity();
							show.dismiss();
						}
					}
				});
			} else {
				show.show();
			}
		} else {
			// Two-way dialog: each exchange button sets method before calling exchangeCommdity, 0
			// for the first and 1 for the second.
			if (hongbao == null) {
				hongbao = new Dialog(this, R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
				hongbao_hint = (TextView) hongbao.findViewById(R.id.hongbao_hint);

				SpannableString ss = new SpannableString(String.format(
						getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData()
								.getItemfee3()));
				// Enlarges the text 1.8 times from index 1 to three characters before the end, so
				// the formatted string's first character and last three stay normal size.
				ss.setSpan(new RelativeSizeSpan(1.8f), 1, ss.length() - 3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(ss);
				hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218),
						commdityDetailBean.getData().getItemfee3()));

				Button cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button exchange2 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
				Button exchange3 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});

				exchange2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						method = 0;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});

				exchange3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						method = 1;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});
			}
			hongbao.show();
		}
	}

	/**
	 * For item_type 4 with that package installed, the deep link takes the part of itemsurl
	 * starting at duo_coupon_landing.html; if that text is absent, indexOf gives -1 and substring
	 * throws. Every other case opens itemsurl in TaobaoWebViewActivity and dismisses show.
	 */
	protected void toAppOrWeb() {
		if (commdityDetailBean.getData().getItem_type() == 4 && checkPackage("com.xunmeng.pinduoduo")) {
			String itemsurl = commdityDetailBean.getData().getItemsurl();
			Uri uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"
					+ itemsurl.substring(itemsurl.indexOf("duo_coupon_landing.html")));
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent2);
		} else {
			Intent intent = new Intent(this, TaobaoWebViewActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
			startActivity(intent);
			if (show != null) {
				show.dismiss();
			}
		}
	}
	/**
	 * Reads the item fields from the Intent and fills the header. quantity must parse as an int
	 * and itemfee as a decimal, or the total stays blank and only the exception message is
	 * printed; e.g. itemfee 12.50 and quantity 3 give the dollar string followed by 37.50.
	 */
	@SuppressLint("StringFormatInvalid")
	private void initData() {
		itemid = getIntent().getStringExtra("itemid");
		quantity = getIntent().getStringExtra("quantity");
		spec = getIntent().getStringExtra("spec");
		color_2 = getIntent().getStringExtra("color");
		// This setText fires afterTextChanged, which already reprices and calls getChargeInfo
		// before the lines below run.
		confirm_quantity.setText(quantity);
		color_2 = getIntent().getStringExtra("color");
		itemfee = getIntent().getStringExtra("itemfee");
		// Memory and disk caches are both bypassed, so the picture is fetched again each time the
		// screen opens.
		Glide.with(this).load(getIntent().getStringExtra("itempic"))
				.asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(confirm_pic);
		item_title = getIntent().getStringExtra("item_title");
		confirm_total_amount.setText(quantity);
		confirm_item_name.setText(item_title);
		confirm_item_color.setText(String.format(res.getString(R.string.guige_color), spec, color_2));
		try {
			confirm_total_price.setText(res.getString(R.string.dollar)
					+ new BigDecimal(itemfee).multiply(BigDecimal.valueOf(Integer.valueOf(quantity))));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		getAddress();
	}

	private void initView() {
		res = getResources();
		gson = new Gson();
		layoutinflater = LayoutInflater.from(this);
		confirm_pic = (ImageView) findViewById(R.id.confirm_pic);
		confirm_item_name = (TextView) findViewById(R.id.confirm_item_name);
		confirm_item_color = (TextView) findViewById(R.id.confirm_item_color);
		confirm_total_price = (TextView) findViewById(R.id.confirm_total_price);
		confirm_total_amount = (TextView) findViewById(R.id.confirm_total_amount);
		confirm_quantity = (EditText) findViewById(R.id.confirm_quantity);
		confirm_shipping = (TextView) findViewById(R.id.confirm_shipping);
		confirm_fee = (TextView) findViewById(R.id.confirm_fee);
		confirm_weight = (TextView) findViewById(R.id.confirm_weight);
		confirm_rate = (TextView) findViewById(R.id.confirm_rate);
		confirm_msg = (EditText) findViewById(R.id.confirm_msg);
		confirm_price = (TextView) findViewById(R.id.confirm_price);
		detail_mother_container = findViewById(R.id.detail_mother_container);
		coupon_way = (RadioGroup) findViewById(R.id.coupon_way);
		way_rb1 = (CheckBox) findViewById(R.id.way_rb1);
		way_rb2 = (CheckBox) findViewById(R.id.way_rb2);

		// The same app id string appears again in genPayReq, so the two must be changed together.
		mWxApi = WXAPIFactory.createWXAPI(this, "55555", true);
		req = new PayReq();
		mWxApi.registerApp("55555");
	}

	private void sendToWeChat(String partnerId, String prepayId, String nonceStr) {
		// Checks the package through AppUtils.checkAPP, fills req through genPayReq, then sends
		// it; without the app only a toast is shown.
		if (AppUtils.checkAPP(this, "com.tencent.mm")) {
			genPayReq(partnerId, prepayId, nonceStr);
			mWxApi.sendReq(req);

		} else {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The sign list holds its keys in ascending order (appid, noncestr, package, partnerid,
	 * prepayid, timestamp), and genAppSign joins them in list order, so that order carries into
	 * the signed string.
	 */
	private void genPayReq(String partnerId, String prepayId, String nonceStr) {
		req.appId = "55555";
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// An empty server nonce is replaced by a local one; a null nonceStr would throw at
		// isEmpty.
		req.nonceStr = (nonceStr.isEmpty() ? genNonceStr() : nonceStr);
		// Timestamp is in whole seconds, from genTimeStamp.
		req.timeStamp = String.valueOf(genTimeStamp());

		List<NameValuePair> signParams = new LinkedList<>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		this.req.sign = genAppSign(signParams);
	}

	private String genNonceStr() {
		Random random = new Random();
		// Hashes the decimal text of a random int from 0 to 9999 through MD5.getMessageDigest.
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * Joins each pair as name=value followed by '&', then appends key= and the fixed key, and
	 * uppercases the digest; e.g. [appid=a, noncestr=n] becomes appid=a&noncestr=n&key= followed
	 * by the key.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("77777");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();

		Log.e("test", appSign);
		return appSign;
	}

	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000L;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back :
				finish();
				break;
			case R.id.commdity_detail_buy_tv :
				// Not logged in: opens a start activity looked up by class name, and any lookup or
				// start failure is swallowed.
				if (CommonValues.iMyPhoneNumber.equals("")) {
					try {
						Intent intent = new Intent(CommonValues.getActivity(),
								Class.forName("com.valrotec.activity.StartActivity218"));
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					try {
						// The popup is built once. Radio button ids equal their index, so spec and
						// color buttons both use 0 to n-1, and the first of each group starts
						// checked.
						if (pop_exchange == null) {
							View contentView = layoutinflater.inflate(R.layout.pop_exchange_selfmall,
									null);
							contentView.findViewById(R.id.exchange_close).setOnClickListener(this);
							contentView.findViewById(R.id.exchange_minus).setOnClickListener(this);
							contentView.findViewById(R.id.exchange_plus).setOnClickListener(this);
							contentView.findViewById(R.id.exchange_confirm).setOnClickListener(this);
							exchange_quantity = (EditText) contentView
									.findViewById(R.id.exchange_quantity);
							rg_guige = (RadioGroup) contentView.findViewById(R.id.rg_guige);
							rg_guige.setOnCheckedChangeListener(this);
							rg_color = (RadioGroup) contentView.findViewById(R.id.rg_color);
							rg_color.setOnCheckedChangeListener(this);
							JSONArray spec = product_data.getJSONArray("spec");
							JSONArray color = product_data.getJSONArray("color");
							for (int i = 0; i < spec.length(); i++) {
								RadioButton rb = new RadioButton(this);
								rb.setTextColor(res.getColor(R.color.v5_bottom_bg));
								rb.setId(i);
								rb.setText(spec.getString(i));
								if (i == 0) {
									rb.setChecked(true);
								}
								rg_guige.addView(rb);
							}
							for (int i = 0; i < color.length(); i++) {
								RadioButton rb = new RadioButton(this);
								rb.setTextColor(res.getColor(R.color.v5_bottom_bg));
								rb.setId(i);
								rb.setText(color.getString(i));
								if (i == 0) {
									rb.setChecked(true);
								}
								rg_color.addView(rb);
							}
							pop_exchange = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT, true);
							pop_exchange.setAnimationStyle(R.style.AnimationBottomFade);
							pop_exchange.setOutsideTouchable(false);
							pop_exchange.setOnDismissListener(new OnDismissListener() {

								@Override
								public void onDismiss() {
									backgroundAlpha(1f);
								}
							});
						}
						backgroundAlpha(0.5f);
						// Dims the window before showing; the dismiss listener set above restores
						// full opacity.
						pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
					} catch (Exception e) {
					}
				}
				break;
			case R.id.confirm_address_view :
				try {
					// The chosen address comes back through onActivityResult under GET_ADDRESS.
					startActivityForResult(new Intent(this, SelfMallAddressList314.class), GET_ADDRESS);
				} catch (Exception e) {
					exchange_quantity.setText("1");
				}
				break;
			case R.id.confirm_minus :
				try {
					// Never goes below 1, and unparsable text resets to 1. Each setText fires
					// afterTextChanged, which reprices and requests new charges.
					if (Integer.valueOf(confirm_quantity.getText().toString()) > 1) {
						confirm_quantity.setText(String.valueOf(Integer
								.valueOf(confirm_quantity.getText().toString()) - 1));
					}
				} catch (Exception e) {
					confirm_quantity.setText("1");
				}
				break;
			case R.id.confirm_plus :
				try {
					// Empty or non-numeric text resets the field to 1.
					confirm_quantity.setText(String.valueOf(Integer.valueOf(confirm_quantity.getText().toString()) + 1));
				} catch (Exception e) {
					confirm_quantity.setText("1");
				}
				break;
			case R.id.commdity_detail_check_detail_tv :
				skiptoTaobao(taobao_url);
				break;
			case R.id.alertdialog_layout_cancel_btn :
				if (show != null) {
					show.dismiss();
				}
				break;
			case R.id.alertdialog_layout_sure_btn :
				if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
					Toast.makeText(SelfMallOrderconfirm314.this, R.string.please_login, Toast.LENGTH_SHORT).show();
				} else {
					exchangeCommdity();
					show.dismiss();
				}
				break;
			// Sets method and swaps the two selection icons so only the chosen one shows
			// icon_selected.
			case R.id.exchange_huafei :
				method = 0;
				huafei_hint.setBackgroundResource(R.drawable.icon_selected);
				cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
				break;
			case R.id.exchange_cash :
				method = 1;
				cash_hint.setBackgroundResource(R.drawable.icon_selected);
				huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
				break;
			case R.id.btn_submit :
				try {
					// Built once. TRADING_FRAME_TYPE 1 hides pay_ways1 and 2 hides pay_ways2; any
					// other value shows both.
					if (pop_pays == null) {
						View contentView = layoutinflater.inflate(R.layout.pop_pay_ways, null);
						contentView.findViewById(R.id.exchange_close).setOnClickListener(this);
						contentView.findViewById(R.id.pay_ways1).setOnClickListener(this);
						contentView.findViewById(R.id.pay_ways2).setOnClickListener(this);
						if (CommonValues.TRADING_FRAME_TYPE == 1) {
							contentView.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
						}
						if (CommonValues.TRADING_FRAME_TYPE == 2) {
							contentView.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
						}
						pop_pays = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
						pop_pays.setOutsideTouchable(false);
						pop_pays.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss() {
								backgroundAlpha(1f);
							}
						});
					}
					backgroundAlpha(0.5f);
					pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {
				}
				break;
			case R.id.exchange_close :
				// exchange_close is in both popup layouts, but this case dismisses only pop_pays.
				pop_pays.dismiss();
				break;
			case R.id.pay_ways1 :
				// APP_wxpay and APP_alipay are the pay_code values subMit sends and signs into its
				// token.
				subMit("APP_wxpay");
				pop_pays.dismiss();
				break;
			case R.id.pay_ways2 :
				subMit("APP_alipay");
				pop_pays.dismiss();
				break;
			case R.id.exchange_sure_btn :
				if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
					return;
				} else {
					exchangeCommdity();
					pop_exchange.dismiss();
				}
				break;
		}
	}

	/**
	 * Type 3 opens platformurl and type 4 opens url, both in TaobaoWebViewActivity. Other types
	 * open url in the installed package's detail activity by explicit class name, or in
	 * TaobaoWebViewActivity when that package is missing; with the package installed, an empty url
	 * does nothing.
	 */
	private void skiptoTaobao(String url) {
		switch (commdityDetailBean.getData().getItem_type()) {
			case 3 :// 京东不走淘宝
				Intent intent = new Intent(this, TaobaoWebViewActivity.class);
				intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
				startActivity(intent);
				break;
			case 4 :
				Intent intent2 = new Intent(this, TaobaoWebViewActivity.class);
				intent2.putExtra("url", url);
				startActivity(intent2);
				break;
			default :
				if (checkPackage("com.taobao.taobao")) {
					if (!url.equals("")) {
						Intent intent3 = new Intent();
						intent3.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent3.setData(content_url);
						String pkgName = "com.taobao.taobao";
						// 指向手机淘宝内部的地址
						String clsName = "com.taobao.tao.detail.activity.DetailActivity";
						intent3.setClassName(pkgName, clsName);
						startActivity(intent3);
					}
				} else {
					Intent intent3 = new Intent(this, TaobaoWebViewActivity.class);
					intent3.putExtra("url", url);
					startActivity(intent3);
				}
				break;
		}

	}

	/**
	 * Posts to the endpoint picked by method. Code 000000 parses an ExchangeBean and posts it to
	 * mHandler as message 4, code 700002 opens the 700002 dialog, and any other code shows msg as
	 * a toast.
	 */
	private void exchangeCommdity() {
		try {
			String behavior = "";
			switch (method) {
				case 0 :
					behavior = "/api/v3/exchange";
					break;
				case 2 :
					behavior = "/api/v3/compreEx";
					break;
				default :
					behavior = "/api/v3/cash";
					break;
			}
			String encryptString;
			String diyKey;
			diyKey = CommonValues.iKey;
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Keys appear in ascending order joined by '&', then the time digits and the key are
			// appended with no separator, e.g. ...&type=2 followed directly by the time and then
			// iKey.
			encryptString = "agent_id=" + CommonValues.iAgentId + "&from=" + order_from
					+ "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + "&type="
					+ item_type + time + diyKey;
			// MD5.getMD5 declares NoSuchAlgorithmException, which the outer catch handles by
			// printing the stack trace.
			String token = MD5.getMD5(encryptString);

			PostRequest<String> postRequest = OkGo.<String>post(CommonValues.BASEURL + behavior);// 请求方式和请求url
			postRequest.tag(this)// 请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")// 设置当前请求的缓存key
					.cacheMode(CacheMode.NO_CACHE);// 设置缓存模式
			postRequest.params("agent_id", CommonValues.iAgentId).params("time", time)
					.params("from", order_from).params("mobile", CommonValues.iMyPhoneNumber)
					.params("type", item_type).params("goods_id", id_2).params("token", token);

			postRequest.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					Log.e("test", response.body());
					try {
						String json = response.body();
						JSONObject response2 = new JSONObject(json);
						String code = response2.optString("code");
						String msg = response2.optString("msg");
						if (code.equals("000000")) {
							ExchangeBean exchangeBean = new Gson().fromJson(json, ExchangeBean.class);
							// Message code 4 routes to toAppOrWeb in mHandler.
							Message msg1 = mHandler.obtainMessage(4, exchangeBean);
							msg1.sendToTarget();
						} else if (code.equals("700002")) {
							setAlertDialog(code, msg);
						} else {
							Toast.makeText(SelfMallOrderconfirm314.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String json = response.body();
				}
			});
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 验证包是否已安装
	 * 
	 * @param packageName
	 *            包名
	 * @return true：已安装, false：未安装
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// getApplicationInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.exchange_huafei) {
			method = 0;
		} else {
			method = 1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case GET_ADDRESS : {
				((TextView) findViewById(R.id.confirm_name)).setText(data.getStringExtra("address_name"));
				((TextView) findViewById(R.id.confirm_phone)).setText(data.getStringExtra("address_phone"));
				((TextView) findViewById(R.id.confirm_address)).setText(data.getStringExtra("address_detail"));
				address_id = data.getIntExtra("address_id", 0);
				break;
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			quantity = s.toString();
			confirm_total_amount.setText(quantity);
			confirm_total_price.setText(res.getString(R.string.dollar)
					+ new BigDecimal(itemfee).multiply(BigDecimal.valueOf(Integer.valueOf(quantity))));
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		getChargeInfo(s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens a new instance of this activity for the tapped item of similar's goods list. The
		// extra quantity carries getItemfee, spec carries getItemfee2 and color carries
		// getItempic, and initData reads those keys.
		CommdityBean.GoodData item = similar.getData().getGoods().getData().get(position);
		Intent intent = new Intent(this, SelfMallOrderconfirm314.class);
		intent.putExtra("itemid", item.getItemid());
		intent.putExtra("item_type", item.getItem_type());
		intent.putExtra("quantity", item.getItemfee());
		intent.putExtra("spec", item.getItemfee2());
		intent.putExtra("quantity3", item.getItemfee3());
		intent.putExtra("color", item.getItempic());
		intent.putExtra("title", item.getTitle());
		intent.putExtra("itemmsell", item.getItemmsell());
		intent.putExtra("good_id", item.getId());
		startActivity(intent);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	private void subMit(final String way) {
		try {
			int other_balance = 0;
			// other_balance is 1 when way_rb1 is checked, otherwise 2 when way_rb2 is checked,
			// otherwise 0.
			if (way_rb1.isChecked()) {
				other_balance = 1;
			} else if (way_rb2.isChecked()) {
				other_balance = 2;
			}
			String encryptString;
			String diyKey;
			diyKey = CommonValues.selfrunKey;
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Keys appear in ascending order, then the time and selfrunKey follow with no
			// separator. Every value here must match the params below, or the token will not match
			// them.
			encryptString = "address_id=" + address_id + "&agent_id=" + CommonValues.iAgentId
					+ "&color=" + color_2 + "&good_id=" + itemid + "&num="
					+ confirm_quantity.getText().toString() + "&other_balance=" + other_balance
					+ "&pay_code=" + way + "&spec=" + spec + "&uid=" + CommonValues.iUID
					+ "&user_mobile=" + CommonValues.iMyPhoneNumber + time + diyKey;
			String token = MD5.getMD5(encryptString);
			GetRequest<String> postRequest = OkGo
					.<String>get("https://mall.shop.example/shopself/order/orderSubmit");// 请求方式和请求url
			postRequest.tag(this)// 请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")// 设置当前请求的缓存key
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId)
					.params("num", confirm_quantity.getText().toString()).params("spec", spec)
					.params("color", color_2).params("other_balance", other_balance)
					.params("address_id", address_id)
					.params("user_mobile", CommonValues.iMyPhoneNumber).params("pay_code", way)
					.params("good_id", itemid).params("uid", CommonValues.iUID)
					.params("time", time).params("token", token);

			postRequest.execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					String json = response.body();
					try {
						JSONObject response2 = new JSONObject(json);
						// APP_wxpay reads mch_id, prepay_id and nonce_str from data and passes
						// them to sendToWeChat; the default branch treats data as a url for
						// BrowserActivity218.
						if (response2.getString("code").equals("000000")) {
							switch (way) {
								case "APP_alipay " :
									break;
								case "APP_wxpay" :
									JSONObject jsonData = response2.getJSONObject("data");
									String partnerid = jsonData.getString("mch_id");
									String prepayid = jsonData.getString("prepay_id");
									String nonceStr = jsonData.getString("nonce_str");
									sendToWeChat(partnerid, prepayid, nonceStr);
									break;
								default :
									String aliUrl = response2.getString("data");
									Intent intent = new Intent(SelfMallOrderconfirm314.this, BrowserActivity218.class);
									intent.putExtra("url", aliUrl);
									startActivity(intent);
									break;
							}
						} else {
							Toast.makeText(SelfMallOrderconfirm314.this, response2.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String json = response.body();
					// A network failure shows a toast; server error codes are shown through the
					// msg toast above.
					Toast.makeText(SelfMallOrderconfirm314.this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

	/**
	 * Asks the server to price num units of itemid. On code 000000 it stores data in product_data,
	 * fills shipping name, fee, weight, info, the total and both coupon option labels, and adopts
	 * the returned address id when none is chosen. Other codes are ignored. afterTextChanged calls
	 * it, so each edit sends a request.
	 */
	private void getChargeInfo(String num) {
		try {
			String encryptString;
			String diyKey;
			diyKey = CommonValues.selfrunKey;
			String time = Long.toString(System.currentTimeMillis() / 1000);
			encryptString = "agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&num="
					+ num + "&uid=" + CommonValues.iUID + time + diyKey;
			String token = MD5.getMD5(encryptString);
			GetRequest<String> postRequest = OkGo
					.<String>get("https://mall.shop.example/shopself/order/orderCaculate");// 请求方式和请求url
			postRequest.tag(this)// 请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")// 设置当前请求的缓存key
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId)
					.params("num", num).params("good_id", itemid).params("uid", CommonValues.iUID)
					.params("time", time).params("token", token);

			postRequest.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					String json = response.body();
					try {
						JSONObject response2 = new JSONObject(json);
						if (response2.getString("code").equals("000000")) {
							product_data = response2.getJSONObject("data");
							confirm_shipping.setText(product_data.getString("shipping_name"));
							confirm_fee.setText(product_data.getInt("shipping_fee") + "");
							confirm_weight.setText(product_data.getInt("weight") + "");
							confirm_rate.setText(product_data.getString("shipping_info"));

							SpannableString buffer = new SpannableString(
									res.getString(R.string.total_price)
											+ String.format(res.getString(R.string.money),
													String.valueOf(product_data.getDouble("total_fee"))));
							// Colors from index 3 to the end, so it expects the total_price string
							// to be three characters long.
							buffer.setSpan(
									new ForegroundColorSpan(
											res.getColor(R.color.shipin_dia_red)),
									3, buffer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							confirm_price.setText(buffer);
							way_rb1.setText(String.format(res.getString(R.string.couponway1),
									product_data.getString("coupon")));
							way_rb2.setText(String.format(res.getString(R.string.couponway2),
									product_data.getString("charge")));
							JSONObject address = product_data.getJSONObject("address");
							// A user-chosen address from onActivityResult is never overwritten;
							// only a 0 id takes the server's default.
							if (address_id == 0) {
								address_id = address.getInt("id");
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String json = response.body();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

	/**
	 * Posts a queryuseraddress request signed with tianhanKey. The response only has its code
	 * parsed, so address_id and the address views are filled by getChargeInfo or the address list,
	 * not by this call.
	 */
	private void getAddress() {
		try {
			String diyKey;
			diyKey = CommonValues.tianhanKey;
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String encryptString = "act=queryuseraddress" + "&agent_id=" + CommonValues.iAgentId
					+ "&uid=" + CommonValues.iUID + time + diyKey;
			String token = MD5.getMD5(encryptString);
			PostRequest<String> postRequest = OkGo
					.<String>post(CommonValues.ADVERTISEURL + "/dist/user.user/query");// 请求方式和请求url
			postRequest.tag(this)// 请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")// 设置当前请求的缓存key
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId)
					.params("act", "queryuseraddress").params("uid", CommonValues.iUID)
					.params("time", time).params("token", token);

			postRequest.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					String json = response.body();
					try {
						new JSONObject(json).getInt("code");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String json = response.body();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

}
