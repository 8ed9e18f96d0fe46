/*
 * Runs a write-then-read NFC check on a physical tag and reports the outcome as a Result. A
 * "prenfcscreen" mode asks for the NFC permission and waits on a dialog, while any other mode
 * checks the permission and starts at once; the "runValues" event can also restart the test under
 * a new session id. While the test runs, a countdown timer and foreground dispatch are active, so
 * tag intents reach onNewIntent. There the text TITLE is written to the tag and read back, which
 * sets isWriteSuccess, isTestPassedReadSuccess and returnTagWritten. testState is shared by
 * finishTest, finishTestWithResult and handleError: the first of them to run sets it to 2, cancels
 * the timer and reports, and later calls only log. "confirm" events for the current sessionId
 * either show a colored result view or end the activity through finishWithResult.
 */
package com.pelritix.testlogic.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.pelritix.PelriTix;
import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.confirm.TestResultBuilder;
import garteto.eventbus.EventBus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/***************************************************************************************
  FileName    :               NfcTestActivity

  Description :               NfcTestActivity class checks whether  device is able to write and read
                              data to an NFC tag

 ***************************************************************************************/
public class NfcTestActivity extends SDKContainerActivity {
    /*
      TITLE constant, also the text written to and expected from the tag
     */
    private final String TITLE = "NFC Test";

    /*
      TAG_NAME constant
     */
    private static final String TAG_NAME = "NfcTestActivity";
    /*
      REQUEST_CODE_NFC_SETTINGS constant
     */
    private static final int REQUEST_CODE_NFC_SETTINGS = 101;
    /*
      REQUEST_CODE_CONFIRM constant
     */
    private static final int REQUEST_CODE_CONFIRM = 102;
    private ResultPayload sdkCommunicator;
    /*
      test state: 0 idle, 1 running, 2 completed, 3 popup alert shown
     */
    public int testState = 0;
    /*
      NfcAdapter for variables
     */
    private NfcAdapter nfcAdapter;
    /*
      PendingIntent for variables
     */
    private PendingIntent pendingIntent;
    /*
      intentFilter for variables
     */
    private IntentFilter[] intentFilters;
    /*
      nfcTestCountdownTimer for variable
     */
    NfcTestCountdownTimer nfcTestCountdownTimer;
    /*
      remainingMillis for variable
     */
    public long remainingMillis;
    /*
      titleTextView view
     */
    TextView titleTextView;
    /*
      timerTextView view
     */
    TextView timerTextView;
    /*
      subTitleTextView view
     */
    private TextView subTitleTextView;
    /*
      hintTextView view
     */
    private TextView hintTextView;
    /*
      testResult for variable
     */
    Result testResult;
    /*
      testFinished flag
     */
    protected boolean testFinished = false;
    /*
      mode variable
     */
    String mode;
    /*
      backOptionImageView variable
     */
    AppCompatImageView backOptionImageView;
    /*
      testCompleted boolean
     */
    boolean testCompleted = false;
    /*
      testFailedOptionImageView view
     */
    AppCompatImageView testFailedOptionImageView;
    /*
      testFailedHintTextView for hint
     */
    AppCompatTextView testFailedHintTextView;
    /*
      backgroundLayout for layout
     */
    LinearLayout backgroundLayout;
    /*
      appContext for context
     */
    private Context appContext;
    /*
      isWriteSuccess for variables
     */
    boolean isWriteSuccess;
    /*
      isTestPassedReadSuccess for variable
     */
    boolean isTestPassedReadSuccess;

    /*
      Extra_value1 for string
     */
    String extra_value1 = "NA", extra_value2 = "NA";
    /*
      isPreNfcTestScreen boolean
     */
    boolean isPreNfcTestScreen = true;

    /*
      result shown on screen before being sent
     */
    Result resultTobeSent;
    /*
      showPreNfcDialog for dialog
     */
    boolean showPreNfcDialog = false;
    /*
      stopPublish flag
     */
    private boolean stopPublish = false;
    /*
      nfcDiscovered boolean
     */
    private boolean nfcDiscovered = false;
    /*
      runTimeout Constants
     */
    private int runTimeout = 20;/*run timeout in seconds*/
    /*
      runElapsedTimeInSec Constants
     */
    int runElapsedTimeInSec = 0;
    /*
      showPreTestDialog boolean
     */
    private boolean showPreTestDialog = false;/*flag to check if pre test dialog to be shown*/
    /*
      returnTagWritten: 1 when the tag is write protected
     */
    int returnTagWritten = 0;

