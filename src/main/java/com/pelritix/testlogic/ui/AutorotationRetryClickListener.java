/*
 * Dialog button handler that clears the activity's retryPending and dialogVisible flags, then
 * delivers the result values it was built with.
 */
package com.pelritix.testlogic.ui;

import android.content.DialogInterface;

class AutorotationRetryClickListener implements DialogInterface.OnClickListener {
    final AutorotationTestActivity activity;
    final int primary;
    final int secondary;

    AutorotationRetryClickListener(AutorotationTestActivity activity, int primary, int secondary) {
        this.activity = activity;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.retryPending = false;
        activity.dialogVisible = false;

        // A non-negative primary goes to setUpResult as the second argument. A negative one, such
        // as -1, reports only secondary through reportState.
        if (this.primary >= 0) {
            activity.setUpResult(this.secondary, this.primary);
        } else {
            activity.reportState(this.secondary);
        }
    }
}
