package com.valrotec.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.valrotec.http.modle.AccessTokenData;
import com.valrotec.http.modle.CommonData;
import com.valrotec.http.modle.WeChatData;
import com.valrotec.http.modle.WeChatUserData;

import java.security.NoSuchAlgorithmException;

/**
 * Stands in for the missing com.valrotec.http.HttpRequestImpl: the requests of the H5 shop pages
 * (WebViewActivity, WebView2Activity) to the portal server HttpClient.BASE_URL, and WeChat's OAuth
 * calls. Each request is signed with token = md5(values + time + HttpClient.TOKEN), time in milliseconds,
 * as the portal's register call is; the answer arrives parsed in the listener.
 */
public class HttpRequestImpl {

	private static final String WX_APP_ID = "55555";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// loopj's client ignores the JVM's proxy settings unless it is told them
		String proxyHost = System.getProperty("http.proxyHost");
		if (proxyHost != null && proxyHost.length() > 0) {
			client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
	}

	/** Posts the given name/value pairs, plus time and token, to BASE_URL + path. */
	private static <T> void post(String path, Class<T> clazz, OnDataArrivedListener<T> listener, String... nameValues) {
		RequestParams params = new RequestParams();
		StringBuilder values = new StringBuilder();
		for (int i = 0; i < nameValues.length; i += 2) {
			params.put(nameValues[i], nameValues[i + 1]);
			values.append(nameValues[i + 1]);
		}
		String time = String.valueOf(System.currentTimeMillis());
		params.put("time", time);
		try {
			params.put("token", MD5.getMD5(values + time + HttpClient.TOKEN));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		ResponseHandler<T> handler = new ResponseHandler<T>(clazz);
		handler.setOnDataArrivedListener(listener);
		client.post(HttpClient.BASE_URL + path, params, handler);
	}

	private static <T> void get(String url, Class<T> clazz, OnDataArrivedListener<T> listener) {
		ResponseHandler<T> handler = new ResponseHandler<T>(clazz);
		handler.setOnDataArrivedListener(listener);
		client.get(url, handler);
	}

	/** WeChat pay for an order id. */
	public static void weChatPay(String id, OnDataArrivedListener<WeChatData> listener) {
		post("/Api/Pay/wechatPay", WeChatData.class, listener, "id", id);
	}

	/** WeChat pay for a good sent to an address. */
	public static void weChatPay(String user_id, String good_id, String address_id,
			OnDataArrivedListener<WeChatData> listener) {
		post("/Api/Pay/wechatPay", WeChatData.class, listener, "user_id", user_id, "good_id", good_id,
				"address_id", address_id);
	}

	/**
	 * WeChat pay with the six values an H5 page hands over (WebViewActivity: good_id, address_id, user_id,
	 * number, iccid, pay_way; WebView2Activity: wx_token, wx_key, total_fee, type, id, name), sent as
	 * value1 to value6.
	 */
	public static void weChatPay(String user_id, String value1, String value2, String value3, String value4,
			String value5, String value6, OnDataArrivedListener<WeChatData> listener) {
		post("/Api/Pay/wechatPay", WeChatData.class, listener, "user_id", user_id, "value1", value1,
				"value2", value2, "value3", value3, "value4", value4, "value5", value5, "value6", value6);
	}

	public static void checkEmailCode(String user_id, String code, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/checkEmailCode", CommonData.class, listener, "user_id", user_id, "code", code);
	}

	public static void getPsdData(String user_id, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/getPsdData", CommonData.class, listener, "user_id", user_id);
	}

	public static void sendSMS(String user_id, String type, String mobile, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/sendSMS", CommonData.class, listener, "user_id", user_id, "type", type, "mobile", mobile);
	}

	public static void sendVerifyEmail(String user_id, String email, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/sendVerifyEmail", CommonData.class, listener, "user_id", user_id, "email", email);
	}

	public static void setPsd(String user_id, String data, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/setPsd", CommonData.class, listener, "user_id", user_id, "data", data);
	}

	public static void setWeChatUserInfo(String user_id, String data, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/setWeChatUserInfo", CommonData.class, listener, "user_id", user_id, "data", data);
	}

	public static void wxCash(String user_id, String data, OnDataArrivedListener<CommonData> listener) {
		post("/Api/User/wxCash", CommonData.class, listener, "user_id", user_id, "data", data);
	}

	/** Trades the authorisation code WXEntryActivity received (HttpClient.APP_CODE) for an access token. */
	public static void getAccess_token(OnDataArrivedListener<AccessTokenData> listener) {
		get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WX_APP_ID + "&secret=" + WX_APP_SECRET
				+ "&code=" + HttpClient.APP_CODE + "&grant_type=authorization_code", AccessTokenData.class, listener);
	}

	public static void getWeChatUserInfo(String access_token, String openid,
			OnDataArrivedListener<WeChatUserData> listener) {
		get("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid,
				WeChatUserData.class, listener);
	}
}
