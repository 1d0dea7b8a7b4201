package com.valrotec.http;

/** Stands in for the missing com.valrotec.http.RequestTaskInterface: told the result of a background request. */
public interface RequestTaskInterface {

	void postExecute(String result, int requestCode);
}
