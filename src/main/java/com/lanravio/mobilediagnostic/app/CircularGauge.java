package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blancco.diagnostics.btg.R;

public class CircularGauge extends View {
	int sweepAngle;
	int startAngle;
	int progress;
	private RectF bounds;
	private Context context;

	public CircularGauge(Context context) {
		super(context);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// bounds is created in onMeasure, so a draw before the first measure has no rectangle.
		updateAngles();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.grayish_blue));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(30);
		canvas.drawOval(bounds, paint);
		paint.setColor(getResources().getColor(R.color.test_pass_bg));

		paint.setStyle(Paint.Style.FILL);

		// The arc sits 15 inside the ring, on a copy so that bounds keeps its size across draws.
		RectF arcBounds = new RectF(bounds);
		arcBounds.inset(15, 15);

		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Built in the view's own coordinates from the measured width only, so its height equals
		// its width.
		bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredWidth());

		bounds.inset(30, 30);

	}

	public CircularGauge(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	private void updateAngles() {
		// 3.6 degrees per percent, centred on the bottom of the circle
		this.sweepAngle = (int) ((double) progress * 3.6);

		// Example: progress 50 gives a sweep of 180 and a start of 0. Progress 100 gives 360 and
		// -90.
		this.startAngle = 90 - (sweepAngle / 2);
	}

	public void setProgress(int progress) {

		// Not clamped. Values over 100 sweep past a full circle.
		this.progress = progress;

		invalidate();

	}

}
