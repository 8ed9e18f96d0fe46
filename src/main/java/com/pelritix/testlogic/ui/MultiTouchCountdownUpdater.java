package com.pelritix.testlogic.ui;

import com.pelritix.R;

/** Runnable that updates the timer text. */
class MultiTouchCountdownUpdater implements Runnable {
  final MultiTouchTimerTask timerTask;

  MultiTouchCountdownUpdater(MultiTouchTimerTask outer) { this.timerTask = outer; }

  @Override
  public void run() {
    try {
      MultiTouchTimerTask timerTask = this.timerTask;
      // Negative counts show nothing, though they are still decremented below.
      if (timerTask.activity.timeoutSeconds >= 0) {
        timerTask.activity.statusText.setText(timerTask.activity.getString(R.string.timer_prefix_single_digit) + this.timerTask.activity.timeoutSeconds);
        MultiTouchTimerTask timerTask2 = this.timerTask;
        // Values above 9 take timer_prefix and smaller ones the single-digit prefix: 15 shows
        // timer_prefix + "15".
        if (timerTask2.activity.timeoutSeconds > 9) {
          timerTask2.activity.statusText.setText(timerTask2.activity.getString(R.string.timer_prefix) + this.timerTask.activity.timeoutSeconds);
        } else {
          timerTask2.activity.statusText.setText(timerTask2.activity.getString(R.string.timer_prefix_single_digit) + this.timerTask.activity.timeoutSeconds);
        }
        MultiTouchTimerTask timerTask3 = this.timerTask;
        // Reaching 2 or more pointers ends the test with 20001 early.
        if (timerTask3.activity.dataValue >= 2) {
          timerTask3.activity.finishRequested = true;
          timerTask3.activity.reportState(20001);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Outside the try, so the count drops even when updating the text failed.
    MultiTouchTimerTask timerTask4 = this.timerTask;
    timerTask4.activity.timeoutSeconds--;
  }
}
