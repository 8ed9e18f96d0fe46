/*
 * Runnable that refreshes the countdown text of the timeout task's activity and passes the test
 * early once dataValue reaches 2. It decrements timeoutSeconds at the end of every run, so each
 * posting counts down one step.
 */
package com.pelritix.testlogic.ui;

import com.pelritix.R;

/** Runnable that updates the on-screen countdown text. */
class MultiTouchCountdownRunnable implements Runnable {
  final MultiTouchTimeoutTask holder;

  MultiTouchCountdownRunnable(MultiTouchTimeoutTask outer) { this.holder = outer; }

  @Override
  public void run() {
    try {
      MultiTouchTimeoutTask holder = this.holder;
      // Negative counts are not shown, but the decrement below still runs, so timeoutSeconds keeps
      // falling below zero.
      if (holder.activity.timeoutSeconds >= 0) {
        // This text is overwritten at once by one of the two branches below.
        holder.activity.statusText.setText(holder.activity.getString(R.string.timer_prefix_single_digit) + holder.activity.timeoutSeconds);
        MultiTouchTimeoutTask holder2 = this.holder;
        // Values above 9 use timer_prefix and 0 to 9 use timer_prefix_single_digit, so 12 shows
        // with timer_prefix and 9 with the single-digit prefix.
        if (holder2.activity.timeoutSeconds > 9) {
          holder2.activity.statusText.setText(holder2.activity.getString(R.string.timer_prefix) + this.holder.activity.timeoutSeconds);
        } else {
          holder2.activity.statusText.setText(holder2.activity.getString(R.string.timer_prefix_single_digit) + this.holder.activity.timeoutSeconds);
        }
        MultiTouchTimeoutTask holder3 = this.holder;
        // A dataValue of 2 or more sets finishRequested and reports state 20001.
        if (holder3.activity.dataValue >= 2) {
          holder3.activity.finishRequested = true;
          holder3.activity.reportState(20001);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This sits outside the try, so the count still drops when the UI update throws.
    MultiTouchTimeoutTask holder4 = this.holder;
    holder4.activity.timeoutSeconds--;
  }
}
