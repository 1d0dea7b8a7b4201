package com.valrotec;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * The server addresses and keys, the user's session, the call in progress and the call settings, shared
 * by every screen as static fields. The session and the settings are kept in the preferences file
 * "userinfo" (the file and keys com.valrotec.utils.UserInfo reads).
 */
public class Common {

	// servers and keys (placeholder hosts; the JVM's proxy settings reach the replacement server)
	public static String ADVERTISEURL = "https://m.adserver.example/index.php/";
	public static String BASEURL = "http://goods.example/";
	public static String JDHOMAPAGE = "api/v3/index";
	public static String iAgentId = "1000";
	public static String tianhanKey = "tianhan_key";
	public static String iKey = "goods_key";
	public static int iVersionCode = 1;
	public static String iAPKName = "vivo.apk";
	public static String iOfficeWebUrl = "";
	public static String iWeiShopUrl = "";
	public static String iWeiShopName = "";
	public static String serviceTel = "";
	public static String iNetworkSubmitUrl = "";
	public static int iNetworkSubmitMode;
	public static String iQrcode = "";
	public static String iOldqrcode = "";
	public static String iQrcodefilePath = "";
	public static boolean IS_SERVICE_AGREEMENT_ENABLE = true;
	public static boolean need_login = false;

	// user
	public static String iMyPhoneNumber = "";
	public static String iPassword = "";
	public static String iUID = "";
	public static String iUser_id = "";
	public static String iAccount = "";
	public static String iNickName = "";
	public static String iHeadPath = "";
	public static String filePath = "";
	public static String iBalance = "";
	public static String balance = "";
	public static String withdrawable_iBalance = "";
	public static String valid_time = "";
	public static String rank = "";
	public static String invite_code = "";
	public static String LEVEL_NAME = "";
	public static String iVerification = "0";
	public static String iCertification = "";
	public static String iBycontent;
	public static int iBaoyue;
	public static int iRechargSetting;
	public static boolean iAccountHasChange;

	// WeChat
	public static String iWX_open_id = "";
	public static String iWX_share_title = "";
	public static String iWX_share_desc = "";
	public static String iWX_share_link = "";
	public static boolean iWXAuthLogin;

	// call
	public static String iCallNumber = "";
	public static String iCallName = "";
	public static String iZone = "";
	public static boolean iIsCalling;
	public static boolean iEndCallUIFlag;
	public static boolean iShowAutoAnswer;
	public static boolean iCallFromPhone;
	public static boolean iIsRequestDaHao;
	public static boolean iIsHasAD;
	public static int iCallbackNumberVer;
	public static long iNowDate;
	public static int g_Singnal;

	// call settings (0 = on, 1 = off; iShowOrHidePhone 1 = show)
	public static int iCallTip;
	public static int iDesktopFloat;
	public static int iDialerTipSound;
	public static int iShowOrHidePhone;
	public static int iCallRecFont;

	// screen and flags
	public static int iWidthPixels;
	public static int iheightPixels;
	public static String iMac = "";
	public static boolean mLinkSeletor;
	public static boolean deleteContactFlag;
	public static boolean deleteCalllogFlag;

	private static final String PREFS = "userinfo";

	/** The update service: the product id, platform and version are posted to it as XML. */
	public static String updatePath() {
		return ADVERTISEURL + "api/app/update";
	}

	public static void getUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		iMyPhoneNumber = sp.getString("pnumber", "");
		iPassword = sp.getString("pwd", "");
		iUID = sp.getString("uid", "");
		iAccount = sp.getString("account", "");
		iNickName = sp.getString("nickname", "");
		iHeadPath = sp.getString("headpath", "");
		iBalance = sp.getString("balance", "");
		iVerification = sp.getString("verification", "0");
		iCertification = sp.getString("certification", "");
		iZone = sp.getString("zone", "");
		iQrcodefilePath = sp.getString("qrcodefilepath", "");
		iCallTip = sp.getInt("calltip", 0);
		iDesktopFloat = sp.getInt("desktopfloat", 0);
		iDialerTipSound = sp.getInt("dialertipsound", 0);
		iShowOrHidePhone = sp.getInt("showorhidephone", 0);
		iCallRecFont = sp.getInt("callrecfont", 0);
		iCallbackNumberVer = sp.getInt("callbacknumberver", 0);
	}

	public static void saveUserInfo(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("pnumber", iMyPhoneNumber)
				.putString("pwd", iPassword)
				.putString("uid", iUID)
				.putString("account", iAccount)
				.putString("nickname", iNickName)
				.putString("headpath", iHeadPath)
				.putString("balance", iBalance)
				.putString("verification", iVerification)
				.putString("certification", iCertification)
				.putString("zone", iZone)
				.putString("qrcodefilepath", iQrcodefilePath)
				.putInt("calltip", iCallTip)
				.putInt("desktopfloat", iDesktopFloat)
				.putInt("dialertipsound", iDialerTipSound)
				.putInt("showorhidephone", iShowOrHidePhone)
				.putInt("callrecfont", iCallRecFont)
				.putInt("callbacknumberver", iCallbackNumberVer)
				.commit();
	}

	public static void getUser_id(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		iUser_id = sp.getString("user_id", "");
		iWX_open_id = sp.getString("wx_open_id", "");
	}

	public static void saveUser_id(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("user_id", iUser_id)
				.putString("wx_open_id", iWX_open_id)
				.commit();
	}

	/** Drops blanks, the country code and an IP dial-through prefix, e.g. "+86 17951 138..." gives "138...". */
	public static String analysePhoneNumber(String number) {
		number = replaceBlank(number);
		int i = number.indexOf("+86");
		if (i != -1) {
			number = number.substring(i + 3);
		}
		number = number.substring(number.indexOf("+") + 1);
		if (number.length() > 5 && Pattern.matches("17951|12593|17911|10193|17909", number.substring(0, 5))) {
			number = number.substring(5);
		}
		return number;
	}

	/** 1 = no network, 2 = connecting, 3 = connected. */
	public static int isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnectedOrConnecting()) {
			return 1;
		}
		return info.isConnected() ? 3 : 2;
	}

	/** Same answer as isConnectingToInternet: 3 when a network is connected. */
	public static int isConnNetWork(Context context) {
		return isConnectingToInternet(context);
	}

	public static boolean isNumeric(String str) {
		return str.matches("[0-9]*");
	}

	public static String replaceBlank(String str) {
		return str.replaceAll("\\s", "");
	}

	/** Splits on the literal separator (not a regular expression), keeping empty fields. */
	public static String[] split(String str, String separator) {
		return str.split(Pattern.quote(separator), -1);
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
