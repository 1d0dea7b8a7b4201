package com.ixronor.bean;

import java.util.List;

/**
 * Favourites answer: the stored goods.
 */
public class V5StockBean {
	private List<GoodData> data;

	public List<GoodData> getData() {
		return data;
	}

	public static class GoodData {
		private String goodid;
		private String itemid;
		private int type;
		private String title;
		private String itempic;
		private String itemfee;
		private String itemfee2;

		public String getGoodid() {
			return goodid;
		}

		public String getItemid() {
			return itemid;
		}

		public int getType() {
			return type;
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
	}
}
