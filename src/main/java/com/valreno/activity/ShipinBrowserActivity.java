package com.valreno.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberia.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.bean.ChannelBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.utils.MD5;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipinBrowserActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private String mUrl;
	private RelativeLayout webview_container;
	private WebView myWebView;
	private ProgressBar mpProgressBar;
	private ImageButton mBack;
	private String TAG = "WeishopActivity";
	private AMapLocationClient mLocationClient;
	private double lat;
	private double log;
	private AMapLocationListener mLocationListener;
	private AMapLocationClientOption mLocationOption;
	private Gson gson;
	private long mLastSystime = 0;
	private Button vip_play;
	private String regex = "";
	private int video_id;
	private int valid_time = -1;
	private boolean already_getline = false;
	private Dialog vip_confirm_dialog;
	private TextView dialog_content;
	private Pattern pattern;

	protected String message_content;
	protected ChannelBean channel_list;
	private static final int SET_CHANNEL = 101;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_CHANNEL:
				already_getline = true;
				ArrayList listems = new ArrayList();
				List<ChannelBean.Data> data_list = channel_list.getData();
				if(data_list!=null&&data_list.size()!=0) {
					for (int i = 0; i < data_list.size(); i++) {
						HashMap map = new HashMap();
						map.put("title", data_list.get(i).getTitle());
						map.put("url", data_list.get(i).getUrl());
						listems.add(map);
					}
					Intent intent = new Intent(ShipinBrowserActivity.this, HorizantalBrowserActivity.class);
					intent.putExtra("source_video_url", myWebView.getUrl());
					intent.putExtra("chanel_list", listems);
					startActivity(intent);
				}else{
					Toast.makeText(ShipinBrowserActivity.this,R.string.no_vip_lines,Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		Intent intent = getIntent();
		if (intent != null) {
			mUrl = intent.getStringExtra("url");
			if (mUrl == null) {
				finish();
			}
		} else {
			finish();
		}
		regex = intent.getStringExtra("regex");
		video_id = intent.getIntExtra("video_id", 0);
		if (video_id != 0) {
			getVIPValid();
			pattern = Pattern.compile(regex);
		}

		try {
			String url_title = intent.getStringExtra("title");
			TextView title = (TextView) this.findViewById(R.id.tv_title);
			title.setText(url_title);
		} catch (Exception e) {

		}
		this.webview_container = (RelativeLayout) this.findViewById(R.id.webview_container);
		this.myWebView = (WebView) this.findViewById(R.id.webView1);
		this.mpProgressBar = (ProgressBar) this.findViewById(R.id.progressBar11);
		this.mBack = (ImageButton) this.findViewById(R.id.btn_back);
		vip_play = (Button) this.findViewById(R.id.vip_play);
		this.findViewById(R.id.btn_home).setOnClickListener(this);

		this.myWebView.setWebViewClient(new MyWebViewClient());

		myWebView.addJavascriptInterface(new VIVOJSInterface(this), "ViVoJSInterface");
		this.myWebView.getSettings().setSupportZoom(true);// 设置内置变焦开关
		this.myWebView.getSettings().setBuiltInZoomControls(true);// 设置内置变焦页面按钮
		this.myWebView.getSettings().setDomStorageEnabled(true);
		this.myWebView.getSettings().setJavaScriptEnabled(true);
		// 加载页面文件
		myWebView.loadUrl(mUrl);

		this.mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myWebView.canGoBack()) {
					myWebView.goBack(); // goBack()表示返回WebView的上一页面
				} else {
					finish();
				}

			}
		});
		gson = new Gson();

		// 设置定位监听
		mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				lat = amapLocation.getLatitude();
				log = amapLocation.getLongitude();
			}
		};
		//设置定位回调监听
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);

		//初始化AMapLocationClientOption对象  
		mLocationOption = new AMapLocationClientOption();  

		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);

		//启动定位
		mLocationClient.startLocation();


		initListener();

	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onDestroy() {
		myWebView.loadUrl("");
		myWebView.removeAllViews();
		myWebView.destroy();
		super.onDestroy();
		
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("weixin://wap/pay?")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "No app to handle " + url);
				}
				return true;
			} else if (url.startsWith("taobao://") && checkPackage("com.taobao.taobao")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
				startActivity(intent);
				return false;
			} else if (url.contains("https://wx.tenpay.com/")) {
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", CommonValues.ADVERTISEURL);
				view.loadUrl(url, extraHeaders);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("\u5a34\u5b2d\u762f2", url);
			Log.e("\u5a34\u5b2d\u762f2", "regex=" + regex);

			mpProgressBar.setVisibility(View.GONE);
			String title = view.getTitle();
			if (title != null && !title.equals("")) {
				TextView title_view = (TextView) ShipinBrowserActivity.this.findViewById(R.id.tv_title);
				title_view.setText(title);
			}

			if (regex != null && !regex.equals("") && pattern.matcher(url).matches()) {
				if (is_video == 0) {
					vip_play.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.function_area).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.function_area).setVisibility(View.GONE);
				vip_play.setVisibility(View.GONE);
			}
			super.onPageFinished(view, url);
		}

	}
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	protected int is_video = 0;
	private void getVIPPackage() {
		String time = Long.toString(System.currentTimeMillis() / 1000);
		try {
			String token = "agent_id=" + CommonValues.iAgentId + "&" + "mobile=" + CommonValues.iMyPhoneNumber + "&" + "video_id=" + video_id + time
					+ CommonValues.tianhanKey;
			token = MD5.getMD5(token);
			OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/goods").tag(this).cacheKey("vipCache")    //
					.cacheMode(CacheMode.NO_CACHE)    //
					.params("agent_id", CommonValues.iAgentId)//
					.params("time", time)//
					.params("video_id", video_id)//
					.params("mobile", CommonValues.iMyPhoneNumber)//
					.params("token", token)//

					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(response.body());
								message_content = jsonObject.getJSONObject("data").getString("text");
							} catch (Exception e) {

							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void exchangePackage() {
		String time = Long.toString(System.currentTimeMillis() / 1000);
		try {
			String token = "agent_id=" + CommonValues.iAgentId + "&" + "mobile=" + CommonValues.iMyPhoneNumber + "&" + "video_id=" + video_id + time
					+ CommonValues.tianhanKey;
			token = MD5.getMD5(token);
			OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/exchange").tag(this).cacheKey("vipCache")    //
					.cacheMode(CacheMode.NO_CACHE)    //
					.params("agent_id", CommonValues.iAgentId)//
					.params("time", time)//
					.params("video_id", video_id)//
					.params("mobile", CommonValues.iMyPhoneNumber)//
					.params("token", token)//

					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(response.body());
								Toast.makeText(ShipinBrowserActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
								if (jsonObject.getInt("code") == 1) {
									valid_time = 1;
									getVIPValid();
									getLine();
								}
							} catch (Exception e) {

							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getLine() {
		String time = Long.toString(System.currentTimeMillis() / 1000);
		try {
			String token = "agent_id=" + CommonValues.iAgentId + "&" + "video_id=" + video_id + time + CommonValues.tianhanKey;
			token = MD5.getMD5(token);
			OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/channel").tag(this).cacheKey("vipCache")    //
					.cacheMode(CacheMode.NO_CACHE)    //
					.params("agent_id", CommonValues.iAgentId)//
					.params("time", time)//
					.params("video_id", video_id)//
					.params("token", token)//

					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								channel_list = gson.fromJson(response.body(), ChannelBean.class);
								handler.sendEmptyMessage(SET_CHANNEL);    
							} catch (Exception e) {

							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getVIPValid() {
		String time = Long.toString(System.currentTimeMillis() / 1000);
		try {
			String token = "agent_id=" + CommonValues.iAgentId + "&" + "mobile=" + CommonValues.iMyPhoneNumber + "&" + "video_id=" + video_id + time
					+ CommonValues.tianhanKey;
			token = MD5.getMD5(token);
			OkGo.<String>post(CommonValues.NEWBASEURL + "/api/video/query_valid").tag(this).cacheKey("vipCache")    //
					.cacheMode(CacheMode.NO_CACHE)    //
					.params("agent_id", CommonValues.iAgentId)//
					.params("time", time)//
					.params("video_id", video_id)//
					.params("mobile", CommonValues.iMyPhoneNumber)//
					.params("token", token)//

					.execute(new StringCallback() {
						@Override
						public void onSuccess(Response<String> response) {
							try {
								JSONObject jsonObject = new JSONObject(response.body());
								is_video = jsonObject.getJSONObject("data").getInt("is_video");
								if (jsonObject.getInt("code") == 1) {
									valid_time = jsonObject.getJSONObject("data").getInt("valid_time");
								} else {
									getVIPPackage();
								}

							} catch (Exception e) {

							}

						}

						@Override
						public void onError(Response<String> response) {
							super.onError(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initListener(){
		vip_play.setOnClickListener(this);
		mBack.setOnClickListener(this);
		findViewById(R.id.normal_play).setOnClickListener(this);
		findViewById(R.id.to_vip).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			if (myWebView.canGoBack()) {
				myWebView.goBack(); // goBack()表示返回WebView的上一页面
			} else {
				finish();
			}
			break;
		case R.id.vip_play:
			Date d = new Date(valid_time * 1000L);
			if (valid_time == -1 || d.after(new Date())) {
				if (vip_confirm_dialog == null) {
					vip_confirm_dialog = new Dialog(ShipinBrowserActivity.this, R.style.dialogBase);
					vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
					dialog_content = (TextView) vip_confirm_dialog.findViewById(R.id.dialog_content);
					Button vip_cancel = (Button) vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
					Button vip_yes = (Button) vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);
					vip_cancel.setOnClickListener(this);
					vip_yes.setOnClickListener(this);
				}
				if("7099".equals(CommonValues.iAgentId)){
					message_content = getResources().getString(R.string.kuangdou_hint);
				}
				if (message_content != null && !message_content.equals("")) {
					dialog_content.setText(message_content);
				}
				vip_confirm_dialog.show();
			} else {
				getLine();
			}
			break;
		case R.id.dialog_cancel_btn:
			vip_confirm_dialog.dismiss();
			break;
		case R.id.dialog_yes_btn:
			if(!CommonValues.iAgentId.equals("7099")){
				exchangePackage();
			}
			vip_confirm_dialog.dismiss();
			break;
		case R.id.btn_home:
			finish();
			break;
		case R.id.normal_play:
			Date d1 = new Date(valid_time * 1000L);
			if (valid_time == -1 || d1.after(new Date())) {
				if (vip_confirm_dialog == null) {
					vip_confirm_dialog = new Dialog(ShipinBrowserActivity.this, R.style.dialogBase);
					vip_confirm_dialog.setContentView(R.layout.dialog_vip_layout);
					dialog_content = (TextView) vip_confirm_dialog.findViewById(R.id.dialog_content);
					Button vip_cancel = (Button) vip_confirm_dialog.findViewById(R.id.dialog_cancel_btn);
					Button vip_yes = (Button) vip_confirm_dialog.findViewById(R.id.dialog_yes_btn);
					vip_cancel.setOnClickListener(this);
					vip_yes.setOnClickListener(this);
				}
				if (message_content != null && !message_content.equals("")) {
					dialog_content.setText(message_content);
				}
				vip_confirm_dialog.show();
			} else {
				getLine();
			}
			break;
		case R.id.to_vip:
			Intent vip_intent = new Intent(this,ChargeBalanceActivity.class);
			vip_intent.putExtra("video_id", video_id);
			startActivity(vip_intent);
			break;
		default:break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
		// 取所选播放线路，用当前页面地址替换其中的参数{0}
		Uri uriVideo = Uri.parse(channel_list.getData().get(position).getUrl().replace("{0}", myWebView.getUrl()));
		Intent videoIntent = new Intent(Intent.ACTION_VIEW, uriVideo);
		startActivity(videoIntent);
		
		} catch (Exception e) {
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * 验证包名是否存在
	 */
	public boolean checkPackage(String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName, 0); return true; }
		catch
		(PackageManager.NameNotFoundException e) {
			return false; }
	}
	
	public class VIVOJSInterface {
		private Context context;

		public VIVOJSInterface(Context context) {
			this.context = context;
		}
		/** * 打开新页面 */
		@JavascriptInterface
		public void SWebViewOpenWin(String url) {
			if (!url.startsWith("http")) {
				url = "file:///android_asset/" + url;
			}
			Intent intent = new Intent(ShipinBrowserActivity.this, ShipinBrowserActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

		@JavascriptInterface
		public String getLocation() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("lat", lat);
				jsonObject.put("log", log);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("test", "jsonToString :" + jsonObject.toString());
			return jsonObject.toString();
		}
		@JavascriptInterface
		public String getUserInfo() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("user_name", CommonValues.iMyPhoneNumber);
				jsonObject.put("user_id", CommonValues.iUID);
				jsonObject.put("user_key", CommonValues.iKey);
				jsonObject.put("user_agent", CommonValues.iAgentId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
	}

}
