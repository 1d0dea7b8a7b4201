package com.valrotec.bean;

/**
 * Article answer (QR code, help text, download url): code and the content in data.
 */
public class QRCodeBean {
	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String content;

		public String getContent() {
			return content;
		}
	}
}
