package com.lanravio.mobilediagnostic.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.blancco.diagnostics.btg.R;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.api.Status;
import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanravio.mobilediagnostic.app.fcm.FcmPushNotificationService;
import com.lanravio.mobilediagnostic.app.hms.HMSPinMainActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SoapServer;

/** PIN activation: the local check-digit rule, then the server (whose stand-in refuses every PIN). */
@RunWith(RobolectricTestRunner.class)
public class PinActivationTest {

    /** Passes the local rule: (4+5)^2 + 6*2 + 3*1 = 96 = pin[6..7]. */
    static final String PIN = "1234569645002100";
    /** Fails it: pin[6..7] = 78, the rule gives 12. */
    static final String WRONG_PIN = "1234567890123456";

    private final Application app = RuntimeEnvironment.getApplication();
    private SoapServer server;

    @Before
    public void setUp() throws Exception {
        server = new SoapServer();
        DiagnosticConstants.profileServerUrl = server.profileUrl();
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        // the state the first start leaves: terms accepted, IMEI known, setup done
        PreferenceHelper.setBoolean(app, "SetupPage", true);
        PreferenceHelper.setString(app, "IMEI 1", "490154203237518");
        PreferenceHelper.setString(app, "StartOnce", "On");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DiagnosticConstants.emptyStringH = "";
        DiagnosticConstants.dataTransferDone = false;
        DiagnosticConstants.dataTransferFiles.clear();
        MobileDiagnosticApplication.NOT_AVAILABLE = "NA";
        PinPageActivity.deviceMessage = null;
    }

    @After
    public void tearDown() {
        server.close();
        WorkManagerImpl.setDelegate(null);
    }

    /** Runs the main looper until the condition holds (background tasks talk to the stand-in). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : shadowOf(alert).getMessage().toString();
    }

    private static String fields(PinPageActivity page) {
        String pin = "";
        for (int id : new int[] {R.id.PinEditText1, R.id.PinEditText2, R.id.PinEditText3, R.id.PinEditText4}) {
            pin += ((EditText) page.findViewById(id)).getText();
        }
        return pin;
    }

    private PinPageActivity startPage() throws InterruptedException {
        PinPageActivity page = Robolectric.buildActivity(PinPageActivity.class).setup().get();
        // on resume the page looks for a PIN (clipboard, then SmartConnect files); none is there
        waitFor(() -> app.getString(R.string.something_went_wrong).equals(((android.widget.TextView) page.findViewById(R.id.msg_tv)).getText().toString()));
        return page;
    }

    private void type(PinPageActivity page, String pin) {
        int[] ids = {R.id.PinEditText1, R.id.PinEditText2, R.id.PinEditText3, R.id.PinEditText4};
        for (int i = 0; i < 4; i++) {
            ((EditText) page.findViewById(ids[i])).setText(pin.substring(4 * i, 4 * i + 4));
        }
        page.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void aWrongPinIsRejectedLocallyAndAValidOneIsRefusedByTheServer() throws Exception {
        PinPageActivity page = startPage();
        type(page, WRONG_PIN);
        assertEquals(app.getString(R.string.please_enter_valid_pin_number), alertMessage());
        assertTrue(server.requests("client_setup_data.php").stream().noneMatch(r -> r.containsKey("pin")));

        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        type(page, PIN);
        waitFor(() -> refusalShown() && ShadowAlertDialog.getLatestAlertDialog() != local);
        assertEquals(PIN, server.requests("client_setup_data.php").get(1).get("pin"));
        assertEquals("", PreferenceHelper.getString(app, "server_url_key", ""));
    }

    /** Waits for the PIN page's auto-filled PIN to reach the server (after the terms fetch). */
    private void waitForValidation() throws InterruptedException {
        waitFor(() -> server.requests("client_setup_data.php").stream().anyMatch(r -> PIN.equals(r.get("pin"))));
        waitFor(PinActivationTest::refusalShown);
    }

