/*
 * Button handler for MultiCameraFragment's low-battery dialog; a press reports code 10003 with
 * 1005 through the owner's notifyListener.
 */
package com.pelritix.fragment;

import android.content.DialogInterface;

class CameraClickListener implements DialogInterface.OnClickListener {
    final MultiCameraFragment owner;

    CameraClickListener(MultiCameraFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.notifyListener(10003, 1005);
    }
}
