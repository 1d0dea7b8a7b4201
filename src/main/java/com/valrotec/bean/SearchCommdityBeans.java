package com.valrotec.bean;

/**
 * Older search answer; only its nested entry types are named.
 */
public class SearchCommdityBeans {
	public static class Data {
		public static class Gooddetail {
		}

		public static class GoodData {
			private String title;
			private String itempic;
			private String itemfee;
			private String itemfee2;
			private String itemmsell;
			private int item_type;
			private int istmall;
			private int isjhs;
			private int istqg;

			public String getTitle() {
				return title;
			}

			public String getItempic() {
				return itempic;
			}

			public String getItemfee() {
				return itemfee;
			}

			public String getItemfee2() {
				return itemfee2;
			}

			public String getItemmsell() {
				return itemmsell;
			}

			public int getItem_type() {
				return item_type;
			}

			public int getIstmall() {
				return istmall;
			}

			public int getIsjhs() {
				return isjhs;
			}

			public int getIstqg() {
				return istqg;
			}
		}

		public static class Model {
			private String url;
			private String method;

			public String getUrl() {
				return url;
			}

			public String getMethod() {
				return method;
			}
		}
	}
}
