/*
 * Loads the user's saved addresses from the server and returns the one tapped to the screen that
 * opened it. onCreate sets the layout and wires the back button, the submit button and list-row
 * clicks. Each onResume calls getAddress, whose signed request fills address_data, switches the
 * ViewSwitcher and attaches an AddressAdapter314; onItemClick reads the same array by position to
 * build the result Intent. The class also carries product-exchange handling: a popup with quantity
 * stepping and spec/color choices, signed exchange requests, charge calculation, and a Handler
 * that writes detail views on the main thread, all sharing fields such as product_data, itemid,
 * item_type, order_from and method. Requests are tagged with the activity so onDestroy can cancel
 * them together.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.AddressAdapter314;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, radio-group, list-item and text-change listener, so every handler
 * below switches on view ids or message codes and shares this instance's fields.
 */
public class SelfMallAddressList314 extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, TextWatcher {
	/**
	 * Child 1 is shown only after a successful address query; until then the first child stays
	 * visible.
	 */
	private ViewSwitcher address_vs;
	private ListView address_list;

	protected CommdityDetailBean commdityBean;
	private RelativeLayout detail_mother_container, detail_countdown;
	private TextView countdown_hour, countdown_minute, countdown_second,
			countdown_mill;

	private LinearLayout detail_container;
	private CommdityDetailBean commdityDetailBean;
	private long seconds;
	private int mills;


	private RadioGroup rg_guige, rg_color;
	/**
	 * Set by getChargeInfo on success; read when the exchange popup is first built (its "spec" and
	 * "color" arrays) and by Handler case 3.
	 */
	private JSONObject product_data;
	private String spec, good_id, quantity, itemid,
			itemmsell;

