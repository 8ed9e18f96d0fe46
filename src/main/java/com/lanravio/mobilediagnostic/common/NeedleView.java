/*
 * Custom view that draws a needle bitmap centred in its bounds and rotated by the angle given to
 * setNeedleAngle. It takes the full size its parent offers, and each draw decodes the bitmap
 * again, moves the bitmap's centre to the view's centre and turns it about its own centre.
 */
package com.lanravio.mobilediagnostic.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blancco.diagnostics.btg.R;

public class NeedleView extends View {

	private float rotation = 0f;

	public NeedleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are used whatever the mode, so a wrap_content view still takes all the
		// space offered.
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int pivotX = this.getMeasuredWidth() / 2;
		int pivotY = this.getMeasuredHeight() / 2;

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.needle1);
		bitmap.prepareToDraw();

		float drawX = bitmap.getWidth();
		float drawY = bitmap.getHeight();

		Paint mBitmapPaint = new Paint();
		mBitmapPaint.setColor(Color.GRAY); 
		mBitmapPaint.setTextSize(30);

		Matrix matrix = new Matrix();

		// With a 400x400 view and a 40x200 bitmap the translation is (180, 100), which puts the
		// bitmap's centre at (200, 200).
		matrix.setTranslate(pivotX - (drawX / 2), pivotY - (drawY / 2));

		// preRotate is applied before the translation, so the bitmap turns about its own centre,
		// clockwise for positive degrees.
		matrix.preRotate(this.rotation, drawX / 2, drawY / 2);

		canvas.drawBitmap(bitmap, matrix, mBitmapPaint);

	}

	/**
	 * Angle in degrees; invalidate schedules a redraw that uses the new value.
	 */
	public void setNeedleAngle(float rotation) {
		this.rotation = rotation;
		this.invalidate();
	}
	
}
