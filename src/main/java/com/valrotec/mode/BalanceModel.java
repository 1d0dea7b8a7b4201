package com.valrotec.mode;

/** Stands in for the missing com.valrotec.mode.BalanceModel: the calling account's balance answer (api/oem/query act=balance). */
public class BalanceModel {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String balance;
		private String valid_time;
		private String format_valid_time;

		public String getBalance() {
			return balance;
		}

		public String getValid_time() {
			return valid_time;
		}

		public String getFormat_valid_time() {
			return format_valid_time;
		}
	}
}
