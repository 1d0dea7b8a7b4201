/*
 * Builds the expanded floating window from the float_window_big layout and saves its declared size
 * in static fields that other code can read after construction. Its two buttons go through
 * MyWindowManager: close removes both windows and stops FloatWindowService, and back swaps the big
 * window for the small one.
 */
package com.valrotec.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenberia.R;

/**
 * 悬浮窗口的大View
 *
 */
public class FloatWindowBigView extends LinearLayout {

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 构造方法
     * @param context Context对象
     */
    public FloatWindowBigView(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
        View view = findViewById(R.id.big_window_layout);
        // The values come from the layout params set in the XML, not from a measured size. Because
        // the fields are static, each new instance overwrites them.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;

        Button close = (Button) findViewById(R.id.close);
        Button back = (Button) findViewById(R.id.back);

        /**
         * 关闭按钮的点击事件
         */
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both floating windows are removed first, then the service is stopped with an
                // explicit Intent.
                MyWindowManager.removeBigWindow(context);
                MyWindowManager.removeSmallWindow(context);
                Intent intent = new Intent(getContext(), FloatWindowService.class);
                context.stopService(intent);
            }
        });
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The big window is removed before the small one is created, so only one of them
                // is on screen at a time.
                MyWindowManager.removeBigWindow(context);
                MyWindowManager.createSmallWindow(context);
            }
        });
    }
}
