package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Marks the owning UsbTestLogic as connected when the plugged value read from its stored battery
 * intent is 2 and no connection has been handled yet, or whenever the action is UMS_CONNECTED.
 */
class UsbBatteryReceiver extends BroadcastReceiver {
    final UsbTestLogic usbTest;

    UsbBatteryReceiver(UsbTestLogic usbTest) {
        this.usbTest = usbTest;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        /** Check if plugged state is USB (2) */
        usbTest.pluggedState = usbTest.batteryIntent.getIntExtra("plugged", -1);
        if (usbTest.pluggedState == 2) {
            // Once a connection has been reported, a plugged value of 2 no longer sets connected.
            if (!usbTest.connectionHandled) {
                usbTest.connected = true;
            }
        }

        // The action is compared without regard to letter case.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.UMS_CONNECTED")) {
            usbTest.connected = true;
        }
    }
}
