package com.ixronor.bean;

/**
 * First version goods list; only its goods entries are read.
 */
public class V1CommdityBean {
	public static class Data {
		public static class Goods {
			public static class GoodsData {
				private String title;
				private String itempic;
				private String itemfee;
				private String itemfee2;
				private String itemmsell;
				private int istmall;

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

				public int getIstmall() {
					return istmall;
				}
			}
		}
	}
}
