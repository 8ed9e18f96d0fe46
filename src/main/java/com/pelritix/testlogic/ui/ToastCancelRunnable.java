/*
 * Delayed task that cancels one toast. NativeVideoVerifyTimer posts it 990 ms after showing that
 * toast.
 */
package com.pelritix.testlogic.ui;

import android.widget.Toast;

/** Handler task that cancels the current toast. */
class ToastCancelRunnable implements Runnable {
  final NativeVideoVerifyTimer countdownTimer;
  final Toast toast;

  ToastCancelRunnable(NativeVideoVerifyTimer outer, Toast toast) {
    this.countdownTimer = outer;
    this.toast = toast;
  }

  @Override
  public void run() {
    this.toast.cancel();
  }
}
