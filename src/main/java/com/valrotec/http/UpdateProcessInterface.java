package com.valrotec.http;

/** Stands in for the missing com.valrotec.http.UpdateProcessInterface: told the progress (0 to 100) of an APK download. */
public interface UpdateProcessInterface {

	void processUpate(int progress);
}
