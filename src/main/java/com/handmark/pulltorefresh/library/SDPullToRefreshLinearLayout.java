/*
 * Pull-to-refresh container whose refreshable view is a plain vertical LinearLayout. The base
 * class builds that view through createRefreshableView and asks the two isReadyFor methods whether
 * a pull may begin at each end.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenberia.R;

public class SDPullToRefreshLinearLayout extends PullToRefreshBase<LinearLayout> {

	
	public SDPullToRefreshLinearLayout(Context context) {
		super(context);
	}
	public SDPullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public SDPullToRefreshLinearLayout(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	public SDPullToRefreshLinearLayout(Context context, Mode mode) {
		super(context, mode);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}
	@Override
	protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
		LinearLayout ll = new LinearLayout(context, attrs);
		ll.setId(R.id.linearlayout);
		return ll;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// True only while the inner layout is not scrolled at all, that is while scrollY is 0.
		return mRefreshableView.getScrollY() == 0 ;
	}
	@Override
	protected boolean isReadyForPullStart() {
		boolean result = false;
		View scrollViewChild = mRefreshableView.getChildAt(0);
		if (null != scrollViewChild) {
			// Compares the scroll offset with the first child's height minus this container's
			// height. For example, a 1200 px child in an 800 px container gives 400, so a scrollY
			// of 400 or more returns true; with no child the result stays false.
			result = mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		return result;
	}
}
