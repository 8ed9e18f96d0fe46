/*
 * Start-button handler of FrontFlashFragment's instructions dialog; speech is stopped before
 * ensureLocationEnabled runs the flash and battery checks.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

  class FrontFlashRetryListener implements DialogInterface.OnClickListener {
    final FrontFlashFragment fragment;

    FrontFlashRetryListener(FrontFlashFragment fragment) {  
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
      fragment.stopSpeech();
      fragment.ensureLocationEnabled();
    }
  }
