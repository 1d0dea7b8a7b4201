/*
 * Scrolls one line of text leftward by redrawing it at a moving x offset. The movement is driven
 * by a Handler loop on message 0. setText measures the text and restarts the loop after 2 s. Each
 * tick shifts x by 1.2 px every 30 ms. Once the text has moved past its own width plus 5, x jumps
 * back to 50 and the next tick comes after 500 ms. Attaching to a window restarts the loop, and
 * detaching sets a stop flag and drops pending ticks.
 */
package com.ixronor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

	private Paint paint;
	private Rect targetRect;
	private Paint.FontMetricsInt fontMetrics;
	private String mText;
	private float fFontHeight;
	private float fLineHeight;
	private float mCoordinateX;
	private float mTextWidth;
	private float baseline;
	private boolean mStopMarquee;

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();

		// ascent is negative, so descent minus ascent gives the glyph height.
		fFontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		fLineHeight = (float) Math.ceil(fontMetrics.bottom - fontMetrics.top);
		if(fLineHeight>fFontHeight){
			// Example: top -30, ascent -25, descent 7, bottom 9 gives font height 32 and line
			// height 39. The baseline is 32+3.5-9+5 = 31.5.
			baseline = fFontHeight + (fLineHeight - fFontHeight) / 2 - fontMetrics.bottom + (fontMetrics.ascent - fontMetrics.top) ;
		} else {
			baseline = 26;
		}
	}
	
	public void setText(String text) {
		this.mText = text;
		mTextWidth = getPaint().measureText(text);

		// Removing a pending tick keeps a single loop running. mCoordinateX is not reset, so new
		// text continues from the current offset.
		if(mHandler.hasMessages(0)){
			mHandler.removeMessages(0);
		}
		mHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// x starts at 0 and falls by 1.2 per tick. For a width of 100 it exceeds 105 after
				// 88 ticks.
				if (Math.abs(mCoordinateX) > mTextWidth + 5) {
					mCoordinateX = 50;
					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 500);
					}
				} else {
					mCoordinateX -= 1.2;
					invalidate();
					if (!mStopMarquee) {
						sendEmptyMessageDelayed(0, 30);
					}
				}
			}
			super.handleMessage(msg);
		}
		
	};

	@Override
	protected void onAttachedToWindow() {
		mStopMarquee = false;
		if(mText!=null){
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		mStopMarquee = true;
		if(mHandler.hasMessages(0)){
			mHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mText!=null){
			canvas.drawText(mText, mCoordinateX, baseline, getPaint());
		}
	}
}
