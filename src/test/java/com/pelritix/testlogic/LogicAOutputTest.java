package com.pelritix.testlogic;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.pelritix.communicator.Result;
import com.pelritix.ui.FragmentContainerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/** Tests that drive an output (vibrator, torch, LED, backlight, IR) and ask the user whether it worked. */
public class LogicAOutputTest extends LogicABase {

    private static final int BACK = CameraCharacteristics.LENS_FACING_BACK;
    private static final int FRONT = CameraCharacteristics.LENS_FACING_FRONT;

    /** Stands in for the IR emitter service, which Robolectric does not provide: it has an emitter and keeps what it is sent. */
    @Implements(ConsumerIrManager.class)
    public static class ShadowIrEmitter {
        static final List<int[]> sent = new ArrayList<>();

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected boolean hasIrEmitter() {
            return true;
        }

        @Implementation
        protected void transmit(int carrierFrequency, int[] pattern) {
            sent.add(new int[]{carrierFrequency, pattern.length});
        }
    }

    private final List<Boolean> torch = new ArrayList<>();

    /** Adds a camera (facing as CameraCharacteristics.LENS_FACING_*) and records the torch changes. */
    private void addCamera(String id, int facing, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera(id, characteristics);
        cameras.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                if (cameraId.equals(id)) {
                    torch.add(enabled);
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }

    @Test
    public void vibrationPassesWhenUserConfirms() {
        start(8002, "Vibration.run.count", 1);
        press(BUTTON_POSITIVE);
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        advance(3000);
        press(BUTTON_POSITIVE);
        Result result = finalResult();
        assertEquals("Vibration", result.getTestID());
        assertEquals(1, result.getTestResult());
    }

    @Test
    public void rearFlashBlinksAndPassesWhenUserConfirms() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addCamera("0", BACK, true);
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        start(4010, "CameraFlash.run.count", 2);
        press(BUTTON_POSITIVE);
        advance(6500);
        assertEquals(Arrays.asList(true, false, true, false), torch);
        press(BUTTON_POSITIVE);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void rearFlashWithCameraRefusedIsNotPerformed() {
        addCamera("0", BACK, true);
        FragmentContainerActivity screen = start(4010);
        screen.onRequestPermissionsResult(212, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        Result result = finalResult();
        assertEquals(2, result.getTestResult());
        assertEquals(1003, result.getReasonCode());
    }

    @Test
    public void frontFlashBlinksAndPassesWhenUserConfirms() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        addCamera("0", BACK, true);
        addCamera("1", FRONT, true);
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        start(4011, "FrontCameraFlash.run.count", 2);
        press(BUTTON_POSITIVE);
        advance(2500);
        assertEquals(Arrays.asList(true, false, true, false), torch);
        press(BUTTON_POSITIVE);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void frontFlashWithoutFrontFlashIsNotAvailable() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        addCamera("0", BACK, true);
        addCamera("1", FRONT, false);
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        start(4011);
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        assertEquals(3, finalResult().getTestResult());
    }

    @Test
    public void ledPassesWhenUserSawItBlinkWhileChargingWithScreenOff() {
        battery(80, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING, 300);
        FragmentContainerActivity screen = start("LED");
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        advance(6000);
        press(BUTTON_POSITIVE);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void ledWithoutChargerIsNotPerformed() {
        battery(80, 0, BatteryManager.BATTERY_STATUS_DISCHARGING, 300);
        FragmentContainerActivity screen = start("LED");
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        idle();
        press(BUTTON_NEGATIVE);
        Result result = finalResult();
        assertEquals(2, result.getTestResult());
        assertEquals(1002, result.getReasonCode());
    }

    @Test
    public void lcdBacklightRampsAndPassesWhenUserConfirms() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        FragmentContainerActivity screen = start(6004);
        press(BUTTON_POSITIVE);
        advance(700);
        assertEquals(0.1f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        advance(1000);
        press(BUTTON_POSITIVE);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void lcdBacklightRestoresTheStartingBrightnessAfterTheRamp() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        FragmentContainerActivity screen = start(6004);
        press(BUTTON_POSITIVE);
        advance(10600);
        assertEquals(120 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        press(BUTTON_POSITIVE);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void lcdBacklightFailsWhenUserSawNoChange() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
        start(6004);
        press(BUTTON_POSITIVE);
        advance(1200);
        press(BUTTON_NEGATIVE);
        assertEquals(0, finalResult().getTestResult());
    }

    @Test
    @Config(shadows = ShadowIrEmitter.class)
    public void infraredTransmitsAndPassesWhenUserConfirms() {
        ShadowIrEmitter.sent.clear();
        shadowOf(app).grantPermissions(Manifest.permission.TRANSMIT_IR);
        start(7009);
        press(BUTTON_POSITIVE);
        advance(11000);
        assertEquals(40000, ShadowIrEmitter.sent.get(0)[0]);
        press(BUTTON_POSITIVE);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void infraredWithoutEmitterIsNotAvailable() {
        shadowOf(app).grantPermissions(Manifest.permission.TRANSMIT_IR);
        start(7009);
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        assertEquals(3, finalResult().getTestResult());
    }
}
