/*
 * On each timer tick, hands an AutoScrollRunnable to the activity's UI thread, because TimerTask
 * runs off that thread, to page the view pager.
 */
package com.lanravio.mobilediagnostic.app;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {

    final DeviceInformationActivity activity;

    AutoScrollTask(DeviceInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AutoScrollRunnable(this));
    }
}
