package com.valrotec;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CallLog;

public class PhoneUtilsFunction {
	/**
	 * 删除单个电话号码对应的记录；
	 * 
	 * @param phoneNumber
	 *            电话号
	 * @return ture -- 成功删除，false -- 删除失败；
	 */
	public static boolean deleteCallLogByNumber(Context ctx, String phoneNumber) {
		ContentResolver resolver = ctx.getContentResolver();
		if (phoneNumber != null && phoneNumber.length() > 0)
			try {
				int ret = resolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[] { phoneNumber });
				return ret > 0 ? true : false;// 大于零代表至少删除了一个；
			} catch (Exception e) {
				e.printStackTrace();
			}
		return false;
	}

	/**
	 * 在系统通话记录数据库中清空通话记录；
	 */
	public static boolean clearCallLog(Context ctx) {
		ContentResolver resolver = ctx.getContentResolver();
		resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
		return true;
	}
}
