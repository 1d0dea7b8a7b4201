package com.ixronor.bean;

import java.util.List;

/**
 * City answer: data holds the current city and the list of all cities.
 * CityDetail is an inner class; callers make one with new CityInfoBean().new CityDetail().
 */
public class CityInfoBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private Now now;
		private List<CityDetail> city_list;

		public Now getNow() {
			return now;
		}

		public List<CityDetail> getCity_list() {
			return city_list;
		}
	}

	public static class Now {
		private List<CityDetail> city;

		public List<CityDetail> getCity() {
			return city;
		}
	}

	public class CityDetail {
		private int id;
		private String name;
		private String pinYin;
		private String sort_key;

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

		public void setPinYin(String pinYin) {
			this.pinYin = pinYin;
		}

		public String getPinYin() {
			return pinYin;
		}

		public void setSort_key(String sort_key) {
			this.sort_key = sort_key;
		}

		public String getSort_key() {
			return sort_key;
		}
	}
}
