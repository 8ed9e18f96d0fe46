/*
 * Dialog handler that sets testState to 3 and sets showPreNfcDialog. It then opens the system NFC
 * settings screen with request code 101, so the activity's result callback can tell which path led
 * there.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** Dialog listener that opens NFC settings. */
class NfcSettingsEnableListener implements DialogInterface.OnClickListener {
  final NfcTestActivity activity;

  NfcSettingsEnableListener(NfcTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.testState = 3;
    this.activity.showPreNfcDialog = true;
    Intent intent = new Intent("android.settings.NFC_SETTINGS");
    this.activity.startActivityForResult(intent, 101);
  }
}
