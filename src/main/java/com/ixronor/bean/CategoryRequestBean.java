package com.ixronor.bean;

/**
 * What one category page requests: the url and method of its goods list, the category id
 * and, for the shop pages, the city and position.
 */
public class CategoryRequestBean {
	private int cate_id;
	private String url;
	private String method;
	private String city;
	private String lat;
	private String lng;

	public void setCate_id(int cate_id) {
		this.cate_id = cate_id;
	}

	public int getCate_id() {
		return cate_id;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLat() {
		return lat;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLng() {
		return lng;
	}
}
