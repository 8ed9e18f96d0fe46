package com.pelritix.testlogic.ui;

/** Keeps a thread busy while the flag is set. */
class StressTestSpinWaitRunnable implements Runnable {
  final StressTestActivity activity;

  StressTestSpinWaitRunnable(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void run() {
    // Busy-loops on one CPU core until firstRun becomes false.
    while (this.activity.firstRun) {}
  }
}
