package com.pelritix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.PelriTix;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;
import com.pelritix.ui.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The stress test's start screen: the battery and charger checks before the long run. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StressTestFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Result> results = new ArrayList<>();

    private void battery(int level, int plugged) {
        BatteryManager bm = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        shadowOf(bm).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged != 0
                        ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** Starts the stress test (10001) as the host app does and presses Start on its intro. */
    private void startAndPressStart() {
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            public void onResult(Result r) { results.add(r); }
            public void onPayload(ResultBatch b) { }
            public void onError(Throwable t) { }
        });
        ResultBatch batch = new ResultBatch();
        batch.setCodes(Collections.singletonList(10001));
        PelriTix.getInstance().startTestWithMap(host, batch, null);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // the user allows what the screen asks for (asked the first time only)
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The stress test ends not performed (1016), each of its three parts with the given reason. */
    private static void assertSkipped(Result result, int reason) {
        assertEquals("Stress Test", result.getTestID());
        assertEquals(2, result.getTestResult());
        assertEquals(1016, (int) result.getReasonCode());
        assertEquals(3, result.getChildTestResult().size());
        for (Result part : result.getChildTestResult()) {
            assertEquals(2, part.getTestResult());
            assertEquals(reason, (int) part.getReasonCode());
        }
    }

    @Test
    public void lowBatteryOrChargerStopsTheRunBeforeItStarts() {
        // 20 % is below the suite's minimum of 30 %: only OK (1005)
        battery(20, 0);
        startAndPressStart();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, results.size());
        assertSkipped(results.get(0), 1005);

        // on the charger the user may cancel (1010)
        battery(80, BatteryManager.BATTERY_PLUGGED_AC);
        startAndPressStart();
        AlertDialog charging = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(charging.isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, results.size());
        assertSkipped(results.get(1), 1010);
    }
}
