package com.valrotec;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 类描述：自定义侧滑控件
 */

public class SlidingLayout extends SlidingDrawer {
    private static final String tag = "SlidingDrawer";
    private int contentID;
    private int[] OtherID;
    private int handleID;
    private boolean isHandle;

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Rect getRectOnScreen(View view) {
        Rect rect = new Rect();

        int location[] = new int[2];

        View parent;

        if (view.getParent() instanceof View)
            parent = (View) view.getParent();
        else {
            parent = view;
        }

        parent.getLocationOnScreen(location);

        view.getHitRect(rect);

        rect.offset(location[0], location[1]);

        return rect;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        isHandle = false;
        boolean flag = false;
        int location[] = new int[2];

        int x = (int) event.getX();
        int y = (int) event.getY();

        this.getLocationOnScreen(location);

        int ex = x + location[0];
        int ey = y + location[1];

        if (handleID == 0)
            return false;

        View view = findViewById(handleID);
        Rect rect = getRectOnScreen(view);

        if (rect.contains(ex, ey)) {
            isHandle = true;
            flag = super.onInterceptTouchEvent(event);
        }

        return flag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.UNSPECIFIED
                || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("unspecified");
        }

        View handle = getHandle();
        View content = getContent();

        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int height = heightSize - handle.getMeasuredHeight();
        int width = widthSize;

        widthSize = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        heightSize = MeasureSpec.makeMeasureSpec(height, heightMode);

        content.measure(widthSize, heightSize);

        height = handle.getMeasuredHeight() + content.getMeasuredHeight();
        width = content.getMeasuredWidth();

        if (handle.getMeasuredWidth() > width)
            width = handle.getMeasuredWidth();

        setMeasuredDimension(width, height);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isHandle)
            return super.onTouchEvent(event);
        return false;
    }

    public void setOtherID(int[] otherID) {
        OtherID = otherID;
    }

    public void setContentID(int contentID) {
        this.contentID = contentID;
    }

    public void setHandleID(int handleID) {
        this.handleID = handleID;
    }
}
