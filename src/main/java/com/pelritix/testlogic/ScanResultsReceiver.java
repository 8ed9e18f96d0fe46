/*
 * Handles each scan-results broadcast for WifiTest. scanCount is reset and recounted from the
 * latest results, while ssids keeps every distinct SSID seen across broadcasts. WifiPollTask
 * finishes the test once scanCount is positive.
 */
package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

class ScanResultsReceiver extends BroadcastReceiver {
    final WifiTest outer;

    ScanResultsReceiver(final WifiTest outer) {
        this.outer = outer;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            this.outer.scanCount = 0;
            for (final ScanResult scanResult : this.outer.wifiManager.getScanResults()) {
                this.outer.scanCount++;
                if (!this.outer.ssids.contains(scanResult.SSID)) {
                    this.outer.ssids.add(scanResult.SSID);
                }
            }
        }
        catch (Exception ex) {
            // Failures, such as a null result list, are only printed, and the counts stay as far
            // as they got.
            ex.printStackTrace();
        }
    }
}
