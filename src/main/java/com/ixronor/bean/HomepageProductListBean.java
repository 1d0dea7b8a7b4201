package com.ixronor.bean;

import java.util.ArrayList;

/**
 * Home page goods answer: data holds the goods.
 */
public class HomepageProductListBean {
	private ArrayList<DataDetail> data;

	public ArrayList<DataDetail> getData() {
		return data;
	}

	public static class DataDetail {
		private int id;
		private String item_id;
		private int item_type;
		private String title;
		private String itempic;
		private String main_pic;
		private String itemfee;
		private String itemfee2;
		private String itemfee3;
		private String itemfee_coupon;
		private String itemfee_final;
		private String item_sell;

		public int getId() {
			return id;
		}

		public String getItem_id() {
			return item_id;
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

		public String getMain_pic() {
			return main_pic;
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

		public String getItemfee_coupon() {
			return itemfee_coupon;
		}

		public String getItemfee_final() {
			return itemfee_final;
		}

		public String getItem_sell() {
			return item_sell;
		}
	}
}
