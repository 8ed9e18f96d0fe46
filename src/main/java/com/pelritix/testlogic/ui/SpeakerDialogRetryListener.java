package com.pelritix.testlogic.ui;

import android.view.View;

/** Click handler that dismisses the dialog and finishes with result 20002. */
class SpeakerDialogRetryListener implements View.OnClickListener {
  final SpeakerFourSoundActivity activity;

  SpeakerDialogRetryListener(SpeakerFourSoundActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(View v) {
    // The dialog is dismissed before finishing with 20002 and reason 50005.
    this.activity.confirmDialog.dismiss();
    this.activity.finishWithResult(20002, 50005);
  }
}
