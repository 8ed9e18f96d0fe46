/*
 * Calls postResult on the activity of the given BatteryMonitorTask, so that call can be posted as
 * a Runnable.
 */
package com.pelritix.testlogic.ui;

class ResultPostRunnable implements Runnable {

    final BatteryMonitorTask host;

    ResultPostRunnable(BatteryMonitorTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.postResult();
    }
}
