/*
 * "No" handler for the display-screen dialog, reached through DisplayScreenTimeoutTimer. In
 * colorMode 0 it moves to colorMode 1 with isInverted false and shows the white message. In any
 * other mode it sets isWaiting false and completes the test.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

import com.pelritix.R;

class DisplayScreenNegativeListener implements DialogInterface.OnClickListener {

    final DisplayScreenTimeoutTimer timer;

    DisplayScreenNegativeListener(DisplayScreenTimeoutTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (timer.activity.colorMode == 0) {
            timer.activity.colorMode = 1;
            timer.activity.isInverted = false;
            try {
                // A failure while showing the next screen goes to setUpTestError.
                timer.activity.showMessageWithBackground(timer.activity.getString(R.string.white), timer.activity.colorMode);
            } catch (Exception e) {
                e.printStackTrace();
                timer.activity.setUpTestError(e);
            }
        } else {
            timer.activity.isWaiting = false;
            timer.activity.completeTest();
        }
    }
}
