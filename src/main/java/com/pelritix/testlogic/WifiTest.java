/*
 * Runs the Wi-Fi test: it checks location permissions, switches Wi-Fi on if needed, waits for scan
 * results and reports the SSIDs found. start2 and execute both go through beginTest and startTest,
 * which registers WifiStateReceiver and posts WifiPollTask. The state receiver registers
 * ScanResultsReceiver and starts scans, and the poll task ends the test based on scanCount.
 * finishWithResult, finishWithReason and finishWithError share one teardown guarded by state and
 * restore Wi-Fi when the test enabled it. They report through reportResult or, for an execute run,
 * by posting to the runparallelresult event.
 */
package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.util.ArrayList;

public class WifiTest extends TestBaseLogic implements TestStarter, TestRunner2 {
    private static final String logTag = "WifiTest";
    Handler handler;
    /**
     * Defaults to 20 poll runs; beginTest may replace it with the suite value Wifi.run.timeout.
     */
    int timeoutTicks;
    /**
     * Advanced by WifiPollTask after each run. Only startTest resets it, and it is kept across a
     * pause.
     */
    int elapsedTicks;
    WifiManager wifiManager;
    /**
     * Only cleared in this code, at timeout and on each finish.
     */
    long startTime;
    /**
     * Guards stateReceiver registration, so registerStateReceiver and unregisterReceivers pair up.
     */
    private boolean receiverRegistered;
    /**
     * Set by WifiStateReceiver when it registers scanReceiver, and cleared by unregisterReceivers.
     */
    boolean scanReceiverRegistered;
    /**
     * 0 while setting up, 1 while running, 2 after a result. Every finish method checks it, so
     * only one result is sent.
     */
    public int state;
    Context context;
    /**
     * Result count of the latest scan broadcast; any positive value ends the test with success.
     */
    int scanCount;
    /**
     * True when startTest had to turn Wi-Fi on, so each finish turns it off again.
     */
    private boolean wifiWasDisabled;
    private boolean paused;
    BroadcastReceiver scanReceiver;
    private Runnable pollTask;
    private BroadcastReceiver stateReceiver;
    ArrayList<String> ssids;
    private PermissionHelper permissionChecker;
    /**
     * Set by execute and cleared by whichever finish method reports. It decides where the result
     * goes.
     */
    private boolean parallel;

    /**
     * The receivers and the poll task are built once and reused for every run. The Handler binds
     * to the looper of the constructing thread.
     */
    public WifiTest(final Context context) {
        this.scanCount = 0;
        this.wifiWasDisabled = false;
        this.paused = false;
        this.elapsedTicks = 0;
        this.handler = new Handler();
        this.timeoutTicks = 20;
        this.parallel = false;
        this.stateReceiver = new WifiStateReceiver(this);
        this.scanReceiver = new ScanResultsReceiver(this);
        this.pollTask = new WifiPollTask(this);
        this.context = context;
        this.permissionChecker = new PermissionHelper();
    }

    /**
     * Resets the counters before the poll starts, since they survive from an earlier run.
     */
    private void startTest() {
        this.scanCount = 0;
        this.elapsedTicks = 0;
        // Wi-Fi is switched on for the test and switched off again when it ends
        if (!this.wifiManager.isWifiEnabled()) {
            this.wifiWasDisabled = true;
            this.wifiManager.setWifiEnabled(true);
        }
        if (TestBaseLogic.listener != null) {
            TestBaseLogic.listener.onStatus(new Object[] { 5052 });
        }
        this.state = 1;
        // Scans start only from WifiStateReceiver when it sees the enabled state, so this
        // registration is what leads to any result.
        this.registerStateReceiver();
        this.schedulePoll(0);
        EventBus.getInstance().register(this, new String[] {"onresume", "onpause" });
    }

