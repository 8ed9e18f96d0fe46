package com.pelritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentContainerParallelExecutionActivityTest {

    @Test
    public void assistedTestRunsItsEnabledItemsAndReportsEachAndTheTotal() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        // Back key, volume keys and proximity (this device has no proximity sensor); the rest off.
        Map<String, Object> config = new HashMap<>();
        for (String item : new String[]{"Powerkey", "HomeKey", "RecentAppKey", "CompassTest", "LightSensor",
                "Accelerometer", "Gyroscope", "Wifi", "Bluetooth", "Magnetometer"}) {
            config.put("AssistedTest.run.tests." + item, false);
        }
        List<Result> results = new ArrayList<>();
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            public void onResult(Result r) { results.add(r); }
            public void onPayload(ResultBatch b) { }
            public void onError(Throwable t) { }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResultBatch batch = new ResultBatch();
        batch.setTestIds(Collections.singletonList("AssistedTest"));
        PelriTix.getInstance().startTestWithMap(host, batch, config);

        Intent shown = shadowOf(host).getNextStartedActivity();
        FragmentContainerParallelExecutionActivity screen =
                Robolectric.buildActivity(FragmentContainerParallelExecutionActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        Result total = results.get(0);
        assertEquals("AssistedTest", total.getTestID());
        // Per item: no proximity sensor (not available), both keys passed; in total not performed.
        List<Result> items = total.getChildTestResult();
        assertEquals(3, items.size());
        assertEquals("Proximity", items.get(0).getTestID());
        assertEquals(2, items.get(0).getTestResult());
        assertEquals(1012, (int) items.get(0).getReasonCode());
        assertEquals("BackKey", items.get(1).getTestID());
        assertEquals(1, items.get(1).getTestResult());
        assertEquals("VolumeKey", items.get(2).getTestID());
        assertEquals(1, items.get(2).getTestResult());
        assertEquals(2, total.getTestResult());
        assertEquals(1016, (int) total.getReasonCode());
        assertTrue(screen.isFinishing());
    }
}
