/*
 * Dialog handler that ends the stress test with finishWithState(20001) whichever button index was
 * pressed.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog handler that finishes with result 20001. */
class StressTestStopDialogListener implements DialogInterface.OnClickListener {
  final StressTestActivity activity;

  StressTestStopDialogListener(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finishWithState(20001);
  }
}
