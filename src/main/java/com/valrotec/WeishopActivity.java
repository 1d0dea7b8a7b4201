package com.valrotec;

import android.os.Bundle;

/** Stands in for the missing com.valrotec.WeishopActivity: the micro-shop tab of VIVOActivity, Common.iWeiShopUrl under Common.iWeiShopName. */
public class WeishopActivity extends BrowserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", Common.iWeiShopUrl);
		getIntent().putExtra("title", Common.iWeiShopName);
		super.onCreate(savedInstanceState);
	}
}
