/*
 * Start-button handler for FingerprintFragment's instructions dialog: stops speech first, then
 * re-runs the sensor check in ensureLocationEnabled.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

  class FingerprintRetryListener implements DialogInterface.OnClickListener {
    final FingerprintFragment fragment;

    FingerprintRetryListener(FingerprintFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
      fragment.stopSpeech();
      fragment.ensureLocationEnabled();
    }
  }
