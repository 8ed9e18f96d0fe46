package com.pelritix.testlogic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

/**
 * The type AgpsLocationTest uses the fused location provider or the location manager to read a location.
 */
public class AgpsLocationTest extends TestBaseLogic implements LocationListener , TestStarter
{
    /**
     * TAG for the test.
     */
    private static final String TAG = "AGpsTest";

    /**
     * Minimum time between location updates.
     */
    private static final long POLL_INTERVAL_MS = 1000;

    /**
     * Location Manager object.
     */
    private LocationManager locationManager;

    /**
     * Fused Location Provider client object.
     */
    private FusedLocationProviderClient fusedClient;

    /**
     * Flag used to keep the state processing.
     * Values can be below, according to location test state.
     * <ul>
     * <li>0-Pending,</li>
     * <li>1-Started,</li>
     * <li>2-Finished</li>
     * </ul>
     */
    int testState = 0;

    /**
     * Metrics object used to keep track of type Location .
     */
    Location lastLocation = null;

    /**
     * Flag to check paused status for test.
     * Values can be true of false, default value is false.
     */
    boolean paused = false;

    /**
     * Handler that runs the timeout runnable.
     */
    Handler handler = new Handler();

    /**
     * Counter used to resume the timeout runnable; cleared when the test finishes.
     */
    int pendingResultCode = 0;

    /**
     * Timeout value, loaded from the "AGPS.run.timeout" setting.
     */
    int timeoutMs = 20;

    /**
     * Thread of Location test timeout.
     */
    private Runnable timeoutRunnable = new LocationPollTask(this);

    /**
     * A context variable  of Activity from Testsuite.
     */
    private Context context;

    /**
     * Permission checker for runtime permission.
     */
    private PermissionHelper permissionChecker;

    /**
     * Constructor of  AgpsLocationTest.
     * @param context Testsuite Activity context.
     */
    public AgpsLocationTest(Context context) {
        this.context = context;
        permissionChecker = new PermissionHelper();
    }

    /**
     * Start timeout timer from handler.
     * @param elapsedTicks
     */
    private void startTimeoutTimer(int elapsedTicks)
    {
        // Posting runs the runnable on a later handler turn. If a chain may already be pending,
        // cancelTimeout must come first.
        handler.post(timeoutRunnable);
    }

