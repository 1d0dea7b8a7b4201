/*
 * Wraps the app's default SharedPreferences with typed getters and setters that fall back to
 * per-type default tables. Setters commit at once unless a batch is open: between startEditor and
 * endEditor they write to one shared editor that is committed only at the end. Integers are stored
 * as strings and parsed back on read. resetAllDefaultValues writes every default in the string,
 * boolean and float tables back through the same setters.
 */
package com.valrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;

public class PreferencesWrapper {

	private static final String TAG = "PreferencesWrapper";
	public static final String AREA_CODE = "area_code";
	public static final String CALL_SELECT ="call_select";
	
	public static final String SYS_MSG_TIP_TIME= "sys_msg_tip_time";
	public static final String AUTOANSWER = "autoanswer";

	// Default values per preference type
	public static final HashMap<String, String> STRING_PREFS = new HashMap<String, String>() {
		private static final long serialVersionUID = 1L;

		{
			// An empty default means getPreferenceIntegerValue cannot parse it, so this key falls
			// back to null when read as an integer.
			put(AREA_CODE, "");
		}
	};

	/**
	 * Both boolean defaults are false, and the getters return them when nothing is stored.
	 */
	public static final HashMap<String, Boolean> BOOLEAN_PREFS = new HashMap<String, Boolean>() {

		private static final long serialVersionUID = 1L;

		{
			put(CALL_SELECT, false);
			put(AUTOANSWER, false);
			
		}
	};

	/**
	 * The float table has no entries, so float reads return a stored value or null, and a reset
	 * writes no floats.
	 */
	public static final HashMap<String, Float> FLOAT_PREFS = new HashMap<String, Float>() {

		private static final long serialVersionUID = 1L;
	};

	public static final HashMap<String, Integer> INTEGER_PREFS = new HashMap<String, Integer>() {

		private static final long serialVersionUID = 1L;
	};

	// Preferences facility
	private SharedPreferences mPrefs;
	private Context mContext;

	public PreferencesWrapper(Context ctxt) {
		mContext = ctxt;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Non-null only while a batch is open; setters then queue changes on it instead of committing.
	 */
	private SharedPreferences.Editor mEditor;

	public void startEditor() {
		// Calling this again before endEditor replaces the editor, and changes queued on the
		// earlier one are never committed.
		mEditor = mPrefs.edit();
	}

	public void endEditor() {
		if (mEditor != null) {
			// commit writes synchronously; the field is cleared so later setters go back to
			// committing immediately.
			mEditor.commit();
			mEditor = null;
		}
	}

	public void setPreferenceStringValue(String key, String value) {
		if (mEditor == null) {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putString(key, value);
			editor.commit();
		} else {
			mEditor.putString(key, value);
		}
	}

	public void setPreferenceBooleanValue(String key, boolean value) {
		if (mEditor == null) {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} else {
			mEditor.putBoolean(key, value);
		}
	}

	public void setPreferenceFloatValue(String key, float value) {
		if (mEditor == null) {
			final SharedPreferences.Editor editor = mPrefs.edit();
			editor.putFloat(key, value);
			editor.commit();
		} else {
			mEditor.putFloat(key, value);
		}
	}

	public void setPreferenceIntValue(String key, int value) {
		if (mEditor == null) {
			final SharedPreferences.Editor editor = mPrefs.edit();
			// Stored with putString so that getPreferenceIntegerValue can read it back through the
			// string getter.
			editor.putString(key, String.valueOf(value));
			editor.commit();
		} else {
			mEditor.putString(key, String.valueOf(value));
		}
	}

	private static Boolean gPrefBooleanValue(SharedPreferences prefs,
			String key) {
		// Without a preferences object, only the table default is available, which is null for
		// keys not in the table.
		if (prefs == null)
			return BOOLEAN_PREFS.get(key);

		if (BOOLEAN_PREFS.containsKey(key)) {
			return prefs.getBoolean(key, BOOLEAN_PREFS.get(key));
		}
		// Keys with no table default still return a stored value; otherwise the result is null, so
		// callers must handle a missing key.
		if (prefs.contains(key)) {
			return prefs.getBoolean(key, false);
		}
		return null;

	}

	private static String gPrefStringValue(SharedPreferences prefs, String key) {
		if (prefs == null) {
			return STRING_PREFS.get(key);
			
		}
		if (STRING_PREFS.containsKey(key)) {
			return prefs.getString(key, STRING_PREFS.get(key));
		}
		// A key with no default and no stored value yields null.
		return prefs.getString(key, null);
	}

	private static Float gPrefFloatValue(SharedPreferences prefs, String key) {
		if (prefs == null) {
			return FLOAT_PREFS.get(key);
			
		}
		if (FLOAT_PREFS.containsKey(key)) {
			return prefs.getFloat(key, FLOAT_PREFS.get(key));
		}
		if (prefs.contains(key)) {
			return prefs.getFloat(key, 0);
		}
		return null;
	}

	/**
	 * Only the string, boolean and float tables are checked, so any other key, including an
	 * integer one, returns null.
	 */
	public static Class<?> gPrefClass(String key) {
		if (STRING_PREFS.containsKey(key)) {
			return String.class;
		}
		if (BOOLEAN_PREFS.containsKey(key)) {
			return Boolean.class;
		}
		if (FLOAT_PREFS.containsKey(key)) {
			return Float.class;
		}
		return null;
	}

	public String getPreferenceStringValue(String key) {
		return gPrefStringValue(mPrefs, key);
	}

	public Boolean getPreferenceBooleanValue(String key) {
		return gPrefBooleanValue(mPrefs, key);
	}

	public Float getPreferenceFloatValue(String key) {
		return gPrefFloatValue(mPrefs, key);
	}

	// Integer values are read from their string form
	public Integer getPreferenceIntegerValue(String key) {
		// A missing key gives null, and Integer.parseInt(null) throws NumberFormatException, so a
		// missing value takes the same fallback path as an unparsable one.
		String temp = getPreferenceStringValue(key);
		try {
			return Integer.parseInt(temp);
		} catch (NumberFormatException e) {
			Log.d(TAG, "Invalid " + key + " format : expect a int");
			// The fallback tries the string default, so stored "12" gives 12, while a stored "abc"
			// under AREA_CODE falls back to "", fails to parse, and returns null.
			temp = STRING_PREFS.get(key);
			if(temp != null) {
				try {
					return Integer.parseInt(temp);
				} catch (NumberFormatException ignored) {
				}
			}
			return null;
		}
	}

	public void resetAllDefaultValues() {
		// Inside a batch these writes wait for endEditor; otherwise each key is committed
		// separately.
		for (String key : STRING_PREFS.keySet()) {
			setPreferenceStringValue(key, STRING_PREFS.get(key));
		}
		for (String key : BOOLEAN_PREFS.keySet()) {
			setPreferenceBooleanValue(key, BOOLEAN_PREFS.get(key));
		}
		for (String key : FLOAT_PREFS.keySet()) {
			setPreferenceFloatValue(key, FLOAT_PREFS.get(key));
		}

	}
}
