package com.valrotec.mode;

/** Stands in for the missing com.valrotec.mode.UserModel: the account answer of log in, register and the "mine" page. */
public class UserModel {

	private int code;
	private Data data;

	public int getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int id;
		private String invite_code;
		private int rank;
		private String nickname;
		private String name;
		private String head;
		private String partner_name;
		private String level_name;
		private String balance;
		private String coupon_balance;
		private String least_money;
		private Gain gain;

		public int getId() {
			return id;
		}

		public String getInvite_code() {
			return invite_code;
		}

		public int getRank() {
			return rank;
		}

		public String getNickname() {
			return nickname;
		}

		public String getName() {
			return name;
		}

		public String getHead() {
			return head;
		}

		public String getPartner_name() {
			return partner_name;
		}

		public String getLevel_name() {
			return level_name;
		}

		public String getBalance() {
			return balance;
		}

		public String getCoupon_balance() {
			return coupon_balance;
		}

		public String getLeast_money() {
			return least_money;
		}

		public Gain getGain() {
			return gain;
		}
	}

	public static class Gain {
		private String monthUp;
		private String month;
		private String last_monyh_yugu;

		public String getMonthUp() {
			return monthUp;
		}

		public String getMonth() {
			return month;
		}

		public String getLast_monyh_yugu() {
			return last_monyh_yugu;
		}
	}
}
