// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout.SmartRefreshLayout): holds its content child, shows a header when pulled down and a footer when pulled up, and calls the listener's onRefresh / onLoadMore on release.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private OnRefreshLoadMoreListener mListener;
    private boolean mEnableLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mDragging;
    private boolean mPullDown;
    private float mDownY;
    private float mDragStartY;
    /** Offset of the content: above 0 pulled down, below 0 pulled up. */
    private int mSpinner;
    private final int mTouchSlop;
    /** Height of header and footer, and the pull distance that starts a refresh or load. */
    private final int mTrigger;
    /** Runs the delayed end of a refresh, also while the layout is not attached to a window. */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
        if (mHeader == null && sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mHeader.getView());
        }
        if (mFooter == null && sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mFooter.getView());
        }
        if (mHeader != null && mPrimaryColors != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = mContent.getMeasuredWidth();
            height = mContent.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(mTrigger, MeasureSpec.EXACTLY);
        if (mHeader != null) {
            mHeader.getView().measure(w, h);
        }
        if (mFooter != null) {
            mFooter.getView().measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            mHeader.getView().layout(0, -mTrigger, width, 0);
        }
        if (mFooter != null) {
            mFooter.getView().layout(0, height, width, height + mTrigger);
        }
    }

    /** A drag of dy from the touch-down point starts a pull when the content cannot scroll further that way. */
    private boolean canPull(float dy) {
        if (mRefreshing || mLoading || mContent == null) {
            return false;
        }
        if (dy > mTouchSlop) {
            return !mContent.canScrollVertically(-1);
        }
        if (dy < -mTouchSlop) {
            return mEnableLoadMore && !mContent.canScrollVertically(1);
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (!mDragging && canPull(dy)) {
            mDragging = true;
            mPullDown = dy > 0;
            mDragStartY = ev.getY();
        }
        return mDragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    // Half of the finger's way moves the content.
                    int spinner = (int) ((ev.getY() - mDragStartY) / 2);
                    moveSpinner(mPullDown ? Math.max(0, spinner) : Math.min(0, spinner));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return true;
    }

    private void release() {
        if (mPullDown && mSpinner >= mTrigger) {
            mRefreshing = true;
            moveSpinner(mTrigger);
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (!mPullDown && mSpinner <= -mTrigger) {
            mLoading = true;
            moveSpinner(-mTrigger);
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            moveSpinner(0);
        }
    }

    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.onMoving(Math.max(0, spinner) / (float) mTrigger, mRefreshing);
        }
        if (mFooter != null) {
            mFooter.onMoving(Math.max(0, -spinner) / (float) mTrigger, mLoading);
        }
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    mRefreshing = false;
                    moveSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = getContext().getColor(primaryColorId[i]);
        }
        if (mHeader != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
        return this;
    }
}
