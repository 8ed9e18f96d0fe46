/*
 * OK handler of FingerprintFragment's no-sensor dialog; it reports status 10003 with message 1012
 * through notifyListener and offers no retry.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

   class FingerprintSettingsListener implements DialogInterface.OnClickListener {
    final FingerprintFragment fragment;

    FingerprintSettingsListener(FingerprintFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
      fragment.notifyListener(10003, 1012);
    }
  }
