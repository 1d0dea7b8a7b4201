package com.ixronor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Video membership packages: data holds the video sites, each with its packages in info.
 */
public class VideoPackageBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private ArrayList<VideoInfo> data;

		public ArrayList<VideoInfo> getData() {
			return data;
		}
	}

	public static class VideoInfo {
		private String id;
		private String name;
		private String login_url;
		private List<VideoPackages> info;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLogin_url() {
			return login_url;
		}

		public List<VideoPackages> getInfo() {
			return info;
		}
	}

	public static class VideoPackages extends FlowratePackageBean.PackageDetail {
		private String name;

		public String getName() {
			return name;
		}
	}
}
