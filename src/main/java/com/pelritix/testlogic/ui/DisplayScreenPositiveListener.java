/*
 * "Yes" handler that mirrors the negative one but stores true. In colorMode 0 it switches to
 * colorMode 1 with isInverted true and shows the white message. Otherwise it sets isWaiting true
 * and calls completeTest.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

import com.pelritix.R;

class DisplayScreenPositiveListener implements DialogInterface.OnClickListener {

    final DisplayScreenTimeoutTimer timer;

    DisplayScreenPositiveListener(DisplayScreenTimeoutTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The first answer is kept in isInverted and the second in isWaiting; only the second ends
        // the test.
        if (timer.activity.colorMode == 0){
            timer.activity.colorMode = 1;
            timer.activity.isInverted = true;
            try {
                timer.activity.showMessageWithBackground(timer.activity.getString(R.string.white),timer.activity.colorMode);
            } catch (Exception e) {
                e.printStackTrace();
                timer.activity.setUpTestError(e);
            }
        }else {
            timer.activity.isWaiting = true;
            timer.activity.completeTest();
        }
    }
}
