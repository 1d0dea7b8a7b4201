/*
 * Forwards a static, argument-free test call to the MNA plugin through PluginInvoker.invokeStatic,
 * naming both a plugin and a default implementation class.
 */
package com.tencent.cloudsdk.tsocket;

import com.tencent.cloudsdk.PluginInvoker;
import com.tencent.cloudsdk.PluginType;

public class TSocketMain {

	private static final String CLASS_NAME = "com.tencent.cloudsdk.tsocket.TSocketMain";

	public static void test() {
		Class<?>[] parameterTypes = {};
		Object[] parameterValues = {};
		PluginInvoker.invokeStatic(
				PluginType.MNA,
				"com.tencent.cloudsdk.pluginsdk.mna.tsocket.TSocketMain",
				"com.tencent.cloudsdk.defaultsdk.mna.tsocket.TSocketMain",
				"test", parameterTypes, parameterValues);
	}
}
