package com.pelritix.testlogic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts one suite test by name through the SDK entry and collects what the host receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class LogicABase {

    protected Application app;
    protected Activity host;
    protected final List<Result> received = new ArrayList<>();
    protected ResultBatch payload;

    @Before
    public void setUpHost() throws Exception {
        // a batch left running by an earlier failed test would refuse this one
        java.lang.reflect.Field running = PelriTix.class.getDeclaredField("batchRunning");
        running.setAccessible(true);
        running.setBoolean(PelriTix.getInstance(), false);
        TestBaseLogic.listener = null;
        app = RuntimeEnvironment.getApplication();
        // the state a passed SDK registration leaves behind
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            @Override public void onResult(Result result) { received.add(result); }
            @Override public void onPayload(ResultBatch batch) { payload = batch; }
            @Override public void onError(Throwable throwable) { throw new AssertionError(throwable); }
        });
    }

    /** Runs the suite test (by SDK code or name) and opens the show screen the SDK started. */
    protected FragmentContainerActivity start(Object test, Object... suiteValues) {
        ResultBatch batch = new ResultBatch();
        if (test instanceof Integer) {
            batch.setCodes(Arrays.asList((Integer) test));
        } else {
            batch.setTestIds(new ArrayList<>(Arrays.asList((String) test)));
        }
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < suiteValues.length; i += 2) {
            values.put((String) suiteValues[i], suiteValues[i + 1]);
        }
        PelriTix.getInstance().startTestWithMap(host, batch, values);
        Intent shown = shadowOf(host).getNextStartedActivity();
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, shown).setup().get();
        idle();
        return screen;
    }

    /** Sends the sticky battery broadcast: level %, plug type (0 none, 2 USB), status, tenths of a degree. */
    protected void battery(int level, int plugged, int status, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Presses a button of the dialog in front (DialogInterface.BUTTON_POSITIVE / _NEGATIVE). */
    protected void press(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /** The one result the host received, after the screen's closing delay. */
    protected Result finalResult() {
        advance(2000);
        if (received.size() != 1) {
            StringBuilder all = new StringBuilder();
            for (Result r : received) {
                all.append(' ').append(r.getTestID()).append('/').append(r.getTestResult()).append('/').append(r.getReasonCode());
            }
            throw new AssertionError("host received " + received.size() + " results:" + all);
        }
        return received.get(0);
    }
}
