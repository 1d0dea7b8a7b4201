package com.valrotec;

import android.os.Bundle;

import com.valrotec.activity.DashBoardActivityNew;
import com.valrotec.activity.DashBoardActivityOld;
import com.valrotec.activity.StartActivity218;
import com.valrotec.setting.BangDingActivity;
import com.valrotec.setting.RegisterActivity;

/**
 * Stands in for the missing com.valrotec.StartActivity: the older line's landing, StartActivity218 with
 * BangDingActivity, RegisterActivity and the dashboard that the older log in picks.
 */
public class StartActivity extends StartActivity218 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLoginClass = BangDingActivity.class;
		mRegisterClass = RegisterActivity.class;
		mMainClass = VIVOApplication.CONFIG.equals("") ? DashBoardActivityOld.class : DashBoardActivityNew.class;
		super.onCreate(savedInstanceState);
	}
}
