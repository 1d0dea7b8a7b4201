package com.valrotec.bean;

/**
 * Course detail answer: the course in data.
 */
public class CourseDetailBean {
	private CourseDetail data;

	public CourseDetail getData() {
		return data;
	}

	public static class CourseDetail {
		private String title;
		private String school;
		private String teacher;
		private String address;
		private String lesson_time;
		private String price;
		private String old_price;
		private int store;
		private long dead_time;
		private String content;

		public String getTitle() {
			return title;
		}

		public String getSchool() {
			return school;
		}

		public String getTeacher() {
			return teacher;
		}

		public String getAddress() {
			return address;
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

		public long getDead_time() {
			return dead_time;
		}

		public String getContent() {
			return content;
		}
	}
}
