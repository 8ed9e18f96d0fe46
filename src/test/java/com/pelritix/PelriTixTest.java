package com.pelritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.common.ResponseCallback;
import com.pelritix.common.TaskCallback;
import com.pelritix.communicator.ProgressInfo;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;
import com.pelritix.ui.FragmentContainerActivity;
import com.pelritix.util.DeviceUtils;

import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PelriTixTest {

    /** Records what the SDK hands back to the host. */
    static class Host implements ResponseCallback {
        final List<Result> results = new ArrayList<>();
        final List<ResultBatch> batches = new ArrayList<>();
        final List<Throwable> errors = new ArrayList<>();
        public void onResult(Result r) { results.add(r); }
        public void onPayload(ResultBatch b) { batches.add(b); }
        public void onError(Throwable t) { errors.add(t); }
    }

    /** Listens on the bus for the lifecycle events the SDK posts to running tests. */
    public static class LifecycleEar {
        final List<String> heard = new ArrayList<>();
        @Subscribe(tag = "onresume") public void resumed(Object o) { heard.add("onresume"); }
        @Subscribe(tag = "onpause") public void paused(Object o) { heard.add("onpause"); }
    }

    @Test
    public void wifiBatchRunsShowRunConfirmAndReportsToHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult ap = new ScanResult();
        ap.SSID = "lab-ap";
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // Wi-Fi reports enabled (sticky) before the run stage registers for it.
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Host cb = new Host();
        PelriTix.getInstance().setCallback(cb);
        ResultBatch batch = new ResultBatch();
        batch.setCodes(Collections.singletonList(1001));
        PelriTix.getInstance().startTestWithMap(host, batch, Collections.singletonMap("Wifi.run.timeout", 3));

        JSONObject suite = new JSONObject(new DeviceUtils(app).getStringPref("test_suite", "NA"));
        assertEquals(3, suite.getJSONObject("TestSuite").getJSONObject("Wifi").getJSONObject("run").getInt("timeout"));
        // A second batch while this one runs is refused.
        PelriTix.getInstance().startTestWithMap(host, new ResultBatch(), null);
        assertEquals(1, cb.errors.size());

        // Show stage: the container the SDK started, with its own extras; the intro dialog: proceed.
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<FragmentContainerActivity> screen =
                Robolectric.buildActivity(FragmentContainerActivity.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Run stage: the screen is paused and resumed while the scan runs, then one network is found.
        LifecycleEar ear = new LifecycleEar();
        EventBus.getInstance().register(ear, "onresume", "onpause");
        screen.pause().resume();
        EventBus.getInstance().unregister(ear);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Confirm stage: the banner, and the result goes back 1.5 s later.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(Arrays.asList("onpause", "onresume"), ear.heard);
        assertEquals(1, cb.results.size());
        Result wifiResult = cb.results.get(0);
        assertEquals("Wifi", wifiResult.getTestID());
        assertEquals(1001, wifiResult.getSdkTestId());
        assertEquals(1, wifiResult.getTestResult());
        assertEquals(1, cb.batches.size());
        assertEquals(Collections.singletonList(wifiResult), cb.batches.get(0).getResults());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void registrationRefusedWithoutInternetOrServerStoresNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The task gets its own worker instead of queueing behind the log uploads.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        List<String> outcomes = new ArrayList<>();
        PelriTix.getInstance().setListener(new TaskCallback() {
            public void onSuccess(ProgressInfo info) { outcomes.add("success"); }
            public void onFailure(Throwable t) { outcomes.add(t.getMessage()); }
            public void onComplete(ProgressInfo info) { outcomes.add("complete"); }
        });

        shadowOf(cm).setActiveNetworkInfo(null);
        PelriTix.getInstance().register(app, "some-api-key", "");
        awaitOutcomes(outcomes, 1);
        // Online, the fixed registration address cannot be reached: a failure as well.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PelriTix.getInstance().register(app, "some-api-key", "");
        awaitOutcomes(outcomes, 2);

        assertTrue(outcomes.get(0), outcomes.get(0).contains("code 101"));
        assertTrue(outcomes.get(1), outcomes.get(1).contains("code 4"));
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        assertFalse(prefs.contains("key"));
        assertFalse(prefs.contains("AccessKeyId"));
    }

    private static void awaitOutcomes(List<String> outcomes, int count) {
        long end = System.currentTimeMillis() + 20000;
        while (outcomes.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(count, outcomes.size());
    }
}