	private int item_type;
	private String quantity3,
			title;
	private int order_from;
	private int id_2;
	private String color_2;
	private Resources res;
	private LayoutInflater layoutinflater;
	private WebView commdity_detail;
	/**
	 * Starts empty; for item types other than 3 and 4, skiptoTaobao opens the installed app only
	 * when this is non-empty.
	 */
	private String taobao_url = "";
	private BigDecimal discount;
	private Gson gson;
	private ImageButton mBtn_back;
	private AddressAdapter314 adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list when the user comes back, for example after
		// adding an address from SelfMallAddressDetail314.
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancels every pending request tagged with this activity, which covers all three request
		// methods here since each sets tag(this).
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}


	// 遮罩层的设置
	public void backgroundAlpha(float bgAlpha) {
		// The window alpha is 0.5 while the exchange popup is showing and goes back to 1 in the
		// popup's dismiss listener.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * onItemClick indexes this array by list position, so it must be the same array the adapter
	 * was built from; each successful query replaces both together.
	 */
	private JSONArray address_data;

	private void initListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// initView must already have run, since address_list is assigned there; onCreate calls
		// them in that order.
		address_list.setOnItemClickListener(this);
	}

	@SuppressLint("StringFormatInvalid")
	private void initData() {

		Intent intent = getIntent();
		getAddress();

	}

	private void initView() {
		SelfMallAddressList314.this.res = SelfMallAddressList314.this
				.getResources();
		SelfMallAddressList314.this.gson = new Gson();
		layoutinflater = LayoutInflater.from(this);

		address_vs = findViewById(R.id.address_vs);
		address_list = (ListView) findViewById(R.id.address_list);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.commdity_detail_buy_tv:

				// An empty stored phone number is treated as not logged in, and the user is sent
				// to the start screen instead.
				boolean notLoggedIn = CommonValues.iMyPhoneNumber.equals("");
				try {
					if (notLoggedIn) {

						// The target class is looked up by name; if it cannot be found,
						// Class.forName throws and the catch below swallows it, so nothing opens.
						intent = new Intent(CommonValues.getActivity(),
								Class.forName("com.valrotec.activity.StartActivity218"));
						startActivity(intent);

					} else {

						// The popup and its radio buttons are built only once; later taps reuse
						// it, so a change to product_data after the first build does not change
						// the listed choices.
						if (pop_exchange == null) {
							View add_tip = layoutinflater.inflate(
									R.layout.pop_exchange_selfmall, null);
							add_tip.findViewById(R.id.exchange_close)
									.setOnClickListener(this);
							add_tip.findViewById(R.id.exchange_minus)
									.setOnClickListener(this);
							add_tip.findViewById(R.id.exchange_plus)
									.setOnClickListener(this);
							add_tip.findViewById(R.id.exchange_confirm)
									.setOnClickListener(this);
							exchange_quantity = (EditText) add_tip
									.findViewById(R.id.exchange_quantity);

							rg_guige = (RadioGroup) add_tip
									.findViewById(R.id.rg_guige);
							rg_guige.setOnCheckedChangeListener(this);

							rg_color = add_tip.findViewById(R.id.rg_color);
							rg_color.setOnCheckedChangeListener(this);

							// If product_data is null or lacks these keys, the
							// NullPointerException or JSONException lands in the catch below and
							// no popup is shown.
							JSONArray spec = product_data.getJSONArray("spec");
							JSONArray color = product_data.getJSONArray("color");
							for (int i = 0; i < spec.length(); i++) {
								RadioButton rb = new RadioButton(this);
								rb.setTextColor(res
										.getColor(R.color.v5_bottom_bg));
								// Button ids are the array indexes 0..n-1 in both groups, and the
								// first button of each group starts checked.
								rb.setId(i);
								rb.setText(spec.getString(i));
								if (i == 0) {
									rb.setChecked(true);
								}
								rg_guige.addView(rb);
							}

							for (int i = 0; i < color.length(); i++) {
								RadioButton rb = new RadioButton(this);
								rb.setTextColor(res
										.getColor(R.color.v5_bottom_bg));
								rb.setId(i);
								rb.setText(color.getString(i));
								if (i == 0) {
									rb.setChecked(true);
								}
								rg_color.addView(rb);
							}

							// The last argument makes the popup focusable, so the quantity field
							// can take input.
							pop_exchange = new PopupWindow(add_tip,
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT, true);
							// 设置动画效果
							pop_exchange
									.setAnimationStyle(R.style.AnimationBottomFade);
							pop_exchange.setOutsideTouchable(false);
							pop_exchange
									.setOnDismissListener(new PopupWindow.OnDismissListener() {
										@Override
										public void onDismiss() {
											backgroundAlpha(1f);
										}
									});
						}

						// The dim is applied before each show, and the dismiss listener set at
						// build time undoes it.
						backgroundAlpha(0.5f);
						pop_exchange.showAtLocation(detail_mother_container,
								Gravity.BOTTOM, 0, 0);
					}
				} catch (Exception e) {
					// ignored
				}
				break;
			case R.id.exchange_minus:
				try {
					// Decrements with a floor of 1: "3" becomes "2", "1" stays "1"; text that does
					// not parse as an integer resets the field to "1".
					int value = Integer.valueOf(exchange_quantity.getText()
							.toString());
					if (value > 1)
						exchange_quantity.setText(String.valueOf(Integer
								.valueOf(exchange_quantity.getText().toString())
								.intValue() - 1));
				} catch (Exception e) {
					exchange_quantity.setText("1");
				}
				break;
			case R.id.exchange_plus:
				try {
					// "5" becomes "6"; empty or non-numeric text throws NumberFormatException and
					// resets the field to "1".
					exchange_quantity.setText(String.valueOf(Integer.valueOf(
							exchange_quantity.getText().toString()).intValue() + 1));
				} catch (Exception e) {
					exchange_quantity.setText("1");
				}
				break;
			case R.id.commdity_detail_check_detail_tv:

				skiptoTaobao(taobao_url);

				break;

			case R.id.alertdialog_layout_cancel_btn:

				if (show != null) {
					show.dismiss();
				}
				break;
			case R.id.alertdialog_layout_sure_btn:

				// Unlike the buy case, this check also treats a null phone number as logged out.
				if (CommonValues.iMyPhoneNumber == null
						|| "".equals(CommonValues.iMyPhoneNumber)) {
					Toast.makeText(this, R.string.please_login,
							Toast.LENGTH_SHORT).show();
				} else {

					exchangeCommdity();
					// Dismissing right after the call does not wait for the request; its result
					// arrives later in the callback.
					show.dismiss();
				}
				break;
			case R.id.exchange_huafei:
				// method picks the endpoint in exchangeCommdity(): 0 for exchange, 1 for cash; the
				// two hint icons are swapped to show the choice.
				method = 0;
				huafei_hint.setBackgroundResource(R.drawable.icon_selected);
				cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
				break;
			case R.id.exchange_cash:
				method = 1;
				cash_hint.setBackgroundResource(R.drawable.icon_selected);
				huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
				break;
			case R.id.add_to_stock:

				// Only the logged-out case does anything here: it opens the start screen the same
				// way the buy case does.
				if (CommonValues.iMyPhoneNumber.equals("")) {
					try {
						intent = new Intent(
								CommonValues.getActivity(),
								Class.forName("com.valrotec.activity.StartActivity218"));
						startActivity(intent);
					} catch (Exception e) {
						// ignored
					}
				}
				break;

			case R.id.exchange_close:

				pop_exchange.dismiss();

				break;

			case R.id.btn_submit:

				// The new screen's outcome is not read directly; the list picks up changes through
				// the onResume reload.
				startActivity(new Intent(this, SelfMallAddressDetail314.class));
				break;


		}

	}

	/**
	 * Read by exchangeCommdity(): 0 exchange, 1 cash, 2 compreEx, and any other value falls back
	 * to cash.
	 */
	private int method = 0;

	private void skiptoTaobao(String url) {
		// Item type 3 opens the bean's platform URL in the in-app web view and type 4 opens the
		// given URL there. Other types use the external app's detail screen when it is installed
		// (skipped for an empty URL) and the web view otherwise.
		switch (commdityDetailBean.getData().getItem_type()) {
			case 3:
				Intent intent = new Intent(this, TaobaoWebViewActivity.class);
				intent.putExtra("url",
						commdityDetailBean.getData().getPlatformurl());
				startActivity(intent);
				break;
			case 4:
				intent = new Intent(this, TaobaoWebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				break;

			default:
				if (checkPackage("com.taobao.taobao")) {
					if (!url.equals("")) {
						intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						intent.setClassName("com.taobao.taobao",
								"com.taobao.tao.detail.activity.DetailActivity");
						startActivity(intent);
					}

				} else {
					intent = new Intent(this, TaobaoWebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Posts to the cash endpoint using itemid as the goods id; the success callback does nothing
	 * with the response.
	 */
	private void exchangeCommdity(boolean special) {
		try {
			// The timestamp is in whole seconds, and the same string is used in the token and sent
			// as the time parameter.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The token is the MD5 of the query-style string followed directly by the time and
			// key, with no separator; for example agent_id=A&from=1&goods_id=G&mobile=M&type=2
			// then 1700000000 then the key. The values hashed are the same ones sent as parameters
			// below.
			String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId
					+ "&from=" + order_from + "&goods_id=" + itemid + "&mobile="
					+ CommonValues.iMyPhoneNumber + "&type=" + item_type + time
					+ CommonValues.iKey);
			OkGo.<String> post(CommonValues.BASEURL + "/api/v3/cash")         //请求方式和请求url
					.tag(this)                       //请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")        //设置当前请求的缓存key,建议每个不同功能的请求设置一个
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("from", order_from)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("type", item_type)
					.params("goods_id", itemid)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						};

					});

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void exchangeCommdity() {

		try {
			String url = "";
			// Chooses the endpoint path from method, for example method 2 posts to BASEURL plus
			// /api/v3/compreEx.
			switch (method) {
				case 0:
					url = "/api/v3/exchange";
					break;
				case 1:
					url = "/api/v3/cash";
					break;
				case 2:
					url = "/api/v3/compreEx";
					break;
				default:
					url = "/api/v3/cash";
					break;
			}

			String time = Long.toString(System.currentTimeMillis() / 1000);
			// This variant signs and sends id_2 as goods_id, where the boolean overload uses
			// itemid.
			String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId
					+ "&from=" + order_from + "&goods_id=" + id_2 + "&mobile="
					+ CommonValues.iMyPhoneNumber + "&type=" + item_type + time
					+ CommonValues.iKey);
			OkGo.<String> post(CommonValues.BASEURL + url)         //请求方式和请求url
					.tag(this)                       //请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")        //设置当前请求的缓存key,建议每个不同功能的请求设置一个
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("from", order_from)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("type", item_type)
					.params("goods_id", id_2)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							Log.e("test",response.body());
							try {
								String result = response.body();
								JSONObject jsonObj = new JSONObject(result);
								String code = jsonObj.optString("code");
								String msg = jsonObj.optString("msg");
								// "000000" is success: the whole body is parsed into an
								// ExchangeBean and handed to mHandler as message 4. Code "700002"
								// shows nothing, and any other code shows the server's msg as a
								// toast.
								if (code.equals("000000")) {
									Gson gson = new Gson();
									ExchangeBean exchangbean = gson.fromJson(
											result, ExchangeBean.class);
									mHandler.obtainMessage(4, exchangbean)
											.sendToTarget();
								} else if (code.equals("700002")) {
									// no message shown for this code
								} else {
									Toast.makeText(SelfMallAddressList314.this,
											msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String message = response.body();
						};

					});

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private static final int INIT_LIST = 100;

	private static final int ADD_TO_STOCK = 101;

	private static final int CANCEL_STOCK = 102;

	/**
	 * Built when the activity is constructed, on the main thread, so this callback runs there and
	 * can touch views sent from network callbacks. Returning false also lets Handler's own
	 * handleMessage run.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressLint("StringFormatMatches")
		@Override
		public boolean handleMessage(final Message msg) {

			switch (msg.what) {
				case INIT_LIST:

					// Builds the grid adapter from the goods list inside the stored similar bean.
					similar_adapter = new V5GridAdapter(
							SelfMallAddressList314.this, similar.getData()
							.getGoods().getData());
					break;
				// Posted by getChargeInfo after product_data is replaced; any missing key or
				// absent view throws into the empty catch, and fields set before the failure stay
				// updated.
				case 3:
					if (product_data != null) {
						try {
							((TextView) SelfMallAddressList314.this
									.findViewById(R.id.detail_msg1))
									.setText(product_data.getString("reduction"));
							((TextView) SelfMallAddressList314.this
									.findViewById(R.id.detail_msg2))
									.setText(product_data.getString("server"));
							((TextView) SelfMallAddressList314.this
									.findViewById(R.id.detail_msg3))
									.setText(product_data.getString("activity"));
							((TextView) SelfMallAddressList314.this
									.findViewById(R.id.detail_msg4)).setText(product_data
									.getString("spec"));
							((TextView) SelfMallAddressList314.this
									.findViewById(R.id.detail_msg5)).setText(product_data
									.getString("color"));
							((TextView) SelfMallAddressList314.this
									.findViewById(R.id.detail_msg6)).setText(product_data
									.getString("param"));

							String editor = product_data
									.getString("editorValue");

							if (editor != null && !editor.equals("")) {
								editor = editor.replaceAll("<img",
										"<img width=\"100%\"");
								editor = editor.replaceAll("src=\"//",
										"src=\"https://");
								commdity_detail.loadDataWithBaseURL(null,
										editor, "text/html", "utf-8", null);
							}
							// getBoolean throws if is_collect is missing, which also skips the
							// icon update through the catch.
							if (product_data.getBoolean("is_collect")) {
								add_to_stock.setCompoundDrawablesWithIntrinsicBounds(
										null,
										res.getDrawable(R.drawable.icon_stock_red),
										null, null);
							}
						} catch (Exception e) {

						}
					}
					break;

				case ADD_TO_STOCK:
					// is_collect mirrors the icon: 1 with the red icon here, 0 with the black icon
					// in CANCEL_STOCK.
					is_collect = 1;
					add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,
							res.getDrawable(R.drawable.icon_stock_red), null,
							null);
					break;
				case CANCEL_STOCK:
					is_collect = 0;
					add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,
							res.getDrawable(R.drawable.icon_stock_black), null,
							null);
					break;
				case 6:

					// Splits seconds into hours, minutes and seconds; for example 3725 shows 1, 2
					// and 5.
					countdown_hour.setText(seconds / 3600 + "");
					countdown_minute.setText(seconds % 3600 / 60 + "");
					countdown_second.setText(seconds % 3600 % 60 + "");
					break;

				case 7:

					// A tenth counter that has gone below 0 wraps to 9 before it is shown.
					if (mills < 0)
						mills = 9;

					countdown_mill.setText(mills + "");
					break;

				default:
					break;
			}
			return false;
		}
	});

	private Dialog show;
	private PopupWindow pop_exchange;
	private Dialog hongbao;
	private EditText confirm_quantity, confirm_msg, exchange_quantity;
	private TextView confirm_price, confirm_fee, confirm_shipping,
			confirm_total_amount, confirm_total_price, confirm_rate,
			confirm_weight, amount_hint, hongbao_hint;
	private TextView confirm_item_color, confirm_item_name;
	private ImageView confirm_pic;
	private int is_collect = 0;
	private ImageView huafei_hint, cash_hint;
	private CommdityBean similar;
	private V5GridAdapter similar_adapter;

	private Button commdity_detail_buy_tv;
	private TextView commdity_detail_actual_price, commdity_detail_price_tv;

	private TextView add_to_stock;

	private ImageView commdity_detail_item_label;

	private ImageView commdity_detail_color_iv;

	private TextView commdity_detail_title_tv, commdity_detail_discount_tv;

	private TextView commdity_detail_sales_tv;

	public void getAddress() {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Signed like the other requests but with tianhanKey:
			// act=queryuseraddress&agent_id=A&uid=U, then the time, then the key.
			String token = MD5.getMD5("act=queryuseraddress&agent_id=" + CommonValues.iAgentId
					+ "&uid=" + CommonValues.iUID + time
					+ CommonValues.tianhanKey);
			OkGo.<String> post(CommonValues.ADVERTISEURL + "/dist/user.user/query")         //请求方式和请求url
					.tag(this)                       //请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")        //设置当前请求的缓存key,建议每个不同功能的请求设置一个
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("act", "queryuseraddress")
					.params("uid", CommonValues.iUID)
					.params("time", time)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							// 成功
							String result = response.body();
							try {
								JSONObject jsonObj = new JSONObject(result);
								// Only code 3000 counts as success; any other code leaves the
								// first ViewSwitcher child showing and the old adapter, if any, in
								// place.
								if (jsonObj.getInt("code") == 3000) {
									address_data = jsonObj.getJSONArray("data");
									address_vs.setDisplayedChild(1);
									// A fresh adapter over the new array each time keeps list
									// positions aligned with address_data for onItemClick.
									adapter = new AddressAdapter314(SelfMallAddressList314.this, address_data);
									address_list.setAdapter(adapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String result = response.body();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit sends the whole current text as the quantity, so typing "12" requests "1" and
		// then "12".
		getChargeInfo(s.toString());
	}

	private void getChargeInfo(String num) {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&good_id=" + itemid + "&num=" + num + "&uid=" + CommonValues.iUID + time + CommonValues.selfrunKey);
			// A GET to a fixed host rather than one of the CommonValues base URLs; the token
			// covers agent_id, good_id, num and uid in that order plus time and selfrunKey.
			OkGo.<String> get("https://mall.store.example/shopself/order/orderCaculate")         //请求方式和请求url
					.tag(this)                       //请求的 tag, 主要用于取消对应的请求
					.cacheKey("commdityList")        //设置当前请求的缓存key,建议每个不同功能的请求设置一个
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("num", num)
					.params("good_id", itemid)
					.params("uid", CommonValues.iUID)
					.params("time", time)
					.params("token", token)
					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							// 成功
							String result = response.body();
							try {
								JSONObject jsonObj = new JSONObject(result);
								// On "000000" the data is stored and message 3 is posted so the
								// views are filled on the main thread; other codes leave
								// product_data unchanged.
								if (jsonObj.getString("code").equals("000000")) {
									product_data = jsonObj
											.getJSONObject("data");
									mHandler.obtainMessage(3).sendToTarget();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String result = response.body();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The spec and color groups also report here, with ids that are indexes, so any check
		// other than exchange_huafei sets method to 1.
		if (checkedId == R.id.exchange_huafei) {
			method = 0;
		} else {
			method = 1;
		}
	}


	/**
	 * Null or empty names count as not installed, and so do packages that were removed but kept
	 * their data.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Only whether the lookup throws matters; the returned ApplicationInfo is discarded.
			getPackageManager().getApplicationInfo(packageName,
					0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
	                              int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		Intent aIntent = new Intent();
		try {
			// Each row must have id, name, mobile, province_name, city_name, area_name, address
			// and default. A missing key throws before setResult, so the caller gets
			// RESULT_CANCELED.
			JSONObject object = address_data.getJSONObject(position);
			aIntent.putExtra("address_id", object.getInt("id"));
			aIntent.putExtra("address_name", object.getString("name"));
			aIntent.putExtra("address_phone", object.getString("mobile"));
			aIntent.putExtra("address_province", object.getString("province_name"));
			aIntent.putExtra("address_city", object.getString("city_name"));
			aIntent.putExtra("address_area", object.getString("area_name"));
			aIntent.putExtra("address_detail", object.getString("address"));
			// default is read as an int flag, not a boolean.
			aIntent.putExtra("default", object.getInt("default"));
			this.setResult(RESULT_OK, aIntent);
		} catch (Exception e) {
		}
		// The screen closes whether or not the result was set.
		finish();
	}
}
