/*
 * Drives periodic battery sampling for BatteryWearForegroundService. Each tick calls
 * sampleBattery. When the countdown ends, the timer asks the service to cancel it and build a
 * fresh timer through startTimer, so sampling keeps looping until the service cancels the current
 * timer.
 */
package com.pelritix.foregroundService;

import android.os.CountDownTimer;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;

public class BatteryFetchTimer extends CountDownTimer {

    final BatteryWearForegroundService service;

    public BatteryFetchTimer(BatteryWearForegroundService instance, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        service = instance;

    }

    @Override
    public void onFinish() {

        KinesisLogger.getInstance().logRecord(service.getApplicationContext(), Log.DEBUG, BatteryWearForegroundService.TAG, "fetchBatteryInfo:", "onFinish");
        service.cancelTimer();
        // startTimer creates a new BatteryFetchTimer and stores it in the service, so this
        // instance is not restarted itself.
        service.startTimer();

    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Runs once per countDownInterval, which startTimer sets to 1000 ms.
        service.sampleBattery(false);
    }
}
