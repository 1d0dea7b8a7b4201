/*
 * Base for statistics events that serialize themselves to JSON. The constructor captures the time
 * in seconds, the sequence, app key, channel, version, user id and network info. A non-null
 * StatSpecifyReportedInfo overrides key, channel and version whenever its values are non-empty.
 * addCommonFields writes these shared fields under short keys and then calls the subclass's
 * fillContent for type-specific content; toJsonString turns the result into a string. The static
 * localMid is shared by all events and is kept once it holds a valid value.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.midsdk.core.common.util.MidUtil;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatCore;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.CommonUtil;
import com.tencent.wxop.stat.common.JsonUtil2;
import com.tencent.wxop.stat.common.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {

	protected Context context = null;

	protected String appKey = null;

	protected int sequence;

	protected int index;

	protected long timestamp;

	protected NetworkInfo netInfo = null;

	protected String customUserId = null;

	protected String installChannel = null;

	protected String version = null;
	
	/**
	 * Shared by every instance; each constructor keeps it while MidUtil.isMidValid accepts it and
	 * reloads it otherwise.
	 */
	protected static String localMid;

	protected boolean important = false;

	private StatSpecifyReportedInfo reportedInfo = null;

	/**
	 * getEventType is called from this constructor before subclass constructors run, so overrides
	 * must not depend on subclass fields.
	 */
	StatEvent(Context context, int sequence, StatSpecifyReportedInfo reportedInfo) {
		this.context = context;
		// Whole seconds rather than milliseconds, e.g. 12345678 ms becomes 12345.
		this.timestamp = System.currentTimeMillis() / 1000;
		this.sequence = sequence;
		this.installChannel = StatConfig.getInstallChannel(context);
		this.version = CommonUtil.getAppVersion(context);
		this.appKey = StatConfig.getAppKey(context);
		if (null != reportedInfo) {
			this.reportedInfo = reportedInfo;
			if (CommonUtil.isNotEmpty(reportedInfo.getAppKey())) {
				this.appKey = reportedInfo.getAppKey();
			}
			if (CommonUtil.isNotEmpty(reportedInfo.getInstallChannel())) {
				this.installChannel = reportedInfo.getInstallChannel();
			}
			if (CommonUtil.isNotEmpty(reportedInfo.getVersion())) {
				this.version = reportedInfo.getVersion();
			}
			this.important = reportedInfo.isImportant();
		}

		this.customUserId = StatConfig.getCustomUserId(context);
		this.netInfo = StatCore.getInstance(context).getNetworkInfo(context);
		// Network-detector events get minus their type value instead of a number from
		// CommonUtil.getEventIndex, so a type value of v gives an index of -v.
		this.index = (StatEventType.NETWORK_DETECTOR != getEventType()) ? ((CommonUtil.getEventIndex(context))).intValue() : -(StatEventType.NETWORK_DETECTOR.getValue());
		// keep a valid cached mid; otherwise read the local one and fall back to "0"
		if (!MidUtil.isMidValid(localMid) && !CommonUtil.isNotEmpty(localMid = StatConfig.getLocalMidOnly(context))) {
			localMid = "0";
		}
	}

	public abstract StatEventType getEventType();

	public abstract boolean fillContent(JSONObject content) throws JSONException;

	/**
	 * Returns fillContent's result, or false if any step throws; if it fails midway, the fields
	 * written so far stay in jsonObject.
	 */
	public boolean addCommonFields(JSONObject jsonObject) {
		try {
			JsonUtil2.put(jsonObject, "ky", this.appKey);
			jsonObject.put("et", getEventType().getValue());
			if (null != this.netInfo) {
				jsonObject.put("ui", this.netInfo.getUid());
				JsonUtil2.put(jsonObject, "mc", this.netInfo.getMac());
				int n = this.netInfo.getUserType();
				jsonObject.put("ut", n);
				// The ia flag is added only for user type 0 when the install flag reads 1.
				if ((n == 0) && (1 == CommonUtil.getInstallFlag(this.context))) {
					jsonObject.put("ia", 1);
				}
			}
			JsonUtil2.put(jsonObject, "cui", this.customUserId);
			// Session-environment events leave out the app version and channel.
			if ((getEventType() != StatEventType.SESSION_ENV)) {
				JsonUtil2.put(jsonObject, "av", this.version);
				JsonUtil2.put(jsonObject, "ch", this.installChannel);
			}
			if (this.important) {
				jsonObject.put("impt", 1);
			}
			JsonUtil2.put(jsonObject, "mid", localMid);
			jsonObject.put("idx", this.index);
			jsonObject.put("si", this.sequence);
			jsonObject.put("ts", this.timestamp);
			jsonObject.put("dts", CommonUtil.getDeviceTimestamp(this.context, false));
			// Subclass content goes into the same object, after all the common fields.
			return fillContent(jsonObject);
		} catch (Throwable t) {
		}
		return false;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public StatSpecifyReportedInfo getReportedInfo() {
		return this.reportedInfo;
	}

	public Context getContext() {
		return this.context;
	}

	public boolean isImportant() {
		return this.important;
	}

	/**
	 * Ignores the boolean from addCommonFields, so a false result still yields whatever fields
	 * were written; an empty string comes back only if building the string throws.
	 */
	public String toJsonString() {
		try {
			JSONObject jsonObject = new JSONObject();
			addCommonFields(jsonObject);
			return jsonObject.toString();
		} catch (Throwable localThrowable) {
		}
		return "";
	}
}
