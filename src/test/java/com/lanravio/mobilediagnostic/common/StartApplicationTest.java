package com.lanravio.mobilediagnostic.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartApplicationTest {

    /** Robolectric starts the manifest's Application, as Android does, before each test. */
    @Test
    public void appStartOpensDatabaseSetsVolumeAndStartsPhoneAndBatteryWatch() throws Exception {
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getDatabasePath("idignosticmobile.db").exists());
        AudioManager audio = app.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 85 / 100,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertArrayEquals(new String[] {"Issues", "Network Services", "Network Connectivity", "Device Hardware"},
                app.loadStatusNames());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PhoneStateservice.class.getName(), started.getComponent().getClassName());
        PhoneStateservice service = Robolectric.buildService(PhoneStateservice.class, started).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, app.batteryReceiver.getBatteryLevel());

        File records = new File(app.getCacheDir(), "FirehoseRecorder");
        String logged = "";
        for (String name : new String[] {"records", "submitted"}) {
            File file = new File(records, name);
            logged += file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        }
        assertTrue(logged.contains("onCreate: App Started"));
    }
}
