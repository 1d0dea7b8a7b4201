/*
 * Shows one product's detail screen and sends the requests behind its buy, collect and share
 * buttons. onCreate binds views, then initData fills the screen from the launching intent's extras
 * and starts the detail and similar-item requests; their callbacks overwrite fields such as
 * taobao_url, the three fee strings and is_collect, and redraw the views. Some results go through
 * mHandler messages, which also hold the collect-state updates and the redirect that follows a
 * successful exchange. Every request is tagged with this activity, so onDestroy can cancel all
 * pending calls at once.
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
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.ixronor.adapter.V5GridAdapter;
import com.ixronor.bean.CommdityBean;
import com.ixronor.bean.CommdityDetailBean;
import com.ixronor.bean.ExchangeBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.MyGridView;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * V5的商品详情
 */
public class V5SpecialCommdityDetailActivity828 extends Activity implements OnItemClickListener ,OnClickListener ,OnCheckedChangeListener
{
	/**
	 * Starts empty and is filled from the detail response's data.link, or by mHandler message 3.
	 * Until one of those runs, the check-detail button and exchangeCommdity826 both use the empty
	 * string.
	 */
	private String taobao_url="";
	//商品链接，详情接口返回后用于跳转

	private LayoutInflater layoutinflater;
	private Gson gson;
	private ImageButton mBtn_back;

	/**
	 * The countdown views are bound in initView and written only by mHandler messages 6 and 7;
	 * detail_mother_container and detail_container are bound but not otherwise touched here.
	 */
	private RelativeLayout detail_countdown,detail_mother_container;
	private TextView countdown_hour,countdown_minute,countdown_second,countdown_mill;
	private Resources res;
	private MyGridView detail_similar;
	private LinearLayout detail_container,commdity_detail_area;
	private ImageView commdity_detail_item_label,commdity_detail_itempic_iv
			,huafei_hint,cash_hint;
	private TextView commdity_detail_title_tv,commdity_detail_price_tv
			,commdity_detail_sales_tv,commdity_detail_discount_tv,amount_hint
			,hongbao_hint,add_to_stock;
	private Button commdity_detail_check_detail_tv,commdity_detail_buy_tv;
	private TextView commdity_detail_actual_price;
	private PopupWindow pop_exchange;		//兑换弹窗
	private V5GridAdapter similar_adapter;
	private Dialog hongbao;
	private Dialog show;

	/**
	 * The fee strings, picture, sales count and title start as intent extras. The detail callback
	 * and mHandler message 3 replace them with server values, and later dialogs and formatting
	 * read whatever was stored last.
	 */
	private String title,itemmsell,itemid,itemfee2,itempic,itemfee,itemfee3,discount;
	private String good_id,request_url;

	/**
	 * Total seconds shown by mHandler message 6, which splits the value into hours, minutes and
	 * seconds.
	 */
	private long seconds;
	private CommdityBean similar;
	protected CommdityDetailBean commdityBean;
	/**
	 * id_2 is the numeric id sent as goods_id by exchangeCommdity() and is 0 until mHandler
	 * message 3 sets it. method selects that call's endpoint: 0 for exchange, 2 for the combined
	 * endpoint, anything else for cash. mills is the single digit shown by message 7.
	 */
	private int id_2,item_type,mills,method=0,order_from;
	/**
	 * 1 when the item is in the user's collection and 0 otherwise. The add_to_stock click reads it
	 * to choose between addToStock and cancelStock, and it changes only after the server confirms
	 * or the detail response reports it.
	 */
	private int is_collect=0;
	private CommdityDetailBean commdityDetailBean;
	/**
	 * Stays false until checkChongzhi gets an answer. The buy button's branch for agent 9817 reads
	 * it to decide whether to ask for a top-up first.
	 */
	private boolean already_charge;
	//消息标识
	private static final int INIT_LIST=100;
	private static final int ADD_TO_STOCK=101;
	private static final int CANCEL_STOCK=102;

	//修改背景透明度 1.f为不透明
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window. 1.0 is fully opaque and lower values
		// fade everything behind a popup; the attributes must be set back with setAttributes for
		// the change to apply.
		WindowManager.LayoutParams lp= getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Asks the tb endpoint with act=linkAuth for a link tied to this itemid and the current uid,
	 * then opens the returned data string in TaobaoWebViewActivity. checkAuth calls it when the
	 * user is not yet authorised.
	 */
	public void changeLink()
	{
		 try
		 {
		 	String time=Long.toString(System.currentTimeMillis()/1000);
			String method_name="linkAuth";
			// The signature is the MD5 of the query pairs in the same order as the parameters
			// sent, followed directly by the second-based timestamp and the agent key. The server
			// can recompute it only if names, values and order match exactly.
			String sign=MD5.getMD5("act=linkAuth&agent_id="+CommonValues.iAgentId+"&itemid="+itemid+"&uid="+CommonValues.iUID+time+CommonValues.iKey);

			 OkGo.<String>get(CommonValues.BASEURL+"/api/v6/tb").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("act", method_name, new boolean[0])
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("itemid", itemid , new boolean[0])
					 .params("uid", CommonValues.iUID, new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback()
					 {
						 @Override
						 public void onSuccess(Response<String> response)
						 {
							 try
							 {
								 // Any parse failure, such as a body that is not JSON or has no
								 // data field, is only logged, and no page is opened.
								 String result = response.body();
								 JSONObject jsonObject = new JSONObject(result);
								 result = jsonObject.getString("data");
								 Intent intent=new Intent(V5SpecialCommdityDetailActivity828.this,TaobaoWebViewActivity.class);
								 intent.putExtra("url", result);
								 startActivity(intent);
							 } catch (Exception e) {
								 Log.e("getCommditeption", e.getMessage());
								 e.printStackTrace();
							 }
						 }
						 @Override
						 public void onError(Response<String> response) {
							 super.onError(response);
							 String msg = response.body();
						 }
					 });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }
	}

	/**
	 * Asks whether the current user is already authorised. Code "111111" means yes: the returned
	 * data is opened in the web view together with itemid. Any other code falls through to
	 * changeLink, which fetches an authorisation link instead. The buy button uses this path only
	 * for agent 9817 with item types 1 and 2.
	 */
	public void checkAuth()
	{
		try
		{
			String time=Long.toString(System.currentTimeMillis()/1000);
			String method_name="isAuth";
			String sign=MD5.getMD5("act=isAuth&agent_id="+CommonValues.iAgentId+"&uid="+CommonValues.iUID+time+CommonValues.iKey);

			OkGo.<String>get(CommonValues.BASEURL+"/api/v6/tb").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					.params("act", method_name, new boolean[0])
					.params("agent_id", CommonValues.iAgentId, new boolean[0])
					.params("uid", CommonValues.iUID, new boolean[0])
					.params("time", time, new boolean[0])
					.params("token", sign, new boolean[0])
					.execute(new StringCallback()
					 {
						 @Override
						 public void onSuccess(Response<String> response)
						 {
							 try
							 {
								 String result = response.body();
								 JSONObject jsonObject = new JSONObject(result);
								 if (jsonObject.getString("code").equals("111111"))
								 {
									 result = jsonObject.getString("data");
									 Intent intent = new Intent(V5SpecialCommdityDetailActivity828.this, TaobaoWebViewActivity.class);
									 intent.putExtra("url", result);
									 intent.putExtra("itemid",itemid);
									 startActivity(intent);
								 }else{
									changeLink();
								 }
							 } catch (Exception e) {
								 Log.e("getCommditeption", e.getMessage());
								 e.printStackTrace();
							 }
						 }

						 @Override
						 public void onError(Response<String> response) {
							 super.onError(response);
							 String msg = response.body();
						 }
					 });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }
	}

