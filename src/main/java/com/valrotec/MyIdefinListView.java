/*
 * A ListView that always measures its height as AT_MOST a very large size. It therefore lays out
 * and reports the full height of all its rows instead of a scrolling window; the three
 * constructors only pass through to ListView.
 */
package com.valrotec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 以最大高度测量、显示全部条目的ListView
 */
public class MyIdefinListView extends ListView{

	public MyIdefinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyIdefinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyIdefinListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size that fits; with AT_MOST, ListView measures every row and returns their summed
		// height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
