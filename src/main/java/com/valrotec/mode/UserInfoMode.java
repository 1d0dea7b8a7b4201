package com.valrotec.mode;

/** Stands in for the missing com.valrotec.mode.UserInfoMode: the profile answer (api/user/get_user_info). */
public class UserInfoMode {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String nickname;
		private String head;
		private String sex;
		private String birthday;

		public String getNickname() {
			return nickname;
		}

		public String getHead() {
			return head;
		}

		public String getSex() {
			return sex;
		}

		public String getBirthday() {
			return birthday;
		}
	}
}