	/**
	 * Order matters here: initView must bind the views and create res and gson before initListener
	 * attaches handlers and initData writes text into those views and starts requests whose
	 * callbacks use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v5activity_detail_828);
		initView();
		initListener();
		initData();
	}

	/**
	 * Cancels every request tagged with this activity, so no callback tries to update views after
	 * the screen is gone.
	 */
	@Override
	protected void onDestroy()
	{
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}

	/**
	 * The similar-items grid opens another copy of this screen through onItemClick. add_to_stock
	 * toggles the collection; the back and buy buttons get their listener in initView instead.
	 */
	private void initListener()
	{
		detail_similar.setOnItemClickListener(this);
		add_to_stock.setOnClickListener(this);
	}

	/**
	 * Builds or reuses a dialog chosen by code. "700002" builds a new single-button notice every
	 * time, and its confirm opens the product through toAppOrWeb. The other codes reuse a cached
	 * dialog: show for "normal", and hongbao for "hongbao", "xianjinquan" and every other code.
	 * Because those branches share the hongbao field, whichever of them builds it first sets its
	 * layout and buttons for all later calls, whatever code they pass.
	 */
	private void setAlertDialog(String code,String msg)
	{
		if (code.equals("700002"))
		{
			show = new Dialog(this,R.style.dialogBase);
			show.setContentView(R.layout.alertdialog_layout);
			Button alertdialog_layout_cancel_btn=(Button) show.findViewById(R.id.alertdialog_layout_cancel_btn);
			Button alertdialog_layout_sure_btn=(Button) show.findViewById(R.id.alertdialog_layout_sure_btn);
			TextView alertdialog_layout_title_tv=(TextView) show.findViewById(R.id.alertdialog_layout_title_tv);
			TextView alertdialog_layout_remark_tv=(TextView) show.findViewById(R.id.alertdialog_layout_remark_tv);
			LinearLayout alertdialog_top=(LinearLayout) show.findViewById(R.id.alertdialog_top);
			// The server can send a literal backslash followed by n instead of a newline; it is
			// turned into a real line break before display.
			if (msg.contains("\\n"))
			{
				msg=msg.replace("\\n","\n");
			}
			alertdialog_layout_title_tv.setText(msg);
			alertdialog_layout_remark_tv.setVisibility(View.GONE);
			alertdialog_layout_cancel_btn.setVisibility(View.GONE);
			alertdialog_top.setBackgroundResource(R.drawable.shape_semicircle_top_confirmbutton);
			alertdialog_layout_sure_btn.setBackgroundResource(R.drawable.shape_semicircle_bottom_confirmbutton);

			alertdialog_layout_sure_btn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					toAppOrWeb();
				}
			});
			show.show();

		}else if(code.equals("hongbao"))
		{
			if (hongbao==null)
			{
				hongbao=new Dialog(this,R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao);
				if (item_type==3)
				{
					hongbao.findViewById(R.id.hongbao_bg).setBackgroundResource(R.drawable.bg_jd_hongbao);
				}
				amount_hint=(TextView) hongbao.findViewById(R.id.amount_hint);
				// amount_hint gets the discount followed by a unit string. The span colours from
				// index 6 to two characters before the end; for example, a 14-character formatted
				// text has characters 6 to 11 coloured white. The formatted text must be longer
				// than 6 characters or setSpan throws.
				String temp=discount+getString(R.string.yue);
				SpannableString ss1=new SpannableString(String.format(getString(R.string.amount_hint), temp));
				ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),6,ss1.length()-2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(ss1);
				Button cancel=(Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button sure=(Button) hongbao.findViewById(R.id.alertdialog_layout_sure_btn);

				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});
				sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The exchange runs only when a phone number is bound; otherwise the
						// dialog stays open and a login toast is shown.
						if(!(CommonValues.iMyPhoneNumber==null || "".equals(CommonValues.iMyPhoneNumber)))
						{
							exchangeCommdity();
							hongbao.dismiss();
						}else{
							Toast.makeText(V5SpecialCommdityDetailActivity828.this, R.string.please_login, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
			hongbao.show();
		}else if(code.equals("normal"))
		{
			if (show==null)
			{
				View view=LayoutInflater.from(this).inflate(R.layout.alertdialog_layout,null);
				// AlertDialog.Builder.show() creates and displays the dialog at once, so the first
				// call needs no separate show(). Later calls go to the else branch, which shows
				// the cached dialog again with the text built the first time.
				show=new AlertDialog.Builder(this,R.style.dialogBase).setView(view).show();
				Button alertdialog_layout_cancel_btn=(Button) view.findViewById(R.id.alertdialog_layout_cancel_btn);
				Button alertdialog_layout_sure_btn=(Button) view.findViewById(R.id.alertdialog_layout_sure_btn);
				TextView alertdialog_layout_title_tv=(TextView) view.findViewById(R.id.alertdialog_layout_title_tv);
				TextView alertdialog_layout_remark_tv=(TextView) view.findViewById(R.id.alertdialog_layout_remark_tv);
				// The discount is formatted in only once, when the dialog is first built, so a
				// later change to discount does not update this text.
				String text=String.format(res.getString(R.string.exchange_confirm_text),discount);
				alertdialog_layout_title_tv.setText(text);

				alertdialog_layout_cancel_btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						show.dismiss();
					}
				});
				alertdialog_layout_sure_btn.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(!(CommonValues.iMyPhoneNumber==null || "".equals(CommonValues.iMyPhoneNumber)))
						{
							exchangeCommdity();
							show.dismiss();
						}
					}
				});
			}else
			{
				show.show();
			}

		}else if (code.equals("xianjinquan"))
		{
			if (hongbao==null)
			{
				hongbao=new Dialog(this,R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
				amount_hint=(TextView) hongbao.findViewById(R.id.amount_hint);
				hongbao_hint=(TextView) hongbao.findViewById(R.id.hongbao_hint);
				// Reads itemfee3 from commdityDetailBean, so this branch requires mHandler message
				// 3 to have stored a bean first. The 1.8× size span covers from index 1 to three
				// characters before the end; for example, a 10-character text enlarges characters
				// 1 to 6.
				SpannableString ss1=new SpannableString(String.format(getString(R.string.discount_coupon_hint_218),
						commdityDetailBean.getData().getItemfee3()));
				ss1.setSpan(new RelativeSizeSpan(1.8f),1,ss1.length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(ss1);
				hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218),
						commdityDetailBean.getData().getItemfee3()));
				Button cancel=(Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});

				Button alertdialog_layout_exchange1=(Button) hongbao.findViewById(R.id.alertdialog_layout_exchange1);
				Button alertdialog_layout_exchange2=(Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
				Button alertdialog_layout_exchange3=(Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);
				// In this variant only the first exchange button is shown, and it sends the cash
				// request (method 1). Listeners are still attached to the hidden buttons so the
				// shared layout works unchanged.
				alertdialog_layout_exchange1.setVisibility(View.VISIBLE);
				alertdialog_layout_exchange2.setVisibility(View.GONE);
				alertdialog_layout_exchange3.setVisibility(View.GONE);

				alertdialog_layout_exchange1.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						method=1;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});

				alertdialog_layout_exchange2.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						method=0;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});
				alertdialog_layout_exchange3.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						method=1;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});
			}
			hongbao.show();
		}else {		//other 如果是2种兑换方案
			// Two-option variant. The second button exchanges with method 0 and the third with
			// method 1, so the user chooses the endpoint that exchangeCommdity posts to.
			if (hongbao==null)
			{
				hongbao=new Dialog(this,R.style.dialogBase);
				hongbao.setContentView(R.layout.alertdialog_layout_bg_hongbao_2ways_218);
				amount_hint=(TextView) hongbao.findViewById(R.id.amount_hint);
				hongbao_hint=(TextView) hongbao.findViewById(R.id.hongbao_hint);
				SpannableString ss1=new SpannableString(String.format(getString(R.string.discount_coupon_hint_218),
						commdityDetailBean.getData().getItemfee3()));
				ss1.setSpan(new RelativeSizeSpan(1.8f),1,ss1.length()-3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				amount_hint.setText(ss1);
				hongbao_hint.setText(String.format(getString(R.string.hongbao_hint_218),
						commdityDetailBean.getData().getItemfee3()));
				Button cancel=(Button) hongbao.findViewById(R.id.alertdialog_layout_cancel_btn);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hongbao.dismiss();
					}
				});
				Button alertdialog_layout_exchange2=(Button) hongbao.findViewById(R.id.alertdialog_layout_exchange2);
				Button alertdialog_layout_exchange3=(Button) hongbao.findViewById(R.id.alertdialog_layout_exchange3);
				alertdialog_layout_exchange2.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						method=0;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});

				alertdialog_layout_exchange3.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						method=1;
						exchangeCommdity();
						hongbao.dismiss();
					}
				});
			}
			hongbao.show();
		}
	}

	/**
	 * Opens the product's itemsurl from commdityDetailBean, which must already be set by mHandler
	 * message 3. For item_type 4, when the app with the checked package is installed, it builds a
	 * URI in that app's scheme. Every other case opens the URL in TaobaoWebViewActivity and
	 * dismisses the show dialog if one exists.
	 */
	protected void toAppOrWeb()
	{
		if (commdityDetailBean.getData().getItem_type()==4 && checkPackage("com.xunmeng.pinduoduo"))
		{
			String org=commdityDetailBean.getData().getItemsurl();
			Uri uri=null;
			// If the URL contains the landing page name, only the part starting at that name goes
			// after the scheme prefix. For text made of P, then the page name, then Q, the URI
			// ends with the page name followed by Q, and P is dropped. Without the name, the whole
			// URL is appended.
			int index=org.indexOf("duo_coupon_landing.html");
			if (index==-1)
			{
				uri=Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"+org);
			}else{
				uri=Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"+org.substring(index));
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}else {
			Intent intent=new Intent(this,TaobaoWebViewActivity.class);
			intent.putExtra("url", commdityDetailBean.getData().getItemsurl());
			startActivity(intent);
			if (show!=null)
			{
				show.dismiss();
			}
		}

	}

	/**
	 * 从上一个页面拿到itemid，然后初始化整个页面的数据<br/>
	 * 首先加载基本信息，比如商品名等，然后发送网络请求
	 */
	@SuppressLint("StringFormatInvalid")
	private void initData()
	{
		// The item_type int extra defaults to 1 when absent. Callers may also pass it as a string,
		// and the parse below overrides the int when that works.
		Intent intent=getIntent();
		itemid=intent.getStringExtra("itemid");
		item_type=intent.getIntExtra("item_type",1);
		order_from=intent.getIntExtra("order_from",0);
		itemfee=intent.getStringExtra("itemfee");
		itemfee2=intent.getStringExtra("itemfee2");
		itemfee3=intent.getStringExtra("itemfee3");
		itempic=intent.getStringExtra("itempic");
		itemmsell=intent.getStringExtra("itemmsell");
		// The title gets six leading spaces. mHandler message 3 adds the same prefix, so both ways
		// of setting the title look the same.
		title = "      "+intent.getStringExtra("title");
		good_id=intent.getStringExtra("good_id");

		// A missing string extra makes Integer.valueOf(null) throw; the empty catch keeps the int
		// value read above. Because both forms are tried, callers that put either an int or a
		// string into the extra both work.
		try {item_type=Integer.valueOf(intent.getStringExtra("item_type"));}catch (Exception e){}
		commdity_detail_title_tv.setText(title);
		// Chooses the label icon and the platform name in the check-detail button text: 1, 2, 3
		// and 4 each set an icon and a "go to platform" label with the original price. 5 sets only
		// the icon, and any other value leaves both unchanged.
		switch (item_type)
		{
			case 1:
				commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tm);
				commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.tmall)));
				break;
			case 2:
				commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tb);
				commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.taobao)));
				break;
			case 3:
				commdity_detail_item_label.setBackgroundResource(R.drawable.icon_jd);
				commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.jd)));
				break;
			case 4:
				commdity_detail_item_label.setBackgroundResource(R.drawable.icon_pdd);
				commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.pdd)));
				break;
			case 5:
				commdity_detail_item_label.setBackgroundResource(R.drawable.icon_wph);
				break;

			default:
				break;
		}
		commdity_detail_buy_tv.setText(res.getString(R.string.dollar)+itemfee2+"\n"+res.getString(R.string.buynow));
		Glide.with(this).load(itempic).diskCacheStrategy(DiskCacheStrategy.RESULT)
				.placeholder(R.drawable.commdity_default)
				.error(R.drawable.commdity_default)
				.into(commdity_detail_itempic_iv);
		// A space is inserted at index 3 of the formatted after-discount text, so the text must be
		// at least 3 characters long. Characters 0 to 3 are then recoloured and characters 5 to
		// the end are drawn 1.2 times larger. For example, a 9-character formatted string becomes
		// 10 characters long, and the last five are enlarged.
		SpannableString ss1=new SpannableString(new StringBuilder(String.format(res.getString(R.string.after_discount),itemfee2)).insert(3," "));
		ss1.setSpan(new RelativeSizeSpan(1.2f), 5, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_bottom_bg)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		commdity_detail_price_tv.setText(ss1);
		commdity_detail_actual_price.setText(getString(R.string.dollar)+itemfee);

		String sales;
		try
		{
			// Counts above 9999 are shown in units of ten thousand with one decimal: 15000 becomes
			// 1.5 followed by the unit string, while 9999 is shown as 9999. A non-integer value
			// such as "1.5" makes the parse throw, and the raw text is shown with the unit
			// appended.
			int sale=Integer.valueOf(itemmsell);
			if(sale>9999)
			{
				DecimalFormat df = new DecimalFormat("0.0");
				float saledata=sale/10000f;
				sales =df.format(saledata)+res.getString(R.string.wan);
			}else
			{
				sales =""+sale;
			}
		} catch (Exception e)
		{
			sales =itemmsell +res.getString(R.string.wan);
		}
		commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), sales));
		commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money),String.valueOf(itemfee3)));
		// The detail request gets the itemid from the intent. getSimilar searches with the title
		// extra without the six-space prefix. Both run asynchronously, and their results overwrite
		// what was just drawn.
		getCommdityDetail(itemid);

		getSimilar(intent.getStringExtra("title"));
		// Only for this agent id, the top-up state is fetched in advance so the buy button can
		// decide without waiting.
		if (CommonValues.iAgentId.equals("9817"))		//9817专属处理
		{
			checkChongzhi();
		}
	}
	//common taobao接口
	private void getCommdityDetail(String itemid)
	{
		// Chooses the endpoint from item_type: 3 and 4 have their own paths, and every other type
		// uses the tb path. The path is stored in request_url because the response callback reads
		// that field to decide how the content field is shaped.
		try
		{
			request_url="";
			switch (item_type)
			{
				case 3:request_url="/api/v6/jd";
					break;
				case 4:request_url="/api/v6/pdd";
					break;
				default:request_url="/api/v6/tb";
					break;
			}
			String time=Long.toString(System.currentTimeMillis()/1000);
			String method_name="detail";
			String sign=MD5.getMD5("act=detail&agent_id="+CommonValues.iAgentId+"&itemid="+itemid+"&mobile="+CommonValues.iMyPhoneNumber+"&uid="+CommonValues.iUID+time+CommonValues.iKey);

			 OkGo.<String>get(CommonValues.BASEURL+request_url).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("act", method_name, new boolean[0])
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("itemid", itemid , new boolean[0])
					 .params("mobile", CommonValues.iMyPhoneNumber , new boolean[0])
					 .params("uid", CommonValues.iUID, new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback() {
						 @Override
						 public void onSuccess(Response<String> response)
						 {
							String result = response.body();
							 try
							 {
								 JSONObject jsonObject = new JSONObject(result);
								// data.link is stored first, so the check-detail button has a link
								// even if a later field in this response is missing and aborts the
								// rest of the updates.
								taobao_url=jsonObject.getJSONObject("data").getString("link");
								if (request_url.equals("/api/v6/tb"))
								{
									// For the tb endpoint, content is an array of image paths
									// without a scheme. "http:" is put in front, so a path
									// starting with "//" becomes a full http URL. Each image is
									// added as a full-width view, one after another.
									JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONArray("content");
									LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
											, ViewGroup.LayoutParams.WRAP_CONTENT);
									for (int i = 0; i <jsonArray.length() ; i++)
									{
										ImageView imageView=new ImageView(V5SpecialCommdityDetailActivity828.this);
										imageView.setLayoutParams(layoutParams);
										String url="http:"+jsonArray.getString(i);
										Glide.with(V5SpecialCommdityDetailActivity828.this).load(url)
												.diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
										commdity_detail_area.addView(imageView);
									}
								}else{
									// For the other endpoints, content is an HTML string, loaded
									// into a new WebView that is zoomable and fits the page width.
									// Null or empty content adds nothing.
									String content=jsonObject.getJSONObject("data").getString("content");
									LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
											, ViewGroup.LayoutParams.WRAP_CONTENT);
									layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
									if (content!=null&&!content.equals(""))
									{
										WebView wv = new WebView(V5SpecialCommdityDetailActivity828.this);
                                        wv.getSettings().setSupportZoom(true);
                                        wv.getSettings().setBuiltInZoomControls(true);
                                        wv.getSettings().setUseWideViewPort(true);
                                        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                        wv.getSettings().setLoadWithOverviewMode(true);
                                        wv.setLayoutParams(layoutParams);
										wv.loadDataWithBaseURL(null, content, "text/html","utf-8",null);
										commdity_detail_area.addView(wv);
									}
								}
								String pic_url=jsonObject.getJSONObject("data").getString("main_pic");
								Glide.with(V5SpecialCommdityDetailActivity828.this).load(pic_url).diskCacheStrategy(DiskCacheStrategy.RESULT)
										.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
										.into(commdity_detail_itempic_iv);
								// The server prices replace the intent values: itemfee is the
								// original price, itemfee_final the price after the coupon, and
								// itemfee_coupon the coupon amount. The button and price views
								// below are redrawn from them.
								itemfee = jsonObject.getJSONObject("data").getString("itemfee");
								itemfee2 = jsonObject.getJSONObject("data").getString("itemfee_final");
								itemfee3 = jsonObject.getJSONObject("data").getString("itemfee_coupon");
								switch (item_type)
								{
									case 1:
										commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tm);
										commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.tmall)));
										break;
									case 2:
										commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tb);
										commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.taobao)));
										break;
									case 3:
										commdity_detail_item_label.setBackgroundResource(R.drawable.icon_jd);
										commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.jd)));
										break;
									case 4:
										commdity_detail_item_label.setBackgroundResource(R.drawable.icon_pdd);
										commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar)+itemfee+"\n"+String.format(res.getString(R.string.to_plat_puchase),res.getString(R.string.pdd)));
										break;
									case 5:
										commdity_detail_item_label.setBackgroundResource(R.drawable.icon_wph);
										break;
									default:
										break;
								}
								commdity_detail_buy_tv.setText(res.getString(R.string.dollar)+itemfee2+"\n"+res.getString(R.string.buynow));
								SpannableString ss1 = new SpannableString(new StringBuilder(String.format(res.getString(R.string.after_discount), itemfee2)).insert(3," "));
								ss1.setSpan(new RelativeSizeSpan(1.2f), 5, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
								ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_bottom_bg)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								commdity_detail_price_tv.setText(ss1);
								commdity_detail_actual_price.setText(getString(R.string.dollar) + itemfee);
								String sell = jsonObject.getJSONObject("data").getString("item_sell");
								// The server's item_sell text is shown as is, without the
								// ten-thousand formatting that initData applies.
								commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), sell));
								commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money), String.valueOf(itemfee3)));
								// is_collect is read from the top level of the response, not from
								// data. The collect icon shows the selected or the default
								// drawable to match it.
								is_collect=jsonObject.getInt("is_collect");
								if (is_collect==1)
								{
									add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.ic_collection_select),null,null);
								}else{
									add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.ic_collection_default),null,null);
								}
							} catch (Exception e) {
								// Any missing field or parse error stops the remaining updates
								// here and is only logged, so the screen keeps the intent values
								// for whatever was not yet redrawn.
								Log.e("getCommditeption", e.getMessage());
								e.printStackTrace();
							}
						 }
						 @Override
						 public void onError(Response<String> response) {
							 super.onError(response);
							 String msg = response.body();
						 }
					 });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }

	}

	/**
	 * Asks a second service whether the user has topped up. It uses NEWBASEURL and a separate
	 * signing key, and has no act parameter. The result is kept in already_charge.
	 */
	private void checkChongzhi()
	{
		try
		{
			String time=Long.toString(System.currentTimeMillis()/1000);
			String sign=MD5.getMD5("agent_id="+CommonValues.iAgentId+"&uid="+CommonValues.iUID+time+CommonValues.tianhanKey);

			 OkGo.<String>get(CommonValues.NEWBASEURL+"/api/coupon/checkCharge").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("uid", CommonValues.iUID, new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback() {
						 @Override
						 public void onSuccess(Response<String> response)
						 {
							 String result = response.body();
							 // A response body that contains "-3000" anywhere means no top-up; any
							 // other successful body counts as topped up. The check is a plain
							 // text search, not a parse of a code field.
							 if (result.contains("-3000"))
							 {
								 V5SpecialCommdityDetailActivity828.this.already_charge=false;
							 }else
							 {
								 V5SpecialCommdityDetailActivity828.this.already_charge=true;
							 }
						 }
						 @Override
						 public void onError(Response<String> response) {
							 super.onError(response);
							 String msg = response.body();
						 }
					 });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }
	}

	/**
	 * Searches for items similar to this one by title, always on page 1 with category 0 and order
	 * 0. The signed string lists the parameters in alphabetical order, matching the query.
	 */
	private void getSimilar(String title) {
		try
		{
			String time=Long.toString(System.currentTimeMillis()/1000);
			int cate_id=0;
			int order=0;
			int page=1;
			String keyword=title;
			String sign=MD5.getMD5("agent_id="+CommonValues.iAgentId+"&cate_id="+cate_id+"&keyword="+keyword+"&order="+order+"&page="+page+time+CommonValues.iKey);

			OkGo.<String>get(CommonValues.BASEURL+"api/v5/allarea/type/Search").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					.params("cate_id", cate_id, new boolean[0])
					.params("order", order, new boolean[0])
					.params("agent_id", CommonValues.iAgentId, new boolean[0])
					.params("keyword", keyword , new boolean[0])
					.params("page", page , new boolean[0])
					.params("time", time, new boolean[0])
					.params("token", sign, new boolean[0])
					.execute(new StringCallback() {
									 @Override
									 public void onSuccess(Response<String> response) {

										 String result = response.body();
										 // The parsed bean is stored in similar and displayed
										 // through INIT_LIST. onItemClick reads the same object
										 // later, so it has to match the adapter's list.
										 similar = gson.fromJson(result, CommdityBean.class);
										 V5SpecialCommdityDetailActivity828.this.mHandler.sendEmptyMessage(INIT_LIST);
									 }
			 @Override
			 public void onError(Response<String> response) {
				 super.onError(response);
				 String msg = response.body();
			 }
		 });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }
	}




	/**
	 * Must run first in onCreate: it creates res, gson and the inflater and binds every view used
	 * later. It also sets up the similar-items grid as two columns, each half the screen width.
	 */
	private void initView()
	{
		res = getResources();
		gson=new Gson();
		layoutinflater=LayoutInflater.from(this);
		detail_countdown = (RelativeLayout) findViewById(R.id.detail_countdown);
		detail_mother_container = (RelativeLayout) findViewById(R.id.detail_mother_container);
		add_to_stock=(TextView) findViewById(R.id.add_to_stock);
		mBtn_back = (ImageButton)findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);
		detail_similar = (MyGridView) findViewById(R.id.detail_similar);
		detail_similar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		detail_similar.setNumColumns(2);
		detail_similar.setColumnWidth(CommonValues.iWidthPixels / 2);
		commdity_detail_item_label = (ImageView) findViewById(R.id.commdity_detail_item_label);
		commdity_detail_itempic_iv = (ImageView) findViewById(R.id.commdity_detail_itempic_iv);
		commdity_detail_title_tv = (TextView) findViewById(R.id.commdity_detail_title_tv);
		commdity_detail_price_tv = (TextView) findViewById(R.id.commdity_detail_price_tv);
		commdity_detail_sales_tv = (TextView) findViewById(R.id.commdity_detail_sales_tv);
		commdity_detail_discount_tv = (TextView) findViewById(R.id.commdity_detail_discount_tv);
		commdity_detail_check_detail_tv = (Button) findViewById(R.id.commdity_detail_check_detail_tv);
		commdity_detail_check_detail_tv.setOnClickListener(this);
		commdity_detail_buy_tv = (Button) findViewById(R.id.commdity_detail_buy_tv);
		commdity_detail_buy_tv.setOnClickListener(this);
		commdity_detail_actual_price = (TextView) findViewById(R.id.commdity_detail_actual_price);
		// setFlags replaces the paint flags rather than adding to them. This keeps anti-aliasing
		// and adds a line through the original price.
		commdity_detail_actual_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		countdown_hour = (TextView) findViewById(R.id.countdown_hour);
		countdown_minute = (TextView) findViewById(R.id.countdown_minute);
		countdown_second = (TextView) findViewById(R.id.countdown_second);
		countdown_mill = (TextView) findViewById(R.id.countdown_mill);
		commdity_detail_area = (LinearLayout) findViewById(R.id.commdity_detail_area);
		detail_container = (LinearLayout) findViewById(R.id.detail_container);
		// CommonValues.THEME must be an integer string, or Integer.valueOf throws inside onCreate.
		// Themes 0 to 2 recolour the buy button, and any other value keeps the layout's
		// background.
		int theme=Integer.valueOf(CommonValues.THEME);
		switch (theme)
		{
			case 0:
				findViewById(R.id.commdity_detail_buy_tv).setBackgroundResource(R.color.theme_color_0);
				break;
			case 1:
				findViewById(R.id.commdity_detail_buy_tv).setBackgroundResource(R.color.theme_color_1);
				break;
			case 2:
				findViewById(R.id.commdity_detail_buy_tv).setBackgroundResource(R.color.theme_color_2);
				break;
			default:
				break;
		}
	}

	/**
	 * Handles clicks for every view that has this activity as its listener, including views inside
	 * the exchange popup and the dialog layouts. Views that are not bound leave their case
	 * unreachable.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_back:
				finish();
				break;
			case R.id.commdity_detail_buy_tv:
				// Without a bound phone number, the buy button opens a binding screen instead.
				// That class is loaded by name at runtime, and any failure to load or start it is
				// ignored silently.
				if (CommonValues.iMyPhoneNumber.equals(""))
				{
					try
					{
						startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
					} catch (Exception e)
					{
					}
				}else {
					try
					{
						// These agent ids set the global TRADING_FRAME_TYPE, which other screens
						// also read. exchangeCommdity forces method 2 only when this value is 6.
						if (Arrays.asList("6750,6840,9324,6819,9646,9638,9649".split(",")).contains(CommonValues.iAgentId))
						{
							CommonValues.TRADING_FRAME_TYPE=2;
						} else if ("7038".equals(CommonValues.iAgentId))
						{
							CommonValues.TRADING_FRAME_TYPE=3;
						}
						// For agent 9817 without a confirmed top-up, it refreshes the check in the
						// background and asks the user to top up. Confirming opens a top-up
						// screen, loaded by name with TYPE 9 in a bundle. Because the check is
						// asynchronous, a new result takes effect on the next tap.
						if (CommonValues.iAgentId.equals("9817")&&!already_charge)		//9817专属购买逻辑
						{
							checkChongzhi();
							new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog).setTitle(R.string.charge_first).setIcon(android.R.drawable.ic_dialog_info)
									.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											try
											{
												Bundle bundle = new Bundle();
												bundle.putInt("TYPE", 9);
												Intent intent = new Intent();
												intent.putExtra("KEY", bundle);
												intent.setClass(V5SpecialCommdityDetailActivity828.this, Class.forName("com.valrotec.ChongZhiActivity"));
												startActivity(intent);
											} catch (Exception e)
											{
												Log.e("Exception", e.getMessage());
											}
										}
									}).setNegativeButton(R.string.cancel_update, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							}).show();
							return;
						}
						// For the same agent, types 1 and 2 go through the authorisation flow in
						// checkAuth. Every other case asks exchangeCommdity826 for a purchase
						// link.
						if (CommonValues.iAgentId.equals("9817"))
						{
							switch (item_type)
							{
								case 1: checkAuth();
									return;
								case 2:checkAuth();
									return;
							}
						}
						exchangeCommdity826();
					} catch (Exception e)
					{
						System.out.println("testpoint");
					}
				}
				break;
			case R.id.to_share:
				Intent shareit=new Intent(this,ShareActivity325.class);
				shareit.putExtra("itemid", itemid);
				shareit.putExtra("item_type", item_type);
				startActivity(shareit);
				break;
			// Agents 7066 and 9853 open the share screen from this button. Everyone else is sent
			// to the product using taobao_url, which is still empty if the detail response has not
			// arrived.
			case R.id.commdity_detail_check_detail_tv:
				if (CommonValues.iAgentId.equals("7066") || CommonValues.iAgentId.equals("9853"))
				{
					Intent shareit2=new Intent(this,ShareActivity325.class);
					shareit2.putExtra("itemid", itemid);
					shareit2.putExtra("item_type", item_type);
					startActivity(shareit2);
				}else{
					skiptoTaobao(taobao_url);
				}
				break;
			case R.id.alertdialog_layout_cancel_btn:
				if (show!=null)
				{
					show.dismiss();
				}
				break;
			case R.id.alertdialog_layout_sure_btn:
				// Unlike the dialog listener built in setAlertDialog, this path shows a login
				// toast when no phone number is bound. show must already exist here, because
				// dismiss is called on it directly.
				if(!(CommonValues.iMyPhoneNumber==null || "".equals(CommonValues.iMyPhoneNumber)))
				{
					exchangeCommdity();
					show.dismiss();
				}else{
					Toast.makeText(this, R.string.please_login, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.exchange_huafei:
				method=0;
				huafei_hint.setBackgroundResource(R.drawable.icon_selected);
				cash_hint.setBackgroundResource(R.drawable.icon_not_selected);
				break;
			case R.id.exchange_cash:
				method=1;
				cash_hint.setBackgroundResource(R.drawable.icon_selected);
				huafei_hint.setBackgroundResource(R.drawable.icon_not_selected);
				break;
			// Opens an upgrade page in a browser screen loaded by name. The phone number, uid and
			// agent id are appended as query parameters, and without a bound phone number the
			// binding screen opens instead.
			case R.id.detail_upgradehint:
				try
				{
					if (CommonValues.iMyPhoneNumber.equals(""))
					{
						startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
					}else
					{
						Intent intent=new Intent(this,Class.forName("com.valrotec.activity.BrowserActivity430"));
						intent.putExtra("url","http://levelup.example/fx/levelup.html?mobile="+CommonValues.iMyPhoneNumber
								+"&uid="+CommonValues.iUID+"&agent_id="+CommonValues.iAgentId);
						startActivity(intent);
					}
				} catch (Exception e)
				{
				}
				break;

			case R.id.add_to_stock:		//加入收藏夹
				if (CommonValues.iMyPhoneNumber.equals(""))
				{
					try
					{
						startActivity(new Intent(CommonValues.getActivity(), Class.forName("com.valrotec.setting.BangDingActivity218")));
					} catch (Exception e)
					{
					}
				}else
				{
					// Choice depends on is_collect, which flips only when the server answer
					// reaches mHandler. Tapping twice before the answer arrives sends the same
					// request twice.
					if (is_collect==0)
					{
						addToStock();
					}else{
						cancelStock();
					}
				}
				break;
			case R.id.exchange_close:pop_exchange.dismiss();
				break;
			// Without a phone number nothing happens and the popup stays open.
			case R.id.exchange_sure_btn:
				if(CommonValues.iMyPhoneNumber==null || "".equals(CommonValues.iMyPhoneNumber))
				{

				}else
				{
					exchangeCommdity();
					pop_exchange.dismiss();
				}
				break;
		}
	}

	/**
	 * Removes the item from the user's collection. The signed string lists agent_id, good_id,
	 * item_id, item_type and mobile in that order, followed by the timestamp and key. Only code
	 * "000000" shows the server message and posts CANCEL_STOCK, which sets is_collect to 0 and
	 * resets the icon.
	 */
	private void cancelStock()
	{
		try
		{
			String time=Long.toString(System.currentTimeMillis()/1000);
			String sign=MD5.getMD5("agent_id="+CommonValues.iAgentId+"&good_id="+good_id+"&item_id="+ itemid
					+"&item_type="+item_type+"&mobile="+CommonValues.iMyPhoneNumber+time+ CommonValues.iKey);

			 OkGo.<String>get(CommonValues.BASEURL+"api/collect/cancleCollect").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("item_id", itemid , new boolean[0])
					 .params("item_type", item_type , new boolean[0])
					 .params("good_id", good_id , new boolean[0])
					 .params("mobile", CommonValues.iMyPhoneNumber , new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback() {
								  @Override
								  public void onSuccess(Response<String> response) {
									  String result = response.body();
									  try
									  {
										  JSONObject jsonObject = new JSONObject(result);
										  if (jsonObject.getString("code").equals("000000"))
										  {
											  Toast.makeText(V5SpecialCommdityDetailActivity828.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
											  V5SpecialCommdityDetailActivity828.this.mHandler.sendEmptyMessage(CANCEL_STOCK);
										  }
									  } catch (JSONException e)
									  {
										  e.printStackTrace();
									  }
								  }
								  @Override
								  public void onError(Response<String> response) {
									  super.onError(response);
									  String msg = response.body();
								  }
							  });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }


	}

	/**
	 * Adds the item to the user's collection with the same signed parameters as cancelStock. On
	 * code "000000" it shows the server message and posts ADD_TO_STOCK, which sets is_collect to 1
	 * and shows the selected icon. Any other code leaves the state unchanged and shows nothing.
	 */
	private void addToStock()
	{
		try
		{
			String time=Long.toString(System.currentTimeMillis()/1000);
			String sign=MD5.getMD5("agent_id="+CommonValues.iAgentId+"&good_id="+good_id+"&item_id="+ itemid
						+"&item_type="+item_type+"&mobile="+CommonValues.iMyPhoneNumber+time+ CommonValues.iKey);

			 OkGo.<String>get(CommonValues.BASEURL+"api/collect/addCollect").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("item_id", itemid , new boolean[0])
					 .params("item_type", item_type , new boolean[0])
					 .params("good_id", good_id , new boolean[0])
					 .params("mobile", CommonValues.iMyPhoneNumber , new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback() {
						 @Override
						 public void onSuccess(Response<String> response) {
							 String result = response.body();
							 try
							 {
								 JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("code").equals("000000"))
								{
									Toast.makeText(V5SpecialCommdityDetailActivity828.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
   									V5SpecialCommdityDetailActivity828.this.mHandler.sendEmptyMessage(ADD_TO_STOCK);
								}
							 } catch (JSONException e)
							 {
								 e.printStackTrace();
							 }
						 }
						 @Override
						 public void onError(Response<String> response) {
							 super.onError(response);
							 String msg = response.body();
						 }
					 });

		 }catch (Exception e)
		 {
			 e.printStackTrace();
			 System.out.println("Test Point"+e.getMessage());
		 }
	}

	/**
	 * 跳转只需要传入一个商品链接
	 * @param url
	 */
	private void skiptoTaobao(String url)
	{
		// Any exception raised while building or starting an intent is caught and the URL is
		// opened in TaobaoWebViewActivity instead. That includes a missing target activity and a
		// null url reaching equals.
		try
		{
			switch (item_type)
			{
				case 3:		//判断是否安装了京东商城，如果没有，发起一个webview
					if(checkPackage("com.jingdong.app.mall"))
					{
						// The deep link sends the app's jump command with this itemid as the
						// product id inside a JSON parameter. FLAG_ACTIVITY_NEW_TASK starts the
						// other app in its own task.
						String link="openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""+itemid+"\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
						Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else
					{
						Intent intent=new Intent(this,TaobaoWebViewActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						if (show!=null)
						{
							show.dismiss();
						}
					}
					break;
				// Type 4 always opens the link in the web view, with no app check.
				case 4:
					Intent intent=new Intent(this,TaobaoWebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);

					break;
				default://other类型都可以直接跳转到taobao
					if(checkPackage("com.taobao.taobao"))
					{
						// With the app installed but an empty url, nothing opens. The explicit
						// class name targets that app's detail screen, and if that screen cannot
						// be started, the catch below falls back to the web view.
						if(!url.equals(""))
						{
							Intent startTaobao = new Intent();
							startTaobao.setAction(Intent.ACTION_VIEW);
							startTaobao.setData(Uri.parse(url));
							startTaobao.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
							startActivity(startTaobao);
						}
					}else {
						Intent intent1=new Intent(this,TaobaoWebViewActivity.class);
						intent1.putExtra("url", url);
						startActivity(intent1);
					}

					break;
			}
		} catch (Exception e)
		{
			Intent webIntent=new Intent(this,TaobaoWebViewActivity.class);
			webIntent.putExtra("url", url);
			startActivity(webIntent);
		}
	}

	/**
	 * Asks the platform endpoint for item_type with act=link for a purchase link, sending
	 * taobao_url as coupon_link. It should therefore run after the detail response has set that
	 * field. The data string that comes back is opened either in the app whose package is checked
	 * or in the web view.
	 */
	private void exchangeCommdity826(){
		try
		{
		String path="";
		switch (item_type)
		{
			case 3:
				path="/api/v6/jd";
				break;
			case 4:
				path="/api/v6/pdd";
				break;
			default:path="/api/v6/tb";
				break;
		}
		String time=Long.toString(System.currentTimeMillis()/1000);
		String sign=MD5.getMD5("act=link&agent_id="+CommonValues.iAgentId+"&coupon_link="+taobao_url+"&itemid="+itemid+"&uid="+CommonValues.iUID+time+CommonValues.iKey);

		OkGo.<String>get(CommonValues.BASEURL+path).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
				.params("act", "link", new boolean[0])
				.params("agent_id", CommonValues.iAgentId, new boolean[0])
				.params("coupon_link", taobao_url, new boolean[0])
				.params("itemid", itemid, new boolean[0])
				.params("uid", CommonValues.iUID, new boolean[0])
				.params("time", time, new boolean[0])
				.params("token", sign, new boolean[0])
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response)
					{
						String result=response.body();
						Log.e("act=link",response.body());
						try
						{
							JSONObject jsonObject=new JSONObject(result);
							result=jsonObject.getString("data");
							// For type 4 with the app installed, the link goes through the same
							// landing-page trimming as toAppOrWeb. Type 3 and all other types open
							// in TaobaoWebViewActivity and dismiss show if it exists.
							if (item_type==4 && checkPackage("com.xunmeng.pinduoduo"))
							{
								Uri uri=null;
								int index=result.indexOf("duo_coupon_landing.html");
								if (index==-1)
								{
									uri =Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"+result);
								}else{
									uri = Uri.parse("pinduoduo://com.xunmeng.pinduoduo/"+result.substring(index));
								}
								Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								startActivity(intent);
							}else if(item_type==3)
							{
								Intent intent=new Intent(V5SpecialCommdityDetailActivity828.this,TaobaoWebViewActivity.class);
								intent.putExtra("url", result);
								startActivity(intent);
								if (show!=null)
								{
									show.dismiss();
								}
							}else{
								Intent intent=new Intent(V5SpecialCommdityDetailActivity828.this,TaobaoWebViewActivity.class);
								intent.putExtra("url", result);
								startActivity(intent);
								if (show!=null)
								{
									show.dismiss();
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
							// A body that is not JSON or has no data field only shows a short
							// failure toast.
							Toast.makeText(V5SpecialCommdityDetailActivity828.this, "获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
					}
				});
		 }catch (Exception e)
		 {
			 e.printStackTrace();
		 }
	}

	/**
	 * Posts a cash request with the item's string itemid as goods_id, signed over agent_id, from,
	 * goods_id, mobile and type. The response body is not read.
	 */
	private void exchangeCommdity(boolean flag)
	{
		try
		{
			String time=Long.toString(System.currentTimeMillis()/1000);
			String sign = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+ itemid+"&mobile="
					+CommonValues.iMyPhoneNumber+"&type="+item_type+time+ CommonValues.iKey);

			 OkGo.<String>post(CommonValues.BASEURL+"/api/v3/cash").tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("from", order_from, new boolean[0])
					 .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
					 .params("type", item_type, new boolean[0])
					 .params("goods_id", itemid, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback()
					 {
						 @Override
						 public void onSuccess(Response<String> response)
						 {

						 }

						 @Override
						 public void onError(Response<String> response) {
							 super.onError(response);
						 }
					 });

		 }catch (NoSuchAlgorithmException e)
		 {
			 e.printStackTrace();
		 }
	}
	/**
	 * Sends the exchange request to the endpoint chosen by method. It uses id_2, the numeric id
	 * stored by mHandler message 3, as goods_id, so it sends 0 if that message never ran.
	 */
	private void exchangeCommdity(){
		try
		{
			// Frame type 6 overrides any earlier choice and stores method 2 in the field, so the
			// value stays 2 for later calls too.
			if (CommonValues.TRADING_FRAME_TYPE==6)
			{
				method=2;
			}
			String temp="";
			// The default label sits before case 2, but switch still matches 2 exactly. Only
			// values other than 0 and 2 fall back to the cash endpoint.
			switch (method)
			{
				case 0:
					temp="/api/v3/exchange";
					break;
				default:
					temp="/api/v3/cash";
					break;
				case 2:
					temp="/api/v3/compreEx";
					break;
			}
			String time=Long.toString(System.currentTimeMillis()/1000);
			String sign = MD5.getMD5("agent_id="+CommonValues.iAgentId+"&from="+order_from+"&goods_id="+ id_2+"&mobile="
					+CommonValues.iMyPhoneNumber+"&type="+item_type+time+ CommonValues.iKey);

			 OkGo.<String>post(CommonValues.BASEURL+temp).tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
					 .params("agent_id", CommonValues.iAgentId, new boolean[0])
					 .params("time", time, new boolean[0])
					 .params("from", order_from, new boolean[0])
					 .params("mobile", CommonValues.iMyPhoneNumber, new boolean[0])
					 .params("type", item_type, new boolean[0])
					 .params("goods_id", id_2, new boolean[0])
					 .params("token", sign, new boolean[0])
					 .execute(new StringCallback() {
								  @Override
								  public void onSuccess(Response<String> response) {
									  Log.e("test",response.body());
									  try {
										  String json = response.body();

										  JSONObject jsonObject = new JSONObject(json);
										  // optString returns an empty string for a missing key,
										  // so a body without code falls through to the toast
										  // branch and shows an empty msg. "000000" posts message
										  // 4, which opens the product through toAppOrWeb.
										  // "700002" shows the notice dialog whose confirm does
										  // the same.
										  String code = jsonObject.optString("code");
										  String msg = jsonObject.optString("msg");
										  if (code.equals("000000")) {
											  ExchangeBean exchangeBean = new Gson().fromJson(json, ExchangeBean.class);
											  V5SpecialCommdityDetailActivity828.this.mHandler.obtainMessage(4, exchangeBean).sendToTarget();
										  } else if (code.equals("700002")) {
											  setAlertDialog(code, msg);
										  }else
										  {
											  Toast.makeText(V5SpecialCommdityDetailActivity828.this,msg, Toast.LENGTH_SHORT).show();
										  }
									  } catch (JSONException e) {
										  e.printStackTrace();
									  }

								  }

								  @Override
								  public void onError(Response<String> response) {
									  super.onError(response);
									  String msg = response.body();
								  }
							  }
					 );
		 }catch (NoSuchAlgorithmException e)
		 {
			 e.printStackTrace();
		 }
	}

	/**
	 * Returns true only if the package manager finds an installed application with this exact
	 * name. A null or empty name returns false without a lookup.
	 */
	public boolean checkPackage(String packageName)
	{
		if (packageName == null || "".equals(packageName))
		return false;
		try
		{
			getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * The huafei option selects method 0, and any other checked id selects method 1 (cash).
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		if (checkedId==R.id.exchange_huafei)
		{
			method=0;
		}else{
			method=1;
		}
	}

	/**
	 * Opens a new copy of this screen for the tapped similar item, passing the same extras
	 * initData reads. position must be inside similar's list, which is the list the grid adapter
	 * was built from.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CommdityBean.GoodData specialGoodsData = similar.getData().getGoods().getData().get(position);
		Intent intent=new Intent(this,V5SpecialCommdityDetailActivity828.class);
		intent.putExtra("itemid", specialGoodsData.getItemid());
		intent.putExtra("item_type",specialGoodsData.getItem_type());
		intent.putExtra("itemfee",specialGoodsData.getItemfee());
		intent.putExtra("itemfee2",specialGoodsData.getItemfee2());
		intent.putExtra("itemfee3",specialGoodsData.getItemfee3());
		intent.putExtra("itempic",specialGoodsData.getItempic());
		intent.putExtra("title",specialGoodsData.getTitle());
		intent.putExtra("itemmsell",specialGoodsData.getItemmsell());
		intent.putExtra("good_id",specialGoodsData.getId());
		startActivity(intent);
	}

	/**
	 * Created as a field initializer, so it is bound to the main thread's looper and its cases can
	 * touch views. Returning false from the callback means the Handler's own empty handleMessage
	 * also runs.
	 */
	private Handler mHandler=new Handler(new Handler.Callback() {
		@SuppressLint("StringFormatMatches")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				// Splits seconds into parts. For example, 3725 shows as 1 hour, 2 minutes and 5
				// seconds, and the values are not padded with zeros.
				case 6:
					countdown_hour.setText(seconds/3600+"");
					countdown_minute.setText(seconds%3600/60+"");
					countdown_second.setText(seconds%3600%60+"");
					break;
				case 7:
					// Wraps the digit from below zero back to 9, so the display cycles 9 down to
					// 0.
					if(mills<0)
					{
						mills=9;
					}
					countdown_mill.setText(mills+"");
					break;
				case 3:
					// Expects a CommdityDetailBean in msg.obj and refills the whole screen from
					// it. It also stores the link, discount, good_id, id_2 and is_collect that
					// toAppOrWeb, the dialogs and the exchange calls read later.
					commdityDetailBean = (CommdityDetailBean) msg.obj;
					if (commdityDetailBean != null)
					{
					 	try
						{
							// A missing detail or link is swallowed here so the rest of the screen
							// is still filled. taobao_url then keeps its previous value.
							commdityDetailBean.getData().getDetail();
							taobao_url = commdityDetailBean.getData().getLink();//添加到全局变量上
						}catch (Exception e){}
						commdity_detail_buy_tv.setText(res.getString(R.string.dollar) +commdityDetailBean.getData().getItemfee2()+ "\n" + res.getString(R.string.buynow));
						itemfee = commdityDetailBean.getData().getItemfee();
						discount = commdityDetailBean.getData().getItemfee3();
						switch (item_type)
						{
							case 1:
								commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tb);
								commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.taobao)));
								break;
							case 2:
								commdity_detail_item_label.setBackgroundResource(R.drawable.icon_tm);
								commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.tmall)));
								break;
							case 3:
								commdity_detail_item_label.setBackgroundResource(R.drawable.icon_jd);
								commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.jd)));
								break;
							case 4:
								commdity_detail_item_label.setBackgroundResource(R.drawable.icon_pdd);
								commdity_detail_check_detail_tv.setText(res.getString(R.string.dollar) + itemfee + "\n" + String.format(res.getString(R.string.to_plat_puchase), res.getString(R.string.pdd)));
								break;
							case 5:
								commdity_detail_item_label.setBackgroundResource(R.drawable.icon_wph);
								break;
							default:
								break;
						}
						good_id=String.valueOf(commdityDetailBean.getData().getId());
						Glide.with(V5SpecialCommdityDetailActivity828.this.getApplicationContext())
								.load(commdityDetailBean.getData().getItempic()).diskCacheStrategy(DiskCacheStrategy.RESULT)
								.placeholder(R.drawable.commdity_default).error(R.drawable.commdity_default)
								.into(commdity_detail_itempic_iv);
						SpannableString ss1=new SpannableString(new StringBuilder(String.format(res.getString(R.string.after_discount), commdityDetailBean.getData().getItemfee2())).insert(3," "));
						ss1.setSpan(new RelativeSizeSpan(1.2f), 5, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.v5_bottom_bg)),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						commdity_detail_price_tv.setText(ss1);
						commdity_detail_actual_price.setText(getString(R.string.dollar)+commdityDetailBean.getData().getItemfee());
						title = "      "+commdityDetailBean.getData().getTitle();
						commdity_detail_title_tv.setText(title);

						String sales;
						try
						{
							itemmsell=String.valueOf(commdityDetailBean.getData().getItemmsell());
							int sale=Integer.valueOf(itemmsell);
							if(sale>9999)
							{
								DecimalFormat df = new DecimalFormat("0.0");//格式化小数，不足的补0
								float saledata=sale/10000f;
								sales =df.format(saledata)+res.getString(R.string.wan);
							}else
							{
								sales= ""+sale;
							}
						} catch (Exception e)
						{
							sales =itemmsell +res.getString(R.string.wan);
						}

						commdity_detail_sales_tv.setText(String.format(res.getString(R.string.already_sale), sales));
						commdity_detail_discount_tv.setText(String.format(res.getString(R.string.money),String.valueOf(commdityDetailBean.getData().getItemfee3())));
						// The literal string "false" in itemsurl marks the item as unavailable: an
						// empty-state view appears and the buy button is greyed out and made
						// unclickable.
						if (commdityDetailBean.getData().getItemsurl().equals("false"))
						{
							findViewById(R.id.commdity_empty).setVisibility(View.VISIBLE);
							commdity_detail_buy_tv.setClickable(false);
							commdity_detail_buy_tv.setBackgroundResource(R.drawable.shape_semicircle_right_gray);
						}
						id_2=commdityDetailBean.getData().getId();
						commdity_detail_check_detail_tv.setClickable(true);
						is_collect=commdityDetailBean.getData().getIs_collect();
						//专属改动
						if(CommonValues.iAgentId.equals("7066"))
						{
							commdity_detail_check_detail_tv.setText(String.format(res.getString(R.string.commission_share_hint),
									commdityDetailBean.getData().getComission_money()));
							commdity_detail_buy_tv.setText(String.format(res.getString(R.string.commission_buy_hint),
									commdityDetailBean.getData().getComission_money()));
						}

						if(CommonValues.iAgentId.equals("9853"))
						{
							commdity_detail_check_detail_tv.setText(String.format(res.getString(R.string.commission_share_hint),
									commdityDetailBean.getData().getComission_money()));
							commdity_detail_buy_tv.setText(String.format(res.getString(R.string.commission_buy_hint),
									commdityDetailBean.getData().getComission_money()));
							// Members with a rank of 5 or lower also see an upgrade hint that
							// shows the commission. Tapping it opens the upgrade page through
							// onClick.
							if(CommonValues.RANK<=5)
							{
								LinearLayout detail_upgradehint=(LinearLayout) findViewById(R.id.detail_upgradehint);
								detail_upgradehint.setOnClickListener(V5SpecialCommdityDetailActivity828.this);
								detail_upgradehint.setVisibility(View.VISIBLE);
								TextView hint=(TextView) detail_upgradehint.getChildAt(0);
								hint.setText(res.getString(R.string.member_hint1)
										+commdityDetailBean.getData().getComission_money());
							}
						}
					}
					break;

				case 4:
					// Reached after exchangeCommdity gets code "000000". The ExchangeBean in
					// msg.obj is not read, and the user is sent to the product through toAppOrWeb.
					toAppOrWeb();
					break;
				case INIT_LIST:
					// Fails silently if the search response did not parse into the expected
					// nesting, and the grid then stays empty.
					try
					{
						similar_adapter = new V5GridAdapter(V5SpecialCommdityDetailActivity828.this,similar.getData().getGoods().getData());
						detail_similar.setAdapter(similar_adapter);
					} catch (Exception e){}

					break;

				case ADD_TO_STOCK:
					is_collect=1;
					add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.ic_collection_select),null,null);
					break;
				case CANCEL_STOCK:
					is_collect=0;
					add_to_stock.setCompoundDrawablesWithIntrinsicBounds(null,res.getDrawable(R.drawable.ic_collection_default),null,null);
					break;
			}
			return false;
		}
	});



}
