package com.pelritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentContainerAutomatedReviewActivityTest {

    @Test
    public void automatedReviewRunsItsQueueAndReportsEachAndTheTotal() {
        Application app = RuntimeEnvironment.getApplication();
        // An accelerometer is present, a magnetometer is not; the other reviews are off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        List<Result> results = new ArrayList<>();
        FragmentContainerAutomatedReviewActivity screen = startReview(results, "Accelerometer", "Magnetometer");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0.3f, 0.2f, 9.8f}).setTimestamp(1).build());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        Result total = results.get(0);
        assertEquals("Automated Reviews", total.getTestID());
        List<Result> items = total.getChildTestResult();
        assertEquals(2, items.size());
        assertEquals("Accelerometer", items.get(0).getTestID());
        assertEquals(1, items.get(0).getTestResult());
        assertEquals("Magnetometer Sensor", items.get(1).getTestID());
        assertEquals(2, items.get(1).getTestResult());
        assertEquals(1012, (int) items.get(1).getReasonCode());
        assertEquals(2, total.getTestResult());
        assertEquals(1016, (int) total.getReasonCode());
        assertTrue(screen.isFinishing());
    }

    /** Starts the review with only the given items on, as the host app does. */
    private FragmentContainerAutomatedReviewActivity startReview(List<Result> results, String... on) {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, DiagnosticConstants.sdkRegistrationKey, true);
        Map<String, Object> config = new HashMap<>();
        for (String item : new String[]{"CompassTest", "LightSensor", "Accelerometer", "Gyroscope", "Wifi", "Bluetooth", "Magnetometer"}) {
            config.put("[\"Automated Reviews\"].run.tests." + item, java.util.Arrays.asList(on).contains(item));
        }
        PelriTix.getInstance().setCallback(new ResponseCallback() {
            public void onResult(Result r) { results.add(r); }
            public void onPayload(ResultBatch b) { }
            public void onError(Throwable t) { }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResultBatch batch = new ResultBatch();
        batch.setTestIds(Collections.singletonList("Automated Reviews"));
        PelriTix.getInstance().startTestWithMap(host, batch, config);
        FragmentContainerAutomatedReviewActivity screen = Robolectric.buildActivity(
                FragmentContainerAutomatedReviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void closeReportsTheItemsNotYetRunAsNotPerformed() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        List<Result> results = new ArrayList<>();
        FragmentContainerAutomatedReviewActivity screen = startReview(results, "Accelerometer", "Magnetometer");

        // closed while the accelerometer still waits for a reading
        screen.findViewById(com.pelritix.R.id.right_icon).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        List<Result> items = results.get(0).getChildTestResult();
        assertEquals(2, items.size());
        assertEquals("Accelerometer", items.get(0).getTestID());
        assertEquals(2, items.get(0).getTestResult());
        assertEquals("Magnetometer Sensor", items.get(1).getTestID());
        assertEquals(2, items.get(1).getTestResult());
    }

    @Test
    public void compassPassesOnlyWhenTheHeadingChanges() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.sensor.compass", true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        List<Result> results = new ArrayList<>();
        FragmentContainerAutomatedReviewActivity screen = startReview(results, "CompassTest");

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                .setValues(new float[]{120.4f, 0f, 0f}).setTimestamp(1).build());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // one heading alone is no turn: the review is still waiting
        assertEquals(0, results.size());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(compass)
                .setValues(new float[]{200.6f, 0f, 0f}).setTimestamp(2).build());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        assertEquals(1, results.size());
        Result item = results.get(0).getChildTestResult().get(0);
        assertEquals("CompassTest", item.getTestID());
        assertEquals(1, item.getTestResult());
        assertTrue(screen.isFinishing());
    }
}
