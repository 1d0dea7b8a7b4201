package com.valrotec.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Adds and removes the desktop float windows: the small VivoFloatWindow at the right edge, half
 * way down the screen, and the big FloatWindowBigView when one is shown.
 */
public class MyWindowManager {

    private static VivoFloatWindow smallWindow;

    private static FloatWindowBigView bigWindow;

    public static void createSmallWindow(Context context) {
        if (smallWindow != null) {
            return;
        }
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        smallWindow = new VivoFloatWindow(context.getApplicationContext());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = VivoFloatWindow.viewWidth;
        params.height = VivoFloatWindow.viewHeight;
        params.x = screenWidth;
        params.y = screenHeight / 2;
        smallWindow.setParams(params);
        windowManager.addView(smallWindow, params);
    }

    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(bigWindow);
            bigWindow = null;
        }
    }

    public static boolean isWindowShowing() {
        return smallWindow != null || bigWindow != null;
    }
}
