package com.handmark.pulltorefresh.library;

// Written for this project: the base of its pull-to-refresh module. A vertical LinearLayout
// around one refreshable view; pulling it down at its start (or up at its end in Mode.BOTH) past a
// threshold starts a refresh and calls the OnRefreshListener2; onRefreshComplete() ends it.

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, BOTH
	}

	public static enum Orientation {
		VERTICAL
	}

	public static enum AnimationStyle {
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private boolean mIsBeingDragged;
	private boolean mPullFromStart;
	private float mInitialY;
	private int mTouchSlop;
	private float mThreshold;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		this(context, mode);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = 64 * getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullEnd();

	protected abstract boolean isReadyForPullStart();

	// Views declared inside this one in a layout go into the refreshable view.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mIsBeingDragged = false;
		mRefreshableView.setTranslationY(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && !mIsBeingDragged) {
				float dy = event.getY() - mInitialY;
				if (dy > mTouchSlop && isReadyForPullStart()) {
					mIsBeingDragged = true;
					mPullFromStart = true;
				} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
					mIsBeingDragged = true;
					mPullFromStart = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mIsBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				onInterceptTouchEvent(event);
			}
			if (mIsBeingDragged) {
				mRefreshableView.setTranslationY(pullDistance(event));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				mRefreshableView.setTranslationY(0);
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(pullDistance(event)) >= mThreshold) {
					startRefresh();
				}
			}
			return true;
		}
		return false;
	}

	// The view follows the finger at half its distance, only in the direction of the pull.
	private float pullDistance(MotionEvent event) {
		float dy = (event.getY() - mInitialY) / 2;
		return mPullFromStart ? Math.max(dy, 0) : Math.min(dy, 0);
	}

	private void startRefresh() {
		mRefreshing = true;
		if (mOnRefreshListener2 != null) {
			if (mPullFromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
