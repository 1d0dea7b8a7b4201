/*
 * Shows an HTML string passed in the intent extra "content" in a WebView on a title-less screen,
 * with a back button that closes the activity.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenberia.R;

public class HelpCenterActivity extends Activity {
	
	private WebView mHelpWv;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_help_center);
		
		content = getIntent().getStringExtra("content");
		
		initView();
	}
	
	private void initView(){
		mHelpWv = (WebView)findViewById(R.id.help_center_wb);
		
		// With a null base URL the HTML is loaded as given, decoded as UTF-8.
		mHelpWv.loadDataWithBaseURL(null, 
				this.content, 
                "text/html", 
                "utf-8",null);
		
		ImageButton back_btn = (ImageButton) findViewById(R.id.btn_back);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpCenterActivity.this.finish();
			}
		});
	}
}
