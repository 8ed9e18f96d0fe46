package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.pelritix.communicator.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSensor;

import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import garteto.confirm.ConfirmBuilder;
import garteto.confirm.TestActivityProvider;
import garteto.eventbus.EventBus;

/**
 * Key screens that take a test through all three stages: the show screen reports on
 * "showresult", the run starts on "runValues" and reports on "runresult", and the confirm builder's
 * verdict, sent back on "confirm", is shown and passed on as "confirmresult".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FakeNfcTag.Io.class)
public class KeyScreensTest {

    private final BusResults results = BusResults.listen();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Security.addProvider(new KeyStoreStandIn());
    }

    @After
    public void tearDown() {
        results.stop();
        Security.removeProvider("AndroidKeyStore");
    }

    /** The show screen, started as TestCommand starts it. */
    private <T extends Activity> ActivityController<T> show(Class<T> type, String screen, String testId) {
        Intent intent = new TestActivityProvider(app).getIntentForScreen(screen)
                .putExtra("extra_input", new Object[]{testId, screen, "NA", "NA", false});
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private void assertShown(String testId) {
        assertEquals(1, results.show.size());
        assertEquals(testId, results.show.get(0).getTestID());
        assertEquals(10001, results.show.get(0).getTestResult());
    }

    private static void run(String testId, String screen) {
        EventBus.getInstance().post(new Object[]{testId, screen, null}, "runValues");
    }

    /** The confirm stage: the confirm builder judges the run result, the screen shows it, then finishes. */
    private Result confirm(Activity screen, String logic, Result run) {
        new ConfirmBuilder(screen).executeConfirm(logic, true, run, run.getTestID(), null, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(1, results.confirm.size());
        return results.confirm.get(0);
    }

    @Test
    public void compassPassesWhenPointedNorth() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS, true);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(orientation);
        CompassTestActivity compass = show(CompassTestActivity.class, "precompassscreen", "CompassTest").get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertShown("CompassTest");

        run("CompassTest", "compass");
        for (float heading : new float[]{90f, 0.4f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(orientation).setValues(new float[]{heading, 0, 0}).build());
        }
        Result run = results.onlyRun();
        assertEquals(20001, run.getTestResult());
        assertEquals(0, run.getData());

        Result confirmed = confirm(compass, "checkcompasssensorvalue", run);
        assertEquals(1, confirmed.getTestResult());
        assertEquals(4351, confirmed.getReasonCode());
    }

    @Test
    public void autorotationPassesWhenTheDeviceIsTurnedAndBack() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ActivityController<AutorotationTestActivity> controller = show(AutorotationTestActivity.class, "preautorotation", "AutoRotation");
        press(DialogInterface.BUTTON_POSITIVE);
        assertShown("AutoRotation");

        run("AutoRotation", "autorotationperform");
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Configuration back = new Configuration(turned);
        back.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(back);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Result run = results.onlyRun();
        assertEquals(20001, run.getTestResult());

        Result confirmed = confirm(controller.get(), "chkautorotationdoneornot", run);
        assertEquals(1, confirmed.getTestResult());
        assertEquals(5651, confirmed.getReasonCode());
    }

    @Test
    public void nfcWritesTheTagAndReadsItBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.NFC);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ActivityController<NfcTestActivity> controller = show(NfcTestActivity.class, "prenfcscreen", "NFC");
        press(DialogInterface.BUTTON_POSITIVE);
        assertShown("NFC");

        run("NFC", "nfc");
        NfcTestActivity nfc = controller.get();
        // the screen now takes the tags held to the phone
        assertSame(nfc, shadowOf(NfcAdapter.getDefaultAdapter(nfc)).getEnabledActivity());
        // a blank tag: written and read back while it is held to the phone
        FakeNfcTag.content = null;
        controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, FakeNfcTag.discover()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Result run = results.onlyRun();
        assertEquals(20001, run.getTestResult());
        assertArrayEquals(new Object[]{true, true, false}, (Object[]) run.getData());

        Result confirmed = confirm(nfc, "checknfc", run);
        assertEquals(1, confirmed.getTestResult());
        assertEquals(4851, confirmed.getReasonCode());
    }

    private FingerprintManager fingerprintReader() {
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager reader = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        fingers(reader).setIsHardwareDetected(true);
        fingers(reader).setDefaultFingerprints(1);
        return reader;
    }

    private static ShadowFingerprintManager fingers(FingerprintManager reader) {
        return Shadow.extract(reader);
    }

    private static Map<String, Object> authenticated(int code) {
        Map<String, Object> data = new HashMap<>();
        data.put("Fingerprint Authentication", code);
        return data;
    }

    @Test
    public void fingerprintAuthenticatesWithTheEnrolledFinger() throws Exception {
        FingerprintManager reader = fingerprintReader();
        FingerPrintActivity screen = show(FingerPrintActivity.class, "prefingerprint", "Fingerprint").get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertShown("Fingerprint");

        run("Fingerprint", "fingerprintscan");
        ShadowLooper.idleMainLooper();
        fingers(reader).authenticationSucceeds();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Result run = results.onlyRun();
        assertEquals(20001, run.getTestResult());
        assertEquals(authenticated(1), run.getData());

        Result confirmed = confirm(screen, "checkauthentication", run);
        assertEquals(1, confirmed.getTestResult());
        assertEquals(4151, confirmed.getReasonCode());
    }

    @Test
    public void onScreenFingerprintAuthenticatesWithTheEnrolledFinger() throws Exception {
        ShadowBuild.setModel("SM-G975F");
        FingerprintManager reader = fingerprintReader();
        FingerPrintactivityOnscreen screen = show(FingerPrintactivityOnscreen.class, "prefingerprint", "Fingerprint").get();
        press(DialogInterface.BUTTON_POSITIVE);
        assertShown("Fingerprint");

        run("Fingerprint", "fingerprintscan");
        fingers(reader).authenticationSucceeds();
        ShadowLooper.idleMainLooper();
        Result run = results.onlyRun();
        assertEquals(20001, run.getTestResult());
        assertEquals(authenticated(1), run.getData());

        Result confirmed = confirm(screen, "checkauthentication", run);
        assertEquals(1, confirmed.getTestResult());
    }

    @Test
    public void olderAndroidFingerprintScreenReportsNotSupported() throws Exception {
        // TestActivityProvider picks this screen below API 23; it is started here with the same input
        Intent intent = new Intent(app, FingerPrintLowerVersion.class)
                .putExtra("extra_input", new Object[]{"Fingerprint", "prefingerprint", "NA", "NA", false});
        FingerPrintLowerVersion screen = Robolectric.buildActivity(FingerPrintLowerVersion.class, intent).setup().get();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(10003, results.show.get(0).getTestResult());
        assertEquals(1011, results.show.get(0).getReasonCode());

        // TestCommand ends a not-performed show stage with "showresultandfinish"
        Result notPerformed = results.show.get(0);
        notPerformed.setTestResult(2);
        EventBus.getInstance().post(new Object[]{"showresultandfinish", notPerformed, true}, "confirm");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(2, results.confirm.get(0).getTestResult());
    }
}
