package com.ixronor.bean;

import java.util.List;

/**
 * Category list answer: data holds the categories.
 */
public class CategoryListBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private int id;
		private String name;
		private String pic;
		private String url;
		private int itemtype;

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setItemtype(int itemtype) {
			this.itemtype = itemtype;
		}

		public int getItemtype() {
			return itemtype;
		}
	}
}
