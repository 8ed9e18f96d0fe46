/*
 * Dialog handler that opens the system NFC settings screen with request code 102, distinct from
 * the 101 that NfcSettingsEnableListener uses. It changes no activity state.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;
import android.content.Intent;

/** Dialog listener for enabling NFC from the request dialog. */
class NfcSettingsRequestListener implements DialogInterface.OnClickListener {
  final NfcTestActivity activity;

  NfcSettingsRequestListener(NfcTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent("android.settings.NFC_SETTINGS");
    this.activity.startActivityForResult(intent, 102);
  }
}
