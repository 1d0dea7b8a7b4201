package com.ixronor.bean;

import java.util.List;

/**
 * Category answer of the goods category pages: data.cate holds the categories.
 */
public class JDCategoryListBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CategoryListBean.Data> cate;

		public List<CategoryListBean.Data> getCate() {
			return cate;
		}
	}
}
