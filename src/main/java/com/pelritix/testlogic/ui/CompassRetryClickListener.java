/*
 * Retry button for the compass dialog: it dismisses the dialog first, then calls
 * verifyCompassSupport on the activity again.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class CompassRetryClickListener implements DialogInterface.OnClickListener {

    final CompassTestActivity activity;

    CompassRetryClickListener(CompassTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.verifyCompassSupport();
    }
}
