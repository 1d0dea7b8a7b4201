/*
 * Fetches share details for one item and lets the user copy a promotional text or share one of two
 * images. onCreate looks up the views, attaches listeners, reads itemid and item_type from the
 * launching Intent and calls getData, whose callback fills the commission label, the text and both
 * thumbnails, and points path at the share picture. Tapping a thumbnail moves the red marker and
 * changes path, and the share button sends whatever path names. A payment popup built on first use
 * in onClick leads to subMit, which opens the returned URL in BrowserActivity218.
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.OilcardAdapter325;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity325 extends Activity implements RadioGroup.OnCheckedChangeListener , View.OnClickListener , AdapterView.OnItemClickListener , android.widget.CompoundButton.OnCheckedChangeListener {
	private ListView address_list;	private ViewSwitcher address_vs; private LayoutInflater layoutinflater; private JSONArray product_array; private TextView commission_share;
	private View detail_mother_container; private PopupWindow pop_pays; private EditText recharge_cardnum; private TextView share_content; private ImageView share_pic1 , share_pic2;
	private View share_cb1 , share_cb2;  
	/**
	 * path holds the URL of the image the share button will send; it stays unset until getData
	 * succeeds and then follows whichever thumbnail was tapped last.
	 */
	private String itempic , card , path ; 
	/**
	 * suit_id stays 0 until a radio button is checked, and it is sent and signed by subMit.
	 */
	private int item_type , suit_id  ;
	private String sharePic;
	private OilcardAdapter325 adapter ; 	
	private String itemid;
	private RadioGroup oil_recharge_rg;
	private Resources  res;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_325);
		// initView must run before initListener because the listeners are attached to share_pic1
		// and share_pic2, which initView looks up; initData comes last because its response
		// callback writes into those views.
		initView(); 
		initListener();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Cancels every OkGo request tagged with this activity, so pending getData and subMit
		// responses are dropped once the activity is gone.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}

	private void initListener() {
		findViewById(R.id.copy_text).setOnClickListener(this);
		findViewById(R.id.share_pic).setOnClickListener(this);
		share_pic1.setOnClickListener(this);
		share_pic2.setOnClickListener(this);
	}
	private void initData() {
		itemid = getIntent().getStringExtra("itemid");
		// item_type falls back to 3 when the Intent carries no such extra; getData both sends and
		// signs it.
		item_type = getIntent().getIntExtra("item_type", 3);
		getData();
	}

	private void initView() {
		res = getResources();
		layoutinflater = LayoutInflater.from(this);
		 
		share_pic1 = (ImageView)findViewById(R.id.share_pic1);share_pic2 = (ImageView)findViewById(R.id.share_pic2);
		commission_share = (TextView)findViewById(R.id.commission_share); share_cb1 = findViewById(R.id.share_cb1);share_cb2 = findViewById(R.id.share_cb2);
		share_content = (TextView)findViewById(R.id.share_content);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) { finish(); } });
	}
	 
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		 // The cast assumes each radio button's tag is an Integer; that value becomes the suit_id
		 // which subMit later sends.
		 suit_id = (Integer) group.findViewById(group.getCheckedRadioButtonId()).getTag(); 
	}
	 
	   
	@Override
	public void onClick(View v) {
		// One handler serves every clickable view and branches on its id. Tapping a thumbnail
		// paints that thumbnail's marker red and the other one gray, then points path at that
		// thumbnail's URL, so the red marker shows which image the share button will send.
		if (v.getId() == R.id.btn_submit) { startActivity(new Intent(this, NewOilcardActivity325.class)); }
		else if (v.getId() == R.id.share_pic1) { share_cb1.setBackgroundResource(R.drawable.shape_cb_red); share_cb2.setBackgroundResource(R.drawable.shape_cb_gray); path = sharePic ; } 
		else if (v.getId() == R.id.share_pic2) { share_cb2.setBackgroundResource(R.drawable.shape_cb_red); share_cb1.setBackgroundResource(R.drawable.shape_cb_gray); path = itempic ; } 
		else if (v.getId() ==  R.id.copy_text) { 
			// The copied text is whatever getData last placed in share_content.
			ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);cm.setPrimaryClip(ClipData.newPlainText("text", share_content.getText().toString()));
			Toast.makeText(this, R.string. copyed_text,Toast.LENGTH_LONG) .show();
		} else if (v.getId() == R.id.share_pic) { Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() { @Override  public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) { //glide获取到的图片Bitmap
		      // Glide delivers the decoded bitmap asynchronously; insertImage writes it to the
		      // shared image store and returns a content URI string, or null on failure, in which
		      // case nothing is shared.
		      String saved = MediaStore.Images.Media.insertImage(getContentResolver(), resource, null, null); if (saved == null) { return; }
		      Uri uri = Uri.parse(saved);  //将获得图片转换成Uri
		      // The stored image's URI goes out as EXTRA_STREAM with a JPEG type so the app the
		      // user picks in the chooser can read it.
		      Intent intent= new Intent(Intent.ACTION_SEND);intent.setType("image/jpeg");intent.putExtra(Intent.EXTRA_STREAM, uri); //分享图片
		      startActivity(Intent.createChooser(intent,"分享")); }  } );	} else if (v.getId() == R.id.pay_ways2) { subMit("alipay"); pop_pays.dismiss();	} 
		else if (v.getId() == R.id.exchange_close) {	pop_pays.dismiss(); } 
		else {
			// Any id not handled above reaches this branch, which reads the card number for subMit
			// and shows the payment popup.
			card = recharge_cardnum.getText().toString() ; 
			try {
				// The popup is built only on first use and reused afterwards, so its listeners and
				// hidden option are set up once.
				if ( pop_pays == null ) {  
					View pop_content_layout = layoutinflater .inflate(R.layout.pop_pay_ways, null);
					pop_content_layout.findViewById(R.id.exchange_close).setOnClickListener(this);
					pop_content_layout.findViewById(R.id.pay_ways1).setOnClickListener(this); pop_content_layout.findViewById(R.id.pay_ways2).setOnClickListener(this);
					// A TRADING_FRAME_TYPE of 1 hides the first payment option and 2 hides the
					// second; any other value shows both.
					if(CommonValues.TRADING_FRAME_TYPE == 1) { pop_content_layout.findViewById(R.id.pay_ways1).setVisibility(View.GONE); }
					if(CommonValues.TRADING_FRAME_TYPE == 2) { pop_content_layout.findViewById(R.id.pay_ways2).setVisibility(View.GONE);}
					pop_pays = new PopupWindow(pop_content_layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); pop_pays.setAnimationStyle(R.style.AnimationBottomFade); pop_pays.setOutsideTouchable(false); 
					// The dismiss listener restores full window opacity, undoing the dimming
					// applied before each show.
					pop_pays.setOnDismissListener(new PopupWindow.OnDismissListener() {@Override public void onDismiss() {  backgroundAlpha(1f); }});
		        } 
				backgroundAlpha(0.5f);
				pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
			} catch (Exception e) { }
		}
	}
	/**
	 * Changes the alpha of the whole window through its layout attributes; 1f is fully opaque and
	 * 0.5f is half transparent.
	 */
	public void backgroundAlpha(float bgAlpha) { WindowManager.LayoutParams lp = getWindow().getAttributes();  lp.alpha = bgAlpha; getWindow().setAttributes(lp);  }
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
 
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
  
	 
	}
	/**
	 * Requests the share details for itemid. The token is the MD5 of agent_id, itemid, type and
	 * uid joined as a query string, followed directly by the time in seconds and
	 * CommonValues.iKey. The same time is also sent as a parameter, so the server can recompute
	 * the token. For example, 12345678 ms becomes the time "12345".
	 */
	public void getData() { 
		try {
			String time = Long.toString(System.currentTimeMillis() / 1000); 
			String token = MD5.getMD5("agent_id=" + CommonValues.iAgentId + 
					"&itemid=" + itemid + 
					"&type=" + item_type + 
					"&uid=" + CommonValues.iUID + 
					time + CommonValues.iKey);
			// The request is tagged with this activity so onDestroy can cancel it, and NO_CACHE
			// sends every call to the network.
			OkGo.<String> get(CommonValues.BASEURL + "/api/v5.Goods/share")
			.tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)  
			.params("agent_id", CommonValues.iAgentId)
			.params("itemid", itemid)
			.params("uid", CommonValues.iUID)
			.params("type",  item_type)
			.params("time", time)
			.params("token", token)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try { 
						String body = response.body();Log.e("分享信息的返回=", body); JSONObject jSONObject = new JSONObject(body); 
						// Any code other than 000000 shows the server's msg and leaves the views
						// unchanged.
						if (!jSONObject.getString("code").equals("000000")) { Toast.makeText(ShareActivity325.this, jSONObject.getString("msg"), Toast.LENGTH_SHORT).show(); return ; } 
						// For this one agent id the commission line shows itemfee2, and every
						// other agent gets comission_share; either value is appended to the
						// localized label.
						if (CommonValues.iAgentId.equals("9781")) {
							commission_share.setText(res.getString( R.string.commission_share ) + jSONObject.getJSONObject("data").getString("itemfee2"));
						} else {
							commission_share.setText(res.getString( R.string.commission_share ) + jSONObject.getJSONObject("data").getString("comission_share"));
						}
						sharePic = jSONObject.getJSONObject("data").getString("sharePic");
						itempic = jSONObject.getJSONObject("data").getString("itempic");
						// Resets the selection to the share picture, matching share_pic1, without
						// repainting the markers.
						path = sharePic ;
						String share_content_text = res.getString(R.string.share_content_text);
						// The four values fill the format slots in the order title, itemfee,
						// itemfee2, itemsurl; a missing key throws JSONException and stops the
						// update partway through.
						String format = String.format(share_content_text, 
								jSONObject.getJSONObject("data").getString("title"), 
								jSONObject.getJSONObject("data").getString("itemfee"),
								jSONObject.getJSONObject("data").getString("itemfee2"),
								jSONObject.getJSONObject("data").getString("itemsurl")
								); 
						share_content.setText(format);
						Glide.with(ShareActivity325.this).load(sharePic).diskCacheStrategy(DiskCacheStrategy.ALL).into(share_pic1);
						Glide.with(ShareActivity325.this).load(itempic).diskCacheStrategy(DiskCacheStrategy.ALL).into(share_pic2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					// A network or HTTP failure only shows a toast, and the views keep their
					// layout defaults.
					Toast.makeText(ShareActivity325.this, R.string. network_problem,Toast.LENGTH_SHORT).show();
				}
			});
	} catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
	
	}
	/**
	 * Creates a charge order for the card and suit_id with pay_code as the payment method. The
	 * token is signed like getData's, but over agent_id, card, pay_code, suit_id and uid, with
	 * tianhanKey after the time instead of iKey.
	 */
	private void subMit(final String pay_code)
    { 
        try { 
        	String time = Long.toString(System.currentTimeMillis() / 1000);
        	String token = MD5.getMD5("agent_id=" +CommonValues.iAgentId+ 
        			"&card=" + card + 
        			"&pay_code=" + pay_code + 
        			"&suit_id=" + suit_id +
        			"&uid=" + CommonValues.iUID + 
        			time + CommonValues.tianhanKey);
			// This request goes to NEWBASEURL rather than BASEURL; on success its data field is a
			// URL that is opened in BrowserActivity218.
			OkGo.<String> get(CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeOrder")
			.tag(this).cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE) 
			.params("agent_id", CommonValues.iAgentId) .params("suit_id", suit_id)
			.params("pay_code", pay_code).params("card", card)
			.params("uid", CommonValues.iUID) .params("time", time) .params("token", token)
			.execute(new StringCallback() {
				@Override
		    	public void onSuccess(Response<String> response) { 
					String result = response.body(); 
					try {  
						JSONObject json = new JSONObject(result); 
						if (json.getString("code").equals("000000")) {
							String url = json.getString("data"); 
		 					Intent intent = new Intent(ShareActivity325.this, BrowserActivity218.class); 
		 					intent.putExtra("url", url);
		 					startActivity(intent);
						} else {
							// Any other code shows the server's msg; parse errors are printed and
							// otherwise ignored.
							Toast.makeText(ShareActivity325.this,json.getString("msg"),Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) { e.printStackTrace(); } 
				}
				@Override
				public void onError(Response<String> response) {
		    		super.onError(response);
		    		String result = response.body(); 
				}
				
			});
        	
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Test Point"+e.getMessage());
        }
    }
}
