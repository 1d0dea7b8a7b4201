package com.valreno.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenberia.R;
import com.google.gson.Gson;
import com.ixronor.bean.ChannelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class HorizantalBrowserActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private String TAG = "WeishopActivity";
	private String mUrl;
	private WebView myWebView;
	private ProgressBar mpProgressBar;

	private long mLastSystime = 0;
	protected String message_content;
	
	private String regex = "";
	private int valid_time = -1;
	private boolean already_getline = false;
	
	private ArrayList<HashMap<String, Object>> data;
	private Gson gson;
	private String source_video_url;
	private Dialog vip_confirm_dialog;
	private TextView dialog_content;
	private Button vip_play;
	private ListView webview_channel;
	private Thread thread;
	private Timer timer;
	
	protected ChannelBean channel_list;
	private int video_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_horizantal_webview);
		Intent it = getIntent();
		if (it == null){
			finish();
		}else{
			source_video_url = it.getStringExtra("source_video_url");
			// Each map needs a "title" key for the list row and a "url" key for loading; the list
			// must be non-empty because index 0 is loaded below.
			data = (ArrayList<HashMap<String, Object>>) it.getSerializableExtra("chanel_list");
		}
		myWebView = (WebView) findViewById(R.id.webView1);
		mpProgressBar = (ProgressBar) findViewById(R.id.progressBar11);
		webview_channel = (ListView) findViewById(R.id.webview_channel);
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.item_video_choose_line, 
				new String[]{"title"},new int[]{R.id.item_line});			
		webview_channel.setAdapter(adapter);
		webview_channel.setVisibility(View.INVISIBLE);
		webview_channel
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View defView, int position, long id) {
				System.out.println("点击了方法");
				String webUrl =  (String) data.get(position).get("url");
				// Template "play?v={0}" with source "abc" loads "play?v=abc"; a template without
				// "{0}" loads unchanged.
				myWebView.loadUrl(webUrl.replace("{0}", source_video_url));				
			}
		});
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeClient());
		// The first line is the default, so a page shows before the user picks anything.
		String webUrl =  (String) data.get(0).get("url");
		myWebView.loadUrl(webUrl.replace("{0}", source_video_url));				
		myWebView.getSettings().setSupportZoom(true); // 设置出现缩放工具
		myWebView.getSettings().setBuiltInZoomControls(true);
		//设置对HTML5 LocalStorage的支持
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		timer = new Timer(){};
		//5秒隐藏一次弹窗
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer's own thread, so it posts a message instead of changing the
				// view, which must happen on the main thread.
				if(webview_channel.getVisibility() == View.VISIBLE)
					handler.sendEmptyMessage(SET_VISIBILITY);
			}
		};
		// With no delay and a 5000 ms period, a shown list is hidden at the next tick, anywhere
		// from 0 to 5 seconds later.
		timer.schedule(timerTask, 0, 5000);
		gson = new Gson();
		initListener();
	}
	
	 private void initListener() {
			
		myWebView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					webview_channel.setVisibility(View.VISIBLE);
					// Returning false leaves the touch unconsumed, so the page still scrolls and
					// receives taps.
					return false;
				}
			});
		
	}
	private static final int SET_VISIBILITY = 100;
	private static final int SET_CHANNEL = 101;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * can touch views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SET_VISIBILITY:
				webview_channel.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};


	@Override
	protected void onDestroy() {
		myWebView.loadUrl("");
		myWebView.removeAllViews();
		myWebView.destroy();
		// Cancelling the timer stops further ticks, and clearing the handler drops hide messages
		// already queued, so nothing touches views after destruction.
		timer.cancel();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back always closes the activity; the web view's page history is not stepped through.
		finish();
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the web view from trying to load this scheme itself; it is
			// consumed even when no app can open it.
			if(url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent(); 
					intent.setAction("android.intent.action.VIEW"); 
					Uri content_url = Uri.parse(url); 
					intent.setData(content_url); 
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "No app to handle " + url);
					}
				  return true;
				 }
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("测试2", url);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.e("测试1", url);
			super.onPageStarted(view, url, favicon);
		}
	};
	


	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar is only ever hidden, so after the first page completes, later line switches
			// show no progress.
			if (newProgress == 100) {
				mpProgressBar.setVisibility(View.GONE);
			}
		}

	};

	

	@Override
	public void onClick(View view) {
		webview_channel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println("点击了方法");
		String webUrl =  (String) data.get(position).get("url");
		myWebView.loadUrl(webUrl.replace("{0}", source_video_url));				
	}

}
