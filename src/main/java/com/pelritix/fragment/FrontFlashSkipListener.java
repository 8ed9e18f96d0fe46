/*
 * Button handler for the front-flash unavailable dialog below API 23; it reports status 10003 with
 * message 1011 via notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

  class FrontFlashSkipListener implements DialogInterface.OnClickListener {
    final FrontFlashFragment fragment;

    FrontFlashSkipListener(FrontFlashFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
      fragment.notifyListener(10003, 1011);
    }
  }
