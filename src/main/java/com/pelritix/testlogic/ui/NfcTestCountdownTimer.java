/*
 * Overall timeout for the NFC test. Each tick shows the seconds left, stores remainingMillis,
 * checks whether the activity's write and read flags now pass the test, and counts up
 * runElapsedTimeInSec. On finish it zeroes remainingMillis, clears the activity's timer reference,
 * shows 00:00 and fails with 20002 and reason 1004.
 */
package com.pelritix.testlogic.ui;

import android.os.CountDownTimer;
import android.widget.TextView;
import com.pelritix.R;

/** Runs the overall NFC test timeout countdown. */
class NfcTestCountdownTimer extends CountDownTimer {
  final NfcTestActivity activity;

  public NfcTestCountdownTimer(NfcTestActivity outer, long totalMillis, long tickMillis) {
    super(totalMillis, tickMillis);
    this.activity = outer;
  }

  @Override
  public void onFinish() {
    this.activity.remainingMillis = 0;
    this.activity.nfcTestCountdownTimer = null;
    this.activity.timerTextView.setText("00:00");
    this.activity.finishTest(20002, 1004);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Seconds are truncated. For example, 9500 ms shows 9 with the single-digit prefix, and 10000
    // ms shows 10 with timer_prefix.
    long secondsRemaining = millisUntilFinished / 1000;
    TextView textView = this.activity.timerTextView;
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(secondsRemaining >= 10 ? this.activity.getString(R.string.timer_prefix) : this.activity.getString(R.string.timer_prefix_single_digit));
    stringBuilder.append(secondsRemaining);
    textView.setText(stringBuilder.toString());
    this.activity.remainingMillis = millisUntilFinished;
    NfcTestActivity activeActivity = this.activity;
    // Passes with 20001 once the tag was written and read back, or read with returnTagWritten 1.
    if (activeActivity.isWriteSuccess && activeActivity.isTestPassedReadSuccess) {
      this.activity.finishTestWithResult(20001);
    } else {
      activeActivity = this.activity;
      if (activeActivity.isTestPassedReadSuccess && activeActivity.returnTagWritten == 1) {
        activeActivity.finishTestWithResult(20001);
      }
    }
    // This counts once per tick, so it matches elapsed seconds only when tickMillis is 1000.
    this.activity.runElapsedTimeInSec++;
  }
}
