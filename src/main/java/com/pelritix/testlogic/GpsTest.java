/*
 * Checks that the device sees enough GPS satellites within a time limit. start2 reads the required
 * count and timeout. startTest then checks location permissions and that location is on with only
 * GPS. It registers for GPS status events, starts GpsPollRunnable and subscribes to pause and
 * resume events. onGpsStatusChanged keeps satelliteCount current, and the poll compares it with
 * requiredSatellites each second until it finishes the test. testState, tickCount and
 * satelliteCount are shared with the poll. Each finish method guards on testState, so only the
 * first one stops listening and reports.
 */
package com.pelritix.testlogic;

import android.Manifest;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.pelritix.common.PermissionHelper;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.HashMap;
import java.util.Timer;

public class GpsTest extends TestBaseLogic implements LocationListener, GpsStatus.Listener, TestStarter {

    private static final String logTag = "GpsTest";
    // 0 = not started, 1 = running, 2 = finished
    int testState = 0;
    /**
     * Set by every OnPause and cleared by OnResume, which does nothing unless it is set.
     */
    boolean paused = false;
    /**
     * Seconds counted by the poll. It is kept across a pause, so paused time does not count toward
     * the timeout, and it is reset to 0 on finish.
     */
    int tickCount = 0;
    private static final long locationIntervalMs = 1000;
    /**
     * Replaced by the payload's count in start2.
     */
    int requiredSatellites = 4;
    int satelliteCount = 0;
    int timeoutSeconds = 20;
    /**
     * Bound to the Looper of the thread that constructs the test, where poll ticks run.
     */
    Handler handler = new Handler();
    private java.util.Timer timer;
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedClient;

    private Runnable pollRunnable = new GpsPollRunnable(this);
    private Context context;
    private PermissionHelper permissionChecker;

    public GpsTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    private void startTest() {
        {
            KinesisLogger.getInstance().logRecord(context, android.util.Log.INFO, logTag, "startTest ", "");
            int reason;
            // Both fine and coarse location must be granted. Failure reasons are chosen in order:
            // permission 1003, location off 2701, not GPS-only 2703.
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (permissionChecker.hasAllPermissions(context, perms)) {
                locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                DeviceUtils deviceUtils = new DeviceUtils(context);
                if (deviceUtils.isLocationEnabled(locationManager)) {
                    if (deviceUtils.isOnlyGpsEnabled(locationManager)) {
                        // State becomes 1 here because OnPause and OnResume act only while it is
                        // 1.
                        testState = 1;
                        if (listener != null) {
                            Object[] values = new Object[1];
                            values[0] = 5111;
                            listener.onStatus(values);
                        }
                        registerGpsListener();
                        startPolling(0);
                        EventBus.getInstance().register(this, "onresume", "onpause");
                        // Returning skips the failure report below, which every other branch
                        // reaches.
                        return;
                    } else
                        reason = 2703;
                } else
                    reason = 2701;
            } else
                reason = 1003;
            finishWithReason(20003, reason);
        }
    }

    /**
     * Posting the runnable resumes ticks from the current tickCount field, which the runnable
     * reads itself.
     */
    private void startPolling(int ticks) {
        handler.post(pollRunnable);

    }

