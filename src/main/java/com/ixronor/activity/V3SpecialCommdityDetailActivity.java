/*
 * Shows one product's details on a single screen: image, title, prices, discount, sales and an
 * HTML description. It can also run a countdown, and it lets the user exchange the discount or
 * jump to the product page or app. onCreate binds the views, then initData reads the intent extras
 * and requests the detail. The network callback parses the reply and posts it to mHandler, which
 * fills the views and may start a Timer. The Timer's tasks post ticks back through the same
 * handler. The buy button picks a dialog according to the global CommonValues.TRADING_FRAME_TYPE.
 * The dialogs call exchangeCommdity, whose successful reply reaches toAppOrWeb through handler
 * message 4.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebView;

import java.util.Arrays;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class V3SpecialCommdityDetailActivity extends Activity implements View.OnClickListener {

	/**
	 * Set directly in the detail request's callback. The buy button checks it, so buying works
	 * once the parse has succeeded, even before the handler has filled the views.
	 */
	protected CommdityDetailBean commdityBean;
	private ImageButton mBtn_back;
	private ImageView mCommdity_detail_itempic_iv;
	private TextView mCommdity_detail_title_tv;
	private TextView mCommdity_detail_price_tv;
	private TextView mCommdity_detail_discount_tv;
	private TextView mCommdity_detail_sales_tv;
	private TextView mCommdity_detail_check_detail_tv;
	private Button mCommdity_detail_buy_tv;
	/**
	 * The same parsed bean, stored by handler message 3. Display, countdown, toAppOrWeb and
	 * skiptoTaobao read this copy rather than commdityBean.
	 */
	private CommdityDetailBean commdityDetailBean;
	private WebView commdity_detail;
	private TextView countdown_mill;
	private TextView countdown_second;
	private TextView countdown_minute;
	private TextView countdown_hour;
	private LinearLayout detail_container;
	private RelativeLayout detail_countdown;
	/**
	 * Product id from the intent. Stays -1 when neither the int nor the string extra can be read,
	 * and then no detail request is sent.
	 */
	private int id_2;
	private int order_from;
	/**
	 * Type taken from the intent and sent with every request. The views branch instead on the item
	 * type inside the returned bean.
	 */
	private int item_type;
	private TextView commdity_detail_actual_price;

	private ImageView huafei_hint;
	private ImageView cash_hint;

	private Resources res;
	/**
	 * Original fee minus actual fee. It is shown on screen and inserted into the exchange and
	 * hongbao dialog texts.
	 */
	private BigDecimal discount;
	/**
	 * Exchange endpoint selector. It defaults to 0, and only the two option rows of the exchange
	 * dialog change it, to 0 or 1.
	 */
	private int method = 0;
	/**
	 * One slot shared by every confirm dialog. Whichever branch fills it first is what the
	 * "normal" and default branches reuse, and toAppOrWeb dismisses it.
	 */
	private Dialog show;
	private Dialog hongbao;
	private TextView amount_hint;
	/**
	 * Result of the last charge check. It stays false until a check reply arrives and does not
	 * contain the -3000 code.
	 */
	private boolean already_charge;
	private String taobao_url = "";
	/**
	 * Built when the activity is constructed, so it runs on the main thread's looper. Timer
	 * threads and network callbacks post view updates here instead of touching views themselves.
	 * Message codes: 3 means detail loaded, 4 means exchange succeeded, 6 is a one-second tick and
	 * 7 is a tenth-second tick.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressLint("StringFormatMatches")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				commdityDetailBean = (CommdityDetailBean) msg.obj;
				if (commdityDetailBean != null) {
					try {
						String goodsdetails = commdityDetailBean.getData().getDetail();
						if (goodsdetails != null && !goodsdetails.equals("")) {
							goodsdetails = goodsdetails.replaceAll("<img", "<img width=\"100%\"").replaceAll("src=\"//", "src=\"https://");
							commdity_detail.loadDataWithBaseURL(null, goodsdetails, "text/html", "utf-8", null);
						}
					} catch (Exception e) {
					}
					Glide.with(V3SpecialCommdityDetailActivity.this.getApplicationContext()).load(commdityDetailBean.getData().getItempic())
							.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mCommdity_detail_itempic_iv);
					mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
					taobao_url = commdityDetailBean.getData().getPlatformurl();
					// Parsing the fee strings as BigDecimal keeps exact decimals: "59.90" minus
					// "39.90" gives 20.00 rather than a binary floating-point approximation.
					BigDecimal itemfee = new BigDecimal(commdityDetailBean.getData().getItemfee());
					BigDecimal itemfee2 = new BigDecimal(commdityDetailBean.getData().getItemfee2());
					discount = itemfee.subtract(itemfee2);
					mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage), discount));
					mCommdity_detail_sales_tv.setText(String.format(res.getString(R.string.sales_to_be), commdityDetailBean.getData().getItemmsell()));
					commdity_detail_actual_price.setText(getString(R.string.actual_price_with_dot) + commdityDetailBean.getData().getItemfee2());

					// Only sources 1, 2 and 3 show the countdown bar, each with its own
					// background. Source 7 disables the buy button, and other values leave the
					// layout untouched.
					switch (order_from) {
					case 1:
						// jhs
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_jhs);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 2:
						// tqg
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_tqg);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 3:
						// ddq
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_ddq);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 5:
					case 6:
						break;
					case 7:
						// wkq
						mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
						mCommdity_detail_buy_tv.setClickable(false);
						break;
					default:
						break;
					}
					// The price label prefix depends on the bean's own item type. Types 1 to 4
					// also reveal the detail link, which initView hid. Type 5 swaps the
					// actual-price prefix but keeps the link invisible.
					switch (commdityDetailBean.getData().getItem_type()) {
					case 1:
						// 天猫
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tmalllprice) + commdityDetailBean.getData().getItemfee());
						mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
						break;
					case 2:
						// 淘宝
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tbprice) + commdityDetailBean.getData().getItemfee());
						mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
						break;
					case 3:
						// 京东
						mCommdity_detail_price_tv.setText(getString(R.string.jdprice) + commdityDetailBean.getData().getItemfee());
						// Type 3 replaces the sales text set above with the remaining-stock
						// wording, using the same itemmsell value.
						mCommdity_detail_sales_tv.setText(String.format(getResources().getString(R.string.remain_to_be), commdityDetailBean.getData().getItemmsell()));
						mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
						break;
					case 4:
						// 拼多多
						mCommdity_detail_price_tv.setText(getString(R.string.pddprice) + commdityDetailBean.getData().getItemfee());
						mCommdity_detail_check_detail_tv.setVisibility(View.VISIBLE);
						break;
					case 5:
						// 唯品会
						mCommdity_detail_price_tv.setText(getString(R.string.wph_price) + commdityDetailBean.getData().getItemfee());
						commdity_detail_actual_price.setText(getString(R.string.wph_actual_price) + commdityDetailBean.getData().getItemfee2());
						break;
					}
					// The detail link becomes clickable only after a successful load. This keeps
					// onClick from opening a link before taobao_url is set.
					mCommdity_detail_check_detail_tv.setClickable(true);
				}
				break;

			case 4:
				toAppOrWeb();
				break;
			case 6:
				// Splits the remaining seconds into hours, minutes and seconds. For example, 3725
				// seconds gives 3725/3600 = 1 hour, then 125/60 = 2 minutes and 125%60 = 5
				// seconds.
				countdown_hour.setText("" + (seconds / (60 * 60)));
				countdown_minute.setText("" + (seconds % (60 * 60) / 60));
				countdown_second.setText("" + (seconds % (60 * 60) % (60)));
				break;
			case 7:
				// The tenths task keeps decrementing mills. Wrapping any negative value back to 9
				// makes the digit cycle 9, 8, …, 0, 9.
				if (mills < 0) {
					mills = 9;
				}
				countdown_mill.setText("" + mills);
				break;
			}

			return false;
		}
	});
	/**
	 * Remaining whole seconds. Timer task t1 writes it off the main thread, and message 6 reads
	 * it.
	 */
	private long seconds;
	/**
	 * Tenths digit. Timer task t2 decrements it, and message 7 wraps it.
	 */
	private int mills;
	/**
	 * Created by startCountDown. It is cancelled in onDestroy so the two tasks stop posting to the
	 * handler after the activity is gone.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v3activity_detail);
		// initView must run first, because initData may set text on the buy button and the
		// request's result is written into the bound views.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any request still tagged with this activity, so its callback does not touch a
		// finished screen.
		OkGo.getInstance().cancelTag(this);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The end time is read as Unix seconds from the displayed bean. A value that cannot be parsed
	 * throws, is printed, and leaves the countdown unstarted.
	 */
	protected void startCountDown(CommdityDetailBean commdityBean) {
		try {
			String itemyhj_etime = commdityDetailBean.getData().getItemyhj_etime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date(Long.valueOf(itemyhj_etime) * 1000);
			// Remaining milliseconds, truncated to whole seconds below. A past end time gives a
			// negative count.
			long temp = d.getTime() - System.currentTimeMillis();
			seconds = temp / 1000;
			mills = 9;
			// Both tasks share one Timer, so they run one after another on its single background
			// thread. Each posts its tick before changing the counter.
			timer = new Timer();
			TimerTask t1 = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(6);
					seconds -= 1;

				}
			};
			TimerTask t2 = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(7);
					mills--;
				}
			};
			timer.schedule(t1, 0, 1000);
			timer.schedule(t2, 0, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The tag selects the dialog: "700002" for a server notice, "hongbao", "normal", and anything
	 * else for the exchange-method chooser.
	 */
	private void setAlertDialog(String tag, String message) {
		// A new dialog is built on every call and stored in show. Its only button opens the
		// product through toAppOrWeb, and toAppOrWeb dismisses show on the in-app web path.
		if (tag.equals("700002")) {
			show = new Dialog(this, R.style.dialogBase);
			show.setContentView(R.layout.alertdialog_layout);
			Button cancel = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button ok = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView tv_title = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
			TextView tv_remark = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);
			LinearLayout top = (LinearLayout) show.findViewById(R.id.alertdialog_top);
			// Server messages may carry a literal backslash followed by n. This turns each one
			// into a real line break before display.
			message = (message.contains("\\n")) ? message.replace("\\n", "\n") : message;
			tv_title.setText(message);
			tv_remark.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
			top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
			ok.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toAppOrWeb();
				}
			});
			show.show();
		} else if (tag.equals("hongbao")) {
			// Built once and reused. Its text captures discount as it was at creation, and later
			// calls only show it again.
			if (hongbao == null) {
				hongbao = new Dialog(this, R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
				if (item_type == 3) {
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}
				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
				String money = discount + getString(R.string.yue);
				SpannableString hintText = new SpannableString(String.format(getString(R.string.amount_hint), money));
				// Colours the formatted hint white from index 6 up to, but not including, the last
				// two characters. This assumes the formatted text is at least 8 characters long.
				hintText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, hintText.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(hintText);
				Button cancel = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button exchange = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});
				exchange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
							Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
						} else {
							exchangeCommdity();
							hongbao.dismiss();
						}

					}
				});
			}
			hongbao.show();
		} else if (tag.equals("normal")) {
			// Built only when show is empty. A later call re-shows whatever dialog show holds.
			if (show == null) {
				View v = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
				show = new AlertDialog.Builder(this, R.style.dialogBase).setView(v).show();
				Button cancel = (Button) v.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button ok = (Button) v.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView tv_title = (TextView) v.findViewById(R.id.alertdialog_layout_title_tv);
				TextView tv_remark = (TextView) v.findViewById(R.id.alertdialog_layout_remark_tv);
				tv_title.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						show.dismiss();

					}
				});
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without a stored phone number, confirm does nothing and the dialog stays
						// open. With one, it sends the exchange and closes.
						if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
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
			// Exchange-method chooser. Its buttons and option rows use the activity as listener,
			// so the matching cases in onClick handle cancel, confirm and the two method choices.
			if (show == null) {
				View v = LayoutInflater.from(this).inflate(R.layout.dialog_exchange, null);

				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 160);
				v.setLayoutParams(params);
				show = new AlertDialog.Builder(this, R.style.dialogBase).setView(v).show();
				Button cancel = (Button) v.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button ok = (Button) v.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView tv_title = (TextView) v.findViewById(R.id.alertdialog_layout_title_tv);
				String temp = String.format(res.getString(R.string.exchange_confirm_text), discount);
				SpannableString ss = new SpannableString(temp);
				// Sets the last 14 characters of the formatted text to 28 pixels. The span range
				// assumes the text is at least that long.
				ss.setSpan(new AbsoluteSizeSpan(28), temp.length() - 14, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_title.setText(ss);
				LinearLayout huafei = (LinearLayout) v.findViewById(R.id.exchange_huafei);
				LinearLayout cash = (LinearLayout) v.findViewById(R.id.exchange_cash);
				huafei_hint = (ImageView) v.findViewById(R.id.huafei_hint);
				cash_hint = (ImageView) v.findViewById(R.id.cash_hint);
				huafei.setOnClickListener(this);
				cash.setOnClickListener(this);
				cancel.setOnClickListener(this);
				ok.setOnClickListener(this);
				
			}
			show.show();
			// The size is applied after show(), once the window exists. On a 1080 by 1920 display
			// this gives 864 wide by 768 high.
			Display display = this.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p = show.getWindow().getAttributes();
			p.height = (int) (display.getHeight() * 0.4);
			p.width = (int) (display.getWidth() * 0.8);
			show.getWindow().setAttributes(p);
		}

	}

	/**
	 * Opens the product after an exchange succeeds or when the user chooses to go on. Any failure,
	 * such as a missing bean or no handler for the intent, is swallowed.
	 */
	protected void toAppOrWeb() {
		try {
			// Item type 4 goes straight to the installed app through its URL scheme, but only when
			// checkPackage finds that package.
			if (commdityDetailBean.getData().getItem_type() == 4 && checkPackage("com.xunmeng.pinduoduo")) {
				String itemsurl = commdityDetailBean.getData().getItemsurl();
				int index = itemsurl.indexOf("duo_coupon_landing.html");
				itemsurl = index != -1 ? itemsurl.substring(index) : itemsurl;
				Uri content_url = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + itemsurl);
				Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
				startActivity(intent);
			} else {
				// Every other case opens the item URL in the in-app web view and closes any open
				// confirm dialog.
				Intent intent = new Intent(V3SpecialCommdityDetailActivity.this, com.ixronor.activity.TaobaoWebViewActivity.class);	
				intent.putExtra("url",commdityDetailBean.getData().getItemsurl());
				startActivity(intent);
				if (show != null) {
					show.dismiss();
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reads the launch extras, then starts the detail request and, for one agent id, the charge
	 * check.
	 */
	private void initData() {

		id_2 = getIntent().getIntExtra("id", -1);
		// When the extra is missing, item_type defaults to 3, and that value goes into the request
		// signature.
		item_type = getIntent().getIntExtra("item_type", 3);
		order_from = getIntent().getIntExtra("order_from", 0);

		try {
			// Some launches carry the id and type as strings. If the string id is absent or not
			// numeric, the exception is printed and id_2 stays -1.
			if (id_2 == -1) {
				id_2 = Integer.valueOf(getIntent().getExtras().getString("id"));
				item_type = Integer.valueOf(getIntent().getExtras().getString("item_type"));
			}
		} catch (Exception e) {
			System.out.println("所出错的地方=" + e.getMessage());
		}
		// Disables buying before the detail arrives. Handler message 3 applies the same rule again
		// after loading.
		if (order_from == 7) {
			mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
			mCommdity_detail_buy_tv.setClickable(false);
		}

		if (id_2 != -1) {
			getCommdityDetail(String.valueOf(id_2));
		}
		if (CommonValues.iAgentId.equals("9817")) {
			checkChongzhi();
		}

	}

	/**
	 * Asks the server whether this user has charged. Only already_charge is updated, and an error
	 * reply leaves it unchanged.
	 */
	private void checkChongzhi() {
		try {

			// The token is an MD5 of the query-style fields plus the current Unix time in seconds
			// and the shared key. The same time value is sent so the server can rebuild the token.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String password = "agent_id=" + CommonValues.iAgentId + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey;
			String tianhan = MD5.getMD5(password);
			OkGo.<String>get(CommonValues.NEWBASEURL + "/api/coupon/checkCharge").tag(this).cacheKey("commdityList") //
					.cacheMode(CacheMode.NO_CACHE).params("agent_id", CommonValues.iAgentId, new boolean[0]).params("uid", CommonValues.iUID, new boolean[0])//
					.params("time", time, new boolean[0]) //
					.params("token", tianhan, new boolean[0]).execute(new StringCallback() {

				@Override
				public void onSuccess(Response<String> response) {
					String body = response.body();
					// Only a body containing -3000 counts as not charged. Any other successful
					// reply, even an error code, sets already_charge to true.
					if (body.contains("-3000")){
						already_charge = false;
					}else {
						already_charge = true;
					}
				}

				@Override
				public void onError(final Response<String> response) {
					super.onError(response);
					String body = response.body();

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

	/**
	 * Binds the views and sets their starting state. The detail link starts invisible and
	 * unclickable until the data loads.
	 */
	private void initView() {
		res = getResources();
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
		mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
		mCommdity_detail_check_detail_tv.setOnClickListener(this);
		mCommdity_detail_check_detail_tv.setVisibility(View.INVISIBLE);
		mCommdity_detail_buy_tv = (Button) findViewById(R.id.commdity_detail_buy_tv);
		mCommdity_detail_buy_tv.setOnClickListener(this);
		commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);
		SpannableString ss = new SpannableString(res.getString(R.string.look_into_detail));
		// Grey for the first six characters and red for the rest. The resource string must be at
		// least six characters long.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fff2332c")), 6, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommdity_detail_check_detail_tv.setText(ss);
		mCommdity_detail_check_detail_tv.setClickable(false);
		countdown_hour = (TextView) findViewById(R.id.countdown_hour);
		countdown_minute = (TextView) findViewById(R.id.countdown_minute);
		countdown_second = (TextView) findViewById(R.id.countdown_second);
		countdown_mill = (TextView) findViewById(R.id.countdown_mill);
		commdity_detail = (WebView) findViewById(R.id.commdity_detail);
		detail_container = (LinearLayout) findViewById(R.id.detail_container);
		// Sizes the content area to the stored screen width and to the screen height minus 50
		// pixels.
		detail_container.setLayoutParams(new LinearLayout.LayoutParams(CommonValues.iWidthPixels, CommonValues.iHeightPixels - 50));
	}

	/**
	 * Requests the detail for one product. Success goes through the handler. Any other code shows
	 * a blocking notice whose button closes the activity.
	 */
	private void getCommdityDetail(String goods_id) {
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Fields are joined in key order (agent_id, mobile, type, user_id), followed by the
			// Unix time in seconds and the key. The parameters sent below must carry the same
			// values, or the token will not match.
			String password = "agent_id=" + CommonValues.iAgentId + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type + "&user_id=" + CommonValues.iUID + time
					+ CommonValues.iKey;
			String token = MD5.getMD5(password);
			OkGo.<String>get(CommonValues.BASEURL + "api/v3/goods" + "/" + goods_id).tag(this).cacheKey("commdityList") // 设置Tag
																															// 用于取消请求，不用管
					.cacheMode(CacheMode.NO_CACHE) // 不需要缓存
					.params("agent_id", CommonValues.iAgentId, new boolean[0]) // 添加请求参数
					.params("type", item_type, new boolean[0]) // 添加请求参数
					.params("user_id", CommonValues.iUID, new boolean[0]) // 添加请求参数
					.params("mobile", CommonValues.iMyPhoneNumber, new boolean[0]) //
					.params("time", time, new boolean[0]) //
					.params("token", token, new boolean[0]) //
					.execute(new StringCallback() {

						@Override
						public void onSuccess(Response<String> response) {
							String body = response.body();
							try {
								JSONObject jsonObject = new JSONObject(body);
								String code = jsonObject.getString("code");
								// "000000" is the success code. The parsed bean goes to
								// commdityBean here and to commdityDetailBean through message 3.
								if (code.equals("000000")) {
									Gson gson = new Gson();
									commdityBean = gson.fromJson(body, CommdityDetailBean.class);
									mHandler.obtainMessage(3, commdityBean).sendToTarget();
								}else {
									// The server message is shown in a dialog that cannot be
									// cancelled. Its only button closes the dialog and finishes
									// the activity, so the user cannot stay on an empty page.
									String msg = jsonObject.getString("msg");
									View v = LayoutInflater.from(V3SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
									show = new AlertDialog.Builder(V3SpecialCommdityDetailActivity.this, R.style.dialogBase).setView(v).setCancelable(false).show();

									Display display = V3SpecialCommdityDetailActivity.this.getWindowManager().getDefaultDisplay();
									WindowManager.LayoutParams p = show.getWindow().getAttributes();
									p.height = (int) (display.getHeight() * 0.4);
									p.width = (int) (display.getWidth() * 0.8);
									show.getWindow().setAttributes(p);
									Button cancel = (Button) v.findViewById(R.id.alertdialog_layout_cancel_btn);
									Button ok = (Button) v.findViewById(R.id.alertdialog_layout_sure_btn);
									TextView tv_title = (TextView) v.findViewById(R.id.alertdialog_layout_title_tv);
									TextView tv_remark = (TextView) v.findViewById(R.id.alertdialog_layout_remark_tv);
									ok.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
									tv_title.setText(msg);
									tv_remark.setVisibility(View.GONE);
									cancel.setVisibility(View.GONE);
									ok.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											show.dismiss();
											V3SpecialCommdityDetailActivity.this.finish();
										}
									});
								}
							} catch (JSONException e) {
								// A body that is not JSON, or has no code field, ends here and
								// leaves the page unfilled.
								e.printStackTrace();
							}
						}

						@Override
						public void onError(final Response<String> response) {
							super.onError(response);
							String body = response.body();

						}

					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}

	/**
	 * Handles the screen buttons, plus the chooser dialog's buttons and rows, which register this
	 * activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.commdity_detail_buy_tv:
			// Listed agent ids force the hongbao dialog and one id forces the chooser. These
			// writes change the shared global, and any other agent keeps its current value.
			if (Arrays.asList("6750,6840,9324,6819,9646,9638,9649".split(",")).contains(CommonValues.iAgentId)) {
				CommonValues.TRADING_FRAME_TYPE = 2;
			} else if ("7038".equals(CommonValues.iAgentId)) {
				CommonValues.TRADING_FRAME_TYPE = 3;
			}
			// For this agent, buying is blocked until a charge is seen. The check is re-run so a
			// charge made meanwhile can pass on the next tap.
			if (CommonValues.iAgentId.equals("9817") && !already_charge) {
				checkChongzhi();
				new AlertDialog.Builder(V3SpecialCommdityDetailActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog).setTitle(R.string.charge_first).setIcon(android.R.drawable.ic_dialog_info).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						try {
							Bundle bundle = new Bundle();
							bundle.putInt("TYPE", 9);
							Intent intent = new Intent();
							intent.putExtra("KEY", bundle);
							// The charge screen is loaded by class name at run time. If it cannot
							// be found, the exception is logged and nothing opens.
							intent.setClass(V3SpecialCommdityDetailActivity.this, Class.forName("com.valrotec.ChongZhiActivity"));
							startActivity(intent);
						} catch (Exception ex) {
							Log.e("Exception", ex.getMessage());
						}
					}

				}).setNegativeButton(R.string.cancel_update, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				return;
			}
			// Before the detail has parsed, the buy button does nothing.
			if (commdityBean == null) {
				break;
			}
			// Item type 5 skips the exchange flow and opens the item URL in the browser screen
			// with the title.
			if (5 == commdityBean.getData().getItem_type()) {
				Intent intent = new Intent(this, BrowserActivity.class);
				intent.putExtra("url", commdityBean.getData().getItemsurl());
				intent.putExtra("title", commdityBean.getData().getTitle());
				startActivity(intent);
			} else {
				// Values 1 to 3 open a confirm dialog. Value 4 sends the cash request and opens
				// the product at once, without waiting for the reply. Any other value does
				// nothing.
				switch (CommonValues.TRADING_FRAME_TYPE) {
				case 1:
					setAlertDialog("normal", "");
					break;
				case 2:
					setAlertDialog("hongbao", "");
					break;
				case 3:
					setAlertDialog("", "");
					break;
				case 4:
					exchangeCommdity(false);
					toAppOrWeb();
					break;
				}
			}

			break;
		// taobao_url holds the platform URL that handler message 3 set.
		case R.id.commdity_detail_check_detail_tv:
			if (commdityDetailBean != null) {
				this.skiptoTaobao(taobao_url);
			}
			break;
		case R.id.alertdialog_layout_cancel_btn:
			if (show != null) {
				show.dismiss();
			}
			break;
		// Confirm in the method chooser. It requires a stored phone number, and the exchange then
		// uses whichever method was last selected.
		case R.id.alertdialog_layout_sure_btn:
			if (CommonValues.iMyPhoneNumber == null || "".equals(CommonValues.iMyPhoneNumber)) {
				Toast.makeText(V3SpecialCommdityDetailActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
			} else {
				exchangeCommdity();
				show.dismiss();
			}

			break;
		// The two option rows set method and swap the selected icons, so exactly one option shows
		// as selected.
		case R.id.exchange_huafei:
			method = 0;
			huafei_hint.setBackgroundResource(R.drawable.icon_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
			break;
		case R.id.exchange_cash:
			method = 1;
			cash_hint.setBackgroundResource(R.drawable.icon_selected);
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
			break;
		}
	}

	/**
	 * goods_id carries the platform URL passed from onClick. Item type 3 ignores it and reads the
	 * bean's platform URL instead.
	 */
	private void skiptoTaobao(String goods_id) {
		switch (commdityDetailBean.getData().getItem_type()) {
		case 3:
			Intent intents = new Intent(this, TaobaoWebViewActivity.class);
			intents.putExtra("url", commdityDetailBean.getData().getPlatformurl());
			startActivity(intents);
			break;
		case 4:
			Intent intent = new Intent(this, TaobaoWebViewActivity.class);
			intent.putExtra("url", goods_id);
			startActivity(intent);
			break;
		// Other types open the installed app's detail screen with the URL as data. An empty URL
		// opens nothing. Without the app, the in-app web view is used.
		default:
			if (checkPackage("com.taobao.taobao")) {
				if (!goods_id.equals("")) {
					Intent intent_taobao = new Intent();
					intent_taobao.setAction("android.intent.action.VIEW");
					Uri content_url_taobao = Uri.parse(goods_id);
					intent_taobao.setData(content_url_taobao);
					intent_taobao.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
					startActivity(intent_taobao);
				}
			} else {
				Intent intent_taobao = new Intent(this, TaobaoWebViewActivity.class);
				intent_taobao.putExtra("url", goods_id);
				startActivity(intent_taobao);

			}
			break;
		}
	}

	/**
	 * Posts to the cash endpoint with the same signed fields as exchangeCommdity(), and the reply
	 * is not examined.
	 */
	private void exchangeCommdity(boolean type) {
		try {

			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The signature joins agent_id, from, goods_id, mobile and type in key order, then
			// adds the Unix time in seconds and the key.
			String password = "agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type
					+ time + CommonValues.iKey;
			String token = MD5.getMD5(password);
			OkGo.<String>post(CommonValues.BASEURL + "/api/v3/cash").tag(this).cacheKey("commdityList") // 设置Tag 用于取消请求，不用管
					.cacheMode(CacheMode.NO_CACHE) // 不需要缓存
					.params("agent_id", CommonValues.iAgentId, new boolean[0]) // 添加请求参数
					.params("time", time, new boolean[0]) //
					.params("from", order_from, new boolean[0]) //
					.params("mobile", CommonValues.iMyPhoneNumber, new boolean[0]) //
					.params("type", item_type, new boolean[0]) //
					.params("goods_id", id_2, new boolean[0]) //
					.params("token", token, new boolean[0]) //
					.execute(new StringCallback()

					{

						@Override
						public void onSuccess(final Response<String> response) {
						}

						@Override
						public void onError(final Response<String> response) {
							super.onError(response);
						}

					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the exchange to the endpoint chosen by method. It routes the reply to a follow-up
	 * dialog, a toast, or toAppOrWeb.
	 */
	private void exchangeCommdity() {
		try {
			String path;
			// 0: phone credit, 2: combined exchange, anything else: cash
			switch (method) {
			case 0:
				path = "/api/v3/exchange";
				break;
			case 2:
				path = "/api/v3/compreEx";
				break;
			default:
				path = "/api/v3/cash";
				break;
			}
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Same signature layout as exchangeCommdity(boolean), so the server verifies both
			// requests the same way.
			String password = "agent_id=" + CommonValues.iAgentId + "&from=" + order_from + "&goods_id=" + id_2 + "&mobile=" + CommonValues.iMyPhoneNumber + "&type=" + item_type
					+ time + CommonValues.iKey;
			String token = MD5.getMD5(password);
			OkGo.<String>post(CommonValues.BASEURL + path).tag(this).cacheKey("commdityList") // 设置Tag 用于取消请求，不用管
					.cacheMode(CacheMode.NO_CACHE) // 不需要缓存
					.params("agent_id", CommonValues.iAgentId, new boolean[0]) // 添加请求参数
					.params("time", time, new boolean[0]) //
					.params("from", order_from, new boolean[0]) //
					.params("mobile", CommonValues.iMyPhoneNumber, new boolean[0]) //
					.params("type", item_type, new boolean[0]) //
					.params("goods_id", id_2, new boolean[0]) //
					.params("token", token, new boolean[0]) //
					.execute(new StringCallback()

					{

						@Override
						public void onSuccess(final Response<String> response) {

							Log.e("test", response.body());
							try {
								String body = response.body();
								JSONObject jsonObject = new JSONObject(body);
								// optString returns an empty string for a missing field, so a
								// reply without a code falls through to the toast branch.
								String code = jsonObject.optString("code");
								String msg = jsonObject.optString("msg");

								if (code.equals("000000")) {
									Gson gson = new Gson();
									ExchangeBean exchangeBean = gson.fromJson(body, ExchangeBean.class);
									// Message 4 ignores the bean and only calls toAppOrWeb to open
									// the product.
									mHandler.obtainMessage(4, exchangeBean).sendToTarget();
								} else if (code.equals("700002")) {

									// This code shows a notice whose button still takes the user
									// on to the product.
									setAlertDialog(code, msg);
								} else {
									Toast.makeText(V3SpecialCommdityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(final Response<String> response) {
							super.onError(response);
							String body = response.body();

						}

					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the named package is installed. A null or empty name returns false
	 * without asking the package manager.
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// Throws NameNotFoundException when the package is absent, and that exception becomes
			// the false result.
			getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
