package com.pelritix.testlogic.ui;

/** Runnable that shows the exit dialog or finishes with the payload. */
class NfcTestResumeRunnable implements Runnable {
  final NfcTestActivity activity;
  final Object payload;

  NfcTestResumeRunnable(NfcTestActivity outer, Object payload) {
    this.activity = outer;
    this.payload = payload;
  }

  @Override
  public void run() {
    // While showPreNfcDialog is set, the exit dialog appears instead of finishing.
    if (this.activity.showPreNfcDialog) {
      this.activity.showExitDialog();
    } else {
      this.activity.finishWithResult(this.payload);
    }
  }
}
