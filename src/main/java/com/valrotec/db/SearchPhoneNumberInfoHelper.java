/*
 * Looks up the city and the carrier for a phone number in the database file that
 * SearchPhoneNumberInfoDB places at DB_PATH/DB_NAME. Each lookup opens its own connection, runs
 * one join query keyed by a prefix of the number, and closes the connection before returning. The
 * combined method calls both lookups one after the other.
 */
package com.valrotec.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class SearchPhoneNumberInfoHelper {

	private static SQLiteDatabase mSqLiteDatabase;

	private static final String TAG = "SearchPhoneNumberInfoHelper";

	public static String getCityByPhoneNumber(String numStr) {
		// The number must have at least seven characters; for 13800138000 the key is 1380013.
		String str = numStr.substring(0, 7);
		String sql = "SELECT number2.city FROM phonenumberwithcity AS number1"
				+ " LEFT JOIN citywithnumber AS number2 ON number1.city = number2.uid" + " where number1.uid=?";
		String result = "";
		mSqLiteDatabase = null;
		try {
			mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(SearchPhoneNumberInfoDB.DB_PATH + "/"
					+ SearchPhoneNumberInfoDB.DB_NAME, null);
			Cursor cursor = mSqLiteDatabase.rawQuery(sql, new String[] { str });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The left join returns a row with a null city when the prefix matches but the
				// city id does not; getMoblieAndCityByPhoneNumber turns that null into an empty
				// string.
				result = cursor.getString(0);
			}
			cursor.close();
			return result;
		} catch (SQLiteException e) {
			return "";
		} finally {
			if (mSqLiteDatabase != null)
				mSqLiteDatabase.close();
		}
	}

	public static String getMoblieByPhoneNumber(String numStr) {
		// The first three characters form the key, for example 138 for 13800138000.
		String str = numStr.substring(0, 3);
		String sql = "SELECT number2.mobile FROM numbermobile AS number1"
				+ " LEFT JOIN mobilenumber AS number2 ON number1.mobile =" + " number2.uid where number1.uid=?";
		String result = "";
		mSqLiteDatabase = null;
		try {
			mSqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(SearchPhoneNumberInfoDB.DB_PATH + "/"
					+ SearchPhoneNumberInfoDB.DB_NAME, null);
			Cursor cursor = mSqLiteDatabase.rawQuery(sql, new String[] { str });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = cursor.getString(0);
			}
			cursor.close();
			mSqLiteDatabase.close();
			return result;
		} catch (SQLiteException e) {
			if (mSqLiteDatabase != null)
				mSqLiteDatabase.close();
			return "";
		}
	}

	public static String getMoblieAndCityByPhoneNumber(String numStr) {
		String city = SearchPhoneNumberInfoHelper.getCityByPhoneNumber(numStr);
		String moblie = SearchPhoneNumberInfoHelper.getMoblieByPhoneNumber(numStr);
		String cityAndMobile = "";
		if (city == null)
			city = "";
		if (moblie == null)
			moblie = "";
		// No separator is added, so the result is the city text followed directly by the carrier
		// text.
		cityAndMobile = city + moblie;
		return cityAndMobile;
	}
}
