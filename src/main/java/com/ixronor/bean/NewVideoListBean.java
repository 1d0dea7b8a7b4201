package com.ixronor.bean;

import java.util.List;

/**
 * Video category answer: data holds the categories, each with its sites in data.
 */
public class NewVideoListBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private int id;
		private String name;
		private int hasChild;
		private String ad_position;
		private List<Detail> data;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getHasChild() {
			return hasChild;
		}

		public String getAd_position() {
			return ad_position;
		}

		public List<Detail> getData() {
			return data;
		}
	}

	public static class Detail {
		private String cateName;
		private String name;
		private String url;
		private String icon;
		private String regex;
		private int video_id;

		public String getCateName() {
			return cateName;
		}

		public String getName() {
			return name;
		}

		public String getUrl() {
			return url;
		}

		public String getIcon() {
			return icon;
		}

		public String getRegex() {
			return regex;
		}

		public int getVideo_id() {
			return video_id;
		}
	}
}
