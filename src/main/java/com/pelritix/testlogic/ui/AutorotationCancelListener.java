/*
 * Dialog button handler that ends the autorotation test through setUpResult with 20003 and reason
 * 1017.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Cancel handler. */
class AutorotationCancelListener implements DialogInterface.OnClickListener {
  final AutorotationTestActivity activity;

  AutorotationCancelListener(AutorotationTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Both flags are reset before setUpResult runs.
    this.activity.dialogVisible = false;
    this.activity.retryPending = false;
    this.activity.setUpResult(20003, 1017);
  }
}
