package com.valrotec.mode;

/** Stands in for the missing com.valrotec.mode.CallLineModel: the call-back line numbers (comma list) and their version. */
public class CallLineModel {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String phone;
		private int version;

		public String getPhone() {
			return phone;
		}

		public int getVersion() {
			return version;
		}
	}
}
