package com.ixronor.commonValues;

import android.support.v4.app.FragmentActivity;

import com.valrotec.Common;

/**
 * The mall's server addresses, keys and shared state. The user fields start as the values in
 * com.valrotec.Common and the dashboards copy them again; the mall's own servers and keys are constants
 * here (placeholder hosts reached through the JVM's proxy settings).
 */
public class CommonValues {

	// copies of Common (the dashboards copy them again when they show)
	public static String BASEURL = Common.BASEURL;
	public static String ADVERTISEURL = Common.ADVERTISEURL;
	public static String iAgentId = Common.iAgentId;
	public static String tianhanKey = Common.tianhanKey;
	public static String iKey = Common.iKey;
	public static String iMyPhoneNumber = Common.iMyPhoneNumber;
	public static String iUID = Common.iUID;
	public static String iCertification = Common.iCertification;
	public static int iWidthPixels;
	public static int iHeightPixels;

	// the mall's servers and keys
	public static String NEWBASEURL = "http://api.example";
	public static String SHANGQUANLINK = "https://mall.example";
	public static String NEW_FENXIAO = "http://dist.example";
	public static String NEW_FENXIAO_AGENT = "";
	public static String V5_PAGE = "api/v5/index";
	public static String JDHOMAPAGE = Common.JDHOMAPAGE;
	public static String selfrunKey = "selfrun_key";

	// state
	public static String THEME = "1";
	public static int TRADING_FRAME_TYPE = 1;
	public static int HISTORT_TYPE;
	public static boolean HAS_SHARE;
	public static int RANK;
	public static Double lat = 0.0;
	public static Double lng = 0.0;
	public static String DEVICEID = "";
	public static String mybenifitextra = "";
	public static FragmentActivity mother_activity;

	/** The main screen (DashBoardActivityNew), which the mall's tab pages use as their context. */
	public static FragmentActivity getActivity() {
		return mother_activity;
	}

	public static boolean isNumeric(String str) {
		return Common.isNumeric(str);
	}
}
