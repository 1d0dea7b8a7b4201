// Stand-in for Alibaba push's PushServiceFactory (com.alibaba.sdk.android.push.noonesdk.PushServiceFactory): there is no push channel here, so register answers failed.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService() {
            @Override
            public void register(Context context, CommonCallback callback) {
                callback.onFailed("-1", "no push channel in this build");
            }
        };
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
