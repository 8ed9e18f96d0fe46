/*
 * Dialog cancel handler that clears dialogShown and ends the stress test through finishWithReason
 * with 20003 and reason 1010.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog handler for cancel. */
class StressTestDialogCancelListener implements DialogInterface.OnClickListener {
  final StressTestActivity activity;

  StressTestDialogCancelListener(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.dialogShown = false;
    this.activity.finishWithReason(20003, 1010);
  }
}
