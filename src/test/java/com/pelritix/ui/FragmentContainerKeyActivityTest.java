package com.pelritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.PelriTix;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentContainerKeyActivityTest {

    private final List<Result> results = new ArrayList<>();

    /** Starts a one-key-test batch, opens the key screen and answers its intro (show stage). */
    private FragmentContainerKeyActivity startKeyTest(int code) {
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
        assertEquals(FragmentContainerKeyActivity.class.getName(), shown.getComponent().getClassName());
        FragmentContainerKeyActivity screen = Robolectric.buildActivity(FragmentContainerKeyActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void backKeyPressedDuringCountdownPasses() {
        FragmentContainerKeyActivity screen = startKeyTest(8008);
        // The run stage came to this screen: the countdown runs; the user presses back.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        screen.onBackPressed();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        assertEquals("BackKey", results.get(0).getTestID());
        assertEquals(1, results.get(0).getTestResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void volumeTestFailsWhenOnlyOneKeyIsPressedBeforeTimeUp() {
        FragmentContainerKeyActivity screen = startKeyTest(8010);
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        assertEquals("VolumeKey", results.get(0).getTestID());
        assertEquals(0, results.get(0).getTestResult());
        assertTrue(screen.isFinishing());
    }
}