    private void finishWithReason(int testResult, int reason) {
        KinesisLogger.getInstance().logRecord(context, android.util.Log.INFO, logTag, "setResult ", " testResultState " + testResult + " Reason " + reason + " satelliteCount " + satelliteCount);
        // State becomes 2 first; dropping the subscriptions and listeners then keeps any later
        // tick, status event or pause from acting on a finished test.
        if (testState != 2) {
            testState = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopListening();
            tickCount = 0;
            Object[] data = new Object[2];
            data[0] = satelliteCount;
            data[1] = requiredSatellites;
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResult);
            result.setData(data);
            result.setReasonCode(reason);
            reportState(testResult, reason);
        } else
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setResult ", "isTestStarted " + testState);
    }

    void finishWithResult(int resultCode) {
        {
            KinesisLogger.getInstance().logRecord(context, android.util.Log.INFO, logTag, "setResult ", " testResultState " + resultCode + " satelliteCount " + satelliteCount);
            if (testState != 2) {
                testState = 2;
                EventBus.getInstance().unregister(this, "onresume", "onpause");
                stopListening();
                tickCount = 0;
                // Data holds the seen and required counts, for example [5, 4] when five satellites
                // were in view and four were needed.
                Object[] data = new Object[2];
                data[0] = satelliteCount;
                data[1] = requiredSatellites;
                Result result = new Result();
                result.setTestId(testId);
                result.setTestResult(resultCode);
                result.setData(data);
                reportResult(result);
            } else
                KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setResult ", "isTestStarted " + testState);
        }
    }

    void finishWithError(Exception e) {
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestError ", " error message " + e.getMessage());
            if (testState != 2) {
                // The 5114 update goes out only on the first finish, before state changes.
                if (listener != null) {
                    Object[] values = new Object[1];
                    values[0] = 5114;
                    listener.onUpdate(values);
                }
                testState = 2;
                EventBus.getInstance().unregister(this, "onresume", "onpause");
                stopListening();
                tickCount = 0;
                Result result = new Result();
                result.setTestId(testId);
                result.setException(e);
                result.setTestResult(20004);
                result.setReasonCode(4);
                reportResult(result);
            } else
                KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "setTestError ", "isTestStarted " + testState);
        }
    }

    private void registerGpsListener() {
        if (locationManager != null)
            locationManager.addGpsStatusListener(this);
    }


    /**
     * Removes queued poll ticks, the GPS status listener and any location updates that
     * getLastLocation requested. OnPause, OnResume and every finish method rely on this.
     */
    private void stopListening() {
        if (handler != null && pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        if (locationManager != null) {
            locationManager.removeGpsStatusListener(this);
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Returns the last known GPS fix, else the last network fix, or null when the test is
     * finished, there is no manager, or a call throws. It also requests updates from the network
     * provider if enabled, else from GPS, every 1000 ms and 1 m, with this test as the listener.
     */
    final Location getLastLocation() {
        Location location = null;
        try {
            if (locationManager != null && testState != 2) {
                if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, locationIntervalMs, 1, this);
                }else if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, locationIntervalMs, 1, this);
                }
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } else {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, logTag, "getLocation ", "location manager is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Updates requested in getLastLocation arrive here and are ignored; the result depends on
     * satellite count and elapsed ticks.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Subscribe(event = "onpause")
    public void OnPause(Object data) {
        paused = true;
        // Polling and GPS listening stop while paused, but tickCount is kept for OnResume.
        if (testState == 1) {
            stopListening();
            if (listener != null) {
                Object[] values = new Object[1];
                values[0] = 5112;
                listener.onStatus(values);
            }
        }

    }

    @Subscribe(event = "onresume")
    public void OnResume(Object data) {
        if (paused) {
            paused = false;
            if (testState == 1) {
                // Restarts only if a tick has run. stopListening first clears any leftover poll
                // and listener, so after resume there is one poll loop and one registration.
                if (tickCount != 0) {
                    if (listener != null) {
                        Object[] values = new Object[1];
                        values[0] = 5111;
                        listener.onStatus(values);
                    }
                    stopListening();
                    registerGpsListener();
                    startPolling(tickCount);
                }
            }
        }

    }

    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            this.testId = resultPayload.getLabel();
            // The payload must be a HashMap with an Integer under count. A missing key fails
            // unboxing, and the catch ends the test through finishWithError.
            HashMap<String, Object> payload = (HashMap<String, Object>) resultPayload.getPayload();
            requiredSatellites = (Integer) payload.get("count");
            DeviceUtils deviceUtils = new DeviceUtils(context);
            // loadSuiteValue receives the current timeoutSeconds, initially 20, along with the
            // GPS.run.timeout key.
            timeoutSeconds = loadSuiteValue(deviceUtils, context, timeoutSeconds, "GPS.run.timeout");
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Each status event recounts the satellites it lists, so the count is those in view now.
        GpsStatus status = locationManager.getGpsStatus(null);
        // A null status leaves the previous count. For example, a status listing six satellites
        // sets the count to 6, which meets a required count of 4.
        if (status != null) {
            satelliteCount = 0;
            Iterable<GpsSatellite> gpsStatusList = status.getSatellites();
            for (GpsSatellite sat : gpsStatusList) {
                satelliteCount++;
            }
        }
    }
}
