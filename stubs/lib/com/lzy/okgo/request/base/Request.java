// Stand-in for OkGo 3's request base (com.lzy.okgo.request.base.Request): collects tag and params, runs the call on OkHttp 3 and hands the answer to the callback on the Android main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode;
    /** Param name to value (String or, for POST, File); a later value for a name replaces the earlier one. */
    protected final Map<String, Object> params = new LinkedHashMap<String, Object>();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value == null ? "" : value);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value, boolean... isReplace) {
        return params(key, String.valueOf(value));
    }

    protected abstract okhttp3.Request buildRequest();

    /** The OkHttp call for this request, not yet started. */
    public Call getRawCall() {
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest());
    }

    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        getRawCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        callback.onError(new Response<String>(null));
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(final Call call, okhttp3.Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final Response<String> answer = new Response<String>(response.body().string());
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        if (ok) {
                            callback.onSuccess(answer);
                        } else {
                            callback.onError(answer);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
