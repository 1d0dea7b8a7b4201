// Stand-in for Alibaba push's CommonCallback (com.alibaba.sdk.android.push.CommonCallback): the result of register.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
