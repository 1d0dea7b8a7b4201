// Stand-in for MTA's StatConfig (com.tencent.wxop.stat.StatConfig): nothing is configured here, so every value is unset.
package com.tencent.wxop.stat;

import android.content.Context;

public class StatConfig {

    public static String getAppKey(Context context) {
        return null;
    }

    public static String getInstallChannel(Context context) {
        return null;
    }

    public static String getCustomUserId(Context context) {
        return null;
    }

    public static String getLocalMidOnly(Context context) {
        return null;
    }
}
