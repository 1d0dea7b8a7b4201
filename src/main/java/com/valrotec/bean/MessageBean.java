/*
 * Pairs an activity name with an integer event code.
 */
package com.valrotec.bean;

public class MessageBean {
	public String activityName;
	public int event;

	public MessageBean(String activityName, int event) {
		this.activityName = activityName;
		this.event = event;
	}
}
