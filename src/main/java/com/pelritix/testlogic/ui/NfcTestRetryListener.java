/*
 * Dialog handler that calls sendTestResult with 10003 and reason 1012, packed as an Object array
 * of two Integers.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

/** Dialog listener that finishes the test with result 10003. */
class NfcTestRetryListener implements DialogInterface.OnClickListener {
  final NfcTestActivity activity;

  NfcTestRetryListener(NfcTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.sendTestResult(new Object[]{Integer.valueOf(10003), Integer.valueOf(1012)});
  }
}
