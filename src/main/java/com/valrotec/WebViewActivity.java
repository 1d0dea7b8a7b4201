/*
 * Hosts a WebView whose page drives native actions through a JavaScript bridge and gets results
 * back as injected javascript: calls. Most bridge methods post a Message to mHandler with a code
 * in msg.what. handleMessage then runs the matching HttpRequestImpl request on the main thread,
 * and each callback shows a Toast and calls a page function such as callBack or wd.q.callBack with
 * a status. Payment builds a signed PayReq and hands it to the WeChat app; the result comes back
 * through a "buy_info" broadcast into handler case 0. An "access_token" broadcast starts a chain
 * that fetches the token, then the user profile, stores it on the server and finally calls
 * loadUrl. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.http.HttpClient;
import com.valrotec.http.HttpRequestImpl;
import com.valrotec.http.MD5;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.http.modle.AccessTokenData;
import com.valrotec.http.modle.CommonData;
import com.valrotec.http.modle.WeChatData;
import com.valrotec.http.modle.WeChatUserData;
import com.valrotec.utils.JsonUtil;
import com.valrotec.utils.MobileUtil;
import com.fenberia.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {
	private WebView mWebView;
	private TextView mTvTitel;
	private ImageButton mBack;

	/**
	 * Filled from Intent extras in onCreate and read only by the bridge getters; each is null when
	 * its extra is absent.
	 */
	private String mUserName;
	private String mRankName;
	private String mHeadUrl;
	private String mRank;
	private String mUrl;
	private String mData;

	/**
	 * Android's JSONObject.put drops a key whose value is null, so getUserInfo omits any of these
	 * that are null. getWXUserInfo substitutes "" for the optional ones instead.
	 */
	private String mNickName;
	private String mEmail;
	private String mEmailVerifiy;
	private String mCashPwd;

	/**
	 * Created in onCreate and shared by both genPayReq variants, which overwrite every field
	 * before each send, so at most one payment request is prepared at a time.
	 */
	PayReq req;
	/**
	 * Created with the activity context in onCreate. It serves the bridge's payment path, shareUrl
	 * and authWeChat, while the outer sendToWeChat uses msgApi instead.
	 */
	private IWXAPI mWxApi;
	/**
	 * Shown only by handler case 1000 and dismissed by either payment path's callbacks, which
	 * first check that it exists and is showing.
	 */
	ProgressDialog mProgressDialog = null;
	// the WeChat SDK asks its context for the application context, which an activity has only once created
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(VIVOApplication.getContext(), null);

	/**
	 * Order number from the last successful prepay response; handler case 0 puts it into the
	 * success page address when the result code is "0".
	 */
	private String mPre_Id;

	/**
	 * Server data from the last successful withdrawal, or null; getWxCashData returns it, or ""
	 * while it is empty.
	 */
	private String mWxCashData;
	/**
	 * Server data from the last successful getPsdData call; getPsdDataReal hands it to the page.
	 */
	private String mPsdData;
	/**
	 * Set by the bridge's autoLogin just before it posts code 10000, so the handler hashes the
	 * s_url value of that call. A second call before the message is handled overwrites it.
	 */
	private String mS_Url;

	// 分享普通链接内容
	private String mShareUrl = "";
	private Button mBtnWeiXinPengyou;
	private Button mBtnWeiXinCanlce;
	private Button mBtnWeiXinQuan;

	/**
	 * Request code passed to startActivityForResult by every openFileChooser overload.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Upload callback kept by openFileChooser until a chosen file is delivered.
	 */
	public ValueCallback<Uri> mUploadMessage;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. Bridge methods run on a WebView background thread, so they post here to
	 * touch the WebView or show Toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// The code comes from the "buy_info" broadcast, or is "-1" from a failed payment
			// request. "0" opens the success page with mPre_Id and the user id. Any other integer,
			// such as "-1" or "-2", is passed to the page's wx_callback. Non-numeric text is
			// ignored, because the regex admits only an optional minus sign and digits into the
			// script.
			case 0:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					if (result.equals("0")) {
						mWebView.loadUrl("http://app.example/Home/Static/pay_success/?id=" + mPre_Id
								+ "&u=" + Common.iUser_id);
					} else if (result.matches("-?\\d+")) {
						mWebView.loadUrl("javascript:wx_callback(" + result
								+ ")");
					}
				}
				break;
			// Cases 3000, 4000, 7000 and 8000 pass the page's string from msg.obj to the matching
			// request; 5000 and 6000 carry no argument.
			case 3000:
				String data = (String) msg.obj;
				requestWXCash(data);
				break;
			case 4000:
				String setWd = (String) msg.obj;
				requestSetWd(setWd);
				break;
			case 5000:
				getPsdData();
				break;
			case 6000:
				sendSMS();
				break;
			case 7000:
				String email = (String) msg.obj;
				sendVerifyEmail(email);
				break;
			case 8000:
				String emailCode = (String) msg.obj;
				checkEmailCode(emailCode);
				break;
			case 9000:
				String toast = (String) msg.obj;
				Toast.makeText(WebViewActivity.this, toast, Toast.LENGTH_SHORT)
						.show();
				break;
			// The token is the MD5 of user id, mS_Url, the millisecond time and HttpClient.TOKEN
			// concatenated. The url query parameter is msg.obj, so the hashed address and the sent
			// address can differ.
			case 10000:
				String url = (String) msg.obj;
				String token_time = "" + System.currentTimeMillis();
				String token = MobileUtil.getMD5ForMiMiCall(Common.iUser_id
						+ mS_Url + token_time + HttpClient.TOKEN);

				String loginUrl = "http://app.example/Api/User/autoLogin?user_id=" + Common.iUser_id
						+ "&url=" + url + "&time=" + token_time + "&token="
						+ token;
				Log.e("test", "login = " + loginUrl);
				mWebView.loadUrl(loginUrl);
				break;
			// The indeterminate dialog is created non-cancelable, then setCancelable(true) lets
			// the back key close it. It stays up until a payment callback dismisses it. msg.obj is
			// the "good|address" buffer built by setGoodId, so "12|34" yields good_id "12" and
			// address_id "34".
			case 1000:

				mProgressDialog = ProgressDialog.show(WebViewActivity.this,
						getString(R.string.app_progress_title),
						getString(R.string.app_progress_tip), true, false);
				mProgressDialog.setCancelable(true);
				StringBuffer strData = (StringBuffer) msg.obj;
				String array[] = Common.split(strData.toString(), "|");
				String good_id = array[0];
				String address_id = array[1];
				Log.e("test", "handle good_id :" + good_id + " address_id = "
						+ address_id);

				requeseData(good_id, address_id);
				break;
			default:
				break;
			}

		};
	};

	public static WebViewActivity getInstance() {
		return INSTANCE;
	}

	public static WebViewActivity INSTANCE;
	/**
	 * Registered without a Handler, so onReceive runs on the main thread and may call
	 * getAccess_Token directly. Only the two actions added in registBroadcast reach it.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("buy_info")) {
				String code = intent.getStringExtra("code");
				android.os.Message message = new android.os.Message();
				message.what = 0;
				message.obj = code;
				mHandler.sendMessage(message);
			} else if (intent.getAction().equals("access_token")) {
				getAccess_Token();
			}

		};
	};
	private String mWxOpenId = "";

	/**
	 * The receiver is registered before the WebView is set up, so a broadcast handled in between
	 * may reach mHandler before mWebView is assigned.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = WebViewActivity.this;
		setContentView(R.layout.activity_webview_for_three);
		mWxApi = WXAPIFactory.createWXAPI(this, "55555", false);
		mWxApi.registerApp("55555");

		mUserName = getIntent().getStringExtra("user_name");
		mRankName = getIntent().getStringExtra("rank_name");
		mHeadUrl = getIntent().getStringExtra("headimgurl");
		mRank = getIntent().getStringExtra("rank");
		mUrl = getIntent().getStringExtra("url");
		mData = getIntent().getStringExtra("data");

		mNickName = getIntent().getStringExtra("nickname");
		mEmail = getIntent().getStringExtra("email");
		mEmailVerifiy = getIntent().getStringExtra("email_verifiy");
		mCashPwd = getIntent().getStringExtra("cash_pwd");

		mTvTitel = (TextView) findViewById(R.id.tv_title);
		String title = getIntent().getStringExtra("title_name");
		if (!TextUtils.isEmpty(title)) {
			mTvTitel.setText(title);
		}

		req = new PayReq();
		// The registration result is only logged; payment proceeds whether or not it succeeded.
		boolean isSuccess = msgApi.registerApp("55555");
		Log.e("test", "isSuccess = " + isSuccess);
		registBroadcast();

		mWebView = (WebView) findViewById(R.id.webView1);
		mBack = (ImageButton) findViewById(R.id.btn_back);
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		// Used only for pages that declare no charset of their own.
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setAllowUniversalAccessFromFileURLs(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page reaches this object as window.ViVoJSInterface. Only methods annotated with
		// @JavascriptInterface are callable from script.
		mWebView.addJavascriptInterface(new VIVOJSInterface(this),
				"ViVoJSInterface");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Log.v("simon", "地址未：" + url);
				return true;
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				String host = Uri.parse(url).getHost();
				if (isHost(host, "app.example")) {
					return super.shouldInterceptRequest(view, url);
				} else if (isHost(host, "wx.qlogo.cn")) {
					return super.shouldInterceptRequest(view, url);
				} else if (isHost(host, "www.site.example")) {
					return super.shouldInterceptRequest(view, url);
				} else {
					return new WebResourceResponse(null, null, null);
				}
			}
		});
		mWebView.setWebChromeClient(new WebChromeClientImpl());
		// With no "url" extra the view stays blank until openWebView or loadUrl loads something.
		if (mUrl != null && mUrl.length() > 0) {
			mWebView.loadUrl(mUrl);
		}

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		initWeixinDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registBroadcast in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(mBroadcastReceiver);
	}

	private void registBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("buy_info");
		intentFilter.addAction("access_token");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * Reached from handler case 1000. On a "1" response it keeps the order number and opens
	 * WeChat; every other outcome dismisses the dialog and posts "-1" to case 0, so the page's
	 * wx_callback receives -1.
	 */
	private void requeseData(final String good_id, final String address_id) {
		Log.e("test", "request good_id :" + good_id + " address_id = "
				+ address_id);
		HttpRequestImpl.weChatPay(Common.iUser_id, good_id, address_id,
				new OnDataArrivedListener<WeChatData>() {
					@Override
					public void onFailure(Throwable e, String content) {
						Log.e("test", "content = " + content);
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Toast.makeText(WebViewActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						android.os.Message message = new android.os.Message();
						message.what = 0;
						message.obj = "-1";
						mHandler.sendMessage(message);
					}

					@Override
					public void onDataArrived(WeChatData data) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if (data != null && data.code.equals("1")) {
							mPre_Id = data.data.order_sn;
							Log.e("test", "mPre_Id = " + mPre_Id + " mch_id = "
									+ data.data.mch_id + " nonce = "
									+ data.data.nonce_str);
							sendToWeChat(data.data.mch_id, data.data.prepay_id);
						} else {
							Toast.makeText(WebViewActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
							Log.e("test", "获取失败");
							android.os.Message message = new android.os.Message();
							message.what = 0;
							message.obj = "-1";
							mHandler.sendMessage(message);
						}
					}
				});
	}

	// 发微信支付
	private void sendToWeChat(String partner_id, String pre_id) {
		boolean isWechat = MobileUtil.checkAPP(WebViewActivity.this,
				"com.tencent.mm");
		if (isWechat) {
			genPayReq(partner_id, pre_id);
			msgApi.registerApp("55555");
			msgApi.sendReq(req);
		} else {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	/**
	 * The appended pairs are already sorted by key name (appid, noncestr, package, partnerid,
	 * prepayid, timestamp). genAppSign does not sort them, so this order must be kept when adding
	 * or renaming a parameter.
	 */
	private void genPayReq(String partner_id, String pre_id) {
		req.appId = "55555";
		req.partnerId = partner_id;
		req.prepayId = pre_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(signParams);
	}

	/**
	 * Builds "name=value&" for each pair in list order, appends the key pair, and returns the
	 * uppercased MD5 hex of the bytes. For example, pairs a=1 and b=2 give "a=1&b=2&key=" plus the
	 * key before hashing.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("77777");

		// getBytes uses the platform default charset, which is UTF-8 on Android.
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("test", appSign);
		return appSign;
	}

	/**
	 * Hashes the decimal text of a random int in 0–9999, so 42 becomes MD5("42") and at most 10000
	 * distinct nonces exist.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/**
	 * Whole seconds since the epoch; for example, 5500 ms becomes 5.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	// 获取微信授权临时票据
	private void getAccess_Token() {
		HttpRequestImpl.getAccess_token(new OnDataArrivedListener<AccessTokenData>() {
			@Override
			public void onDataArrived(AccessTokenData data) {
				if (data != null && !TextUtils.isEmpty(data.access_token)
						&& !TextUtils.isEmpty(data.openid)) {
					getWeChatUserInfo(data.access_token, data.openid);
				} else {
					Toast.makeText(WebViewActivity.this, "微信授权失败！",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable e, String content) {
				Toast.makeText(WebViewActivity.this, "微信授权失败！",
						Toast.LENGTH_SHORT).show();
			}

		});
	}

	// 获取微信用户基本信息
	private void getWeChatUserInfo(String access_token, String openid) {
		HttpRequestImpl.getWeChatUserInfo(access_token, openid,
				new OnDataArrivedListener<WeChatUserData>() {

					@Override
					public void onDataArrived(WeChatUserData data) {
						if (data != null && !TextUtils.isEmpty(data.openid)) {
							mWxOpenId = data.openid;
							String json = JsonUtil.object2Json(data);
							Log.e("test", "json = " + json);
							if (!TextUtils.isEmpty(data.nickname)) {
								setWeChatUserInfo(json, data.nickname,
										data.headimgurl);
							} else {
								Toast.makeText(WebViewActivity.this,
										"微信授权失败！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(WebViewActivity.this, "微信授权失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "微信授权失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Codes "1", "2" and "3" all commit: they copy mWxOpenId into Common, persist through
	 * saveUser_id and call loadUrl. Because the openid is now non-empty, loadUrl takes its
	 * auto-login branch. Only the Toast text differs. Any other code shows the server's msg.
	 */
	private void setWeChatUserInfo(String json, String nikename,
			String headimgurl) {
		HttpRequestImpl.setWeChatUserInfo(Common.iUser_id, json,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Common.iWX_open_id = mWxOpenId;
							Common.saveUser_id(getApplicationContext());
							Toast.makeText(WebViewActivity.this, "微信授权成功！",
									Toast.LENGTH_SHORT).show();
							loadUrl();
						} else if (data != null && data.code.equals("2")) {
							Common.iWX_open_id = mWxOpenId;
							Common.saveUser_id(getApplicationContext());
							Toast.makeText(WebViewActivity.this, "微信公众号已授权！",
									Toast.LENGTH_SHORT).show();
							loadUrl();
						} else if (data != null && data.code.equals("3")) {
							Common.iWX_open_id = mWxOpenId;
							Common.saveUser_id(getApplicationContext());
							Toast.makeText(WebViewActivity.this, "微信APP已授权！",
									Toast.LENGTH_SHORT).show();
							loadUrl();
						} else {
							Toast.makeText(WebViewActivity.this, data != null ? data.msg : "微信授权失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "微信授权失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private class WebChromeClientImpl extends WebChromeClient {

		// js里面的alert方法跳转过来
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.e("test", "alert");
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setTitle("商机通提示").setMessage(message)
					.setPositiveButton("确定", null);
			builder.setCancelable(false);
			builder.setIcon(R.drawable.ic_launcher);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		};

		/**
		 * This overload and the three-argument one restrict the picker to images.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			WebViewActivity.this.startActivityForResult(Intent.createChooser(i,
					"File Chooser"), FILECHOOSER_RESULTCODE);
		}

		/**
		 * acceptType is ignored and any file type is offered.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			WebViewActivity.this.startActivityForResult(Intent.createChooser(i,
					"File Browser"), FILECHOOSER_RESULTCODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			WebViewActivity.this.startActivityForResult(Intent.createChooser(i,
					"File Chooser"), FILECHOOSER_RESULTCODE);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 0 || newProgress == 100) {
				mTvTitel.setText(getResources().getString(R.string.app_name));
			} else {
				mTvTitel.setText("加载中···");
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Set by openWebView after a load so later calls skip reloading, unless
	 * Common.iAccountHasChange is true.
	 */
	public boolean mHasLoad = false;

	/**
	 * From handler case 3000. Success caches data.data for getWxCashData and calls
	 * wd.q.callBack('1','1'). On failure the first argument is the server message, or the default
	 * text when there is no response.
	 */
	private void requestWXCash(String data) {
		HttpRequestImpl.wxCash(Common.iUser_id, data,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							mWxCashData = data.data;
							Log.e("test", "提现成功");
							Toast.makeText(WebViewActivity.this, "提现成功",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:wd.q.callBack('1','1')");
						} else {
							Toast.makeText(WebViewActivity.this, "提现失败",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:wd.q.callBack('"
									+ (data != null ? data.msg : "提现失败") + "','1')");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "提现失败",
								Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:wd.q.callBack('提现失败','1')");
					}
				});
	}

	/**
	 * From handler case 4000. The second callBack argument distinguishes operations sharing the
	 * page's callBack: '1' here, '0' for SMS, '2' for sending the email code and '3' for checking
	 * it.
	 */
	private void requestSetWd(String data) {
		HttpRequestImpl.setPsd(Common.iUser_id, data,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebViewActivity.this, "设置密码成功",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','1')");
						} else {
							Toast.makeText(WebViewActivity.this, "设置密码失败",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"
									+ (data != null ? data.msg : "设置密码失败") + "','1')");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "设置密码失败",
								Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('设置密码失败','1')");
					}
				});
	}

	// 获取设置提现密码的mrmsg
	private void getPsdData() {
		HttpRequestImpl.getPsdData(Common.iUser_id,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Log.e("test", "getPsdData   1111");
							mWebView.loadUrl("javascript:wd.q.callBack('1')");
							mPsdData = data.data;
						} else {
							Log.e("test", "getPsdData   2222");
							mWebView.loadUrl("javascript:wd.q.callBack()");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						mWebView.loadUrl("javascript:wd.q.callBack()");
					}
				});
	}

	// 发送短信验证码 此处写死发送到iMyPhoneNumber
	private void sendSMS() {
		HttpRequestImpl.sendSMS(Common.iUser_id, "2", Common.iMyPhoneNumber,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebViewActivity.this, "短信发送成功",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','0')");
						} else {
							Toast.makeText(WebViewActivity.this, "短信发送失败",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"
									+ (data != null ? data.msg : "短信发送失败") + "','0')");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "短信发送失败",
								Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('短信发送失败','0')");
					}
				});
	}

	/**
	 * The address comes from the page through the bridge's sendVerifyEmail and handler case 7000.
	 */
	private void sendVerifyEmail(String email) {
		HttpRequestImpl.sendVerifyEmail(Common.iUser_id, email,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebViewActivity.this, "邮箱验证码发送成功",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','2')");
						} else {
							Toast.makeText(WebViewActivity.this, "邮箱验证码发送失败",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"
									+ (data != null ? data.msg : "邮箱验证码发送失败") + "','2')");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "邮箱验证码发送失败",
								Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('邮箱验证码发送失败','2')");
					}
				});
	}

	/**
	 * The code comes from the page through checkEmailCode and handler case 8000.
	 */
	private void checkEmailCode(String code) {
		HttpRequestImpl.checkEmailCode(Common.iUser_id, code,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebViewActivity.this, "邮箱验证码校验成功",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','3')");
						} else {
							Toast.makeText(WebViewActivity.this, "邮箱验证码校验失败",
									Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"
									+ (data != null ? data.msg : "邮箱验证码校验失败") + "','3')");
						}
					}

					@Override
					public void onFailure(Throwable e, String content) {
						Toast.makeText(WebViewActivity.this, "邮箱验证码校验失败",
								Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('邮箱验证码校验失败','3')");
					}
				});
	}

	/**
	 * Its methods run on the WebView's bridge thread, not the main thread. Methods that need the
	 * UI post to mHandler or use runOnUiThread; getters read activity fields directly.
	 */
	public class VIVOJSInterface {

		private Context context;

		public VIVOJSInterface(Context context) {
			this.context = context;

		}

		/**
		 * "psd" is always the empty string, and user_id comes from Common rather than the Intent.
		 */
		@JavascriptInterface
		public String getUserInfo() {

			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("user_name", mUserName);
				jsonObject.put("psd", "");
				jsonObject.put("rank_name", mRankName);
				jsonObject.put("rank", mRank);
				jsonObject.put("headimgurl", mHeadUrl);
				jsonObject.put("user_id", Common.iUser_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject.toString();
		}

		/**
		 * Each getString throws JSONException on a missing key, which is caught, so later fields
		 * keep "". For example, {"good_id":"5","address":"9"} leaves iccid, user_id and number as
		 * "", and requeseData turns them into "0". pay_way is read but discarded, and "" is always
		 * passed on. Text that is not JSON leaves goodId "", so nothing is requested.
		 */
		@JavascriptInterface
		public void setGoodId_v2(String data) {
			String goodId = "";
			String addressId = "";

			String iccid = "";
			String user_id = "";
			String number = "";

			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(data);

				goodId = jsonObject.getString("good_id");
				addressId = jsonObject.getString("address");

				iccid = jsonObject.getString("iccid");
				user_id = jsonObject.getString("user_id");
				number = jsonObject.getString("number");
				jsonObject.getString("pay_way");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			requeseData(goodId, addressId, user_id, number, iccid, "");
		}

		// 发起支付（新）
		@SuppressLint("NewApi")
		private void requeseData(String good_id, String address_id,
				String user_id, String number, String iccid, String pay_way) {
			Log.e("test", "request good_id :" + good_id + " address_id = "
					+ address_id);

			if (good_id.length() <= 0)
				return;

			if (user_id.length() <= 0)
				user_id = "0";

			if (number.length() <= 0)
				number = "0";

			if (address_id.length() <= 0)
				address_id = "0";

			if (iccid.length() <= 0)
				iccid = "0";

			if (pay_way.length() <= 0)
				pay_way = "0";

			HttpRequestImpl.weChatPay(Common.iUser_id, good_id, address_id,
					user_id, number, iccid, pay_way,
					new OnDataArrivedListener<WeChatData>() {
						@Override
						public void onFailure(Throwable e, String content) {
							Log.e("test", "content = " + content);
							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							Toast.makeText(WebViewActivity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
							android.os.Message message = new android.os.Message();
							message.what = 0;
							message.obj = "-1";
							mHandler.sendMessage(message);
						}

						@Override
						public void onDataArrived(WeChatData data) {

							if (mProgressDialog != null
									&& mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							if (data != null && data.code.equals("1")) {
								mPre_Id = data.data.order_sn;
								Log.e("test", "mPre_Id = " + mPre_Id
										+ " mch_id = " + data.data.mch_id
										+ " nonce = " + data.data.nonce_str);
								sendToWeChat(data.data.mch_id,
										data.data.prepay_id, data.data.nonce_str);
							} else {
								Toast.makeText(WebViewActivity.this, "支付失败",
										Toast.LENGTH_SHORT).show();
								Log.e("test", "获取失败");
								android.os.Message message = new android.os.Message();
								message.what = 0;
								message.obj = "-1";
								mHandler.sendMessage(message);
							}

						}
					});
		}

		// 发微信支付
		private void sendToWeChat(String partner_id, String pre_id,
				String nonce_str) {
			boolean isWechat = MobileUtil.checkAPP(WebViewActivity.this,
					"com.tencent.mm");
			if (isWechat) {
				genPayReq(partner_id, pre_id, nonce_str);
				mWxApi.registerApp("55555");
				mWxApi.sendReq(req);
			} else {
				Toast.makeText(WebViewActivity.this, "未安装微信",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		@SuppressLint("NewApi")
		private void genPayReq(String partner_id, String pre_id,
				String nonce_str) {

			req.appId = "55555";
			req.partnerId = partner_id;
			req.prepayId = pre_id;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = nonce_str.isEmpty() ? genNonceStr() : nonce_str;
			req.timeStamp = String.valueOf(genTimeStamp());
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", req.appId));
			signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
			signParams.add(new BasicNameValuePair("package", req.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
			req.sign = genAppSign(signParams);

		}

		@JavascriptInterface
		public void setGoodId(String good_id, String address_id) {
			Log.e("test", "good_id :" + good_id + " address_id = " + address_id);
			android.os.Message message = new android.os.Message();
			StringBuffer data = new StringBuffer(good_id);
			data.append("|");
			data.append(address_id);
			Log.e("test", "str = " + data);
			message.obj = data;
			message.what = 1000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public String getCashData() {
			Log.e("test", "mData = " + mData);
			if (TextUtils.isEmpty(mData))
				return "";
			else
				return mData;
		}

		@JavascriptInterface
		public String getWXUserInfo() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("mobile", Common.iMyPhoneNumber);
				jsonObject.put("nickname", mNickName);
				if (!TextUtils.isEmpty(mHeadUrl))
					jsonObject.put("headimgurl", mHeadUrl);
				else
					jsonObject.put("headimgurl", "");

				if (!TextUtils.isEmpty(mEmail))
					jsonObject.put("email", mEmail);
				else
					jsonObject.put("email", "");

				if (!TextUtils.isEmpty(mEmailVerifiy))
					jsonObject.put("email_verifiy", mEmailVerifiy);
				else
					jsonObject.put("email_verifiy", "");

				if (!TextUtils.isEmpty(mCashPwd))
					jsonObject.put("cash_pwd", mCashPwd);
				else
					jsonObject.put("cash_pwd", "");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			Log.e("test", "jsonToString :" + jsonObject.toString());
			return jsonObject.toString();
		}

		@JavascriptInterface
		public void wxCash(String data) {
			Log.e("test", "data :" + data);
			android.os.Message message = new android.os.Message();
			message.obj = data;
			message.what = 3000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void setWd(String data) {
			Log.e("test", "data :" + data);
			android.os.Message message = new android.os.Message();
			message.obj = data;
			message.what = 4000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void getPsdData() {
			Log.e("test", "getPsdData");
			android.os.Message message = new android.os.Message();
			message.what = 5000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public String getPsdDataReal() {
			if (!TextUtils.isEmpty(mPsdData))
				return mPsdData;
			else
				return "";

		}

		@JavascriptInterface
		public String getWxCashData() {
			if (!TextUtils.isEmpty(mWxCashData)) {
				Log.e("test", "mWxCashData = " + mWxCashData);
				return mWxCashData;
			} else
				return "";
		}

		@JavascriptInterface
		public void sendSMS() {
			Log.e("test", "sendSMS");
			android.os.Message message = new android.os.Message();
			message.what = 6000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void sendVerifyEmail(String email) {
			Log.e("test", "sendVerifyEmail email = " + email);
			android.os.Message message = new android.os.Message();
			message.obj = email;
			message.what = 7000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void checkEmailCode(String code) {
			Log.e("test", "checkEmailCode code = " + code);
			android.os.Message message = new android.os.Message();
			message.obj = code;
			message.what = 8000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void showToast(String toast) {
			android.os.Message message = new android.os.Message();
			message.obj = toast;
			message.what = 9000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void autoLogin(String url, String s_url) {
			Log.e("test", "autoLogin url = " + url + " s_url = " + s_url);
			android.os.Message message = new android.os.Message();
			message.obj = url;
			mS_Url = s_url;
			message.what = 10000;
			mHandler.sendMessage(message);
		}

		@JavascriptInterface
		public void interactionAction(String href, String title, String parent,
				String column) {
			Log.v("simon", "href:" + href + ";title:" + title + ";parent:"
					+ parent + ";colummn:" + column);
		}

		@JavascriptInterface
		public void share(String data) {
			// 分享链接
			if (TextUtils.isEmpty(Common.iWX_share_link)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebViewActivity.this, "分享链接不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				Log.e("test", "url = " + data);
				mShareUrl = Common.iWX_share_link;
			}

			if (MobileUtil.checkAPP(WebViewActivity.this, "com.tencent.mm")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebViewActivity.this, "未安装微信！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@JavascriptInterface
		public void share_2wm(String data) {
			// 分享链接
			if (TextUtils.isEmpty(data)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebViewActivity.this, "分享链接不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				Log.e("test", "url = " + data);
				mShareUrl = data;
			}

			if (MobileUtil.checkAPP(WebViewActivity.this, "com.tencent.mm")) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(WebViewActivity.this, "未安装微信！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@JavascriptInterface
		public String isAndroid() {
			return "1";
		}

	}

	/**
	 * An empty data leaves webpageUrl unset. Title and description fall back to built-in text when
	 * Common has none. status is passed straight through as req.scene, the SDK's share
	 * destination.
	 */
	public void shareUrl(int status, String data) {
		WXWebpageObject webpage = new WXWebpageObject();
		if (!TextUtils.isEmpty(data)) {
			webpage.webpageUrl = data;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (TextUtils.isEmpty(Common.iWX_share_title)) {
			msg.title = "嗨讯-合法赚钱新模式";
		} else {
			msg.title = Common.iWX_share_title;
		}

		if (TextUtils.isEmpty(Common.iWX_share_desc)) {
			msg.description = "嗨讯三级分销平台,网络电话 + 三级分销,又省钱又赚钱";
		} else {
			msg.description = Common.iWX_share_desc;
		}
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = bitmapToByte(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = status;
		mWxApi.sendReq(req);
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled here, so
	 * callers must not use it afterwards.
	 */
	private byte[] bitmapToByte(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmap.recycle();
		byte[] b = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * "webpage" at 1234 ms gives "webpage1234"; a null type gives just the millisecond count.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Reloads only when Common.isConnectingToInternet returns 3; any other value shows a Toast and
	 * leaves mHasLoad false so the next call retries. Before the reload it blanks the view and
	 * clears cache and history.
	 */
	public void openWebView() {
		if (!mHasLoad || Common.iAccountHasChange == true) {
			int netWork = Common.isConnectingToInternet(WebViewActivity.this);
			if (netWork == 3) {
				if (null != mWebView) {
					mWebView.loadUrl("");
					mWebView.clearCache(true);
					mWebView.clearHistory();
				}
				loadUrl();
				mHasLoad = true;
				Common.iAccountHasChange = false;
			} else {
				Toast.makeText(WebViewActivity.this, "暂无网络连接",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 已授权时自动登录，否则启动微信授权
	private void loadUrl() {
		// The token is the MD5 of user id, site root, millisecond time and HttpClient.TOKEN. If
		// MD5 is unavailable the token stays "" and the request is still sent.
		if (!TextUtils.isEmpty(Common.iUser_id)) {
			if (!TextUtils.isEmpty(Common.iWX_open_id)) {
				String timeStamp = "" + System.currentTimeMillis();
				String url = "";
				try {
					url = MD5.getMD5(Common.iUser_id + "http://app.example"
							+ timeStamp + HttpClient.TOKEN);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				String baseUrl = "http://app.example/Api/User/autoLogin?user_id="
						+ Common.iUser_id + "&url=http://app.example"
						+ "&time=" + timeStamp + "&token=" + url;
				mWebView.loadUrl(baseUrl);

			} else {
				boolean checkAPP = MobileUtil.checkAPP(WebViewActivity.this,
						"com.tencent.mm");
				if (checkAPP) {
					// Set before authWeChat so other code can tell this authorization was started
					// for login.
					Common.iWXAuthLogin = true;
					Toast.makeText(WebViewActivity.this, "启动微信授权登录！",
							Toast.LENGTH_SHORT).show();
					authWeChat();
				} else {
					Toast.makeText(WebViewActivity.this, "未安装微信！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(WebViewActivity.this, "该用户暂未开通此功能！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Asks the WeChat app for the snsapi_userinfo scope, with state "hx" returned alongside the
	 * result.
	 */
	private void authWeChat() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "hx";
		mWxApi.sendReq(req);
	}

	private void initWeixinDialog() {
	}

	/**
	 * Case-insensitive exact match, or a subdomain ending in "." plus name. isHost("img.A.b",
	 * "a.b") is true, isHost("xa.b", "a.b") is false because of the leading dot, and a null host
	 * is false.
	 */
	private static boolean isHost(String host, String name) {
		return host != null && (host.equalsIgnoreCase(name)
				|| host.toLowerCase().endsWith("." + name));
	}
}
