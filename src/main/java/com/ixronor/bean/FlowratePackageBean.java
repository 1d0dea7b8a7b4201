package com.ixronor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Flow-rate packages: data holds the operator type and the flow-rate sizes, each with its
 * packages in info.
 */
public class FlowratePackageBean {
	private String code;
	private String msg;
	private Data data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String type;
		private ArrayList<FlowrateType> data;

		public String getType() {
			return type;
		}

		public ArrayList<FlowrateType> getData() {
			return data;
		}
	}

	public static class FlowrateType {
		private String flowrate_num;
		private String province;
		private List<PackageDetail> info;

		public String getFlowrate_num() {
			return flowrate_num;
		}

		public String getProvince() {
			return province;
		}

		public List<PackageDetail> getInfo() {
			return info;
		}
	}

	public static class PackageDetail {
		private String sid;
		private String desc;
		private String remarks;
		private String money;
		private String charge;
		private String successMsg;

		public String getSid() {
			return sid;
		}

		public String getDesc() {
			return desc;
		}

		public String getRemarks() {
			return remarks;
		}

		public String getMoney() {
			return money;
		}

		public String getCharge() {
			return charge;
		}

		public String getSuccessMsg() {
			return successMsg;
		}
	}
}
