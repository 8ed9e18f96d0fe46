/*
 * Runs an on-screen fingerprint test inside an SDK container. It reads session input from the
 * launching intent, then requests or checks the USE_FINGERPRINT permission, checks for a sensor
 * and enrolled fingerprints, and starts a countdown beside a fingerprint authentication backed by
 * a Key Store AES cipher. Outcomes come back through the listener callbacks and end in
 * finishWithCode or a retry dialog. finishWithCode, reportResult and reportException4 share the
 * state field, so only the first of them sends a result. Results from the EventBus "confirm"
 * channel either update a status banner or finish the activity, and "runValues" events start a new
 * run for a given session id.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.pelritix.PelriTix;
import com.pelritix.res.ColorRes;
import com.pelritix.res.DrawableRes;
import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.fragment.FingerprintDialogFragment;
import com.pelritix.testlogic.FingerprintAuthCallback;
import com.pelritix.testlogic.FingerprintListener;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import garteto.confirm.TestResultBuilder;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerPrintactivityOnscreen extends SDKContainerActivity implements FingerprintListener {



    /**
     * Alias for our key in the Android Key Store
     */
    private static final String KEY_NAME = "my_key";
    private static final String TAG = "FingerPrintactivityOnscreen";
    private ResultPayload resultSender;
    /**
     * Tag of the fingerprint dialog fragment.
     */
    private static final String DIALOG_TAG = "FingerprintAuthDialogFragment";
    static final long AUTH_DELAY_MS = 1300;
     Result result;
    private Cipher cipher;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintManager fingerprintManager;
     FingerprintDialogFragment fragment;
    private FingerprintAuthCallback fingerprintAuthenticator;
    TextView timerText;
    private CountDownTimer countDownTimer;
    private TextView messageText;
    private boolean showWarning;
    private boolean dialogShown;
    TextView titleText;
    LinearLayout statusLayout;
    AppCompatImageView logoView, statusIcon;
    AppCompatTextView statusText;
    String  mode;
    /**
     * Run phase shared by the reporting paths: 0 before a run, 1 while a run is active and 2 once
     * a guarded report has gone out, after which further guarded reports only log. onResume also
     * checks for 3 to rerun the enrollment check.
     */
    int state = 0;
    /**
     * Tick interval given to the countdown in startTest; the restart in onResume passes a literal
     * 1000 instead.
     */
    private long tickMillis = 1000;
    private long timeoutMillis = 10000;
    boolean paused = false;
    /**
     * Value stored under "Fingerprint Authentication" in finishWithCode's result map. It is 1
     * after onSuccess, 0 after onFailed, the given state after completeWithState, and 2 if none of
     * these ran.
     */
    private int resultCode=2;
    /**
     * Optional third and fourth entries of the intent's input array; they stay "NA" when the
     * entries are absent or null.
     */
    String detail="NA",note="NA"; // additional info.
    /**
     * Set in initViews to true only for mode "prefingerprint". It decides whether confirm events
     * update the status banner or finish the activity at once.
     */
    boolean fingerprintMode = true;
    /**
     * timeoutSeconds is replaced in onCreate by the "Fingerprint.run.timeout" suite value, with
     * the current 10 passed as the default argument. elapsedSeconds is subtracted from it when the
     * countdown starts.
     */
    int timeoutSeconds = 10,elapsedSeconds =0;
    /**
     * When false, a success, a failure or a completeWithState call finishes the run at once with
     * 20001. When true, the retry dialog is shown instead.
     */
    boolean canShowDialog;
    /**
     * @return true if this device has a fingerprint sensor
     */
    private boolean hasFingerprintHardware() {
        // A missing system service yields false, so the device is treated as having no sensor.
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager != null) {
            return fingerprintManager.isHardwareDetected();
        }
        return false;
    }

    /**
     * Shows an alert that the fingerprint hardware is missing.
     */
    private void showHardwareMissingDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Not cancelable, so the only way out is the OK button and its
        // FingerPrintOnscreenFailListener.
        builder.setCancelable(false);
        builder.setTitle(StringRes.fingerprint_title);
        builder.setMessage(StringRes.fingerprint_hardware_missing);
        builder.setPositiveButton(StringRes.ok, new FingerPrintOnscreenFailListener(this));
        builder.show();
    }

    /**
     * @return true if the user has enrolled fingerprints
     */
    private boolean hasEnrolledFingerprints() {

        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // A SecurityException is only logged and falls through to return true. A denied check
        // therefore counts as enrolled, and the run goes on to authentication.
        try {
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }


        return true;

    }

    /**
     * Creates an AES key in the Android Key Store. Using the key does not require
     * user authentication.
     */
    private void createKey() {
        try {
            // Each call generates a fresh key under KEY_NAME, and beginAuthentication calls it
            // before every attempt, including the retries started by onError2.
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder

            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                    "AndroidKeyStore");

            // The Android Key Store must be loaded with null parameters before use. initCipher
            // reads the key from this same keyStore field, so createKey has to run first.
            keyStore.load(null);


            // AES/CBC with PKCS7 padding must match the transformation string in initCipher, since
            // the key store rejects a cipher mode the key was not created for. Because no user
            // authentication is required, the key can be used whether or not a scan has succeeded.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(false)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();




        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
          // Any key store failure reports a 20004/4 error through reportException4, which also
          // moves state to 2.
          reportException4(new Exception("Failed to get an instance of KeyStore"));
        }



    }


    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #createKey()}
     * method.
     *
     * @return {@code true} if initialization is successful, {@code false} if the key has been
     * permanently invalidated or the cipher could not be set up.
     */
    private boolean initCipher() {
        try {
            Cipher newCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // Reads the key made by createKey; Android Key Store entries take a null password.
            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Encrypt mode without an explicit IV lets the provider pick one. The cipher only
            // serves to back the CryptoObject.
            newCipher.init(Cipher.ENCRYPT_MODE, key);
            cipher = newCipher;

            return true;
        } catch (KeyPermanentlyInvalidatedException e) {

            // An invalidated key returns false without reporting anything, and beginAuthentication
            // then skips starting the authentication callback.
            return false;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | UnrecoverableKeyException | KeyStoreException e) {
            e.printStackTrace();
           // The other failures report a 20004/4 error and still fall through to return false.
           reportException4(new Exception("Failed to get an instance of KeyGenerator"));
        }
        return false;
    }

    /**
     * Stops listener if it's running
     */
    private void stopListening() {
        try {
            // Zeroing remainingMillis stops onResume from restarting the countdown after a result
            // has been reported.
            remainingMillis = 0;
            if (fingerprintAuthenticator != null) {
                // Any exception here is only logged, so the report methods go on to build and send
                // their result.
                fingerprintAuthenticator.cancel();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts Fingerprint listening if user has enrolled fingerprints.
     * Otherwise shows error dialog approriate for the case.
     */
    private void startIfEnrolled() {
        // startTest checks enrollment again and reports 20002/4102 if enrollment is missing by
        // then.
        if (hasEnrolledFingerprints()) {
            startTest();
        } else {
            showEnrollDialog();

        }
    }

    /**
     * Shows "No fingerprints enrolled" alert.
     */
    private void showEnrollDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(StringRes.fingerprint_title));
        builder.setMessage(getString(StringRes.fingerprint_not_enrolled));
        // The dialog is not cancelable, so the user must pick either the settings listener or the
        // error listener.
        builder.setPositiveButton(getString(StringRes.dialog_positive), new FingerPrintOnscreenSettingsListener(this));
        builder.setNegativeButton(getString(StringRes.dialog_negative), new FingerPrintOnscreenErrorListener(this));
        builder.show();

    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }

    private void showRetryDialog() {

        // dialogShown keeps this dialog to one showing per activity. It is never reset, so a later
        // onResume after a pause finishes the run with 20001.
        if (!dialogShown) {
            dialogShown = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getString(StringRes.fingerprint_test_title));
            builder.setMessage(getString(StringRes.fingerprint_retry_message));
            builder.setPositiveButton(getString(StringRes.dialog_positive), new FingerPrintOnscreenOpenSettingsListener(this));
            builder.setNegativeButton(getString(StringRes.dialog_negative), new FingerPrintOnscreenCancelListener(this));

            builder.show();

        }

    }

    private void finishWithResult(Result result, String Id) {
        // Detaches the PelriTix lifecycle observer before finishing, passes the confirmed result
        // to reportObject, and then stops listening on both EventBus channels.
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(result);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }

    void sendResult(Object runResult) {

        Result result = new Result();
        result.setTestId(sessionId);
        // The payload is an Object[] of {result code, reason code}. For 10001 only the code is
        // set. Any other code also gets the reason and mode-specific data from TestResultBuilder:
        // for example, {10003, 1003} yields data built for code 10003 and reason 1003. The reason
        // entry must then be an Integer, because it is cast to int.
        if (((int) ((Object[]) runResult)[0]) == 10001) {
            result.setTestResult((int) ((Object[]) runResult)[0]);
        } else {
            result.setTestResult((int) ((Object[]) runResult)[0]);
            result.setReasonCode((((Object[]) runResult)[1]));
            result.setData(new TestResultBuilder(FingerPrintactivityOnscreen.this).buildResultData(mode, (int) ((Object[]) runResult)[0], (int) (((Object[]) runResult)[1])));
        }
        reportOutcome(result);


    }

    /**
     * Builds the same 20004/4 result as reportException4 but neither checks nor sets state, and it
     * casts its argument to Exception.
     */
    private void sendError(Object e) {
        Exception ie = (Exception) e;

        Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(20004);
        result.setReasonCode(4);
        result.setException(ie);
        reportResult(result);

    }

    void onResultReceived(Object o) {
        // Expects a Result; finishWithResult then ends the activity.
        result = (Result) o;
        finishWithResult(result, "confirm");
    }

    @Override
    public void onPermissionDenied() {
        try {
            // A denied permission becomes result 10003 with reason 1003 plus mode-specific data.
            // It is sent through reportOutcome rather than through the state-guarded report
            // methods.
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(10003);
            result.setReasonCode(1003);
            Object map = new TestResultBuilder(FingerPrintactivityOnscreen.this)
                    .buildResultData(mode,
                            10003,
                            1003);
            result.setData(map);
            reportOutcome(result);
        } catch (Exception e) {
            e.printStackTrace();
            reportException4(e);
        }
    }

    private void requestFingerprintPermission() {


        // The runtime permission request needs API 23. Older versions report 20003 with reason
        // 1011, the same code used for missing hardware.
        if (Build.VERSION.SDK_INT >= 23) {
            String [] permission = new String[]{Manifest.permission.USE_FINGERPRINT};
            requestPermissions(FingerPrintactivityOnscreen.this, permission, this);
        } else {
            reportResult(20003,1011);
        }

    }

        private void checkPermissionAndStart()
         {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permission = new String[]{Manifest.permission.USE_FINGERPRINT};
            // Checks run in order: permission first (20003/1003 if missing), then hardware
            // (20003/1011), then enrollment through startIfEnrolled.
            if (!permissionHelper.checkPermissions(FingerPrintactivityOnscreen.this, permission)) {
                reportResult(20003,1003);

            } else {
                if (isFingerprintAvailable()) {
                    startIfEnrolled();
                } else {
                    reportResult(20003,1011);
                }
            }
        } else {
            reportResult(20003,1011);
        }
        }


   final void checkHardwareAndReport(){
       if (isFingerprintAvailable()) {
           // With a sensor present this sends code 10001 with reason -1. sendResult drops the -1,
           // since it sets a reason only for other codes.
           sendResult(new Object[]{10001, -1});
       } else{
           showHardwareMissingDialog();
       }
   }

    private void showFinishDialog() {
        // When showWarning was set by the fifth intent entry, the instruction is also spoken
        // through text-to-speech.
        if (showWarning) {
            initTts(this, getString(StringRes.fingerprint_instruction));
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(StringRes.fingerprint_test_title));
        builder.setMessage(getString(StringRes.fingerprint_instruction));
        // This non-cancelable instruction dialog appears after permission is granted, and its
        // continue listener is the only way forward.
        builder.setPositiveButton(getString(StringRes.dialog_continue), new FingerPrintOnscreenContinueListener(this));
        builder.show();
    }

        /**
         * Not cancelable; the OK button hands control to FingerPrintOnscreenRetryListener.
         */
        final void showNoEnrollmentDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(StringRes.fingerprint_title);
        builder.setMessage(StringRes.fingerprint_enroll_failed);
        builder.setPositiveButton(StringRes.ok, new FingerPrintOnscreenRetryListener(this));
        builder.show();
    }

    private boolean isFingerprintAvailable() {

        return hasFingerprintHardware();

    }

    @Override
    public void onPermissionGranted() {

        // In prefingerprint mode nothing starts until the instruction dialog has been answered.
        showFinishDialog();

    }
    @Override
    public void onSuccess() {
        try {
            // Records a pass for finishWithCode's map before stopping the timer. onSuccess and
            // onFailed both report test result 20001 and carry pass or fail only through
            // resultCode.
            resultCode = 1;
            cancelCountDown();
            remainingMillis = 0;
            timerText.setText("00:00");
            if (!canShowDialog) {
                finishWithCode(20001);

            } else {
                showRetryDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onFailed() {
        try {
            resultCode = 0;
            cancelCountDown();
            remainingMillis = 0;
            timerText.setText("00:00");
            if (!canShowDialog) {finishWithCode(20001);} else{
            showRetryDialog();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as onSuccess and onFailed, with resultCode supplied by the caller.
     */
    public void completeWithState(int state) {
        try {
            remainingMillis = 0;
            resultCode = state;
            cancelCountDown();
            timerText.setText("00:00");
            if (!canShowDialog) {finishWithCode(20001);} else{
            showRetryDialog();}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError2(String errorText) {

        try {
            // On an authentication error a new attempt replaces the callback, with a new key and
            // cipher, while the countdown keeps running.
            beginAuthentication();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

 /**
  * The empty body ignores Back, so the activity ends only through a dialog or a reported result.
  */
 @Override
    public void onBackPressed() {

    }


    @Subscribe(value = "confirm")
    public void onConfirmResult(Object object) {
        try {
            // The payload is {message String, Result, remote Boolean}. An event for another
            // session id is only logged.
            Object[] arrayOfPayload = (Object[]) object;
            String message = (String) arrayOfPayload[0];
            boolean remote = ((boolean) arrayOfPayload[2]);
            if (((Result) arrayOfPayload[1]).getTestID().equalsIgnoreCase(sessionId)) {

                if (fingerprintMode) {

                    // askUser, showresult and showresultandfinish, compared without regard to
                    // case, only update the banner, and updateStatusView posts the result later.
                    // Any other message finishes at once through onResultReceived.
                    if (message.toLowerCase().equalsIgnoreCase("askUser")) {

                        int testResultCode = ((Result) arrayOfPayload[1]).getTestResult();
                        updateStatusView(testResultCode, arrayOfPayload[1], remote);
                    } else if (message.toLowerCase().equalsIgnoreCase("showresult")) {
                        int testResultCode = ((Result) arrayOfPayload[1]).getTestResult();
                        updateStatusView(testResultCode, arrayOfPayload[1], remote);
                    } else if (message.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                        int testResultCode = ((Result) arrayOfPayload[1]).getTestResult();
                        updateStatusView(testResultCode, arrayOfPayload[1], remote);
                    }else{
                        onResultReceived(arrayOfPayload[1]);
                    }
                } else{
                    onResultReceived(arrayOfPayload[1]);
                }
            } else {

                KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onConfirmResult  "," diff testid confirm received "+((Result) arrayOfPayload[1]).getTestID());

            }
        } catch (Exception e) {
            e.printStackTrace();
            reportException4(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_fingerprint_onscreen);
        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        setSupportActionBar(toolbar);
        titleText = (TextView) findViewById(IdRes.title_text);

        // Registers for "confirm" and "runValues" before the input is read; onDestroy and
        // finishWithResult unregister both channels.
        EventBus.getInstance().register(this, "confirm", "runValues");
        try {

            if (getIntent() != null && getIntent()!= null) {
                // extra_input is an Object[]: [0] is the session id, [1] the mode, and [2] detail
                // and [3] note are optional. [4] is showWarning, read only when the array has
                // exactly five entries.
                String idString = (String) ((Object[]) getIntent().getSerializableExtra("extra_input"))[0];
                sessionId = idString;
                mode = (String) ((Object[]) getIntent().getSerializableExtra("extra_input"))[1];
                if (((Object[]) getIntent().getSerializableExtra("extra_input"))[2] != null) {
                    detail = (String) ((Object[]) getIntent().getSerializableExtra("extra_input"))[2];
                }
                if (((Object[]) getIntent().getSerializableExtra("extra_input")).length > 3) {
                    if (((Object[]) getIntent().getSerializableExtra("extra_input"))[3] != null) {
                        note = (String) ((Object[]) getIntent().getSerializableExtra("extra_input"))[3];
                    }
                }
                if (((Object[]) getIntent().getSerializableExtra("extra_input")).length ==5) {
                    if (((Object[]) getIntent().getSerializableExtra("extra_input"))[4]!= null) {
                        showWarning = (boolean) ((Object[]) getIntent().getSerializableExtra("extra_input"))[4];
                    }
                }
            }
            // Must come before initViews, because initViews may start the test and startTest uses
            // timeoutSeconds.
            timeoutSeconds = readTestSuiteInt(new DeviceUtils(FingerPrintactivityOnscreen.this), FingerPrintactivityOnscreen.this, timeoutSeconds, "Fingerprint.run.timeout");
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above, including an absent or short extra_input array, reports a 20004/4
            // error.
            reportException4(e);

        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this, "confirm", "runValues");
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Pausing stops speech and the countdown but keeps remainingMillis, so onResume can start
        // a new timer.
        releaseTts();
        paused = true;
        cancelCountDown();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // A running test with time left gets a new countdown for remainingMillis with a
            // one-second tick.
            if (state == 1 && remainingMillis != 0) {
                cancelCountDown();
                countDownTimer = new FingerPrintOnscreenCountDownTimer(this, remainingMillis, 1000);
                countDownTimer.start();
            } else if (state == 3) {
                startIfEnrolled();
            } else if (dialogShown) {
                finishWithCode(20001);
            }
        }
    }

    @Subscribe(value = "runValues")
    public void onRunFragmentReplace(Object object) {
        try {
            // A runValues event starts a run for the session id in payload[0] and skips the
            // permission dialog path. Failures go through sendError.
            sessionId = (String) ((Object[]) object)[0];
            state = 1;
            checkPermissionAndStart();
        } catch (Exception e) {
            e.printStackTrace();
            sendError(e);
        }
    }

    protected void initViews() {
        titleText.setText(getString(StringRes.fingerprint_title));
        timerText = (TextView) findViewById(IdRes.timer_text);
        messageText = (TextView) findViewById(IdRes.message_text);
        logoView = (AppCompatImageView) findViewById(IdRes.logo_image);
        statusIcon = (AppCompatImageView) findViewById(IdRes.status_icon);
        statusText = (AppCompatTextView) findViewById(IdRes.status_text);
        statusLayout = (LinearLayout) findViewById(IdRes.status_layout);
        messageText.setText(getString(StringRes.fingerprint_instruction));
        timerText.setText(getString(StringRes.timer_initial));
        // "prefingerprint", in any case, asks for permission and waits for onPermissionGranted;
        // any other mode checks permission and starts at once. A null mode throws, and onCreate
        // reports that as 20004/4.
        if (mode.toLowerCase().equalsIgnoreCase("prefingerprint")) {
            fingerprintMode = true;
            requestFingerprintPermission();
        } else {
            fingerprintMode = false;
            checkPermissionAndStart();
        }
    }


    public void updateStatusView(int state, Object result,boolean remote) {
        try {

            if (!remote) {
                // Local results (remote false) only tell done (1, 0, 5) from unavailable (2, 3,
                // 4). Remote results also show pass for 1 and fail for 0. Codes outside 0 to 5
                // leave the banner unchanged.
                if (state == 1 || state == 0 || state == 5) {
                    statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_done_background));
                    statusIcon.setImageResource(DrawableRes.ic_status_pass);
                    statusText.setTextColor(getResources().getColor(ColorRes.status_text));
                    statusText.setText(getResources().getString(StringRes.status_done));
                } else if (state == 2 || state == 4 || state == 3) {
                    statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_unavailable_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.status_unavailable_text));
                    statusText.setText(StringRes.status_unavailable);
                    statusIcon.setImageResource(DrawableRes.ic_status_unavailable);
                }
            } else {
                if (state == 1) {
                    statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_pass_background));
                    statusIcon.setImageResource(DrawableRes.ic_status_pass);
                    statusText.setTextColor(getResources().getColor(ColorRes.status_text));
                    statusText.setText(getResources().getString(StringRes.status_pass));
                } else if (state == 0) {
                    statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_fail_background));
                    statusIcon.setImageResource(DrawableRes.ic_status_fail);
                    statusText.setTextColor(getResources().getColor(ColorRes.status_fail_text));
                    statusText.setText(getResources().getString(StringRes.status_fail));
                } else if (state == 2 || state == 4 || state == 3) {
                    statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_unavailable_background));
                    statusText.setTextColor(getResources().getColor(ColorRes.status_unavailable_text));
                    statusText.setText(StringRes.status_unavailable);
                    statusIcon.setImageResource(DrawableRes.ic_status_unavailable);
                } else if (state == 5) {
                    statusLayout.setBackgroundColor(getResources().getColor(ColorRes.status_done_background));
                    statusIcon.setImageResource(DrawableRes.ic_status_pass);
                    statusText.setTextColor(getResources().getColor(ColorRes.status_text));
                    statusText.setText(getResources().getString(StringRes.status_done));
                }
            }
            final Object result1 = result;
            // The result goes to FingerPrintOnscreenPostRunnable on the main thread 1500 ms later,
            // so the banner stays visible for that time. This happens even when no branch above
            // matched.
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable runnable = new FingerPrintOnscreenPostRunnable(this, result1);
            handler.postDelayed(runnable, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds left in the current countdown; zero means there is nothing for onResume to
     * restart.
     */
    long remainingMillis;

    public void startTest() {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintactivityOnscreen", "startTest  "," ");
        state = 1;
        if (hasEnrolledFingerprints()) {
            // With timeoutSeconds 10 and elapsedSeconds 0, this is (10 + 1 - 0) * 1000 = 11000 ms.
            remainingMillis = ((timeoutSeconds + 1) - elapsedSeconds) * 1000;
            countDownTimer = new FingerPrintOnscreenCountDownTimer(this, remainingMillis, tickMillis);
            countDownTimer.start();
            beginAuthentication();
        } else {
            // Enrollment is missing at this point, so the run reports 20002 with reason 4102.
            reportResult(20002,4102);
        }
    }

    public void beginAuthentication() {
        try {
            // Key and cipher are rebuilt on every call. If initCipher returns false, no callback
            // is created and fingerprintAuthenticator keeps its previous value.
            createKey();
            if (initCipher()) {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
                state = 1;
                fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                fingerprintAuthenticator = new FingerprintAuthCallback(FingerPrintactivityOnscreen.this);
                // FingerprintAuthCallback is given this activity and reports through the
                // FingerprintListener methods; stopListening later cancels it through
                // fingerprintAuthenticator.
                fingerprintAuthenticator.authenticate(fingerprintManager,cryptoObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
           reportException4(e);
        }
    }

    public void finishWithCode(int errorCode) {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintactivityOnscreen", "setUpResult  "," testResultState "+errorCode);
        // The state check makes this method, reportResult and reportException4 send at most one
        // result between them. The first call sets state to 2, and later calls only log.
        if(state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopListening();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(errorCode);
            HashMap<String, Integer> map = new HashMap<>();
            // For example, after onSuccess the data is {"Fingerprint Authentication": 1} with test
            // result 20001.
            map.put("Fingerprint Authentication", resultCode);
            result.setData(map);
            reportResult(result);
        }else{
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintactivityOnscreen", "setUpResult  ","isTestStarted is "+state);
        }


    }

    public void reportResult(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintactivityOnscreen", "setUpResult  "," testResultState "+testResultState +" Reason "+reasonCode);
        if(state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopListening();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            // Resolves by argument type to the Result overload, not back to this method.
            reportResult(result);
        }else{
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintactivityOnscreen", "setUpResult  ","isTestStarted is "+state);
        }
    }

    /**
     * Any exception becomes test result 20004 with reason 4 and the exception attached, sent at
     * most once under the shared state guard.
     */
    public void reportException4(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, "FingerPrintactivityOnscreen", "setUpError  "," error message  "+e.getMessage());
        if(state != 2) {
            state = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopListening();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        }else{
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintactivityOnscreen", "setUpError  ","isTestStarted is "+state);
        }


    }

}
