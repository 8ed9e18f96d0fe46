/*
 * Reacts to Wi-Fi state broadcasts for WifiTest. When the state is enabled, it registers the
 * scan-results receiver the first time and then starts a scan, so every enabled broadcast triggers
 * a new scan.
 */
package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class WifiStateReceiver extends BroadcastReceiver {
    final WifiTest outer;

    WifiStateReceiver(final WifiTest outer) {
        this.outer = outer;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A missing wifi_state extra reads as 4, WIFI_STATE_UNKNOWN, and is ignored.
        try {
            // 3 == WifiManager.WIFI_STATE_ENABLED
            if (intent.getIntExtra("wifi_state", 4) == 3) {
                // The flag is set before registering, so a later enabled broadcast does not
                // register the receiver twice. If registration throws, the test ends with an
                // error, but the scan below is still requested.
                if (!this.outer.scanReceiverRegistered) {
                    try {
                        this.outer.scanReceiverRegistered = true;
                        final IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
                        this.outer.context.registerReceiver(this.outer.scanReceiver, intentFilter);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        this.outer.finishWithError(ex);
                    }
                }
                this.outer.wifiManager.startScan();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
