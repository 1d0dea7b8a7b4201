package com.ixronor.bean;

/**
 * Goods detail answer: the goods in data.
 */
public class CommdityDetailBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private int id;
		private int item_type;
		private String title;
		private String itempic;
		private String itemfee;
		private String itemfee2;
		private String itemfee3;
		private String itemmsell;
		private String itemsurl;
		private String platformurl;
		private String link;
		private String detail;
		private String comission_money;
		private String itemyhj_etime;
		private int istmall;
		private int is_collect;

		public int getId() {
			return id;
		}

		public int getItem_type() {
			return item_type;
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

		public String getItemfee3() {
			return itemfee3;
		}

		public String getItemmsell() {
			return itemmsell;
		}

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

		public String getComission_money() {
			return comission_money;
		}

		public String getItemyhj_etime() {
			return itemyhj_etime;
		}

		public int getIstmall() {
			return istmall;
		}

		public int getIs_collect() {
			return is_collect;
		}
	}
}
