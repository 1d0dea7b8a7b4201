package com.ixronor.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The project's HorizontalScrollView that reports its scroll state: TOUCH_SCROLL while dragged, FLING while it
 * still moves after the finger is up, IDLE once it stops. The stop is checked on the handler given by setHandler.
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    private static final int CHECK_DELAY = 50;
    private Handler mHandler;
    private ScrollViewListener scrollViewListener;
    private int lastScrollX = -1;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == lastScrollX) {
                lastScrollX = -1;
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(ScrollType.IDLE);
                }
                return;
            }
            lastScrollX = getScrollX();
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(ScrollType.FLING);
            }
            mHandler.postDelayed(this, CHECK_DELAY);
        }
    };

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mHandler != null) {
                    mHandler.removeCallbacks(scrollRunnable);
                }
                if (scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(ScrollType.TOUCH_SCROLL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHandler != null) {
                    lastScrollX = getScrollX();
                    mHandler.removeCallbacks(scrollRunnable);
                    mHandler.postDelayed(scrollRunnable, CHECK_DELAY);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
