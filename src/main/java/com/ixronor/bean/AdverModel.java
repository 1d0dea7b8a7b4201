package com.ixronor.bean;

import java.util.ArrayList;

/**
 * Advertisement list answer: data holds one entry per advertisement of a position.
 */
public class AdverModel {
	private ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	public static class Data {
		private int position_id;
		private String img;
		private String url;
		private String name;
		private String text;
		private int canclose;
		private String showtype;

		public int getPosition_id() {
			return position_id;
		}

		public String getImg() {
			return img;
		}

		public String getUrl() {
			return url;
		}

		public String getName() {
			return name;
		}

		public String getText() {
			return text;
		}

		public int getCanclose() {
			return canclose;
		}

		public String getShowtype() {
			return showtype;
		}
	}
}
