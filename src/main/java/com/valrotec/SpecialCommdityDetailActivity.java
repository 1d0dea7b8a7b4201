/*
 * Shows one special-offer product fetched by id, lets the user open its page and request an
 * exchange of it. onCreate calls initView and then initData, which sends the detail request when
 * an id was passed; the success callback posts message 3 to mHandler, which fills the views and
 * may start startCountDown. The countdown's two timer tasks change the shared volatile seconds and
 * mills fields off the main thread and post messages 6 and 7 so that only the handler touches the
 * countdown views. The buy button opens setAlertDialog, whose confirm button calls
 * exchangeCommdity; that posts message 4 on success or reopens setAlertDialog for code 700002.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.valrotec.bean.CommdityDetailBean;
import com.valrotec.bean.ExchangeBean;
import com.valrotec.utils.MD5;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.fenberia.R;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCommdityDetailActivity extends Activity implements OnClickListener{
	
	private ImageButton mBtn_back;
	private TextView mSearch_one_search_tv;
	private ImageView mCommdity_detail_itempic_iv;
	private TextView mCommdity_detail_title_tv;
	private TextView mCommdity_detail_price_tv;
	private TextView mCommdity_detail_sales_tv;
	private TextView mCommdity_detail_discount_tv;
	private TextView mCommdity_detail_check_detail_tv;
	/**
	 * Product id from the intent; -1 means none was passed, and then no detail request is sent.
	 */
	private int id;
	private RelativeLayout detail_countdown;
	private TextView countdown_hour;
	private TextView countdown_minute;
	private TextView countdown_second;
	private TextView countdown_mill;
	/**
	 * Remaining whole seconds and the tenths digit, written by the timer thread and read by the
	 * handler on the main thread, hence volatile.
	 */
	private volatile long seconds;
	private volatile int mills;
	private Timer timer;
	private TextView mCommdity_detail_buy_tv;
	private String taobao_url = "";
	private int item_type;
	private int order_from;
	/**
	 * Stays null until message 3 arrives, so click paths that read it check it or stay unclickable
	 * until then.
	 */
	private CommdityDetailBean commdityDetailBean;
	/**
	 * Difference itemfee minus itemfee2, shown on the detail screen and twice in the exchange
	 * confirmation text.
	 */
	private BigDecimal discount; 
	/**
	 * Holds whichever dialog was created last; each new dialog replaces the reference, and the
	 * click handlers dismiss through it.
	 */
	private AlertDialog show;
	private Resources res;
	
	/**
	 * Runs on the main thread: what 3 fills the detail views, 4 opens the bought item's page, 6
	 * and 7 redraw the countdown digits.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				//获得商品详情信息
				commdityDetailBean = (CommdityDetailBean) msg.obj;
				if(commdityDetailBean!=null){
					Glide.with(getApplicationContext()).load(commdityDetailBean.getData().getItempic()).placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default).into(mCommdity_detail_itempic_iv);
					mCommdity_detail_title_tv.setText(commdityDetailBean.getData().getTitle());
					taobao_url = commdityDetailBean.getData().getPlatformurl();
					// For example itemfee 30 and itemfee2 20 give a discount of 10.
					BigDecimal divisor = new BigDecimal(commdityDetailBean.getData().getItemfee());
					BigDecimal dividend = new BigDecimal(commdityDetailBean.getData().getItemfee2());
					discount = divisor.subtract(dividend);
					mCommdity_detail_discount_tv.setText(String.format(res.getString(R.string.discount_percentage), discount));
					mCommdity_detail_sales_tv.setText(String.format(res.getString(R.string.sales_to_be), commdityDetailBean.getData().getItemmsell()));
					// order_from values 1, 2 and 3 differ only in the countdown background; 7
					// disables the buy text; any other value leaves the countdown hidden.
					switch (order_from) {
					case 1:
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_jhs);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 2:
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_tqg);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 3:
						detail_countdown.setVisibility(View.VISIBLE);
						detail_countdown.setBackgroundResource(R.drawable.bg_countdown_ddq);
						startCountDown(commdityDetailBean);
						mCommdity_detail_buy_tv.setText(R.string.buy_now);
						break;
					case 7:
						mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
						mCommdity_detail_buy_tv.setClickable(false);
						break;
					default:
						break;
					}
					// Type 3 also overwrites the sales text set just above with the remain_to_be
					// format.
					switch (commdityDetailBean.getData().getItem_type()) {
					case 1:
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tmalllprice)+commdityDetailBean.getData().getItemfee());
						break;
					case 2:
						mCommdity_detail_price_tv.setText(getResources().getString(R.string.tbprice)+commdityDetailBean.getData().getItemfee());
						break;
					case 3:
						mCommdity_detail_price_tv.setText(String.format(getResources().getString(R.string.jdprice), commdityDetailBean.getData().getItemfee()));
						mCommdity_detail_sales_tv.setText(String.format(getResources().getString(R.string.remain_to_be), commdityDetailBean.getData().getItemmsell()));
						break;
					default:
						break;
					}
					// Enabled only now, because skiptoTaobao dereferences commdityDetailBean and
					// would fail before the detail arrives.
					mCommdity_detail_check_detail_tv.setClickable(true);
				}
				break;
			case 4:
				ExchangeBean exchangeBean = (ExchangeBean) msg.obj;
				Intent intent = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
				// Opens the detail's itemsurl; the exchange response object itself is not read
				// here.
				intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
				startActivity(intent);
				//立即购买的弹框消失
				show.dismiss();
				break;
			case 6:
				// For example seconds 5400 shows 1 hour, 30 minutes and 0 seconds.
				countdown_hour.setText(""+seconds/3600);
				countdown_minute.setText(""+seconds%3600/60);
				countdown_second.setText(""+seconds%3600%60);
				break;
			case 7:
				// The timer task can have stored a value below zero by the time this runs, so it
				// is shown as 9.
				if(mills<0){
					mills = 9;
				}
				countdown_mill.setText(""+mills);
				break;
			default:
				break;
			}
			
			return false;
		}

	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_commdity_detail_special);
		
		// initView must run first, because initData writes to the buy view and the detail
		// request's result uses res.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops both countdown tasks, which share this one Timer.
		if(timer!=null){
			timer.cancel();
		}
		// Drops pending requests tagged with this activity so their callbacks do not run against a
		// destroyed screen.
		OkGo.getInstance().cancelTag(this);
		// Clears queued countdown and result messages so none update views after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}

	//开始倒计时
	protected void startCountDown(CommdityDetailBean commdityDetailBean) {
		// itemyhj_etime is read as epoch seconds; any parse failure is caught below and no
		// countdown starts.
		try {
			String itemyhj_etime = commdityDetailBean.getData().getItemyhj_etime();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(Long.valueOf(itemyhj_etime)*1000);
			Date before = date;
			Date now = new Date(System.currentTimeMillis());
			long difference = before.getTime()-now.getTime();

			
			// For example an end time 5400000 ms ahead gives 5400 seconds; a past end time gives
			// zero or less, which the first tick turns into 0.
			seconds = difference/1000;
			mills = 9;
			timer = new Timer();
			TimerTask countTask = new TimerTask() {
				
				@Override
				public void run() {
					// When time has run out both fields are set to 0, the digits are redrawn once,
					// and cancelling the shared timer stops the tenths task too.
					if(seconds<=0){
						seconds = 0;
						mills = 0;
						mHandler.sendEmptyMessage(6);
						mHandler.sendEmptyMessage(7);
						timer.cancel();
						return;
					}
					// Posts the redraw before decrementing, so the first tick shows the full
					// starting value.
					mHandler.sendEmptyMessage(6);
					seconds--;
				}
			};
			TimerTask millsTask = new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(7);
					// This runs on the timer thread and wraps the value from 0 back to 9.
					mills = mills>0 ? mills-1 : 9;
				}
			};
			// Both tasks start at once: whole seconds every 1000 ms and the tenths digit every 100
			// ms, ten steps per second.
			timer.schedule(countTask, 0, 1000);
			timer.schedule(millsTask, 0, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Code 700002 shows the server message with one button that opens the item page; any other
	 * code shows the discount confirmation with cancel and confirm.
	 */
	private void setAlertDialog(String code, String msg) {
		if(code.equals("700002")){
			View alertdialog_layout = LayoutInflater.from(SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(SpecialCommdityDetailActivity.this, R.style.dialogBase).setView(alertdialog_layout).show();
			Button cancel_btn = (Button) alertdialog_layout.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sure_btn = (Button) alertdialog_layout.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView title_tv = (TextView) alertdialog_layout.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remark_tv = (TextView) alertdialog_layout.findViewById(R.id.alertdialog_layout_remark_tv);
			// Turns the two-character sequence backslash-n from the server text into real line
			// breaks.
			if(msg.contains("\\n")){
				msg = msg.replace("\\n", "\n");
			}
			title_tv.setText(msg);
			remark_tv.setVisibility(View.GONE);
			cancel_btn.setVisibility(View.GONE);
			sure_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
					intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
					startActivity(intent);
					show.dismiss();
				}
			});
		}else{
			View alertdialog_layout = LayoutInflater.from(SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
			show = new AlertDialog.Builder(SpecialCommdityDetailActivity.this, R.style.dialogBase).setView(alertdialog_layout).show();
			Button cancel_btn = (Button) alertdialog_layout.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button sure_btn = (Button) alertdialog_layout.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView title_tv = (TextView) alertdialog_layout.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remark_tv = (TextView) alertdialog_layout.findViewById(R.id.alertdialog_layout_remark_tv);
			title_tv.setText(String.format(res.getString(R.string.exchange__confirm_hint), discount, discount));
			cancel_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					show.dismiss();
				}
			});
			sure_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a non-empty phone number the confirm button does nothing and the
					// dialog stays open.
					if(Common.iMyPhoneNumber!=null&&!"".equals(Common.iMyPhoneNumber)){
						exchangeCommdity();
						show.dismiss(); //立即购买的弹框消失
					}
				}
			});
		}
		
	}

	private void initData() {
		id = getIntent().getIntExtra("id", -1);
		// item_type defaults to 3 and order_from to 0 when the intent omits them.
		item_type = getIntent().getIntExtra("item_type", 3);
		order_from = getIntent().getIntExtra("order_from", 0);
		// The buy view is disabled here already, before the detail arrives, and again in message
		// 3.
		if(order_from==7){
			mCommdity_detail_buy_tv.setText(getResources().getString(R.string.wkq));
			mCommdity_detail_buy_tv.setClickable(false);
		}
		if(id!=-1){
			getCommdityDetail(String.valueOf(id));
		}
	}
	
	private void initView() {
		res = getResources();
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		mSearch_one_search_tv = (TextView) findViewById(R.id.search_one_search_tv);
		
		mCommdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
		mCommdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		mCommdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		mCommdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		mCommdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		mCommdity_detail_check_detail_tv = (TextView) findViewById(R.id.commdity_detail_check_detail_tv);
		// Registering the listener makes the view clickable, so the setClickable(false) further
		// down must stay after it.
		mCommdity_detail_check_detail_tv.setOnClickListener(this);
		mCommdity_detail_buy_tv = (TextView) findViewById(R.id.commdity_detail_buy_tv);
		mCommdity_detail_buy_tv.setOnClickListener(this);
		// The first six characters of the label get one color and the rest another; the string
		// resource must hold at least six characters or setSpan throws.
		SpannableString ss = new SpannableString(res.getString(R.string.look_into_detail));
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#616161")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fff2332c")), 6, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCommdity_detail_check_detail_tv.setText(ss);
		mCommdity_detail_check_detail_tv.setClickable(false); //请求网络成功之前无法点击，以免获取不到商品信息，程序跳转到另一个界面会引起崩溃
		countdown_hour = (TextView) findViewById(R.id.countdown_hour);
		countdown_minute = (TextView) findViewById(R.id.countdown_minute);
		countdown_second = (TextView) findViewById(R.id.countdown_second);
		countdown_mill = (TextView) findViewById(R.id.countdown_mill);
	}
	
	private void getCommdityDetail(String id) {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Signature input: agent_id and type as query text, then the time and key appended
			// with no separator, e.g. "agent_id=5&type=3" followed by the time digits and the key,
			// hashed with MD5.
			String string ="agent_id="+Common.iAgentId+"&type="+item_type+time+Common.iKey;
			String md5 = MD5.getMD5(string);
			OkGo.<String>get(Common.BASEURL+"/api/v2/goods/"+id)
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", Common.iAgentId)
			.params("type", item_type)
			.params("time", time)
			.params("token", md5)
			.execute(new StringCallback() {
				
				@Override
				public void onSuccess(Response<String> response) {
					String body = response.body();
					try {
						JSONObject jsonObject = new JSONObject(body);
						// getString throws when code is missing; the catch below only prints it
						// and nothing is shown.
						String code = jsonObject.getString("code");
						if(code.equals("000000")){
							Gson gson = new Gson();
							CommdityDetailBean commdityDetailBean = gson.fromJson(body, CommdityDetailBean.class);
							//商品详情
							mHandler.obtainMessage(3, commdityDetailBean).sendToTarget();
						}else{
							//弹框，点击确定关闭当前页面
							String msg = jsonObject.getString("msg");
							View alertdialog_layout = LayoutInflater.from(SpecialCommdityDetailActivity.this).inflate(R.layout.alertdialog_layout, null);
							// Not cancelable, so the only way out is the button, which also closes
							// this activity.
							show = new AlertDialog.Builder(SpecialCommdityDetailActivity.this, R.style.dialogBase).setView(alertdialog_layout).setCancelable(false).show();
							Button cancel_btn = (Button) alertdialog_layout.findViewById(R.id.alertdialog_layout_cancel_btn);
							Button sure_btn = (Button) alertdialog_layout.findViewById(R.id.alertdialog_layout_sure_btn);
							TextView title_tv = (TextView) alertdialog_layout.findViewById(R.id.alertdialog_layout_title_tv);
							TextView remark_tv = (TextView) alertdialog_layout.findViewById(R.id.alertdialog_layout_remark_tv);
							title_tv.setText(msg);
							remark_tv.setVisibility(View.GONE);
							cancel_btn.setVisibility(View.GONE);
							sure_btn.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									show.dismiss();
									finish();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String body = response.body();
				}
			
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.commdity_detail_check_detail_tv:
			skiptoTaobao(taobao_url);
			break;
		// setAlertDialog is passed an empty code here, so it always takes the confirmation branch.
		case R.id.commdity_detail_buy_tv:
			if(commdityDetailBean!=null){
				setAlertDialog("","");
			}
			break;
		default:
			break;
		}
	
	}

	private void skiptoTaobao(String url) {
		// Item type 3 always goes to the in-app web view with platformurl; other types prefer the
		// installed app.
		if(commdityDetailBean.getData().getItem_type()!=3){
			if(checkPackage("com.taobao.taobao")){
				// An empty url with the app installed does nothing at all.
				if(!url.equals("")){
					Intent intent = new Intent();  
					intent.setAction("android.intent.action.VIEW"); 
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					// Targets that package's detail activity directly with the item url as intent
					// data.
					intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
					startActivity(intent);
				}
			}else {
				Intent intent = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}else {
			Intent intent = new Intent(SpecialCommdityDetailActivity.this, TaobaoWebViewActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
			startActivity(intent);
		}
	}
	
	private void exchangeCommdity() {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Same scheme as the detail token, with parameters in alphabetical order: agent_id,
			// from, goods_id, mobile, type, then time and key appended.
			String string ="agent_id="+Common.iAgentId+"&from="+order_from+"&goods_id="+id+"&mobile="+Common.iMyPhoneNumber+"&type="+item_type+time+Common.iKey;
			String md5 = MD5.getMD5(string);
			OkGo.<String>post(Common.BASEURL+"/api/v2/exchange")
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", Common.iAgentId)
			.params("time", time)
			.params("from", order_from)
			.params("mobile", Common.iMyPhoneNumber)
			.params("type", item_type)
			.params("goods_id",id)
			.params("token", md5)
			.execute(new StringCallback() {
				
				@Override
				public void onSuccess(Response<String> response) {
					try {
						String body = response.body();
						JSONObject jsonObject = new JSONObject(body);
						// optString yields an empty string when a key is missing, so such a
						// response falls through to the toast.
						String code = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						if(code.equals("000000")){
							Gson gson = new Gson();
							ExchangeBean exchangeBean = gson.fromJson(body, ExchangeBean.class);
							mHandler.obtainMessage(4, exchangeBean).sendToTarget();
						}else if(code.equals("700002")){
							setAlertDialog(code, msg);
						}else {
							Toast.makeText(SpecialCommdityDetailActivity.this,msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String body = response.body();
				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns false for a null or empty name and for a package that is not installed.
	 */
	public boolean checkPackage(String packageName) {  
		if (packageName == null || "".equals(packageName)) {  
			return false;  
		}  
		try {  
			// Throws NameNotFoundException when the package is absent, which the catch turns into
			// false.
			getPackageManager().getApplicationInfo(packageName, 0);  
			return true;  
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
