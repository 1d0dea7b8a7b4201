package com.tencent.wxop.stat.event;

/**
 * The kind of a StatEvent; its value is sent as "et" in each event's JSON.
 */
public enum StatEventType {
	SESSION_ENV(2),
	NETWORK_DETECTOR(1000);

	private final int value;

	StatEventType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}
}
