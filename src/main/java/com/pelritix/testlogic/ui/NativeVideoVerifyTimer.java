/*
 * Countdown shown before the recorded video is accepted. Each tick sets playbackState to 1 and
 * shows a toast with the seconds left, cancelling it after 990 ms. On finish the activity ends
 * with 20001.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.Toast;

/** Countdown timer shown before verifying the recorded video. */
class NativeVideoVerifyTimer extends CountDownTimer {
  final NativeCameraVideoRecordingSDKActivity activity;

  NativeVideoVerifyTimer(NativeCameraVideoRecordingSDKActivity outer, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.activity = outer;
  }

  @Override
  public void onFinish() {
    this.activity.finishWithCode(20001);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    this.activity.playbackState = 1;
    // Duration 0 is Toast.LENGTH_SHORT, and the seconds are truncated by integer division.
    final Toast progressToast = Toast.makeText(this.activity.getApplicationContext(), "Verifying recorded Video in " + (millisUntilFinished / 1000), 0);
    progressToast.show();
    // The toast is cancelled after 990 ms instead of staying for the full short duration.
    new Handler().postDelayed(new ToastCancelRunnable(this, progressToast), 990L);
  }
}
