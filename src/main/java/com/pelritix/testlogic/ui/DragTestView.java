/*
 * Drawing surface for the drag test. On every draw it publishes its measured size to
 * DragTestSdkActivity; on the first draw only it adds four corner drop zones to dropZones. While
 * no drag is active it draws the ball bitmap centred and records the ball's size. The zones and
 * the ball share one square size, 40 density-independent units wide. Drawing errors go to
 * reportError.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.pelritix.R;

public class DragTestView extends View {

    /**
     * Stays true until the first draw adds the drop zones, so later draws do not add them again.
     */
    private boolean firstDraw = true;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap cornerBitmap;
    private float cornerSize;

    final DragTestSdkActivity activity;

    public DragTestView(DragTestSdkActivity activity, Context context) {
        super(context);
        this.activity = activity;

        strokePaint.setStrokeWidth(10);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // E.g. density 2.0 gives 80 pixels. The cast below truncates, so at 1.33 the zones use
        // 53.2 while the bitmap is 53 pixels.
        cornerSize = 40 * metrics.density;

        // The corner drawable also serves as the centred ball and is scaled without filtering.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.corner);
        cornerBitmap = Bitmap.createScaledBitmap(bitmap, (int) cornerSize, (int) cornerSize, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);

            // Read at draw time, after onMeasure, so the zones and centring use the current layout
            // size.
            activity.containerHeight = getMeasuredHeight();
            activity.containerWidth = getMeasuredWidth();

            // Drop zones in the four corners are set up on the first draw only
            if (firstDraw) {
                activity.dropZones.add(new RectF(0, 0, cornerSize, cornerSize));
                activity.dropZones.add(new RectF(activity.containerWidth - cornerSize, 0, activity.containerWidth, cornerSize));
                // On one device model the bottom zones start 50 pixels higher, e.g. with height
                // 1000 and size 80 their top is 870 instead of 920.
                if (Build.MODEL.equalsIgnoreCase("E5563")) {
                    activity.dropZones.add(new RectF(0, activity.containerHeight - cornerSize - 50, cornerSize, activity.containerHeight));
                    activity.dropZones.add(new RectF(activity.containerWidth - cornerSize, activity.containerHeight - cornerSize - 50, activity.containerWidth, activity.containerHeight));
                } else {
                    activity.dropZones.add(new RectF(0, activity.containerHeight - cornerSize, cornerSize, activity.containerHeight));
                    activity.dropZones.add(new RectF(activity.containerWidth - cornerSize, activity.containerHeight - cornerSize, activity.containerWidth, activity.containerHeight));
                }
                firstDraw = false;
            }

            if (!activity.dragActive) {
                // Integer halves, e.g. a width of 1081 gives 540.
                int ballX = (activity.containerWidth / 2);
                int ballY = (activity.containerHeight / 2);
                // Both offsets use the width; the bitmap is square, so this centres it.
                canvas.drawBitmap(cornerBitmap, ballX - (cornerBitmap.getWidth() / 2), ballY - (cornerBitmap.getWidth() / 2), null);
                activity.ballWidth = cornerBitmap.getWidth();
                activity.ballHeight = cornerBitmap.getWidth();
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.reportError(e);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Takes the spec sizes whatever their mode, so the view fills all the space its parent
        // offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
