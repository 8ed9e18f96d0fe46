package com.obdator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import garteto.request.EngineState;
import standin.CloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanEngineTest {

    private Application app;
    private CloudServer cloud;
    private File external;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        cloud = new CloudServer();
        external = EngineState.reset(app, cloud.baseUrl());
        EngineState.storeLicence(app);
    }

    @After
    public void tearDown() {
        cloud.close();
    }

    /** A zip archive with the given top-level entry names, a repeated name written as given. */
    static File archive(Context context, String name, String... entries) throws Exception {
        File f = new File(context.getFilesDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i++) {
                zip.putNextEntry(new ZipEntry(i + entries[i]));
                zip.write((name + i).getBytes(StandardCharsets.UTF_8));
            }
        }
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
        for (int i = 0; i < entries.length; i++) {
            text = text.replace(i + entries[i], "_" + entries[i]);
        }
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** What the package manager parses from the archive (Robolectric's stand-in for parsing). */
    static PackageInfo packageOf(Context context, File apk, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        return info;
    }

    private void install(String packageName, File apk) {
        shadowOf(app.getPackageManager()).installPackage(packageOf(app, apk, packageName));
    }

    static String md5(File f) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void fullScanReportsTheAppTheCloudKnowsAsBad() throws Exception {
        File bad = archive(app, "bad.apk", "classes.dex", "resources.arsc");
        install("com.example.badapp", bad);
        install("com.example.cleanapp", archive(app, "clean.apk", "classes.dex"));
        cloud.addBadHash(md5(bad), "Android.Trojan.Stand").requestDeviceInfo();
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = new ArrayList<>();
        ScanCallback2 listener = new ScanCallback2() {
            public void onScanStarted() { events.add("started"); }
            public void onProgress(int threats, int apps, int files) { events.add("totals " + threats); done.countDown(); }
            public void onStageChanged(ScanStage stage, int progress, String item) { }
            public void onThreatFound(String item, boolean detected, String category) { if (detected) events.add("threat " + category); }
            public void onItemProcessed(String item, boolean detected, String category) { }
            public boolean onError(Exception ex) { return true; }
        };

        assertTrue(ScanEngine.startScan(app, listener));
        assertTrue(done.await(60, TimeUnit.SECONDS));
        ScanEngine.removeCallback(listener);

        assertEquals("[started, threat Trojan, totals 1]", events.toString());
        assertEquals("Android.Trojan.Stand", InstalledAppList.getAppByPackage(app, "com.example.badapp").refreshMetadata(app).getName());
        assertEquals(1, InstalledAppList.getCount(app));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("CURRENT_APP_THREAT_COUNT", 0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("last_scan", 0) > 0);
        assertTrue(cloud.requests().contains("/lookup"));
        assertTrue(cloud.requests().contains("/scan"));
        String log = new String(Files.readAllBytes(new File(external, "webroot/scanlog.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("DETECTION: Android.Trojan.Stand - " + bad.getPath() + " - com.example.badapp"));
        int stateChanges = 0;
        for (int wait = 0; wait < 100 && stateChanges < 2; wait++) {
            if (wait > 0) Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            stateChanges = 0;
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (ScanEngine.ACTION_SCAN_STATE_CHANGED.equals(i.getAction())) stateChanges++;
            }
        }
        assertEquals(2, stateChanges);
        Intent complete = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (EngineEventIntents.getEventType(i) == ScanEventType.ASYNC_SYSSCAN_COMPLETE) complete = i;
        }
        assertNotNull(complete);
        assertEquals(EngineState.HostService.class.getName(), complete.getComponent().getClassName());
        assertEquals(1, EngineEventIntents.getThreatCount(complete));
        assertEquals(RiskLevel.RED, RiskScore.getRiskLevel(app));
        // The cloud's definitions asked for the device description: DeviceInfoTask sends it.
        for (int i = 0; i < 100 && cloud.deviceInfos().isEmpty(); i++) Thread.sleep(100);
        assertTrue(cloud.deviceInfos().get(0).contains("\"build_info\":{\"board\":\"" + Build.BOARD));
    }

    @Test
    public void singleScansFindDuplicateZipEntriesAndCloudDetections() throws Exception {
        File twoDex = archive(app, "twodex.zip", "classes.dex", "classes.dex");
        packageOf(app, twoDex, "com.example.twodex");
        assertTrue(ScanEngine.scanFile(app, twoDex.getPath()));
        assertEquals("Multiple.Dex.Entries", FileThreatList.getFileByName(app, twoDex.getPath()).refreshMetadata(app).getName());

        File bad = archive(app, "single.apk", "classes.dex");
        install("com.example.single", bad);
        cloud.addBadHash(md5(bad), "Android.Spy.Stand");
        assertTrue(ScanEngine.scanPackage(app, "com.example.single"));
        assertEquals("Android.Spy.Stand", InstalledAppList.getAppByPackage(app, "com.example.single").refreshMetadata(app).getName());

        // An app whose label is styled text (not a plain String) is recorded too.
        File styled = archive(app, "styled.apk", "classes.dex", "lib");
        PackageInfo styledInfo = packageOf(app, styled, "com.example.styled");
        styledInfo.applicationInfo.nonLocalizedLabel = new android.text.SpannableString("Styled");
        shadowOf(app.getPackageManager()).installPackage(styledInfo);
        cloud.addBadHash(md5(styled), "Android.Adware.Stand");
        assertTrue(ScanEngine.scanPackage(app, "com.example.styled"));
        assertEquals("Styled", InstalledAppList.getAppByPackage(app, "com.example.styled").getDisplayName());

        // Harmless mistakes: a path that does not exist and a package that is not installed.
        assertFalse(ScanEngine.scanFile(app, new File(app.getFilesDir(), "missing.apk").getPath()));
        assertFalse(ScanEngine.scanPackage(app, "com.example.notinstalled"));
    }
}
