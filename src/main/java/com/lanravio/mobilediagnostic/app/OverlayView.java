package com.lanravio.mobilediagnostic.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Shows the most recently supplied bitmap. Nothing is drawn until drawResult is first called.
 */
public class OverlayView extends View {
    // Debug log tag
    private static final String TAG = "Android.IP.Camera";

    public interface UpdateDoneCallback {
        void onUpdateDone();
    }

    // Listener for when update is done.
    private UpdateDoneCallback updateDoneCallback = null;

    // Bitmap to be drawn.
    private Bitmap bitmap = null;
    // Rect showing where the bitmap will be drawn.
    private Rect bounds = null;

    public OverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Draws the given bitmap on the screen. The drawing bounds are taken from
     * the first bitmap passed in.
     *
     * @param result
     *          Bitmap to display.
     */
    public void drawResult(final Bitmap result) {
        Log.e(TAG, "OverlayView:DrawResult");

        // Later bitmaps of other sizes are scaled into this same rect.
        if (bounds == null) {
            bounds = new Rect(0, 0, result.getWidth(), result.getHeight());
        }
        bitmap = result;
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public void setUpdateDoneCallback(
            final UpdateDoneCallback updateDoneCallback) {
        Log.e(TAG, "OverlayView:public void setUpdateDoneCallback(UpdateDoneCallback cb)");
        this.updateDoneCallback = updateDoneCallback;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Log.e(TAG, "OverlayView:onDraw");
        if (bitmap != null) {
            // Draws the bitmap onto the screen.
            canvas.drawBitmap(bitmap, null, bounds, null);

            // Runs on every draw that has a bitmap, not once per drawResult.
            if (updateDoneCallback != null) {
                updateDoneCallback.onUpdateDone();
            }
        }
    }
}
