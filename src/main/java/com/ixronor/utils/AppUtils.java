package com.ixronor.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.valrotec.utils.MobileUtil;

import org.json.JSONArray;

/**
 * Small static helpers shared by the mall and dialer screens.
 */
public class AppUtils {

    public static String md5(String str) {
        return MD5.md5(str);
    }

    public static HttpUtils getHttpUtils() {
        return new HttpUtils();
    }

    /** As MobileUtil.checkAPP: true when the app with this package name is installed. */
    public static boolean checkAPP(Context context, String packageName) {
        return MobileUtil.checkAPP(context, packageName);
    }

    /** As MobileUtil.isFastClick: true when this click comes too soon after the last one that went through. */
    public static boolean isFastClick() {
        return MobileUtil.isFastClick();
    }

    /** As MobileUtil.getPiYin: lower-case full pinyin without tones and with ü as v. */
    public static String getPiYin(String src) {
        return MobileUtil.getPiYin(src);
    }

    /**
     * A new array holding the items of the first array followed by those of the second.
     */
    public static JSONArray joinJSONArray(JSONArray first, JSONArray second) {
        JSONArray joined = new JSONArray();
        for (int i = 0; i < first.length(); i++) {
            joined.put(first.opt(i));
        }
        for (int i = 0; i < second.length(); i++) {
            joined.put(second.opt(i));
        }
        return joined;
    }
}
