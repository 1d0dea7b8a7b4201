// Stands in for the cloud SDK's client log (com.tencent.cloudsdk.common.record.debug.WnsClientLog): error lines to logcat.
package com.tencent.cloudsdk.common.record.debug;

import android.util.Log;

public class WnsClientLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
