package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenberia.R;

/**
 * 类描述：服务协议和隐私政策界面
 */

public class ServiceAgreementActivity extends Activity {
	private WebView agreement_content;
	private int read_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_service_agreement);
		initView();
	}

	private void initView() {
		agreement_content = (WebView) findViewById(R.id.agreement_content);
		read_type = getIntent().getIntExtra("read_type", 0);
		if (read_type ==0){
			agreement_content.loadUrl("file:///android_asset/service.html");
		}else{
			agreement_content.loadUrl("file:///android_asset/private.html");
			((TextView)findViewById(R.id.title)).setText(R.string.private_policy);
		}
		
		findViewById(R.id.toolbar_back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
