/*
 * Lists the user's fuel cards of type 2 and offers a button that opens the screen for adding a new
 * card. onCreate binds the list and the back button, then getData sends a signed GET to the
 * userCard endpoint and, for every response it can parse, installs an adapter: the returned array
 * on code 3000, or an empty one on any other code, so the list is cleared beside the error toast.
 * onDestroy cancels every request tagged with this activity, so no callback arrives after the
 * screen is gone. onClick also holds a payment popup that is built on first use; its choices call
 * subMit, which signs the card, suit_id and pay code and opens the returned URL only when the code
 * string is "000000".
 */
package com.ixronor.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.fenberia.R;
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

public class OilcardLostQueryActivity325 extends Activity implements OnCheckedChangeListener,OnClickListener,
OnItemClickListener{
	
	


	private ViewSwitcher address_vs;
	private ListView lostquery_list;
	private OilcardAdapter325 adapter;
	private EditText recharge_cardnum;
	private ListView address_list;
	private String card;
	private PopupWindow pop_pays;
	private View detail_mother_container;
	/**
	 * Defaults to 0 and is set only by onCheckedChanged from the checked radio button's tag.
	 */
	private int suit_id;
	private Resources res;
	private LayoutInflater layoutinflater;
	private RadioGroup oil_recharge_rg;
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oilcard_lostquery_325);
		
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
		// Drops pending OkGo requests made with tag(this) before the activity is torn down, so
		// their success or error callbacks do not touch a destroyed screen.
		OkGo.getInstance().cancelTag(this);
		super.onDestroy();
	}

	private void initListener() {
		
	}

	private void initData() {
		getData();
	}

	private void initView() {
		res=getResources();
		layoutinflater=LayoutInflater.from(this);
		lostquery_list = (ListView) findViewById(R.id.lostquery_list);
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		View t = group.findViewById(group.getCheckedRadioButtonId());
		// The tag must be an Integer, or the cast throws; subMit later sends this value as
		// suit_id.
		suit_id = (Integer) t.getTag();
	}

	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
		// Opens the new-card screen; the list is reloaded only by getData, which runs from
		// onCreate.
		if (viewId == R.id.btn_submit) { //新增卡
			Intent intent = new Intent(this, NewOilcardActivity325.class);
			startActivity(intent);
		} else if (viewId == R.id.pay_ways1) {
			// The request runs asynchronously, so the popup closes at once, before any result
			// comes back.
			subMit("wxpay");
			pop_pays.dismiss();
		} else if (viewId == R.id.pay_ways2) {
			subMit("alipay");
			pop_pays.dismiss();
		} else if (viewId == R.id.exchange_close) {
			pop_pays.dismiss();
		} else {
			card = recharge_cardnum.getText().toString();
			
			try {
				// The popup is built only once, so the TRADING_FRAME_TYPE checks inside apply only
				// to that first build.
				if(pop_pays==null){
					View pay_container = layoutinflater.inflate(
							R.layout.pop_pay_ways, null);
					pay_container.findViewById(R.id.exchange_close).setOnClickListener(this);
					pay_container.findViewById(R.id.pay_ways1).setOnClickListener(this);
					pay_container.findViewById(R.id.pay_ways2).setOnClickListener(this);
					// Type 1 hides wxpay and type 2 hides alipay; any other value shows both
					// methods.
					if(CommonValues.TRADING_FRAME_TYPE == 1){
						pay_container.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
					}
					if(CommonValues.TRADING_FRAME_TYPE == 2){
						pay_container.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
					}

					// The popup is focusable, so the back key can close it, which runs the same
					// dismiss listener that restores opacity.
					pop_pays = new PopupWindow(pay_container,
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
					pop_pays.setOutsideTouchable(false);
					pop_pays.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							backgroundAlpha(1f);
						}
					});
				}
				// Falls back to the window's decor view when detail_mother_container is null, so
				// the popup always has a view to anchor to.
				View anchor = detail_mother_container != null ? detail_mother_container : getWindow().getDecorView();
				pop_pays.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
				// Dimming happens after the popup is shown; the dismiss listener sets alpha back
				// to 1.
				backgroundAlpha(0.5f);
			} catch (Exception e) {
				
			}
		}
		
	}
	
	/**
	 * 设置添加屏幕的背景透明度 1.0-0（完全透明）
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha runs from 0.0, fully transparent, to 1.0, opaque; the change only applies once the
		// attributes are written back.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Null until the first successful response, after which it holds the card array the adapter
	 * shows.
	 */
	private JSONArray product_array ;
	public void getData() {
		try {
		     
			// Timestamp in seconds; the same string is signed and sent as the time parameter.
			String time = Long.toString(System.currentTimeMillis() / 1000L);
			// token signs the sorted parameters, the timestamp and the key
			String md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId  + "&type=2" + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey);

			// The type parameter is sent as "2" and is also inside the signature, so the two must
			// match or the token fails.
			OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/userCard")
			.tag(this)
			.cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("uid", CommonValues.iUID)
			.params("type", "2")
			.params("time", time)
			.params("token", md5)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					try {
						String body = response.body();
						JSONObject jsobj = new JSONObject(body);
						int code= jsobj.getInt("code");
						String msg= jsobj.getString("msg");
						// Code 3000 means success; both branches below install an adapter over the
						// returned array, including an empty one.
						if(code==3000){
							product_array = jsobj.getJSONArray("data");
							if(product_array.length()!=0){
							adapter = new OilcardAdapter325(OilcardLostQueryActivity325.this,product_array);
							lostquery_list.setAdapter(adapter);
							}else{
								adapter = new OilcardAdapter325(OilcardLostQueryActivity325.this,product_array);
								lostquery_list.setAdapter(adapter);
							}
						}else{//出错
							// On any other code an empty adapter replaces the old one, so stale
							// cards vanish before the toast appears.
							adapter = new OilcardAdapter325(OilcardLostQueryActivity325.this,new JSONArray());
							lostquery_list.setAdapter(adapter);
							Toast.makeText(
									OilcardLostQueryActivity325.this, msg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						// A body that is not valid JSON, or lacks code or msg, is reported with
						// the same network message as a failed request.
						Toast.makeText(OilcardLostQueryActivity325.this, R.string.network_problem, Toast.LENGTH_SHORT).show();
						
						e.printStackTrace();
					}
					

				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					Toast.makeText(OilcardLostQueryActivity325.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	private void subMit(String pay_code) {
		try {
		     
			String time = Long.toString(System.currentTimeMillis() / 1000L);
			// Keys are signed in alphabetical order, matching the params sent: agent_id, card,
			// pay_code, suit_id, uid, then the time and the key.
			String md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&card=" + card + "&pay_code=" + pay_code
			 + "&suit_id=" + suit_id + "&uid=" + CommonValues.iUID + time + CommonValues.tianhanKey);
			OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeOrder")
			.tag(this)
			.cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("suit_id", suit_id)
			.params("pay_code", pay_code)
			.params("card", card)
			.params("uid", CommonValues.iUID)
			.params("time", time)
			.params("token", md5)
			.execute(new StringCallback() {
				@Override
				public void onSuccess(Response<String> response) {
					
					JSONObject jsobj;
					String body = response.body();
					try {
						jsobj = new JSONObject(body);
	                     String code= jsobj.getString("code");
	                       // Here the code is compared as a string, and only the exact value
	                       // "000000" opens the URL from "data"; any other value shows msg.
	                       if(code.equals("000000")){
	                    	 String url = jsobj.getString("data");
							Intent intent=new Intent(OilcardLostQueryActivity325.this,BrowserActivity218.class);
							intent.putExtra("url", url);
							startActivity(intent); 
	                     }else{//出错
	                    	 Toast.makeText(OilcardLostQueryActivity325.this, jsobj.getString("msg"), Toast.LENGTH_LONG).show();
	                     }

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					String body = response.body();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Test Point" + e.getMessage());
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {
		
	}

}
