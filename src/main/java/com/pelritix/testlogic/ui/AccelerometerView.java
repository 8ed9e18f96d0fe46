/*
 * Draws a ball bitmap at the tiltX and tiltY held by AccelerometerSDKActivity; the constructor
 * creates that bitmap and stores it on the activity.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.pelritix.R;

public class AccelerometerView extends View {

    final AccelerometerSDKActivity activity;

    public AccelerometerView(AccelerometerSDKActivity activity, Context context) {
        super(context);

        this.activity = activity;
        // The ball is 30 density-independent units square, e.g. 60 by 60 pixels at density 2.0.
        activity.ballBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ball), (int) (30.0f * activity.density), (int) (30.0f * activity.density), false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(activity.ballBitmap, activity.tiltX, activity.tiltY, null);
        // Requests the next draw at once, so the ball keeps following new tilt values.
        invalidate();
    }
}
