/*
 * Pairs an activity name with a contact record in one message object.
 */
package com.valrotec.bean;

import com.valrotec.contacts.KaguPhones;

public class ContactsDetailsMessage {
	public String activityName;
	public KaguPhones data;

	public ContactsDetailsMessage(String activityName, KaguPhones data) {
		this.activityName = activityName;
		this.data = data;
	}
}
