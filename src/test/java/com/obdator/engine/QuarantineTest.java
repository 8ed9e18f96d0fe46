package com.obdator.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import garteto.request.EngineState;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuarantineTest {

    @Test
    public void quarantinedFileIsRestoredAndThenIgnored() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File external = EngineState.reset(app, "");
        EngineState.storeLicence(app);
        QuarantineManager.setQuarantineDirectory(new File(external, "q" + System.nanoTime()).getPath());
        File threat = ScanEngineTest.archive(app, "kept.zip", "classes.dex", "classes.dex");
        File gone = ScanEngineTest.archive(app, "gone.zip", "classes.dex", "classes.dex");
        ScanEngineTest.packageOf(app, threat, "com.example.kept");
        ScanEngineTest.packageOf(app, gone, "com.example.gone");
        byte[] original = Files.readAllBytes(threat.toPath());
        assertTrue(ScanEngine.scanFile(app, threat.getPath()));
        assertTrue(ScanEngine.scanFile(app, gone.getPath()));
        assertTrue(gone.delete()); // a threat whose file vanished before quarantine
        File declined = ScanEngineTest.archive(app, "declined.apk", "classes.dex", "classes.dex");
        shadowOf(app.getPackageManager()).installPackage(ScanEngineTest.packageOf(app, declined, "com.example.declined"));
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.declined",
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertTrue(ScanEngine.scanPackage(app, "com.example.declined"));

        final CountDownLatch quarantined = new CountDownLatch(1);
        final int[] fails = {-1, -1};
        ScanListener2 listener = new ScanListener2() {
            public void onScanCancelled() { }
            public void onProgress(int failCount) { fails[0] = failCount; quarantined.countDown(); }
            public boolean onItemResult(InstalledAppItem item, QuarantineEntry entry) { return true; }
            public boolean onScanError(ThreatItem item, Exception e) { return false; }
            public void onFileResult(ItemType type, String path, int progress) { }
        };
        assertTrue(QuarantineManager.startQuarantine(app, listener, Arrays.<ThreatItem>asList(
                FileThreatList.getFileByName(app, threat.getPath()), FileThreatList.getFileByName(app, gone.getPath()),
                InstalledAppList.getAppByPackage(app, "com.example.declined")))); // its uninstall is declined
        assertTrue(quarantined.await(20, TimeUnit.SECONDS));
        assertEquals(0, fails[0]);
        assertFalse(threat.exists());
        assertNull(FileThreatList.getFileByName(app, threat.getPath()));
        assertNull(FileThreatList.getFileByName(app, gone.getPath()));
        assertEquals(1, QuarantineManager.getItemCount());
        QuarantineEntry entry = QuarantineManager.getItemAt(0);
        assertEquals(threat.getPath(), entry.getOriginalFile());
        assertEquals(entry, QuarantineManager.findItem(threat.getPath()));
        assertEquals("Multiple.Dex.Entries", entry.refreshMetadata(app).getName());

        final CountDownLatch restored = new CountDownLatch(1);
        RestoreCallback restoreCallback = new RestoreCallback() {
            public void onStart() { }
            public void onFinish(int failCount) { fails[1] = failCount; restored.countDown(); }
            public void onProgress(ItemType type, String data, int complete) { }
            public void onRestoreStaged(String folderPath, QuarantineEntry e) { }
            public boolean onRestoreError(QuarantineEntry e, Exception error) { return false; }
        };
        assertTrue(QuarantineManager.startRestore(app, restoreCallback, Collections.singletonList(entry)));
        assertTrue(restored.await(20, TimeUnit.SECONDS));
        assertEquals(0, fails[1]);
        assertArrayEquals(original, Files.readAllBytes(threat.toPath()));
        assertEquals(0, QuarantineManager.getItemCount());

        // The restored file is on the ignore list: scanning it again records nothing.
        assertFalse(ScanEngine.scanFile(app, threat.getPath()));
        assertNull(FileThreatList.getFileByName(app, threat.getPath()));
    }
}
