/*
 * Shows a web page in a full-screen WebView that loads a fixed start address, with JavaScript, DOM
 * storage and zoom enabled, and titles it with Common.iWeiShopName. Links open inside the same
 * view, which shows a progress bar until the page is fully loaded. Downloads go to an external
 * app. Both the title back icon and the hardware back key step back through page history first;
 * the key then needs a second press to close.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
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
public class FindsWebViewActivity extends Activity{
     private WebView myWebView;
     private String TAG = "WeishopActivity";
     private ProgressBar mpProgressBar;
	 /**
	  * Time of the last back press that showed the exit tip; 0 means none yet.
	  */
	 private long mLastSystime = 0;
	 private ImageView mBack;
	 private TextView mtvTitle;
     private String urlsString="http://finds.example/";

    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_webview_home);
	        myWebView = (WebView)findViewById(R.id.webView1);
	        mpProgressBar =(ProgressBar) findViewById(R.id.progressBar11);
      mBack = (ImageView) findViewById(R.id.iv_title_left);
      mBack.setImageResource(R.drawable.ic_white_back);

      mtvTitle = (TextView) findViewById(R.id.tv_title);
      mtvTitle.setText(Common.iWeiShopName);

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
	 	// Nothing is downloaded in-app; the URL goes out in an ACTION_VIEW intent to whichever app
	 	// handles it.
	 	myWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

        myWebView.loadUrl(urlsString);

      // Steps back through page history, and finishes once there is none.
      mBack.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
             if (myWebView.canGoBack()) {
                 myWebView.goBack();
             } else {
                 finish();
             }
        }
      });
	    }
private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	// Loads the URL itself and returns true, so every link stays in this WebView and shows
	    	// the progress bar again.
	    	view.loadUrl(url);
          mpProgressBar.setVisibility(View.VISIBLE);
	        return true;
	    }
    }
 private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
          super.onProgressChanged(view, newProgress);
	        // The bar is hidden only at exactly 100, so a load that never completes keeps it
	        // visible.
	        if(newProgress==100){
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
			// The first press, or one more than 3000 ms after the last tip, shows the tip; a
			// second press within 3000 ms finishes. For example, a tip at t=10000 followed by a
			// press at 12500 finishes, while a press at 14000 would show the tip again.
			if(mLastSystime == 0||System.currentTimeMillis() - mLastSystime > 3000){
				Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_LONG).show();
				mLastSystime = System.currentTimeMillis();
			}else if(System.currentTimeMillis() - mLastSystime <= 3000){
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