    /**
     * Finishes the test once, attaching the collected SSIDs. A parallel run posts to
     * "runparallelresult" instead of calling reportResult, and parallel is cleared so a later
     * start2 reports normally.
     */
    void finishWithResult(final int testResultState) {
        KinesisLogger.getInstance().logRecord(this.context, 4, "WifiTest", "setResult ", " testResultState " + testResultState);
        // state is set to 2 first, so a second finish call from the poll task or a receiver only
        // logs.
        if (this.state != 2) {
            this.state = 2;
            EventBus.getInstance().unregister(this, new String[] {"onresume", "onpause" });
            this.unregisterReceivers();
            this.cancelPoll();
            // Turns Wi-Fi back off only if this test switched it on.
            if (this.wifiWasDisabled) {
                this.wifiManager.setWifiEnabled(false);
            }
            this.startTime = 0L;
            final Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);
            result.setData(this.ssids);
            if (this.parallel) {
                this.parallel = false;
                EventBus.getInstance().post(result, new String[] { "runparallelresult" });
            }
            else {
                this.reportResult(result);
            }
        }
        else {
            KinesisLogger.getInstance().logRecord(this.context, 4, "WifiTest", "setResult ", "isTestStarted " + this.state);
        }
    }

    /**
     * Uses the same teardown as finishWithResult, but the result carries a reason code and null
     * data, so collected SSIDs are not reported.
     */
    final void finishWithReason(final int testResultState, final int reason) {
        KinesisLogger.getInstance().logRecord(this.context, 4, "WifiTest", "setResult ", " testResultState " + testResultState + " Reason " + reason);
        if (this.state != 2) {
            this.state = 2;
            EventBus.getInstance().unregister(this, new String[] {"onresume", "onpause" });
            this.unregisterReceivers();
            this.cancelPoll();
            if (this.wifiWasDisabled) {
                this.wifiManager.setWifiEnabled(false);
            }
            this.startTime = 0L;
            final Result result = new Result();
            result.setTestId(this.testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            result.setData(null);
            if (this.parallel) {
                this.parallel = false;
                EventBus.getInstance().post(result, new String[] { "runparallelresult" });
            }
            else {
                this.reportResult(result);
            }
        }
        else {
            KinesisLogger.getInstance().logRecord(this.context, 4, "WifiTest", "setTestResult ", "isTestStarted " + this.state);
        }
    }

    /**
     * Each receiver is unregistered only if its flag is set, and the flag is cleared afterwards,
     * so a second call does nothing.
     */
    private void unregisterReceivers() {
        try {
            if (this.receiverRegistered) {
                this.context.unregisterReceiver(this.stateReceiver);
                this.receiverRegistered = false;
            }
            if (this.scanReceiverRegistered) {
                if (this.scanReceiver != null) {
                    this.context.unregisterReceiver(this.scanReceiver);
                }
                this.scanReceiverRegistered = false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts the poll task for immediate execution; later runs are posted by the task itself.
     */
    private void schedulePoll(final int n) {
        this.handler.post(this.pollTask);
    }

    /**
     * Uses the same teardown and reports 20004 with reason 4 and the exception attached.
     */
    void finishWithError(final Exception error) {
        KinesisLogger.getInstance().logRecord(this.context, 6, "WifiTest", "setError ", " error message " + error.getMessage());
        if (this.state != 2) {
            this.state = 2;
            EventBus.getInstance().unregister(this, new String[] {"onresume", "onpause" });
            this.unregisterReceivers();
            this.cancelPoll();
            this.startTime = 0L;
            if (this.wifiWasDisabled) {
                this.wifiManager.setWifiEnabled(false);
            }
            final Result result = new Result();
            result.setTestId(this.testId);
            result.setException(error);
            result.setTestResult(20004);
            result.setReasonCode(4);
            if (this.parallel) {
                this.parallel = false;
                EventBus.getInstance().post(result, new String[] { "runparallelresult" });
            }
            else {
                this.reportResult(result);
            }
        }
        else {
            KinesisLogger.getInstance().logRecord(this.context, 4, "WifiTest", "setTestError ", "isTestStarted " + this.state);
        }
    }

    /**
     * Removes any queued poll run, including the repost a finishing run has just made.
     */
    private void cancelPoll() {
        if (this.handler != null && this.pollTask != null) {
            this.handler.removeCallbacks(this.pollTask);
        }
    }

    /**
     * Shared by start2 and execute. It starts a fresh SSID list for each run. Any exception
     * during setup finishes the test with an error.
     */
    private void beginTest(final ResultPayload resultPayload) {
        try {
            // Clears a 2 left by a previous run, which would otherwise make every finish method
            // ignore this one.
            this.state = 0;
            this.testId = resultPayload.getLabel();
            // The current timeoutTicks is the fallback, so a value loaded by an earlier run
            // becomes the default for the next.
            this.timeoutTicks = this.loadSuiteValue(new DeviceUtils(this.context), this.context, this.timeoutTicks, "Wifi.run.timeout");
            this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService("wifi");
            this.ssids = new ArrayList<>();
            // Both location permissions are required. Without them the test ends with 20003 and
            // reason 1003 before Wi-Fi is touched.
            if (this.permissionChecker.hasAllPermissions(this.context, new String[] { "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" })) {
                // On Android 6.0 a location provider has to be enabled as well
                if (Build.VERSION.RELEASE.equalsIgnoreCase("6.0")) {
                    final LocationManager locationManager = (LocationManager) this.context.getSystemService("location");
                    boolean providerEnabled = false;
                    boolean providerEnabled2 = false;
                    if (locationManager != null) {
                        providerEnabled = locationManager.isProviderEnabled("gps");
                    }
                    if (locationManager != null) {
                        providerEnabled2 = locationManager.isProviderEnabled("network");
                    }
                    // Stops with 20003 and reason 2601 only when both the gps and network
                    // providers are off; a null LocationManager counts as both off.
                    if (!providerEnabled && !providerEnabled2) {
                        if (TestBaseLogic.listener != null) {
                            TestBaseLogic.listener.onUpdate(new Object[] { 5050 });
                        }
                        finishWithReason(20003, 2601);
                        return;
                    }
                }
                this.startTest();
            }
            else {
                this.finishWithReason(20003, 1003);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            finishWithError(ex);
        }
    }

    /**
     * The flag is set before registering, so repeated calls, such as from OnResume, register only
     * once.
     */
    private void registerStateReceiver() {
        if (!this.receiverRegistered) {
            this.receiverRegistered = true;
            this.context.registerReceiver(this.stateReceiver, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));
        }
    }

    @Subscribe(event = "onpause")
    public void OnPause(final Object o) {
        this.paused = true;
        if (this.state == 1) {
            this.cancelPoll();
            this.unregisterReceivers();
            if (TestBaseLogic.listener != null) {
                TestBaseLogic.listener.onStatus(new Object[] { 5053 });
            }
        }
    }

    @Subscribe(event = "onresume")
    public void OnResume(final Object o) {
        if (this.paused) {
            this.paused = false;
            if (this.state == 1 && this.elapsedTicks != 0) {
                try {
                    this.registerStateReceiver();
                    if (TestBaseLogic.listener != null) {
                        TestBaseLogic.listener.onStatus(new Object[] { 5052 });
                    }
                    this.cancelPoll();
                    this.schedulePoll(this.elapsedTicks);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void start2(final ResultPayload resultPayload) {
        this.beginTest(resultPayload);
    }

    @Override
    public void execute(final ResultPayload resultPayload) {
        this.parallel = true;
        this.beginTest(resultPayload);
    }
}
