package com.lanravio.historicalTrends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        PreferenceHelper.setString(app, "File", ".IMEI_010124_101500_datalog");
        PreferenceHelper.setInt(app, "dataCollectionDuration", 2);
        PreferenceHelper.setInt(app, "dataCollectionFreq", 5);
    }

    @Test
    public void alarmTakesOneDataPointAndSchedulesTheNext() throws Exception {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), started.getComponent().getClassName());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        DataService service = Robolectric.buildService(DataService.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        File csv = new File(app.getFilesDir(), ".DataLogs/.IMEI_010124_101500_datalog.csv");
        for (int i = 0; i < 100 && PreferenceHelper.getInt(app, "totaldatapoints", 0) == 0; i++) {
            Thread.sleep(50);
        }
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(DataService.HEADER, lines.get(0));
        assertTrue(lines.get(1).matches("\\d+,1,.*"));
        assertEquals(1, PreferenceHelper.getInt(app, "Iteration", 0));
        assertEquals(1, PreferenceHelper.getInt(app, "totaldatapoints", 0));
    }

    @Test
    public void alarmStopsOnceTheDurationIsReached() {
        PreferenceHelper.setInt(app, "totaldatapoints", 2);
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void oldestLogsAreDeletedDownTo15Mb() throws Exception {
        File dir = new File(app.getFilesDir(), ".DataLogs");
        dir.mkdirs();
        File oldest = sized(new File(dir, "a.csv"), 6, 1000L);
        File middle = sized(new File(dir, "b.csv"), 6, 2000L);
        File newest = sized(new File(dir, "c.csv"), 6, 3000L);
        Robolectric.buildService(DeleteOlderFile.class).create().startCommand(0, 1);
        assertTrue(!oldest.exists() && middle.exists() && newest.exists());
    }

    @Test
    public void trimmingEndsWhenOnlyAFolderIsLeftOverTheLimit() throws Exception {
        File dir = new File(app.getFilesDir(), ".DataLogs");
        new File(dir, "sub").mkdirs();
        File oldest = sized(new File(dir, "a.csv"), 1, 1000L);
        sized(new File(dir, "sub/b.csv"), 16, 2000L);
        DeleteOlderFile service = Robolectric.buildService(DeleteOlderFile.class).create().get();
        service.dataLogsDir = dir;
        Thread trim = new Thread(service::trimFolderToLimit);
        trim.setDaemon(true);
        trim.start();
        trim.join(10000);
        assertFalse(trim.isAlive());
        assertFalse(oldest.exists());
    }

    private static File sized(File file, int megabytes, long modified) throws Exception {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(megabytes * 1024L * 1024L);
        }
        file.setLastModified(modified);
        return file;
    }
}
