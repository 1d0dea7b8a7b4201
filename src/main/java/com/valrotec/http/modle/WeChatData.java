package com.valrotec.http.modle;

/** Stands in for the missing com.valrotec.http.modle.WeChatData: the portal's answer to a WeChat pay order. */
public class WeChatData {

	public String code;
	public Data data;

	public static class Data {
		public String mch_id;
		public String nonce_str;
		public String order_sn;
		public String prepay_id;
	}
}
