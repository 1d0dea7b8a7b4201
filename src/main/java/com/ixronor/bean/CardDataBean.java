package com.ixronor.bean;

import java.util.ArrayList;

/**
 * Recharge card list answer: code, msg, and in data the page counts and the cards.
 */
public class CardDataBean {
	private String code;
	private String msg;
	private Data data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private Page page;
		private ArrayList<CardData> data;

		public Page getPage() {
			return page;
		}

		public ArrayList<CardData> getData() {
			return data;
		}
	}

	public static class Page {
		private int total;

		public int getTotal() {
			return total;
		}
	}

	public static class CardData {
		private int id;
		private int type;
		private int status;
		private String status_desc;
		private String card_no;
		private String name_desc;
		private String flowrate;
		private String valid_time;

		public int getId() {
			return id;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public int getStatus() {
			return status;
		}

		public String getStatus_desc() {
			return status_desc;
		}

		public String getCard_no() {
			return card_no;
		}

		public String getName_desc() {
			return name_desc;
		}

		public String getFlowrate() {
			return flowrate;
		}

		public String getValid_time() {
			return valid_time;
		}
	}
}
