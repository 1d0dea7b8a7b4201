// Stand-in for MTA's StatCore (com.tencent.wxop.stat.StatCore): gives the device's network identity for events.
package com.tencent.wxop.stat;

import android.content.Context;
import android.provider.Settings;

import com.tencent.wxop.stat.common.NetworkInfo;

public class StatCore {

    private static StatCore instance;

    public static synchronized StatCore getInstance(Context context) {
        if (instance == null) {
            instance = new StatCore();
        }
        return instance;
    }

    public NetworkInfo getNetworkInfo(Context context) {
        String uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new NetworkInfo(uid, null, 0);
    }
}
