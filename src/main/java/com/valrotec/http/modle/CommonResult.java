package com.valrotec.http.modle;

/** Stands in for the missing com.valrotec.http.modle.CommonResult: the portal's answer to register, the user and share settings. */
public class CommonResult {

	public String code;
	public Data data;

	public static class Data {
		public String user_id;
		public String wx_openid;
		public String wx_app_openid;
		public String share_link_pc;
		public String weixin_share_title;
		public String weixin_share_desc;
	}
}
