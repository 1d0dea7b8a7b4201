package com.valrotec.http;

/**
 * Stands in for the missing com.valrotec.http.OnDataArrivedListener: the callback of a request made through
 * ResponseHandler, with the answer parsed into the bean T, or the failure.
 */
public interface OnDataArrivedListener<T> {

	void onDataArrived(T data);

	void onFailure(Throwable error, String content);
}
