/*
 * Button handler for the front-flash unavailable dialog on API 23 and above; it reports status
 * 10003 with message 1012 via notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

  class FrontFlashSettingsListener implements DialogInterface.OnClickListener {
    final FrontFlashFragment fragment;

    FrontFlashSettingsListener(FrontFlashFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
      fragment.notifyListener(10003, 1012);
    }
  }
