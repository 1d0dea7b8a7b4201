package com.ixronor.bean;

/**
 * Goods detail answer: the goods in data.
 */
public class CommdityDetailBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data extends CommdityBean.GoodData {
		private String itemsurl;
		private String platformurl;
		private String link;
		private String detail;
		private String itemyhj_etime;
		private int is_collect;

		public String getItemsurl() {
			return itemsurl;
		}

		public String getPlatformurl() {
			return platformurl;
		}

		public String getLink() {
			return link;
		}

		public String getDetail() {
			return detail;
		}

		public String getItemyhj_etime() {
			return itemyhj_etime;
		}

		public int getIs_collect() {
			return is_collect;
		}
	}
}
