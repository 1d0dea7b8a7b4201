package com.handmark.pulltorefresh.library;

// Written for this project: the pull-to-refresh scroll view of its module; the refreshable view
// is a MyScrollView, whose scroll offset setOnMyScrollListener reports.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		MyScrollView scrollView = new MyScrollView(context, attrs);
		// The attributes carry this view's id; the inner view keeps none so that ids stay unique.
		scrollView.setId(View.NO_ID);
		return scrollView;
	}

	public void setOnMyScrollListener(MyScrollView.OnScrollListener listener) {
		((MyScrollView) mRefreshableView).setOnScrollListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = mRefreshableView.getChildAt(0);
		return scrollViewChild != null
				&& mRefreshableView.getScrollY() >= scrollViewChild.getHeight() - mRefreshableView.getHeight();
	}
}
