package com.pelritix.testlogic.ui;

/** Runnable that shows the stop dialog. */
class StressTestStartRunnable implements Runnable {
  final StressTestActivity activity;

  StressTestStartRunnable(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void run() {
    // Only shows the stop dialog; it starts nothing else.
    this.activity.showStopDialog();
  }
}
