/*
 * Draws a vertical index of A to Z plus a star and reports the letter under the finger to a
 * listener while it is pressed or dragged. dispatchTouchEvent maps the touch y to a row index,
 * stores it in miChoose and requests a redraw; onDraw then highlights that row with a filled
 * circle and white text. On release or cancel a CountDownTimer clears the selection after a delay,
 * and a new touch cancels any pending timer so the highlight stays.
 */
package com.valrotec.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {
	private String TAG = "MyLetterListView";
	OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;
	/**
	 * 27 entries; both the touch mapping and the row height divide by this length.
	 */
	String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z", "★" };
	Paint mPaint = new Paint();
	private Paint wordsPaint;
	private Paint bgPaint;
	/**
	 * Only one pending timer is tracked; each release replaces it.
	 */
	private CountDownTimer timer;

	/**
	 * -1 means no row is highlighted; a drag above or below the view can store an index outside 0
	 * to 26, which onDraw never matches.
	 */
	private int miChoose = -1;// 选中

	/**
	 * Set while touching; onDraw then fills white before drawing the letters.
	 */
	private boolean mShowBkg = false;// 是否显示bkg

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor calls init() so wordsPaint and bgPaint are set.
		init();
	}

	public MyLetterListView(Context context) {
		super(context);
		init();
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Returns true only when v is a MyLetterListView and the raw screen point lies outside it;
	 * points on its edges count as outside because the comparisons are strict.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof MyLetterListView)) {
			int[] l = { 0, 0 };
			v.getLocationOnScreen(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getRawX() > left && event.getRawX() < right
					&& event.getRawY() > top && event.getRawY() < bottom) {
				// 点击MyLetterListView区域
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	// 点击选中的字母改变颜色
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		final float y = event.getY();// 触点距顶部距离
		final OnTouchingLetterChangedListener listener = mOnTouchingLetterChangedListener;

		// 算出应该在那个字母
		final int c = (int) (y / getHeight() * letters.length);// 点击在显示部分第几条

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (timer != null) {
				timer.cancel();
			}
			// Fires on every down and move event, even when the letter is unchanged, but only for
			// an index inside the array.
			if (listener != null && c >= 0 && c < letters.length) {
				listener.onTouchingLetterChanged(letters[c]);
			}
			miChoose = c;
			invalidate();
			mShowBkg = true;
			break;

		case MotionEvent.ACTION_UP:// 抬起状态
		case MotionEvent.ACTION_CANCEL:
			// Passing 1 makes a (1 + 2) * 1000 = 3000 ms timer, so the highlight lingers three
			// seconds after release.
			startCountDownTime(1);// 启动定时器，结束后取消选中
			break;
		default:
			// Other actions go to the default dispatch; the handled cases consume the event by
			// returning true.
			return super.dispatchTouchEvent(event);
		}
		return true;
	}

	/**
	 * 定时器
	 */
	private void startCountDownTime(long time) {
		timer = new CountDownTimer((time + 2) * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				missChoose();
			}
		};
		timer.start();
	}

	// 放开时执行
	public void missChoose() {
		mShowBkg = false;
		miChoose = -1;
		invalidate();
	}

	// 外部接口
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	// "声明画笔属性"
	private void init() {
		this.setBackgroundColor(Color.parseColor("#FFFFFF"));
		wordsPaint = new Paint();
		// This colour is replaced per letter in onDraw, white for the chosen row and gray
		// otherwise.
		wordsPaint.setColor(Color.parseColor("#F7F7F7"));
		wordsPaint.setAntiAlias(true);
		
		wordsPaint.setTextSize(40);// 字母字体
		wordsPaint.setTypeface(Typeface.DEFAULT_BOLD);
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.parseColor("#1dcdef"));

	}

	@Override
	// 初始化A-Z的位置
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mShowBkg) {
			canvas.drawColor(Color.WHITE);
		}

		int height = getHeight();// 总高度
		int width = getWidth();
		// Integer division, so any leftover pixels stay blank at the bottom.
		int singleHeight = height / letters.length;// 单个字母高度

		for (int i = 0; i < letters.length; i++) {
			if (miChoose == i) {
				canvas.drawCircle(width / 2, singleHeight / 2 + i
						* singleHeight - 5, 23, bgPaint);
				wordsPaint.setColor(Color.WHITE);
			} else {
				wordsPaint.setColor(Color.GRAY);
			}

			Rect bounds = new Rect();
			wordsPaint.getTextBounds(letters[i], 0, 1, bounds);
			int dd = bounds.width();
			// Centres each letter by subtracting half its measured width from the view's midpoint;
			// its baseline starts at width / 2 and steps down one row height per letter.
			float xPos = width / 2 - dd / 2;
			canvas.drawText(letters[i], xPos, width / 2 + singleHeight * i,
					wordsPaint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Only one listener is kept; a new call replaces it, and null stops the reports.
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.mOnTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

}
