/*
 * Click handler for the speaker test's confirm dialog that only dismisses the dialog and sets no
 * result.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

/** Click handler that only dismisses the dialog. */
class SpeakerDialogDismissListener implements View.OnClickListener {
  final SpeakerFourSoundActivity activity;

  SpeakerDialogDismissListener(SpeakerFourSoundActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(View v) {
    this.activity.confirmDialog.dismiss();
  }
}
