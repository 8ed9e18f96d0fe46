package com.pelritix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.pelritix.communicator.TestSelection;
import com.pelritix.util.DeviceUtils;

import garteto.battery.BatteryHealthRecord;
import garteto.battery.BatteryJourney;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Battery-wear queries and the fuel-gauge probe on BatteryWearManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BatteryWearManagerTest {

    private static final long HOUR_MS = 3_600_000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private final BatteryWearManager manager = BatteryWearManager.getInstance();

    private static BatteryJourney journey(int status, int start, int end, double mah, long hours) {
        BatteryJourney journey = new BatteryJourney();
        journey.setStatus(status);
        journey.setStartLevel(start);
        journey.setEndLevel(end);
        journey.setCapacity(mah);
        journey.setDataPointCount(60);
        journey.setStartTime(HOUR_MS);
        journey.setEndTime(HOUR_MS + hours * HOUR_MS);
        return journey;
    }

    private JSONObject result() throws Exception {
        return manager.getBatteryInformation(app).getJSONObject("BatteryWear_Result");
    }

    @Test
    public void batteryInformationReasonFollowsStoredSessionsAndRecord() throws Exception {
        DeviceUtils prefs = new DeviceUtils(app);
        prefs.putIntPref("device_designed_capacity", 4000);
        prefs.putIntPref("session_count", 2);
        prefs.putIntPref("battery_wear_duration_diff_value", 10);

        JSONObject none = result();
        assertEquals(5701, none.getInt("Reason"));
        assertEquals(4000, none.getInt("Designed_Capacity"));
        assertEquals(0, none.getInt("Battery_Health"));
        assertFalse(manager.isHealthRecordPresent(app));

        // discharges, too small a rise and too long a charge do not count as sessions
        manager.saveJourney(app, journey(0, 90, 40, 1500, 3));
        manager.saveJourney(app, journey(1, 40, 50, 300, 1));
        manager.saveJourney(app, journey(1, 10, 90, 2600, 12));
        assertEquals(5701, result().getInt("Reason"));
        manager.saveJourney(app, journey(1, 20, 80, 2000, 2));
        assertTrue(manager.isAnySessionValidRecordPresent(app));
        assertFalse(manager.isSessionValidRecordPresent(app));
        assertEquals(5702, result().getInt("Reason"));
        manager.saveJourney(app, journey(1, 30, 60, 1000, 1));
        assertTrue(manager.isSessionValidRecordPresent(app));
        assertEquals(5703, result().getInt("Reason"));

        BatteryHealthRecord record = new BatteryHealthRecord();
        record.setHealth(83);
        record.setCurrentCapacity(3333);
        record.setReason(5751);
        record.setDate(1_700_000_000L);
        manager.saveBatteryRecord(app, record);
        record.setHealth(82);
        manager.saveBatteryRecord(app, record);
        JSONObject stored = result();
        assertEquals(5751, stored.getInt("Reason"));
        assertEquals(82, stored.getInt("Battery_Health"));
        assertEquals(3333, stored.getInt("Current_Capacity"));
        assertEquals(1_700_000_000L, stored.getLong("Date_time"));
        assertEquals(1, stored.getInt("Execution_Mode"));
        assertTrue(manager.isHealthRecordPresent(app));

        assertEquals(5, manager.getJourneyRecords(app).size());
        assertEquals(4, manager.getRecentJourneys(app).size());
        File csv = manager.getRecordDataFile(app);
        assertEquals(new File(app.getExternalFilesDir(null).getParent(), "batterywearsessionrecord.csv"), csv);
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(5, lines.size());
        assertTrue(lines.get(0).contains("Data_Point_Count"));
        assertEquals("60, 20, 80, 2000.0, 1, " + HOUR_MS + ", " + 3 * HOUR_MS, lines.get(3));
    }

    /** Records what the probe reports. */
    static class Probe implements RequestCallback {
        final List<Integer> status = new ArrayList<>();
        TestSelection response;
        Exception error;
        public void onResponse(TestSelection r) { response = r; }
        public void onError(Exception e) { error = e; }
        public void onStatus(int s) { status.add(s); }
    }

    @Test
    public void fuelGaugeReportsTenReadingsOrAnError() throws Exception {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -410_000);
        Probe probe = new Probe();
        manager.startFuelGaugeMonitor(app, probe);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            long current = -410_000 - i * 1000;
            shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, current);
            expected.add((int) current);
            // one tick a second, the first at once
            ShadowLooper.idleMainLooper(i == 0 ? 0 : 1, TimeUnit.SECONDS);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(expected, probe.status);
        assertEquals("mA", probe.response.getName());
        assertEquals(expected, probe.response.getIndices());
        assertNull(probe.error);

        // no current from the battery manager and none in the battery broadcasts
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 0);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50));
        Probe none = new Probe();
        manager.startFuelGaugeMonitor(app, none);
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof BatteryCurrentReceiver).count());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertTrue(none.status.isEmpty());
        assertNull(none.response);
        assertEquals("Unable to determine fuel guage", none.error.getMessage());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof BatteryCurrentReceiver).count());
    }
}
