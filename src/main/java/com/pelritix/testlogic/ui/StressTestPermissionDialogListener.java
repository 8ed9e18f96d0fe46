/*
 * Dialog handler that shows the confirm dialog when deviceUtils reports the activity ready.
 * Otherwise it clears dialogShown and starts the timer.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog handler that checks the device settings before continuing. */
class StressTestPermissionDialogListener implements DialogInterface.OnClickListener {
  final StressTestActivity activity;

  StressTestPermissionDialogListener(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (this.activity.deviceUtils.isReady(this.activity)) {
      this.activity.showConfirmDialog();
    } else {
      this.activity.dialogShown = false;
      this.activity.startTimer();
    }
  }
}
