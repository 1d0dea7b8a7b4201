/*
 * Shows the user's fuel-card recharge log and lets a row open its detail screen. onCreate binds
 * the views, hooks the row listener and then calls getData, which sends a signed GET for page 1 of
 * the log and, on code 3000, fills the list from the returned array. That same array, held in
 * product_array, is what onItemClick indexes to find the record id it passes on. A bottom popup of
 * payment choices is built on first use and then reused; picking a method calls subMit, which
 * signs the card, suit_id and pay code and opens the returned URL in a browser screen. The window
 * is dimmed while the popup shows and restored when it is dismissed.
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

import com.fenberia.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.adapter.OilcardRechargeHistoryAdapter325;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OilRechargeHistoryActivity325 extends Activity implements OnCheckedChangeListener,OnClickListener,
OnItemClickListener{
	
	


	private ListView recharge_history_lv;
	private OilcardRechargeHistoryAdapter325 adapter;
	private EditText recharge_cardnum;
	/**
	 * Read from the card field each time the popup is opened, then used later by subMit, so the
	 * number sent is the one present when the popup appeared.
	 */
	private String card;
	private PopupWindow pop_pays;
	private View detail_mother_container;
	/**
	 * Starts at 0 and changes only in onCheckedChanged; subMit sends whatever value it holds at
	 * that moment.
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
		setContentView(R.layout.activity_oilcard_recharge_history_325);
		
		initView();
		initListener();
		initData();
	}

	private void initListener() {
		recharge_history_lv.setOnItemClickListener(this);
		
	}

	private void initData() {
		getData();
	}

	private void initView() {
		res=getResources();
		layoutinflater=LayoutInflater.from(this);
		recharge_history_lv = (ListView) findViewById(R.id.recharge_history_lv);
		detail_mother_container = getWindow().getDecorView();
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
		// The checked button's tag must hold an Integer, or this cast throws; the value becomes
		// the suit_id that subMit signs and sends.
		suit_id = (Integer) t.getTag();
	}

	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
		if (viewId == R.id.pay_ways1) {
			// subMit only starts an asynchronous request, so the popup closes right away without
			// waiting for the server's answer.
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
				// The popup is built once and kept, so later clicks reuse the same view and
				// TRADING_FRAME_TYPE is only checked at that first build.
				if(pop_pays==null){
					View pay_container = layoutinflater.inflate(
							R.layout.pop_pay_ways, null);
					pay_container.findViewById(R.id.exchange_close).setOnClickListener(this);
					pay_container.findViewById(R.id.pay_ways1).setOnClickListener(this);
					pay_container.findViewById(R.id.pay_ways2).setOnClickListener(this);
					// Type 1 hides the first method (wxpay) and type 2 hides the second (alipay);
					// any other value leaves both visible.
					if(CommonValues.TRADING_FRAME_TYPE == 1){
						pay_container.findViewById(R.id.pay_ways1).setVisibility(View.GONE);
					}
					if(CommonValues.TRADING_FRAME_TYPE == 2){
						pay_container.findViewById(R.id.pay_ways2).setVisibility(View.GONE);
					}

					// The last argument makes the popup focusable, so it takes input and the back
					// key can close it, which also runs the dismiss listener below.
					pop_pays = new PopupWindow(pay_container,
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					pop_pays.setAnimationStyle(R.style.AnimationBottomFade);
					pop_pays.setOutsideTouchable(false);
					// Every way of closing the popup (close button, pay buttons, back key) ends
					// here, which brings the window back to full opacity.
					pop_pays.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							backgroundAlpha(1f);
						}
					});
				}
				// Dims the activity to half opacity behind the popup; the dismiss listener undoes
				// this.
				backgroundAlpha(0.5f);
				pop_pays.showAtLocation(detail_mother_container, Gravity.BOTTOM, 0, 0);
			} catch (Exception e) {
				
			}
		}
		
	}
	
	/**
	 * 设置添加屏幕的背景透明度 1.0-0（完全透明）
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Alpha 1.0 is fully opaque and 0.5 is half dimmed; writing the attributes back with
		// setAttributes is what makes the change take effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;// 0.0-1.0
		getWindow().setAttributes(lp);
	}

	/**
	 * Starts empty and is replaced on each successful load; its indexes line up with the list rows
	 * because the adapter is built over this same array.
	 */
	private JSONArray product_array = new JSONArray();
	public void getData() {
		try {
		     
			// Seconds since the epoch, not milliseconds; the same string is both signed and sent
			// as the time parameter, so the two agree.
			String time = Long.toString(System.currentTimeMillis() / 1000L);
			// token signs the sorted parameters, the timestamp and the key
			String md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&page=1" + "&uid=" +CommonValues.iUID + time + CommonValues.tianhanKey);

			// tag(this) links the request to this activity; with NO_CACHE each call goes to the
			// network rather than being answered from the cache.
			OkGo.<String>get(CommonValues.NEWBASEURL + "/api/wanheng.gas/chargeLog")
			.tag(this)
			.cacheKey("commdityList").cacheMode(CacheMode.NO_CACHE)
			.params("agent_id", CommonValues.iAgentId)
			.params("page", 1)
			.params("uid", CommonValues.iUID)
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
						// Only code 3000 counts as success; any other code shows the server's msg
						// and leaves the list as it was.
						if(code==3000){
							product_array = jsobj.getJSONArray("data");
							// A fresh adapter over the new array is set on each load, so list
							// positions match product_array positions for onItemClick.
							adapter = new OilcardRechargeHistoryAdapter325(OilRechargeHistoryActivity325.this, product_array);
							recharge_history_lv.setAdapter(adapter);
						}else{//出错
							Toast.makeText(
									OilRechargeHistoryActivity325.this, msg,
									Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					

				}

				@Override
				public void onError(Response<String> response) {
					super.onError(response);
					Toast.makeText(OilRechargeHistoryActivity325.this, R.string.network_problem, Toast.LENGTH_SHORT).show();

				}
			});
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	private void subMit(String pay_code) {
		try {
		     
			String time = Long.toString(System.currentTimeMillis() / 1000L);
			// Keys are joined in alphabetical order, matching the params sent; e.g. agent 5, card
			// "123", wxpay, suit 4 and uid 7 give
			// "agent_id=5&card=123&pay_code=wxpay&suit_id=4&uid=7" followed by the time and the
			// key.
			String md5 = MD5.getMD5("agent_id=" + CommonValues.iAgentId + "&card=" + card + "&pay_code=" + pay_code
			 + "&suit_id=" + suit_id + "&uid=" +CommonValues.iUID + time + CommonValues.tianhanKey);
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
	                     int code= jsobj.getInt("code");
	                     // Codes 3000 and 1 both mean success, and "data" is then read as the
	                     // payment URL string.
	                     if(code == 3000 ||code == 1){
	                    	 String url = jsobj.getString("data");
							// The URL is handed to BrowserActivity218 under the extra "url".
							Intent intent=new Intent(OilRechargeHistoryActivity325.this,BrowserActivity218.class);
							intent.putExtra("url", url);
							startActivity(intent); 
	                     }else{//出错
	                    	 Toast.makeText(OilRechargeHistoryActivity325.this, jsobj.getString("msg"), Toast.LENGTH_LONG).show();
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
		
		try {
			// The row position is used directly as an index into product_array.
			JSONObject jsonObject = product_array.getJSONObject(position);
			// The numeric id is passed on as a String; if it is missing or not a number, getInt
			// throws and the catch below drops the click.
			String id = String.valueOf(jsonObject.getInt("id"));
			
			Intent intent = new Intent(OilRechargeHistoryActivity325.this, OilRechargeDetailActivity325.class);
			intent.putExtra("id", id);
			startActivity(intent); 
			
		} catch (Exception e) {
			
		}
		
		
	}

}
