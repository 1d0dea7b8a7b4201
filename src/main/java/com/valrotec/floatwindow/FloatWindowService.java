package com.valrotec.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

import java.util.List;

/**
 * Keeps the small desktop float window while the app is in the background: every half second it
 * shows the window when no screen of the app is in front, and removes the windows when one is.
 * Showing needs the overlay permission (Android 6 and later).
 */
public class FloatWindowService extends Service {

    private static final long INTERVAL = 500;

    private Handler handler = new Handler();

    private Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!isAppInFront()) {
                if (!MyWindowManager.isWindowShowing() && canDrawOverlays()) {
                    MyWindowManager.createSmallWindow(getApplicationContext());
                }
            } else if (MyWindowManager.isWindowShowing()) {
                MyWindowManager.removeSmallWindow(getApplicationContext());
                MyWindowManager.removeBigWindow(getApplicationContext());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        handler.post(check);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(check);
        MyWindowManager.removeSmallWindow(getApplicationContext());
        MyWindowManager.removeBigWindow(getApplicationContext());
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private boolean isAppInFront() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