    /**
     * Finish with result of provided test result and code.
     * @param testResultState State of the test.
     * @param reasonCode Reason code of state.
     */
    final void finishWithResult(int testResultState, int reasonCode)
    {
        // Only the first finish call acts. Clearing pendingResultCode keeps a later resume from
        // restarting the timer. The outcome goes out through reportState with the state and reason
        // code.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState
                + " Reason " + reasonCode);
        if (testState != 2)
        {
            testState = 2;

            // unsubscribe for pause/resume events from subscriber
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            // remove timer runnable
            cancelTimeout();

            // clear pending status
            pendingResultCode = 0;

            if (locationManager != null) locationManager.removeUpdates(this);

            //report result

            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(lastLocation);
            result.setReasonCode(reasonCode);
            reportState(testResultState,reasonCode);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Start AgpsLocationTest test.
     */
    private void startLocationTest()
    {

        // Both location permissions and enabled location services are required. Otherwise the test
        // finishes with 20003 and reason 1003 or 2701, and testState never becomes 1, so no timer
        // or event subscription is set up.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");

        String[] PERMISSIONS={ Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
        //check permission granted or rejected
        if(permissionChecker.hasAllPermissions(context,PERMISSIONS)) {
            //create location manager
            locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            //check location enabled or not
            if (new DeviceUtils(context).isLocationEnabled(locationManager)) {

                // set flag
                testState = 1;

                // send status update
                if (listener != null) {
                    Object payload[] = {5111};
                    listener.onStatus(payload);
                }

                if (isPlayServicesAvailable()) {
                    // Task listeners run later, so this stores the value lastLocation held before
                    // they fire.
                    lastLocation = checkLocationSettings2();
                } else {
                    lastLocation = readLastKnownLocation();
                }

                // start timer and subscribe to pause/resume events
                startTimeoutTimer(0);
                // Subscribed only on this path, after the timer is posted, matching the unregister
                // call in every finish method.
                EventBus.getDefault().register(this, "onresume", "onpause");
            } else {
                finishWithResult(20003, 2701);
            }
        }
        else
        {
            //Run time permission request was rejected.
            finishWithResult(20003, 1003);
        }
    }

    /**
     * Stop Test (Save and Erase)
     * @param testResultState
     */
    void finishWithResultCode(int testResultState)
    {
        // Same teardown as finishWithResult, but reported through reportResult with lastLocation
        // as data and no reason code.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (testState != 2)
        {
            testState = 2;

            // unsubscribe for pause/resume events from subscriber
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            // remove timer runnable
            cancelTimeout();

            // clear pending status
            pendingResultCode = 0;

            //report result
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setData(lastLocation);
            if (locationManager != null) locationManager.removeUpdates(this);
            reportResult(result);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Retrieve error code and log it.
     * @param ex
     */
    void finishWithError(Exception ex)
    {
        // Reports 20004 with reason 4 and the exception.
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + ex.getMessage());
        if (testState != 2)
        {
            testState = 2;

            // unsubscribe for pause/resume events from subscriber
            EventBus.getDefault().unregister(this, "onresume", "onpause");

            // remove timer runnable
            cancelTimeout();

            // clear pending status
            pendingResultCode = 0;

            //report result
            Result result = new Result();
            result.setTestId(testId);
            result.setException(ex);
            result.setTestResult(20004);
            result.setReasonCode(4);
            if (locationManager != null) locationManager.removeUpdates(this);
            reportResult(result);
        }
        else
        {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * Read last known location from Google's Fused Location Provider API
     * @return location
     */
    final Location requestFusedLocation()
    {
        // Returns lastLocation as it is now; the success listener fires later. A context that is
        // not an Activity throws ClassCastException, which is caught here, so the call still
        // returns.
        try
        {

            /* Fused Location Provider client */
            fusedClient = LocationServices.getFusedLocationProviderClient(context);
            Task<Location> locationTask = fusedClient.getLastLocation();
            locationTask.addOnSuccessListener((Activity)context, new LocationSuccessListener(this));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return lastLocation;
    }

    /**
     * Check status of play service.
     * @return available true
     * 			not available false.
     */
    private boolean isPlayServicesAvailable()
    {
        // Only ConnectionResult.SUCCESS selects the Play services path. Any other status uses
        // LocationManager.
        return (GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context)) ==
                ConnectionResult.SUCCESS;
    }

    /**
     * Get latest location from service provider
     * @return Location service.
     */
    final Location readLastKnownLocation()
    {
        // requestLocationUpdates uses the calling thread's Looper, so this must run on a thread
        // that has one. Network is preferred for updates, but GPS is preferred for the cached fix.
        // Returns null when neither provider has a fix or a call throws, e.g. with a
        // SecurityException.
        Location location = null;

        try
        {
            if (locationManager != null && testState != 2)
            {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                    // Minimum interval POLL_INTERVAL_MS and minimum distance 1 metre. Updates go
                    // to this object, whose onLocationChanged ignores them.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, POLL_INTERVAL_MS, 1, this);
                }
                else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, POLL_INTERVAL_MS, 1, this);
                }

                // first try GPS provider
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location == null)
                {
                    // fall back on network; last resort
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

            }
            else
            {
                KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "getLocation ", "Location Manager is null");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return location;
    }



    /**
     * lastLocation is not changed by updates delivered here.
     */
    @Override
    public void onLocationChanged(Location loc)
    {
        // NOOP
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        // NOOP
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // NOOP
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        // NOOP
    }

    /**
     * Cancel Location test time out.
     */
    private void cancelTimeout()
    {
        if (handler != null)
        {
            if (timeoutRunnable != null)
                handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * OnPause.
     * @param data
     */
    @Subscribe(topic = "onpause")
    public void OnPause(Object data)
    {
        // Only the timer stops. pendingResultCode is kept for the resume check.
        paused = true;

        // if test in progress, pause it
        if (testState == 1)
        {
            // suspend timeout timer
            cancelTimeout();

            // send pause status update
            if (listener != null)
            {
                Object payload[] = {5112};
                listener.onStatus(payload);
            }
        }
    }

    /**
     * onResume.
     * @param data
     */
    @Subscribe(topic = "onresume")
    public void OnResume(Object data)
    {
        // The timer restarts only while pendingResultCode is non-zero; every finish method clears
        // it. cancelTimeout comes first so that only a single chain of ticks runs.
        if (paused)
        {
            paused = false;

            // if test in progress, resume
            if (testState == 1 && pendingResultCode != 0)
            {
                // send resume status update
                if (listener != null)
                {
                    Object payload[] = {5111};
                    listener.onStatus(payload);
                }

                // restart timer
                cancelTimeout();
                startTimeoutTimer(pendingResultCode);
            }
        }
    }

    /**
     * Google API location request.
     * @return location
     */
    protected Location checkLocationSettings2()
    {
        // Create the location request
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(6000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Create LocationSettingsRequest object using location request
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // High accuracy, with a 6000 ms interval and a 5000 ms fastest interval, used only for the
        // settings check.
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        // Check whether location settings are satisfied
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        // The outcome arrives later through LocationSettingsCallback or SilentFailureListener; the
        // return below does not wait for it. The Activity casts throw ClassCastException for other
        // contexts, which reaches the catch in start2 and ends the test with an error.
        Task<LocationSettingsResponse> task = settingsClient.checkLocationSettings(locationSettingsRequest);

        // successful
        task.addOnSuccessListener((Activity)context, new LocationSettingsCallback(this));

        // failure listener
        task.addOnFailureListener((Activity)context, new SilentFailureListener(this));

        return lastLocation;
    }

    /**
     * Starts the AgpsLocationTest test.
     * @param payload test payload
     */
    @Override
    public void start2(ResultPayload payload)
    {
        try
        {
            testId = payload.getLabel();

            // load config settings
            DeviceUtils deviceUtils = new DeviceUtils(context);
            // Loaded before startLocationTest, so the configured timeout applies to this run.
            timeoutMs = loadSuiteValue(deviceUtils, context, timeoutMs, "AGPS.run.timeout");

            // start location test
            startLocationTest();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any exception while starting ends the test with 20004 and reason 4.
            finishWithError(ex);
        }
    }
}
