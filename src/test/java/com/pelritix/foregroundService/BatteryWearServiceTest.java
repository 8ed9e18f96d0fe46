package com.pelritix.foregroundService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.pelritix.common.BatteryWearManager;
import com.pelritix.common.BatteryWearResult;
import com.pelritix.util.DeviceUtils;

import garteto.battery.BatteryDatabase;
import garteto.battery.BatteryHealthRecord;
import garteto.battery.BatteryJourney;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Battery-wear monitoring: start/stop, the restart paths and the history list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"com.pelritix.foregroundService", "garteto.batterywear"})
public class BatteryWearServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // WorkManager with direct executors (WorkManager.initialize works once per JVM only).
        Configuration config = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config,
                new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void tearDown() {
        WorkManagerImpl.setDelegate(null);
    }

    /** Sets the sticky battery state and the current the battery manager reports (µA). */
    static void battery(Context context, int level, int status, long currentMicroAmps) {
        Intent sticky = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
        BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, currentMicroAmps);
        shadowOf(bm).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE, currentMicroAmps);
        context.sendStickyBroadcast(sticky);
        ShadowLooper.idleMainLooper();
    }

    /** Alarms that wake AlarmReceiver. */
    private long restartAlarms() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && AlarmReceiver.class.getName().equals(
                        shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .count();
    }

    private Intent nextStart() {
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void startRecordsSessionsAndNotifiesResultThenStops() throws Exception {
        battery(app, 20, BatteryManager.BATTERY_STATUS_DISCHARGING, -500_000);
        BatteryWearResult settings = new BatteryWearResult();
        settings.setBatteryDiff(20);
        settings.setSessionCount(1);
        settings.setDesignedCapacity(4000);
        settings.setDurationDiff(730);
        settings.setBatteryCount(1);
        BatteryWearManager.getInstance().startBatteryWearService(app, settings);

        DeviceUtils prefs = new DeviceUtils(app);
        assertEquals(4000, prefs.getIntPref("device_designed_capacity", 0));
        assertEquals(1, prefs.getIntPref("session_count", 0));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("BatteryWearTag").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("BatteryWearTag"));
        assertEquals(1, restartAlarms());
        Intent start = nextStart();
        assertEquals(BatteryWearForegroundService.class.getName(), start.getComponent().getClassName());
        assertEquals("ACTION_START_FOREGROUND_SERVICE", start.getAction());

        ServiceController<BatteryWearForegroundService> controller =
                Robolectric.buildService(BatteryWearForegroundService.class, start).create().startCommand(0, 1);
        BatteryWearForegroundService service = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(1, prefs.getIntPref("serviceStatus", 0));

        // 1 min discharging, then plugged in: charged from 20% to 50% in 12 min at 5 A
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        battery(app, 20, BatteryManager.BATTERY_STATUS_CHARGING, 5_000_000);
        for (int level = 30; level <= 50; level += 10) {
            ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
            battery(app, level, BatteryManager.BATTERY_STATUS_CHARGING, 5_000_000);
        }
        battery(app, 50, BatteryManager.BATTERY_STATUS_DISCHARGING, -300_000);

        BatteryDatabase db = new BatteryDatabase(app);
        List<BatteryJourney> journeys = db.getAllJourneys();
        assertEquals(2, journeys.size());
        BatteryJourney charge = journeys.get(1);
        assertEquals(1, charge.getStatus());
        assertEquals(20, charge.getStartLevel());
        assertEquals(50, charge.getEndLevel());
        assertEquals(1000.0, charge.getCapacity(), 10.0);
        // 1000 mAh per 30 % -> 3333 mAh for a full charge; 83 % of the designed 4000 mAh
        BatteryHealthRecord health = db.getHealthRecords().get(0);
        db.close();
        assertEquals(5751, health.getReason());
        assertEquals(83, health.getHealth());
        String csv = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "BatteryWear/batterywearlogStatusChange.csv").toPath()));
        assertEquals(3, csv.split("\n").length);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(2));

        BatteryWearManager.getInstance().stopForegroundService(app);
        assertEquals(BatteryWearForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, restartAlarms());
        controller.destroy();
        ShadowLooper.idleMainLooper();
        // the restart broadcast sent from onDestroy finds serviceStatus 2 and starts nothing
        assertEquals(2, prefs.getIntPref("serviceStatus", 0));
        assertNull(nextStart());
    }

    @Test
    public void restartPathsBringTheServiceBackUnlessUserStoppedIt() throws Exception {
        battery(app, 60, BatteryManager.BATTERY_STATUS_DISCHARGING, -400_000);
        DeviceUtils prefs = new DeviceUtils(app);
        prefs.putIntPref("serviceStatus", 1);
        new DeviceUtils(app).scheduleAlarm();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarm = shadowOf(alarms).getScheduledAlarms().get(0).operation;
        List<Runnable> paths = Arrays.asList(
                () -> send(alarm),
                () -> app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED)),
                () -> app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED)),
                () -> app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED)),
                () -> app.sendBroadcast(new Intent("BATTERY_WEAR_CUSTOM_ACTION")),
                () -> WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(BatteryServiceWorker.class)));
        for (Runnable path : paths) {
            path.run();
            ShadowLooper.idleMainLooper();
            Intent start = nextStart();
            assertEquals(BatteryWearForegroundService.class.getName(), start.getComponent().getClassName());
            assertEquals("ACTION_START_FOREGROUND_SERVICE", start.getAction());
            assertNull(nextStart());
        }

        // killed by the system: onDestroy's broadcast brings it back
        ServiceController<BatteryWearForegroundService> controller = Robolectric.buildService(
                BatteryWearForegroundService.class, new Intent("ACTION_START_FOREGROUND_SERVICE")).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertEquals("ACTION_START_FOREGROUND_SERVICE", nextStart().getAction());
        while (nextStart() != null) {
            // the service's own receiver and the declared one both answer
        }

        // stopped by the user: no path starts it
        prefs.putIntPref("serviceStatus", 2);
        for (Runnable path : paths) {
            path.run();
        }
        ShadowLooper.idleMainLooper();
        assertNull(nextStart());
    }

    @Test
    public void aRestartThePlatformRefusesLetsTheDeviceSleep() {
        new DeviceUtils(app).putIntPref("serviceStatus", 1);
        Context refusing = new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("foreground service start not allowed");
            }
        };
        List<BroadcastReceiver> receivers = Arrays.asList(new AlarmReceiver(), new PlugInControlReceiver(),
                new BatteryWearServiceRestartBroadcastReceiver());
        for (BroadcastReceiver receiver : receivers) {
            receiver.onReceive(refusing, new Intent(Intent.ACTION_POWER_CONNECTED));
            assertFalse(receiver.getClass().getSimpleName(), ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    private static void send(PendingIntent pendingIntent) {
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void historyListShowsStoredJourneys() {
        BatteryWearManager manager = BatteryWearManager.getInstance();
        manager.saveJourney(app, journey(0, 80, 60, 123.6));
        manager.saveJourney(app, journey(1, 20, 80, 2400.4));
        BatteryDatabase db = new BatteryDatabase(app);
        ArrayList<BatteryJourney> rows = new ArrayList<>(db.getAllJourneys());
        db.close();
        ListView list = new ListView(app);
        list.setAdapter(new BatteryHistoryAdapter(app, rows));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("80% to 60%", "-20%", "- 124 mAh"), texts(list, 0));
        assertEquals(Arrays.asList("20% to 80%", "+ 60%", "+ 2400 mAh"), texts(list, 1));
    }

    private static BatteryJourney journey(int status, int start, int end, double mah) {
        BatteryJourney journey = new BatteryJourney();
        journey.setStatus(status);
        journey.setStartLevel(start);
        journey.setEndLevel(end);
        journey.setCapacity(mah);
        journey.setDataPointCount(100);
        journey.setStartTime(1000);
        journey.setEndTime(4600);
        return journey;
    }

    private static List<String> texts(ListView list, int position) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return Arrays.asList(((TextView) row.findViewById(com.pelritix.R.id.rangeText)).getText().toString(),
                ((TextView) row.findViewById(com.pelritix.R.id.deltaText)).getText().toString(),
                ((TextView) row.findViewById(com.pelritix.R.id.mahText)).getText().toString());
    }
}
