package com.ixronor.bean;

/**
 * First version goods list; only its goods entries are read.
 */
public class V1CommdityBean {
	public static class Data {
		public static class Goods {
			public static class GoodsData extends CommdityBean.GoodData {
			}
		}
	}
}
