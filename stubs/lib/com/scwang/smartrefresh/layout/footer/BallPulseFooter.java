// Stand-in for SmartRefreshLayout 1.1's BallPulseFooter (com.scwang.smartrefresh.layout.footer.BallPulseFooter): three balls that fill in while pulled up and stay while loading.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class BallPulseFooter extends View implements RefreshFooter {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mAnimatingColor = Color.GRAY;
    private float mPercent;
    private boolean mLoading;

    public BallPulseFooter(Context context) {
        super(context);
    }

    public BallPulseFooter setAnimatingColor(int color) {
        mAnimatingColor = color;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent, boolean loading) {
        mPercent = percent;
        mLoading = loading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = mLoading ? 3 : (int) (3 * Math.min(1f, mPercent));
        float density = getResources().getDisplayMetrics().density;
        float cy = getHeight() / 2f, r = 4 * density, gap = 12 * density;
        mPaint.setColor(mAnimatingColor);
        for (int i = 0; i < shown; i++) {
            canvas.drawCircle(getWidth() / 2f + (i - 1) * gap, cy, r, mPaint);
        }
    }
}
