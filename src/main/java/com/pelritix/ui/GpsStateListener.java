package com.pelritix.ui;

import com.pelritix.util.LocationResultCallback;

/**
 * Answer of the location check before the automated review's Wi-Fi or Bluetooth test: with
 * location on, the pending test starts.
 */
class GpsStateListener implements LocationResultCallback {
    final FragmentContainerAutomatedReviewActivity activity;

    GpsStateListener(FragmentContainerAutomatedReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean status) {
        if (!status) {
            return;
        }
        if (activity.currentTestName.equals("Wifi")) {
            activity.startWifiTest();
        } else if (activity.currentTestName.equals("Bluetooth")) {
            activity.startBluetoothTest();
        }
    }
}