    /** The "activation failed" alert (not the progress dialog) is the latest dialog. */
    private static boolean refusalShown() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && !(alert instanceof ProgressDialog) && RuntimeEnvironment.getApplication()
                .getString(R.string.activation_failed).equals(String.valueOf(shadowOf(alert).getTitle()));
    }

    @Test
    public void aScannedQrCodeFillsThePinAndSubmitsIt() throws Exception {
        PinPageActivity page = startPage();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.barcodeScanButton).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanBarcodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        ScanBarcodeActivity scanner = Robolectric.buildActivity(ScanBarcodeActivity.class, scan.intent).setup().get();
        BitMatrix code = new QRCodeWriter().encode(PIN, BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame[y * 240 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frame, camera);
        assertTrue(scanner.isFinishing());

        shadowOf(page).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(PIN, fields(page));
        waitForValidation();
    }

    @Test
    public void thePinComesFromTheClipboardElseFromASmartConnectFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Download/MySmartConnect.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), Base64.encode(PIN.getBytes(), Base64.DEFAULT));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        clipboard.setText(Base64.encodeToString(PIN.getBytes(), Base64.NO_WRAP));

        PinPageActivity page = Robolectric.buildActivity(PinPageActivity.class).setup().get();
        assertEquals(PIN, fields(page));
        assertEquals("2", DiagnosticConstants.fiveString);
        waitForValidation();
        // the clipboard fill queued the file-search worker, which found the file
        waitFor(() -> DiagnosticConstants.dataTransferFiles.contains(file));

        clipboard.setText("not a pin");
        DiagnosticConstants.dataTransferFiles.clear();
        PinPageActivity second = Robolectric.buildActivity(PinPageActivity.class).setup().get();
        waitFor(() -> PIN.equals(fields(second)));
        assertEquals("3", DiagnosticConstants.fiveString);
    }

    @Test
    public void deepLinksHandTheirPinToThePinPage() throws Exception {
        String link = "https://SmartConnect.com/pin=" + PIN;
        Intent invitation = AppInviteReferral.addReferralDataToIntent("invitation-1", link,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        FirbasePinMainActivity firebase = Robolectric.buildActivity(FirbasePinMainActivity.class, invitation).setup().get();
        // Play services' answer to getInvitation (Robolectric has no Play services)
        new InviteResultCallback(firebase).onResult(new AppInviteInvitationResult() {
            public Status getStatus() {
                return Status.RESULT_SUCCESS;
            }

            public Intent getInvitationIntent() {
                return invitation;
            }
        });
        assertTrue(firebase.isFinishing());
        assertEquals(PIN, DiagnosticConstants.emptyStringH);
        assertEquals(PinPageActivity.class.getName(), shadowOf(firebase).getNextStartedActivity().getComponent().getClassName());

        DiagnosticConstants.emptyStringH = "";
        DiagnosticConstants.fiveString = "5";
        HMSPinMainActivity hms = Robolectric.buildActivity(HMSPinMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/?pin=" + PIN))).setup().get();
        waitFor(hms::isFinishing);
        assertEquals(PIN, DiagnosticConstants.emptyStringH);
        assertEquals("1", DiagnosticConstants.fiveString);
        Intent pinPage = shadowOf(hms).getNextStartedActivity();
        assertEquals(PinPageActivity.class.getName(), pinPage.getComponent().getClassName());
        // no current Play services here, as on the devices the HMS link serves
        PinPageActivity page = Robolectric.buildActivity(PinPageActivity.class, pinPage).setup().get();
        assertEquals(PIN, fields(page));
        waitForValidation();

        // a start without a link also ends on the PIN page, with no PIN
        DiagnosticConstants.emptyStringH = "";
        hms = Robolectric.buildActivity(HMSPinMainActivity.class).setup().get();
        waitFor(hms::isFinishing);
        assertEquals("", DiagnosticConstants.emptyStringH);
    }

    @Test
    public void pushCode14ShowsItsPinOnThePinPage() throws Exception {
        FcmPushNotificationService push = Robolectric.buildService(FcmPushNotificationService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("sender").addData("message", "14||" + PIN).build());
        Intent handler = shadowOf(app).getNextStartedActivity();
        FCM_MessageHandler messages = Robolectric.buildActivity(FCM_MessageHandler.class, handler).setup().get();
        assertEquals(PIN, MobileDiagnosticApplication.NOT_AVAILABLE);
        Intent pinPage = shadowOf(messages).getNextStartedActivity();

        PinPageActivity page = Robolectric.buildActivity(PinPageActivity.class, pinPage).setup().get();
        assertEquals(PIN, fields(page));
        assertEquals("4", DiagnosticConstants.fiveString);
        waitForValidation();
    }
}
