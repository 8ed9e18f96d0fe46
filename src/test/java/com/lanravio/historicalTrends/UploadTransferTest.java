package com.lanravio.historicalTrends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static com.lanravio.mobilediagnostic.app.PinActivationTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Map;

import standin.AwsServer;

/**
 * Without the aws_* settings the SDK builds no client and the transfer listener is driven with
 * the observer's states; with them, the uploads go through Cognito and S3 at the AwsServer
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTransferTest {

    /** The media store, with no media: notes the thread that queries it. */
    public static class Media extends ContentProvider {
        volatile Thread scanner;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            scanner = Thread.currentThread();
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String scheduled(Context app) {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
    }

    private static DataUploadService start(boolean fromBroadcast) {
        ServiceController<DataUploadService> controller = Robolectric.buildService(DataUploadService.class,
                new Intent().putExtra("Callfrominternetbrodcast", fromBroadcast)).create();
        controller.startCommand(0, 1);
        return controller.get();
    }

    private static File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    /** Each test its own pool: the SDK keeps a pool's credentials for the process. */
    private static void configure(Context app, AwsServer aws, String pool) {
        PreferenceHelper.setBoolean(app, "Acceptflag", true);
        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        PreferenceHelper.setString(app, "aws_identity_pool", pool);
        PreferenceHelper.setString(app, "aws_region", "eu-west-1");
        PreferenceHelper.setString(app, "aws_endpoint", aws.endpoint());
    }

    @Test
    public void broadcastRunUploadsTheLogToS3AndDeletesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (AwsServer aws = new AwsServer()) {
            configure(app, aws, "eu-west-1:logs");
            PreferenceHelper.setString(app, "dataUploadURL", "trends/device");
            File csv = write(new File(app.getFilesDir(), ".DataLogs"), "log_1.csv", "row\n");
            start(true);
            waitFor(() -> !csv.exists());
            Map.Entry<String, String> stored = aws.objects().entrySet().iterator().next();
            assertTrue(stored.getKey(), stored.getKey().startsWith("/trends/device/platform=android/"));
            assertTrue(stored.getKey(), stored.getKey().endsWith("/imei=490154203237518/log_1.csv"));
            assertEquals("row\n", stored.getValue());
        }
    }

    @Test
    public void dailyRunUploadsEachStoredFileInTurn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (AwsServer aws = new AwsServer()) {
            configure(app, aws, "eu-west-1:daily");
            PreferenceHelper.setString(app, "dailydatauploadurl", "trends/daily");
            File dir = new File(app.getFilesDir(), ".DataOnce");
            File first = write(dir, ".490154203237518_010126_101500.csv", "day one");
            File second = write(dir, ".490154203237518_020126_101500.csv", "day two");
            Robolectric.buildService(UploadPerDay.class).create().startCommand(0, 1);
            // the two stored files and the row written by this run
            waitFor(() -> aws.objects().size() == 3);
            Map<String, String> objects = aws.objects();
            assertEquals("day one", objects.get("/trends/daily/490154203237518_010126_101500.csv"));
            assertEquals("day two", objects.get("/trends/daily/490154203237518_020126_101500.csv"));
            assertFalse(first.exists() || second.exists());
            assertFalse(new File(dir, "490154203237518_010126_101500.csv").exists());
        }
    }

    @Test
    public void dailyRunScansTheMediaOffTheMainThread() throws Exception {
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Robolectric.buildService(UploadPerDay.class).create().startCommand(0, 1);
        waitFor(() -> media.scanner != null);
        assertNotSame(Looper.getMainLooper().getThread(), media.scanner);
        media.scanner.join();
    }

    @Test
    public void dailyRunRecordsTheRowWhenTheAppFolderCannotBeListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // listFiles gives null for it, as for an app folder the platform does not let the app read
        write(Environment.getExternalStorageDirectory(), "Android", "not a folder");
        Robolectric.buildService(UploadPerDay.class).create().startCommand(0, 1);
        File dir = new File(app.getFilesDir(), ".DataOnce");
        waitFor(() -> dir.listFiles() != null && Arrays.stream(dir.listFiles()).anyMatch(f -> f.length() > 0));
    }

    @Test
    public void alarmRunWithoutTermsRetriesAndCompletedFileIsDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setLong(app, "startTime", System.currentTimeMillis());
        PreferenceHelper.setBoolean(app, "Acceptflag", false);
        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        PreferenceHelper.setString(app, "dataUploadURL", "trends/device");
        DataUploadService service = start(false);
        assertEquals(UploadAlarmReceiver.class.getName(), scheduled(app));
        assertTrue(shadowOf(service).isStoppedBySelf());

        String path = service.buildUploadPath();
        assertTrue(path, path.startsWith("trends/device/platform=android/make="));
        assertTrue(path, path.endsWith("/imei=490154203237518"));

        File csv = new File(new File(app.getFilesDir(), ".DataLogs"), "log_1.csv");
        csv.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(csv)) {
            w.write("row\n");
        }
        service.currentFile = csv;
        new DataUploadTransferListener(service, false).onStateChanged(1, TransferState.FAILED);
        assertTrue(csv.exists());
        new DataUploadTransferListener(service, false).onStateChanged(2, TransferState.COMPLETED);
        assertFalse(csv.exists());
        assertEquals(UploadAlarmReceiver.class.getName(), scheduled(app));
    }

    @Test
    public void alarmRunWithoutAwsSettingsRetries() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setLong(app, "startTime", System.currentTimeMillis());
        PreferenceHelper.setBoolean(app, "Acceptflag", true);
        DataUploadService service = start(false);
        assertEquals(UploadAlarmReceiver.class.getName(), scheduled(app));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void restartWithoutIntentRetries() {
        Context app = RuntimeEnvironment.getApplication();
        DataUploadService service = Robolectric.buildService(DataUploadService.class).create().get();
        // START_STICKY: the system restarts the service with a null intent
        service.onStartCommand(null, 0, 1);
        assertEquals(UploadAlarmReceiver.class.getName(), scheduled(app));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void broadcastRunWithoutNetworkStopsWithoutRetry() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, "Acceptflag", true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        DataUploadService service = start(true);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(scheduled(app));
    }
}
