package com.valrotec.http.modle;

/** Stands in for the missing com.valrotec.http.modle.WeChatUserData: WeChat's user info answer. */
public class WeChatUserData {

	public String openid;
	public String nickname;
	public String headimgurl;
}
