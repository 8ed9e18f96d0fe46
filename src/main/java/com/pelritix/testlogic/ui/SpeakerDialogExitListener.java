package com.pelritix.testlogic.ui;

import android.view.View;

/** Click handler that dismisses the dialog and finishes with result 20003. */
class SpeakerDialogExitListener implements View.OnClickListener {
  final SpeakerFourSoundActivity activity;

  SpeakerDialogExitListener(SpeakerFourSoundActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(View v) {
    // The dialog is dismissed before finishing with 20003 and reason 1002.
    this.activity.confirmDialog.dismiss();
    this.activity.finishWithResult(20003, 1002);
  }
}
