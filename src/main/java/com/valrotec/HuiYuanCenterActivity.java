/*
 * Shows a fixed member page in a full-screen WebView, with the same settings, in-view link
 * handling and progress bar as the other web screen, under a fixed title. The title back icon only
 * steps back through page history. The hardware back key steps back first; it then needs a second
 * press within 3000 ms, which finishes the activity returned by VIVOActivity.getInstant() rather
 * than this one. No download listener is set.
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;

@SuppressWarnings("all")
public class HuiYuanCenterActivity extends Activity{
     private WebView myWebView;
     private String TAG = "WeishopActivity";
     private ProgressBar mpProgressBar;
	 private long mLastSystime = 0;
	 private ImageView mBack;
	 private TextView mtvTitle;
    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_webview_home);
	        myWebView = (WebView)findViewById(R.id.webView1);
	        mpProgressBar =(ProgressBar) findViewById(R.id.progressBar11);
      mBack = (ImageView) findViewById(R.id.iv_title_left);
      mBack.setImageResource(R.drawable.ic_white_back);

      mtvTitle = (TextView) findViewById(R.id.tv_title);
      mtvTitle.setText("\ufffd\ufffd\u0531\ufffd\ufffd\ufffd\ufffd");

      myWebView.setWebViewClient(new MyWebViewClient());
        myWebView.setWebChromeClient(new MyWebChromeClient());
        //设置支持缩放
	    myWebView.getSettings().setSupportZoom(true);
	        //控件是否要显示一个变焦
	    myWebView.getSettings().setBuiltInZoomControls(true);
      // 启用DOM存储
      myWebView.getSettings().setDomStorageEnabled(true);
		WebSettings webSettings = myWebView.getSettings();
		// 添加js支持
		webSettings.setJavaScriptEnabled(true);

          myWebView.loadUrl("http://www.member.example");

      mBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             // Only navigates history, so unlike the back key this icon never closes the screen.
             myWebView.goBack();
        }
      });
	    }
private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Returning true after loading the URL here keeps all navigation inside this WebView.
	    	view.loadUrl(url);
          mpProgressBar.setVisibility(View.VISIBLE);
	        return true;
	    }
    }
 private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
          super.onProgressChanged(view, newProgress);
	        if(newProgress==100){
	        	// Hides the bar only once progress reaches 100.
	        	mpProgressBar.setVisibility(View.GONE);
	        }
       }
}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack();
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK && !myWebView.canGoBack()){
			// The first press, or one more than 3000 ms after the last tip, shows the tip and
			// records the time. For example, a press 2000 ms after the tip reaches the else
			// branch.
			if(mLastSystime == 0||System.currentTimeMillis() - mLastSystime > 3000){
				Toast.makeText(this, R.string.exit_tip, 3000).show();
				mLastSystime = System.currentTimeMillis();
			}else if(System.currentTimeMillis() - mLastSystime <= 3000){
				// Closes the activity returned by VIVOActivity.getInstant(), not this one.
				VIVOActivity.getInstant().finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
