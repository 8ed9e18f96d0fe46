package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;

import com.pelritix.communicator.Result;
import com.pelritix.util.DeviceUtils;

import garteto.annotations.Subscribe;
import garteto.confirm.ActivityIntentBuilder;
import garteto.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Long-run stress test: one minute of sampling on the screen's own timer, then the three child results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StressTestActivityTest {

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

    @After
    public void tearDown() {
        EventBus.getInstance().unregister(results);
    }

    static void battery(Context context, int level, int tenthsCelsius) {
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -450_000);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius));
    }

    /** Runs the main looper for up to the given real time (the screen samples on a real timer). */
    private void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && results.run.isEmpty()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void oneMinuteRunReportsHeatingDrainAndPerformance() throws Exception {
        EventBus.getInstance().register(results, "runresult");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.RECORD_AUDIO);
        // 95 % of 8 GB in use
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L << 30;
        memory.availMem = memory.totalMem / 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // the stored suite: a one-minute run loading the radios, vibrator and screen
        DeviceUtils prefs = new DeviceUtils(app);
        JSONObject suite = new JSONObject(prefs.getTestSuite());
        JSONObject run = suite.getJSONObject("TestSuite").getJSONObject("Stress Test").getJSONObject("run");
        run.put("timeout", 1);
        for (String category : new String[]{"H", "M", "L"}) {
            JSONObject loading = run.getJSONObject("loading").getJSONObject(category);
            for (String feature : new String[]{"video", "webcall", "animation", "gps", "threads", "flash", "videorecording"}) {
                loading.put(feature, false);
            }
            for (String feature : new String[]{"bluetooth", "wifi", "brightness", "vibration"}) {
                loading.put(feature, true);
            }
        }
        prefs.putStringPref("test_suite", suite.toString());
        battery(app, 80, 400);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);

        StressTestActivity activity = Robolectric.buildActivity(StressTestActivity.class,
                new ActivityIntentBuilder(app).getIntent("performlongrun", "Stress Test", run)).setup().get();
        runFor(3000);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        battery(app, 80, 460);
        runFor(70_000);

        assertEquals(1, results.run.size());
        Result total = results.run.get(0);
        assertEquals("Stress Test", total.getTestID());
        assertEquals(20001, total.getTestResult());
        Object[] children = (Object[]) total.getData();
        Result heating = (Result) children[0];
        Result drain = (Result) children[1];
        Result performance = (Result) children[2];

        assertEquals("Stress Battery Heating", heating.getTestID());
        assertEquals(0, heating.getTestResult());
        assertEquals(4501, heating.getReasonCode());
        Map<?, ?> heat = (Map<?, ?>) heating.getData();
        assertArrayEquals(new Object[]{46, 46, 46}, (Object[]) heat.get("Battery Temperature data set"));

        assertEquals("Stress Battery Draining", drain.getTestID());
        assertEquals(1, drain.getTestResult());
        assertEquals(4551, drain.getReasonCode());

        assertEquals("Stress Performance", performance.getTestID());
        assertEquals(0, performance.getTestResult());
        assertEquals(4503, performance.getReasonCode());
        Map<?, ?> load = (Map<?, ?>) performance.getData();
        assertArrayEquals(new Object[]{95f, 95f, 95f}, (Object[]) load.get("Ram data set"));

        // one sample a second for the minute, all in the attached log
        File log = (File) load.get("File");
        List<String> rows = Files.readAllLines(log.toPath());
        assertEquals(61, rows.size());
        assertTrue(rows.get(60).contains(", 80, -450000, 46, 95.0, "));
        assertEquals(log, heat.get("File"));
        // the loads are switched off again
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPermissionsEachChildIsReportedNotRun() throws Exception {
        EventBus.getInstance().register(results, "runresult");
        JSONObject run = new JSONObject(new DeviceUtils(app).getTestSuite())
                .getJSONObject("TestSuite").getJSONObject("Stress Test").getJSONObject("run");
        StressTestActivity activity = Robolectric.buildActivity(StressTestActivity.class,
                new ActivityIntentBuilder(app).getIntent("performlongrun", "Stress Test", run)).setup().get();
        ShadowLooper.idleMainLooper();

        Result total = results.run.get(0);
        assertEquals(20003, total.getTestResult());
        assertEquals(1003, (int) total.getReasonCode());
        for (Object child : (Object[]) total.getData()) {
            assertEquals(2, ((Result) child).getTestResult());
            assertEquals(1003, (int) ((Result) child).getReasonCode());
        }
        assertTrue(activity.isFinishing());
    }
}
