package com.pelritix.testlogic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

/**
 * Checks that data goes through the mobile network. ConnectivityCheckTask probes the connection
 * off the UI thread and sets connectionReady; a tick every second passes the test as soon as it is
 * set. At the timeout the test fails with 5301 when the mobile network is not connected and with
 * 5302 when it is connected but the probe got no answer. testState is 0 before start, 1 while
 * running and 2 once a result has been sent.
 */
public class MobileDataTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "MobileDataTest";
    protected static final int POLL_INTERVAL_MS = 1000;
    private Context context;
    ConnectivityManager connectivityManager;
    /**
     * Set by ConnectivityCheckTask when the probe answered 200 or 302.
     */
    boolean connectionReady = false;
    int testState = 0;
    int elapsedSeconds = 0;
    /**
     * The payload timeout, replaced by the suite value "Mobile Data" run.timeout when there is one.
     */
    int timeoutSeconds = 20;
    boolean paused = false;
    Handler handler = new Handler();
    private Runnable pollTask = new ConnectionPoll();
    private ConnectivityCheckTask checkTask;

    public MobileDataTest(Context context) {
        this.context = context;
    }

    private class ConnectionPoll implements Runnable {
        @Override
        public void run() {
            try {
                if (connectionReady) {
                    if (testState != 2) {
                        if (listener != null)
                            listener.onStatus(new Object[]{5263});
                        finishWithResult(20001);
                    }
                } else if (elapsedSeconds >= timeoutSeconds) {
                    if (testState != 2) {
                        if (listener != null)
                            listener.onUpdate(new Object[]{5264});
                        finishWithReason(20002, isMobileConnected() ? 5302 : 5301);
                    }
                } else {
                    handler.postDelayed(this, POLL_INTERVAL_MS);
                    if (listener != null)
                        listener.onStatus(new Object[]{10001, timeoutSeconds - elapsedSeconds});
                    // A probe that finished without an answer is started again while time is left.
                    if (checkTask == null || checkTask.getStatus() == AsyncTask.Status.FINISHED) {
                        startProbe();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                finishWithError(e);
            }
            elapsedSeconds++;
        }
    }

    private void startProbe() {
        checkTask = new ConnectivityCheckTask(this);
        checkTask.execute();
    }

    /**
     * Whether the mobile network is connected now.
     */
    boolean isMobileConnected() {
        if (connectivityManager == null)
            return false;
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    /**
     * Used instead of the HTTP probe on models where the probe is unreliable. It answers 200 when
     * the active network is mobile, connected and (from API 23) validated by the system as reaching
     * the internet, and null otherwise.
     */
    Integer checkConnectivity() {
        if (connectivityManager == null)
            return null;
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        if (active == null || !active.isConnected() || active.getType() != ConnectivityManager.TYPE_MOBILE)
            return null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
                return null;
        }
        return 200;
    }

    private void cancelPoll() {
        if (handler != null && pollTask != null)
            handler.removeCallbacks(pollTask);
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        testState = 1;
        connectionReady = false;
        if (listener != null)
            listener.onStatus(new Object[]{5261});
        EventBus.getInstance().register(this, "onresume", "onpause");
        startProbe();
        handler.post(pollTask);
    }

    /**
     * Keeps elapsedSeconds, so a resume continues the countdown. A running probe is left to finish.
     */
    @Subscribe(tag = "onpause")
    public void OnPause(Object object) {
        paused = true;
        if (testState == 1) {
            cancelPoll();
            if (listener != null)
                listener.onStatus(new Object[]{5262});
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object) {
        if (paused) {
            paused = false;
            if (testState == 1 && elapsedSeconds != 0) {
                if (listener != null)
                    listener.onStatus(new Object[]{5261});
                cancelPoll();
                handler.post(pollTask);
            }
        }
    }

    private void stopTest() {
        cancelPoll();
        EventBus.getInstance().unregister(this, "onresume", "onpause");
        if (checkTask != null) {
            checkTask.cancel(true);
        }
    }

    void finishWithResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithReason(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            elapsedSeconds = 0;
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * The payload is the time in seconds to wait for a working connection (an Integer above 0).
     * A device without telephony ends at once with 20003 and reason 1012.
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            if (resultPayload.getPayload() instanceof Integer && (Integer) resultPayload.getPayload() > 0) {
                timeoutSeconds = (Integer) resultPayload.getPayload();
            }
            timeoutSeconds = loadSuiteValue(new DeviceUtils(context), context, timeoutSeconds, "[\"Mobile Data\"].run.timeout");
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                finishWithReason(20003, 1012);
                return;
            }
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }
}
