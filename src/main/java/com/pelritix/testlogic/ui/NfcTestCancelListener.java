package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog listener for the cancel button. */
class NfcTestCancelListener implements DialogInterface.OnClickListener {
  final NfcTestActivity activity;

  NfcTestCancelListener(NfcTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // showPreNfcDialog is cleared before finishing with 20003 and reason 4805.
    this.activity.showPreNfcDialog = false;
    this.activity.finishTest(20003, 4805);
  }
}
