/*
 * Shows one product from the self-run shop and lets the user favourite it or start an order for
 * it. Intent extras fill a first version of the texts. getCommdityDetail then fetches the full
 * record into product_data and posts message 3 to mHandler, which redraws prices, specs, rich text
 * and the image carousel. Taps all go through onClick. Favouriting calls addToStock or
 * cancelStock, whose results come back to the handler to switch the icon. Ordering opens a bottom
 * popup that collects spec, colour and quantity and hands them to the order-confirm screen. Every
 * request is signed with a digest over its parameters, a seconds timestamp and a shared key.
 */
package com.ixronor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.scrollad.AbSlidingPlayView;
import com.ixronor.utils.MD5;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.smtt.sdk.WebView;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity is its own item-click, view-click and radio-group listener, so every handler below
 * tells its source apart by view id or checked id.
 */
public class SelfMallDetailActivity314 extends Activity implements OnItemClickListener,OnClickListener, OnCheckedChangeListener {
	/**
	 * What codes for mHandler; the handler also switches on the bare numbers 3, 4, 6 and 7.
	 */
	private static final int INIT_LIST = 100;
	private static final int ADD_TO_STOCK = 101;
	private static final int CANCEL_STOCK = 102;
	private String itemid;
	private int item_type;
	private String itemfee;
	private String itemfee2;
	private String itemfee3; 
	private String itempic;
	private String itemmsell;
	private String item_title;
	private String title;
	private Dialog show;
	private int order_from;
	private AbSlidingPlayView commdity_detail_itempic_iv;
	private TextView commdity_detail_title_tv;
	private TextView commdity_detail_price_tv;
	private TextView commdity_detail_sales_tv;
	private Button commdity_detail_buy_tv;
	private TextView commdity_detail_actual_price;
	private TextView countdown_hour;
	private TextView countdown_minute;
	private TextView countdown_second;
	private TextView countdown_mill;
	private TextView commdity_detail_red_tag;
	private LayoutInflater layoutinflater;
	private PopupWindow pop_exchange;

