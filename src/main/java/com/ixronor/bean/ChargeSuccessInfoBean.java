package com.ixronor.bean;

import java.io.Serializable;

/**
 * Recharge answer passed on to the result screen: the charge info text and the card.
 */
public class ChargeSuccessInfoBean implements Serializable {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private String chargeInfo;
		private ChargeInfoArr chargeInfoArr;

		public String getChargeInfo() {
			return chargeInfo;
		}

		public ChargeInfoArr getChargeInfoArr() {
			return chargeInfoArr;
		}
	}

	public static class ChargeInfoArr implements Serializable {
		private String card_no;

		public String getCard_no() {
			return card_no;
		}
	}
}
