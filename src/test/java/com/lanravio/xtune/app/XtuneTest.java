package com.lanravio.xtune.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.DeviceStatusReader;
import com.lanravio.mobilediagnostic.app.MenuGate;

import garteto.whitelist.PackageWhitelistStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class XtuneTest {

    private static ActivityManager.MemoryInfo available(long bytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = bytes;
        return memory;
    }

    @Test
    public void cleaningKillsBackgroundAppsButWhitelistAndShowsBeforeAfter() throws Exception {
        Context app = MenuGate.activated(null);
        PackageWhitelistStore store = new PackageWhitelistStore(app);
        store.open();
        store.addPackage("com.example.mail");
        store.close();
        ActivityManager am = MenuGate.processes(app,
                new ActivityManager.RunningAppProcessInfo("com.example.game:remote", 4001, null),
                new ActivityManager.RunningAppProcessInfo("com.example.mail", 4002, null));
        shadowOf(am).setMemoryInfo(available(0));

        XtuneCleaningActivity screen = Robolectric.buildActivity(XtuneCleaningActivity.class,
                new Intent(app, XtuneCleaningActivity.class).putExtra("tests", true)).setup().get();
        TextView memory = screen.findViewById(R.id.memoryProgress);
        assertEquals("0%", memory.getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.cpuProgress)).getText().toString().matches("\\d+%"));
        // after the cleaning all of the device's memory is free
        shadowOf(am).setMemoryInfo(available(new DeviceStatusReader().totalMemory() * 1024L * 1024L));

        TextView percent = screen.findViewById(R.id.cleaningProgressEnd);
        long deadline = System.currentTimeMillis() + 15000;
        while (!percent.getText().toString().equals("100%") && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("100%", percent.getText().toString());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("100%", memory.getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(app.getString(R.string.total_memory) + " 100%"));
        assertTrue(screen.isFinishing());
    }
}
