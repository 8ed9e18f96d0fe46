package com.pelritix.testlogic;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.pelritix.communicator.Result;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Power and port tests: battery temperature and charging, USB cable, OTG, device performance. */
public class LogicAPowerTest extends LogicABase {

    /**
     * A host screen whose receivers run from the main looper, after registerReceiver returns, as
     * on Android; Robolectric runs a sticky broadcast inside the call, before the caller holds the
     * intent the call returns.
     */
    public static class AsyncStickyHost extends Activity {
        private final Map<BroadcastReceiver, BroadcastReceiver> posting = new HashMap<>();

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            BroadcastReceiver poster = posting.computeIfAbsent(receiver, target -> new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    new Handler(Looper.getMainLooper()).post(() -> target.onReceive(context, intent));
                }
            });
            return super.registerReceiver(poster, filter);
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            super.unregisterReceiver(posting.remove(receiver));
        }
    }

    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;

    @Test
    public void batteryTemperatureBelowThresholdPasses() {
        battery(80, 0, DISCHARGING, 312);
        start(5002);
        press(BUTTON_POSITIVE);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(31, ((HashMap<?, ?>) result.getData()).get("Current Battery Temperature"));
    }

    @Test
    public void batteryTemperatureAtThresholdFails() {
        battery(80, 0, DISCHARGING, 455);
        start(5002);
        press(BUTTON_POSITIVE);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2801, result.getReasonCode());
    }

    @Test
    public void batteryChargingPassesWhileCharging() {
        battery(60, BatteryManager.BATTERY_PLUGGED_AC, CHARGING, 300);
        start(5001, "BatteryCharging.run.timeout", 2);
        press(BUTTON_POSITIVE);
        advance(3000);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void batteryChargingFailsWithoutCharger() {
        battery(60, 0, DISCHARGING, 300);
        start(5001, "BatteryCharging.run.timeout", 2);
        press(BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2401, result.getReasonCode());
    }

    @Test
    public void usbCablePassesWhenPluggedToUsb() {
        battery(60, BatteryManager.BATTERY_PLUGGED_USB, CHARGING, 300);
        host = Robolectric.buildActivity(AsyncStickyHost.class).setup().get();
        start(8001, "Usb.run.timeout", 3);
        press(BUTTON_POSITIVE);
        advance(1500);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void usbCableFailsWhenNotPluggedBeforeTimeout() {
        battery(60, 0, DISCHARGING, 300);
        host = Robolectric.buildActivity(AsyncStickyHost.class).setup().get();
        start(8001, "Usb.run.timeout", 2);
        press(BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(3901, result.getReasonCode());
    }

    @Test
    public void otgPassesWhenADeviceIsAttached() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        start("OTG");
        press(BUTTON_POSITIVE);
        UsbDevice stick = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(stick, "mName", "/dev/bus/usb/001/002");
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(stick, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        idle();
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void otgWithoutUsbHostIsNotAvailable() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, false);
        start("OTG");
        press(BUTTON_POSITIVE);
        assertEquals(3, finalResult().getTestResult());
    }

    @Test
    public void otgWithoutADeviceTimesOutAfterTheDefaultSixSeconds() throws Exception {
        // timeoutMs is static and every OTG start leaves the suite's value in it: put back the
        // default that a fresh copy of the class declares
        byte[] code = OtgTest.class.getResourceAsStream("OtgTest.class").readAllBytes();
        OtgTest.timeoutMs = ReflectionHelpers.getStaticField(new ClassLoader(OtgTest.class.getClassLoader()) {
            Class<?> copy() { return defineClass(null, code, 0, code.length); }
        }.copy(), "timeoutMs");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // a suite without an OTG timeout keeps that default
        start("OTG", "OTG.run.timeout", null);
        press(BUTTON_POSITIVE);
        advance(6000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(1004, result.getReasonCode());
    }

    private void load(long totalMem, long availMem) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = totalMem;
        memory.availMem = availMem;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 400);
    }

    @Test
    public void performancePassesUnderThresholds() {
        load(4_000_000_000L, 2_000_000_000L);
        // the CPU figure is the machine's own load
        start(8005, "Performance.run.timeout", 2, "Performance.run.cputhreshold", 100);
        press(BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(50, ((HashMap<?, ?>) result.getData()).get("Ram value"));
        assertEquals(60f, ((HashMap<?, ?>) result.getData()).get("Disk value"));
    }

    @Test
    public void performanceFailsWhenTheCpuIsBusy() throws Exception {
        load(4_000_000_000L, 2_000_000_000L);
        // every core busy is above a threshold of 1 %
        start(8005, "Performance.run.timeout", 2, "Performance.run.cputhreshold", 1);
        final long until = System.currentTimeMillis() + 600;
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            new Thread() {
                @Override public void run() { while (System.currentTimeMillis() < until) { } }
            }.start();
        }
        press(BUTTON_POSITIVE);
        Thread.sleep(700);
        advance(3000);
        Result result = finalResult();
        assertEquals(2901, result.getReasonCode());
        assertTrue((Float) ((HashMap<?, ?>) result.getData()).get("Cpu value") > 1);
    }

    @Test
    public void performanceFailsWhenMemoryIsNearlyFull() {
        load(4_000_000_000L, 100_000_000L);
        start(8005, "Performance.run.timeout", 2);
        press(BUTTON_POSITIVE);
        advance(3000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(2901, result.getReasonCode());
    }
}
