/*
 * Shows the outcome of a payment from intent extras: a status icon, a status line and two text
 * lines supplied by the caller. initView fills the fixed titles, initData picks icons and texts
 * from the boolean "chongzhi_status" extra, and onClick decides where the main button leads. When
 * the agent id is "9853" the button only closes the screen. For any other id, the status becomes
 * the button's tag, so success opens SelfrunHistoryActivity416 and failure closes the screen.
 */
package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotec.Common;
import com.fenberia.R;
import com.ixronor.commonValues.CommonValues;

public class PaidResultActivity extends Activity implements View.OnClickListener{

	/*充值反馈*/
	private ImageView icon_status;
	private TextView feedback_title1,feedback_title2,feedback_title3,chongzhi_title;
	private TextView chongzhi_feedback1,chongzhi_feedback2,chongzhi_feedback3;
	private Button chongzhi_noticed;
	
	/**
	 * Assigned in initView and read by initData, so initView has to run first.
	 */
	private Resources res;
	
	private void initData() {
		// Any exception in this block is caught and leaves the caller-dependent texts unset.
		try {
			// "chongzhi_status" defaults to true, so a caller that omits it gets the success icon
			// and texts.
			if (Common.iAgentId.equals("9853")) {
				icon_status.setBackground(getIntent().getBooleanExtra("chongzhi_status", true)? res.getDrawable(R.mipmap.im_payok):res.getDrawable(R.mipmap.im_payfail));
				chongzhi_feedback1.setText((getIntent().getBooleanExtra("chongzhi_status", true)? res.getString(R.string.recharge_status2):res.getString(R.string.paid_fail_929)));
				chongzhi_noticed.setText(res.getString(R.string.back_to_app));
				chongzhi_feedback2.setText(getIntent().getStringExtra("chongzhi_feedback2"));
				chongzhi_feedback3.setText(getIntent().getStringExtra("chongzhi_feedback3"));
			} else {
				icon_status.setBackground(getIntent().getBooleanExtra("chongzhi_status", true)? res.getDrawable(R.mipmap.im_payok):res.getDrawable(R.mipmap.im_payfail));
				chongzhi_feedback1.setText((getIntent().getBooleanExtra("chongzhi_status", true)? res.getString(R.string.paied_already):res.getString(R.string.not_paid_yet)));
				chongzhi_noticed.setText((getIntent().getBooleanExtra("chongzhi_status", true)? res.getString(R.string.check_order):res.getString(R.string.backto_buy)));
				// onClick reads this tag to choose between the order history and closing. It is
				// set only in this branch.
				chongzhi_noticed.setTag(getIntent().getBooleanExtra("chongzhi_status", true));
				chongzhi_feedback2.setText(getIntent().getStringExtra("chongzhi_feedback2"));
				chongzhi_feedback3.setText(getIntent().getStringExtra("chongzhi_feedback3"));
			}
		} catch (Exception e) {
		}
	}

	private void initListener() {
		chongzhi_noticed.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	private void initView() {
		// Must run before initData, because res and every view field are assigned here.
		res = this.getResources();
		chongzhi_title = (TextView) findViewById(R.id.chongzhi_title);
		chongzhi_title.setText(R.string.paid_hint);
		icon_status = (ImageView) findViewById(R.id.icon_status);
		icon_status.setVisibility(View.VISIBLE);
		feedback_title1 = (TextView) findViewById(R.id.feedback_title1);
		feedback_title2 = (TextView) findViewById(R.id.feedback_title2);
		feedback_title3 = (TextView) findViewById(R.id.feedback_title3);
		feedback_title1.setText(R.string.feedback_title1);
		feedback_title2.setText(R.string.feedback_title2);
		feedback_title3.setText(R.string.feedback_title3);
		chongzhi_feedback1 = (TextView) findViewById(R.id.chongzhi_feedback1);
		chongzhi_feedback2 = (TextView) findViewById(R.id.chongzhi_feedback2);
		chongzhi_feedback3 = (TextView) findViewById(R.id.chongzhi_feedback3);
		chongzhi_noticed = (Button) findViewById(R.id.chongzhi_noticed);

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chongzhi_feedback_218);
		initView();
		initListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.chongzhi_noticed:
			if (CommonValues.iAgentId.equals("9853")) {
				finish();
			} else {
				// A tag of true opens SelfrunHistoryActivity416 without finishing, so back returns
				// to this screen; false closes it.
				if((Boolean)v.getTag())
					startActivity(new Intent(PaidResultActivity.this, SelfrunHistoryActivity416.class));
				else
					finish();
			}	
			break;
		default:
			break;
		}

	}
}
