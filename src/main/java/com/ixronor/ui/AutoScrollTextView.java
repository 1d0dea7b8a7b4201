package com.ixronor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/** The project's notice line: once init() is called its text scrolls from right to left, over and over. */
public class AutoScrollTextView extends TextView {

    private static final float STEP = 2f;
    private float viewWidth;
    private float step;
    private boolean isStarting;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the scrolling; the screen width is the scroll width until the view is laid out. */
    public void init(WindowManager windowManager) {
        viewWidth = windowManager.getDefaultDisplay().getWidth();
        step = 0;
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isStarting) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        float textWidth = paint.measureText(text);
        float width = getWidth() > 0 ? getWidth() : viewWidth;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, width - step, y, paint);
        step += STEP;
        if (step > width + textWidth) {
            step = 0;
        }
        invalidate();
    }
}
