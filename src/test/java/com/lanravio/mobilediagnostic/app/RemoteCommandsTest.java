package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.fcm.FcmPushNotificationService;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticDeviceAdmin;
import com.lanravio.xtune.app.PreferenceHelper;
import com.lanravio.xtune.app.XtuneCleaningActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {

    private SoapServer server;

    @After
    public void tearDown() {
        FcmPushNotificationService.lastMessage = null;
        if (server != null) {
            server.close();
        }
    }

    private static FCM_MessageHandler receive(String message) {
        FcmPushNotificationService.lastMessage = message;
        FCM_MessageHandler handler = Robolectric.buildActivity(FCM_MessageHandler.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return handler;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits (bounded) for the stand-in to have been asked for the service. */
    private List<Map<String, String>> awaitRequests(String service) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (server.requests(service).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return server.requests(service);
    }

    @Test
    public void beforeTermsAreAcceptedOnlyThePinIsTaken() {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceHelper.setBoolean(app, "Acceptflag", false);
        FCM_MessageHandler handler = receive("5||");
        assertTrue(handler.isFinishing());
        assertNull(next(handler));

        handler = receive("14||1234561234567890");
        assertEquals(PinPageActivity.class.getName(), next(handler).getComponent().getClassName());
        assertEquals("1234561234567890", MobileDiagnosticApplication.NOT_AVAILABLE);
        assertTrue(handler.isFinishing());
    }

    @Test
    public void commandsOpenTheirScreens() {
        Context app = MenuGate.activated(null);
        FCM_MessageHandler handler = receive("5||");
        Intent backup = next(handler);
        assertEquals(MobileDiagnosticActivity.class.getName(), backup.getComponent().getClassName());
        assertEquals(app.getString(R.string.backup_restore), backup.getStringExtra("FCM_MessageHandler"));

        handler = receive("6||");
        Intent cleaning = next(handler);
        assertEquals(XtuneCleaningActivity.class.getName(), cleaning.getComponent().getClassName());
        assertTrue(cleaning.getBooleanExtra("tests", false));

        // the uninstall prompt lands on top of the PIN page (the latest start comes out first)
        handler = receive("9||NONE");
        Intent uninstall = next(handler);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + app.getPackageName(), uninstall.getDataString());
        Intent pin = next(handler);
        assertEquals(PinPageActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(1, pin.getIntExtra("UNINSTALL", 0));
    }

    @Test
    public void listedTestsRunInTheWizardAndUnknownOnesAreRefused() {
        Context app = MenuGate.activated(null);
        FCM_MessageHandler handler = receive("1||Battery Charging");
        ShadowActivity.IntentForResult wizard = shadowOf(handler).getNextStartedActivityForResult();
        assertEquals(WizardStatrupPage.class.getName(), wizard.intent.getComponent().getClassName());
        assertEquals("'Battery Charging'", wizard.intent.getStringExtra("tests"));
        shadowOf(handler).receiveResult(wizard.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.report), next(handler).getStringExtra("FCM_MessageHandler"));

        receive("12||No Such Test");
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.the_tests_which_you_wish_to_perform_are_either_inactive_or_unavailable_),
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void namedPackageIsUninstalledAfterOk() {
        Context app = MenuGate.activated(null);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        shadowOf(app.getPackageManager()).installPackage(game);

        FCM_MessageHandler handler = receive("11||com.example.game");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith(": Game"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = next(handler);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        assertTrue(handler.isFinishing());
    }

    @Test
    public void deviceStatusIsUploaded() throws Exception {
        server = new SoapServer();
        MenuGate.activated(server.baseUrl()).sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        FCM_MessageHandler handler = receive("2||");
        assertTrue(handler.isFinishing());
        Map<String, String> sent = awaitRequests("deviceStatusData.php").get(0);
        assertEquals("1234561234567890", sent.get("pin"));
        assertEquals("key-from-pin-answer", sent.get("apikey"));
        assertTrue(sent.get("battery_details").length() > 0);
    }

    @Test
    public void deviceStatusKeepsFieldPlacesAndSendsCurrentInMilliamps() throws Exception {
        server = new SoapServer();
        Context app = MenuGate.activated(server.baseUrl());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_HEALTH,
                BatteryManager.BATTERY_HEALTH_COLD).putExtra(BatteryManager.EXTRA_LEVEL, 60));
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -450_000);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_NOT_READY);
        receive("2||");
        Map<String, String> sent = awaitRequests("deviceStatusData.php").get(0);
        String[] battery = sent.get("battery_details").split("\\|", -1);
        assertEquals("", battery[0]);
        assertEquals("60 %", battery[1]);
        assertEquals("-450 mA", battery[3]);
        String[] phone = sent.get("device_details").split("\\|", -1);
        assertEquals(sent.get("device_details"), 27, phone.length);
        assertEquals("", phone[11]);
    }

    @Test
    public void resetAsksForAdminRightsThenAcknowledgesToTheServer() throws Exception {
        server = new SoapServer();
        Context app = MenuGate.activated(server.baseUrl());
        FCM_MessageHandler handler = receive("4||");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult admin = shadowOf(handler).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.intent.getAction());

        ComponentName component = new ComponentName(app, MobileDiagnosticDeviceAdmin.class);
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(component);
        shadowOf(handler).receiveResult(admin.intent, Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.getBoolean(app, "remoteWipeLock", false));
        assertEquals("Device-Reset", awaitRequests("healingStatusData.php").get(0).get("webservice_type"));
    }

    @Test
    public void recordedFilesAreUploadedAsMediaFiles() throws Exception {
        server = new SoapServer();
        Context app = ReportTest.testsRun(server.baseUrl());
        // a results upload, which the server answers with a transaction id, then its media
        TextView txn = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get().findViewById(R.id.transactionIdText);
        awaitRequests("uploadMediaFiles.php");
        File dir = app.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
        dir.mkdirs();
        try (FileWriter clip = new FileWriter(new File(dir, "mic_audio_1.3gp"))) {
            clip.write("clip");
        }
        FCM_MessageHandler handler = receive("13||");
        assertTrue(handler.isFinishing());
        ReportTest.waitFor(10000, () -> server.requests("uploadMediaFiles.php").size() == 2);
        Map<String, String> sent = server.requests("uploadMediaFiles.php").get(1);
        assertEquals("mic_audio_1.3gp", sent.get("filename"));
        assertEquals(txn.getText().toString(), sent.get("transactionid"));
        assertEquals("key-from-pin-answer", sent.get("apikey"));
    }
}
