package com.ixronor.bean;

import java.util.List;

/**
 * Video site list answer: data holds the sites.
 */
public class VideoListBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private int id;
		private String name;
		private String icon;
		private String url;
		private String regex;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getIcon() {
			return icon;
		}

		public String getUrl() {
			return url;
		}

		public String getRegex() {
			return regex;
		}
	}
}
