/*
 * Shows the bound phone number and balance from Common, and sends each tapped row to another
 * screen, a share chooser or the browser. onCreate loads the layout, registers this activity as
 * the click listener for every row, and reads share text from the local "msg_db" database.
 * onResume refreshes the two labels from Common, and the back key implements a double-press exit
 * that finishes VIVOActivity.
 */
package com.valrotec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.db.DatabaseHelper;
import com.valrotec.http.UpdateProcessInterface;
import com.valrotec.setting.AbountIntroActivity;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.CallSettingActivity;
import com.valrotec.setting.ChargeIntroActivity;
import com.valrotec.setting.HelpIntroActivity;
import com.valrotec.setting.NewFavourableActivity;
import com.fenberia.R;

public class MeActivity extends Activity implements UpdateProcessInterface,View.OnClickListener{
	/**
	 * Each row layout is registered with this activity's onClick in initView.
	 */
	private LinearLayout meLyRecharge,meBalance,meBind,meLyAccountManage;
	private LinearLayout meNewinfo,meRecommend,meShare;
	private LinearLayout meCallseeting,meTariff,meUpgrade,meOfficial,meLyAbout,meHelp;
	private TextView meTvPhone;
	private TextView meTvBalance;
	
	private ProgressBar mProgressBar;
	private AlertDialog mProgressDialog;
	/**
	 * Time of the last back press that showed the exit toast. 0 means no such press yet.
	 */
	private long mLastSystime = 0;
	/**
	 * Stays empty unless getShareMsg finds a row, in which case the share action falls back to the
	 * app_commend_5 string.
	 */
	private String mShareContent = "";
	private String mAPKUrlPath = "";
	private String TAG = "MeActivity";
	private int requestType = 0;
	private int mRequestNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me);
		initView();
		getShareMsg();
	}
	
	private void initView(){
		meTvPhone = (TextView) findViewById(R.id.me_tv_caraccount);
		meTvBalance = (TextView) findViewById(R.id.me_tv_balance);
		
		meLyRecharge = (LinearLayout) findViewById(R.id.me_recharge);
		meLyRecharge.setOnClickListener(this);
		meBalance = (LinearLayout) findViewById(R.id.me_balance_inquiry);
		meBalance.setOnClickListener(this);
		meBind = (LinearLayout) findViewById(R.id.me_bindcall);
		meBind.setOnClickListener(this);
		meLyAccountManage= (LinearLayout) findViewById(R.id.me_Account_Management);
		meLyAccountManage.setOnClickListener(this);
		
		meNewinfo = (LinearLayout) findViewById(R.id.me_new_info);
		meNewinfo.setOnClickListener(this);
		meRecommend = (LinearLayout) findViewById(R.id.me_recommend);
		meRecommend.setOnClickListener(this);
		meShare = (LinearLayout) findViewById(R.id.me_share);
		meShare.setOnClickListener(this);
		
		meCallseeting = (LinearLayout) findViewById(R.id.me_callseeting);
		meCallseeting.setOnClickListener(this);
		meTariff = (LinearLayout) findViewById(R.id.me_tariff);
		meTariff.setOnClickListener(this);
		meUpgrade = (LinearLayout) findViewById(R.id.me_upgrade);
		meUpgrade.setOnClickListener(this);
		meOfficial = (LinearLayout) findViewById(R.id.me_official_website);
		meOfficial.setOnClickListener(this);
		meLyAbout = (LinearLayout) findViewById(R.id.me_about);
		meLyAbout.setOnClickListener(this);
		meHelp= (LinearLayout) findViewById(R.id.me_help);
		meHelp.setOnClickListener(this);
		// Labels are set here only when the values are non-empty. onResume, which runs afterwards,
		// clears them otherwise.
		if(Common.iMyPhoneNumber != null && Common.iMyPhoneNumber.equals("") == false){
			meTvPhone.setText(Common.iMyPhoneNumber);
		}
		if(Common.iBalance != null && Common.iBalance.equals("") == false){
			meTvBalance.setText(Common.iBalance);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
			case R.id.me_balance_inquiry:
				intent = new Intent();
				intent.setClass(MeActivity.this, BalanceActivity.class);
				startActivity(intent);
				break;
			case R.id.me_bindcall:
				intent = new Intent();
				intent.setClass(MeActivity.this, BangDingActivity.class);
				startActivity(intent);
				break;
			case R.id.me_Account_Management:
				intent = new Intent();
				intent.setClass(MeActivity.this, AccountManagerActivity.class);
				startActivity(intent);
				break;
			case R.id.me_recharge:
				// The recharge screen receives a Bundle under "KEY" holding TYPE 3 and a NAME
				// string.
				Bundle bundle = new Bundle();
				bundle.putInt("TYPE", 3);
				bundle.putString("NAME", getString(R.string.app_chongzhika_3));
				intent = new Intent();
				intent.putExtra("KEY", bundle);
				intent.setClass(MeActivity.this,   ChongZhiActivity.class);
				startActivity(intent);
				break;
			case R.id.me_callseeting:
				intent = new Intent();
				intent.setClass(MeActivity.this, CallSettingActivity.class);
				startActivity(intent);
				break;
			case R.id.me_new_info:
				intent = new Intent();
				intent.setClass(MeActivity.this, NewFavourableActivity.class);
				startActivity(intent);
				break;
			case R.id.me_tariff:
				intent = new Intent();
				intent.setClass(MeActivity.this, ChargeIntroActivity.class);
				startActivity(intent);
				break;
			case R.id.me_about:
				intent = new Intent();
				intent.setClass(MeActivity.this, AbountIntroActivity.class);
				startActivity(intent);
				break;
			case R.id.me_help:
				intent = new Intent();
				intent.setClass(MeActivity.this, HelpIntroActivity.class);
				startActivity(intent);
				break;
			case R.id.me_recommend:
				intent = new Intent();
				intent.setClass(MeActivity.this, CommendActivity.class);
				startActivity(intent);
				break;
			case R.id.me_share:
				// Builds a text/plain share whose body is mShareContent when non-empty, or else
				// the app_commend_5 string. The chooser is titled with this activity's title.
				intent = new Intent(Intent.ACTION_SEND);  
		        intent.setType("text/plain");  
		        intent.putExtra(Intent.EXTRA_SUBJECT, "\ufffd\ufffd\ufffd\ufffd");  
		        
		        if (mShareContent != null && mShareContent.length() >0)
		        {
		        	intent.putExtra(Intent.EXTRA_TEXT, mShareContent);  
		        }else
		        {
		        	intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_commend_5));
		        }
		        
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(Intent.createChooser(intent, getTitle()));
				break;
			case R.id.me_official_website:
				// Opens the site in a viewer only when Common.iOfficeWebUrl is non-empty.
				// Otherwise the tap does nothing.
				if (Common.iOfficeWebUrl != null && Common.iOfficeWebUrl.length() > 0)
				{
					startActivity(new Intent("android.intent.action.VIEW",
							Uri.parse(Common.iOfficeWebUrl)));
				}
				break;
				
		}
	}
	

	
	/**
	 * Opens "msg_db" at version 1, takes the cursor DatabaseHelper returns for 10, and reads the
	 * "string" column of the first row. Both branches close the cursor when it exists and always
	 * close the helper.
	 */
	private void getShareMsg()
	{
		DatabaseHelper dbHelper = new DatabaseHelper(this, "msg_db", null, 1);
		Cursor cursor = dbHelper.getCursor(10);
		
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			mShareContent = cursor.getString(cursor.getColumnIndex("string"));
			cursor.close();
			dbHelper.close();
			
		}else
		{
			if (cursor != null)
			{
				cursor.close();
			}
			dbHelper.close();
		}
		
	}
	

	@Override
	protected void onResume() {
		// Unlike initView, this clears a label when its value is empty, so the screen does not
		// keep showing a removed binding or balance.
		super.onResume();
		if(Common.iMyPhoneNumber != null && Common.iMyPhoneNumber.equals("") == false){
			meTvPhone.setText(Common.iMyPhoneNumber);
		}else{
			meTvPhone.setText("");
		}
		if(Common.iBalance != null && Common.iBalance.equals("") == false){
			meTvBalance.setText(Common.iBalance);
		}else{
			meTvBalance.setText("");
		}

	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		
		 switch (keyCode) 
		 {
			 case KeyEvent.KEYCODE_BACK: 
			 {
				 // The first press, or any press more than 3000 ms after the last toast, shows the
				 // toast and records the time. A press within 1500 ms finishes VIVOActivity. A
				 // press between 1500 and 3000 ms does nothing and keeps the old time, so after a
				 // toast at 0 ms, a press at 2000 ms is ignored and a press at 3500 ms shows a new
				 // toast.
				 if (mLastSystime == 0 || (System.currentTimeMillis() - mLastSystime) > 3000)
				  {
					  Toast.makeText(MeActivity.this, R.string.exit_tip, 1500).show();
					  mLastSystime = System.currentTimeMillis();
				  }else if((System.currentTimeMillis() - mLastSystime) <= 1500)
				  {
					  VIVOActivity.getInstant().finish();
				  }   
				  // The back key is always consumed, so the default back handling never finishes
				  // this activity.
				  return true ;
			 }
		}
		 return super.onKeyDown(keyCode, event);
	}

	@Override
	public void processUpate(int pos) {
	}
	
}
