/*
 * Saves and reads single values in a named private SharedPreferences file, choosing the typed call
 * from the runtime simple class name of the value or default. Only Integer, Boolean, String, Float
 * and Long are handled, and the constants are key names for callers.
 */
package com.valrotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefrencesUtil {

    public static final String PHONENAME="phoneNum";
    public static final String ACOUNT="acount";
    public static final String PWD="password";
    public static final String VERSION = "version";
    public static final String CONTACTS ="contacts";
    public static final String CALLSLOGS ="callslogs";
    public static final String ID ="id";
    public static final String LOCATION ="location";
    public static final String DTMFTONEENABLED ="dtmftoneenabled";
    public static final String KEYBOARDSOUNDS ="keyboardsounds";


    /**
     * Integer String Float Long Boolean
     */
    public static void  saveData(Context context,String filename,String key,Object value){
        // A null value throws NullPointerException here. Any other type matches no branch, so
        // nothing is put, but the commit still runs.
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor editor=context.getSharedPreferences(filename,Context.MODE_PRIVATE).edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer)value);
        }else if("Boolean".equals(type)){
            editor.putBoolean(key,(Boolean)value);
        }else if("String".equals(type)){
            editor.putString(key,(String)value);
        }else if("Float".equals(type)){
            editor.putFloat(key,(Float)value);
        }else if("Long".equals(type))
            editor.putLong(key,(Long)value);
        editor.commit();
    }

    public static <T> T getData(Context context,String filename,String key,Object defaultValue){
        // The default's class decides the type, so getData(ctx, "cfg", VERSION, 0) reads an int
        // and returns an Integer. T is an unchecked cast, so the caller's T must match.
        String type = defaultValue.getClass().getSimpleName();
        SharedPreferences preferences=context.getSharedPreferences(filename, context.MODE_PRIVATE);

        if ("Integer".equals(type)) {
            // If the key holds a value of a different type, SharedPreferences throws
            // ClassCastException.
            return  (T) Integer.valueOf(preferences.getInt(key,(Integer)defaultValue));
        }else if("Boolean".equals(type)){
            return (T) Boolean.valueOf(preferences.getBoolean(key,(Boolean)defaultValue));
        }else if("String".equals(type)){
            return (T) preferences.getString(key,(String)defaultValue);
        }else if("Float".equals(type)){
            return (T) Float.valueOf(preferences.getFloat(key,(Float)defaultValue));
        }else if("Long".equals(type))
            return (T) Long.valueOf(preferences.getLong(key,(Long)defaultValue));

        // Reached only for a default of an unsupported type.
        throw new RuntimeException("get SharedPrefrences error!!");
    }
}
