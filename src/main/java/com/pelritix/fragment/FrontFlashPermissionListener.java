/*
 * OK handler for the dialog FrontFlashFragment.showLocationDialog shows when isBatteryAboveFifteen
 * is false; reports status 10003 with message 1005 through notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

  class FrontFlashPermissionListener implements  DialogInterface.OnClickListener {
    
    final FrontFlashFragment fragment;

    FrontFlashPermissionListener(FrontFlashFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
      fragment.notifyListener(10003, 1005);
    }
  }
