/*
 * Runs a Bluetooth check: initTest verifies permissions, turns the adapter on and starts polling.
 * BluetoothPollTask ticks each second, collecting paired devices and restarting discovery, while
 * DiscoveryReceiver adds devices it finds. The run ends through setTestResult,
 * setTestResultWithReason or setTestError; each sets state to 2, unregisters from the event bus
 * and stops the receiver and polling. The Result then goes to reportResult, or to the
 * "runparallelresult" bus tag when the run began through execute. Pause and resume events from the
 * bus stop and restart polling while state is 1.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothTest extends TestBaseLogic
        implements TestStarter,
        TestRunner2{
    /**
     * Stays null until initTest finds every permission granted.
     */
    private BluetoothAdapter adapter = null;
   /**
    * Keeps the receiver from being registered or unregistered twice; DiscoveryReceiver also sets
    * it true on each broadcast.
    */
   boolean receiverRegistered = false;
    private boolean paused = false;
    /**
     * Name and address lines filled by collectDevices and DiscoveryReceiver and sent as result
     * data; duplicates are kept, because paired devices are added again on each refresh.
     */
    ArrayList<String> deviceList;
    private ArrayList<BluetoothDeviceInfo> deviceInfos;
    /**
     * 0 before start, 1 while running, 2 after a result; at 2, further result calls only log.
     */
    int state;
    /**
     * Seconds counted by the poll task; the reason and error paths reset it to 0.
     */
    int elapsedSeconds = 0;
     /**
      * Set only when registerReceiver turns the adapter on, so disableBluetooth turns off only
      * what this test turned on.
      */
     private boolean bluetoothEnabledByTest = false;
    /**
     * Bound to the Looper of the thread that builds this test; the poll task runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Default 20; initTest replaces it with what loadSuiteValue returns for
     * "Bluetooth.run.timeout".
     */
    int timeoutSeconds = 20;
    /**
     * True when the run began through execute; the first result clears it and goes to the event
     * bus.
     */
    private boolean parallelRun = false;
    Context context;
    private PermissionHelper permissionChecker;
    private static final String TAG = "BluetoothTest";

    public BluetoothTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();

    }

    /**
     * State becomes 1 here, and the pause and resume handlers act only while it is 1.
     */
    private void startTest() {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "startTest ", " ");
        registerReceiver();
        state = 1;
        // Queues the first tick at once.
        postPoll(elapsedSeconds);
        EventBus.getInstance().register(this, "onresume", "onpause");
        if (listener != null) {
            listener.onStatus(new Object[]{5062});
        }
    }

    /**
     * Adds every paired device to deviceList on each call, then restarts discovery, cancelling any
     * scan in progress so a fresh one begins; does nothing while the adapter is off.
     */
    final void collectDevices() {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "getDetails ", " ");
        if (adapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
            ArrayList list = new ArrayList();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice bluetoothDevice : pairedDevices) {
                    list.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                    deviceList.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                }
            }
            String deviceName = adapter.getName();
            String deviceHardwareAddress = adapter.getAddress(); // MAC address
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        }
    }

    private void postPoll(int postDelay) {
        handler.post(pollTask);
    }

    /**
     * Both get this instance, so they read and change this test's fields directly.
     */
    private final BroadcastReceiver receiver = new DiscoveryReceiver(this);
    private Runnable pollTask = new BluetoothPollTask(this);


    /**
     * Also turns Bluetooth on if it is off, which is why OnResume goes through here.
     */
    private void registerReceiver() {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "registerReceiver ", "");
        // adapter is still null before initTest succeeds, so this step is skipped then.
        if (adapter != null && !adapter.isEnabled()) {
            bluetoothEnabledByTest = true;
            adapter.enable();
        }
        if (!receiverRegistered) {
            receiverRegistered = true;
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "registerReceiver ", "registering receiver");
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * The timeout is loaded before permissions are checked; missing permissions report 20003 with
     * reason 1003 and leave the adapter alone. Any exception becomes an error result.
     */
    private void initTest(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            DeviceUtils deviceUtils = new DeviceUtils(context);
            timeoutSeconds = loadSuiteValue(deviceUtils, context, timeoutSeconds,  "Bluetooth.run.timeout");
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN};
            if (permissionChecker.hasAllPermissions(context, permissions)) {
                adapter = BluetoothAdapter.getDefaultAdapter();
                // Enabled here without setting bluetoothEnabledByTest, so disableBluetooth acts
                // only if registerReceiver later finds the adapter still off.
                adapter.enable();
                // Fresh lists for each run, so devices from an earlier run are dropped.
                deviceList = new ArrayList<>();
                deviceInfos = new ArrayList<>();
                startTest();
            } else {
                setTestResultWithReason(20003, 1003);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setTestError(e);
        }
    }

    /**
     * Exceptions are swallowed so that stopping never keeps a result from being reported.
     */
    private void unregisterReceivers() {
        try {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "unregisterReceivers ", " ");
            disableBluetooth();
            if (receiverRegistered) {
                receiverRegistered = false;
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disableBluetooth() {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "disableBluetooth ", " ");
        if (adapter != null && bluetoothEnabledByTest) {
            if (adapter.isEnabled())
                adapter.disable();
        }
    }

    /**
     * Called by every result path; OnPause calls the same two steps directly.
     */
    private void stopAll() {
        unregisterReceivers();
        cancelPolling();
    }

    private void cancelPolling() {
        if (handler != null && pollTask != null) {
            handler.removeCallbacks(pollTask);
        }
    }

    /**
     * While running, a pause releases the receiver and stops polling but keeps state at 1 and
     * elapsedSeconds, so OnResume can continue the count.
     */
    @Subscribe(tag = "onpause")
    public void OnPause(Object data) {
        paused = true;
        if (state == 1) {
            unregisterReceivers();
            cancelPolling();
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object data) {
        // Resumes only after a pause this test saw, while still running and after at least one
        // tick; cancelPolling before postPoll keeps a single chain of ticks.
        if (paused) {
            paused = false;
            if (state == 1 && elapsedSeconds != 0) {
                try {
                    registerReceiver();
                    cancelPolling();
                    postPoll(elapsedSeconds);
                } catch (Exception e) {
                    e.printStackTrace();
                    setTestError(e);
                }
            }
        }
    }

    /**
     * Reports the given code with deviceList as data; unlike the other two paths it leaves
     * elapsedSeconds as it is.
     */
    public void setTestResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "testResultState " + testResultState);
        if (state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopAll();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(deviceList);
            // A parallel run posts its first result on the bus instead of calling reportResult and
            // clears the flag, so a reused instance reports normally.
            if (parallelRun) {
                parallelRun = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "isTestStarted " + state);
        }
    }

    /**
     * Reports null data with the given reason; for example, no devices at the timeout gives 20002
     * with reason 2502.
     */
    public void setTestResultWithReason(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "testResultState " + testResultState + " reason " + reason);
        if (state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopAll();
            elapsedSeconds = 0;
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(null);
            result.setReasonCode(reason);
            if (parallelRun) {
                parallelRun = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else reportResult(result);

        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestResult ", "isTestStarted " + state);
        }
    }

    @Override
    public void start2(ResultPayload resultPayload) {
        initTest(resultPayload);
    }

    /**
     * Entry point for parallel runs: the flag routes the result to the event bus.
     */
    @Override
    public void execute(ResultPayload resultPayload) {
        Log.d("BLE_CHECK_SERIAL", "executeParallelBehavoiur");
        parallelRun = true;
        initTest(resultPayload);
    }

    /**
     * Error path: code 20004 and reason 4 with the exception attached, routed like the other
     * results.
     */
    public void setTestError(Exception e) {
        KinesisLogger.getInstance().logRecord(context,  Log.ERROR, TAG, "setTestError ", "Error " + e.getMessage());
        if (state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopAll();
            elapsedSeconds = 0;
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            if (parallelRun) {
                parallelRun = false;
                EventBus.getInstance().post(result, "runparallelresult");
            } else reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context,  Log.INFO, TAG, "setTestError ", "isTestStarted " + state);
        }
    }
}
