package com.ixronor.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The project's ListView of SwipeItemLayout rows: a sideways drag on a row slides it to reveal its delete
 * button; one row is open at a time, and a touch on another row or a change of the data closes it.
 */
public class SwipeListView extends ListView {

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartScrollX;
    private boolean mSwiping;
    private SwipeItemLayout mTouchItem;
    private SwipeItemLayout mOpenItem;
    private ListAdapter mAdapter;
    private DataSetObserver mObserver;

    public SwipeListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserver = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // rows are rebound to other items, so none may stay open
                    if (mOpenItem != null) {
                        mOpenItem.closeNow();
                        mOpenItem = null;
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // in a scrolling parent, which leaves the height open, every row is measured (as MyListView does)
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View row = getChildAt(position - getFirstVisiblePosition());
                mTouchItem = row instanceof SwipeItemLayout ? (SwipeItemLayout) row : null;
                if (mOpenItem != null && mOpenItem != mTouchItem) {
                    mOpenItem.smoothClose();
                    mOpenItem = null;
                }
                mStartScrollX = mTouchItem == null ? 0 : mTouchItem.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && startSwipe(ev)) {
                    // the list stops treating this touch as a press or a scroll
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    mTouchItem.swipeTo(mStartScrollX + mDownX - ev.getX());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    mOpenItem = mTouchItem.settle() ? mTouchItem : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (mTouchItem != null && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mSwiping = true;
            requestDisallowInterceptTouchEvent(true);
        }
        return mSwiping;
    }
}
