// Stand-in for MTA's CommonUtil (com.tencent.wxop.stat.common.CommonUtil): app version, event counter and device time.
package com.tencent.wxop.stat.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    private static int eventIndex;

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() != 0;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The number of events made so far in this process, counting this one. */
    public static synchronized Integer getEventIndex(Context context) {
        return ++eventIndex;
    }

    /** 1 on the first run after install; here installs are not tracked, so 0. */
    public static int getInstallFlag(Context context) {
        return 0;
    }

    /** The device's time in seconds. */
    public static long getDeviceTimestamp(Context context, boolean ms) {
        return ms ? System.currentTimeMillis() : System.currentTimeMillis() / 1000;
    }
}
