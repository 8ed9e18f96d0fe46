/*
 * Runnable that shows the activity's confirm dialog when posted to a handler or the UI thread.
 */
package com.pelritix.testlogic.ui;

/** Runnable that shows the confirmation dialog. */
class StressTestStopRunnable implements Runnable {
  final StressTestActivity activity;

  StressTestStopRunnable(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void run() {
    this.activity.showConfirmDialog();
  }
}
