package com.pelritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.PelriTix;
import com.pelritix.R;
import com.pelritix.common.ResponseCallback;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultBatch;
import com.pelritix.testlogic.ui.Camera2CosmaticTestActivity;

import garteto.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentContainerCosmeticTestTest {

    private final List<Result> results = new ArrayList<>();
    private Activity host;
    private FragmentContainerCosmeticTest showScreen;

    private void startBatch(int code) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            public void onResult(Result r) { results.add(r); }
            public void onPayload(ResultBatch b) { }
            public void onError(Throwable t) { }
        });
        ResultBatch batch = new ResultBatch();
        batch.setCodes(Collections.singletonList(code));
        PelriTix.getInstance().startTestWithMap(host, batch, null);
    }

    /**
     * The show screen (instructions, Start), then the capture: the camera screen covers the show
     * screen and reports its photo as that screen does. Returns the confirm screen the SDK opens.
     */
    private FragmentContainerCosmeticTest showAndCapture(String test) throws IOException {
        Intent shown = shadowOf(host).getNextStartedActivity();
        ActivityController<FragmentContainerCosmeticTest> show =
                Robolectric.buildActivity(FragmentContainerCosmeticTest.class, shown).setup();
        shadowOf(Looper.getMainLooper()).idle();
        showScreen = show.get();
        show.get().findViewById(R.id.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Camera2CosmaticTestActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        show.pause().stop();
        File photo = File.createTempFile("panel", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        HashMap<String, Object> data = new HashMap<>();
        data.put("File", photo);
        Result captured = new Result();
        captured.setTestId(test);
        captured.setTestResult(20001);
        captured.setData(data);
        EventBus.getInstance().post(captured, "runresult");
        shadowOf(Looper.getMainLooper()).idle();

        Intent confirm = shadowOf(host).getNextStartedActivity();
        FragmentContainerCosmeticTest screen =
                Robolectric.buildActivity(FragmentContainerCosmeticTest.class, confirm).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void backPanelRetakeRunsTheTestAgainAndAcceptWithToggleOnPasses() throws IOException {
        startBatch(9001);
        FragmentContainerCosmeticTest confirm = showAndCapture("Back Panel Test");
        confirm.findViewById(R.id.retakeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        confirm = showAndCapture("Back Panel Test");
        confirm.findViewById(R.id.toggleImage).performClick();
        confirm.findViewById(R.id.acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals("Back Panel Test", results.get(0).getTestID());
        assertEquals(1, results.get(0).getTestResult());
        assertEquals(1051, (int) results.get(0).getReasonCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void screenConditionAcceptWithToggleOffFails() throws IOException {
        startBatch(9002);
        FragmentContainerCosmeticTest confirm = showAndCapture("Screen Condition Test");
        confirm.findViewById(R.id.acceptButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getTestResult());
        assertEquals(1002, (int) results.get(0).getReasonCode());

        // The show screen stays behind the camera; the verdict of a later test is not its own.
        Result later = new Result();
        later.setTestId("Wifi");
        later.setTestResult(1);
        EventBus.getInstance().post(new Object[]{"showresult", later, true}, "confirm");
        assertEquals("Wifi", later.getTestID());
        assertEquals(1, later.getTestResult());
        assertFalse(showScreen.isFinishing());
    }
}
