package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DashBoardService;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.RootChecker;
import com.pelritix.PelriTix;
import com.pelritix.ui.FragmentContainerActivity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceLiveBarsAndRunsTappedTest() throws Exception {
        Context app = MenuGate.activated(null);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 100));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 0;
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo("com.example.mail", 4242, new String[]{"com.example.mail"});
        mail.uid = 10123;
        shadowOf(MenuGate.processes(app, mail)).setMemoryInfo(memory);
        // the dashboard is the first tab of the main menu (Robolectric's tab host starts no tab screens)
        MobileDiagnosticActivity shell = Robolectric.buildActivity(MobileDiagnosticActivity.class).setup().get();
        ActivityController<DashboardActivity> tab = Robolectric.buildActivity(DashboardActivity.class);
        shadowOf(tab.get()).setParent(shell);
        DashboardActivity dashboard = tab.setup().get();
        assertEquals(Build.MANUFACTURER, text(dashboard, R.id.device_name));
        assertEquals(Build.VERSION.RELEASE, text(dashboard, R.id.device_os_version));
        // the host running the test may have an "su" binary: the shown status follows the root check
        assertEquals(app.getString(new RootChecker().isRooted() ? R.string.rooted : R.string.not_rooted), text(dashboard, R.id.device_rooted));

        Intent started = shadowOf(dashboard).getNextStartedService();
        while (!started.getComponent().getClassName().equals(DashBoardService.class.getName())) {
            started = shadowOf(dashboard).getNextStartedService();
        }
        ServiceController<DashBoardService> service = Robolectric.buildService(DashBoardService.class, started).create().startCommand(0, 1);
        long deadline = System.currentTimeMillis() + 10000;
        // the app bar is the last of the four a refresh updates
        while (text(dashboard, R.id.apppercentagetext).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.destroy();
        assertEquals("37%", text(dashboard, R.id.batterytext));
        assertEquals("100%", text(dashboard, R.id.memoryProgressText));
        assertTrue(text(dashboard, R.id.cpupercentagetext).matches("\\d+%"));
        assertEquals("2", text(dashboard, R.id.apppercentagetext));

        // a batch left running by an earlier test in this JVM would refuse the tapped test
        Field running = PelriTix.class.getDeclaredField("batchRunning");
        running.setAccessible(true);
        running.setBoolean(PelriTix.getInstance(), false);
        ExpandableListView list = dashboard.findViewById(R.id.expandableListView1);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((MobileDiagnosticApplication) app).getCurrentTestId());
        Intent sdk = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("Carrier Signal Sim 1", ((Object[]) sdk.getSerializableExtra("extra_input"))[0]);
        // the SDK screen runs it: no SIM, the user cancels; the result comes back to the database and the report tab
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(FragmentContainerActivity.class, sdk).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, ((MobileDiagnosticApplication) app).getTestResult(1));
        assertEquals(1, shell.getTabHost().getCurrentTab());
    }

    @Test
    public void fiveTapsOpenWizardFourDoNot() {
        MenuGate.activated(null);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(dashboard).getNextStartedActivity();
        for (int i = 0; i < 4; i++) {
            dashboard.findViewById(R.id.wizardtestbutton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        for (int i = 0; i < 5; i++) {
            dashboard.findViewById(R.id.wizardtestbutton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(WizardStatrupPage.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
