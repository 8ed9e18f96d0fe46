package com.pelritix.common;

import android.content.Context;

/**
 * Device identity as the SDK reads it: the IMEI of each SIM slot, read through ImeiReader.
 */
public class DeviceInfo {

    private final ImeiReader imeiReader;

    public DeviceInfo(Context context) {
        imeiReader = new ImeiReader(this, context);
    }

    /** The IMEI of the slot; empty or null when no method yields one. */
    public String getImei(int slot) {
        return imeiReader.getImei(slot);
    }
}
