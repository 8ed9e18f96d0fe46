/*
 * Counts down to an automatic capture in CameraCaptureSDKActivity: it shows the seconds left in
 * hintText on each tick, and when time runs out it hides the hint and calls
 * setUpCaptureResult(20001).
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.view.View;

import com.pelritix.R;

class CaptureCountdownTimer2 extends CountDownTimer {

    final CameraCaptureSDKActivity activity;

    CaptureCountdownTimer2(CameraCaptureSDKActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.hintText.setVisibility(View.INVISIBLE);
        activity.setUpCaptureResult(20001);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.hintText.setVisibility(View.VISIBLE);
        // Seconds are truncated, e.g. 4,999 ms shows 4; the sec string follows the number with no
        // space.
        activity.hintText.setText(activity.getString(R.string.camera_autotake) + " " + (millisUntilFinished / 1000) + activity.getString(R.string.sec));
    }
}
