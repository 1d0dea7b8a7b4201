package com.ixronor.bean;

import java.util.ArrayList;

/**
 * Flash sale times answer: data.data holds the sale times.
 */
public class DdqstimeBean {
	private TimeList data;

	public TimeList getData() {
		return data;
	}

	public static class TimeList {
		private ArrayList<Data> data;

		public ArrayList<Data> getData() {
			return data;
		}
	}

	public static class Data {
		private long ddqstime;
		private int is_start;

		public long getDdqstime() {
			return ddqstime;
		}

		public int getIs_start() {
			return is_start;
		}
	}
}
