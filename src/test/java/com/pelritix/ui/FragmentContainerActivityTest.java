package com.pelritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.PelriTix;
import com.pelritix.R;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentContainerActivityTest {

    private final List<Result> results = new ArrayList<>();

    /** Starts a one-test batch as the host app does and opens the screen the SDK asks for. */
    private FragmentContainerActivity startBatch(int code) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            public void onResult(Result r) { results.add(r); }
            public void onPayload(ResultBatch b) { }
            public void onError(Throwable t) { }
        });
        ResultBatch batch = new ResultBatch();
        batch.setCodes(Collections.singletonList(code));
        PelriTix.getInstance().startTestWithMap(host, batch, null);
        Intent shown = shadowOf(host).getNextStartedActivity();
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void vibrationScreenGoesFromIntroToYesAndReportsPass() {
        FragmentContainerActivity screen = startBatch(8002);
        // Intro: proceed reports the show stage's go-on; the run stage vibrates.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Confirm stage: the user answers Yes.
        AlertDialog question = latestDialog();
        assertTrue(question.isShowing());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        assertEquals("Vibration", results.get(0).getTestID());
        assertEquals(1, results.get(0).getTestResult());
        assertEquals(1051, (int) results.get(0).getReasonCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deniedPermissionIsReportedAsSkippedWithTheSkipBanner() {
        Application app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        FragmentContainerActivity screen = startBatch(1001);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.test_skipped), ((TextView) screen.fragment.getView().findViewById(R.id.status_text)).getText().toString());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getTestResult());
        assertEquals(1003, (int) results.get(0).getReasonCode());
        assertTrue(screen.isFinishing());
    }
}
