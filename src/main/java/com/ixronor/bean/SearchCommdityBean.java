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

		public static class GoodData extends CommdityBean.GoodData {
		}
	}
}
