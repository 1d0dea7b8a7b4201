/*
 * Shows an agent dashboard with the name and mobile number passed in the launching Intent, plus an
 * income total fetched from the server. onCreate runs initView, initListener and initData in that
 * order, so shouyitv1 is found before getIncome's callback writes into it. getIncome posts
 * agent_id, a seconds timestamp and an MD5 token to the income endpoint. On code 3000 it keeps the
 * total in prize_total and shows it under the my_benifit label. Taps open the benefit,
 * order-history or commission screens or close the activity, and the benefit screen receives
 * prize_total as a string.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.fenberia.R;
import com.ixronor.activity.OrderHistoryActivity425;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjiaDashboardActivity425 extends Activity implements View.OnClickListener{

	private TextView shouyitv1,tv_name,tv_number;
	private Resources res;
	private String name,mobile;
	private EditText findpassword_phone,findpassword_pwd;
	private Button toolbar_back_btn;
	/**
	 * Last income total parsed from the server. It stays 0.0 until getIncome succeeds, so a tap on
	 * shouyitv4 before then passes the string "0.0".
	 */
	private double prize_total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangjia_dashboard_425);
		initView();
		initListener();
		initData();
	}
	private void initData()
	{
		getIncome();
	}
	private void initListener() {
        findViewById(R.id.shouyitv4).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.dashboard_myorder).setOnClickListener(this);
        findViewById(R.id.dashboard_commission).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		 // Only the four views wired in initListener use this listener, so each id reaching here
		 // has a case.
		 switch (v.getId()) {
	     case R.id.shouyitv4:
	    	 Intent t = new Intent(this, MyBenifitActivity425.class);
             t.putExtra("prize_total", String.valueOf(prize_total));
             startActivity(t);
             break;
         case R.id.btn_back:
             finish();
             break;
         case R.id.dashboard_myorder:
             startActivity(new Intent(this, OrderHistoryActivity425.class));
             break;
         case R.id.dashboard_commission:
             startActivity(new Intent(this, AgentCommissionActiivity425.class));
             break;
       }
	}
	private void initView() {
		res = this.getResources();
		// getStringExtra returns null when the caller supplied no such extra.
		name = getIntent().getStringExtra("name");
		mobile = getIntent().getStringExtra("mobile");
		tv_name = (TextView)this.findViewById(R.id.tv_name);
		tv_number = (TextView)this.findViewById(R.id.tv_number);
		tv_name.setText(name);
		tv_number.setText(mobile);
		shouyitv1 = (TextView)this.findViewById(R.id.shouyitv1);
	}
	public void getIncome()
	{  
		try {
			// Seconds since the epoch. The same string is hashed into the token and sent as the
			// time parameter, so both must come from this single read.
			long st=System.currentTimeMillis()/1000;
			   String time=Long.toString(st);
			// Token input is agent_id= followed by the id, then the timestamp and the key with no
			// separators. For example, id 12 at time 1000 hashes agent_id=121000 followed by the
			// key.
			String a = "agent_id="+ CommonValues.iAgentId+ time + CommonValues.tianhanKey;
			String token = MD5.getMD5(a);
		OkGo.<String>post(CommonValues.ADVERTISEURL + "/api/agent.order/income")
				.tag(this)
				.cacheKey("commdityList")
				.cacheMode(CacheMode.NO_CACHE)  
				.params("agent_id", CommonValues.iAgentId)
				.params("time", time)
				.params("token", token)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						 String  str = response.body();
						try {
				    		JSONObject result = new JSONObject(str);
				    		 int code = result.getInt("code");
			                    // Any other code leaves both the label and prize_total unchanged
			                    // and shows no message.
			                    if (code == 3000) {
			                    	prize_total = result.getDouble("data");
			                    	// The label text, a newline, then the raw double; a total of
			                    	// 12.5 shows as the label above 12.5.
			                    	SpannableString s = new SpannableString(getString(R.string.my_benifit) + "\n" + prize_total);
			                    	shouyitv1.setText(s);
			                    }
					}catch (JSONException e) {
						// A malformed body, or a missing code or data key, is only logged; the
						// label keeps its previous text.
						e.printStackTrace();
					}
				}
					@Override
					public void onError(Response<String> response){
						super.onError(response);
						 String  s = response.body();
						// Reached only on request or HTTP failure; JSON problems in onSuccess
						// never show this toast.
						Toast.makeText(ShangjiaDashboardActivity425.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();

					}

				});
		   }catch (Exception e) {
		    	e.printStackTrace();
		    System.out.println("Test Point"+e.getMessage());
		    }
	}

}
