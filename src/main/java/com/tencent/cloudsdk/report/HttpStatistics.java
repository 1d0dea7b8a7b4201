/*
 * Forwards HTTP timing and result reporting to a plugin-backed implementation through a
 * PluginInvoker. The constructor asks the invoker to create an instance of one of two named
 * implementation classes under the MNA plugin type. timeStart, timeEnd and report then call invoke
 * on that same invoker by method name, each with a parameter-type array that matches its values.
 */
package com.tencent.cloudsdk.report;

import com.tencent.cloudsdk.PluginInvoker;
import com.tencent.cloudsdk.PluginType;

public class HttpStatistics {
	
	/**
	 * Result codes offered to callers of report; this class does not read them itself.
	 */
	public static final int ERR_CODE_SUCC = 0;
	public static final int ERR_CODE_FAIL = -1;
	
	private static final String CLASS_NAME = "com.tencent.cloudsdk.report.HttpStatistics";
	private PluginInvoker invoker;

	public HttpStatistics() {
		invoker = new PluginInvoker();
		if (invoker != null) {
			Class<?>[] parameterTypes = {};
			Object[] parameterValues = {};
			// Both a plugin-package and a default-package class name are passed, and PluginInvoker
			// decides which one is used; the empty arrays describe a call with no arguments.
			invoker.createInstance(
					PluginType.MNA,
					"com.tencent.cloudsdk.pluginsdk.mna.report.HttpStatistics",
					"com.tencent.cloudsdk.defaultsdk.mna.report.HttpStatistics",
					parameterTypes, parameterValues);
		}
	}	
	
	public void timeStart() {
		if (invoker != null) {
			Class<?>[] parameterTypes = {};
			Object[] parameterValues = {};
			invoker.invoke("timeStart",
					parameterTypes, parameterValues);
		}
	}
	
	public void timeEnd() {
		if (invoker != null) {
			Class<?>[] parameterTypes = {};
			Object[] parameterValues = {};
			invoker.invoke("timeEnd",
					parameterTypes, parameterValues);
		}
	}
	
	public void report(String url, int code, long length) {
		if (invoker != null) {
			// Types must line up position by position with the values; code and length are
			// autoboxed into the Object array, while int.class and long.class keep the primitive
			// signature that the target method is looked up by.
			Class<?>[] parameterTypes = { String.class, int.class, long.class };
			Object[] parameterValues = { url, code, length };
			invoker.invoke("report",
					parameterTypes, parameterValues);
		}	
	}
}
