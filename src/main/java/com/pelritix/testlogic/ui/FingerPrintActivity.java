/*
 * Runs a fingerprint sensor test on a container screen and reports the outcome for the current
 * session id. onCreate reads the session id, run mode and optional texts from the "extra_input"
 * array. initViews then either requests the fingerprint permission (prefingerprint mode) or checks
 * permission, hardware and enrolment directly. A started test runs a countdown and shows an
 * authentication dialog backed by an AndroidKeyStore AES cipher. Outcomes arrive through the
 * "confirm" and "runValues" event bus tags and onTestResult; finishWithCodes, finishWithError and
 * finishWithState share testState, and once it is 2 they only log.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.KeyguardManager;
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
import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.fragment.FingerprintDialogFragment;
import com.pelritix.fragment.FingerprintEvent;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;
import garteto.confirm.TestResultBuilder;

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

public class FingerPrintActivity extends SDKContainerActivity {
    private static final String AUTH_DIALOG_TAG = "FingerprintAuthDialogFragment";
    AppCompatImageView headerIcon;
    /**
     * Values used here are 0 before start, 1 once the test or countdown starts, and 2 after
     * finishWithCodes, finishWithError or finishWithState has reported; onResume also reacts to 3
     * by rechecking enrolment.
     */
    int testState = 0;
    /**
     * Tick interval for the countdown created in startTest; onResume passes its own 1000L literal
     * instead.
     */
    private long tickIntervalMs = 1000;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds handed to a new countdown. onTestResult and dismissAuthDialog set it to 0, and
     * a 0 stops onResume from rebuilding the timer.
     */
    long remainingTime;
    /**
     * Set by showExitConfirm so the dialog appears at most once; onResume finishes with 20001 when
     * it is set after a pause and testState is neither 1 nor 3.
     */
    private boolean exitDialogShown;
    boolean paused = false;
    Result result;

    /**
     * When true, onTestResult shows the exit confirmation instead of calling
     * finishWithState(20001) at once.
     */
    boolean askUserOnFailure;

    FingerprintDialogFragment authDialog;
    TextView timerText, titleText;
    AppCompatImageView statusIcon;

    private TextView hintText;
    private static final String TAG = "FingerPrintActivity";
    AppCompatTextView statusText;

    String runMode;
    /**
     * Last value passed to onTestResult; finishWithState stores it in the result data under
     * "Fingerprint Authentication". Starts at 2.
     */
    private int resultCode = 2;
    LinearLayout statusLayout;
    private boolean showErrorMessage;
    private ResultPayload communicatorHelper;
    /**
     * Stays "NA" unless extra_input carries a non-null third entry; note works the same with the
     * fourth entry.
     */
    String subtitle = "NA";
    String note = "NA";
    /**
     * Alias under which initKeyStore generates the AES key and initCipher reads it back.
     */
    private static final String KEY_NAME = "my_key";
    private Cipher cipher;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Set from the run mode in initViews; onConfirmResult shows the status UI only while this is
     * true.
     */
    boolean isPreFingerprint = true;
    /**
     * Default of 10 seconds, replaced in onCreate by the test suite value for
     * "Fingerprint.run.timeout". elapsedSeconds is subtracted from it in startTest.
     */
    int timeoutSeconds = 10;
    int elapsedSeconds = 0;
    static final long FINGERPRINT_TIMEOUT_MS = 1300;

    @Override
    public void onPermissionGranted() {
        // Runs after the permission request succeeds: it shows the touch-sensor dialog instead of
        // starting the test, and its Retry button goes to FingerPrintRetryListener.
        showNotEnrolledDialog();
    }

    @Override
    public void onPermissionDenied() {
        // Reports 10003 with reason 1003 and TestResultBuilder data for the run mode through
        // reportOutcome, so testState is left unchanged. Any exception falls through to
        // finishWithError.
        try {
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(10003);
            result.setReasonCode(1003);
            TestResultBuilder builder = new TestResultBuilder(this);
            Object resultData = builder.buildResultData(runMode, 10003, 1003);
            result.setData(resultData);
            reportOutcome(result);
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint_test);
        setSupportActionBar((Toolbar) findViewById(R.id.app_bar));
        titleText = (TextView) findViewById(R.id.title);

        // Both tags are removed again in finishWithResult and onDestroy.
        EventBus.getDefault().register(this, "confirm", "runValues");

        try {
            if (getIntent() != null) {
                if (getIntent() != null) {
                    // Layout: [0] session id, [1] run mode, [2] optional subtitle, [3] optional
                    // note, [4] optional Boolean for showErrorMessage, read only when the length
                    // is exactly 5. Entries 0 to 2 are read without a length check, so a missing
                    // extra or an array shorter than three throws, and the catch below turns that
                    // into finishWithError.
                    Object[] complexExtraInput = (Object[]) getIntent().getSerializableExtra("extra_input");
                    sessionId = (String) complexExtraInput[0];
                    runMode = (String) complexExtraInput[1];
                    if (complexExtraInput[2] != null)
                        subtitle = (String) complexExtraInput[2];
                    if (complexExtraInput.length > 3 && complexExtraInput[3] != null)
                        note = (String) complexExtraInput[3];
                    if (complexExtraInput.length == 5 && complexExtraInput[4] != null)
                        showErrorMessage = (Boolean) complexExtraInput[4];
                }
            }
            // Replaces timeoutSeconds with the test suite setting, passing the current value along
            // with the key.
            timeoutSeconds = readTestSuiteInt(new DeviceUtils(this), this, timeoutSeconds, "Fingerprint.run.timeout");
            // Must follow the extras read, because initViews branches on runMode, and a null
            // runMode throws there.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finishWithResult also unregisters these tags, so this can be the second unregister for
        // the same tags.
        EventBus.getDefault().unregister(this, "confirm", "runValues");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer is only cancelled here; remainingTime is kept so onResume can build a new
        // countdown from it.
        hideSystemUi();
        paused = true;
        cancelTimer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // paused makes sure the restart logic runs only on a resume that follows a real onPause,
        // not on the first resume after onCreate.
        if (paused) {
            paused = false;
            // A running test gets a fresh countdown built from remainingTime, because a cancelled
            // CountDownTimer is not resumed. With 7000 stored, the new timer runs 7000 ms with
            // 1000 ms ticks.
            if (testState == 1 && remainingTime != 0) {
                cancelTimer();
                countDownTimer = new FingerPrintCountDownTimer(FingerPrintActivity.this, remainingTime, 1000L);
                countDownTimer.start();

            } else if (testState == 3) {
                startIfEnrolled();

            } else if (exitDialogShown) {
                finishWithState(20001);
            }
        }
    }

    @Subscribe(tag = "runValues")
    public void onRunFragmentReplace(Object data) {
        try {
            Object[] resultdata = (Object[]) data;
            sessionId = (String) resultdata[0];
            testState = 1;
            checkPermissionAndStart();
        } catch (Exception e) {
            e.printStackTrace();
            buildExceptionResult(e);
        }

    }

    protected void initViews() {
        titleText.setText(getString(R.string.touch_auth_test));
        timerText = (TextView) findViewById(R.id.timer_text);
        hintText = (TextView) findViewById(R.id.hint_description);
        headerIcon = (AppCompatImageView) findViewById(R.id.icon);
        statusIcon = (AppCompatImageView) findViewById(R.id.status_icon);
        statusText = (AppCompatTextView) findViewById(R.id.status_text);
        statusLayout = (LinearLayout) findViewById(R.id.status_container);
        hintText.setText(getString(R.string.biometrics_hint_touch_sensor));
        timerText.setText(getString(R.string.waiting_for_input));
        // Lowercasing is redundant with equalsIgnoreCase; any casing of "prefingerprint" takes the
        // permission-request path.
        if (runMode.toLowerCase().equalsIgnoreCase("prefingerprint")) {
            isPreFingerprint = true;
            requestPermission();
        } else {
            isPreFingerprint = false;
            checkPermissionAndStart();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while the test is shown.
    }


    /**
     * Uses one enrolment check to choose between starting the countdown with the authentication
     * dialog and finishing with 20002 and reason 4102.
     */
    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "startTest  ", " ");
        testState = 1;
        boolean fingerPrintFlag = hasEnrolledFingerprints();
        if (fingerPrintFlag) {
            // Countdown length in milliseconds: with timeoutSeconds 10 and elapsedSeconds 0 this
            // is (10 + 1 - 0) * 1000 = 11000.
            remainingTime = (timeoutSeconds + 1 - elapsedSeconds) * 1000;
            countDownTimer = new FingerPrintCountDownTimer(this, remainingTime, tickIntervalMs);
            countDownTimer.start();
            startAuthentication();
        } else {
            finishWithCodes(20002, 4102);
        }
    }


    /**
     * A dialog that cannot be dismissed by tapping outside; the Settings button goes to
     * FingerPrintSettingsClickListener and Cancel goes to FingerPrintErrorClickListener.
     */
    private void showRetryDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.touch_auth_test));
        builder.setMessage(getString(R.string.biometrics_sensor_not_enrolled));
        builder.setPositiveButton(getString(R.string.settings), new FingerPrintSettingsClickListener(this));
        builder.setNegativeButton(getString(R.string.cancel), new FingerPrintErrorClickListener(this));
        builder.show();
    }

    private boolean hasEnrolledFingerprints() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        try {
            // Returns false only when the manager reports no enrolled fingerprints; a
            // SecurityException is printed and the method returns true.
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A key is generated before the cipher is set up. The dialog is shown with a CryptoObject
     * wrapping that cipher only when initCipher returns true; otherwise no dialog appears and the
     * countdown from startTest keeps running.
     */
    private void startAuthentication() {
        try {
            initKeyStore();
            if (initCipher()) {
                cryptoObject = new FingerprintManager.CryptoObject(cipher);
                testState = 1;
                FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
                authDialog = new FingerprintDialogFragment();
                authDialog.setMode(FingerprintEvent.FINGERPRINT);
                authDialog.setFingerprintParams(cryptoObject, fingerprintManager);
                authDialog.show(getFragmentManager(), AUTH_DIALOG_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);

        }
    }

    /**
     * Loads the AndroidKeyStore and generates an AES key under KEY_NAME for encryption and
     * decryption, using CBC with PKCS7 padding, without requiring user authentication.
     */
    private void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(false)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            exc.printStackTrace();
            // The exception is not rethrown, so startAuthentication still goes on to initCipher
            // after this finishWithError.
            finishWithError(new Exception("Failed to get an instance of KeyStore"));
        }

    }

    private boolean initCipher() {
        boolean flag = false;
        try {
            // The transformation string is built from the same algorithm, block mode and padding
            // as the key spec in initKeyStore; a mismatch would make init fail with
            // InvalidKeyException.
            Cipher instance = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            // Returns true only when the key is read and the cipher is initialised for encryption;
            // every caught exception leaves the result false.
            instance.init(Cipher.ENCRYPT_MODE, key);
            cipher = instance;
            flag = true;

        } catch (KeyPermanentlyInvalidatedException e) {
            // An invalidated key leaves authentication unstarted.
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | UnrecoverableKeyException
                | KeyStoreException exc) {
            exc.printStackTrace();
            finishWithError(new Exception("Failed to get an instance of KeyGenerator"));
        }
        return flag;
    }


    private void dismissAuthDialog() {
        // Zeroing remainingTime keeps onResume from restarting the countdown. The dialog is
        // dismissed only when it exists and is visible.
        remainingTime = 0;
        if (authDialog != null && authDialog.isVisible())
            authDialog.dismissDialog();
    }

    private void startIfEnrolled() {
        // Enrolled devices start the test; otherwise the user gets the dialog that offers the
        // settings screen.
        boolean fingerPrintFlag = hasEnrolledFingerprints();
        if (fingerPrintFlag) {
            startTest();
        } else {
            showRetryDialog();
        }
    }


    private void cancelTimer() {
        // Null-safe, because onPause can run before any countdown has been created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showExitConfirm() {
        // The flag is set before the dialog is built, so repeated calls show nothing more. The
        // button labelled settings goes to FingerPrintCancelClickListener and the one labelled
        // cancel goes to FingerPrintOpenSettingsListener.
        if (!exitDialogShown) {
            exitDialogShown = true;
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setCancelable(false);
            build.setTitle(getString(R.string.autoScroll_prompt_title));
            build.setMessage(getString(R.string.autoScroll_prompt_message));
            build.setPositiveButton(getString(R.string.settings), new FingerPrintCancelClickListener(this));
            build.setNegativeButton(getString(R.string.cancel), new FingerPrintOpenSettingsListener(this));
            build.show();
        }
    }


    private void finishWithResult(Result data, final String tag) {
        // Stops lifecycle observation, then finishes. finish only schedules the teardown, so
        // reportObject and the unregister below still run. The tag argument is not used.
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(data);
        EventBus.getDefault().unregister(this, "confirm", "runValues");
    }

    /**
     * Expects data as [state, reason]. For 10001 only the state is set, so checkHardwareAndStart's
     * reason of -1 is dropped; any other state also needs an int reason for the reason code and
     * the TestResultBuilder data.
     */
    void buildResult(Object data) {
        final Result result = new Result();
        result.setTestId(sessionId);
        Object[] complexObject = (Object[]) data;
        int state = (int) complexObject[0];
        if (state == 10001) {
            result.setTestResult((int) complexObject[0]);
        } else {
            result.setTestResult((int) complexObject[0]);
            result.setReasonCode(complexObject[1]);
            TestResultBuilder builder = new TestResultBuilder(this);
            Object resultData = builder.buildResultData(runMode, (int) complexObject[0], (int) complexObject[1]);
            result.setData(resultData);
        }
        reportOutcome(result);
    }

    private void buildExceptionResult(Object data) {
        // Reports 20004 with reason 4 and the exception, like finishWithError, but without the
        // testState guard or closing the dialog.
        Exception e = (Exception) data;
        final Result result = new Result();
        result.setTestId(sessionId);
        result.setTestResult(20004);
        result.setReasonCode(4);
        result.setException(e);
        reportResult(result);
    }

    void finishWithConfirm(Object confirmResult) {
        // Keeps the result in the field as well as passing it on to finishWithResult.
        result = (Result) confirmResult;
        finishWithResult(result, "confirm");
    }


    /**
     * Expects [response type, Result, Boolean timeout]. Results whose test id differs from
     * sessionId are only logged.
     */
    @Subscribe(tag = "confirm")
    public void onConfirmResult(Object data) {
        try {
            Object complexObject[] = (Object[]) data;
            String repsonseType = (String) complexObject[0];
            Result result = (Result) complexObject[1];
            boolean isTimeout = (boolean) complexObject[2];
            if (result.getTestID().equalsIgnoreCase(sessionId)) {
                // In prefingerprint mode, "askUser", "showresult" and "showresultandfinish" all
                // take the status-UI path; every other type, and every type outside that mode,
                // finishes with the result at once.
                if (isPreFingerprint)
                    if (repsonseType.toLowerCase().equalsIgnoreCase("askUser")) {
                        int outcome = result.getTestResult();
                        udpateStatusUi(outcome, result, isTimeout);
                    } else if (repsonseType.toLowerCase().equalsIgnoreCase("showresult")) {
                        int outcome = result.getTestResult();
                        udpateStatusUi(outcome, result, isTimeout);

                    } else if (repsonseType.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                        int outcome = result.getTestResult();
                        udpateStatusUi(outcome, result, isTimeout);
                    } else {
                        finishWithConfirm(complexObject[1]);
                    }
                else {
                    finishWithConfirm(complexObject[1]);
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "onConfirmResult  ", " diff testid confirm received " + result.getTestID());


            }
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }


    /**
     * Stores the code for finishWithState, stops the countdown and shows 00:00 before asking the
     * user or finishing with 20001. Exceptions are only printed.
     */
    public void onTestResult(int result) {
        try {
            remainingTime = 0;
            resultCode = result;
            cancelTimer();
            timerText.setText("00:00");
            if (askUserOnFailure) showExitConfirm();
            else finishWithState(20001);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void requestPermission() {
        // On API 23 and later it requests USE_FINGERPRINT and passes this activity, which
        // overrides onPermissionGranted and onPermissionDenied; older versions finish with 20003
        // and reason 1011.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permission = new String[1];
            permission[0] = Manifest.permission.USE_FINGERPRINT;
            requestPermissions(this, permission, FingerPrintActivity.this);
        } else finishWithCodes(20003, 1011);

    }

    private void checkPermissionAndStart() {
        String[] permission;
        // Reason 1003 marks a missing permission, and 1011 marks either missing hardware or a
        // version below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = new String[1];
            permission[0] = Manifest.permission.USE_FINGERPRINT;
            if (permissionHelper.checkPermissions(this, permission)) {
                if (isHardwareAvailable()) {
                    startIfEnrolled();
                } else {
                    finishWithCodes(20003, 1011);
                }

            } else finishWithCodes(20003, 1003);
        } else finishWithCodes(20003, 1011);

    }

    final void checkHardwareAndStart() {
        // Does not start the test: with hardware present it reports 10001 through buildResult, and
        // without it it shows the sensor-not-found dialog.
        if (isHardwareAvailable()) {
            buildResult(new Object[]{10001, -1});
        } else showHardwareMissingDialog();

    }

    private void showNotEnrolledDialog() {
        // The hint is passed to initTts only when extra_input's fifth entry was true; the dialog
        // itself is always shown, with Retry as its only button.
        if (showErrorMessage)
            initTts(this, getString(R.string.biometrics_hint_touch_sensor));
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.autoScroll_prompt_title));
        builder.setMessage(getString(R.string.biometrics_hint_touch_sensor));
        builder.setPositiveButton(getString(R.string.retry), new FingerPrintRetryListener(this));
        builder.show();
    }


    final void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.touch_auth_test);
        builder.setMessage(R.string.fingerprint_permission_denied);
        // The only button, OK, goes to FingerPrintErrorListener; the dialog cannot be dismissed by
        // tapping outside.
        builder.setPositiveButton(R.string.ok, new FingerPrintErrorListener(this));
        builder.show();
    }

    private boolean isHardwareAvailable() {
        boolean status = isFingerprintHardwareDetected();
        return status;
    }


    private boolean isFingerprintHardwareDetected() {
        boolean flag = false;
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);

        // A device without a fingerprint service gives a null manager, which counts here as no
        // hardware.
        if (fingerprintManager != null) {
            flag = fingerprintManager.isHardwareDetected();
        }
        return flag;

    }

    private void showHardwareMissingDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.touch_auth_test);
        builder.setMessage(R.string.fingerprint_sensor_not_found);
        // OK goes to FingerPrintRetryClickListener.
        builder.setPositiveButton(R.string.ok, new FingerPrintRetryClickListener(this));
        builder.show();
    }

    public void finishWithCodes(int state, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "setUpResult  ", " testResultState " + state + " Reason " + reasonCode);
        // The testState guard allows one report among this method, finishWithError and
        // finishWithState; a later call only logs. Only the "onresume" and "onpause" tags are
        // dropped here, and "confirm" and "runValues" stay registered until destroy.
        if (testState != 2) {
            testState = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            dismissAuthDialog();
            final Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(state);
            result.setReasonCode(reasonCode);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "setUpResult  ", "isTestStarted is " + testState);
        }
    }


    // Colours the status bar by outcome, then hands the result on after a short delay.
    public void udpateStatusUi(int state, Object confirmResult, final boolean isTimeout) {
        try {


            // With the timeout flag: 1 shows success, 0 shows failure, 2, 3 and 4 show the pass
            // description, and 5 shows timeout-fail. Without it, 0, 1 and 5 all show timeout-fail,
            // and 2, 3 and 4 show pass. Any other state leaves the bar unchanged but still posts
            // the runnable.
            if (isTimeout) {
                if (state == 1) {
                    statusLayout.setBackgroundColor(getResources().getColor(R.color.ds_colorWewak));
                    statusIcon.setImageResource(R.drawable.ic_confirm_success_white);
                    statusText.setTextColor(getResources().getColor(R.color.ds_white));
                    statusText.setText(getResources().getString(R.string.confirm_success_text));
                } else if (state == 0) {
                    statusLayout.setBackgroundColor(getResources().getColor(R.color.ds_colorBitterSweet));
                    statusIcon.setImageResource(R.drawable.ic_confirm_failure_white);
                    statusText.setTextColor(getResources().getColor(R.color.ds_colorFailureText));
                    statusText.setText(getResources().getString(R.string.confirm_failure_text));

                } else if (state == 2 || state == 4 || state == 3) {
                    statusLayout.setBackgroundColor(getResources().getColor(R.color.ds_colorCumulusGreen));
                    statusText.setTextColor(getResources().getColor(R.color.ds_black));
                    statusText.setText(R.string.result_pass_description);
                    statusIcon.setImageResource(R.drawable.ic_confirm_disable_white);
                } else if (state == 5) {
                    statusLayout.setBackgroundColor(getResources().getColor(R.color.ds_titleTextColor));
                    statusIcon.setImageResource(R.drawable.ic_confirm_success_white);
                    statusText.setTextColor(getResources().getColor(R.color.ds_white));
                    statusText.setText(getResources().getString(R.string.result_timeout_fail));
                }
            } else {
                if (state == 1 || state == 0 || state == 5) {
                    statusLayout.setBackgroundColor(getResources().getColor(R.color.ds_titleTextColor));
                    statusIcon.setImageResource(R.drawable.ic_confirm_success_white);
                    statusText.setTextColor(getResources().getColor(R.color.ds_white));
                    statusText.setText(getResources().getString(R.string.result_timeout_fail));
                } else if (state == 2 || state == 4 || state == 3) {
                    statusLayout.setBackgroundColor(getResources().getColor(R.color.ds_colorCumulusGreen));
                    statusText.setTextColor(getResources().getColor(R.color.ds_black));
                    statusText.setText(R.string.result_pass_description);
                    statusIcon.setImageResource(R.drawable.ic_confirm_disable_white);
                }

            }
            Handler handler = new Handler(Looper.getMainLooper());
            // After 1500 ms on the main looper, FingerPrintPostRunnable receives confirmResult;
            // the delay leaves the coloured status visible first.
            handler.postDelayed(new FingerPrintPostRunnable(this, confirmResult), 1500);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void finishWithError(Exception exception) {
        // Sets result 20004 with reason 4 and attaches the exception, under the same one-report
        // testState guard as finishWithCodes.
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, "FingerPrintActivity", "setUpError  ", " error message  " + exception.getMessage());
        if (testState != 2) {
            testState = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            dismissAuthDialog();
            final Result result = new Result();
            result.setTestId(sessionId);
            result.setException(exception);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "setUpError  ", "isTestStarted is " + testState);
        }
    }

    public void finishWithState(final int state) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "setUpResult  ", " testResultState " + state);
        if (testState != 2) {
            testState = 2;
            EventBus.getDefault().unregister(this, "onresume", "onpause");
            dismissAuthDialog();
            final Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(state);
            // The data map carries the last onTestResult code; for example, onTestResult(5)
            // followed by this call with 20001 reports {"Fingerprint Authentication": 5}, and
            // without onTestResult the value is 2.
            final HashMap<String, Object> map = new HashMap<>();
            map.put("Fingerprint Authentication", resultCode);
            result.setData(map);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, "FingerPrintActivity", "setUpResult  ", "isTestStarted is " + testState);
        }
    }

}
