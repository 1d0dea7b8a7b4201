package com.valrotec.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrotec.VIVOApplication;

/**
 * 
 * @类功能说明 简便的Toast选择器
 */
public class ToastUtil {

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	public static void showToast(String str) {
		showToast(str, Toast.LENGTH_SHORT);
	}

	// Shows on the main thread, posting there when called from another thread
	public static void showToast(final String str, final int duration) {
		// On the main thread the toast shows at once; from other threads it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(str, duration);
		} else {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					show(str, duration);
				}
			});
		}
	}

	private static Toast toast;

	/**
	 * 显示toast
	 * 
	 * @param text
	 *            　显示的内容
	 * @param duration
	 *            　显示时间
	 */
	private static void show(String text, int duration) {
		// Cancelling the previous toast keeps only one visible, so rapid calls replace rather than
		// queue.
		if (null != toast) {
			toast.cancel();
		}
		toast = Toast.makeText(VIVOApplication.getInstance().mContext, text, duration);
		toast.show();
	}
}
