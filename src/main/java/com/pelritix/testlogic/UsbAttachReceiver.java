package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

/**
 * The type UsbAttachReceiver onReceive method that will invoke when attaching USB cable.
 */
class UsbAttachReceiver
        extends BroadcastReceiver
{
    /**
     * OTG test object.
     */
    final OtgTest otgTest;

    /**
     * UsbAttachReceiver constructor. Called by OTG test.
     * @param otgTest
     */
    UsbAttachReceiver(OtgTest otgTest)
    {
        this.otgTest = otgTest;
    }

    /**
     * onReceive method that will invoke when attaching USB cable.
     * @param context (broadcast receiver context)
     * @param intent (Intent object)
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // check for an attached USB device
        String intentaction = intent.getAction();
        // Other actions in receiverFilter, such as battery changes, also reach this receiver and
        // are ignored.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED
                .equals(intentaction))
        {
            // The device list is rechecked instead of reading the intent, and nothing happens once
            // the test has finished.
            if (otgTest.hasAttachedUsbDevice() && otgTest.testState != 2)
            {
                // send status update
                if (TestBaseLogic.listener != null)
                {
                    Object payload[] = {5303};
                    TestBaseLogic.listener.onStatus(payload);
                }

                // stop and clear timer
                otgTest.finishWithResultCode(20001);
                otgTest.elapsedTicks = 0;
            }
        }
    }
}
