/*
 * Keeps an account history as one '+'-joined string in SharedPreferences, where both the file and
 * the key are named "history". saveDataString reads the current string, prepends a new entry
 * unless it is already present, and writes it back through saveData. getData(Context) splits the
 * string into an array. clearData stores "", which both readers treat as empty.
 */
package com.ixronor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.regex.Pattern;

public class HistorySaveUtil {

	public static void saveData(Context context, String object) {
		object.getClass().getSimpleName();
		SharedPreferences sharedPre = context.getSharedPreferences("history", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putString("history", object);
		// commit writes synchronously, so a following getData sees the new value.
		editor.commit();
	}
	
	/**
	 * The getter is chosen by the simple class name of defaultObject, so passing "" selects
	 * getString. Any type other than the five listed throws.
	 */
	public static <T> T getData(Context context, Object defaultObject) {
		String type = defaultObject.getClass().getSimpleName();
		SharedPreferences sharedPreferences = context.getSharedPreferences("history", Context.MODE_PRIVATE);
		if ("Integer".equals(type)) {
			return (T) Integer.valueOf(sharedPreferences.getInt("history", (Integer) defaultObject));
		} else if ("Boolean".equals(type)) {
			return (T) Boolean.valueOf(sharedPreferences.getBoolean("history", (Boolean) defaultObject));
		} else if ("String".equals(type)) {
			return (T) sharedPreferences.getString("history", (String) defaultObject);
		} else if ("Float".equals(type)) {
			return (T) Float.valueOf(sharedPreferences.getFloat("history", (Float) defaultObject));
		} else if ("Long".equals(type)) {
			return (T) Long.valueOf(sharedPreferences.getLong("history", (Long) defaultObject));
		}
		throw new RuntimeException("get SharedPrefrences error!!");
	}

	/*
	 * 保存用户账号，中间以“+”为间隔
	 */
	public static void saveDataString(Context context, String addString) {
		// Example: stored "b+" and adding "a" gives "a+b+". Adding "b" again rewrites "b+"
		// unchanged.
		String passData = getData(context, "");
		if (!passData.equals("")) {
			String[] data = passData.split(Pattern.quote("+"));
			if (judgeContacts(data, addString)) {
				saveData(context, passData);
			} else {
				saveData(context, addString + "+" + passData);
			}
		} else {
			// The first entry keeps a trailing '+', which split later drops.
			saveData(context, addString + "+");
		}
	}

	public static void clearData(Context context) {
		saveData(context, "");
	}

	public static String[] getData(Context context) {
		String str = getData(context, "");
		String[] data = null;
		if (!str.equals("")) {
			// Pattern.quote is needed because a bare + is a regex quantifier. split drops trailing
			// empty strings, so "a+b+" yields ["a","b"].
			data = str.split(Pattern.quote("+"));
		} else {
			data = new String[0];
		}
		return data;
	}

	/**
	 * Exact, case-sensitive match against each stored entry.
	 */
	private static boolean judgeContacts(String[] data, String contact) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].equals(contact)) {
				return true;
			}
		}
		return false;
	}
}
