// Stand-in for OkGo 3's StringCallback (com.lzy.okgo.callback.StringCallback): receives the answer as text on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** Called for a failed request or a non-2xx answer (body is the answer's text, or null when none came). */
    public void onError(Response<String> response) {
    }

    /** Called after onSuccess or onError. */
    public void onFinish() {
    }
}
