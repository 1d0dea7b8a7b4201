// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils.HttpUtils): sends a request with OkHttp 3 and hands the answer to the callback on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {

    // The default ProxySelector is used, so the JVM's proxy settings apply.
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public HttpUtils() {
    }

    /** GET sends the params as the query string; POST as a form (multipart when a File is among them). */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        Request request = method == HttpRequest.HttpMethod.GET ? params.toGet(url) : params.toPost(url);
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e.toString()), e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body().string();
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        } else {
                            callBack.onFailure(new HttpException(code + " " + body), body);
                        }
                    }
                });
            }
        });
    }
}
