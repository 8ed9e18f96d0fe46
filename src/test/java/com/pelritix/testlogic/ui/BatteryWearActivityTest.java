package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

import garteto.annotations.Subscribe;
import garteto.confirm.ActivityIntentBuilder;
import garteto.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BatteryWearServer;

/** Battery-wear test screen: charge sampling, upload of the data file and the server's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryWearActivityTest {

    /** Run-stage results posted on the bus. */
    public static class Results {
        final List<Result> run = new ArrayList<>();

        @Subscribe(tag = "runresult")
        public void onRun(Result result) {
            run.add(result);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Results results = new Results();
    private BatteryWearServer server;

    @Before
    public void setUp() throws Exception {
        EventBus.getInstance().register(results, "runresult");
        server = new BatteryWearServer();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.RECORD_AUDIO);
        DeviceUtils prefs = new DeviceUtils(app);
        prefs.putStringPref("AccessPath", server.baseUrl());
        prefs.putIntPref("device_designed_capacity", 4000);
    }

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(results);
        server.close();
    }

    static void battery(Context context, int level, int status, long currentMicroAmps) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, currentMicroAmps);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
    }

    /** Runs the main looper for up to the given real time (the screen samples on a real timer). */
    private void runFor(long millis, boolean untilResult) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !(untilResult && !results.run.isEmpty())) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private Intent intent(String testId) throws Exception {
        JSONObject suite = new JSONObject(new DeviceUtils(app).getTestSuite());
        JSONObject run = suite.getJSONObject("TestSuite").getJSONObject(testId).getJSONObject("run");
        return new ActivityIntentBuilder(app).getIntent("performbatterywear", testId, run);
    }

    @Test
    public void chargeRunUploadsItsLogAndReportsTheServersResult() throws Exception {
        battery(app, 97, BatteryManager.BATTERY_STATUS_CHARGING, 2_000_000);
        BatteryWearActivity activity = Robolectric.buildActivity(BatteryWearActivity.class,
                intent("BatteryWearCharging")).setup().get();
        runFor(1500, false);
        battery(app, 98, BatteryManager.BATTERY_STATUS_CHARGING, 1_800_000);
        runFor(2500, false);
        battery(app, 100, BatteryManager.BATTERY_STATUS_FULL, 100_000);
        runFor(15_000, true);

        assertEquals(1, results.run.size());
        Result result = results.run.get(0);
        assertEquals("BatteryWearCharging", result.getTestID());
        assertEquals(20001, result.getTestResult());
        Map<?, ?> data = (Map<?, ?>) result.getData();
        assertEquals("F1", data.get("File id"));
        JSONObject wear = ((JSONObject) data.get("Battery wear data")).getJSONObject("BatteryWear_Result");
        assertEquals(new JSONObject(server.lastAnswer()).getJSONObject("BatteryWear_Result").toString(), wear.toString());
        assertEquals(4000.0, wear.getDouble("Designed_Capacity"), 0.0);
        assertEquals(60, wear.getInt("Duration"));

        // the uploaded log holds the samples taken while charging
        String csv = server.files().get("F1");
        String[] rows = csv.split("\n");
        assertTrue(rows[0].contains("BatteryPercent"));
        assertTrue(rows.length >= 3);
        assertTrue(rows[1].contains(", 97, 2000000, 31, "));
        assertTrue(rows[rows.length - 1].contains(", 98, 1800000, 31, "));
        assertEquals(rows.length - 1, wear.getInt("Samples"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dischargeRunUploadsItsLogWhenTheHourIsUp() throws Exception {
        battery(app, 80, BatteryManager.BATTERY_STATUS_DISCHARGING, -400_000);
        BatteryWearActivity activity = Robolectric.buildActivity(BatteryWearActivity.class,
                intent("BatteryWearDisCharging")).setup().get();
        runFor(2500, false);
        // the run's hour has passed
        activity.epochCounter = (int) activity.timeoutMillis;
        runFor(10_000, true);

        Result result = results.run.get(0);
        assertEquals(20001, result.getTestResult());
        JSONObject wear = ((JSONObject) ((Map<?, ?>) result.getData()).get("Battery wear data")).getJSONObject("BatteryWear_Result");
        assertEquals(new JSONObject(server.lastAnswer()).getJSONObject("BatteryWear_Result").toString(), wear.toString());
        assertTrue(server.files().get("F1").contains(", 80, -400000, "));
        assertTrue(wear.getInt("Samples") >= 2);
    }

    @Test
    public void offlineUploadWaitsForTheUserAndRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // already full: the run ends at its first tick
        battery(app, 100, BatteryManager.BATTERY_STATUS_FULL, 50_000);
        Robolectric.buildActivity(BatteryWearActivity.class, intent("BatteryWearCharging")).setup();
        runFor(3000, false);
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertTrue(server.files().isEmpty());
        assertTrue(results.run.isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(10_000, true);
        assertEquals(1, server.files().size());
        Map<?, ?> data = (Map<?, ?>) results.run.get(0).getData();
        JSONObject wear = ((JSONObject) data.get("Battery wear data")).getJSONObject("BatteryWear_Result");
        assertEquals(5702, wear.getInt("Reason"));
        assertEquals(0, wear.getInt("Samples"));
    }
}
