package com.ixronor.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The project's swipeable list row: the content view fills the row and the menu view (the delete button) waits
 * to its right; SwipeListView slides the row left to reveal the menu. The interpolators (may be null) shape the
 * closing and opening slides.
 */
public class SwipeItemLayout extends ViewGroup {

    private final View contentView;
    private final View menuView;
    private final Scroller closeScroller;
    private final Scroller openScroller;
    private Scroller activeScroller;

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        closeScroller = new Scroller(getContext(), closeInterpolator);
        openScroller = new Scroller(getContext(), openInterpolator);
        addView(contentView);
        addView(menuView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams contentParams = contentView.getLayoutParams();
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                contentParams.height > 0
                        ? MeasureSpec.makeMeasureSpec(contentParams.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = contentView.getMeasuredHeight();
        LayoutParams menuParams = menuView.getLayoutParams();
        menuView.measure(menuParams.width > 0
                        ? MeasureSpec.makeMeasureSpec(menuParams.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }

    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Follows the finger: x is how far the row is slid left. */
    void swipeTo(float x) {
        activeScroller = null;
        scrollTo((int) Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /** Ends a swipe: opens when more than half the menu shows, closes otherwise; returns whether it opens. */
    boolean settle() {
        if (getScrollX() > getMenuWidth() / 2) {
            smoothOpen();
            return true;
        }
        smoothClose();
        return false;
    }

    void smoothOpen() {
        activeScroller = openScroller;
        openScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    void smoothClose() {
        activeScroller = closeScroller;
        closeScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        postInvalidateOnAnimation();
    }

    void closeNow() {
        activeScroller = null;
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (activeScroller != null && activeScroller.computeScrollOffset()) {
            scrollTo(activeScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
