/*
 * Shows an order-confirmation screen for one mall item and lets the user adjust quantity, pick an
 * address and a pay method, or exchange the item through a dialog. initData reads the item,
 * quantity, spec, color and unit fee from the launching intent and shows them with a locally
 * computed total. Every change to the quantity text asks the server for shipping and total fees.
 * Each request built here signs its parameters, in alphabetical name order, plus a Unix-seconds
 * timestamp and a key from CommonValues with MD5, and sends the digest as "token". The fields
 * product_data, method, address_id and the dialogs and popups are shared between click handlers,
 * response callbacks and mHandler, which reacts to message numbers posted by the callbacks.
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class OilcardOrderconfirm325 extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener,RadioGroup.OnCheckedChangeListener,TextWatcher{

	/**
	 * Values for Message.what handled in mHandler, which also switches on the bare numbers 3, 4, 6
	 * and 7.
	 */
	private static final int INIT_LIST = 100;
	private static final int ADD_TO_STOCK = 101;
	private static final int CANCEL_STOCK = 102;
	/**
	 * Request code for the address list, matched again in onActivityResult.
	 */
	private static final int GET_ADDRESS = 103;
	protected CommdityDetailBean commdityBean;
	private ImageButton mBtn_back;
	private String itemid;
	private CommdityDetailBean commdityDetailBean;
	private String taobao_url = "";
	private BigDecimal discount;
	private int item_type;
	private ImageView commdity_detail_item_label;
	private Button commdity_detail_buy_tv;
	private TextView commdity_detail_discount_tv;
	private TextView commdity_detail_actual_price;
	private TextView commdity_detail_price_tv;
	private TextView add_to_stock;
	private ImageView commdity_detail_color_iv;
	/**
	 * exchangeCommdity sends 0 and 2 to their own endpoints and any other value, 1 included, to
	 * the cash endpoint.
	 */
	private int method = 0;//0是话费，1是现金，2是综合兑换
	/**
	 * Sent as goods_id and from in the exchange request and included in its token.
	 */
	private int id_2;
	private int order_from;
	private String spec;
	private String color_2;
	private ImageView huafei_hint;
	private Dialog show;
	private ImageView cash_hint;
	private TextView amount_hint;
	private Dialog hongbao;
	private TextView hongbao_hint;
	/**
	 * Holds the "data" object of the last successful detail or charge response; both overwrite it,
	 * so readers see whichever arrived last.
	 */
	private JSONObject product_data;
	private View detail_mother_container;
	private PopupWindow pop_exchange;
	private EditText exchange_quantity;
	private RadioGroup rg_guige;
	private RadioGroup rg_color;
	private PopupWindow pop_pays;
	private EditText confirm_quantity;
	private TextView confirm_fee;
	private TextView confirm_weight;
	private TextView confirm_rate;
	private EditText confirm_msg;
	/**
	 * Quantity as text; it starts as the intent's "quantity" extra and is replaced on every edit
	 * of confirm_quantity.
	 */
	private String quantity;
	/**
	 * Unit fee as a decimal string; BigDecimal parses it for the total, so a non-numeric value
	 * leaves the total unset.
	 */
	private String itemfee;
	private TextView confirm_total_price;
	private TextView confirm_total_amount;
	private TextView confirm_item_color;
	private TextView confirm_item_name;
	private TextView confirm_shipping;
	private ImageView confirm_pic;
	private TextView confirm_shipping_fee;
	private TextView confirm_price;
	private String item_title;
	/**
	 * Zero until the charge response or the address picker sets it; subMit signs and sends
	 * whatever value it holds.
	 */
	private int address_id; 
	private LayoutInflater layoutinflater;
	private Gson gson;
	private Resources res;
	private String quantity3;
	private String good_id;
	private String itemmsell;
	private String title;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oilcard_confirm_325);
		// initView must run first, because initListener attaches the watcher to confirm_quantity
		// and initData writes into views it looks up; since the watcher is in place before
		// initData sets the quantity text, that first setText already triggers afterTextChanged
		// and a charge request.
		initView();
		initListener();
		initData();
	}



	/**
	 * Dims the whole window while a bottom popup is open: callers pass 0.5 before showing, and the
	 * popups' dismiss listeners restore 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);

	}

	private void initListener() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.confirm_minus).setOnClickListener(this);
		findViewById(R.id.confirm_plus).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// Each setText on confirm_quantity, including the ones from the plus and minus buttons,
		// reaches afterTextChanged.
		confirm_quantity.addTextChangedListener(this);
		findViewById(R.id.confirm_address_view).setOnClickListener(this);
	}

	/**
	 * The title picks the dialog: the server code "700002" builds a new one-button dialog each
	 * time, "hongbao" and any unmatched title build the hongbao dialog once and reuse it, and
	 * "normal" builds an AlertDialog once and reuses it. Each confirm path that calls
	 * exchangeCommdity uses the current value of method.
	 */
	private void setAlertDialog(String title, String text) {
		if(title.equals("700002")){
			//自定义对话框
			//初始化全局变量
			show = new Dialog(this, R.style.dialogBase);
			show.setContentView(R.layout.alertdialog_layout);

			Button alertdialog_layout_cancel_btn = (Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button alertdialog_layout_sure_btn  = (Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView alertdialog_layout_title_tv  = (TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
			TextView alertdialog_layout_remark_tv  = (TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);
			LinearLayout alertdialog_top = (LinearLayout) show.findViewById(R.id.alertdialog_top);
			String replace = text;
			
			// The server text holds a backslash followed by n; it becomes a real line break, so
			// "a\\nb" shows on two lines.
			if(text.contains("\\n")){
				replace = text.replace("\\n", "\n");
			}
			
			alertdialog_layout_title_tv.setText(replace);
			alertdialog_layout_remark_tv.setVisibility(View.GONE);
			alertdialog_layout_cancel_btn.setVisibility(View.GONE);
			alertdialog_top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
			alertdialog_layout_sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);

			alertdialog_layout_sure_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toAppOrWeb();
				}
			});
			
			// This assigns show, so a later "normal" call finds it non-null and shows this dialog
			// again instead of building its own.
			show.show();
			
		}else if(title.equals("hongbao")){
			// Built only on the first call; later calls show the same dialog, so its hint keeps
			// the discount that was current at that first build.
			if(hongbao == null){
				hongbao = new Dialog(this, R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
				if(item_type == 3){
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}
				
				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);
				// This local shadows the address_id field; it holds discount followed by the yue
				// string, so a discount of 5 gives "5" plus that string.
				String address_id = discount + "" + getString(R.string.yue);
				String string = String.format(getString(R.string.amount_hint), address_id);
				SpannableString hint_text = new SpannableString(string);
				// The white span runs from index 6 to length minus 2, so it depends on where the
				// amount_hint format places the amount; a string shorter than 8 characters would
				// make setSpan throw.
				hint_text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),6, hint_text.length()-2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE );

				amount_hint.setText(hint_text);

				Button alertdialog_layout_cancel_btn = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button alertdialog_layout_sure_btn  = (Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);

				alertdialog_layout_cancel_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});

				alertdialog_layout_sure_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Exchange needs a non-empty phone number; without one the dialog stays
						// open and a toast asks the user to log in.
						if(CommonValues.iMyPhoneNumber!=null && !"".equals(CommonValues.iMyPhoneNumber)){
							exchangeCommdity();
							hongbao.dismiss();
						}else{
							Toast.makeText(OilcardOrderconfirm325.this, R.string.please_login, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			
			hongbao.show();
		}else if(title.equals("normal")){
			if (show == null) {
				View pop = LayoutInflater.from(this).inflate(R.layout.alertdialog_layout, null);
				//自定义对话框
				show = new AlertDialog.Builder(this, R.style.dialogBase).setView(pop).show();
				Button alertdialog_layout_cancel_btn = (Button) pop.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button alertdialog_layout_sure_btn  = (Button) pop.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView alertdialog_layout_title_tv  = (TextView) pop.findViewById(R.id.alertdialog_layout_title_tv);
				TextView alertdialog_layout_remark_tv  = (TextView) pop.findViewById(R.id.alertdialog_layout_remark_tv);
				alertdialog_layout_title_tv.setText(String.format(res.getString(R.string.exchange_confirm_text), discount));


				alertdialog_layout_cancel_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						show.dismiss();
					}
				});

				alertdialog_layout_sure_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(CommonValues.iMyPhoneNumber != null&&!"".equals(CommonValues.iMyPhoneNumber)){
							exchangeCommdity();
							show.dismiss();
						}
					}
				});
			}else{
				show.show();
			}
			
		}else{
			// This branch shares the hongbao field with the "hongbao" branch, so whichever builds
			// it first is the dialog both branches show later.
			if(hongbao == null){
				hongbao = new Dialog(this, R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);

				amount_hint = (TextView) hongbao.findViewById(R.id.amount_hint);

				hongbao_hint = (TextView) hongbao.findViewById(R.id.hongbao_hint);
				// Reads itemfee3 from commdityDetailBean, which must already hold data; the same
				// value fills the large hint and the smaller one below it.
				String string = String.format(getString(R.string.discount_coupon_hint_218), commdityDetailBean.getData().getItemfee3());
				SpannableString hint_text = new SpannableString(string);
				// Enlarges the text from index 1 to length minus 3 by 1.8 times.
				hint_text.setSpan(new RelativeSizeSpan(1.8f),1, hint_text.length()-3,Spanned.SPAN_EXCLUSIVE_INCLUSIVE );

				amount_hint.setText(hint_text);

				String string2 = String.format(getString(R.string.hongbao_hint_218),commdityDetailBean.getData().getItemfee3());
				hongbao_hint.setText(string2);

				Button alertdialog_layout_cancel_btn = (Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				alertdialog_layout_cancel_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});

				Button alertdialog_layout_exchange2  = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
				Button alertdialog_layout_exchange3  = (Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);
				alertdialog_layout_exchange2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The two buttons choose the method before exchanging: 0 here, 1 for the
						// other button.
						method = 0;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});

				alertdialog_layout_exchange3.setOnClickListener(new View.OnClickListener() {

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
	 * For item type 4 when the package named in the check is installed, opens that app by a deep
	 * link; otherwise loads the item URL in TaobaoWebViewActivity and closes show.
	 */
	protected void toAppOrWeb() {
		if(commdityDetailBean.getData().getItem_type() == 4 && checkPackage("com.xunmeng.pinduoduo")){
			
			String url = commdityDetailBean.getData().getItemsurl();
			
			// The URL must contain this marker; indexOf returns -1 otherwise and substring(-1)
			// throws.
			int index = url.indexOf("duo_coupon_landing.html");
			
			// Keeps the URL from the marker onward, so a URL ending in
			// "duo_coupon_landing.html?goods=1" yields a deep link ending in
			// "duo_coupon_landing.html?goods=1".
			Uri uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + url.substring(index));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			startActivity(intent);
		}else{
			Intent i = new Intent(this,TaobaoWebViewActivity.class);
			i.putExtra("url", commdityDetailBean.getData().getItemsurl());
			startActivity(i);
			if(show != null){
				show.dismiss();
			}
		}
	}

	@SuppressLint("StringFormatInvalid")
	private void initData(){
		Intent intent = getIntent();
		itemid = intent.getStringExtra("itemid");
		quantity = intent.getStringExtra("quantity");
		spec = intent.getStringExtra("spec");
		confirm_quantity.setText(quantity);
		color_2 = intent.getStringExtra("color");
		itemfee = intent.getStringExtra("itemfee");
		// Skips both the memory and disk caches, so the picture is fetched again on each open.
		Glide.with(this)
		.load(intent.getStringExtra("itempic"))
		.asBitmap()
		.skipMemoryCache(true) //跳过内存缓存		
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.into(confirm_pic);

		item_title = intent.getStringExtra("item_title");
		confirm_total_amount.setText(quantity);
		confirm_item_name.setText(item_title);
		// The guige_color format receives spec first, then color.
		confirm_item_color.setText(String.format(res.getString(R.string.guige_color), spec,color_2));
		// Total is unit fee times quantity, for example "12.50" times "3" gives 37.50; a null or
		// non-numeric input throws, which only prints the message and leaves the total text as it
		// was.
		try{
			confirm_total_price.setText(res.getString(R.string.dollar)+    
					new BigDecimal(itemfee).multiply(BigDecimal.valueOf(Integer.valueOf(quantity)))
					);
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		getAddress();
	}

	private void initView() {
		// res, gson and the inflater are set before any view lookups, because later steps and
		// click handlers use them.
		res = getResources();
		gson = new Gson();
		layoutinflater = LayoutInflater.from(this);
		confirm_pic = (ImageView)findViewById(R.id.confirm_pic);
		confirm_item_name = (TextView)findViewById(R.id.confirm_item_name);
		confirm_item_color = (TextView)findViewById(R.id.confirm_item_color);
		confirm_total_price = (TextView)findViewById(R.id.confirm_total_price);
		confirm_total_amount = (TextView)findViewById(R.id.confirm_total_amount);
		confirm_quantity = (EditText)findViewById(R.id.confirm_quantity);
		confirm_shipping = (TextView)findViewById(R.id.confirm_shipping);
		confirm_fee = (TextView)findViewById(R.id.confirm_fee);
		confirm_weight = (TextView)findViewById(R.id.confirm_weight);
		confirm_rate = (TextView)findViewById(R.id.confirm_rate);
		confirm_msg = (EditText)findViewById(R.id.confirm_msg);
		confirm_price = (TextView)findViewById(R.id.confirm_price);
		confirm_shipping_fee = (TextView)findViewById(R.id.confirm_shipping_fee);
		detail_mother_container = findViewById(R.id.detail_mother_container);
	}


	//获取商品详情
	private void getCommdityDetail(String itemid) {
		// Fetches the item detail with a token keyed by selfrunKey; on code "000000" it stores
		// "data" in product_data and posts message 3 so mHandler fills the detail views, and any
		// other code is ignored.
		String url="https://mall.shop.example/shopself/good/detail";
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Parameters are joined in alphabetical order, then time and the key follow with no
			// separator: for agent 7, good 42, uid 9 the string starts
			// "agent_id=7&good_id=42&uid=9" and continues with the seconds value and the key.
			String token= "agent_id="+CommonValues.iAgentId+"&good_id="+itemid+"&uid="+CommonValues.iUID+time+CommonValues.selfrunKey;
			String md5Token=MD5.getMD5(token);
			OkGo.<String>get(url).tag(this)
			.cacheKey("commdityList") //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id",CommonValues.iAgentId)
			.params("good_id", itemid)
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", md5Token).execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					String json=response.body();
					try {
						JSONObject jsObject=new JSONObject(json);
						if("000000".equals(jsObject.getString("code"))){
							product_data = jsObject.getJSONObject("data");

							mHandler.obtainMessage(3).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onError(Response<String> response) {
					super.onError(response);
					String json=response.body();
				};
			});

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}


	@Override
	public void onClick(View v) {
		// One listener serves the page and both popups; the branch is chosen by the clicked view's
		// id.
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.commdity_detail_buy_tv) {//兑换
			// With no phone number the user is sent to the start screen, loaded by class name; any
			// failure there is swallowed.
			if(CommonValues.iMyPhoneNumber.equals("")){
				try {
					startActivity(new Intent(CommonValues.getActivity(),Class.forName("com.valrotec.activity.StartActivity218")));
				} catch (Exception e) {
				}
			}else{
				try {

					// The exchange popup is built once from product_data's "spec" and "color"
					// arrays; any exception, such as product_data not yet loaded, is swallowed and
					// nothing is shown.
					if(pop_exchange == null){
						View view = layoutinflater.inflate(R.layout.pop_exchange_selfmall, null);
						view.findViewById(R.id.exchange_close).setOnClickListener(this);
						view.findViewById(R.id.exchange_minus).setOnClickListener(this);
						view.findViewById(R.id.exchange_plus).setOnClickListener(this);
						view.findViewById(R.id.exchange_confirm).setOnClickListener(this);
						exchange_quantity = (EditText)view.findViewById(R.id.exchange_quantity);
						rg_guige = (RadioGroup) view.findViewById(R.id.rg_guige);
						rg_guige.setOnCheckedChangeListener(this);
						rg_color = (RadioGroup) view.findViewById(R.id.rg_color);
						rg_color.setOnCheckedChangeListener(this);

						JSONArray spec = product_data.getJSONArray("spec");
						JSONArray color = product_data.getJSONArray("color");

						for(int i=0;i<spec.length();i++){
							RadioButton createGuigeRadio = new RadioButton(this);
							createGuigeRadio.setTextColor(res.getColor(R.color.v5_bottom_bg));
							// Buttons get ids 0 to n-1 in both groups, so the two groups reuse the
							// same ids; the first button of each group starts checked.
							createGuigeRadio.setId(i);
							createGuigeRadio.setText(spec.getString(i));
							if(i==0){
								createGuigeRadio.setChecked(true);
							}
							rg_guige.addView(createGuigeRadio);
						}

						for(int i=0;i<color.length();i++){
							RadioButton createGuigeRadio = new RadioButton(this);
							createGuigeRadio.setTextColor(res.getColor(R.color.v5_bottom_bg));
							createGuigeRadio.setId(i);
							createGuigeRadio.setText(color.getString(i));
							if(i==0){
								createGuigeRadio.setChecked(true);
							}
							rg_color.addView(createGuigeRadio);
						}
						
						// The popup takes focus, and setOutsideTouchable(false) means outside taps
						// do not close it.
						pop_exchange = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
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
				} catch (Exception e) {
				}
			}

		} else if (id == R.id.confirm_address_view) {
			try {
				// The picked address comes back in onActivityResult under GET_ADDRESS.
				startActivityForResult(new Intent(this,SelfMallAddressList314.class),GET_ADDRESS);
			} catch (Exception e) {
				exchange_quantity.setText("1");
			}
		} else if (id == R.id.confirm_minus) {
			try {
				// Quantity never drops below 1 here; text that is not a number resets to "1".
				if(Integer.valueOf(confirm_quantity.getText().toString())>1){
					confirm_quantity.setText(String.valueOf(Integer.valueOf(confirm_quantity.getText().toString())-1));
				}
			} catch (Exception e) {
				confirm_quantity.setText("1");
			}
		} else if (id == R.id.confirm_plus) {
			try {
				// Any parse failure, such as empty text, resets the quantity to "1".
				confirm_quantity.setText(String.valueOf(Integer.valueOf(confirm_quantity.getText().toString())+1));
			} catch (Exception e) {
				confirm_quantity.setText("1");
			}
		} else if (id == R.id.commdity_detail_check_detail_tv) {
			// Passes the taobao_url field, whose initial value is the empty string.
			skiptoTaobao(taobao_url);
		} else if (id == R.id.alertdialog_layout_cancel_btn) {
			if(show != null){
				show.dismiss();
			}
		} else if (id == R.id.alertdialog_layout_sure_btn) {
			if(CommonValues.iMyPhoneNumber!=null && !"".equals(CommonValues.iMyPhoneNumber)){
				exchangeCommdity();
				show.dismiss();
			}else{
				Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.exchange_huafei) {
			// The two options toggle method between 0 and 1 and swap the selected icon
			// accordingly.
			method = 0;
			huafei_hint.setBackgroundResource(R.drawable.icon_selected);
			cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.exchange_cash) {
			method = 1;
			cash_hint.setBackgroundResource(R.drawable.icon_selected);
			huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
		} else if (id == R.id.btn_submit) {
			try {
				// Built once; TRADING_FRAME_TYPE 1 hides the first pay option, 2 hides the second,
				// and any other value shows both.
				if(pop_pays == null){
					View view = layoutinflater.inflate(R.layout.pop_pay_ways, null);
					view.findViewById(R.id.exchange_close).setOnClickListener(this);
					view.findViewById(R.id.pay_ways1).setOnClickListener(this);
					view.findViewById(R.id.pay_ways2).setOnClickListener(this);
					if(CommonValues.TRADING_FRAME_TYPE == 1){
						view.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
					}
					
					if(CommonValues.TRADING_FRAME_TYPE == 2){
						view.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
					}
					pop_pays = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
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
		} else if (id == R.id.exchange_close) {
			// Whichever popup's close button was tapped, this branch dismisses pop_pays.
			pop_pays.dismiss();
		} else if (id == R.id.pay_ways1) {
			// Each pay button passes its fixed pay code to subMit, then closes the popup.
			subMit("H5_wxpay");
			pop_pays.dismiss();
		} else if (id == R.id.pay_ways2) {
			subMit("H5_alipay");
			pop_pays.dismiss();
		} else if (id == R.id.exchange_sure_btn) {
			// Exchanges only when a phone number is set; otherwise the tap does nothing.
			if(CommonValues.iMyPhoneNumber != null && !"".equals(CommonValues.iMyPhoneNumber)){
				exchangeCommdity();
				pop_exchange.dismiss();
			}
		}

	}


	private void skiptoTaobao(String taobao_url) {
		// Type 3 opens the item's platform URL and type 4 the given URL in TaobaoWebViewActivity;
		// other types open the given URL in the detail screen of the package named in the check
		// when it is installed, or in the web view when it is not.
		switch (commdityDetailBean.getData().getItem_type()) {
		case 3:
			Intent mIntent = new Intent(this,TaobaoWebViewActivity.class);
			mIntent.putExtra("url", commdityDetailBean.getData().getPlatformurl());
			startActivity(mIntent);
			break;

		case 4: {
			Intent intent = new Intent(this,TaobaoWebViewActivity.class);
			intent.putExtra("url", taobao_url);
			startActivity(intent);
			break;
		}

		default:
			if(checkPackage("com.taobao.taobao")){    
				// With the app installed but an empty URL, nothing opens.
				if(!taobao_url.equals("")){
					Intent intent = new Intent();     
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(taobao_url);   
					intent.setData(content_url);
					intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");    
					startActivity(intent);   
				}
			}else{
				Intent mint = new Intent(this,TaobaoWebViewActivity.class);
				mint.putExtra("url", taobao_url);
				startActivity(mint);
			}
			break;
		}
	}

	private void exchangeCommdity() {
		try {
			String ts = null;
			// Example: method 1 hits no case, so the request goes to "/api/v3/cash".
			switch (method) {
			case 0:
				ts="/api/v3/exchange";
				break;
			case 2:
				ts="/api/v3/compreEx";
				break;
			default:
				ts = "/api/v3/cash";
				break;
			}

			String time = Long.toString(System.currentTimeMillis()/1000);
			// Signed with iKey over from, goods_id, mobile and type in alphabetical order,
			// followed by time and the key.
			String token= "agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+id_2+"&mobile="+CommonValues.iMyPhoneNumber+"&type="+item_type+time+CommonValues.iKey;
			String dnToken=MD5.getMD5(token);
			OkGo.<String>post(CommonValues.BASEURL+ts) //这里设置接口全路径
			.tag(this)
			.cacheKey("commdityList") //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id",CommonValues.iAgentId)
			.params("time", time)
			.params("from", order_from)
			.params("mobile", CommonValues.iMyPhoneNumber)
			.params("type", item_type)
			.params("goods_id", id_2)
			.params("token", dnToken)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					Log.e("test", response.body());
					try {

						String json=response.body();
						JSONObject jsonObject=new JSONObject(json);
						String str = jsonObject.optString("code");
						String msg = jsonObject.optString("msg");
						// "000000" parses an ExchangeBean and posts message 4, which runs
						// toAppOrWeb; "700002" shows the server message in a one-button dialog;
						// any other code shows the message as a toast.
						if(str.equals("000000")){
							
							ExchangeBean exchangeBean = new Gson().fromJson(json,ExchangeBean.class);
							mHandler.obtainMessage(4, exchangeBean).sendToTarget();
						}else if(str.equals("700002")){
							setAlertDialog(str, msg);
						}else{
							Toast.makeText(OilcardOrderconfirm325.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onError(Response<String> response) {
					super.onError(response);
					String json=response.body();
				};
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}


	/** 
	 * 检查手机上是否安装了指定的软件 
	 * @param packageName：应用包名
	 */ 
	public boolean checkPackage(String packageName) {     
		// Null or empty names return false without asking the package manager.
		if (packageName == null || "".equals(packageName))  {         
			return false;    
		}   
		try {     
			// Only NameNotFoundException maps to false.
			getPackageManager().getApplicationInfo(packageName, 0);  
			return true;    
		} catch (PackageManager.NameNotFoundException e) {     
			return false;  
		} 
	} 

	/**
	 * Handles messages on the thread that creates this field; returning false lets the Handler's
	 * own handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressLint("StringFormatMatches")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			
			case 6:
				// Splits seconds into hours, minutes and seconds: 3725 gives 1, then 125 / 60 = 2,
				// then 5.
				countdown_hour.setText(seconds/3600 + "");
				countdown_minute.setText(seconds%3600/60+"");
				countdown_second.setText(seconds%3600%60+"");
				break;

			case 7:
				// A value below zero wraps back to 9, so the display counts 9 down to 0
				// repeatedly.
				if(mills<0){
					mills = 9;
				}
				countdown_mill.setText(mills+"");
				break;

			case ADD_TO_STOCK:
				// Keeps is_collect in step with the icon: 1 with the red icon, 0 with the black
				// one.
				is_collect = 1;
				add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_red), null, null);
				break;

			case CANCEL_STOCK:
				is_collect = 0;
				add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_black), null, null);		
				break;

			case 3:
				if(product_data != null){
					try {
						((TextView)findViewById(R.id.detail_msg1)).setText(product_data.getString("reduction"));
						((TextView)findViewById(R.id.detail_msg2)).setText(product_data.getString("server"));
						((TextView)findViewById(R.id.detail_msg3)).setText(product_data.getString("activity"));
						((TextView)findViewById(R.id.detail_msg4)).setText(product_data.getString("spec"));
						((TextView)findViewById(R.id.detail_msg5)).setText(product_data.getString("color"));
						((TextView)findViewById(R.id.detail_msg6)).setText(product_data.getString("param"));

						String displayUtf8Html = product_data.getString("editorValue");
						if(displayUtf8Html != null && !displayUtf8Html.equals("")){
							String replaceAll = displayUtf8Html.replaceAll("<img", "<img width=\"100%\"");
							String baseString = replaceAll.replaceAll("src=\"//", "src=\"https://");
							commdity_detail.loadDataWithBaseURL(null, baseString, "text/html", "utf-8", null); 
						}

						// A true "is_collect" only switches the icon to red; the is_collect field
						// is left as it was.
						if(product_data.getBoolean("is_collect")) {
							add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stock_red), null, null);

						}
					} catch (Exception e) {

					}
				}
				break;

			case 4:
				toAppOrWeb();
				break;
				
			case INIT_LIST:
				// Builds the grid adapter from the same goods list that onItemClick indexes.
				similar_adapter = new V5GridAdapter(OilcardOrderconfirm325.this,similar.getData().getGoods().getData());
				break;

			}
			return false;
		}
	});
	private LinearLayout detail_container;
	private RelativeLayout detail_countdown;
	private TextView countdown_mill;
	private TextView countdown_second;
	private TextView countdown_minute;
	private TextView countdown_hour;
	private TextView commdity_detail_sales_tv;
	private TextView commdity_detail_title_tv;
	/**
	 * Remaining time in seconds, split by message 6 for display.
	 */
	private long seconds;
	/**
	 * A single digit from 0 to 9, shown by message 7.
	 */
	private int mills;
	private WebView commdity_detail;
	private V5GridAdapter similar_adapter;
	private CommdityBean similar;
	/**
	 * 1 when the item is collected, 0 when it is not.
	 */
	private int is_collect = 0;


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same goods list the similar adapter is built from (INIT_LIST). A
		// new instance of this screen is opened for the tapped item.
		CommdityBean.GoodData goodData = similar.getData().getGoods().getData().get(position);

		Intent intent = new Intent(this,OilcardOrderconfirm325.class);
		intent.putExtra("itemid", goodData.getItemid());
		intent.putExtra("item_type", goodData.getItem_type());
		intent.putExtra("quantity", goodData.getItemfee());
		intent.putExtra("spec", goodData.getItemfee2());
		intent.putExtra("quantity3", goodData.getItemfee3());
		intent.putExtra("color", goodData.getItempic());
		intent.putExtra("title", goodData.getTitle());
		intent.putExtra("itemmsell", goodData.getItemmsell());

		intent.putExtra("good_id", goodData.getId());
		startActivity(intent);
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
		// -1 is RESULT_OK. Any other result, except from the address picker, clears the shown
		// name, phone and address but leaves address_id as it was.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case GET_ADDRESS:
				((TextView)findViewById(R.id.confirm_name)).setText(data.getStringExtra("address_name"));
				((TextView)findViewById(R.id.confirm_phone)).setText(data.getStringExtra("address_phone"));
				((TextView)findViewById(R.id.confirm_address)).setText(data.getStringExtra("address_detail"));
				// Falls back to 0 when the extra is absent, which lets the next charge response
				// fill address_id again.
				address_id = data.getIntExtra("address_id",0);
				break;
			}
		}else if(requestCode != GET_ADDRESS){
			((TextView)findViewById(R.id.confirm_name)).setText("");
			((TextView)findViewById(R.id.confirm_phone)).setText("");
			((TextView)findViewById(R.id.confirm_address)).setText("");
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
	public void afterTextChanged(Editable s) {
		// Empty or non-numeric text makes Integer.valueOf throw, so the amount view shows the raw
		// text while the total keeps its old value; the charge request is still sent with that raw
		// text.
		try{
			quantity = s.toString();
			confirm_total_amount.setText(quantity);
			confirm_total_price.setText(res.getString(R.string.dollar)+    
					new BigDecimal(itemfee).multiply(BigDecimal.valueOf(Integer.valueOf(quantity)))
					);
		}catch(Exception e){
			System.out.println(e.getMessage());
		}
		getChargeInfo(s.toString());
	}

	/**
	 * Builds the signed order-submit GET request without executing it and opens its full URL in
	 * BrowserActivity218, so the order is placed when that page loads the URL.
	 */
	private void subMit(String pay_code) {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			// Signed with the raw note text and quantity, in alphabetical parameter order,
			// followed by time and iKey; the request itself carries them as URL parameters.
			String token= "address_id="+address_id+"&agent_id="+CommonValues.iAgentId+"&color="+color_2+"&good_id="+itemid+"&num="+confirm_quantity.getText().toString()+"&pay_code="+pay_code+"&spec="+spec+"&uid="+CommonValues.iUID+"&user_note="+confirm_msg.getText().toString()+time+CommonValues.iKey;
			String md5Token=MD5.getMD5(token);
			
			GetRequest<String> request = OkGo.<String>get(CommonValues.BASEURL+"/api/shop_self.order/orderSubmit") //这里设置接口全路径
			.tag(this)
			.cacheKey("commdityList") //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id",CommonValues.iAgentId)
			.params("num", confirm_quantity.getText().toString())
			.params("spec", spec)
			.params("color", color_2)
			.params("address_id", address_id)
			.params("pay_code", pay_code)
			.params("good_id", itemid)
			.params("uid", CommonValues.iUID)
			.params("user_note", confirm_msg.getText().toString())
			.params("time", time)
			.params("token", md5Token);
			

			// 不直接发送请求，而是在内置浏览器中打开拼好的下单地址
			String requestUrl = request.getRawCall().request().url().url().toString();
			Intent intent = new Intent(this,BrowserActivity218.class);
			intent.putExtra("url", requestUrl);

			startActivity(intent);
			System.out.println("test");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}

	}
	/**
	 * Requests fees for num; on code "000000" it fills the price, shipping and weight views from
	 * "data", and any other code or a missing key leaves the views as they were.
	 */
	private void getChargeInfo(String num) {
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			String token= "agent_id="+CommonValues.iAgentId+"&good_id="+itemid+"&num="+num+"&uid="+CommonValues.iUID+time+CommonValues.iKey;
			String md5Token=MD5.getMD5(token);
			OkGo.<String>get(CommonValues.BASEURL+"/api/shop_self.order/orderCaculate") //这里设置接口全路径
			.tag(this)
			.cacheKey("commdityList") //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id",CommonValues.iAgentId)
			.params("num", num)
			.params("good_id", itemid)
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", md5Token).execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					String json=response.body();
					try {
						JSONObject jsObject=new JSONObject(json);
						if("000000".equals(jsObject.getString("code"))){
							// This replaces product_data, which the detail handler (message 3) and
							// the exchange popup also read. address_id is taken from the server's
							// address only while no address has been set.
							product_data = jsObject.getJSONObject("data");


							// shipping_fee is shown twice, in confirm_shipping_fee and in
							// confirm_fee.
							confirm_price.setText(res.getString(R.string.total_price)+product_data.getString("total_fee"));
							confirm_shipping_fee.setText(String.valueOf(product_data.getInt("shipping_fee")));
							confirm_shipping.setText(product_data.getString("shipping_name"));
							confirm_fee.setText(product_data.getInt("shipping_fee")+"");
							confirm_weight.setText(product_data.getInt("weight")+"");
							confirm_rate.setText(product_data.getString("shipping_info"));
							if(address_id == 0){
								address_id = product_data.getJSONObject("address").getInt("id");
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				public void onError(Response<String> response) {
					super.onError(response);
					String json=response.body();
				};
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}
	}

	//获取用户收货信息
	private void getAddress() {
		// Queries the user's address from the ADVERTISEURL host, with a token keyed by tianhanKey
		// over act, agent_id and uid, followed by time.
		try {
			String time = Long.toString(System.currentTimeMillis()/1000);
			String token= "act=queryuseraddress&agent_id="+CommonValues.iAgentId+"&uid="+CommonValues.iUID+time+CommonValues.tianhanKey;
			String md5Token=MD5.getMD5(token);
			OkGo.<String>post(CommonValues.ADVERTISEURL+"/dist/user.user/query") //这里设置接口全路径
			.tag(this)
			.cacheKey("commdityList") //设置当前请求的缓存key,建议每个不同功能的请求设置一个
			.cacheMode(CacheMode.NO_CACHE)
			.params("agent_id",CommonValues.iAgentId)
			.params("act", "queryuseraddress")
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", md5Token).execute(new StringCallback(){
				@Override
				public void onSuccess(Response<String> response) {
					String json=response.body();

					try {
						JSONObject jsObject=new JSONObject(json);
						jsObject.getInt("code");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				public void onError(Response<String> response) {
					super.onError(response);
					String json=response.body();
				};
			});

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point"+e.getMessage());
		}

	}
}
