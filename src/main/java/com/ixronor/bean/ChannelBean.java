package com.ixronor.bean;

import java.util.List;

/**
 * Channel list answer: data holds the channels of a browser page.
 */
public class ChannelBean {
	private List<Data> data;

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String title;
		private String url;

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
	}
}
