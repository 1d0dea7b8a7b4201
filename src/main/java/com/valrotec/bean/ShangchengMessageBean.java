package com.valrotec.bean;

/**
 * EventBus message asking the order history to reload.
 */
public class ShangchengMessageBean {
	private int message;

	public ShangchengMessageBean(int message) {
		this.message = message;
	}

	public int getMessage() {
		return message;
	}
}
