package com.valrotec;

/**
 * Stands in for the missing com.valrotec.CallLogData: one call log row (number, cached name, date in
 * milliseconds, CallLog type, duration) as the call lists show it. times counts the calls of the same
 * number, In_Phone is 0 for a number not in the contacts, area is the number's location.
 */
public class CallLogData {

	public String number;
	public String name;
	public String area;
	public String date;
	public String type;
	public String t9num;
	public int times = 1;
	public int duration;
	public int In_Phone = 1;
	public int itemType;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setT9num(String t9num) {
		this.t9num = t9num;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setIn_Phone(int In_Phone) {
		this.In_Phone = In_Phone;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
}
