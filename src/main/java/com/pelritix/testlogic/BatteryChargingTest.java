package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

/**
 * Watches the battery broadcast for timeoutTicks seconds while the user connects a charger. Each
 * battery update is shown as 5084 {level %, health, state text}. At the timeout CountdownPollTask
 * passes the test when the battery is charging (or full) and fails it otherwise with reason 2401
 * (not charging) or 2402 (discharging). The result data is the last BatteryManager EXTRA_STATUS
 * value, which the confirm stage judges. state is 0 before start, 1 while running and 2 once a
 * result has been sent.
 */
public class BatteryChargingTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "BatteryChargingTest";
    protected static final int POLL_INTERVAL_MS = 1000;
    private Context context;
    int state = 0;
    int elapsedTicks = 0;
    /**
     * The payload timeout, replaced by the suite value "BatteryCharging.run.timeout" when there is
     * one.
     */
    int timeoutTicks = 10;
    /**
     * Fail reason for the last battery update: 2401 not charging, 2402 discharging.
     */
    int reason = 2401;
    boolean charging = false;
    boolean paused = false;
    /**
     * Last EXTRA_STATUS seen, BATTERY_STATUS_UNKNOWN until the first update.
     */
    int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
    Handler handler = new Handler();
    private Runnable pollTask = new CountdownPollTask(this);
    private BroadcastReceiver batteryReceiver = new ChargeStateReceiver();
    private boolean receiverRegistered = false;

    public BatteryChargingTest(Context context) {
        this.context = context;
    }

    private class ChargeStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            readBatteryState(intent);
        }
    }

    /**
     * Updates charging, reason and batteryStatus from one ACTION_BATTERY_CHANGED intent and shows
     * the level, health and state.
     */
    final void readBatteryState(Intent intent) {
        if (intent == null || state != 1) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = (level >= 0 && scale > 0) ? (level * 100) / scale : 0;

        batteryStatus = status;
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        reason = status == BatteryManager.BATTERY_STATUS_DISCHARGING ? 2402 : 2401;
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "onReceive ", " status " + status + " level " + percent + " health " + health);
        if (listener != null) {
            listener.onStatus(new Object[]{5084, percent, health, stateText(status)});
        }
    }

    private String stateText(int status) {
        int textId;
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                textId = R.string.battery_state_charging;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                textId = R.string.battery_state_discharging;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                textId = R.string.battery_state_full;
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                textId = R.string.battery_state_not_charging;
                break;
            default:
                textId = R.string.battery_state_unknown;
                break;
        }
        return context.getString(textId);
    }

    /**
     * The sticky broadcast returned here gives the state at once; later changes arrive through the
     * receiver.
     */
    private void registerBatteryReceiver() {
        Intent sticky = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        receiverRegistered = true;
        readBatteryState(sticky);
    }

    private void unregisterBatteryReceiver() {
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelPoll() {
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        state = 1;
        if (listener != null) {
            listener.onStatus(new Object[]{5082});
        }
        EventBus.getInstance().register(this, "onresume", "onpause");
        registerBatteryReceiver();
        handler.post(pollTask);
    }

    /**
     * Keeps elapsedTicks, so a resume continues the countdown.
     */
    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        paused = true;
        if (state == 1) {
            unregisterBatteryReceiver();
            cancelPoll();
            if (listener != null) {
                listener.onStatus(new Object[]{5083});
            }
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        if (paused) {
            paused = false;
            if (state == 1 && elapsedTicks != 0) {
                if (listener != null) {
                    listener.onStatus(new Object[]{5082});
                }
                cancelPoll();
                registerBatteryReceiver();
                handler.post(pollTask);
            }
        }
    }

    private void stopTest() {
        EventBus.getInstance().unregister(this, "onresume", "onpause");
        unregisterBatteryReceiver();
        cancelPoll();
    }

    final void finishWithResultCode(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (state != 2) {
            state = 2;
            elapsedTicks = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(batteryStatus);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    final void finishWithReason(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reasonCode);
        if (state != 2) {
            state = 2;
            elapsedTicks = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            result.setData(batteryStatus);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    final void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        if (state != 2) {
            state = 2;
            elapsedTicks = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + state);
        }
    }

    /**
     * The payload is the time in seconds to wait for charging (an Integer above 0).
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            if (resultPayload.getPayload() instanceof Integer && (Integer) resultPayload.getPayload() > 0) {
                timeoutTicks = (Integer) resultPayload.getPayload();
            }
            timeoutTicks = loadSuiteValue(new DeviceUtils(context), context, timeoutTicks, "BatteryCharging.run.timeout");
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }
}
