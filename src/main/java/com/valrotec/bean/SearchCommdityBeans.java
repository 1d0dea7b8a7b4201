package com.valrotec.bean;

import com.ixronor.bean.CommdityBean;

/**
 * Older search answer; only its nested entry types are named.
 */
public class SearchCommdityBeans {
	public static class Data {
		public static class Gooddetail {
		}

		public static class GoodData extends CommdityBean.GoodData {
			private int isjhs;
			private int istqg;

			public int getIsjhs() {
				return isjhs;
			}

			public int getIstqg() {
				return istqg;
			}
		}

		public static class Model extends CommdityBean.Data.Model {
		}
	}
}
