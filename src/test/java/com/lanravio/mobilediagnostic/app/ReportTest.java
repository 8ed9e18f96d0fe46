package com.lanravio.mobilediagnostic.app;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;
import com.pelritix.ui.FragmentContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private SoapServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /** Waits (bounded) for the back-end calls that run on background threads. */
    static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The state a smart check leaves: Battery Charging failed, Bluetooth passed, a microphone clip and a camera picture. */
    static MobileDiagnosticApplication testsRun(String serverUrl) throws Exception {
        MobileDiagnosticApplication app = (MobileDiagnosticApplication) MenuGate.activated(serverUrl);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        app.recordTestStep(48, 0, "{\"message\":\"Charger not detected\"}");
        app.recordTestStep(3, 1, "{\"message\":\"\"}");
        Files.write(new File(app.getFilesDir(), "mic_audio.mp3").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(app.getFilesDir(), "back_camera_1.jpg").toPath(), new byte[]{4, 5, 6});
        app.setCurrentTestId(2);
        return app;
    }

    @Test
    public void uploadsResultsShowsTransactionThenSendsMediaAndSnapshot() throws Exception {
        server = new SoapServer();
        MobileDiagnosticApplication app = testsRun(server.baseUrl());
        ResultFragmentActivity report = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get();
        TextView transaction = report.findViewById(R.id.transactionIdText);
        waitFor(10000, () -> !server.requests("getDeviceSnapshot_data.php").isEmpty() && !server.requests("uploadMediaFiles.php").isEmpty());

        // results per category
        LinearLayout rows = report.findViewById(R.id.resultlist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.test_name)).getText().toString());
        }
        assertTrue(names.toString(), names.contains(app.getString(R.string.test_id_1003)) && names.contains(app.getString(R.string.test_id_5001)));

        List<Map<String, String>> uploads = server.requests("uploadTestResultsData.php");
        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0).get("test_result").contains("\"test\":\"Battery Charging\""));
        assertEquals("1234561234567890", uploads.get(0).get("pin"));
        Map<String, String> snapshot = server.requests("getDeviceSnapshot_data.php").get(0);
        String txn = snapshot.get("txnid");
        assertTrue(snapshot.get("device_details").contains(android.os.Build.MODEL));
        assertEquals(txn, transaction.getText().toString());
        // audio uploads are on, images off: only the microphone clip is sent
        waitFor(1000, () -> server.requests("uploadMediaFiles.php").size() > 1);
        List<Map<String, String>> media = server.requests("uploadMediaFiles.php");
        assertEquals(1, media.size());
        assertEquals("mic_audio.mp3", media.get(0).get("filename"));
        assertEquals(txn, media.get(0).get("transactionid"));
        AlertDialog thanks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.thank_you_smartchk_instructions), shadowOf(thanks).getMessage().toString());
    }

    @Test
    public void feedbackLinkExpiredPinAndNoNetwork() throws Exception {
        server = new SoapServer();
        MobileDiagnosticApplication app = testsRun(server.baseUrl());
        // feedback on: the link comes from the server; "feedback" uploads, then the browser opens on it and returns to the PIN page
        PreferenceHelper.setString(app, "feedbackURL", "true");
        ResultFragmentActivity report = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get();
        TextView link = report.findViewById(R.id.TextUrl);
        waitFor(10000, () -> link.getText().length() > 0);
        assertEquals(app.getString(R.string.feedback_url), link.getText().toString().trim());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(10000, () -> shadowOf(report).peekNextStartedActivity() != null);
        Intent browser = started(report).get(0);
        assertEquals(server.baseUrl() + "/feedback?deviceid=" + server.requests("feedbackUrlData.php").get(0).get("deviceid"), browser.getDataString());
        shadowOf(report).receiveResult(browser, RESULT_OK, null);
        assertEquals(PinPageActivity.class.getName(), screen(started(report).get(0)));

        // an expired PIN: the PIN page and the uninstall prompt for this app
        PreferenceHelper.setString(app, "feedbackURL", "false");
        PreferenceHelper.setString(app, "pin", "1234569999999999");
        app.setCurrentTestId(2);
        ResultFragmentActivity expired = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get();
        waitFor(10000, () -> server.requests("uploadTestResultsData.php").size() == 2 && shadowOf(expired).peekNextStartedActivity() != null);
        List<Intent> shown = started(expired);
        assertEquals(PinPageActivity.class.getName(), screen(shown.get(0)));
        assertEquals(Intent.ACTION_DELETE, shown.get(1).getAction());
        assertEquals("package:" + app.getPackageName(), shown.get(1).getDataString());

        // no network: nothing is sent and the report offers to keep the results
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.setCurrentTestId(2);
        Robolectric.buildActivity(ResultFragmentActivity.class).setup();
        assertEquals(app.getString(R.string.INTERNET_ERROR_DATA), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(2, server.requests("uploadTestResultsData.php").size());
    }

    @Test
    public void failedTestRetestsThroughSdkAndSelfAssistEndOffersCall() throws Exception {
        MobileDiagnosticApplication app = testsRun(null);
        app.setCurrentTestId(1);
        PreferenceHelper.setBoolean(app, DiagnosticConstants.falseString, true);
        ResultFragmentActivity report = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get();
        LinearLayout rows = report.findViewById(R.id.resultlist);
        View charging = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.test_name)).getText().toString().equals(app.getString(R.string.test_id_5001))) {
                charging = rows.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, charging.findViewById(R.id.retestButton).getVisibility());
        assertEquals("Charger not detected", ((TextView) charging.findViewById(R.id.test_reason)).getText().toString());
        // retest with the charger in: the SDK runs it again and the pass is stored
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        charging.findViewById(R.id.retestButton).performClick();
        Intent sdk = started(report).get(0);
        assertEquals("BatteryCharging", ((Object[]) sdk.getSerializableExtra("extra_input"))[0]);
        Robolectric.buildActivity(FragmentContainerActivity.class, sdk).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, app.getTestResult(48));

        // self-assist: the symptom's tests were chosen earlier; "End" shows the fail message and offers the fail number
        PreferenceHelper.setString(app, "SELF_ASSIST_MODE", "1");
        app.saveSettingInt("No Bluetooth", "Bluetooth Check", 7);
        PreferenceHelper.setStringSet(app, "SYMP_IDLIST", Collections.singleton("7"));
        PreferenceHelper.setStringSet(app, "SYMP_TESTLIST", Collections.singleton("Bluetooth Check"));
        PreferenceHelper.setString(app, "test_result", "F");
        PreferenceHelper.setString(app, "FAIL", "Your device needs service");
        PreferenceHelper.setString(app, "fail_number", "0100000001");
        ResultFragmentActivity selfAssist = Robolectric.buildActivity(ResultFragmentActivity.class).setup().get();
        Button end = selfAssist.findViewById(R.id.done_button);
        assertEquals(app.getString(R.string.end), end.getText().toString());
        end.performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your device needs service", shadowOf(call).getMessage().toString());
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<Intent> dialled = started(selfAssist);
        assertEquals(PinPageActivity.class.getName(), screen(dialled.get(0)));
        assertEquals("tel: 0100000001", dialled.get(1).getDataString());
        assertEquals("0", PreferenceHelper.getString(app, "SELF_ASSIST_MODE", ""));
    }

    /** The intents started since the last call, oldest first. */
    static List<Intent> started(android.app.Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> all = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            all.add(0, intent);
        }
        return all;
    }

    private static String screen(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
