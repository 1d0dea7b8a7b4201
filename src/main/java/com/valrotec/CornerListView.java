/*
 * A ListView that, on each touch-down, sets its row selector drawable by where the touched row
 * sits, so the highlight's corners match a rounded list: rounded on top, bottom, all round for a
 * lone row, or square in the middle. The touch is then handed on unchanged to ListView's own
 * interception.
 */
package com.valrotec;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.fenberia.R;

/**
 * 圆角ListView
 * 
 */
public class CornerListView extends ListView {

	public CornerListView(Context context) {
		super(context);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {// 重写onInterceptTouchEvent
		int selectPosition = -1;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			selectPosition = pointToPosition(x, y);// 根据当前触屏位置得到当前位置选中项
			// Touches outside any row give INVALID_POSITION and leave the selector as it was; an
			// adapter must be set before a row is touched.
			if (selectPosition != INVALID_POSITION) {
				if (selectPosition == 0) {// 触屏项是第一项
					// With a single row, position 0 is also the last, so it gets the fully rounded
					// selector.
					if (selectPosition == getAdapter().getCount() - 1) {
						this.setSelector(R.drawable.app_list_corner_round);
					} else {
						this.setSelector(R.drawable.app_list_corner_round_top);
					}
				} else if (selectPosition == getAdapter().getCount() - 1) {// 触屏项为最后一项
					this.setSelector(R.drawable.app_list_corner_round_bottom);
				} else {// 其他位置的项目
					this.setSelector(R.drawable.app_list_corner_shape);
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
