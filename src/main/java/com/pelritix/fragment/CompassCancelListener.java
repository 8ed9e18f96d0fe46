/*
 * Handles the OK button of the missing-compass dialog by reporting code 10003 with test id 1012
 * through CompassFragment.notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CompassCancelListener implements DialogInterface.OnClickListener {
    final CompassFragment fragment;

    CompassCancelListener(CompassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.notifyListener(10003, 1012);
    }
}
