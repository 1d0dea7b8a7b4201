package com.valrotec.bean;

/**
 * Plain answer: code and msg.
 */
public class NormalMessageBean {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
