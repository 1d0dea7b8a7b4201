package com.ixronor.bean;

import java.util.List;

/**
 * Video card answer: data holds the video membership cards.
 */
public class VideoBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CardData> data;

		public List<CardData> getData() {
			return data;
		}
	}

	public static class CardData {
		private int id;
		private String text;
		private String valid_time;

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public String getValid_time() {
			return valid_time;
		}
	}
}
