package com.valrotec.bean;

import java.util.List;

/**
 * Course list answer: data.item holds the courses.
 */
public class CourseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Course> item;

		public List<Course> getItem() {
			return item;
		}

		public static class Course {
			private int id;
			private String title;
			private String introduce;
			private String lesson_time;
			private String price;
			private String old_price;
			private int store;
			private String img;

			public int getId() {
				return id;
			}

			public String getTitle() {
				return title;
			}

			public String getIntroduce() {
				return introduce;
			}

			public String getLesson_time() {
				return lesson_time;
			}

			public String getPrice() {
				return price;
			}

			public String getOld_price() {
				return old_price;
			}

			public int getStore() {
				return store;
			}

			public String getImg() {
				return img;
			}
		}
	}
}
