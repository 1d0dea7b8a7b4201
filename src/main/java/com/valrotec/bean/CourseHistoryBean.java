package com.valrotec.bean;

import java.util.List;

/**
 * Bought courses answer: data.item holds the orders.
 */
public class CourseHistoryBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CourseHistory> item;

		public List<CourseHistory> getItem() {
			return item;
		}

		public static class CourseHistory {
			private int lesson_id;
			private String title;
			private String introduce;
			private String order_sn;
			private String price;
			private String old_price;
			private String add_time;

			public int getLesson_id() {
				return lesson_id;
			}

			public String getTitle() {
				return title;
			}

			public String getIntroduce() {
				return introduce;
			}

			public String getOrder_sn() {
				return order_sn;
			}

			public String getPrice() {
				return price;
			}

			public String getOld_price() {
				return old_price;
			}

			public String getAdd_time() {
				return add_time;
			}
		}
	}
}
