/*
 * Dialog button handler for the autorotation test: it closes the dialog, then hands the activity a
 * two-element result array with 10001 in slot 0 and -1 in slot 1.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class AutorotationTestRetryListener implements DialogInterface.OnClickListener {

    final AutorotationTestActivity activity;

    AutorotationTestRetryListener(AutorotationTestActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Object[] outcome = new Object[2];
        outcome[0] = 10001;
        outcome[1] = -1;

        activity.applyResultArray(outcome);
    }
}
