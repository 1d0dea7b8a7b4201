// Stand-in for SmartRefreshLayout 1.1's MaterialHeader (com.scwang.smartrefresh.header.MaterialHeader): a round badge whose ring grows while pulled and closes while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends View implements RefreshHeader {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRingColor = Color.GRAY;
    private int mBackColor = Color.WHITE;
    private float mPercent;
    private boolean mRefreshing;

    public MaterialHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mRingColor = colors[0];
        }
        if (colors.length > 1) {
            mBackColor = colors[1];
        }
        invalidate();
    }

    @Override
    public void onMoving(float percent, boolean refreshing) {
        mPercent = percent;
        mRefreshing = refreshing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPercent <= 0 && !mRefreshing) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = 18 * density;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBackColor);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(mRingColor);
        mOval.set(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2);
        float sweep = mRefreshing ? 360 : 300 * Math.min(1f, mPercent);
        canvas.drawArc(mOval, -90, sweep, false, mPaint);
    }
}
