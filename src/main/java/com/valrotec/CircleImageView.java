package com.valrotec;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenberia.R;

/**
 * Stands in for the missing com.valrotec.CircleImageView: an ImageView drawn as a circle (the head
 * pictures), with the optional ring of R.styleable.CircleImageView (border_width2, border_color2; with
 * border_overlay2 false the picture stays inside the ring).
 */
public class CircleImageView extends ImageView {

	private final Path mClip = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;
	private boolean mBorderOverlay;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width2, 0);
		mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay2, false);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color2, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		mClip.reset();
		mClip.addCircle(cx, cy, mBorderOverlay ? radius : radius - mBorderWidth, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
