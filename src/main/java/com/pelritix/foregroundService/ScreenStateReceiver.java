/*
 * Tracks whether the screen is on for BatteryWearForegroundService, which registers this receiver
 * for just the screen-on and screen-off actions. The receiver sets the service's screenOn field to
 * 1 or 0. Errors are printed and logged through KinesisLogger under the service's tag.
 */
package com.pelritix.foregroundService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

class ScreenStateReceiver extends BroadcastReceiver {


    final BatteryWearForegroundService service;

    ScreenStateReceiver(BatteryWearForegroundService inService) {
        service = inService;

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // screenOn starts at 1 in the service, so the screen is taken as on until the
                // first screen-off broadcast.
                service.screenOn = 1;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                service.screenOn = 0;
            }


        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(service.getApplicationContext(), Log.ERROR, BatteryWearForegroundService.TAG, "ScreenInfoReceiver ", "error " + e.getMessage());
        }
    }
}
