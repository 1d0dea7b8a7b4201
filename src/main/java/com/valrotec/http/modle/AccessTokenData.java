package com.valrotec.http.modle;

/** Stands in for the missing com.valrotec.http.modle.AccessTokenData: WeChat's OAuth access token answer. */
public class AccessTokenData {

	public String access_token;
	public String openid;
}
