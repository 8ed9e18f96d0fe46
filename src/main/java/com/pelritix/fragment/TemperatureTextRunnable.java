package com.pelritix.fragment;

import com.pelritix.R;

/**
 * Shows a battery temperature reading, in whole degrees Celsius, in the fragment's value text.
 */
class TemperatureTextRunnable implements Runnable {
    final BatteryTemperatureFragment fragment;
    final int temperature;

    TemperatureTextRunnable(BatteryTemperatureFragment fragment, int temperature) {
        this.fragment = fragment;
        this.temperature = temperature;
    }

    @Override
    public void run() {
        fragment.valueText.setText(fragment.getString(R.string.current_battery_temperature) + " " + temperature + " \u00b0C");
    }
}
