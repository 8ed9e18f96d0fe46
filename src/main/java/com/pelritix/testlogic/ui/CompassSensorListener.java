/*
 * Feeds compass readings into CompassTestActivity: each event's first value is rounded to whole
 * degrees, shown as text and drawn on the compass view, and a heading near north ends the test as
 * passed.
 */
package com.pelritix.testlogic.ui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class CompassSensorListener implements SensorEventListener {

    final CompassTestActivity activity;

    CompassSensorListener(CompassTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int degree = Math.round(event.values[0]);
        activity.valueText.setText(degree + "");
        // The dial adds 45 degrees to the heading, e.g. a heading of 10 is drawn at 55.
        activity.compassView.setDegree(45 + degree);

        // Pass once the heading is within 2 degrees of north
        if ((double) degree > (double) 358 || ((double) degree) < (double) 2) {
            // Rounded values that pass include 359, 360, 0 and 1; a reading of 358.4 rounds to 358
            // and does not pass.
            activity.testData = degree;
            activity.cancelCountdown();
            activity.timeoutMillis = 0;
            activity.hintText.setText("00:00");
            activity.setUpDataResult(20001);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
