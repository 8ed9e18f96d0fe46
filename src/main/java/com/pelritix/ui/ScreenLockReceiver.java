package com.pelritix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen broadcasts for the assisted test's power-key check: the screen going off marks a power
 * press, which counts once the screen comes back and the activity resumes.
 */
class ScreenLockReceiver extends BroadcastReceiver {
    final FragmentContainerParallelExecutionActivity activity;

    ScreenLockReceiver(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && activity.powerKeyEnabled && activity.testState == 1) {
            activity.powerPending = true;
        }
    }
}
