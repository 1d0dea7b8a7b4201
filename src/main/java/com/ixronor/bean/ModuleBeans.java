package com.ixronor.bean;

import java.util.List;

/**
 * Module list answer: data holds the modules a page shows, in order.
 */
public class ModuleBeans {
	private List<Module> data;

	public List<Module> getData() {
		return data;
	}

	public static class Module {
		private String mode_name;
		private String mode_title;
		private String mode_bg;
		private String mode_extra;

		public String getMode_name() {
			return mode_name;
		}

		public String getMode_title() {
			return mode_title;
		}

		public String getMode_bg() {
			return mode_bg;
		}

		public String getMode_extra() {
			return mode_extra;
		}
	}
}
