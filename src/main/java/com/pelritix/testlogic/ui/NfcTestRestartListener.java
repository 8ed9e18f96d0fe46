package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog listener that finishes with the pending result. */
class NfcTestRestartListener implements DialogInterface.OnClickListener {
  final NfcTestActivity activity;

  NfcTestRestartListener(NfcTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Finishes with whatever resultTobeSent holds when the button is pressed.
    this.activity.finishWithResult(this.activity.resultTobeSent);
  }
}
