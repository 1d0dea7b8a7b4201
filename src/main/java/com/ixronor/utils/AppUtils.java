package com.ixronor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lidroid.xutils.HttpUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;

/**
 * Small static helpers shared by the mall and dialer screens.
 */
public class AppUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private static long lastClickTime;

    public static String md5(String str) {
        return MD5.md5(str);
    }

    public static HttpUtils getHttpUtils() {
        return new HttpUtils();
    }

    /**
     * True when the app with this package name is installed.
     */
    public static boolean checkAPP(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when this click comes less than a second after the last one that went through.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Lower-case full pinyin without tones and with ü as v, e.g. "北京" gives "beijing"; other
     * characters are kept.
     */
    public static String getPiYin(String src) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            return PinyinHelper.toHanyuPinyinString(src, format, "");
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return src;
        }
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
