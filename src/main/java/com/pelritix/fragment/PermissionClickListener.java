/*
 * OK handler for MultiCameraFragment's notice below API 23; a press reports code 10003 with 1011
 * through notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class PermissionClickListener implements DialogInterface.OnClickListener {
    final MultiCameraFragment owner;

    PermissionClickListener(MultiCameraFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyListener(10003, 1011);
    }
}
