package com.pelritix.testlogic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelritix.res.ColorRes;

/**
 * Battery level as a ring: a faint full circle with an arc from the top, clockwise, covering the
 * level in percent. The arc uses the positive colour above 15 percent, the negative one below.
 */
public class CircularBatteryView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int batteryLevel = 0;

    public CircularBatteryView(Context context) {
        super(context);
        init();
    }

    public CircularBatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(0x33000000);
        levelPaint.setStyle(Paint.Style.STROKE);
        levelPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Sets the level in percent; values outside 0..100 are clamped.
     */
    public void setBatteryLevel(int level) {
        batteryLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 10f;
        trackPaint.setStrokeWidth(stroke);
        levelPaint.setStrokeWidth(stroke);
        levelPaint.setColor(getResources().getColor(batteryLevel > 15 ? ColorRes.status_positive : ColorRes.status_negative));
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left + stroke / 2f, top + stroke / 2f, left + size - stroke / 2f, top + size - stroke / 2f);
        canvas.drawOval(bounds, trackPaint);
        canvas.drawArc(bounds, -90f, batteryLevel * 3.6f, false, levelPaint);
    }
}