	private TextView commdity_detail_discount_tv;
	private ImageView commdity_detail_item_label;
	private EditText exchange_quantity;
	private ImageButton mBtn_back;
	private Resources res;
	private Gson gson;
	private RadioGroup rg_guige;
	private RadioGroup rg_color;
	/**
	 * mills holds the tenths digit of the countdown and seconds holds the whole seconds left;
	 * handler cases 7 and 6 render them.
	 */
	private int mills;
	private long seconds;
	private Dialog hongbao;
	private TextView amount_hint;
	private ImageView huafei_hint;
	private Button commdity_detail_check_detail_tv;
	/**
	 * Formatted straight into the confirm and red-packet dialog texts by setAlertDialog.
	 */
	private BigDecimal discount;
	private RelativeLayout detail_countdown;
	private RelativeLayout detail_mother_container;
	private WebView commdity_detail;
	private CommdityBean similar;
	private V5GridAdapter similar_adapter;
	private LinearLayout detail_container;
	private String good_id;
	/**
	 * Set to true by the buy button and false by the check-detail button; the confirm step passes
	 * it to the order screen only when it is false.
	 */
	private boolean need_coupon=true;
	/**
	 * The "data" object of the last successful detail response. It stays null until then, and the
	 * popup, the confirm step and handler case 3 all read from it.
	 */
	private JSONObject product_data;
	private int id_2;
	protected CommdityDetailBean commdityBean;
	private TextView add_to_stock;
	/**
	 * Picks whether the favourite button adds or removes. It only changes through handler
	 * messages, so it follows the server's answer, not the tap.
	 */
	private boolean is_collect = false;
	private AlertDialog upgrade_dialog;
	private CommdityDetailBean commdityDetailBean;
	private String taobao_url = "";
	private TextView hongbao_hint;
	private ImageView cash_hint;
	/**
	 * Chooses the exchange endpoint in exchangeCommdity: 0 exchange, 2 compreEx, anything else
	 * cash.
	 */
	private int method = 0;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper. Network
	 * callbacks post here to change views on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@SuppressLint("StringFormatMatches") 
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case INIT_LIST:
				// Builds the adapter from similar, which must already be loaded, or getData()
				// fails on null.
				similar_adapter = new V5GridAdapter(SelfMallDetailActivity314.this, similar.getData().getGoods().getData());
				break;
			case 3:
				// Every product_data lookup below is inside one try, so a missing or mistyped key
				// stops the rest of this rendering and is only logged.
				if(product_data!=null){
					try {
						commdity_detail_red_tag.setText(String.format(res.getString(R.string.money),product_data.getString("charge")));
						// For one fixed agent id the layout shows a VIP price and a coupon amount.
						// Every other agent id gets the final-price layout in the else branch.
						if (CommonValues.iAgentId.equals("9781")) {
							itemfee = product_data.getString("shop_price_vip");
							
							itemfee2 = product_data.getString("shop_price");
							itemfee3 = product_data.getString("market_price");
							String youbi = product_data.getString("coupon");
							String return_yue_text = res.getString(R.string.dollar)+itemfee+" + "+youbi+res.getString(R.string.youbi);
							SpannableString return_yue_string = new SpannableString(return_yue_text);
							// The size span starts at index 1 so the first character of the
							// currency string keeps normal size, and it ends two characters before
							// the end so the last two characters of the coupon suffix are not
							// enlarged.
							return_yue_string.setSpan(new RelativeSizeSpan(1.4f), 1, return_yue_string.length()-2,
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							// The colour span runs from the separator " + " to the end, so the
							// coupon part is tinted and the cash part is not.
							int index = return_yue_text.indexOf(" + ");
							return_yue_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_quickrank_normal)), index,
									return_yue_string.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commdity_detail_price_tv.setText(return_yue_string);
							String hongbao_text = res.getString(R.string.dollar)+itemfee2+" + "+youbi+res.getString(R.string.youbi);
							SpannableString hongbao_spanString = new SpannableString(hongbao_text);
							hongbao_spanString.setSpan(new RelativeSizeSpan(1.4f), 1, hongbao_spanString.length()-2,
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							int index2 = hongbao_text.indexOf(" + ");
							hongbao_spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_quickrank_normal)), index2,
									hongbao_spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commdity_detail_discount_tv.setText(hongbao_spanString);
							String yue_text = res.getString(R.string.dollar)+itemfee3;
							// setFlags replaces all paint flags, so anti-aliasing is ORed back in
							// next to strike-through.
							commdity_detail_sales_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
							commdity_detail_sales_tv.setText(yue_text);
							
							// The hint is filled from sales_num read as an int and stock read as a
							// string; a non-numeric sales_num throws and skips the rest.
							TextView detail_hint = (TextView) findViewById(R.id.textView);
							detail_hint.setText(String.format(res.getString(R.string.detail_hint1),
									product_data.getInt("sales_num"),
									product_data.getString("stock")));
							commdity_detail_buy_tv.setText(res.getString(R.string.buynow));
						}else{
							// Hides the sold-count view and pins the hint to the left at 77 dp by
							// 70 dp. dp2px scales by screen density, so at density 2.0 that is
							// about 154 by 140 px.
							findViewById(R.id.already_sale).setVisibility(View.GONE);
							TextView detail_hint = (TextView) findViewById(R.id.textView);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(detail_hint.getLayoutParams());
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							layoutParams.setMargins(DensityUtil.dp2px(77.0f),DensityUtil.dp2px(70.0f), 0, 0);
							detail_hint.setLayoutParams(layoutParams);
							
							TextView detail_hint_vip1 = (TextView) findViewById(R.id.vip_hint1);
							detail_hint_vip1.setBackground(null);
							detail_hint_vip1.setText(R.string.daoshoujia);
							detail_hint_vip1.setTextColor(res.getColor(R.color.v5_quickrank_normal));
							TextView detail_hint_vip2 = (TextView) findViewById(R.id.vip_hint2);
							detail_hint_vip2.setBackground(null);
							detail_hint_vip2.setTextColor(res.getColor(R.color.v5_text_gray));
							detail_hint_vip2.setText(R.string.oldprice);
							
							commdity_detail_discount_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
							commdity_detail_discount_tv.setTextColor(res.getColor(R.color.v5_text_gray));
							
							// On this branch itemfee becomes shop_price and itemfee2 becomes
							// charge_final. The price line and the buy button show charge_final;
							// the check-detail button shows shop_price.
							itemfee = product_data.getString("shop_price");
							itemfee2 = product_data.getString("charge_final");
							StringBuffer return_yue_text = new StringBuffer(String.format(res.getString(R.string.money), itemfee2));
							SpannableString return_yue_string = new SpannableString(return_yue_text);
							// The enlarged span starts after the first character, and the colour
							// span covers the whole formatted price.
							return_yue_string.setSpan(new RelativeSizeSpan(1.4f), 1, return_yue_string.length(),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
							return_yue_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_bg1)), 0, return_yue_string.length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							commdity_detail_price_tv.setText(return_yue_string);
							commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+res.getString(R.string.direct_price));
							commdity_detail_buy_tv.setText(res.getString(R.string.dollar)+itemfee2+"\n"+res.getString(R.string.buynow));
							commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money),String.valueOf(product_data.getString("market_price"))));
							commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale),product_data.getString("sales_num")));
						}
						((TextView) findViewById(R.id.detail_msg1)).setText(product_data.getString("reduction"));
						((TextView) findViewById(R.id.detail_msg2)).setText(product_data.getString("server"));
						((TextView) findViewById(R.id.detail_msg3)).setText(product_data.getString("activity"));
						
						// Joins the spec values with single spaces and no trailing space, so
						// ["S","M","L"] becomes "S M L". An empty array gives an empty string.
						JSONArray spec = product_data.getJSONArray("spec");
						String spec_text = "";
						for(int i=0;i<spec.length();i++){
							if(i==spec.length()-1){
								spec_text+=spec.getString(i);
							}else{
								spec_text+=spec.getString(i)+" ";
							}
						}
						((TextView) findViewById(R.id.detail_msg4)).setText(spec_text);
						
						// Same joining as spec, for colours; the popup later turns the same arrays
						// into radio buttons.
						JSONArray color = product_data.getJSONArray("color");
						String color_text = "";
						for(int i=0;i<color.length();i++){
							if(i==color.length()-1){
								color_text+=color.getString(i);
							}else{
								color_text+=color.getString(i)+" ";
							}
						}
						((TextView) findViewById(R.id.detail_msg5)).setText(color_text);
						
						((TextView) findViewById(R.id.detail_msg6)).setText(product_data.getString("param"));
						
						String richtext = product_data.getString("editorValue");
						if(richtext != null && !richtext.equals("")){
							String rt = richtext.replaceAll("<img", "<img width=\"100%\"");
							String rt2 = rt.replaceAll("src=\"//","src=\"https://");
							commdity_detail.loadDataWithBaseURL(null, rt2, "text/html", "utf-8", null);
						}
						
						// Only a true value is copied into is_collect; when it is false the field
						// keeps its default.
						if(product_data.getBoolean("is_collect")){
							Drawable drawable = res.getDrawable(R.drawable.icon_stock_red);
							add_to_stock.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
							is_collect=product_data.getBoolean("is_collect");
						}
						
						// Reads the key spelled "gallary". Each URL becomes a full-size, stretched
						// ImageView added to the carousel.
						JSONArray gallery = product_data.getJSONArray("gallary");
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
						if(gallery!=null && gallery.length()>0){
							for(int i=0;i<gallery.length();i++){
								ImageView iv1 = new ImageView(SelfMallDetailActivity314.this);
								iv1.setScaleType(ImageView.ScaleType.FIT_XY);
								iv1.setLayoutParams(lp);
								String item_image =gallery.getString(i) ;
								// A case-insensitive ".gif" anywhere in the URL makes Glide decode
								// it as an animation with its own fallback image. Other URLs use a
								// different fallback.
								if(item_image.toLowerCase().contains(".gif")){
									Glide.with(SelfMallDetailActivity314.this).load(item_image).asGif().error(R.drawable.commdity_default).into(iv1);
								}else{
									Glide.with(SelfMallDetailActivity314.this).load(item_image).error(R.drawable.icon_recommend).into(iv1);
								}
								commdity_detail_itempic_iv.addView(iv1);
							}
							// The carousel starts playing only after all pages are added; an empty
							// gallery clears it instead.
							commdity_detail_itempic_iv.startPlay();
						}else{
							commdity_detail_itempic_iv.removeAllViews();
						}
					} catch (Exception e) {
						Log.e("test", String.valueOf(e.getMessage()), e);
					}
				}
				break; 
			case 4:
				toAppOrWeb();
				break;
			case 6:
				// Splits seconds into hours, minutes and seconds. For 3725 this shows 1, 2 and 5.
				countdown_hour.setText(seconds/3600+"");
				countdown_minute.setText(seconds%3600/60+"");
				countdown_second.setText(seconds%3600%60+"");
				break;
			case 7:
				// Wraps the tenths digit, so -1 shows as 9.
				if(mills<0){
					mills = 9;
				}
				countdown_mill.setText(mills+"");
				break;
			// ADD_TO_STOCK and CANCEL_STOCK are only sent after the server confirms, and they set
			// is_collect and the icon together.
			case ADD_TO_STOCK:
				is_collect=true;
				Drawable drawable = res.getDrawable(R.drawable.icon_stock_red);
				add_to_stock.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case CANCEL_STOCK:
				is_collect=false;
				Drawable drawable2 = res.getDrawable(R.drawable.icon_stock_black);
				add_to_stock.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
				break;
			default:
				break;
			}
			// Returning false lets the Handler go on to its own handleMessage after this callback.
			return false;
		}
	});
	/**
	 * The order matters: initView fills res and the view fields that initListener and initData
	 * use, and initData starts the network load last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfmall_detail_314);
		initView();
		initListener();
		initData();
	}
	/**
	 * Cancels every OkGo request tagged with this activity and drops queued handler messages, so
	 * no late callback or message touches views after destroy.
	 */
	@Override
	protected void onDestroy() {
		OkGo.getInstance().cancelTag(this);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Dims or restores the whole activity window. The popup sets 0.5 before showing and its
	 * dismiss listener puts 1 back.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * The buy and back buttons already got this listener in initView; these three are added here.
	 */
	private void initListener() {
		add_to_stock.setOnClickListener(this);
		commdity_detail_title_tv.setOnClickListener(this);
		commdity_detail_check_detail_tv.setOnClickListener(this);
	}
	/**
	 * Builds or reuses a dialog by type. "700002" makes a new info dialog every time. "hongbao"
	 * and any unknown type share the hongbao field, so whichever layout is built first is reused
	 * for both. "normal" reuses show once it exists.
	 */
	private void setAlertDialog(final String type,String msg){
		if(type.equals("700002")){
			show = new Dialog(this,R.style.dialogBase);
			show.setContentView(R.layout.alertdialog_layout);
			Button btn1 = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button btn2 = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView title  = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
			TextView remark = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);
			LinearLayout alertdialog_top = (LinearLayout) show.findViewById(R.id.alertdialog_top);
			
			// Server messages may carry a literal backslash-n, which is turned into a real line
			// break.
			if(msg.contains("\\n")){
				msg = msg.replace("\\n", "\n");
			}
			title.setText(msg);
			remark.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			
			alertdialog_top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
			btn2.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
			
			// The only button on this dialog continues to the item's app or web page, the same
			// step as a successful exchange.
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toAppOrWeb();
				}
			});
			show.show();
		}else if(type.equals("hongbao")){
			if(hongbao==null){
				hongbao = new Dialog(this,R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
				// Type 3 items get another background on the same red-packet layout.
				if(item_type == 3){
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}
				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
				
				// The text is the BigDecimal discount plus a currency suffix. The white span runs
				// from index 6 to two characters before the end of the formatted hint.
				String format_text = discount+getString(R.string.yue);
				SpannableString string = new SpannableString(String.format(getString(R.string.amount_hint), format_text));
				string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 6, string.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(string);
				
				Button btn1 = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button btn2 = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);
				btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});
				btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Exchange needs a stored phone number; without one only a login toast
						// appears and the dialog stays open.
						if(CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)){
							exchangeCommdity();
							hongbao.dismiss();
						}else{
							Toast.makeText(SelfMallDetailActivity314.this, R.string.please_login, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			hongbao.show();
		}else if(type.equals("normal")){
			if(show==null){
				View view1 = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout,null);
				// AlertDialog.Builder.show() creates and shows the dialog at once, so the first
				// call needs no show(); later calls use the else branch.
				show = new AlertDialog.Builder(this,R.style.dialogBase).setView(view1).show();
				Button btn1 = (Button) view1.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button btn2 = (Button) view1.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView title  = (TextView) view1.findViewById(R.id.alertdialog_layout_title_tv);
				TextView remark = (TextView) view1.findViewById(R.id.alertdialog_layout_remark_tv);
				
				// The confirm text is the exchange template with the discount filled in.
				title.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));
				btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});
				btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)){
							exchangeCommdity();
							show.dismiss();
						}
					}
				});
			}else{
				show.show();
			}
		}else{
			if(hongbao==null){
				hongbao= new Dialog(this,R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
				
				hongbao_hint = (TextView) hongbao.findViewById(R.id.hongbao_hint);
				
				// Built from commdityDetailBean's itemfee3, so that bean must be loaded before
				// this dialog type is opened.
				SpannableString string = new SpannableString(String.format(getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData().getItemfee3()));
				// Enlarges from index 1 to three characters before the end of the formatted coupon
				// hint.
				string.setSpan(new RelativeSizeSpan(1.8f), 1, string.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(string);
				hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218),commdityDetailBean.getData().getItemfee3()));
				Button btn1 = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});
				Button btn2 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
				Button btn3 = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);
				// Each button sets method before calling exchangeCommdity: 0 for the exchange
				// endpoint, 1 for cash.
				btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						method = 0;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});
				btn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						method =1;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});
			}
			hongbao.show();
		}
	}

	/**
	 * Runs after an exchange succeeds. Type 4 items open their URL in the installed app when it is
	 * present, and every other case opens the in-app web view.
	 */
	protected void toAppOrWeb() {
		if(commdityDetailBean.getData().getItem_type() == 4){
			if(checkPackage("com.xunmeng.pinduoduo")){
				String temp=commdityDetailBean.getData().getItemsurl();
				// The deep link is the app scheme plus the item URL from the landing-page marker
				// onward. The URL must contain the marker, because indexOf -1 would make substring
				// throw.
				String original = "pinduoduo://com.xunmeng.pinduoduo/"+temp.substring(temp.indexOf("duo_coupon_landing.html"));
				Uri uri = Uri.parse(original);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}else{
				Intent intent = new Intent(SelfMallDetailActivity314.this,TaobaoWebViewActivity.class);
				intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
				startActivity(intent);
				// The shared dialog is closed once the web view is started, whichever path opened
				// it.
				if (show!=null) {
					show.dismiss();
				}
			}
		}else{
			Intent intent = new Intent(SelfMallDetailActivity314.this,TaobaoWebViewActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
			startActivity(intent);
			if (show!=null) {
				show.dismiss();
			}
		}
		
	}
	
	/**
	 * Reads the extras, draws a preliminary page from them, then requests the full record that
	 * handler case 3 redraws.
	 */
	@SuppressLint("StringFormatInvalid") 
	private void initData() {
		Intent intent = getIntent();
		
		itemid = getIntent().getStringExtra("itemid");
		item_type = getIntent().getIntExtra("item_type",3);
		order_from = getIntent().getIntExtra("order_from",0);
		// The "itemfee" extra is stored in itemfee2 and "itemfee2" in itemfee; onItemClick writes
		// these keys from the adapter's fields of the same names.
		itemfee2 = getIntent().getStringExtra("itemfee");
		itemfee = getIntent().getStringExtra("itemfee2");
		itemfee3 = getIntent().getStringExtra("itemfee3");
		itempic = getIntent().getStringExtra("itempic");
		itemmsell = getIntent().getStringExtra("itemmsell");
		item_title = getIntent().getStringExtra("title");
		good_id = getIntent().getStringExtra("good_id");
		// item_type may arrive as an int or a string. An int extra makes getStringExtra return
		// null, Integer.valueOf throws and the int stays. A string "2" makes getIntExtra fall back
		// to 3, then parsing sets 2.
		try {
			item_type = Integer.valueOf(getIntent().getStringExtra("item_type"));
		} catch (Exception e) {
		}
		// Type 1 shows the self-support badge and pads the title with spaces so the text clears
		// it. Type 2 hides the badge. Other types leave both as the layout has them.
		switch(item_type){
		case 1:
			commdity_detail_item_label.setBackgroundResource(R.drawable.ic_selfsupport);
			commdity_detail_title_tv.setText("      "+item_title);
			break;
		case 2:
			commdity_detail_item_label.setVisibility(View.GONE);
			commdity_detail_title_tv.setText(item_title);
			break;
		}
		// A space goes in at index 3 of the formatted text. The colour span covers characters 0 to
		// 4 and the size span runs from 5 to the end, so "ABCD12" becomes "ABC D12" with "ABC "
		// coloured and "12" enlarged.
		StringBuffer return_yue_text = new StringBuffer(String.format(res.getString(R.string.after_discount), itemfee2));
		return_yue_text.insert(3, " ");
		SpannableString return_yue_string = new SpannableString(return_yue_text);
		return_yue_string.setSpan(new RelativeSizeSpan(1.2f), 5, return_yue_string.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return_yue_string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_bottom_bg)), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		commdity_detail_price_tv.setText(return_yue_string);
		commdity_detail_actual_price.setText(getString(R.string.oldprice) + itemfee);
		
		String sales;
		// Counts above 9999 are shown in ten-thousands with one decimal, so 12345 becomes 1.2 plus
		// the unit string. 9999 or less stays as it is.
		try {
			int intValue = Integer.valueOf(itemmsell);
			if(intValue>9999){
				DecimalFormat df=new DecimalFormat("0.0");//格式化小数  
				sales = df.format((float)intValue/10000)+res.getString(R.string.wan);
			}else{
				sales = ""+intValue;
			}
		} catch (Exception e2) {
			sales = itemmsell+res.getString(R.string.wan);
		}
		
		commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale),sales));
		commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money),String.valueOf(itemfee)));
		commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+res.getString(R.string.direct_price));
		commdity_detail_buy_tv.setText(res.getString(R.string.dollar)+itemfee2+"\n"+res.getString(R.string.buynow));
		
		getCommdityDetail(itemid);
	}
	/**
	 * Must run before initData and initListener, which use res and these view fields.
	 */
	private void initView() {
		res = getResources();
		gson = new Gson();
		layoutinflater = LayoutInflater.from(this);
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		detail_mother_container = (RelativeLayout) findViewById(R.id.detail_mother_container);
		add_to_stock = (TextView) findViewById(R.id.add_to_stock);
		mBtn_back = (ImageButton) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		commdity_detail_item_label = (ImageView) findViewById(R.id.commdity_detail_item_label);
		commdity_detail_itempic_iv = (AbSlidingPlayView) findViewById(R.id.commdity_detail_itempic_iv);
		commdity_detail_itempic_iv.setNavHorizontalGravity(Gravity.CENTER);
		commdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		commdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		commdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		commdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		commdity_detail_buy_tv = (Button) findViewById(R.id.commdity_detail_buy_tv);
		commdity_detail_buy_tv.setOnClickListener(this);
		commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);
		commdity_detail_actual_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		countdown_hour = (TextView) findViewById(R.id.countdown_hour);
		countdown_minute = (TextView) findViewById(R.id.countdown_minute);
		countdown_second = (TextView) findViewById(R.id.countdown_second);
		countdown_mill = (TextView) findViewById(R.id.countdown_mill);
		commdity_detail_red_tag = (TextView) findViewById(R.id.commdity_detail_red_tag);
		commdity_detail = (WebView) findViewById(R.id.commdity_detail);
		detail_container = (LinearLayout) findViewById(R.id.detail_container);
		commdity_detail_check_detail_tv = (Button) findViewById(R.id.commdity_detail_check_detail_tv);
		// Two fixed agent ids hide the check-detail button and the red tag; the first also hides
		// the hint text.
		if (CommonValues.iAgentId.equals("9848")) {
			commdity_detail_check_detail_tv.setVisibility(View.GONE);
			commdity_detail_red_tag.setVisibility(View.GONE);
			findViewById(R.id.textView).setVisibility(View.INVISIBLE);
		}
		if (CommonValues.iAgentId.equals("9781")) {
			commdity_detail_check_detail_tv.setVisibility(View.GONE);
			commdity_detail_red_tag.setVisibility(View.GONE);
		}
	}
	private void getCommdityDetail(String itemid2){
		try {
			// The timestamp is in whole seconds and goes both into the signed string and into the
			// "time" parameter, so both carry the same value.
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// 签名：参数串 + 时间戳 + 密钥 的 MD5
			String temp = "agent_id="+CommonValues.iAgentId+"&good_id="+itemid2+"&uid="+CommonValues.iUID+time+CommonValues.selfrunKey;
			String token = MD5.getMD5(temp);
			// The tag lets onDestroy cancel this request. NO_CACHE means each open fetches fresh
			// data even though a cache key is set.
			OkGo.<String>get("https://shop.example/shopself/good/detail")
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("good_id", itemid2)
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					String result=response.body();
					Log.e("返回了数据", result);
					JSONObject jobj;
					try { 
						jobj = new JSONObject(result);
						// Only code "000000" stores data and triggers rendering. Any other code
						// shows a blocking message dialog that closes the activity.
						if (jobj.getString("code").equals("000000")) {
							product_data = jobj.getJSONObject("data");
							mHandler.obtainMessage(3).sendToTarget();
						}else{
							String msg = jobj.getString("msg");
							View view = LayoutInflater.from(SelfMallDetailActivity314.this).inflate(R.layout.alertdialog_layout,null);
							// Not cancellable, so back does not dismiss it and the button is the
							// only way out. The window is set to 40% of the display height and 80%
							// of its width, for example 768 by 864 px on a 1920 by 1080 display.
							show = new AlertDialog.Builder(SelfMallDetailActivity314.this,R.style.dialogBase).setView(view).setCancelable(false).show();
							Display display = getWindowManager().getDefaultDisplay();
							WindowManager.LayoutParams lp = show.getWindow().getAttributes();
							lp.height = (int) (display.getHeight() * 0.4); 
							lp.width = (int) (display.getWidth() * 0.8);
							show.getWindow().setAttributes(lp);
							Button btn1 = (Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
							Button btn2 = (Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
							TextView title  = (TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
							TextView remark = (TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);
							btn2.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);
							title.setText(msg);
							remark.setVisibility(View.GONE);
							btn1.setVisibility(View.GONE);
							btn2.setOnClickListener(new OnClickListener() {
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
					String result=response.body();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}
	
	/**
	 * All clicks land here, both from the activity layout and from the views inside the popup
	 * inflated further down.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.commdity_detail_buy_tv) {
			// The buy path lets the order screen use coupons; the check-detail path below clears
			// this flag.
			need_coupon=true;
			
			boolean phone = CommonValues.iMyPhoneNumber.equals("");
			try {
				if(phone){
				
					Intent intent = new Intent(CommonValues.getActivity(),Class.forName("com.valrotec.setting.BangDingActivity218"));
					startActivity(intent);
				}else{
					// For one fixed agent id, users whose rank is neither "10" nor "6" get an
					// upgrade prompt instead of the order popup. A null product_data throws here
					// and ends in the failure toast.
					if(CommonValues.iAgentId.equals("9781") && !product_data.getString("rank").equals("10") && !product_data.getString("rank").equals("6")){
						// The dialog is built once and reused; its confirm button opens a browser
						// screen with the user's phone number, uid and agent id in the URL.
						if(upgrade_dialog == null){
							upgrade_dialog = new AlertDialog.Builder(this,android.R.style.Theme_DeviceDefault_Light_Dialog_Alert).setTitle(R.string.upgrade_hint).setNegativeButton(R.string.cancel_update, null).setPositiveButton(R.string.confirm,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									try {
										Intent intent = new Intent(SelfMallDetailActivity314.this, Class.forName("com.valrotec.activity.BrowserActivity430"));
										intent.putExtra("url","https://upgrade.example/fx/levelup.html?mobile="+CommonValues.iMyPhoneNumber+"&uid="+CommonValues.iUID+"&agent_id="+CommonValues.iAgentId);
										startActivity(intent);
									} catch (Exception e) {
									}

								}
							}).create();
						}
						upgrade_dialog.show();
					}else{
						// The popup is built once and shared with the check-detail path, so its
						// spec and colour buttons always reflect the product_data seen on the
						// first open.
						if(pop_exchange==null){
							View view = layoutinflater.inflate(R.layout.pop_exchange_selfmall,null);
							
							view.findViewById(R.id.exchange_close).setOnClickListener(this); 
							
							view.findViewById(R.id.exchange_minus).setOnClickListener(this);
							view.findViewById(R.id.exchange_plus).setOnClickListener(this);
							
							view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
							
							exchange_quantity = (EditText) view.findViewById(R.id.exchange_quantity);
							rg_guige = (RadioGroup) view.findViewById(R.id.rg_guige);
							rg_guige.setOnCheckedChangeListener(this);
							rg_color = (RadioGroup) view.findViewById(R.id.rg_color);
							rg_color.setOnCheckedChangeListener(this);
							JSONArray spec = product_data.getJSONArray("spec");
							JSONArray color = product_data.getJSONArray("color");
							// Each spec and colour becomes a radio button, with the first one
							// checked. Button ids are the array indexes, which lets the confirm
							// step find the checked button through getCheckedRadioButtonId.
							for (int i = 0; i < spec.length(); i++) {
								RadioButton radioButton = new RadioButton(this);
								radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
								radioButton.setId(i);
								radioButton.setText(spec.getString(i));
								if (i == 0) {
									radioButton.setChecked(true);
								}
								rg_guige.addView(radioButton);
							}
							for (int i = 0; i < color.length(); i++) {
								RadioButton radioButton = new RadioButton(this);
								radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
								radioButton.setId(i);
								radioButton.setText(color.getString(i));
								if (i == 0) {
									radioButton.setChecked(true);
								}
								rg_color.addView(radioButton);
							}

							// The true argument makes the popup focusable so the quantity field
							// can take input; taps outside do not close it.
							pop_exchange = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
						pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
					}
				}
			} catch (Exception e) {
				Log.e("test", String.valueOf(e.getMessage()), e);
				Toast.makeText(this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.exchange_confirm) {
			// Non-numeric input resets the field to 1 but makes this tap do nothing, because
			// quantity becomes 0. Zero or negative input also starts nothing.
			int quantity;
			try {
				quantity = Integer.valueOf(exchange_quantity.getText().toString());
			} catch (NumberFormatException e) {
				exchange_quantity.setText("1");
				quantity = 0;
			}
			if (quantity >= 1) {
				try {
					Intent it = new Intent(this,Class.forName("com.valrotec.activity.SelfMallOrderconfirm314"));
					it.putExtra("quantity", String.valueOf(quantity));
					// Spec and colour are the texts of the checked buttons. If a group has no
					// buttons, getCheckedRadioButtonId returns -1, findViewById gives null, and
					// the cast call throws into the failure toast.
					it.putExtra("spec", ((RadioButton) rg_guige.findViewById((rg_guige.getCheckedRadioButtonId()))).getText());
					it.putExtra("color", ((RadioButton) rg_color.findViewById((rg_color.getCheckedRadioButtonId()))).getText());
					// The id and price come from product_data, while the picture and title are the
					// ones from the intent.
					it.putExtra("itemid", String.valueOf(product_data.getInt("id")));
					it.putExtra("itemfee", product_data.getString("charge_final"));
					it.putExtra("itempic", itempic);
					it.putExtra("item_title", item_title);
					// For one fixed agent id coupons are always turned off, whichever button
					// opened the popup.
					if (CommonValues.iAgentId.equals("9848")) {
						need_coupon=false;
					}
					// need_coupon is passed only when it is false; when it is true the extra is
					// left out.
					if (!need_coupon) {
						it.putExtra("need_coupon", false);
					}
					startActivity(it);
				} catch (Exception e) {
					Log.e("test", String.valueOf(e.getMessage()), e);
					Toast.makeText(this, "操作失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (id == R.id.commdity_detail_title_tv) {
			try {
				// Copies the title as trimmed plain text, so the padding spaces added for the
				// type-1 badge are not copied.
				ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText("text", commdity_detail_title_tv.getText().toString().trim()));
				Toast.makeText(this, "内容已复制", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				exchange_quantity.setText("1");
			}
		} else if (id == R.id.exchange_minus) {
			try {
				// The minus button stops at 1; unparsable text resets to 1.
				int quantity2=Integer.valueOf(exchange_quantity.getText().toString());
				if(quantity2>1){
					quantity2--;
					exchange_quantity.setText(String.valueOf(quantity2));
				}
			} catch (Exception e) {
				exchange_quantity.setText("1");
			}
		} else if (id == R.id.exchange_plus) {
			try {
				// Each tap adds one to the parsed value; unparsable text resets to 1.
				int quantity2=Integer.valueOf(exchange_quantity.getText().toString());
				quantity2++;
				exchange_quantity.setText(String.valueOf(quantity2));
			} catch (Exception e) {
				exchange_quantity.setText("1");
			}
		} else if (id == R.id.commdity_detail_check_detail_tv) {
			// Same steps as the buy path, but with coupons off and without the rank check. Errors
			// here are dropped without a toast.
			need_coupon = false;
			boolean phone2=CommonValues.iMyPhoneNumber.equals("");
			try {
					if(phone2){
						Intent intent = new Intent(CommonValues.getActivity(),Class.forName("com.valrotec.setting.BangDingActivity218"));
						startActivity(intent);
					}else{
						if(pop_exchange==null){
							View view = layoutinflater.inflate(R.layout.pop_exchange_selfmall,null);
							view.findViewById(R.id.exchange_close).setOnClickListener(this);
	
							view.findViewById(R.id.exchange_minus).setOnClickListener(this);
							view.findViewById(R.id.exchange_plus).setOnClickListener(this);
	
							view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
	
							exchange_quantity = (EditText) view.findViewById(R.id.exchange_quantity);
							rg_guige = (RadioGroup) view.findViewById(R.id.rg_guige);
							rg_guige.setOnCheckedChangeListener(this);
							rg_color = (RadioGroup) view.findViewById(R.id.rg_color);
							rg_color.setOnCheckedChangeListener(this);
							JSONArray spec = product_data.getJSONArray("spec");
							JSONArray color = product_data.getJSONArray("color");
							for (int i = 0; i < spec.length(); i++) {
								RadioButton radioButton = new RadioButton(this);
								radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
								radioButton.setId(i);
								radioButton.setText(spec.getString(i));
								if (i == 0) {
									radioButton.setChecked(true);
								}
								rg_guige.addView(radioButton);
							}
							for (int i = 0; i < color.length(); i++) {
								RadioButton radioButton = new RadioButton(this);
								radioButton.setTextColor(res.getColor(R.color.v5_bottom_bg));
								radioButton.setId(i);
								radioButton.setText(color.getString(i));
								if (i == 0) {
									radioButton.setChecked(true);
								}
								rg_color.addView(radioButton);
							}
							pop_exchange = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
						pop_exchange.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
					}
			} catch (Exception e) {
			}
		} else if (id == R.id.alertdialog_layout_cancel_btn) {
			if(show!=null){
				show.dismiss();
			}
		} else if (id == R.id.alertdialog_layout_sure_btn) {
			// The shared dialog's confirm button runs the exchange only when a phone number is set
			// and then dismisses the dialog.
			if(CommonValues.iMyPhoneNumber==null||"".equals(CommonValues.iMyPhoneNumber)){
				Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
			}else{
				exchangeCommdity();
				show.dismiss();
			}
		} else if (id == R.id.exchange_huafei) {
			// These two toggles set method and swap the selected and unselected icons on
			// huafei_hint and cash_hint.
			method = 0;
			huafei_hint.setBackgroundResource(R.drawable.icon_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.exchange_cash) {
			method = 1;
			cash_hint.setBackgroundResource(R.drawable.icon_selected);
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.add_to_stock) {
			// Without a phone number the user goes to the binding screen, loaded by class name.
			// Otherwise the tap adds or removes the favourite based on is_collect.
			if(CommonValues.iMyPhoneNumber.equals("")){
				try {
					Intent intent = new Intent(CommonValues.getActivity(),Class.forName("com.valrotec.setting.BangDingActivity218"));
					startActivity(intent);
				} catch (Exception e) {
				}
				
			}else if(!is_collect){
				addToStock();
			}else{
				cancelStock();
			}
		} else if (id == R.id.exchange_close) {
			pop_exchange.dismiss();
		} else if (id == R.id.exchange_sure_btn) {
			// Same guard as the dialog confirm: exchange and close the popup only when a phone
			// number is set.
			if(CommonValues.iMyPhoneNumber!=null&&!"".equals(CommonValues.iMyPhoneNumber)){
				exchangeCommdity();
				pop_exchange.dismiss();
			}
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancelStock(){
		// Signs agent, item and uid the same way as the detail request and calls the un-collect
		// endpoint.
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String temp = "agent_id="+ CommonValues.iAgentId
					+"&good_id="+
					itemid+
					"&uid="+CommonValues.iUID+
					time+CommonValues.selfrunKey;
			String token = MD5.getMD5(temp);
			String url = "https://shop.example"+"/shopself/good/goodCollectUn";
			OkGo.<String>get(url)
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("good_id", itemid)
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					String result=response.body();
					JSONObject jobj;
					try { 
						jobj = new JSONObject(result);
						// Only code "700004" counts as removed; it shows the server message and
						// sends CANCEL_STOCK. Other codes change nothing and show nothing.
						if(jobj.getString("code").equals("700004")){
							Toast.makeText(SelfMallDetailActivity314.this, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(CANCEL_STOCK);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String result=response.body();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}

	/**
	 * 添加收藏
	 */
	private void addToStock(){
		// Same signing as cancelStock, sent to the collect endpoint.
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000);
			String temp = "agent_id="+ CommonValues.iAgentId
					+"&good_id="+
					itemid+
					"&uid="+CommonValues.iUID+
					time+CommonValues.selfrunKey;
			String token = MD5.getMD5(temp);
			String url = "https://shop.example"+"/shopself/good/goodCollect";
			OkGo.<String>get(url)
			.tag(this)
			.cacheKey("commdityList")
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("good_id", itemid)
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					String result=response.body();
					JSONObject jobj;
					try { 
						jobj = new JSONObject(result);
						// Only code "700003" counts as added; it shows the server message and
						// sends ADD_TO_STOCK. Other codes are ignored.
						if(jobj.getString("code").equals("700003")){
							Toast.makeText(SelfMallDetailActivity314.this, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
							mHandler.sendEmptyMessage(ADD_TO_STOCK);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String result=response.body();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}
	
	/**
	 * Type 3 opens the bean's platform URL and ignores the argument. Type 4 opens the argument in
	 * the in-app web view. Any other type prefers the external shopping app.
	 */
	private void skiptoTaobao(String url) {
		switch (commdityDetailBean.getData().getItem_type()) {
			case 3:
				Intent intent = new Intent(SelfMallDetailActivity314.this,TaobaoWebViewActivity.class);
				intent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
				startActivity(intent);
				break;
			case 4:
				Intent intent2 = new Intent(SelfMallDetailActivity314.this,TaobaoWebViewActivity.class);
				intent2.putExtra("url", url);
				startActivity(intent2);
				break;
			default:
				//使用手机淘宝来进行打开
				if (checkPackage("com.taobao.taobao")) {
					if(!url.equals("")){
						Intent intent3 = new Intent();
						intent3.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse(url);   
						intent3.setData(content_url);  
						intent3.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
						SelfMallDetailActivity314.this.startActivity(intent3);    	
					}
				}else {
					Intent intent4 = new Intent(SelfMallDetailActivity314.this,TaobaoWebViewActivity.class);
					intent4.putExtra("url", url);
					startActivity(intent4);
				}
				break;
		}
		
	}

	/**
	 * Always posts to the cash endpoint and signs with itemid. Its callbacks do nothing with the
	 * response.
	 */
	private void exchangeCommdity(boolean needCGB) {
		try {
			String url ="/api/v3/cash";
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// The signed string puts the fields in alphabetical order, agent_id, from, goods_id,
			// mobile and type, then adds time and key with no separators. The posted parameters
			// carry the same values.
			String temp = "agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+itemid+
					"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.selfrunKey;
			String token = MD5.getMD5(temp);
			OkGo.<String>post(CommonValues.BASEURL
						+url)
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("from", order_from)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("type", item_type)
					.params("goods_id", itemid)
					.params("token", token)
					.execute(new StringCallback(){
						@Override
						public void onSuccess(Response<String> response) {

						}
						
						@Override
						public void onError(Response<String> response) {
							super.onError(response);

						}
					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Used by the dialog and popup confirm buttons. The endpoint follows method, and the response
	 * decides between opening the item, the info dialog and a toast.
	 */
	private void exchangeCommdity() {
		try {
			String url ="/api/v3/cash";
			// method 0 picks exchange and 2 picks compreEx; 1 and any other value keep the cash
			// path.
			switch (method) {
				case 0:
					url = "/api/v3/exchange";
					break;
				case 2:
					url = "/api/v3/compreEx";
					break;
			}
			
			String time = Long.toString(System.currentTimeMillis() / 1000);
			// Signs and sends id_2 as goods_id, not itemid as the overload above does.
			String temp = "agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+id_2+
					"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.selfrunKey;
			String token = MD5.getMD5(temp);
			OkGo.<String>post(CommonValues.BASEURL
						+url)
					.tag(this)
					.cacheKey("commdityList")
					.cacheMode(CacheMode.NO_CACHE)
					.params("agent_id", CommonValues.iAgentId)
					.params("time", time)
					.params("from", order_from)
					.params("mobile", CommonValues.iMyPhoneNumber)
					.params("type", item_type)
					.params("goods_id", id_2)
					.params("token", token)
					.execute(new StringCallback(){
						@Override
						public void onSuccess(Response<String> response) {
						    Log.e("test", response.body());
							try {
								String result = response.body();
								JSONObject jobj = new JSONObject(result);
								// optString gives "" for missing keys, so a body without a code
								// falls through to a toast of the message, which may be empty.
								String code_s = jobj.optString("code");
								String msg = jobj.optString("msg");
								// On "000000" the parsed ExchangeBean rides in message 4, whose
								// handler opens the item. The "700002" case shows a dialog whose
								// button does the same.
								if (code_s.equals("000000")) {
									ExchangeBean exchangeBean = new Gson().fromJson(result, ExchangeBean.class);
									mHandler.obtainMessage(4,exchangeBean).sendToTarget();
								}else if (code_s.equals("700002")){
									setAlertDialog(code_s,msg);
								}else{
									Toast.makeText(SelfMallDetailActivity314.this, msg, Toast.LENGTH_SHORT).show();
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onError(Response<String> response) {
							super.onError(response);
							String result= response.body();
						}
					});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for null or empty names without asking the PackageManager; otherwise true when
	 * application info for the package can be read.
	 */
	public boolean checkPackage(String packageName){
		if(packageName == null || "".equals(packageName)){
			return false;
		}
		try {
			getPackageManager().getApplicationInfo(packageName,0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Both radio groups report here. method becomes 0 only when the checked id equals
	 * exchange_huafei, and any other id sets it to 1.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.exchange_huafei) {
			method = 0;
		} else {
			method = 1;
		}
		
	}
	/**
	 * Opens a new copy of this activity for the tapped similar item, using the extra keys that
	 * initData reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		CommdityBean.GoodData goodData = similar.getData().getGoods().getData().get(position);
		Intent intent = new Intent(SelfMallDetailActivity314.this,SelfMallDetailActivity314.class);
		intent.putExtra("itemid",goodData.getItemid());
		// Written with the type from getItem_type; initData accepts the type as either an int or a
		// string.
		intent.putExtra("item_type", goodData.getItem_type());
		intent.putExtra("itemfee", goodData.getItemfee());
		intent.putExtra("itemfee2", goodData.getItemfee2());
		intent.putExtra("itemfee3", goodData.getItemfee3());
		intent.putExtra("itempic", goodData.getItempic());
		intent.putExtra("title", goodData.getTitle());
		intent.putExtra("itemmsell", goodData.getItemmsell());
		intent.putExtra("good_id", goodData.getId());
		SelfMallDetailActivity314.this.startActivity(intent);
	}
   
}
