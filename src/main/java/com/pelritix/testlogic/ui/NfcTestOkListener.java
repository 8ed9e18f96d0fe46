package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog listener that resets the state and checks NFC again. */
class NfcTestOkListener implements DialogInterface.OnClickListener {
  final NfcTestActivity activity;

  NfcTestOkListener(NfcTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // State is reset before NFC support is checked again.
    this.activity.cancelTimer();
    this.activity.checkNfcSupport();
  }
}
