// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http.ResponseInfo): carries the answer's body as result.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
