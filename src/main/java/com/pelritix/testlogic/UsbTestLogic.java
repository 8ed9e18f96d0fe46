package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;

import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.Timer;

/**
 * USB connection test. start2 reads the timeout from the suite configuration and builds the UMS
 * intent filter; startTest then subscribes to pause and resume, registers the receivers and posts
 * UsbPollTask. UsbBatteryReceiver sets connected, and UsbPollTask ends the test through
 * reportState, reportCode or reportException. testState goes from 0 to 1 on start and to 2 at the
 * first report; each of those methods returns early in state 2, so only the first report sends a
 * result. Pause removes the receivers and the queued poll, and resume restores them if polling had
 * begun.
 */
public class UsbTestLogic extends TestBaseLogic implements TestStarter {

    private static final String usbLogTag = "UsbTest";
    private Context context;
    private Timer timer;


    /**
     * Delay between UsbPollTask runs.
     */
    protected static final int POLL_INTERVAL_MS = 1000;

    /**
     * 0 before start, 1 while polling, 2 once a result has been sent.
     */
    int testState = 0;

    // Set once a connection has been reported
    boolean connectionHandled = false;

    // Flag for 'Application App lost focus'
    boolean paused = false;

    // Flag for device connected
    boolean connected = false;

    // Number of seconds since polling timer was started
    int elapsedSeconds = 0;

    /**
     * The sticky battery-changed intent returned at registration, replaced on each
     * registerBatteryReceiver call.
     */
    Intent batteryIntent;

    int pluggedState;

    /**
     * Guards unregisterReceiver so it is attempted only after a registration.
     */
    private boolean receiverRegistered = false;

    /**
     * Built in start2; registerBatteryReceiver needs it set before it runs.
     */
    private IntentFilter usbFilter;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, which
     * must have one.
     */
    Handler handler = new Handler();

    /**
     * Default in seconds, replaced by the suite key Usb.run.timeout when that key is an integer.
     */
    int timeoutSeconds = 11;

    // Runnable for posting timer progress back to the UI thread.
    private Runnable pollTask = new UsbPollTask(this);

    // Broadcast intent receiver
    private BroadcastReceiver batteryReceiver = new UsbBatteryReceiver(this);


    /**
     * Start polling the device.
     */
    private void startTest() {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, usbLogTag, "startTest ", "");

        // State 1 is set before subscribing, so a pause arriving right away already finds the test
        // running and tears down its receivers.
        testState = 1;
        EventBus.getDefault().register(this, "onresume", "onpause");
        connectionHandled = false;
        registerBatteryReceiver();
        schedule(0);
    }

    // Post the poll task to the handler.
    private void schedule(int seconds) {
        // Posts the poll task to run as soon as the handler's looper is free.
        handler.post(pollTask);
    }

    // Return whether external storage is mounted read-write
    private boolean isStorageMounted() {
        // True only for MEDIA_MOUNTED; read-only and every other state give false.
        boolean bReturn = false;
        String sStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sStorageState)) {
            bReturn = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sStorageState)) {
            bReturn = false;
        }
        return bReturn;
    }

    /**
     * Stop listening for status changes.
     */
    private void unregisterBatteryReceiver() {
        // An exception from unregisterReceiver is printed and swallowed, and then
        // receiverRegistered stays true.
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(batteryReceiver);
                receiverRegistered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start listening for status changes.
     */
    final void registerBatteryReceiver() {
        // One receiver instance gets both filters; the battery registration also returns the
        // current sticky battery intent.
        batteryIntent = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        context.registerReceiver(batteryReceiver, usbFilter);
        receiverRegistered = true;
    }

    private void cleanupReceivers() {
        unregisterBatteryReceiver();
        cancelPendingTask();
    }

    private void cancelPendingTask() {
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        // Set even when not running, so OnResume acts only after a preceding pause.
        paused = true;
        if (testState == 1) {
            unregisterBatteryReceiver();
            cancelPendingTask();
            if (listener != null) {
                listener.onStatus(new Object[]{5152});
            }
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        if (paused) {
            paused = false;
            // Reposts only once at least one poll has run; cancelling first keeps two copies from
            // being queued.
            if ((testState == 1) && (elapsedSeconds != 0)) {
                if (listener != null) {
                    listener.onStatus(new Object[]{5151});
                }
                cancelPendingTask();
                registerBatteryReceiver();
                schedule(elapsedSeconds);
            }
        }
    }

    public UsbTestLogic(Context ctx) {
        this.context = ctx;
    }


    @Override
    public void start2(ResultPayload request) {
        try {
            testId = request.getLabel();
            // The current value serves as the default; a parse failure lands in the catch and ends
            // the test through reportException.
            timeoutSeconds = loadSuiteValue(new DeviceUtils(context), context, timeoutSeconds, "Usb.run.timeout");
            usbFilter = new IntentFilter();
            usbFilter.addAction("android.intent.action.UMS_CONNECTED");
            usbFilter.addAction("android.intent.action.UMS_DISCONNECTED");
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            reportException(e);
        }
    }

    @Override
    public void reportException(Exception ex) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, usbLogTag, "setError ", " error message " + ex.getMessage());
        // A result was already sent, so this exception is only logged.
        if (testState == 2) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, usbLogTag, "setTestError ", "isTestStarted " + testState);
            return;
        }

        // State, counter, subscriptions, receivers and the queued poll are all reset before the
        // result goes out.
        testState = 2;
        elapsedSeconds = 0;
        EventBus.getDefault().unregister(this, "onresume", "onpause");
        cleanupReceivers();
        Result result = new Result();
        result.setTestId(testId);
        result.setException(ex);
        // mapErrorCode maps 20004 to 4, the same value used as the reason code here.
        result.setTestResult(20004);
        result.setReasonCode(4);
        sendResult(result);
    }

    @Override
    public void reportState(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, usbLogTag, "setResult ", " testResultState " + testResultState + " Reason " + reasonCode);
        if (testState == 2) {
            KinesisLogger.getInstance().logRecord(context, Log.INFO , usbLogTag, "setResult ", "isTestStarted " + testState);
            return;
        }
        testState = 2;
        elapsedSeconds = 0;
        EventBus.getDefault().unregister(this, "onresume", "onpause");
        cleanupReceivers();
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResultState);
        result.setReasonCode(reasonCode);
        sendResult(result);
    }

    @Override
    public void reportCode(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, usbLogTag, "setResult ", " testResultState " + testResultState);
        if (testState == 2) {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, usbLogTag, "setResult ", "isTestStarted " + testState);
            return;
        }
        testState=2;
        elapsedSeconds = 0;
        EventBus.getDefault().unregister(this, "onresume", "onpause");
        cleanupReceivers();
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResultState);
        sendResult(result);
    }
}
