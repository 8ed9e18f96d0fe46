/*
 * Draws the touch test grid and records which cells the user has touched, keeping the cell lists
 * on TouchGridSDKActivity. The first onDraw fills cellRects and cellTouched row by row and
 * outlines each cell; later draws fill the touched cells. onTouchEvent marks the cell under the
 * finger. Once every cell is marked it reports completion once, guarded by the activity's finished
 * flag; otherwise it invalidates so the next draw shows the new fill.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelritix.res.ColorRes;

public class TouchGridView extends View {

    private Paint paint;
    /**
     * Turns true after the first full draw. The lists are appended to only while it is false, so
     * later draws do not add cells twice.
     */
    private boolean drawn;
    private int strokeWidth = 2;

    float cellWidth;
    float cellHeight;


    final TouchGridSDKActivity activity;

    public TouchGridView(TouchGridSDKActivity activity, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = activity;
        initPaint();
    }

    private void initPaint() {
        // Width and height start at 0 and are replaced by the measured size on each draw. The
        // activity's retryCount is also reset here.
        cellWidth = 0l;
        cellHeight = 0l;
        activity.retryCount = 0;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        drawn = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            float x = 0f;
            float y = 0f;

            super.onDraw(canvas);

            cellWidth = getMeasuredWidth();
            cellHeight = getMeasuredHeight();

            // rowCount sets the cells across and columnCount the cells down. A 1080 by 1920 view
            // with rowCount 6 and columnCount 8 gives cells of 180 by 240.
            float width = cellWidth / activity.rowCount;
            float height = cellHeight / activity.columnCount;

            for (int i = 0; i < activity.columnCount; i++) {
                for (int j = 0; j < activity.rowCount; j++) {
                    x = j * width;
                    y = i * height;

                    RectF rectF = new RectF(x, y, x + width, y + height);

                    // The first pass registers every cell as untouched
                    if (!drawn) {
                        this.activity.cellRects.add(rectF);
                        this.activity.cellTouched.add(false);

                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(getResources().getColor(ColorRes.gridCellOutline));

                        canvas.drawRect(rectF, paint);
                    } else if (this.activity.cellTouched.get(i * this.activity.rowCount + j)) {
                        paint.setStyle(Paint.Style.FILL);

                        int tappedColor = getResources().getColor(ColorRes.gridCellTouched);
                        paint.setColor(tappedColor);

                        canvas.drawRect(rectF, paint);
                    } else {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setColor(getResources().getColor(ColorRes.gridCellOutline));

                        canvas.drawRect(rectF, paint);
                    }
                }
            }

            // Set only after both loops finish, so the flag flips once a full grid has been
            // registered.
            drawn = true;
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finish();
            this.activity.finishWithError(e);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Takes the full size offered by the parent, whatever the spec mode.
            setMeasuredDimension(width, height);
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.finish();
            this.activity.finishWithError(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // Any cell still untouched when the loop reaches it clears allTouched, even when this
        // event marks it. So the touch that marks the last cell does not complete the test; the
        // next event, such as the ACTION_MOVE or ACTION_UP that follows, does.
        boolean allTouched = true;

        for (int i = 0; i < this.activity.cellRects.size(); i++) {
            RectF rectF = this.activity.cellRects.get(i);

            if (!this.activity.cellTouched.get(i)) {
                if (rectF.contains(touchX, touchY)) {
                    this.activity.cellTouched.set(i, true);
                }

                allTouched = false;
            }
        }

        // Once finished is set, finishWithCode is not called again and later touches only redraw.
        if (!this.activity.finished && allTouched) {
            this.activity.finishWithCode(20001);
            this.activity.finished = true;
        } else {
            invalidate();
        }

        // Returning true claims the gesture, so the view keeps receiving its move and up events.
        return true;
    }
}
