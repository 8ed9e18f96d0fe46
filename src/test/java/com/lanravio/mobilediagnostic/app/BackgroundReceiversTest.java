package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundReceiversTest {

    @Test
    public void removedPackageIsReportedToTheServer() throws Exception {
        try (SoapServer server = new SoapServer()) {
            Context app = MenuGate.activated(server.baseUrl());
            new AppRemovedBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
            long deadline = System.currentTimeMillis() + 10000;
            while (server.requests("updatePackageNameData.php").isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            List<Map<String, String>> sent = server.requests("updatePackageNameData.php");
            assertEquals("com.example.game", sent.get(0).get("packagename"));
            assertEquals("removed", sent.get(0).get("action"));
            assertEquals("key-from-pin-answer", sent.get(0).get("apikey"));
        }
    }

    @Test
    public void resetDataDeletesTheMarkerFileOnlyForItsAction() throws Exception {
        Context app = MenuGate.activated(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File marker = new File(Environment.getExternalStorageDirectory(), "xmd.txt");
        marker.getParentFile().mkdirs();
        assertTrue(marker.createNewFile());
        new RetestReceiver().onReceive(app, new Intent("android.app.action.OTHER"));
        assertTrue(marker.exists());
        new RetestReceiver().onReceive(app, new Intent("android.app.action.RESET_DATA"));
        assertFalse(marker.exists());
    }
}
