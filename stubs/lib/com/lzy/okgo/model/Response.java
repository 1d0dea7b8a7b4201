// Stand-in for OkGo 3's response (com.lzy.okgo.model.Response): carries the answer's body to the callback.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
