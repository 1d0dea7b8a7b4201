/*
 * Copies the phone number, password and uid from the "userinfo" preferences file into static
 * fields, where missing keys become "". clearUserInfo blanks the stored values but not the fields,
 * so call getUserInfo afterwards to refresh them.
 */
package com.valrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {

	public static String iMyPhoneNumber;
	public static String iUID;
	public static String iPassword;
	public static void getUserInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
		iMyPhoneNumber = sp.getString("pnumber", "");
		iPassword = sp.getString("pwd","");
		iUID = sp.getString("uid","");
	}
	
	public static void clearUserInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
		sp.edit().putString("pnumber", "").putString("pwd","").putString("uid", "").commit();
	}
}
