// Stand-in for OkGo 3's response (com.lzy.okgo.model.Response): carries the answer's body, the failure and the call to the callback.
package com.lzy.okgo.model;

import okhttp3.Call;

public class Response<T> {

    private final T body;
    private final Throwable exception;
    private final Call rawCall;

    public Response(T body, Throwable exception, Call rawCall) {
        this.body = body;
        this.exception = exception;
        this.rawCall = rawCall;
    }

    /** Why the request failed (the network's error, or the answer's HTTP status); null for a success. */
    public Throwable getException() {
        return exception;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public T body() {
        return body;
    }
}
