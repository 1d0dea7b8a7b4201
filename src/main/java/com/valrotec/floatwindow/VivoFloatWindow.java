/*
 * Inflates the float_window_vivo layout and saves its declared width and height in static fields.
 * It changes the root layout's background to float_pic when that layout is tapped.
 */
package com.valrotec.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenberia.R;

public class VivoFloatWindow extends LinearLayout implements View.OnClickListener {
    public static int viewWidth;

    public static int viewHeight;
    private WindowManager windowManager;
    private LinearLayout mLyBackGroung;
    private WindowManager.LayoutParams mLyParams;

    public VivoFloatWindow(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_vivo, this);
        View view = findViewById(R.id.id_float_window_vivo);
        // These are static, so the last instance built sets them for every reader.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        // This looks up the same id as the view above, so the measured view and the click target
        // are the same layout.
        mLyBackGroung = (LinearLayout) this.findViewById(R.id.id_float_window_vivo);
        mLyBackGroung.setOnClickListener(this);

    }
    public void setParams(WindowManager.LayoutParams params) {
        mLyParams = params;
    }


    @Override
    public void onClick(View v) {
        // Every click sets the same drawable. Nothing here switches it back.
        mLyBackGroung.setBackgroundResource(R.drawable.float_pic);
    }
}
