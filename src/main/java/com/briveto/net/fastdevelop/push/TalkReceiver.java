/*
 * Handles JPush broadcasts by their action. For a custom message it parses the JSON extras into
 * message, URL and title. It then passes them to the listener stored in FDJPush.jListener or, when
 * none is set, logs them and shows a notification through FDNotifier. The registration,
 * notification-received and notification-opened actions only print to standard output.
 */
package com.briveto.net.fastdevelop.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <ul>
 * <strong>类名:</strong>消息接受类
 * </ul>
 * <ul>
 * <string>功能:</strong>用于监听push推送，获取返回值
 * </ul>
 * <ul>
 * <string>包名：</strong>com.briveto.net.fastdevelop.push
 * </ul>
 */
public class TalkReceiver extends BroadcastReceiver {
	private static final String TAG = "TalkReceiver";

	private SharedPreferences sharedPrefs;
	private NotificationManager nm;

	Context context;
	Intent intent;
	String LOGTAG = "tag";

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		sharedPrefs = this.context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		String ns = Context.NOTIFICATION_SERVICE;
		// The NotificationManager is looked up only when this instance does not already hold one.
		if (nm == null) {
			nm = (NotificationManager) this.context.getSystemService(ns);
		}
		Bundle bundle = this.intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(this.intent.getAction())) {
			System.out.println("00000000000000");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(this.intent.getAction())) {

			String notificationId = "";
			String notificationTitle = "";
			String notificationMessage = "";
			String notificationUri = "";

			{// 解析json信息
				String pushMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// A missing extra is tokenized as an empty string, which makes nextValue throw
				// JSONException, so all three fields stay empty.
				JSONTokener jsonParser = new JSONTokener(pushMessage == null ? "" : pushMessage);
				JSONObject jsonObject;
				try {
					// Keys are read in the order message, URL, title; a missing key throws at that
					// read, so fields already read keep their values and the rest stay empty, e.g.
					// no m_url leaves only the message set.
					jsonObject = (JSONObject) jsonParser.nextValue();
					// 文字
					notificationMessage = jsonObject.getString("m_message");
					// 链接
					notificationUri = jsonObject.getString("m_url");
					// 标题
					notificationTitle = jsonObject.getString("m_title");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String action = this.intent.getAction();
			Log.d(LOGTAG, "action=" + action);
			// A registered listener replaces the default notification entirely, and it is called
			// even when parsing failed and the fields are empty.
			if (FDJPush.jListener != null) {
				FDJPush.jListener.jPushListener(notificationMessage, notificationUri, notificationTitle);
			} else {
				Log.d(LOGTAG, "notificationId=" + notificationId);
				Log.d(LOGTAG, "notificationApiKey=" + notificationId);
				Log.d(LOGTAG, "notificationTitle=" + notificationTitle);
				Log.d(LOGTAG, "notificationMessage=" + notificationMessage);
				Log.d(LOGTAG, "notificationUri=" + notificationUri);
				FDNotifier talkNotifier = new FDNotifier(this.context);
				// The current time in milliseconds, as a string, is passed as the first two
				// arguments, so successive messages get different values there.
				talkNotifier.notify(System.currentTimeMillis() + "", System.currentTimeMillis() + "", notificationTitle,
						notificationMessage, notificationUri);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(this.intent.getAction())) {
			System.out.println("222222222222222222" + bundle.getString(JPushInterface.EXTRA_ALERT));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(this.intent.getAction())) {
			System.out.println("3333333333333333");
		}

	}

}
