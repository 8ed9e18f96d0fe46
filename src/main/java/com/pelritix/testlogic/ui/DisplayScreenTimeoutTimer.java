/*
 * Waits out a delay on DisplayScreenSDKActivity with no work per tick, then asks the user a Yes/No
 * question in a dialog that shows the given message. Both button listeners reach the activity
 * through this timer's activity field.
 */
package com.pelritix.testlogic.ui;

import android.app.AlertDialog;
import android.os.CountDownTimer;

import com.pelritix.R;

class DisplayScreenTimeoutTimer extends CountDownTimer {

    final DisplayScreenSDKActivity activity;
    final String message;

    DisplayScreenTimeoutTimer(DisplayScreenSDKActivity activity, long millisInFuture, long countDownInterval, String message) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onFinish() {
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        // Not cancelable, so back presses and outside touches cannot dismiss it; the test advances
        // only through one of the two buttons.
        adb.setCancelable(false);
        adb.setTitle(activity.getString(R.string.display_success));
        adb.setMessage(message);

        adb.setPositiveButton(activity.getString(R.string.Yes), new DisplayScreenPositiveListener(this));
        adb.setNegativeButton(activity.getString(R.string.No), new DisplayScreenNegativeListener(this));
        adb.show();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
