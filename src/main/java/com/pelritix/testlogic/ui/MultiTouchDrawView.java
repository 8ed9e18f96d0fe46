/*
 * Full-size view for the multi-touch test that both records and draws touches. onTouchEvent copies
 * each pointer's coordinates into the activity's touchPoints list, raises the activity's dataValue
 * to the highest pointer count above one, and invalidates. onDraw then paints one filled dot per
 * stored point and empties the list, so each frame shows only the points gathered since the
 * previous draw.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.pelritix.R;

/** Custom view for drawing touch points. */
class MultiTouchDrawView extends View {
  final MultiTouchSDKActivity activity;
  /**
   * Flag 1 is Paint.ANTI_ALIAS_FLAG.
   */
  private Paint paint = new Paint(1);
  private float strokeWidth = 1.0f;

  private int measuredWidth;

  private int measuredHeight;

  private int dotRadius;

  public MultiTouchDrawView(MultiTouchSDKActivity outer, Context context) {
    super(context);
    this.activity = outer;
    initPaint();
  }

  public MultiTouchDrawView(MultiTouchSDKActivity outer, Context context, AttributeSet attrs) {
    super(context, attrs);
    this.activity = outer;
    initPaint();
  }

  public MultiTouchDrawView(MultiTouchSDKActivity outer, Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.activity = outer;
    initPaint();
  }

  /**
   * Shared by all three constructors; the fill color comes from the touch_point color resource.
   */
  void initPaint() {
    this.measuredWidth = 0;
    this.measuredHeight = 0;
    this.dotRadius = 0;
    this.paint.setStyle(Paint.Style.FILL);
    this.paint.setStrokeWidth(this.strokeWidth);
    int color = getResources().getColor(R.color.touch_point);
    this.paint.setColor(color);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    this.measuredWidth = getMeasuredWidth();
    this.measuredHeight = getMeasuredHeight();
    int minSide = this.measuredWidth;
    int height = this.measuredHeight;
    if (minSide > height) {
      minSide = height;
    }
    // The dot radius is a tenth of the shorter side, so a 1080 by 1920 view gives 108 pixels. It
    // is recomputed on every draw, so it follows size changes.
    this.dotRadius = (int) (((double) minSide) * 0.1d);
    for (int i = 0; i < this.activity.touchPoints.size(); i++) {
      canvas.drawCircle(((MotionEvent.PointerCoords) this.activity.touchPoints.get(i)).x, ((MotionEvent.PointerCoords) this.activity.touchPoints.get(i)).y, this.dotRadius, this.paint);
    }
    // Clearing after drawing means each point is painted once; without it the list would keep
    // growing across touch events.
    this.activity.touchPoints.clear();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Takes the full size the parent offers whatever the spec mode, so wrap_content behaves like
    // match_parent.
    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // recordData is set on every touch, including single-finger ones.
    this.activity.recordData = true;
    // Single touches never change dataValue. A three-finger touch after a two-finger one raises it
    // from 2 to 3, and a later two-finger touch leaves it at 3.
    if (event.getPointerCount() > 1) {
      MultiTouchSDKActivity activity = this.activity;
      if (activity.dataValue < event.getPointerCount()) {
        this.activity.dataValue = event.getPointerCount();
      }
    }
    for (int i = 0; i < event.getPointerCount(); i++) {
      // Each pointer gets a new PointerCoords because the list keeps the references; reusing one
      // object would make all stored points identical.
      MotionEvent.PointerCoords pointerCoord = new MotionEvent.PointerCoords();
      event.getPointerCoords(i, pointerCoord);
      if (this.activity.touchPoints != null) {
        this.activity.touchPoints.add(pointerCoord);
      }
    }
    invalidate();
    // Returning true keeps the move and up events of the gesture coming to this view.
    return true;
  }
}
