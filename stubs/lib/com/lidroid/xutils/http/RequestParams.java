// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http.RequestParams): the body params of a request, turned into an OkHttp 3 request by HttpUtils.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestParams {

    /** name, value pairs; value is a String or a File */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean hasFile;

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] {name, value == null ? "" : value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[] {name, file});
        hasFile = true;
    }

    public Request toGet(String url) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Object[] p : bodyParams) {
            builder.addQueryParameter((String) p[0], String.valueOf(p[1]));
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    public Request toPost(String url) {
        RequestBody body;
        if (hasFile) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Object[] p : bodyParams) {
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    builder.addFormDataPart((String) p[0], file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart((String) p[0], (String) p[1]);
                }
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Object[] p : bodyParams) {
                builder.add((String) p[0], (String) p[1]);
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }
}
