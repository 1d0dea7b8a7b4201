package com.briveto.net.fastdevelop.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * <ul>
 * <strong>类名:</strong>通知栏提示
 * </ul>
 * <ul>
 * <string>功能:</strong>把push消息显示到通知栏，点击打开消息链接
 * </ul>
 * <ul>
 * <string>包名：</strong>com.briveto.net.fastdevelop.push
 * </ul>
 */
public class FDNotifier {
	private static final String CHANNEL_ID = "fd_push";

	private Context context;
	private NotificationManager nm;

	public FDNotifier(Context context) {
		this.context = context;
		this.nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String apiKey, String title,
			String message, String uri) {
		// 图标由FDJPush.JPushInit保存
		int icon = context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE)
				.getInt("NOTIFICATION_ICON", android.R.drawable.stat_notify_chat);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					"push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setContentTitle(title)
				.setContentText(message).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		if (!TextUtils.isEmpty(uri)) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_IMMUTABLE));
		}
		nm.notify(notificationId.hashCode(), builder.build());
	}
}
