package com.pelritix.testlogic.ui;

/** Runnable that sets the time text on the UI thread. */
class StressTestStatusTextRunnable implements Runnable {
  final StressTestActivity activity;
  final String text;

  StressTestStatusTextRunnable(StressTestActivity outer, String text) {
    this.activity = outer;
    this.text = text;
  }

  @Override
  public void run() {
    // Touches a view, so it has to run on the UI thread.
    this.activity.timeTextView.setText(this.text);
  }
}
