package com.valrotec.http;

/**
 * Stands in for the missing com.valrotec.http.HttpClient: the address and signing key of the H5 portal
 * server (placeholder host), and the WeChat authorisation code that WXEntryActivity receives.
 */
public class HttpClient {

	public static final String BASE_URL = "http://portal.example";

	public static final String TOKEN = "portal_token";

	public static String APP_CODE = "";
}
