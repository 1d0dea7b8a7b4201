/*
 * Shows the account, phone number and balance from static fields in Common, under a title bar with
 * back and refresh buttons. When Common.iBaoyue is 1, the third field shows iBycontent and falls
 * back to iBalance when that is null. On open and on each refresh, Common.isConnNetWork is
 * checked: a result of 3 resets mRequestNum to 0, and any other value shows a no-network toast.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;

/**
 * 余额查询页面
 */
public class BalanceActivity extends Activity {

    private String TAG = "BalanceActivity";
	TextView textView1;
	TextView textView2;
	TextView textView3;
	
	TextView textView4;
	TextView textView5;
	TextView textView6;
	
	TextView mTitleView;
	
	private Button title_btn_back;
	private Button title_btn_ok;
	
	private String mQueryFailMSG;
	private String mTime;
	ProgressDialog mProgressDialog = null;
	private int mRequestNum = 0;
	
	private Handler mHandler;// 线程消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance);
		mTitleView = (TextView) findViewById(R.id.app_title_center);
		mTitleView.setText(R.string.balance_title);
		textView1 = (TextView) findViewById(R.id.balance_textVew1);
		textView2 = (TextView) findViewById(R.id.balance_textVew2);
		textView3 = (TextView) findViewById(R.id.balance_textVew3);
		textView4 = (TextView) findViewById(R.id.balance_textVew4);
		textView5 = (TextView) findViewById(R.id.balance_textVew5);

		// textView4 and textView5 are looked up but given no text here, so they keep whatever the
		// layout sets.
		textView2.setText(Common.iMyPhoneNumber);
		textView1.setText(Common.iAccount);
		
		// Any iBaoyue value other than 1 always shows the plain balance.
		if (Common.iBaoyue == 1) {
			// 包月内容为空时显示余额
			if(Common.iBycontent==null){
				textView3.setText(Common.iBalance);
			}else {
				textView3.setText(Common.iBycontent);
			}
		} else {
			textView3.setText(Common.iBalance);
		}
		title_btn_back =(Button)findViewById(R.id.title_btn1);
		title_btn_back.setVisibility(1);
		title_btn_back.setText(R.string.app_back_tip);
		title_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		title_btn_ok =(Button)findViewById(R.id.title_btn4);
		title_btn_ok.setVisibility(1);
		title_btn_ok.setText(R.string.app_refurbish_tip);
		title_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The refresh repeats the same check as onCreate and does not re-read Common into
				// the text views.
				if (Common.isConnNetWork(BalanceActivity.this) == 3) {
					mRequestNum = 0;
				} else {
					Toast.makeText(BalanceActivity.this, R.string.no_network,
							3000).show();
				}
 			}
		});
		
		// Runs after the views are filled, so the stored values stay on screen even when the check
		// fails.
		if (Common.isConnNetWork(this) == 3) {
			mRequestNum = 0;
		} else {
			Toast.makeText(this, R.string.no_network, 3000).show();
		}
	}
}