    /**
     * @param savedInstanceState Variable for bundle
     *                           This method initializes and set all the views
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The outer try sends failures in layout and toolbar setup to handleError, which reports a
        // 20004 result. The inner try below only prints its exceptions.
        try {
            setContentView(R.layout.activity_nfc);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            titleTextView = findViewById(R.id.text_title);
            // These two topics must be unregistered again, which both onDestroy and
            // finishWithResult do. Otherwise events would keep arriving at a finished activity.
            EventBus.getInstance().register(this, "confirm", "runValues");
            try {
                // The "extra_input" array is read as [0] session id, [1] mode, [2] optional
                // extra_value1, [3] optional extra_value2 and [4] optional Boolean pre-test dialog
                // flag. A missing extra makes args null, and the resulting exception is only
                // printed by the inner catch, so initview is never reached.
                if (getIntent() != null) {
                    /*
                      args for variable
                     */
                    Object[] args = (Object[]) getIntent().getSerializableExtra("extra_input");
                    /*
                      refID for variable
                     */
                    String refID = (String) args[0];
                    /*
                      functionMode variable
                     */
                    String functionMode = (String) args[1];
                    sessionId = refID;
                    mode = functionMode;
                    // Index 2 is read without a length check, so an array with fewer than three
                    // entries throws here and skips initview. Indexes 3 and 4 are read only after
                    // a length check.
                    if (args[2] != null) {
                        /*
                          value_1 for string
                         */
                        String value_1 = (String) args[2];
                        /*
                          extra_value1 for string
                         */
                        extra_value1 = value_1;
                    }
                    if (args.length > 3 && args[3] != null) {
                        /*
                          value_2 for string
                         */
                        String value_2 = (String) args[3];
                        extra_value2 = value_2;
                    }
                    // The flag is read only when the array has exactly five entries. Any other
                    // length leaves showPreTestDialog false.
                    if (args.length == 5 && args[4] != null) {
                        showPreTestDialog = (Boolean) args[4];
                    }
                }
                /*Reading run timeout from configuration*/
                DeviceUtils deviceHelper = new DeviceUtils(this);
                // The current runTimeout of 20 seconds is passed as the default, along with the
                // "NFC.run.timeout" key. The returned value feeds the countdown length in
                // startCountDownTimer.
                runTimeout = readTestSuiteInt(deviceHelper, this, runTimeout, "NFC.run.timeout");
                // initview sits inside the inner try, so it runs only when argument parsing
                // succeeded. It also needs mode to be set, because it calls mode.toLowerCase().
                initview();
            } catch (
                    Exception e) {
                // Exceptions here are printed without reporting a result, which leaves the screen
                // without its views wired.
                e.printStackTrace();
            }
        } catch (
                Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    /*
      initview method for views
     */
    private void initview() {
        titleTextView.setText(getResources().getString(R.string.nfc_title));
        timerTextView = findViewById(R.id.timer_txt);
        subTitleTextView = findViewById(R.id.text_test_desc);

        backOptionImageView = findViewById(R.id.back_option);
        testFailedOptionImageView = findViewById(R.id.failed_option);
        testFailedHintTextView = findViewById(R.id.text_hint);
        backgroundLayout = findViewById(R.id.nfcBackgroundLayout);
        subTitleTextView.setText(getResources().getString(R.string.nfc_sub_title));
        subTitleTextView.setText(getResources().getString(R.string.diagnostic_prenfc_test_desc));
        timerTextView.setText(getResources().getString(R.string.timer_text_start));
        appContext = getApplicationContext();
        // The mode is compared ignoring case. "prenfcscreen" goes through the permission request
        // and then the pre-test dialog. Every other mode calls checkPermissionAndStart, which
        // starts the test or fails it at once.
        if (mode.toLowerCase().equalsIgnoreCase("prenfcscreen")) {
            isPreNfcTestScreen = true;
            requestNfcPermission();
        } else {
            isPreNfcTestScreen = false;
            checkPermissionAndStart();
        }

    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside. OK hands control to
     * NfcSettingsRequestListener and Cancel hands it to NfcTestRestartListener.
     */
    final void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.connect_alert_title));
        builder.setMessage(getResources().getString(R.string.confirm_exit_sub_title));
        builder.setPositiveButton(getResources().getString(R.string.ok_button), new NfcSettingsRequestListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancel_button), new NfcTestRestartListener(this));
        builder.show();
    }


    /*
      checkPermissionAndStart() method for permission start
     */
    private void checkPermissionAndStart() {
        String[] permissions = {Manifest.permission.NFC};
        /*
          result for variables
         */
        boolean result = false;
        // When the permission check fails, the test is not started; it ends immediately through
        // finishTest(20003, 1003).
        if (permissionHelper.checkPermissions(this, permissions)) {
            result = true;
        }
        if (result) {
            startTest();
        } else {
            finishTest(20003, 1003);
        }
    }

    /**
     * Called back from the requestPermissions call in requestNfcPermission. It continues the
     * pre-NFC path by showing the dialog.
     */
    @Override
    public void onPermissionGranted() {
        showNfcEnablePreTestDialog();
    }

    /**
     * Unlike finishTest, this path leaves testState unchanged and does not cancel the timer. It
     * builds the data with TestResultBuilder for the current mode and hands the result to
     * reportOutcome instead of reportResult.
     */
    @Override
    public void onPermissionDenied() {
        try {
            /*
              testResult for variables and status
             */
            testResult = new Result();
            testResult.setTestId(sessionId);
            testResult.setTestResult(10003);
            testResult.setReasonCode(1003);

            // The code 10003 and reason 1003 used here match the values set on testResult just
            // above.
            Object data = new TestResultBuilder(this).buildResultData(mode, 10003, 1003);
            testResult.setData(data);
            reportOutcome(testResult);
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    /*
      requestNfcPermission method for permission
     */
    private void requestNfcPermission() {
        String[] permissions = new String[]{Manifest.permission.NFC};
        // Passing this as the last argument makes this activity the receiver of
        // onPermissionGranted and onPermissionDenied.
        requestPermissions(NfcTestActivity.this, permissions, this);
    }

    /*
      showNfcEnablePreTestDialog() method for show enable pre test dialog
     */
    private void showNfcEnablePreTestDialog() {
        // initTts receives the description only when args[4] was true. The dialog below is shown
        // either way.
        if (showPreTestDialog) {
            initTts(this, getResources().getString(R.string.diagnostic_prenfc_test_desc));
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getResources().getString(R.string.connect_alert_title));
        builder.setMessage(getResources().getString(R.string.diagnostic_prenfc_test_desc));
        // The dialog cannot be cancelled, so its single button, handled by NfcTestOkListener, is
        // the only way forward.
        builder.setPositiveButton(getResources().getString(R.string.retry_hint), new NfcTestOkListener(this));
        builder.show();
    }

    /*
      checkNfcSupport() method for nfccheck
     */
    final void checkNfcSupport() {
        // The not-supported dialog appears only when both checks fail: there is no default adapter
        // and the package manager lacks FEATURE_NFC. For example, no adapter but the feature
        // present still reports 10001.
        NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
        /*
          adapter for variable
         */
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter == null && getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) == false) {
            showNfcNotSupportfDialog();
        } else {
            // The -1 second entry is never read, because sendTestResult ignores the reason for
            // code 10001.
            sendTestResult(new Object[]{10001, -1});
        }
    }

    /*
      showNfcNotSupportfDialog() method for show NFCnotsupport dialog
     */
    private void showNfcNotSupportfDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.connect_alert_title);
        builder.setMessage(R.string.no_nfc_desc);
        // The only button of the not-supported dialog is handled by NfcTestRetryListener.
        builder.setPositiveButton(R.string.exit_hint, new NfcTestRetryListener(this));
        builder.show();
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME, "startTest ", "");
        // testState becomes 1 before any check, so a failure reported below through finishTest or
        // handleError still goes through their testState != 2 guard.
        testState = 1;
        try {
            returnTagWritten = 0;
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // The pending intent targets this same activity class with SINGLE_TOP and CLEAR_TOP.
            // Dispatched tag intents are therefore delivered to the running instance through
            // onNewIntent.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
            // Three filters are registered, but onNewIntent acts only on TAG_DISCOVERED and
            // NDEF_DISCOVERED. A tag delivered as TECH_DISCOVERED is ignored.
            intentFilters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
            };
            if (nfcAdapter == null) {
                // No adapter on the device ends the test with code 20003 and reason 1012.
                finishTest(20003, 1012);
            } else {

                // remainingMillis stays 0 while the enable dialog is up, so onResume in state 1
                // returns early instead of starting a timer the user has not reached yet.
                remainingMillis = 0L;
                // With NFC switched off, a non-cancelable dialog hands control to
                // NfcSettingsEnableListener or NfcTestCancelListener. A return with
                // REQUEST_CODE_NFC_SETTINGS reaches onActivityResult, which calls startTest again
                // and re-checks isEnabled.
                if (!nfcAdapter.isEnabled()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.nfc_title));
                    alertDialogBuilder.setMessage(getString(R.string.no_nfc_enabled));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_button),
                            new NfcSettingsEnableListener(this));
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_button),
                            new NfcTestCancelListener(this));
                    alertDialogBuilder.show();
                } else {
                    startCountDownTimer();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }

    }

    /*
      enableForegroundDispatch() method for dispatch
     */
    private void enableForegroundDispatch() {
        // nfcAdapter is assigned only in startTest. Before that, this call does nothing.
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
        }
    }

    /*
      startCountDownTimer() method for count time
     */
    private void startCountDownTimer() {
        // Both flags are cleared so that the outcome of an earlier attempt does not leak into the
        // data array that finishTest builds.
        isTestPassedReadSuccess = false;
        isWriteSuccess = false;
        remainingMillis = 0L;
        // The length is one second longer than runTimeout minus the elapsed seconds. For example,
        // 20 s with 0 elapsed gives (20+1-0)*1000 = 21000 ms, and 5 elapsed gives 16000 ms.
        remainingMillis = (int) ((runTimeout + 1 - runElapsedTimeInSec) * 1000);
        nfcTestCountdownTimer = new NfcTestCountdownTimer(this, remainingMillis, 1000L);
        nfcTestCountdownTimer.start();
        // Android only allows enableForegroundDispatch while the activity is in the foreground.
        // That holds here because startCountDownTimer is reached from startTest after the activity
        // is running.
        enableForegroundDispatch();
        subTitleTextView.setText(getResources().getString(R.string.nfc_sub_title));
        subTitleTextView.setText(getResources().getString(R.string.diagnostic_prenfc_test_desc));
    }

    @Override
    protected void onDestroy() {
        // This pairs with the registration in onCreate. finishWithResult also unregisters, so a
        // normal finish unregisters twice.
        EventBus.getInstance().unregister(this, "confirm", "runValues");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Android requires foreground dispatch to be disabled before onPause returns.
        // stopForegroundDispatch also cancels and clears the timer but leaves remainingMillis, so
        // onResume can rebuild the timer from that value.
        stopForegroundDispatch();
        hideSystemUi();
        testCompleted = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // State 3 after a tag was seen goes back to running and restarts the timer from
        // remainingMillis. Foreground dispatch is not re-enabled on this branch.
        if (testState == 3 && nfcDiscovered) {
            testState = 1;
            if (nfcTestCountdownTimer != null) {
                nfcTestCountdownTimer.cancel();
            }
            nfcTestCountdownTimer = new NfcTestCountdownTimer(this, remainingMillis, 1000L);
            nfcTestCountdownTimer.start();
        } else if (testState == 1) {
            // A zero remainingMillis means either the timer was never started (the enable dialog
            // in startTest) or cancelTimer already ran. In both cases nothing is restarted.
            if (remainingMillis == 0L)
                return;
            if (nfcTestCountdownTimer != null) {
                nfcTestCountdownTimer.cancel();
            }
            // Dispatch was disabled in onPause, so it is enabled again here before the timer is
            // rebuilt. Any older timer is cancelled first so that only one timer ticks.
            enableForegroundDispatch();
            nfcTestCountdownTimer = new NfcTestCountdownTimer(this, remainingMillis, 1000L);
            nfcTestCountdownTimer.start();
        }
    }

    /*
      stopForegroundDispatch() method for dispatchStop
     */

    private void stopForegroundDispatch() {

        // Errors while tearing down are printed and otherwise ignored, so onPause and cancelTimer
        // always go on.
        try {
            if (nfcAdapter != null) {
                nfcAdapter.disableForegroundDispatch(this);
            }
            if (nfcTestCountdownTimer != null) {
                nfcTestCountdownTimer.cancel();
                // Clearing the reference lets the null checks in onResume and cancelTimer skip the
                // cancel.
                nfcTestCountdownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call while testState is not 2 reports. The data array is [write succeeded,
     * readback matched TITLE, tag write-protected]; for example, a write-protected tag gives
     * {false, false, true}.
     */
    public void finishTest(int testResultValue, int caseCode) {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME, "setUpResult: ",
                "testReultResult " + testResultValue +
                        "Reason " + caseCode);
        if (testState != 2) {
            testState = 2;
            Object[] tagReturnWriteArray;
            tagReturnWriteArray = new Object[]{isWriteSuccess, isTestPassedReadSuccess, returnTagWritten == 1};

            // Stopping the timer and dispatch before reporting keeps late ticks or tag intents
            // from acting on a finished test.
            cancelTimer();
            Result testResult = new Result();
            testResult.setTestId(sessionId);
            testResult.setTestResult(testResultValue);
            testResult.setData(tagReturnWriteArray);
            testResult.setReasonCode(caseCode);
            reportResult(testResult);

        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME, "setUpResult: ",
                    "isTestStarted is " + testState);

        }

    }

    //showResultView method
    public void showResultView(int resultCode, Object result, boolean stopPublish) {
        // The styling depends on the result code and on the stopPublish argument. Codes other than
        // 0 to 5 leave the views unchanged. In every branch NfcTestResumeRunnable is posted 1500
        // ms later with the result.
        try {
            int testResult = resultCode;
            // The object is kept in resultTobeSent so that onActivityResult with
            // REQUEST_CODE_CONFIRM can pass it to finishWithResult. If the cast fails, the catch
            // below skips the posting.
            resultTobeSent = (Result) result;
            String text = "";
            // The parameter has the same name as the field stopPublish and hides it, so only the
            // argument is read here.
            if (stopPublish) {

                // With stopPublish true, code 1 gets the green pass style, 0 the red fail style,
                // 2, 3 and 4 the not-done style, and 5 the neutral style with the pass icon.
                if (testResult == 1) {
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nfcSuccessGreenBackground));
                    testFailedOptionImageView.setImageResource(R.drawable.nfc_pass_icon);
                    testFailedHintTextView.setTextColor(getResources().getColor(R.color.nfcTestSuccessTextColor));
                    text = getResources().getString(R.string.success_hint);
                    testFailedHintTextView.setText(text);
                } else if (testResult == 0) {
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nfcFailRedBackground));
                    testFailedOptionImageView.setImageResource(R.drawable.nfc_fail_icon);
                    testFailedHintTextView.setTextColor(getResources().getColor(R.color.nfcTestFailTextColor));
                    text = getResources().getString(R.string.failed_hint);
                    testFailedHintTextView.setText(text);
                } else if (testResult == 2 || testResult == 4 || testResult == 3) {
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nfc_test_ignore_color));
                    testFailedHintTextView.setTextColor(getResources().getColor(R.color.nfcTestNotDoneTextColor));
                    testFailedHintTextView.setText(R.string.nfc_not_test_hint);
                    testFailedOptionImageView.setImageResource(R.drawable.nfc_not_done_icon);
                } else if (testResult == 5) {
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nfcIgnoreBackgroundColor));
                    testFailedOptionImageView.setImageResource(R.drawable.nfc_pass_icon);
                    testFailedHintTextView.setTextColor(getResources().getColor(R.color.nfcTestSuccessTextColor));
                    text = getResources().getString(R.string.nfc_result_hint);
                    testFailedHintTextView.setText(text);
                }
            } else if (testResult == 1 || testResult == 0 || testResult == 5) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nfcIgnoreBackgroundColor));
                testFailedOptionImageView.setImageResource(R.drawable.nfc_pass_icon);
                testFailedHintTextView.setTextColor(getResources().getColor(R.color.nfcTestSuccessTextColor));
                text = getResources().getString(R.string.nfc_result_hint);
                testFailedHintTextView.setText(text);
            } else if (testResult == 2 || testResult == 4 || testResult == 3) {
                backgroundLayout.setBackgroundColor(getResources().getColor(R.color.nfc_test_ignore_color));
                testFailedHintTextView.setTextColor(getResources().getColor(R.color.nfcTestNotDoneTextColor));
                testFailedHintTextView.setText(R.string.nfc_not_test_hint);
                testFailedOptionImageView.setImageResource(R.drawable.nfc_not_done_icon);
            }
            // The delay is posted on the main looper, so the runnable runs on the UI thread about
            // 1.5 s after the view changed.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new NfcTestResumeRunnable(this, result), 1500L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
      handleError() method for error
     */
    public void handleError(Exception exception) {
        // This follows the same once-only rule as finishTest and reports code 20004 with reason 4
        // and the exception attached. When the test is already completed, it only logs.
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG_NAME, "setUpError: ",
                "error message" + exception.getMessage());
        // A test that already reported is left alone, so a late error cannot replace the first
        // outcome.
        if (testState != 2) {
            testState = 2;
            cancelTimer();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(exception);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME,
                    "setUpError: ", "isTestStarted is " + testState);
        }

    }

    /**
     * @param testReultResult Variable for int
     *                        result reported without a reason code
     */
    public void finishTestWithResult(int testReultResult) {

        // This works like finishTest, with the same testState guard and data array, but sets no
        // reason code on the result.
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME, "setUpResult: ",
                "testReultResult " + testReultResult);
        if (testState != 2) {
            testState = 2;


            Object[] tagReturnWriteArray;
            tagReturnWriteArray = new Object[]{isWriteSuccess, isTestPassedReadSuccess, returnTagWritten == 1};

            cancelTimer();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testReultResult);
            result.setData(tagReturnWriteArray);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME, "setUpResult: ",
                    "isTestStarted is " + testState);

        }
    }

    /**
     * @param requestCode Variable for int
     * @param resultCode  Variable for int
     * @param data        Variable for Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The confirm request and the settings request are separate checks. Confirm finishes with
        // resultTobeSent, which stays null if showResultView never ran.
        if (requestCode == REQUEST_CODE_CONFIRM) {
            finishWithResult((Object) resultTobeSent);
        }
        if (requestCode == REQUEST_CODE_NFC_SETTINGS) {
            // Coming back from settings resets the timer text and reruns startTest, which reads
            // the adapter's enabled state again.
            timerTextView.setText("00:00");
            startTest();
        }
    }

    @Subscribe(value = "runValues")
    public void onRunFragmentReplace(Object ref) {
        try {
            /*
              args for object
             */
            Object[] args = (Object[]) ref;
            // The event carries the new session id in args[0]. It replaces sessionId, so confirm
            // events are matched against the new id from now on.
            String refId = (String) args[0];
            sessionId = refId;
            // Setting state 1 lifts a completed state 2, so the finish methods can report again
            // for the new run.
            testState = 1;
            checkPermissionAndStart();
        } catch (Exception e) {
            e.printStackTrace();
            // handleExceptionResult reports without checking testState.
            handleExceptionResult(e);
        }
    }

    @Subscribe(value = "confirm")
    public void onConfirmResult(Object ref) {
        try {
            /*
              args_confirm for object
             */
            Object[] args_confirm = (Object[]) ref;
            // The event array is read as [action string, Result, Boolean flag]. The flag is passed
            // on to showResultView as stopPublish.
            String action = (String) args_confirm[0];
            Result result = (Result) args_confirm[1];
            /*
              isSuccessResult for variable
             */
            boolean isSuccessResult = (boolean) args_confirm[2];
            // Results for other session ids are only logged. A null test id throws, and the catch
            // below sends the exception to handleError.
            if (result.getTestID().equalsIgnoreCase(sessionId)) {
                // On the pre-NFC screen, the three actions "askUser", "showresult" and
                // "showresultandfinish" all show the result view, and any other action finishes.
                // In other modes every matching result finishes at once.
                if (isPreNfcTestScreen) {
                    if (action.toLowerCase().equalsIgnoreCase("askUser")) {
                        showResultView(result.getTestResult(), result, isSuccessResult);
                    } else if (action.toLowerCase().equalsIgnoreCase("showresult")) {
                        showResultView(result.getTestResult(), result, isSuccessResult);
                    } else if (action.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                        showResultView(result.getTestResult(), result, isSuccessResult);
                    } else {
                        finishWithResult((Object) result);
                    }
                } else {
                    finishWithResult((Object) result);
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG_NAME,
                        "onConfirmResult: ", " diff testid confirm received " + result.getTestID());
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }


    /*
      sendTestResult() method for result sending
     */
    void sendTestResult(Object object) {
        // The object must be an Object[] whose first two entries are Integers. Code 10001 sets
        // only the result code; any other code also sets array[1] as the reason code and data from
        // TestResultBuilder.
        Result result_nfc = new Result();
        result_nfc.setTestId(sessionId);
        Object[] array = (Object[]) object;
        if ((int) array[0] == 10001) {
            result_nfc.setTestResult((int) array[0]);
        } else {
            result_nfc.setTestResult((int) array[0]);
            result_nfc.setReasonCode((int) array[1]);
            Object data = new TestResultBuilder(this).buildResultData(mode, (int) array[0], (int) array[1]);
            result_nfc.setData(data);
        }
        // Like onPermissionDenied, this goes through reportOutcome and does not change testState.
        reportOutcome(result_nfc);

    }

    /**
     * Reports code 20004 with reason 4 and the cause. Unlike handleError, it neither checks
     * testState nor cancels the timer.
     */
    private void handleExceptionResult(Exception cause) {
        /*
          testResult For Variable
         */
        Result testResult = new Result();
        testResult.setTestId(sessionId);
        testResult.setTestResult(20004);
        testResult.setReasonCode(4);
        testResult.setException(cause);

        reportResult(testResult);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only tag and NDEF discovery actions are handled. Other actions delivered through the
        // pending intent fall through without effect.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction()) ||
                NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {

            // Marks that a tag was seen, which lets onResume take the state-3 branch.
            nfcDiscovered = true;
            try {
                /*
                  tag For Variables
                 */
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                // A writable tag is written and then read. A write-protected NDEF tag
                // (returnTagWritten 1) skips the write but is still read. A tag with no NDEF
                // support, or one whose check failed, returns without reading.
                if (checkTagWritable(tag)) {
                    writeTagText(TITLE, tag);
                } else {
                    if (returnTagWritten != 1)
                        return;
                }
                // The outcome flags are not reported here; the finish method that runs next picks
                // them up in its data array.
                readTagText(tag);

            } catch (Exception e) {
                e.printStackTrace();
                handleError(e);
            }
        }
    }

    /*
      createTextRecord() builds a text record: status byte, language code, text
     */
    private NdefRecord createTextRecord(String text) {
        /*
          textBytes For Variables
         */
        byte[] textBytes = text.getBytes();
        // The text payload is the status byte (the language code length, 2 for "en"), then the
        // code, then the text. For "NFC Test" that is 1+2+8 = 11 bytes with payload[0] = 2, whose
        // high bit is clear. The text bytes come from getBytes() with the platform default
        // charset.
        byte[] languageCode = "en".getBytes(StandardCharsets.US_ASCII);
        int status = languageCode.length;
        int payloadLength = 1 + status + textBytes.length;
        byte[] payload = new byte[payloadLength];
        payload[0] = (byte) status;
        System.arraycopy(languageCode, 0, payload, 1, status);
        System.arraycopy(textBytes, 0, payload, 1 + status, textBytes.length);
        // The record gets an empty id array.
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

    /*
      writeTagText() method for TagText
     */
    private void writeTagText(String text, Tag tag) {
        // Every exception is caught here and only clears isWriteSuccess, so onNewIntent still goes
        // on to readTagText.
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                writeNdefMessage(text, tag);
                // The flag is set only after writeNdefMessage returns without throwing.
                isWriteSuccess = true;
            } else {
                // Tag is not formatted as NDEF
                /*
                  tagFormat For variables
                 */
                NdefFormatable tagFormat = NdefFormatable.get(tag);
                if (tagFormat != null) {
                    try {
                        // For a tag without NDEF support but formattable as NDEF, format writes
                        // the same text record as its first message.
                        tagFormat.connect();
                        NdefMessage message = new NdefMessage(new NdefRecord[]{createTextRecord(text)});
                        tagFormat.format(message);
                        isWriteSuccess = true;
                    } catch (IOException e) {
                        isWriteSuccess = false;
                    }
                } else {
                    isWriteSuccess = false;
                }
            }
        } catch (Exception e) {
            isWriteSuccess = false;
        }
    }

    /*
      writeNdefMessage() method for message write
     */
    private void writeNdefMessage(String text, Tag tag) throws FormatException, IOException {
        // The Ndef object is fetched again and connected here. checkTagWritable has already closed
        // its own connection before this runs.
        NdefMessage message = new NdefMessage(new NdefRecord[]{createTextRecord(text)});
        /*
          ndef For variable
         */
        Ndef ndef = Ndef.get(tag);
        ndef.connect();
        ndef.writeNdefMessage(message);
        ndef.close();
    }

    /*
      checkTagWritable() method for tag write
     */
    private boolean checkTagWritable(Tag tag) {
        try {
            // The flag is reset on each check, so only the current tag decides whether the data
            // array marks it write-protected.
            returnTagWritten = 0;
            /*
              ndef For variable
             */
            Ndef ndef = Ndef.get(tag);

            // A null Ndef means the tag does not support NDEF, and the method falls through to
            // return false with returnTagWritten still 0.
            if (ndef != null) {
                ndef.connect();
                if (ndef.isWritable()) {
                    // The connection is closed before returning true so that writeNdefMessage can
                    // connect to the same tag again.
                    ndef.close();
                    return true;
                } else {
                    // appContext is assigned in initview, which must have run before a tag can be
                    // handled.
                    Toast.makeText(appContext, getResources().getString(R.string.tag_write_protected),
                            Toast.LENGTH_SHORT).show();
                    returnTagWritten = 1;
                    ndef.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
      readTagText() method for text
     */
    private void readTagText(Tag tag) {

        // The NDEF message is read and the connection closed before parsing. Every well-known text
        // record whose text equals TITLE, ignoring case, sets the pass flag. This method never
        // clears the flag; startCountDownTimer resets it.
        try {
            /*
              ndef For variable and ndefMessage
             */
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                NdefMessage ndefMessage = ndef.getNdefMessage();
                ndef.close();
                if (ndefMessage != null) {
                    NdefRecord[] ndefRecords = ndefMessage.getRecords();
                    for (NdefRecord ndefRecord : ndefRecords) {
                        if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                            try {
                                // Bit 7 of the status byte selects UTF-16, and UTF-8 otherwise.
                                // The masked low bits give the language code length, and the text
                                // starts after it plus the status byte; for the record
                                // createTextRecord writes, that is offset 3.
                                byte[] payload = ndefRecord.getPayload();
                                /*
                                  textEncoding For variable and payload struct
                                 */
                                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
                                /*
                                  languageCodeLength for variable payload struct
                                 */
                                int languageCodeLength = payload[0] & 0063;
                                /*
                                  text For variable text encodeing
                                 */
                                String text = new String(payload, languageCodeLength + 1, payload.length
                                        - languageCodeLength - 1, textEncoding);
                                // A match ignores case, so "nfc test" read back also passes.
                                if (text.equalsIgnoreCase(TITLE)) {
                                    isTestPassedReadSuccess = true;
                                }
                            } catch (UnsupportedEncodingException e) {
                                // A malformed record is skipped after printing, and the loop goes
                                // on with the remaining records.
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*
      cancelTimer() method for timer stop
     */
    void cancelTimer() {

        try {
            // Zeroing remainingMillis makes onResume's running branch return early, so a finished
            // test is never restarted after a pause.
            remainingMillis = 0L;
            // stopForegroundDispatch already cancels and clears the timer, so the check below
            // usually finds null.
            stopForegroundDispatch();
            if (nfcTestCountdownTimer != null) {
                nfcTestCountdownTimer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The empty body consumes the back press, so the activity does not close from it.
     */
    @Override
    public void onBackPressed() {
    }

    /*
      finishWithResult() method for result
     */
    void finishWithResult(Object ref){
        // The Result cast fails on any other type, and with no catch here the exception reaches
        // the caller.
        testResult = (Result) ref;
        getLifecycle().removeObserver(PelriTix.getInstance());
        // finish() only schedules the activity's end, so the reporting and unregistering below
        // still run in this call.
        finish();
        reportObject(testResult);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }
}
