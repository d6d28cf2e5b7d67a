/*
 * Draws a circular progress indicator as arcs sharing one rectangle: a grey base circle when there
 * is no background drawable, then a secondary arc and a main arc, both starting at 12 o'clock.
 * Attributes choose filled wedges or stroked rings, stroke width, colour and inset. onMeasure
 * requests one size for both sides, onSizeChanged fits the rectangle, and setProgress clamps and
 * redraws.
 */
package com.lornero.xmf.xmft100.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lornero.xmf.xmft100.Styleables;

/**
 * 圆形进度条
 * @file name : CircleProgress.java
 * @class name : CircleProgress
 * @encoding UTF-8
 */
public class CircleProgress extends View {
	private ProgressPaints					paints;
	private int											max;
	private int											progress;
	private int											secondaryProgress;// 第二进度
	private Drawable								background;

	public CircleProgress(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();

		// Indexes 0 to 4 of CircleProgressBar are read as max, fill, strokeWidth, color and inset,
		// with defaults 100, true, 10, COLOR and 0.
		final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.Styleable.CircleProgressBar);
		max = array.getInteger(0, 100);
		final boolean fill = array.getBoolean(1, true);
		final int strokeWidth = array.getInt(2, 10);
		final int color = array.getColor(3, ProgressPaints.COLOR);
		paints.fill = fill;

		if (fill) {
			paints.progressPaint.setStyle(Style.FILL);
			paints.secondaryPaint.setStyle(Style.FILL);
			paints.backgroundPaint.setStyle(Style.FILL);
		} else {
			paints.progressPaint.setStyle(Style.STROKE);
			paints.secondaryPaint.setStyle(Style.STROKE);
			paints.backgroundPaint.setStyle(Style.STROKE);
		}

		// Stroke width matters only in STROKE style, so it is set only when fill is false. The
		// value is also copied into paints.strokeWidth for bounds calculation.
		if (!fill) {
			paints.strokeWidth = strokeWidth;
			paints.progressPaint.setStrokeWidth(strokeWidth);
			paints.secondaryPaint.setStrokeWidth(strokeWidth);
			paints.backgroundPaint.setStrokeWidth(strokeWidth);
		}

		paints.progressPaint.setColor(color);
		// Keeps the main colour's RGB but forces alpha to 0x66 (102 of 255, about 40% opacity);
		// for example, 0xFFFFCC00 becomes 0x66FFCC00.
		paints.secondaryPaint.setColor((color & 0x00FFFFFF) | 0x66000000);

		paints.inset = array.getInt(4, 0);

		array.recycle();
	}

	public CircleProgress(final Context context) {
		super(context);
		init();
	}

	private void init() {
		paints = new ProgressPaints();
		max = 100;
		progress = 0;
		secondaryProgress = 0;
	}

	/**
	 * Clamps into 0..max before redrawing; with max 100, setProgress(150) stores 100 and
	 * setProgress(-5) stores 0.
	 */
	public final synchronized void setProgress(final int progress) {
		this.progress = progress;

		if (this.progress < 0) this.progress = 0;
		if (this.progress > max) this.progress = max;
		invalidate();
	}

	@Override
	public void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// 没有背景图时画出底圆
		if (background == null) {
			// useCenter follows fill, so fill mode draws a solid disc and stroke mode draws a
			// ring.
			canvas.drawArc(paints.bounds, 0, 360, paints.fill, paints.backgroundPaint);
		}

		final float secondarySweep = 360.0f * (secondaryProgress / (float) max);
		canvas.drawArc(paints.bounds, paints.startAngle, secondarySweep, paints.fill, paints.secondaryPaint);

		// The float cast keeps the fraction from truncating to 0: progress 25 of 100 gives a 90
		// degree clockwise sweep from -90, ending at 3 o'clock.
		final float sweep = 360.0f * (progress / (float) max);
		canvas.drawArc(paints.bounds, paints.startAngle, sweep, paints.fill, paints.progressPaint);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		final int w = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getSize(heightMeasureSpec);

		background = getBackground();

		// 宽高都取同一尺寸
		int d = w;
		if (background != null) {
			d = background.getMinimumWidth();
			background.getMinimumHeight();
		} else {
			d = w;
		}

		// resolveSize can still shrink d to the parent's limit for each side, so the result need
		// not be square.
		setMeasuredDimension(resolveSize(d, widthMeasureSpec), resolveSize(d, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// The rectangle is pulled in by half the stroke width because a stroke is centred on the
		// path. For example, w 200, strokeWidth 10 and inset 4 give left 9 and right 191; padding
		// is ignored in this case.
		if (paints.inset != 0) {
			paints.bounds.set(paints.strokeWidth / 2 + paints.inset, paints.strokeWidth / 2 + paints.inset, w - paints.strokeWidth / 2 - paints.inset, h - paints.strokeWidth / 2 - paints.inset);
		} else {
			final int paddingL = getPaddingLeft();
			final int paddingR = getPaddingRight();
			final int paddingT = getPaddingTop();
			final int paddingB = getPaddingBottom();
			paints.bounds.set(paddingL + paints.strokeWidth / 2, paddingT + paints.strokeWidth / 2, w - paddingR - paints.strokeWidth / 2, h - paddingB - paints.strokeWidth / 2);
		}
	}

	final class ProgressPaints {
		private static final int	COLOR	= 0xFFFFCC00;
		public RectF							bounds;
		public Paint							progressPaint;
		public Paint							secondaryPaint;
		public Paint							backgroundPaint;
		public boolean						fill;
		public int								inset;
		public int								strokeWidth;
		public int								color;
		public int								startAngle;

		public ProgressPaints() {
			bounds = new RectF();
			fill = true;
			inset = 0;
			strokeWidth = 0;
			color = COLOR;
			startAngle = -90;// -90 12点钟方向开始，
			progressPaint = new Paint();
			progressPaint.setAntiAlias(true);
			progressPaint.setStyle(Style.FILL);
			progressPaint.setStrokeWidth(strokeWidth);
			progressPaint.setColor(color);
			secondaryPaint = new Paint();
			secondaryPaint.setAntiAlias(true);
			secondaryPaint.setStyle(Style.FILL);
			secondaryPaint.setStrokeWidth(strokeWidth);
			// The secondary paint starts opaque; only the attribute constructor makes it
			// translucent.
			secondaryPaint.setColor(color);
			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setStyle(Style.FILL);
			backgroundPaint.setStrokeWidth(strokeWidth);
			backgroundPaint.setColor(Color.GRAY);
		}
	}
}
