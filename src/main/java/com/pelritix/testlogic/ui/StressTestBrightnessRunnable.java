/*
 * Writes the activity's originalBrightness into the window's layout params, which sets screen
 * brightness for this window only. It changes window attributes, so it is meant to run on the UI
 * thread.
 */
package com.pelritix.testlogic.ui;

import android.view.WindowManager;

/** Applies the stored screen brightness to the window. */
class StressTestBrightnessRunnable implements Runnable {
  final StressTestActivity activity;

  StressTestBrightnessRunnable(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void run() {
    WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
    lp.screenBrightness = this.activity.originalBrightness;
    // The change takes effect only when the params are set back; editing the returned object alone
    // does not update the window.
    this.activity.getWindow().setAttributes(lp);
  }
}
