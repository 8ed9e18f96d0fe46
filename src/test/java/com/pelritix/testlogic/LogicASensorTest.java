package com.pelritix.testlogic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.pelritix.PelriTix;
import com.pelritix.communicator.Result;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Sensor tests: a reading from the sensor shadow passes; a missing sensor or no change does not. */
public class LogicASensorTest extends LogicABase {

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    private void sense(Sensor sensor, float... values) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
        idle();
    }

    @Test
    public void proximityPassesOnNearReading() {
        Sensor sensor = addSensor(Sensor.TYPE_PROXIMITY);
        start(7002, "Proximity.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        sense(sensor, 0f);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
    }

    @Test
    public void proximityWithoutSensorIsNotAvailable() {
        start(7002, "Proximity.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, finalResult().getTestResult());
    }

    @Test
    public void lightSensorPassesWhenIntensityChanges() {
        Sensor sensor = addSensor(Sensor.TYPE_LIGHT);
        start(7004, "LightSensor.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        sense(sensor, 10f);
        sense(sensor, 200f);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void lightSensorFailsWhenIntensityNeverChanges() {
        Sensor sensor = addSensor(Sensor.TYPE_LIGHT);
        start(7004, "LightSensor.run.timeout", 2);
        press(DialogInterface.BUTTON_POSITIVE);
        sense(sensor, 10f);
        sense(sensor, 10f);
        advance(4000);
        Result result = finalResult();
        assertEquals(0, result.getTestResult());
        assertEquals(4201, result.getReasonCode());
    }

    @Test
    public void gyroscopePassesOnRotation() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        Sensor sensor = addSensor(Sensor.TYPE_GYROSCOPE);
        start(7008, "Gyroscope.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        sense(sensor, 0.5f, 0f, 0f);
        advance(1500);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
        assertEquals(4751, result.getReasonCode());
    }

    @Test
    public void gyroscopeMissingIsNotAvailable() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, false);
        start(7008);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, finalResult().getTestResult());
    }

    @Test
    public void compassMissingIsNotAvailable() {
        Result result = new LogicBHarness().start("CompassTest", null).finalResult(10);
        assertEquals(3, result.getTestResult());
        assertEquals(1012, (int) result.getReasonCode());
    }

    @Test
    public void barometerPassesOnPressureReading() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, true);
        Sensor sensor = addSensor(Sensor.TYPE_PRESSURE);
        start("Barometer", "Barometer.run.timeout", 3);
        press(DialogInterface.BUTTON_POSITIVE);
        sense(sensor, 1013.2f);
        advance(1500);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void barometerPassesOnReadingAfterPauseAndResume() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, true);
        Sensor sensor = addSensor(Sensor.TYPE_PRESSURE);
        start("Barometer", "Barometer.run.timeout", 4);
        press(DialogInterface.BUTTON_POSITIVE);
        advance(1500);
        PelriTix.getInstance().onScreenPause();
        PelriTix.getInstance().onScreenResume();
        idle();
        sense(sensor, 1013.2f);
        advance(4000);
        assertEquals(1, finalResult().getTestResult());
    }

    @Test
    public void barometerMissingIsNotAvailable() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER, false);
        start("Barometer");
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, finalResult().getTestResult());
    }
}
