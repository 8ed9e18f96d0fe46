/*
 * Runnable that MultiTouchTimerTask posts to the UI thread on each run. It shows the remaining
 * seconds, passes early with 20001 when dataValue reaches 2, and then decrements timeoutSeconds.
 */
package com.pelritix.testlogic.ui;

import com.pelritix.R;

/** Runnable that updates the timer text. */
class MultiTouchCountdownUpdater implements Runnable {
  final MultiTouchTimerTask timerTask;

  MultiTouchCountdownUpdater(MultiTouchTimerTask outer) { this.timerTask = outer; }

  @Override
  public void run() {
    try {
      if (this.timerTask.activity.timeoutSeconds >= 0) {
        this.timerTask.activity.statusText.setText(this.timerTask.activity.getString(R.string.timer_prefix_single_digit) + this.timerTask.activity.timeoutSeconds);
        // Above 9 timer_prefix is used, and from 0 to 9 the single-digit prefix, so 10 and 9 get
        // different prefixes.
        if (this.timerTask.activity.timeoutSeconds > 9) {
          this.timerTask.activity.statusText.setText(this.timerTask.activity.getString(R.string.timer_prefix) + this.timerTask.activity.timeoutSeconds);
        } else {
          this.timerTask.activity.statusText.setText(this.timerTask.activity.getString(R.string.timer_prefix_single_digit) + this.timerTask.activity.timeoutSeconds);
        }
        if (this.timerTask.activity.dataValue >= 2) {
          this.timerTask.activity.finishRequested = true;
          this.timerTask.activity.reportState(20001);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This runs outside the try, so the count still falls if setText or reportState throws.
    // MultiTouchTimerTask reads this field to detect zero.
    this.timerTask.activity.timeoutSeconds--;
  }
}
