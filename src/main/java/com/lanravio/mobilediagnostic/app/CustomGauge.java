/*
 * Draws a circular gauge in three layers: a full background arc, a gradient progress arc placed by
 * the current value, and optional tick marks. The attribute constructor reads styled attributes by
 * index and derives the degrees-per-unit scale and the tick geometry; initPaint then builds the
 * stroke paint. setValue turns a value into an end angle using that scale and requests a redraw.
 * onDraw renders all three layers from the stored angles.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import ch.Styleables;

public class CustomGauge extends View {

    private RectF bounds;
    private Paint paint;
    private float strokeWidth;
    private int color;
    private String strokeCap;
    private int startAngle;
    private int sweepAngle;
    private int minValue;
    private int maxValue;
    private int value;
    private int endAngle;
    private int progressSweep;
    private int primaryColor;
    private int secondaryColor;
    private int tickColor;
    private boolean includeFirstTick;
    private boolean includeLastTick;
    /**
     * Degrees per value unit; setValue multiplies the offset from minValue by it to get the end
     * angle.
     */
    private double scale;
    /**
     * tickSweep is each tick's arc length, tickCount the number of intervals between ticks, and
     * tickSpacing the degrees between tick starts. All three stay 0 unless a positive tick step is
     * set, and a zero tickSweep turns ticks off in onDraw.
     */
    private int tickSweep;
    private int tickCount;
    private int tickSpacing;
    private static final int DEFAULT_STEP = 1;

    public CustomGauge(Context context) {
        super(context);
        initPaint();
    }

    public CustomGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.customGauge, 0, 0);
        setStrokeWidth(a.getDimension(13, 10));
        setColor(a.getColor(12, ContextCompat.getColor(context, android.R.color
                .darker_gray)));
        setStrokeCap(a.getString(11));
        setStartAngle(a.getInt(9, 0));
        setSweepAngle(a.getInt(14, 360));
        setMinValue(a.getInt(10, 0));
        setMaxValue(a.getInt(5, 1000));
        setProgressSweep(a.getInt(7, 0));
        setPrimaryColor(a.getColor(8, ContextCompat.getColor(context, android.R.color
                .white)));
        setSecondaryColor(a.getColor(6, ContextCompat.getColor(context,
                android.R.color.white)));
        int tickStep = a.getInt(3, 0);
        setTickColor(a.getColor(0, ContextCompat.getColor(context, android.R.color
                .white)));
        int tickDivisions = a.getInt(4, 0);
        setIncludeFirstTick(a.getBoolean(1, true));
        setIncludeLastTick(a.getBoolean(2, true));
        // Example: a sweep of 360 over 0..1000 gives 0.36 degrees per unit, so a value of 500 ends
        // 180 degrees past the start.
        this.scale = (double) Math.abs(this.sweepAngle) / (double) (this.maxValue - this.minValue);
        if (tickStep > 0) {
            // With sweep 240, range 100, step 10 and 10 divisions, each tick is 240/(100/10) = 24
            // degrees long, tickCount is 100/10 = 10, and ticks start every 24 degrees. Integer
            // division truncates at each step.
            this.tickSweep = this.sweepAngle / (Math.abs(this.maxValue - this.minValue) / tickStep);
            this.tickCount = (100 / tickDivisions);
            this.tickSpacing = this.sweepAngle / this.tickCount;
        }
        // The TypedArray is recycled only after every attribute is read. initPaint must come after
        // the setters because it copies the colour, stroke width and cap into the paint.
        a.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        // An unrecognised cap string leaves the Paint default in place; an empty or missing one
        // selects BUTT.
        if (!TextUtils.isEmpty(strokeCap)) {
            if (strokeCap.equals("BUTT")) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            } else if (strokeCap.equals("ROUND")) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
        } else {
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        paint.setStyle(Paint.Style.STROKE);

        bounds = new RectF();

        // Resets the gauge to its minimum, with the progress end at the start angle.
        value = minValue;
        endAngle = startAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float leftPadding = getPaddingLeft();
        float rightPadding = getPaddingRight();
        float topPadding = getPaddingTop();
        float bottomPadding = getPaddingBottom();
        float width = getWidth() - (rightPadding + leftPadding);
        float height = getHeight() - (bottomPadding + topPadding);
        float size;
        // Fits a square of the smaller padded dimension, centred in the padded area, so the arc
        // stays circular in any aspect ratio; a 200x100 content area gives a 100x100 square.
        if (width < height) {
            size = width / 2;
        } else {
            size = height / 2;
        }
        float left = width / 2 - size + leftPadding;
        float top = height / 2 - size + topPadding;
        float right = left + 2 * size;
        float bottom = top + 2 * size;
        bounds.set(left, top, right, bottom);
        // The background arc uses the base colour with no shader, which must be cleared because
        // the paint still holds the previous pass's gradient.
        paint.setColor(color);
        paint.setShader(null);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
        paint.setColor(primaryColor);
        // Over the whole view, the gradient runs from the bottom-right corner in the secondary
        // colour to the top-left in the primary colour.
        Shader shader = new LinearGradient(getWidth(), getHeight(), 0, 0, secondaryColor,
                primaryColor, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // With a positive progressSweep, a fixed-length segment follows the value, centred on
        // endAngle: start 135, sweep 20 and endAngle 200 draw from 190 to 210. Near the start it
        // begins at endAngle instead, so it never reaches back past startAngle.
        if (progressSweep > 0) {
            if (endAngle > startAngle + progressSweep / 2) {
                canvas.drawArc(bounds, (endAngle - progressSweep / 2), progressSweep, false, paint);
            } else {
                canvas.drawArc(bounds, endAngle, progressSweep, false, paint);
            }
        } else {
            // At the minimum a 1-degree arc is drawn so the progress start stays visible;
            // otherwise the arc fills from startAngle to endAngle.
            if (value == minValue) {
                canvas.drawArc(bounds, startAngle, 1, false, paint);
            } else {
                canvas.drawArc(bounds, startAngle, endAngle - startAngle, false, paint);
            }
        }
        if (tickSweep > 0) {
            paint.setColor(tickColor);
            paint.setShader(null);
            // The flags trim the loop at either end: with tickCount 10 and both ends included,
            // indices 0 to 10 draw 11 ticks.
            int start = (!includeFirstTick ? 1 : 0);
            int end = (includeLastTick ? tickCount + 1 : tickCount);
            for (int i = start; i < end; i++) {
                canvas.drawArc(bounds, startAngle + tickSpacing * i, tickSweep, false, paint);
            }
        }
    }

    /**
     * Values are not clamped, so a value outside min..max puts endAngle outside the configured
     * sweep. invalidate schedules onDraw to show the new angle.
     */
    public void setValue(int value) {
        this.value = value;
        this.endAngle = (int) ((startAngle + ((value - minValue) * scale)));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Stroke width and cap reach the paint only in initPaint, so setting them after construction
     * does not change drawing, while colours are reapplied on every onDraw.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getStrokeCap() {
        return strokeCap;
    }

    public void setStrokeCap(String strokeCap) {
        this.strokeCap = strokeCap;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    public int getMinValue() {
        return minValue;
    }

    /**
     * Min, max and sweep feed scale only in the attribute constructor; changing them later updates
     * neither scale nor the current endAngle.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getProgressSweep() {
        return progressSweep;
    }

    public void setProgressSweep(int progressSweep) {
        this.progressSweep = progressSweep;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public int getTickColor() {
        return tickColor;
    }

    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
    }

    public boolean isIncludeFirstTick() {
        return includeFirstTick;
    }

    public void setIncludeFirstTick(boolean includeFirstTick) {
        this.includeFirstTick = includeFirstTick;
    }

    public boolean isIncludeLastTick() {
        return includeLastTick;
    }

    public void setIncludeLastTick(boolean includeLastTick) {
        this.includeLastTick = includeLastTick;
    }
}
