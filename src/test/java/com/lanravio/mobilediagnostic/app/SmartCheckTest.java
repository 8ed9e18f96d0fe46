package com.lanravio.mobilediagnostic.app;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.smartchk.AutomateSmartChk;
import com.lanravio.mobilediagnostic.app.smartchk.PreerquisitesActivity;
import com.lanravio.mobilediagnostic.app.smartchk.SmartCheckActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.PelriTix;
import com.pelritix.ui.FragmentContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmartCheckTest {

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next started screen of the class, waiting (bounded) for the run's one-second poll thread. */
    static Intent awaitStarted(android.app.Activity from, Class<?> screen) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
                idleFor(100);
            } else if (started.getComponent() != null && started.getComponent().getClassName().equals(screen.getName())) {
                return started;
            }
        }
        return null;
    }

    /** A batch left running by an earlier test in this JVM would refuse the next one. */
    static void noBatchRunning() throws ReflectiveOperationException {
        Field running = PelriTix.class.getDeclaredField("batchRunning");
        running.setAccessible(true);
        running.setBoolean(PelriTix.getInstance(), false);
    }

    @Test
    public void wizardChecksPrerequisitesRunsTestThroughSdkAndReturnsOk() throws Exception {
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) MenuGate.activated(null);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        WizardStatrupPage wizard = Robolectric.buildActivity(WizardStatrupPage.class,
                new Intent(app, WizardStatrupPage.class).putExtra("tests", "'Battery Charging'")).setup().get();
        idleFor(4500);
        ShadowActivity.IntentForResult toPrerequisites = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(PreerquisitesActivity.class.getName(), toPrerequisites.intent.getComponent().getClassName());

        PreerquisitesActivity prerequisites = Robolectric.buildActivity(PreerquisitesActivity.class, toPrerequisites.intent).setup().get();
        ListView list = prerequisites.findViewById(R.id.listLayout);
        shadowOf(list).populateItems();
        assertEquals(1, list.getChildCount());
        assertEquals(app.getString(R.string.battery_charger), ((TextView) list.getChildAt(0).findViewById(R.id.pre_text)).getText().toString());
        prerequisites.findViewById(R.id.button_done).performClick();
        assertEquals(RESULT_OK, shadowOf(prerequisites).getResultCode());
        shadowOf(wizard).receiveResult(toPrerequisites.intent, RESULT_OK, shadowOf(prerequisites).getResultIntent());

        ShadowActivity.IntentForResult toSmartCheck = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals("'Battery Charging'", toSmartCheck.intent.getStringExtra("tests"));
        noBatchRunning();
        SmartCheckActivity smartCheck = Robolectric.buildActivity(SmartCheckActivity.class, toSmartCheck.intent).setup().get();
        Intent sdk = awaitStarted(smartCheck, FragmentContainerActivity.class);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, sdk).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(30000);
        assertEquals(1, app.getTestResult(48));
        assertEquals("  1 of 1 checking Battery Charging...", ((TextView) smartCheck.findViewById(R.id.statusText1)).getText().toString());
        assertTrue(smartCheck.isFinishing());
        assertEquals(RESULT_OK, shadowOf(smartCheck).getResultCode());
        shadowOf(wizard).receiveResult(toSmartCheck.intent, RESULT_OK, null);
        assertEquals(2, app.getCurrentTestId());
        assertEquals(RESULT_OK, shadowOf(wizard).getResultCode());
    }

    @Test
    public void uncheckedPrerequisiteSkipsItsTestStopAndCloseCancel() throws Exception {
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) MenuGate.activated(null);
        Intent spec = new Intent(app, PreerquisitesActivity.class).putExtra("tests", "'Battery Charging'");
        PreerquisitesActivity prerequisites = Robolectric.buildActivity(PreerquisitesActivity.class, spec).setup().get();
        ListView list = prerequisites.findViewById(R.id.listLayout);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        prerequisites.findViewById(R.id.button_done).performClick();
        Intent rejected = shadowOf(prerequisites).getResultIntent();
        assertEquals(Arrays.asList(48), rejected.getIntegerArrayListExtra("rejected_tests"));

        // the rejected test is not run: the check ends at once with RESULT_OK and no SDK screen
        SmartCheckActivity skipping = Robolectric.buildActivity(SmartCheckActivity.class,
                new Intent(spec).setClass(app, SmartCheckActivity.class).putExtras(rejected)).setup().get();
        idleFor(3000);
        assertEquals(RESULT_OK, shadowOf(skipping).getResultCode());
        assertTrue(skipping.isFinishing());
        for (Intent started; (started = shadowOf(skipping).getNextStartedActivity()) != null; ) {
            assertNotEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        }
        // without the phone-state permission the device is named by its ANDROID_ID
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("a1b2c3d4", skipping.getDeviceIdentifier());

        // without a test list the checklist covers the active tests (SIM, Bluetooth, charger, USB); closing it makes the wizard give up
        WizardStatrupPage wizard = Robolectric.buildActivity(WizardStatrupPage.class).setup().get();
        idleFor(4500);
        ShadowActivity.IntentForResult toPrerequisites = shadowOf(wizard).getNextStartedActivityForResult();
        PreerquisitesActivity closing = Robolectric.buildActivity(PreerquisitesActivity.class, toPrerequisites.intent).setup().get();
        assertEquals(4, ((ListView) closing.findViewById(R.id.listLayout)).getAdapter().getCount());
        closing.findViewById(R.id.closeImage).performClick();
        shadowOf(wizard).receiveResult(toPrerequisites.intent, shadowOf(closing).getResultCode(), shadowOf(closing).getResultIntent());
        assertEquals(RESULT_CANCELED, shadowOf(wizard).getResultCode());
        assertTrue(wizard.isFinishing());

        // stop ends the check with RESULT_CANCELED; in self-assist mode stop opens the symptoms page
        ActivityController<SmartCheckActivity> running = Robolectric.buildActivity(SmartCheckActivity.class, new Intent(spec).setClass(app, SmartCheckActivity.class)).setup();
        running.get().findViewById(R.id.BT_stopSmartChk).performClick();
        running.pause().stop().destroy();
        assertEquals(RESULT_CANCELED, shadowOf(running.get()).getResultCode());
        PreferenceHelper.setString(app, "SELF_ASSIST_MODE", "1");
        ActivityController<SmartCheckActivity> selfAssist = Robolectric.buildActivity(SmartCheckActivity.class, new Intent(spec).setClass(app, SmartCheckActivity.class)).setup();
        selfAssist.get().findViewById(R.id.BT_stopSmartChk).performClick();
        selfAssist.pause().stop().destroy();
        assertEquals(SymptomsPageActivity.class.getName(), awaitStarted(selfAssist.get(), SymptomsPageActivity.class).getComponent().getClassName());

        // the outside trigger marks the first test and opens the main menu
        AutomateSmartChk trigger = Robolectric.buildActivity(AutomateSmartChk.class).setup().get();
        assertEquals(1, app.getCurrentTestId());
        assertEquals(MobileDiagnosticActivity.class.getName(), awaitStarted(trigger, MobileDiagnosticActivity.class).getComponent().getClassName());
    }
}
