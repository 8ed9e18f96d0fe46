package com.pelritix.util;

import android.content.Context;

/**
 * Reads whether airplane mode is on.
 */
public class AirplaneModeSettingState {

    private final DeviceUtils deviceUtils;

    public AirplaneModeSettingState(Context context) {
        deviceUtils = new DeviceUtils(context);
    }

    public boolean isAirplaneModeOn(Context context) {
        return deviceUtils.isAirplaneModeOn(context);
    }
}
