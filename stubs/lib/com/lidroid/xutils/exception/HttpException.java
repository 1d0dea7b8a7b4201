// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception.HttpException): the failure handed to onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
