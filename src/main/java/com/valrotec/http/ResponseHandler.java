package com.valrotec.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Stands in for the missing com.valrotec.http.ResponseHandler: a loopj response handler that parses the
 * JSON answer into the bean class it was made for and hands it to its OnDataArrivedListener.
 */
public class ResponseHandler<T> extends TextHttpResponseHandler {

	private Class<T> mClass;
	private OnDataArrivedListener<T> mListener;

	public ResponseHandler(Class<T> clazz) {
		mClass = clazz;
	}

	public void setOnDataArrivedListener(OnDataArrivedListener<T> listener) {
		mListener = listener;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		T data;
		try {
			data = new Gson().fromJson(responseString, mClass);
		} catch (JsonParseException e) {
			mListener.onFailure(e, responseString);
			return;
		}
		mListener.onDataArrived(data);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		mListener.onFailure(throwable, responseString);
	}
}
