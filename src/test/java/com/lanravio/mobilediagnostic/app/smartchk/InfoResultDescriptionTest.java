package com.lanravio.mobilediagnostic.app.smartchk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.MenuGate;
import com.lanravio.mobilediagnostic.app.WizardStatrupPage;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticDeviceAdmin;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class InfoResultDescriptionTest {

    private static TestResultDescriptionActivity start(Context app, String controller) {
        Intent intent = new Intent(app, TestResultDescriptionActivity.class)
                .putExtra("test_id", 1).putExtra("controller", controller).putExtra("test_name", "Carrier Signal Sim 1");
        return Robolectric.buildActivity(TestResultDescriptionActivity.class, intent).setup().get();
    }

    @Test
    public void describesFailedTestAndOffersRetestSettingsAndOptimise() throws Exception {
        Context app = MenuGate.activated(null);
        ActivityManager am = MenuGate.processes(app, new ActivityManager.RunningAppProcessInfo("com.example.game", 4001, null));
        TestResultDescriptionActivity screen = start(app, "WizardStatrupPage");
        assertEquals("Carrier Signal Sim 1Failed", ((TextView) screen.findViewById(R.id.test_name)).getText().toString());
        ExpandableListView reasons = screen.findViewById(R.id.EXLST_help);
        assertEquals(4, reasons.getExpandableListAdapter().getGroupCount());
        assertEquals("Insert an active SIM card into the device", reasons.getExpandableListAdapter().getChild(0, 0));

        screen.findViewById(R.id.retestButton).performClick();
        Intent retest = shadowOf(screen).getNextStartedActivity();
        assertEquals(WizardStatrupPage.class.getName(), retest.getComponent().getClassName());
        assertEquals(1, ((MobileDiagnosticApplication) app).getCurrentTestId());

        screen.findViewById(R.id.softwareUpdate).performClick();
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        screen.findViewById(R.id.xtune).performClick();
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(app.getString(R.string.optimization_complete),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        shadowOf(screen).receiveResult(retest, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wipeAsksForAdminFirstAndUnknownControllerShowsError() {
        Context app = MenuGate.activated(null);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        TestResultDescriptionActivity screen = start(app, "NoSuchScreen");
        screen.findViewById(R.id.retestButton).performClick();
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.contentClear).performClick();
        Intent grant = shadowOf(screen).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, grant.getAction());
        shadowOf(screen).receiveResult(grant, Activity.RESULT_CANCELED, null);
        assertFalse(PreferenceHelper.getBoolean(app, "remoteWipeLock", true));
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MobileDiagnosticDeviceAdmin.class));
        screen.findViewById(R.id.contentClear).performClick();
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }

    @Test
    public void aScreenStartedByTestNameAloneOpensWithoutAController() {
        Context app = MenuGate.activated(null);
        Intent intent = new Intent(app, TestResultDescriptionActivity.class)
                .putExtra("test_id", 1).putExtra("test_name", "Carrier Signal Sim 1");
        TestResultDescriptionActivity screen = Robolectric.buildActivity(TestResultDescriptionActivity.class, intent).setup().get();
        screen.findViewById(R.id.retestButton).performClick();
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }
}
