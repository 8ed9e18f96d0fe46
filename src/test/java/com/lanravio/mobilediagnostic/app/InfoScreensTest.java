package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.CircularProgressView;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import garteto.modules.DeviceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Keeps the rectangle of each arc drawn on it. */
    private static class Arcs extends Canvas {
        final List<RectF> drawn = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            drawn.add(new RectF(oval));
        }
    }

    private static Context noFreeMemory() {
        Context app = MenuGate.activated(null);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 0;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return app;
    }

    @Test
    public void cpuHistoryTakesAReadingEachTick() {
        MenuGate.activated(null);
        CPUdisplayActivity cpu = Robolectric.buildActivity(CPUdisplayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Number> before = new ArrayList<>(cpu.history);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(13, cpu.history.size());
        assertEquals(before.subList(0, 12), cpu.history.subList(1, 13));
        int newest = cpu.history.get(0).intValue();
        assertTrue(newest >= 0 && newest <= 100);
        String shown = text(cpu.getWindow().getDecorView(), R.id.cpuPercentage);
        assertTrue(shown, newest == 0 || shown.equals(newest + "%"));
    }

    @Test
    public void memoryScreenShowsRamAndStorageUse() {
        noFreeMemory();
        View screen = Robolectric.buildActivity(MemoryInformationActivity.class).setup().get().getWindow().getDecorView();
        assertEquals("100%", text(screen, R.id.ramusagepercentage));
        assertEquals("0.0 KB", text(screen, R.id.ramusagefreesize));
        assertTrue(text(screen, R.id.internalusedpercentage).matches("\\d+%"));
    }

    @Test
    public void memoryGaugeDrawsItsArcInsideItsOwnBoxAtEveryProgress() {
        noFreeMemory();
        CircularProgressView gauge = Robolectric.buildActivity(MemoryInformationActivity.class).setup().get().findViewById(R.id.sdcardprogressbar);
        Arcs canvas = new Arcs();
        gauge.draw(canvas);
        gauge.setProgress(50);
        gauge.draw(canvas);
        RectF box = new RectF(45, 45, gauge.getWidth() - 45, gauge.getWidth() - 45);
        assertEquals(box, canvas.drawn.get(0));
        assertEquals(box, canvas.drawn.get(1));
    }

    @Test
    public void batteryEstimatesScaleWithChargeAndSayWhenUnknown() {
        Context app = MenuGate.activated(null);
        ((MobileDiagnosticApplication) app).saveIntSetting("Video Playback", 600);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        Battery_Activity battery = Robolectric.buildActivity(Battery_Activity.class).setup().get();
        assertEquals("45%", text(battery.getWindow().getDecorView(), R.id.batterylevelinper));
        ListView list = battery.findViewById(R.id.batteryremainvalues);
        assertEquals("4 Hr30 Min", text(row(list, 0), R.id.batteryremaintime));
        assertEquals("Not available", text(row(list, 3), R.id.batteryremaintime));
    }

    @Test
    @Config(shadows = MenuGate.ProcessMemory.class)
    public void processListNamesLauncherApps() {
        Context app = MenuGate.activated(null);
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        info.nonLocalizedLabel = "Mail";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, launcher);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.mail", 4242, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        ListView list = Robolectric.buildActivity(ProcessActivity.class).setup().get().findViewById(R.id.processinfolist);
        View first = row(list, 0);
        assertEquals("Mail", text(first, R.id.itemprocessname));
        assertEquals("4242", text(first, R.id.itemprocessid));
        assertEquals(String.valueOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE), text(first, R.id.itemprocesspriority));
        assertEquals(app.getString(R.string.memory_used) + " : 1.5 MB", text(first, R.id.procmem));
    }

    @Test
    public void deviceInfoListAndSetupPage() {
        MenuGate.activated(null);
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals(Build.MODEL, text(info.getWindow().getDecorView(), R.id.TXT_model));
        ListView list = info.findViewById(R.id.device_info);
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertFalse(text(row(list, i), R.id.TXT_title).isEmpty());
        }
        assertNotNull(Robolectric.buildActivity(SetupActivity.class).setup().get().findViewById(R.id.tcagree));
    }

    @Test
    public void deviceInfoRatesTheConnectedWifiSignalOnFiveBars() throws Exception {
        Context app = MenuGate.activated(null);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setBSSID("00:11:22:33:44:55");
        shadowOf(connected).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(connected);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -60, 2412)));
        DeviceConfig config = new DeviceConfig(app);
        config.load();
        assertEquals(4, config.getJson().getJSONObject("wifi").getInt("Signal Strength"));
    }
}
