/*
 * Countdown shown while the captured photo is previewed. Each tick makes statusText visible with
 * the seconds left between the prefix and suffix strings. On finish it hides the text and reports
 * state 20001.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.view.View;
import com.pelritix.R;

/** Drives the countdown text after capture. */
class NativeCameraCountdownTimer extends CountDownTimer {
  final NativeCameraCaptureSDKActiviy activity;

  NativeCameraCountdownTimer(NativeCameraCaptureSDKActiviy outer, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = outer;
  }

  @Override
  public void onFinish() {
    this.activity.statusText.setVisibility(View.INVISIBLE);
    this.activity.reportState(20001);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    this.activity.statusText.setVisibility(View.VISIBLE);
    // Seconds are truncated, so 4980 ms left shows 4.
    this.activity.statusText.setText(this.activity.getString(R.string.countdown_prefix) + " " + (millisUntilFinished / 1000) + this.activity.getString(R.string.countdown_suffix));
  }
}
