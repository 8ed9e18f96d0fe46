/*
 * Declares a public broadcast receiver whose onReceive only reads the intent's action into a local
 * variable, with no further effect.
 */
package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryReceiver extends BroadcastReceiver {
    private int count = 0;

    public BatteryReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
    }
}
