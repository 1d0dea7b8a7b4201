package com.valrotec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenberia.R;
import com.valrotec.Common;
import com.valrotec.db.LocalDataSync;
import com.valrotec.setting.BangDingActivity218;
import com.valrotec.setting.RegisterActivity218;

/**
 * Stands in for the missing com.valrotec.activity.StartActivity218, the launcher (landing) screen: log in
 * or register. A user already logged in (a phone number saved by Common.saveUserInfo) goes straight on
 * to the main tabs. The landing finishes once it hands over; the register screen's back button opens it
 * again.
 */
public class StartActivity218 extends Activity implements View.OnClickListener {

	protected Class<?> mLoginClass = BangDingActivity218.class;
	protected Class<?> mRegisterClass = RegisterActivity218.class;
	protected Class<?> mMainClass = DashBoardActivityNew.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Common.getUserInfo(this);
		LocalDataSync.sync(this);
		if (Common.iMyPhoneNumber.length() > 0) {
			startActivity(new Intent(this, mMainClass));
			finish();
			return;
		}
		setContentView(R.layout.activity_start_218);
		findViewById(R.id.start_login_btn).setOnClickListener(this);
		findViewById(R.id.start_register_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_login_btn:
			startActivity(new Intent(this, mLoginClass));
			finish();
			break;
		case R.id.start_register_btn:
			startActivity(new Intent(this, mRegisterClass));
			finish();
			break;
		default:
			break;
		}
	}
}
