package com.ixronor.bean;

import java.util.List;

/**
 * Search answer: code, and in data one page of goods with its page numbers.
 */
public class SearchCommdityBean {
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private int current_page;
		private int last_page;
		private List<GoodData> data;

		public int getCurrentPage() {
			return current_page;
		}

		public int getLastPage() {
			return last_page;
		}

		public List<GoodData> getData() {
			return data;
		}

		public static class GoodData {
			private int id;
			private String title;
			private String itempic;
			private String itemfee;
			private String itemfee2;
			private String itemmsell;
			private String url;
			private int istmall;

			public int getId() {
				return id;
			}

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

			public String getUrl() {
				return url;
			}

			public int getIstmall() {
				return istmall;
			}
		}
	}
}
