/*
 * Hosts one web page in a WebView and links its script to native work: WeChat payment, withdrawal,
 * password setup, SMS and email checks, WeChat login and sharing. The page calls the
 * VIVOJSInterface bridge methods. Most of them post a Message whose what code picks a case in
 * mHandler, which calls an HttpRequestImpl request on the main thread. Each reply shows a toast
 * and answers the page by loading a "javascript:" URL. Payment results and login tokens arrive as
 * the "buy_info" and "access_token" broadcasts. The methods share state through fields such as
 * req, mPre_Id, mShareUrl, mPsdData, mWxCashData and mS_Url.
 */
package com.valrotec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import java.util.Locale;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page needs JavaScript, so the lint warning about enabling it is suppressed for the whole
 * activity.
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebView2Activity extends Activity {

	/**
	 * Created only by handler case 1000. Every payment callback checks it for null and isShowing
	 * before dismissing it, because the bridge payment paths never create it.
	 */
	ProgressDialog mProgressDialog = null;
	// the WeChat SDK asks its context for the application context, which an activity has only once created
	final IWXAPI msgApi = WXAPIFactory
			.createWXAPI(VIVOApplication.getContext(), null);
	private WebView mWebView;
	/**
	 * Holds the upload callback that openFileChooser stores. onActivityResult answers it once and
	 * then clears it.
	 */
	public ValueCallback<Uri> mUploadMessage;
	/**
	 * Request code passed to startActivityForResult by every openFileChooser variant and matched
	 * in onActivityResult.
	 */
	public final static int FILECHOOSER_RESULTCODE = 1;
	private ImageButton mBack;
	private String mUserName;
	private String mRankName;
	private String mRank;
	private String mUrl;
	private String mPre_Id;
	/**
	 * A single PayReq is created in onCreate and reused for every payment. Both genPayReq methods
	 * overwrite each field, including sign, before each send, so no value from an earlier order is
	 * left in a new request.
	 */
	PayReq req;
	private String mData;
	private TextView mTvTitel;
	/**
	 * Filled by the getPsdData reply and read by the bridge's getPsdDataReal. It stays null until
	 * a fetch succeeds.
	 */
	private String mPsdData;
	/**
	 * Written by the autoLogin bridge method before it posts case 10000. That handler case hashes
	 * this value into the login token.
	 */
	private String mS_Url;
	private String mHeadUrl;
	private String mNickName;
	private String mEmail;
	private String mEmailVerifiy;
	private String mCashPwd;
	/**
	 * Holds the data field of the last successful withdrawal reply. The page reads it through
	 * getWxCashData.
	 */
	private String mWxCashData;
	/**
	 * Created in onCreate with the activity as context. It sends the bridge payment requests, the
	 * share messages and the login request.
	 */
	private IWXAPI mWxApi;

	private Dialog mWeiXinDialogPlus;
	private Button mBtnWeiXinPengyou;
	private Button mBtnWeiXinQuan;
	private Button mBtnWeiXinCanlce;
	/**
	 * Starts empty. shareUrl leaves the page URL unset when this is still empty.
	 */
	private String mShareUrl = "";
	/**
	 * Set to the newest instance on each onCreate and returned by getInstance.
	 */
	public static WebView2Activity INSTANCE = null;
	/**
	 * Read and set by openWebView, which reloads only while this is false or after the
	 * account-change flag has been set.
	 */
	public boolean mHasLoad = false;

	/**
	 * Built in a field initializer while the activity is being constructed on the main thread, so
	 * every case runs on the main looper. The bridge methods run off the UI thread and post here
	 * instead of touching views or the WebView directly.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			// msg.obj is the StringBuffer built by setGoodId, so toString is needed. For example,
			// setGoodId("12","7") arrives as "12|7" and yields good_id "12" and address_id "7".
			case 1000:
				mProgressDialog = ProgressDialog.show(
						WebView2Activity.this,
						getString(R.string.app_progress_title),
						getString(R.string.app_progress_tip), true, false);
				mProgressDialog.setCancelable(true);
				String id = msg.obj.toString();
				String[] split = Common.split(id, "|");
				String good_id = split[0];
				String address_id = split[1];
				
				Log.e("test", "handle good_id :" + good_id + " address_id = "
						+ address_id);
				requeseData(good_id, address_id);
				break;
			// The code comes from the "buy_info" broadcast, or is "-1" from a failed payment
			// request. "0" opens the success page for the order in mPre_Id. Any other whole
			// number, such as "-1" or "-2", goes to the page's wx_callback. The regex check means
			// only an optional minus sign and digits are ever written into the script, and
			// anything else is ignored.
			case 0:
				String bool = (String) msg.obj;
				if (!TextUtils.isEmpty(bool)) {
					if (bool.equals("0")) {
						mWebView.loadUrl("http://portal.example/Home/Static/pay_success/?id="+ mPre_Id +"&u=" + Common.iUser_id);
					} else if (bool.matches("-?\\d+")) {
						mWebView.loadUrl("javascript:wx_callback("+ bool +")");
					}
				}
				break;
			case 3000:
				String cashData = (String) msg.obj;
				requestWXCash(cashData);
				break;
			case 4000:
				String wsData = (String) msg.obj;
				requestSetWd(wsData);
				break;
			case 5000:
				getPsdData();
				break;
			case 6000:
				sendSMS();
				break;
			case 7000:
				String emailString = (String) msg.obj;
				sendVerifyEmail(emailString);
				break;
			case 8000:
				String emailCode = (String) msg.obj;
				checkEmailCode(emailCode);
				break;
			case 9000:
				String toastTiShi = (String) msg.obj;
				Toast.makeText(WebView2Activity.this, toastTiShi, Toast.LENGTH_SHORT).show();
				break;
			// The token is the MD5 of user id, mS_Url, time in milliseconds and HttpClient.TOKEN
			// joined in that order. The url query parameter carries the other autoLogin argument,
			// so the two bridge arguments play different roles.
			case 10000:
				String autoData = (String) msg.obj;
				String time = ""+System.currentTimeMillis();
				String md5ForMiMiCall = MobileUtil.getMD5ForMiMiCall(Common.iUser_id+mS_Url+time+HttpClient.TOKEN);
				Log.e("test", "login = " +"http://portal.example/Api/User/autoLogin?user_id="+Common.iUser_id+"&url="+autoData+"&time="+time+"&token="+md5ForMiMiCall);
				mWebView.loadUrl("http://portal.example/Api/User/autoLogin?user_id="+Common.iUser_id+"&url="+autoData+"&time="+time+"&token="+md5ForMiMiCall);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Registered for the two actions in registBroadcast. onReceive runs on the main thread, and
	 * "buy_info" is sent on through mHandler case 0.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "code" extra is the payment result code that case 0 interprets.
			if (intent.getAction().equals("buy_info")) {
				String good_id = intent.getStringExtra("code");
				Message msg = new Message();
				msg.what = 0;
				msg.obj = good_id;
				mHandler.sendMessage(msg);
			} else if (intent.getAction().equals("access_token")) {
				getAccess_Token();
			}
		}
	};

	/**
	 * Payment path for a good id and an address id, reached from handler case 1000. A failure, or
	 * any reply code other than "1", dismisses the dialog, shows a toast and posts "-1" to case 0,
	 * so the page also receives wx_callback(-1).
	 */
	private void requeseData(final String good_id, String address_id) {
		Log.e("test", "request good_id :" + good_id + " address_id = "
				+ address_id);

		HttpRequestImpl.weChatPay(Common.iUser_id, good_id, address_id,
				new OnDataArrivedListener<WeChatData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Log.e("test", "content = " + error);
						if(null != mProgressDialog && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						Toast.makeText(WebView2Activity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "-1";
						mHandler.sendMessage(msg);
					}

					@Override
					public void onDataArrived(WeChatData data) {
						if(null != mProgressDialog && mProgressDialog.isShowing()){
							mProgressDialog.dismiss();
						}
						// Code "1" means the server created the order. Its order_sn is kept so
						// that case 0 can open the success page once the payment result returns.
						if (data != null && data.code.equals("1")) {
							mPre_Id = data.data.order_sn;
							Log.e("test", "mPre_Id = " + mPre_Id
									+ " mch_id = " + data.data.mch_id
									+ " nonce = " + data.data.nonce_str);
							sendToWeChat(data.data.mch_id,
									data.data.prepay_id);
						} else {
							Toast.makeText(WebView2Activity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
							Log.e("test", "获取失败");
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "-1";
							mHandler.sendMessage(msg);
						}
					}
				});
	}

	/**
	 * Checks that the WeChat package is installed before building and sending the signed request.
	 * The app id is registered again on msgApi just before each send.
	 */
	private void sendToWeChat(String mchId, String prepayId) {
		if(MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")){
			genPayReq(mchId, prepayId);
			msgApi.registerApp("55555");
			msgApi.sendReq(req);
		}else{
			Toast.makeText(WebView2Activity.this, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fills the shared req with the server's merchant and prepay ids, a locally generated nonce
	 * and a timestamp in seconds, then signs those same values.
	 */
	private void genPayReq(String mchId, String prepayId) {
		req.appId = "55555";
		req.partnerId = mchId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// The keys are added in ascending alphabetical order: appid, noncestr, package, partnerid,
		// prepayid, timestamp. The WeChat pay signature is defined over keys sorted this way, so
		// changing the order changes the signature.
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
	 * Builds "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=Q&timestamp=T&key="
	 * followed by the merchant key. The result is the upper-cased digest from
	 * MD5.getMessageDigest. The fixed trailing "&" before key= comes from the loop appending one
	 * after every pair.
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

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("test", appSign);
		return appSign;
	}

	/**
	 * nextInt(10000) gives 0 to 9999. Its decimal string is hashed, so the nonce is a digest
	 * rather than the raw number.
	 */
	private String genNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/**
	 * Whole seconds since the epoch. For example, 1234567 ms becomes 1234, and the fraction is
	 * dropped by integer division.
	 */
	private long genTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	private static boolean hostMatches(String url, String domain) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}
	
	/**
	 * Returns the activity from the most recent onCreate.
	 */
	public static WebView2Activity getInstance(){
		return INSTANCE;
	}
	
	/**
	 * The order of setup matters. req must exist before any payment reply arrives, the receiver is
	 * registered before the page loads, and the share dialog is built last because the bridge
	 * shows it later.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		setContentView(R.layout.activity_webview2_for_three);
		
		// Second WeChat API instance, built with this activity's context. The bridge payment path,
		// sharing and login all use it rather than msgApi.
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
		String titleName = getIntent().getStringExtra("title_name");
		if(!TextUtils.isEmpty(titleName)){
			mTvTitel.setText(titleName);
		}
		// Must be created before the first genPayReq, which writes into this object instead of
		// allocating a new one.
		req = new PayReq();
		boolean isSuccess = msgApi.registerApp("55555");
		Log.e("test", "isSuccess = " + isSuccess);

		// Paired with unregisterReceiver in onDestroy.
		registBroadcast();

		mWebView = (WebView) findViewById(R.id.webView1);
		mBack = (ImageButton) findViewById(R.id.btn_back);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// GBK is used only for pages that declare no character set of their own.
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		
		webSettings.setJavaScriptEnabled(true);
		// Exposes the bridge to page script as window.ViVoJSInterface. On current Android only the
		// methods annotated with @JavascriptInterface can be called from the page.
		mWebView.addJavascriptInterface(new VIVOJSInterface(this),
				"ViVoJSInterface");
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Log.v("alex", "地址未：" + url);
				return true;
			}

			// Only the app's own hosts and WeChat avatars are loaded; everything else gets an empty response
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView wv, String url) {
				// Returning the superclass result, which is null by default, lets the WebView
				// fetch the resource normally.
				if(hostMatches(url, "portal.example")){
					return super.shouldInterceptRequest(wv, url);
				}else if(hostMatches(url, "wx.qlogo.cn")){
					return super.shouldInterceptRequest(wv, url);
				}else if(hostMatches(url, "www.shop.example")){
					return super.shouldInterceptRequest(wv, url);
				}else{
					WebResourceResponse shouldInterceptRequest = new WebResourceResponse(null, null, null);
					return shouldInterceptRequest;
				}
			}
			
		});
		// WebChromeClient类对Java空间的网页特殊功能进行处理，主要用于处理对话框，网站图标，网站ttile，加载进度等
		mWebView.setWebChromeClient(new WebChromeClientImpl());

		// With no "url" extra nothing is loaded here. The page then stays blank until openWebView
		// or loadUrl runs.
		if (mUrl != null && mUrl.length() > 0) {
			mWebView.loadUrl(mUrl);
		}

		// Uses the same rules as onKeyDown. On the payment success page or the index page the
		// activity closes. Otherwise it goes back in history while possible, and closes once there
		// is none. Each close sets Common.iAccountHasChange, which makes openWebView reload on its
		// next call.
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl()) &&
						mWebView.getUrl().contains("pay_success")) {
					Common.iAccountHasChange = true;
					finish();
				}else if(mWebView != null 
						&& !TextUtils.isEmpty(mWebView.getUrl())
						&& mWebView.getUrl().contains("/Home/Index/index")){
					Common.iAccountHasChange = true;
					finish();
				}else if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					Common.iAccountHasChange = true;
					finish();
				}
			}
		});

		// The share dialog is built once here. share and share_2wm only show it.
		initWeixinDialog();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registerReceiver call made in onCreate through registBroadcast.
		unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * A cancelled pick or a null intent hands null to the page's upload callback. The field is
	 * cleared after use, so a later result cannot reach a callback that has already been answered.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * Only the "buy_info" and "access_token" actions reach mBroadcastReceiver.
	 */
	private void registBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("buy_info");
		intentFilter.addAction("access_token");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	/**
	 * First step of the WeChat login chain, started by the "access_token" broadcast. It goes on to
	 * getWeChatUserInfo only when both the token and the openid are non-empty. Every other outcome
	 * ends in the same failure toast.
	 */
	private void getAccess_Token() {
		HttpRequestImpl
				.getAccess_token(new OnDataArrivedListener<AccessTokenData>() {

					@Override
					public void onDataArrived(AccessTokenData data) {
						if (data != null
								&& !TextUtils.isEmpty(data.access_token)
								&& !TextUtils.isEmpty(data.openid)) {
							getWeChatUserInfo(data.access_token, data.openid);
						} else {
							Toast.makeText(WebView2Activity.this, "微信授权失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(WebView2Activity.this, "微信授权失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Holds the openid between getWeChatUserInfo and a successful setWeChatUserInfo reply, which
	 * copies it into Common.iWX_open_id.
	 */
	private String mWxOpenId = "";

	/**
	 * Requires a non-empty openid and nickname. The whole user object is turned into JSON with
	 * JsonUtil and uploaded, and the nickname and avatar URL are passed along with it.
	 */
	private void getWeChatUserInfo(String access_token, String openid) {
		HttpRequestImpl.getWeChatUserInfo(access_token, openid,
				new OnDataArrivedListener<WeChatUserData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "微信授权失败！",
								Toast.LENGTH_SHORT).show();
					}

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
								Toast.makeText(WebView2Activity.this, "微信授权失败！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(WebView2Activity.this, "微信授权失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Codes "1", "2" and "3" are all treated as success. Each stores the openid, saves the user
	 * through Common.saveUser_id and reloads the page through loadUrl, and they differ only in the
	 * toast text. Any other reply shows the server's message, or the generic failure text when
	 * there is no reply.
	 */
	private void setWeChatUserInfo(String wechatJson, String nickname,
			String headimgurl) {
		HttpRequestImpl.setWeChatUserInfo(Common.iUser_id, wechatJson,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "微信授权失败！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Common.iWX_open_id = mWxOpenId;
							Common.saveUser_id(getApplicationContext());
							Toast.makeText(WebView2Activity.this, "微信授权成功！",
									Toast.LENGTH_SHORT).show();
							loadUrl();
						} else if (data != null && data.code.equals("2")) {
							Common.iWX_open_id = mWxOpenId;
							Common.saveUser_id(getApplicationContext());
							Toast.makeText(WebView2Activity.this,
									"微信公众号已授权！", Toast.LENGTH_SHORT).show();
							loadUrl();
						} else if (data != null && data.code.equals("3")) {
							Common.iWX_open_id = mWxOpenId;
							Common.saveUser_id(getApplicationContext());
							Toast.makeText(WebView2Activity.this, "微信APP已授权！",
									Toast.LENGTH_SHORT).show();
							loadUrl();
						} else {
							Toast.makeText(WebView2Activity.this, data != null ? data.msg : "微信授权失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public class VIVOJSInterface {

		private Context context;

		public VIVOJSInterface(Context context) {
			this.context = context;
		}

		/**
		 * The "psd" field is always empty. Because JSONObject.put with a null value removes the
		 * key, any of the intent values that is null is missing from the returned JSON.
		 */
		@android.webkit.JavascriptInterface
		public String getUserInfo() {
			JSONObject userInfo = new JSONObject();
			try {
				userInfo.put("user_name", mUserName);
				userInfo.put("psd", "");
				userInfo.put("rank_name", mRankName);
				userInfo.put("rank", mRank);
				userInfo.put("headimgurl", mHeadUrl);
				userInfo.put("user_id", Common.iUser_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return userInfo.toString();
		}

		/**
		 * Joins the two ids with "|" so that handler case 1000 can split them apart again. That
		 * case also shows the progress dialog, which only this payment path uses.
		 */
		@android.webkit.JavascriptInterface
		public void setGoodId(String good_id, String address_id) {
			Log.e("test", "good_id :" + good_id + " address_id = " + address_id);
			Message msg = new Message();
			StringBuffer sb = new StringBuffer(good_id);
			sb.append("|");
			sb.append(address_id);
			Log.e("test", "str = " + sb);
			msg.obj = sb;
			msg.what = 1000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Returns "" instead of null, so the page always receives a string.
		 */
		@android.webkit.JavascriptInterface
		public String getCashData() {
			Log.e("test", "mData = " + mData);
			if (TextUtils.isEmpty(mData)) {
				return "";
			}
			return mData;
		}

		/**
		 * The optional fields are replaced by "" so that their keys are always present. mobile and
		 * nickname are not defaulted, so a null value drops that key.
		 */
		@android.webkit.JavascriptInterface
		public String getWXUserInfo() {
			JSONObject userInfo = new JSONObject();
			try {
				userInfo.put("mobile", Common.iMyPhoneNumber);
				userInfo.put("nickname", mNickName);
				if (!TextUtils.isEmpty(mHeadUrl)) {
					userInfo.put("headimgurl", mHeadUrl);
				} else {
					userInfo.put("headimgurl", "");
				}

				if (!TextUtils.isEmpty(mEmail)) {
					userInfo.put("email", mEmail);
				} else {
					userInfo.put("email", "");
				}

				if (!TextUtils.isEmpty(mEmailVerifiy)) {
					userInfo.put("email_verifiy", mEmailVerifiy);
				} else {
					userInfo.put("email_verifiy", "");
				}

				if (!TextUtils.isEmpty(mCashPwd)) {
					userInfo.put("cash_pwd", mCashPwd);
				} else {
					userInfo.put("cash_pwd", "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.e("test", "jsonToString :" + userInfo.toString());
			return userInfo.toString();
		}

		/**
		 * Forwards the withdrawal data to handler case 3000, which calls requestWXCash.
		 */
		@android.webkit.JavascriptInterface
		public void wxCash(String data) {
			Log.e("test", "data :" + data);
			Message msg = new Message();
			msg.obj = data;
			msg.what = 3000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Forwards the password data to handler case 4000, which calls requestSetWd.
		 */
		@android.webkit.JavascriptInterface
		public void setWd(String data) {
			Log.e("test", "data :" + data);
			Message msg = new Message();
			msg.obj = data;
			msg.what = 4000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Only starts the fetch through handler case 5000. The value reaches the page later: after
		 * the callback with '1', the page can read it through getPsdDataReal.
		 */
		@android.webkit.JavascriptInterface
		public void getPsdData() {
			Log.e("test", "getPsdData");
			Message msg = new Message();
			msg.what = 5000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Returns "" until a getPsdData reply with code "1" has stored the value.
		 */
		@android.webkit.JavascriptInterface
		public String getPsdDataReal() {
			if (!TextUtils.isEmpty(mPsdData)) {
				return mPsdData;
			}
			return "";
		}

		/**
		 * Returns "" until a withdrawal has succeeded.
		 */
		@android.webkit.JavascriptInterface
		public String getWxCashData() {
			if (!TextUtils.isEmpty(mWxCashData)) {
				Log.e("test", "mWxCashData = " + mWxCashData);
				return mWxCashData;
			}
			return "";
		}

		/**
		 * Goes through handler case 6000, which sends type "2" and Common.iMyPhoneNumber, so the
		 * page passes no number of its own.
		 */
		@android.webkit.JavascriptInterface
		public void sendSMS() {
			Log.e("test", "sendSMS");
			Message msg = new Message();
			msg.what = 6000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Handler case 7000 sends the code to this address and answers with callBack tag '2'.
		 */
		@android.webkit.JavascriptInterface
		public void sendVerifyEmail(String email) {
			Log.e("test", "sendVerifyEmail email = " + email);
			Message msg = new Message();
			msg.obj = email;
			msg.what = 7000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Handler case 8000 checks the code and answers with callBack tag '3'.
		 */
		@android.webkit.JavascriptInterface
		public void checkEmailCode(String code) {
			Log.e("test", "checkEmailCode code = " + code);
			Message msg = new Message();
			msg.obj = code;
			msg.what = 8000;
			mHandler.sendMessage(msg);
		}

		/**
		 * Routed through handler case 9000 because a Toast must be shown from the main thread.
		 */
		@android.webkit.JavascriptInterface
		public void showToast(String toastTishi) {
			Message msg = new Message();
			msg.obj = toastTishi;
			msg.what = 9000;
			mHandler.sendMessage(msg);
		}

		/**
		 * mS_Url is written before the message is posted, so it is already set when case 10000
		 * reads it to build the token.
		 */
		@android.webkit.JavascriptInterface
		public void autoLogin(String url, String sUrl) {
			Log.e("test", "autoLogin url = " + url +" s_url = " +sUrl);
			Message msg = new Message();
			msg.obj= url;
			mS_Url = sUrl;
			msg.what = 10000;
			mHandler.sendMessage(msg);
		}

		/**
		 * The url argument is only logged; the shared link always comes from
		 * Common.iWX_share_link. When that is empty, a toast is shown but the dialog still opens
		 * with whatever mShareUrl already holds.
		 */
		@android.webkit.JavascriptInterface
		public void share(String url) {
			if (!TextUtils.isEmpty(Common.iWX_share_link)) {
				Log.e("test", "url = " + url);
				mShareUrl = Common.iWX_share_link;
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WebView2Activity.this, "分享链接不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			if (MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (null != mWeiXinDialogPlus && !mWeiXinDialogPlus.isShowing()) {
							mWeiXinDialogPlus.show();
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WebView2Activity.this, "未安装微信！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
		/**
		 * An empty id shows a toast. Any other id starts this class's one-argument requeseData. No
		 * progress dialog is shown on this path.
		 */
		@android.webkit.JavascriptInterface
		public void setGoodId_v2(String id) {
			if(!"".equals(id)){
				requeseData(id);
			}else{
				Toast.makeText(WebView2Activity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Requests an order by id alone, without the user id. On success, the server's nonce_str
		 * is passed on so that the signature uses the same nonce as the server.
		 */
		@SuppressLint("NewApi")
		private void requeseData(final String id) {
			HttpRequestImpl.weChatPay(
					id, 
					new OnDataArrivedListener<WeChatData>() {

						@Override
						public void onFailure(Throwable e, String error) {
							Log.e("test", "content = " + error);
							if(null != mProgressDialog && mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
							}
							Toast.makeText(WebView2Activity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "-1";
							mHandler.sendMessage(msg);
						}

						@Override
						public void onDataArrived(WeChatData data) {
							if(null != mProgressDialog && mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
							}
							if (data != null && data.code.equals("1")) {
								mPre_Id = data.data.order_sn;
								Log.e("test", "mPre_Id = " + mPre_Id
										+ " mch_id = " + data.data.mch_id
										+ " nonce = " + data.data.nonce_str);
								sendToWeChat(data.data.mch_id,
										data.data.prepay_id,data.data.nonce_str);
							} else {
								Toast.makeText(WebView2Activity.this, "支付失败",
										Toast.LENGTH_SHORT).show();
								Log.e("test", "获取失败");
								Message msg = new Message();
								msg.what = 0;
								msg.obj = "-1";
								mHandler.sendMessage(msg);
							}
						}
					});
		}
		
		
		/**
		 * An empty wx_token stops the request before anything is sent. Each other empty argument
		 * is replaced by "0". For example, total_fee "" is sent as "0", while "15" is sent
		 * unchanged.
		 */
		@SuppressLint("NewApi")
		private void requeseData(final String wx_token,final String wx_key,final String total_fee,final String type,final String id,final String name) {
			Log.e("test", "request good_id :" + wx_token + " address_id = "
					+ wx_key);

			if(wx_token.length() <= 0){
				return;
			}
			String fwx_token = wx_token;
			
			String fwx_key;
			if(wx_key.length() <= 0){
				fwx_key = "0";
			}else{
				fwx_key = wx_key;
			}
			
			
			String ftotal_fee;
			if(total_fee.length() <= 0){
				ftotal_fee = "0";
			}else{
				ftotal_fee = total_fee;
			}
			
			String ftype;
			if(type.length() <= 0){
				ftype = "0";
			}else{
				ftype = type;
			}
			
			String fid;
			if(id.length() <= 0){
				fid = "0";
			}else{
				fid = id;
			}
			
			String fname;
			if(name.length() <= 0){
				fname = "0";
			}else{
				fname = name;
			}
			
			HttpRequestImpl.weChatPay(
					Common.iUser_id, 
					fwx_token,
					fwx_key,
					ftotal_fee,
					ftype,
					fid,
					fname,
					new OnDataArrivedListener<WeChatData>() {

						@Override
						public void onFailure(Throwable e, String error) {
							Log.e("test", "content = " + error);
							if(null != mProgressDialog && mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
							}
							Toast.makeText(WebView2Activity.this, "支付失败",
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = 0;
							msg.obj = "-1";
							mHandler.sendMessage(msg);
						}

						@Override
						public void onDataArrived(WeChatData data) {
							if(null != mProgressDialog && mProgressDialog.isShowing()){
								mProgressDialog.dismiss();
							}
							if (data != null && data.code.equals("1")) {
								mPre_Id = data.data.order_sn;
								Log.e("test", "mPre_Id = " + mPre_Id
										+ " mch_id = " + data.data.mch_id
										+ " nonce = " + data.data.nonce_str);
								sendToWeChat(data.data.mch_id,
										data.data.prepay_id,data.data.nonce_str);
							} else {
								Toast.makeText(WebView2Activity.this, "支付失败",
										Toast.LENGTH_SHORT).show();
								Log.e("test", "获取失败");
								Message msg = new Message();
								msg.what = 0;
								msg.obj = "-1";
								mHandler.sendMessage(msg);
							}
						}
					});
		}
		
		/**
		 * Same check as the activity's sendToWeChat, but this one sends through mWxApi instead of
		 * msgApi.
		 */
		private void sendToWeChat(String mchId, String prepayId,String nonce_str) {
			if(MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")){
				genPayReq(mchId, prepayId,nonce_str);
				mWxApi.registerApp("55555");
				mWxApi.sendReq(req);
			}else{
				Toast.makeText(WebView2Activity.this, "未安装微信", Toast.LENGTH_SHORT).show();
			}
		}
		

		/**
		 * Uses the server's nonce when it is non-empty and generates one otherwise. The keys are
		 * signed in the same sorted order as the activity's genPayReq.
		 */
		@SuppressLint("NewApi")
		private void genPayReq(String mchId, String prepayId, String nonce_str) {
			req.appId = "55555";
			req.partnerId = mchId;
			req.prepayId = prepayId;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = nonce_str.isEmpty()?genNonceStr():nonce_str;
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
		 * Unlike share, this method shares the url argument itself. An empty url shows a toast,
		 * and the dialog still opens with the previous mShareUrl.
		 */
		@android.webkit.JavascriptInterface
		public void share_2wm(String url) {
			if (!TextUtils.isEmpty(url)) {
				Log.e("test", "url = " + url);
				mShareUrl = url;
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WebView2Activity.this, "分享链接不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

			if (MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (null != mWeiXinDialogPlus && !mWeiXinDialogPlus.isShowing()) {
							mWeiXinDialogPlus.show();
						}
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WebView2Activity.this, "未安装微信！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		}		
		
		/**
		 * Returns "1" so that page script can tell it is running inside this app's bridge.
		 */
		@android.webkit.JavascriptInterface
		public String isAndroid(){
			return "1";
		}

	}

	/**
	 * Follows the same close and back rules as the title-bar button. The back key is always
	 * consumed by returning true, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && !TextUtils.isEmpty(mWebView.getUrl())
					&& mWebView.getUrl().contains("pay_success")) {
				Common.iAccountHasChange = true;
				finish();
				return true;
			}else if(mWebView != null 
					&& !TextUtils.isEmpty(mWebView.getUrl())
					&& mWebView.getUrl().contains("/Home/Index/index")){
				Common.iAccountHasChange = true;
				finish();
				return true;
			}else if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				Common.iAccountHasChange = true;
				finish();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles script alerts, file uploads and the loading title for the WebView.
	 */
	private class WebChromeClientImpl extends WebChromeClient {
		/**
		 * Shows a native dialog and then confirms the result at once, so page script continues
		 * without waiting for the user to tap. Returning true tells the WebView that the alert has
		 * been handled.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {

			Log.e("test", "alert");

			final AlertDialog.Builder builder = new AlertDialog.Builder(
					view.getContext());

			builder.setTitle("商机通提示").setMessage(message)
					.setPositiveButton("确定", null);

			// 禁止响应按back键的事件

			builder.setCancelable(false);

			builder.setIcon(R.drawable.ic_launcher);

			AlertDialog dialog = builder.create();

			dialog.show();

			result.confirm();

			return true;
		}

		/**
		 * The one-argument variant allows images only. Each variant replaces any earlier
		 * mUploadMessage with the new callback.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		/**
		 * openFileChooser这是一个隐藏函数，Android里针对WebView的上传文件都会调用她
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			// This variant ignores acceptType and allows any file type.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(
					Intent.createChooser(i, "File Browser"),
					FILECHOOSER_RESULTCODE);
		}

		/**
		 * This variant ignores acceptType and capture and allows images only.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		/**
		 * Shows the app name at 0 and at 100 and loading text in between. Once loading starts,
		 * this replaces any title_name set in onCreate.
		 */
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
	 * Answers the page through wd.q.callBack: '1' on success, otherwise a message, with '1' as the
	 * second argument. On success the reply data is also kept for getWxCashData.
	 */
	private void requestWXCash(String data) {
		HttpRequestImpl.wxCash(Common.iUser_id, data,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "提现失败", Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:wd.q.callBack('提现失败','1')");
					}

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							mWxCashData = data.data;
							Log.e("test", "提现成功");
							Toast.makeText(WebView2Activity.this, "提现成功", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:wd.q.callBack('1','1')");
						} else {
							Toast.makeText(WebView2Activity.this, "提现失败", Toast.LENGTH_SHORT).show();
							// JSONObject.quote wraps the message in double quotes and escapes
							// quotes and backslashes, so it forms one JS string literal. For
							// example, He said "no" becomes "He said \"no\"".
							mWebView.loadUrl("javascript:wd.q.callBack(" + JSONObject.quote(data != null ? data.msg : "提现失败") + ",'1')");
						}
					}
				});
	}

	/**
	 * Answers through the global callBack with tag '1': '1' on success, or the message on failure.
	 */
	private void requestSetWd(String data) {
		HttpRequestImpl.setPsd(Common.iUser_id, data,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "设置密码失败", Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('设置密码失败','1')");
					}

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebView2Activity.this, "设置密码成功", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','1')");
						} else {
							Toast.makeText(WebView2Activity.this, "设置密码失败", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"+(data != null ? data.msg : "设置密码失败")+"','1')");
						}
					}
				});
	}

	/**
	 * Success loads callBack('1') and stores the data for getPsdDataReal. Failure, and any reply
	 * code other than "1", call callBack() with no arguments.
	 */
	private void getPsdData() {
		HttpRequestImpl.getPsdData(Common.iUser_id,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						mWebView.loadUrl("javascript:wd.q.callBack()");
					}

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
				});
	}

	/**
	 * The page's callBack gets '1' or a message first, and the operation tag second: '0' for SMS,
	 * '1' for password, '2' for email send, '3' for email check.
	 */
	private void sendSMS() {
		HttpRequestImpl.sendSMS(Common.iUser_id, "2", Common.iMyPhoneNumber,
				new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('短信发送失败','0')");
					}

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebView2Activity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','0')");
						} else {
							Toast.makeText(WebView2Activity.this, "短信发送失败", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"+data.msg+"','0')");
						}
					}
				});
	}

	/**
	 * Sends the code to the address the page passed in, with tag '2' in the page callback.
	 */
	private void sendVerifyEmail(String email) {
		HttpRequestImpl.sendVerifyEmail(Common.iUser_id,
				email, new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "邮箱验证码发送失败", Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('邮箱验证码发送失败','2')");
					}

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebView2Activity.this, "邮箱验证码发送成功", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','2')");
						} else {
							Toast.makeText(WebView2Activity.this, "邮箱验证码发送失败", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"+data.msg+"','2')");
						}
					}
				});
	}
	
	/**
	 * Answers with tag '3', the same callBack convention as the other requests.
	 */
	private void checkEmailCode(String code) {
		HttpRequestImpl.checkEmailCode(Common.iUser_id,
				code, new OnDataArrivedListener<CommonData>() {

					@Override
					public void onFailure(Throwable e, String error) {
						Toast.makeText(WebView2Activity.this, "邮箱验证码校验失败", Toast.LENGTH_SHORT).show();
						mWebView.loadUrl("javascript:callBack('邮箱验证码校验失败','3')");
					}

					@Override
					public void onDataArrived(CommonData data) {
						if (data != null && data.code.equals("1")) {
							Toast.makeText(WebView2Activity.this, "邮箱验证码校验成功", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('1','3')");
						} else {
							Toast.makeText(WebView2Activity.this, "邮箱验证码校验失败", Toast.LENGTH_SHORT).show();
							mWebView.loadUrl("javascript:callBack('"+data.msg+"','3')");
						}
					}
				});
	}
	
	/**
	 * The dialog and its buttons are built once. The friend and moments buttons re-check that
	 * WeChat is installed and share mShareUrl to the chat scene or the timeline scene.
	 */
	private void initWeixinDialog(){
		mWeiXinDialogPlus = new Dialog(WebView2Activity.this, R.style.dialogBase);
		mWeiXinDialogPlus.setContentView(R.layout.dialog_weixin_layout);
        
        mBtnWeiXinPengyou = (Button) mWeiXinDialogPlus.findViewById(R.id.btn_haoyou);
        mBtnWeiXinQuan = (Button) mWeiXinDialogPlus.findViewById(R.id.btn_pengyouquan);
        mBtnWeiXinCanlce = (Button) mWeiXinDialogPlus.findViewById(R.id.btn_weixin_cancle);
        
        mBtnWeiXinCanlce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.e("test", "mBtnWeiXinCanlce click");
				if(null != mWeiXinDialogPlus && mWeiXinDialogPlus.isShowing()){
					mWeiXinDialogPlus.dismiss();
				}
			}
		});
        
        mBtnWeiXinPengyou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.e("test", "mBtnWeiXinPengyou click");
				if(MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")){
					shareUrl(SendMessageToWX.Req.WXSceneSession,mShareUrl);
				}else{
					Toast.makeText(WebView2Activity.this, "未安装微信！", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        mBtnWeiXinQuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Log.e("test", "mBtnWeiXinQuan click");
				if(MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")){
					shareUrl(SendMessageToWX.Req.WXSceneTimeline,mShareUrl);
				}else{
					Toast.makeText(WebView2Activity.this, "未安装微信！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Builds a webpage message with a fallback title and description when the Common values are
	 * empty. The thumbnail is the launcher icon, and the transaction id is unique by the current
	 * time.
	 */
	public void shareUrl(int scene,String shareUrl) {
		WXWebpageObject localWXWebpageObject = new WXWebpageObject();
		if(!TextUtils.isEmpty(shareUrl)){
			localWXWebpageObject.webpageUrl = shareUrl;
		}
		WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
		if(TextUtils.isEmpty(Common.iWX_share_title)){
			localWXMediaMessage.title = "嗨讯-合法赚钱新模式";
		}else{
			localWXMediaMessage.title = Common.iWX_share_title;
		}
		
		if(TextUtils.isEmpty(Common.iWX_share_desc)){
			localWXMediaMessage.description = "嗨讯三级分销平台,网络电话 + 三级分销,又省钱又赚钱";
		}else{
			localWXMediaMessage.description = Common.iWX_share_desc;
		}
		
		// The icon is decoded on every call because bitmapToByte recycles the bitmap it is given.
		Bitmap localBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
		localWXMediaMessage.thumbData = bitmapToByte(localBitmap);
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("webpage");
		localReq.message = localWXMediaMessage;
		localReq.scene = scene;
		mWxApi.sendReq(localReq);
	}
	
	/**
	 * PNG is lossless, so the quality value of 100 is ignored by Bitmap.compress. The input bitmap
	 * is recycled, so the caller must not use it afterwards. The bytes are returned even if close
	 * throws.
	 */
	private byte[] bitmapToByte(Bitmap paramBitmap) {
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		paramBitmap.compress(Bitmap.CompressFormat.PNG, 100,localByteArrayOutputStream);
		paramBitmap.recycle();
		byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
		try {
			localByteArrayOutputStream.close();
			return arrayOfByte;
		} catch (Exception localException) {
			localException.printStackTrace();
		}

		return arrayOfByte;
	}

	/**
	 * For example, "webpage" becomes "webpage1234" when the clock reads 1234 ms. A null prefix
	 * gives the milliseconds alone.
	 */
	private String buildTransaction(String paramString) {
		if(paramString == null){
			return String.valueOf(System.currentTimeMillis());
		}else{
			return paramString + System.currentTimeMillis();
		}
	}
	
	/**
	 * Reloads only on the first call or after Common.iAccountHasChange was set, and only when
	 * Common.isConnectingToInternet returns 3. The current page, cache and history are cleared
	 * first. The flags are updated only after loadUrl has been called.
	 */
	public void openWebView(){
		if (!mHasLoad || Common.iAccountHasChange) {
			if (Common.isConnectingToInternet(WebView2Activity.this) == 3) {
				if (mWebView != null) {
					mWebView.loadUrl("");
					mWebView.clearCache(true);
					mWebView.clearHistory();
				}
				loadUrl();
				mHasLoad = true;
				Common.iAccountHasChange = false;
			} else {
				Toast.makeText(WebView2Activity.this, "暂无网络连接",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * There are three outcomes. With no user id, a toast is shown. With a user id and an openid,
	 * the page opens through autoLogin, with a token that is the MD5 of user id, base URL, time in
	 * ms and HttpClient.TOKEN. With a user id but no openid, WeChat login starts. If MD5 is
	 * unavailable, the token stays "".
	 */
	private void loadUrl() {
		if (!TextUtils.isEmpty(Common.iUser_id)) {
			if (!TextUtils.isEmpty(Common.iWX_open_id)) {
				String time = "" + System.currentTimeMillis();
				String token = "";
				try {
					token = MD5.getMD5(Common.iUser_id + "http://portal.example" + time
							+ HttpClient.TOKEN);
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
				String loadUrl = "http://portal.example/Api/User/autoLogin?user_id=" + Common.iUser_id + "&url=http://portal.example" + "&time=" + time
						+ "&token=" + token;
				mWebView.loadUrl(loadUrl);
			} else {
				if (MobileUtil.checkAPP(WebView2Activity.this, "com.tencent.mm")) {
					Common.iWXAuthLogin = true;
					Toast.makeText(WebView2Activity.this, "启动微信授权登录！",
							Toast.LENGTH_SHORT).show();
					authWeChat();
				} else {
					Toast.makeText(WebView2Activity.this, "未安装微信！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(WebView2Activity.this, "该用户暂未开通此功能！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The scope snsapi_userinfo asks for profile access. The state "hx" is sent with the request
	 * through mWxApi.
	 */
	private void authWeChat() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "hx";
		mWxApi.sendReq(req);
	}
}
