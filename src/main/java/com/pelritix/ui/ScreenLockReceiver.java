package com.pelritix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen broadcasts for the assisted test: the screen going off marks a power press, which counts
 * once the activity resumes; the recent-apps key arms the recent-apps check, which the window
 * focus changes then confirm.
 */
class ScreenLockReceiver extends BroadcastReceiver {
    final FragmentContainerParallelExecutionActivity activity;

    ScreenLockReceiver(FragmentContainerParallelExecutionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity.testState != 1) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && activity.powerKeyEnabled) {
            activity.powerPending = true;
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "recentapps".equals(intent.getStringExtra("reason")) && activity.recentAppKeyEnabled) {
            activity.recentAppPending = true;
        }
    }
}
