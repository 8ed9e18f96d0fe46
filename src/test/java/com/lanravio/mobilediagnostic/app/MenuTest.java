package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.backup_restore.BackupAndRestoreActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticDeviceAdmin;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private SoapServer server;

    @After
    public void stop() {
        if (server != null) {
            server.close();
        }
    }

    private static List<String> menuTitles(MobileDiagnosticActivity activity) {
        ListView list = activity.findViewById(R.id.settinglistview);
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.setting_item_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void menuFollowsPrefsAndExtraPicksTab() {
        Context app = MenuGate.activated(null);
        PreferenceHelper.setString(app, "deviceInfoMenu", "on");
        MobileDiagnosticActivity home = Robolectric.buildActivity(MobileDiagnosticActivity.class).setup().get();
        assertEquals(List.of("Home", "Report", "Optimize", "Device status", "Device reset", "Help", "About"), menuTitles(home));
        assertEquals("Home", ((TextView) home.findViewById(R.id.pageTitle)).getText().toString());
        assertEquals("0||Home", PreferenceHelper.getString(app, "tabName", ""));

        PreferenceHelper.setString(app, "SELF_ASSIST_MODE", "1");
        Intent push = new Intent(app, MobileDiagnosticActivity.class).putExtra("FCM_MessageHandler", "backup restore");
        MobileDiagnosticActivity backup = Robolectric.buildActivity(MobileDiagnosticActivity.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, backup.getTabHost().getCurrentTab());
        assertEquals(BackupAndRestoreActivity.class.getName(), shadowOf(shadowOf(backup.getTabHost()).getCurrentTabSpec())
                .getContentAsIntent().getComponent().getClassName());
        assertEquals(List.of("Report", "Optimize"), menuTitles(backup));

        // after a wizard run (test id 2) the questionnaire comes first, then the report
        ((MobileDiagnosticApplication) app).setCurrentTestId(2);
        PreferenceHelper.setString(app, "questionnaire_page", "Yes");
        PreferenceHelper.setString(app, "displayStaffIDPage", "Yes");
        MobileDiagnosticActivity afterRun = Robolectric.buildActivity(MobileDiagnosticActivity.class).setup().get();
        Intent questions = shadowOf(afterRun).getNextStartedActivity();
        assertEquals(QuestionnairActivity.class.getName(), questions.getComponent().getClassName());
        shadowOf(afterRun).receiveResult(questions, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, afterRun.getTabHost().getCurrentTab());
    }

    @Test
    public void lowBatteryAlertAtStoredLevel() {
        Context app = MenuGate.activated(null);
        app.getSharedPreferences("battery_alarm", 0).edit().putInt("battery_alarm", 15).commit();
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(me));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 15).putExtra("scale", 100));
        Robolectric.buildActivity(MobileDiagnosticActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Device's current battery is15", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void deviceResetAcknowledgesThenWipes() throws Exception {
        server = new SoapServer();
        Context app = MenuGate.activated(server.baseUrl());
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        MobileDiagnosticActivity activity = Robolectric.buildActivity(MobileDiagnosticActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.settinglistview);

        // no admin rights yet: the grant screen is asked for and nothing is wiped
        list.performItemClick(null, menuTitles(activity).indexOf("Device reset"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent grant = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, grant.getAction());
        assertEquals(0, shadowOf(dpm).getWipeCalledTimes());

        shadowOf(dpm).setActiveAdmin(new ComponentName(app, MobileDiagnosticDeviceAdmin.class));
        shadowOf(activity).receiveResult(grant, android.app.Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.getBoolean(app, "remoteWipeLock", false));
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(dpm).getWipeCalledTimes() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Map<String, String>> acks = server.requests("healingStatusData.php");
        assertEquals(1, acks.size());
        Map<String, String> ack = acks.get(0);
        assertEquals("Device-Reset", ack.get("webservice_type"));
        assertEquals("490154203237518", ack.get("imei"));
        assertEquals("1234561234567890", ack.get("pin"));
        assertEquals(1, shadowOf(dpm).getWipeCalledTimes());
    }
}
