package com.briveto.net.fastdevelop.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * <ul>
 * <strong>类名:</strong>JPush 推送
 * </ul>
 * <ul>
 * <string>功能:</strong>用于处理app后台push推送的状态回调
 * </ul>
 * <ul>
 * <string>包名：</strong>com.briveto.net.fastdevelop.push
 * </ul>
 */
public class FDJPush {

	/** shareprefenrence */
	private static SharedPreferences sharedPrefs;
	/** jpush callback 回调 */
	public static JPushListener jListener;

	/**
	 * <ul>
	 * <strong>1.用于初始化jpush</string>
	 * </ul>
	 *
	 * @param context
	 *            调用push推送的context
	 *
	 * @param notificationIcon
	 *            app 的icon
	 * @param jListener
	 *            自定义接口
	 */
	public static void JPushInit(Context context, Integer notificationIcon,
			JPushListener jListener) {

		JPushInterface.init(context);

		sharedPrefs = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
		prefsEditor.putInt("NOTIFICATION_ICON", notificationIcon);
		prefsEditor.commit();

		FDJPush.jListener = jListener;
	}

	/**
	 * <ul>
	 * <strong>类名:</strong>jpush自定义接口
	 * </ul>
	 * <ul>
	 * <string>功能:</strong>jpush自定义接口
	 * </ul>
	 * <ul>
	 * <string>包名：</strong>com.briveto.net.fastdevelop.push
	 * </ul>
	 */
	public interface JPushListener {
		/**
		 * @param notificationMessage
		 *            消息内容
		 * @param notificationUri
		 *            消息连接
		 * @param notificationTitle
		 *            消息标题
		 */
		public void jPushListener(String notificationMessage,
				String notificationUri, String notificationTitle);

	}

}
