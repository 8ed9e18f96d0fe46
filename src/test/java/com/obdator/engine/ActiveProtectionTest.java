package com.obdator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import garteto.request.EngineState;
import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActiveProtectionTest {

    /** Stands in for the stock browser's history provider: its latest visit is the URL set here. */
    public static class BrowserHistory extends ContentProvider {
        static volatile String visited;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"url", "date"});
            cursor.addRow(new Object[]{visited, System.currentTimeMillis()});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Application app;
    private final List<Intent> events = new ArrayList<>();

    /** Waits (bounded) for the MonitorIntent of the type that the engine sends to the host service. */
    private Intent await(ScanEventType type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                events.add(s);
            }
            for (Intent e : events) {
                if (EngineEventIntents.getEventType(e) == type) {
                    return e;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void shieldsReportThreatsAndSettingChangesToTheHostService() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        try (CloudServer cloud = new CloudServer()) {
            File external = EngineState.reset(app, cloud.baseUrl());
            EngineState.storeLicence(app);
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ActiveProtection.PREF_MASTER_SWITCH, true)
                    .putBoolean(ActiveProtection.PREF_EXECUTION, true).putBoolean(ActiveProtection.PREF_FILE_SYSTEM, true)
                    .putBoolean(ActiveProtection.PREF_USB_DEBUG, true).commit();
            ContentResolver resolver = app.getContentResolver();
            Settings.Secure.putInt(resolver, "install_non_market_apps", 0);
            Settings.Secure.putInt(resolver, "adb_enabled", 0);
            File running = ScanEngineTest.archive(app, "running.apk", "classes.dex");
            File added = ScanEngineTest.archive(app, "added.apk", "classes.dex", "lib");
            for (File f : new File[]{running, added}) {
                cloud.addBadHash(ScanEngineTest.md5(f), "Android.Stand." + f.getName());
            }
            cloud.addBadHost("phish.protect.test");
            Robolectric.setupContentProvider(BrowserHistory.class, "browser");
            shadowOf(app.getPackageManager()).installPackage(ScanEngineTest.packageOf(app, running, "com.example.running"));
            shadowOf(app.getPackageManager()).installPackage(ScanEngineTest.packageOf(app, added, "com.example.added"));
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.running", 4242, new String[]{"com.example.running"});
            process.uid = 10300;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

            ServiceController<ActiveProtectionService> controller = Robolectric.buildService(ActiveProtectionService.class).create();
            assertTrue(ActiveProtectionService.isRunning());

            // Execution shield: the app monitor sees the running app, the shield scans it.
            Intent launched = await(ScanEventType.ES_DETECTION);
            assertNotNull(launched);
            assertEquals("com.example.running", EngineEventIntents.getPackageName(launched));
            assertEquals("Android.Stand.running.apk", EngineEventIntents.getMatchedDef(launched).getName());
            assertEquals(EngineState.HostService.class.getName(), launched.getComponent().getClassName());

            // Install scan of a newly added package (the system's broadcast to the service's receiver).
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
            Intent installed = await(ScanEventType.IS_DETECTION);
            assertNotNull(installed);
            assertEquals("Android.Stand.added.apk", EngineEventIntents.getMatchedDef(installed).getName());

            // File-system shield: storage mounted with a flagged archive on it is scanned.
            File card = new File(external, "card" + System.nanoTime());
            File archive = new File(card, "twodex.zip");
            card.mkdirs();
            Files.write(archive.toPath(), Files.readAllBytes(ScanEngineTest.archive(app, "card.zip", "classes.dex", "classes.dex").toPath()));
            ScanEngineTest.packageOf(app, archive, "com.example.card");
            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
            Intent file = await(ScanEventType.FSS_DETECTION);
            assertNotNull(file);
            assertEquals(archive.getPath(), EngineEventIntents.getFileDetections(file)[0].getFilePath());

            // USB debugging switched on is reported as unsafe.
            Settings.Secure.putInt(resolver, "adb_enabled", 1);
            resolver.notifyChange(Settings.Secure.getUriFor("adb_enabled"), null);
            Intent usb = await(ScanEventType.USBDBG_DETECTION);
            assertNotNull(usb);
            assertFalse(EngineEventIntents.isSafe(usb));

            // Web filter: a flagged page in the browser history sends the browser to a blank page.
            BrowserHistory.visited = "http://phish.protect.test/login";
            resolver.notifyChange(Uri.parse("content://browser/bookmarks"), null);
            Intent blank = null;
            for (int i = 0; i < 200 && blank == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                blank = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("about:blank", blank.getDataString());

            controller.destroy();
            assertFalse(ActiveProtectionService.isRunning());
        }
    }
}
