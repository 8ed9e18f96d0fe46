/*
 * Runs an auto-rotation check as a full-screen activity. It reads a session id, mode and options
 * from the launching intent, then either shows an intro dialog (mode "preautorotation") or checks
 * the system auto-rotate setting and starts a countdown. When auto-rotate is off, a dialog is
 * shown, and a return with request code 101 checks the setting again. Results go out through
 * setUpResult, reportState or setError, which share the testState guard so that only the first
 * reaches reportResult, or through EventBus "confirm" messages that either refresh the result
 * panel or finish the activity. The EventBus subscription lasts from onCreate until
 * finishWithResult or onDestroy.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import garteto.eventbus.EventBus;
import garteto.confirm.TestResultBuilder;

public class AutorotationTestActivity extends SDKContainerActivity {
    private static final String TAG = "AutorotationTestActivity";
    /**
     * Request code checked in onActivityResult; on return the auto-rotate setting is read again,
     * and the test either starts or the disabled dialog reappears.
     */
    private static final int ROTATION_REQUEST_CODE = 101;
    /**
     * Request code whose return reports lastResultState, adding reasonCode when it is zero or
     * more.
     */
    private static final int RESULT_REQUEST_CODE = 102;
    private final long tickIntervalMs = 1000;
    String mode;
    TextView instructionTextView;
    private TextView messageTextView;
    private ResultPayload helper;
    private boolean showWarning;
    private TextView subtitleTextView;
    int elapsedSeconds = 0;
    /**
     * Test phase: 0 before start, 1 while running, 2 once a result has been reported. setError,
     * setUpResult and reportState only log when it is already 2, so through them a result is
     * reported at most once.
     */
    int testState = 0;
    boolean rotationPending = false, waitingForResult = false;
    boolean retryPending = false;
    boolean dialogVisible = false;
    /**
     * Starts at -1, which makes the request-code-102 path call reportState, and that path sets no
     * reason code.
     */
    int reasonCode = -1;
    int lastResultState;
    public long remainingMillis;
    AppCompatImageView statusImageView;
    AppCompatTextView statusTextView;
    Result testResult;
    LinearLayout resultBg;
    TextView titleTextView;
    AppCompatImageView hintImageview;
    LinearLayout hintLayout;
    AutorotationCountdownTimer countDownTimer;
    String sourceInfo = "NA";
    String extraInfo = "NA";
    boolean isPreAutorotation = true;
    /**
     * Default timeout in seconds, replaced in onCreate by the suite value for
     * AutoRotation.run.timeout.
     */
    int timeoutSeconds = 10;

    // Back navigation is ignored while this test is shown.
    @Override
    public void onBackPressed() {

    }

    /**
     * The dialog is not cancelable, so the user must press a button. Both choice values go to the
     * negative button's listener, negative first.
     */
    void showChoiceDialog(int choicePositive, int choiceNegative) {
        dialogVisible = true;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.autorotation_dialog_title));
        dialog.setMessage(getString(R.string.autorotation_choice_message));
        dialog.setPositiveButton(getString(R.string.positive_button), new DisplaySettingsClickListener(this));

        dialog.setNegativeButton(getString(R.string.negative_button), new AutorotationRetryClickListener(this, choiceNegative, choicePositive));

        dialog.show();
    }

    private void startTimer(final long retry_time) {
        // The duration is the seconds left plus one, computed in int and then widened. With
        // timeoutSeconds 10 and elapsedSeconds 0 this gives 11000 ms, ticking every 1000 ms. The
        // duration comes from these two fields alone.
        remainingMillis = (timeoutSeconds + 1 - elapsedSeconds) * 1000;

        countDownTimer = new AutorotationCountdownTimer(this, remainingMillis, tickIntervalMs);
        countDownTimer.start();
    }

    void setError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, 6, TAG, "setError ", " error message " + e.getMessage());
        // An error that arrives after a result was already sent is only logged.
        if (testState != 2) {
            stopTimer();
            testState = 2;
            Result testResult = new Result();
            testResult.setTestId(sessionId);
            testResult.setException(e);
            // Errors are reported as result 20004 with reason code 4, the same pair that
            // setExceptionResult uses.
            testResult.setTestResult(20004);
            testResult.setReasonCode(4);
            reportResult(testResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", "isTestStarted " + testState);
        }
    }

    final void setUpResult(int testResultState, int resultReason) {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", " testResultState " + testResultState + "Reason " + resultReason);
        if (testState != 2) {
            stopTimer();
            testState = 2;
            testResult = new Result();
            testResult.setTestId(sessionId);
            testResult.setTestResult(testResultState);
            testResult.setReasonCode(resultReason);
            reportResult(testResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Builds the same 20004 / reason 4 result as setError, but without the testState check or
     * stopTimer, so it reports whatever state the test is in.
     */
    private void setExceptionResult(Object message) {
        // The argument must be an Exception; any other type throws ClassCastException here.
        Exception e = (Exception) message;
        Result testResult = new Result();
        testResult.setTestId(sessionId);
        testResult.setTestResult(20004);
        testResult.setReasonCode(4);
        testResult.setException(e);
        reportResult(testResult);
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "startTest ", "");
        testState = 1;
        remainingMillis = 0;
        startTimer(timeoutSeconds * 1000);
    }

    private void checkRotationAndStart() {
        // Starts the countdown only when auto-rotate is on; otherwise the user gets the
        // rotation-disabled dialog.
        if (isAutoRotationEnabled()) {
            startTest();
        } else {
            dismissPrompt(this, true);
        }
    }

    private void showRotationDialog() {
        dialogVisible = true;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.autorotation_dialog_title));
        dialog.setMessage(getString(R.string.autorotation_disabled_message));
        dialog.setPositiveButton(getString(R.string.positive_button), new OpenDisplaySettingsListener(this));
        dialog.setNegativeButton(getString(R.string.negative_button), new AutorotationCancelListener(this));
        dialog.show();
    }

    public boolean isAutoRotationEnabled() {
        boolean autoRotationState = false;
        try {
            // A value of 1 means auto-rotate is on. The default 0 applies when the setting is
            // absent, and any exception leaves the result false.
            autoRotationState = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoRotationState;
    }

    public void dismissPrompt(Context context, boolean fatal) {
        // Clears the retry flag before showing the rotation-disabled dialog again.
        retryPending = false;
        showRotationDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (ROTATION_REQUEST_CODE == requestCode) {
                if (isAutoRotationEnabled()) {
                    startTest();
                } else {
                    dismissPrompt(AutorotationTestActivity.this, true);
                }
            }
            if (RESULT_REQUEST_CODE == requestCode) {
                // A reason code is reported only when one has been recorded; while reasonCode is
                // still -1, reportState sends lastResultState alone.
                if (reasonCode >= 0) {
                    setUpResult(lastResultState, reasonCode);
                } else {
                    reportState(lastResultState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while handling the return becomes an error result through setError.
            setError(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change forwards the new orientation to handleOrientation.
        handleOrientation(newConfig.orientation);
    }

    @Subscribe(tag = "confirm")
    public void onConfirmResult(Object data) {
        try {
            // Payload: [action tag, Result, show retry flag]
            Object[] message = (Object[]) data;
            String tag = (String) message[0];
            Result testResult = (Result) message[1];
            boolean showR = (boolean) message[2];
            // Confirmations for another session id are only logged; the id match ignores case.
            if (testResult.getTestID().equalsIgnoreCase(sessionId)) {
                // In pre-autorotation mode, the three display tags (matched ignoring case) only
                // refresh the result panel, which dispatches the result later. Any other tag, or
                // any tag outside that mode, finishes with the result at once.
                if (isPreAutorotation) {
                    if (tag.toLowerCase().equalsIgnoreCase("askUser")) {
                        int testResultState = testResult.getTestResult();
                        updateView(testResultState, testResult, showR);
                    } else if (tag.toLowerCase().equalsIgnoreCase("showresult")) {
                        int testResultState = testResult.getTestResult();
                        updateView(testResultState, testResult, showR);

                    } else if (tag.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                        int testResultState = testResult.getTestResult();
                        updateView(testResultState, testResult, showR);
                    } else {
                        confirmResult(message[1]);
                    }
                } else {
                    confirmResult(message[1]);
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, 4, TAG, "onConfirmResult", " diff testid confirm received " +  testResult.getTestID());
            }
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
        }
    }

    void confirmResult(Object message) {
        testResult = (Result) message;
        // The received Result replaces the field before the activity finishes with it.
        finishWithResult(testResult, "confirm");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autorotation_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleTextView = findViewById(R.id.title_text);
        // Subscribes to the "confirm" and "runValues" tags; both are unregistered in
        // finishWithResult and again in onDestroy.
        EventBus.getInstance().register(this, "confirm", "runValues");

        try {

            if (getIntent() != null) {
                // Expected layout: [session id, mode, source info, extra info, show warning].
                // Source info is read only when non-null, extra info only when the array has more
                // than three items, and the warning flag only when it has exactly five. A missing
                // extra throws, which ends in setError.
                Object[] inputInfo = (Object[]) getIntent().getSerializableExtra("extra_input");
                sessionId = (String) inputInfo[0];
                mode = (String) inputInfo[1];
                if (inputInfo[2] != null) {
                    sourceInfo = (String) inputInfo[2];
                }
                if (inputInfo.length > 3 && inputInfo[3] != null) {
                    extraInfo = (String) inputInfo[3];
                }
                if (inputInfo.length == 5 && inputInfo[4] != null) {
                    showWarning = (boolean) inputInfo[4];
                }
            }

            DeviceUtils deviceUtils = new DeviceUtils(this);
            // A value from the suite configuration overrides the default of 10 seconds.
            timeoutSeconds = readTestSuiteInt(deviceUtils, this, timeoutSeconds, "AutoRotation.run.timeout");

            // initViews reads mode, so it runs after the intent is parsed; a null mode throws and
            // is reported by setError.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            setError(e);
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
        // Text-to-speech started by the intro dialog is released whenever the activity pauses.
        releaseTts();
    }

    @Subscribe(tag = "runValues")
    public void onRunFragmentReplace(Object message) {
        try {
            // The payload's first item replaces the session id, so later confirm messages must
            // carry the new id; the test then restarts through the rotation check.
            Object[] runInputInfo = (Object[]) message;
            sessionId = (String) runInputInfo[0];
            testState = 1;
            checkRotationAndStart();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures here report through setExceptionResult, not setError's guarded path.
            setExceptionResult(e);
        }
    }

    private void showIntroDialog() {
        // The intro message is also spoken only when the launch options asked for the warning.
        if (showWarning) {
            initTts(this, getString(R.string.autorotation_intro_message));
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle(getString(R.string.autorotation_dialog_title));
        dialog.setMessage(getString(R.string.autorotation_intro_message));
        dialog.setPositiveButton(getString(R.string.intro_button), new AutorotationTestRetryListener(this));
        dialog.show();
    }

    protected void initViews() {
        titleTextView.setText(getString(R.string.autorotation_title));
        instructionTextView = findViewById(R.id.instruction_text);
        messageTextView = findViewById(R.id.message_text);
        hintImageview = findViewById(R.id.hint_image);
        hintLayout = findViewById(R.id.hint_layout);
        statusImageView = findViewById(R.id.status_image);
        statusTextView = findViewById(R.id.status_text);
        resultBg = findViewById(R.id.result_layout);
        hintLayout.setVisibility(View.GONE);
        messageTextView.setText(getString(R.string.autorotation_intro_message));
        instructionTextView.setText(getString(R.string.autorotation_instruction));
        // Only "preautorotation" (any case) shows the intro first; every other mode goes straight
        // to the rotation check.
        if (mode.toLowerCase().equalsIgnoreCase("preautorotation")) {
            isPreAutorotation = true;
            showPreConfirm();

        } else {
            isPreAutorotation = false;
            checkRotationAndStart();
        }
    }

    private void showPreConfirm() {
        showIntroDialog();
    }

    private void finishWithResult(Result testResult, String tag) {
        // Detaches the SDK lifecycle observer before finishing, then passes the result on and
        // drops the EventBus subscription.
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(testResult);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }


    /**
     * Colors the result panel by state and by whether a retry is offered, then after 1.5 s hands
     * the result to AutorotationDispatchRunnable. With showRetry true, 0 shows pass, 1 an alert, 2
     * to 4 fail and 5 neutral. With showRetry false, 0, 1 and 5 all show neutral, so a state of 0
     * looks neutral rather than passed. Other states leave the panel unchanged but still dispatch.
     */
    public void updateView(int testResultState, final Object result, boolean showRetry) {
        try {

            if (showRetry) {
                if (testResultState == 1) {
                    resultBg.setBackgroundColor(getResources().getColor(R.color.result_alert_background));
                    statusImageView.setImageResource(R.drawable.ic_result_neutral);
                    statusTextView.setTextColor(getResources().getColor(R.color.result_neutral_text));
                    statusTextView.setText(getResources().getString(R.string.result_alert_message));
                } else if (testResultState == 0) {
                    resultBg.setBackgroundColor(getResources().getColor(R.color.result_pass_background));
                    statusImageView.setImageResource(R.drawable.ic_result_pass);
                    statusTextView.setTextColor(getResources().getColor(R.color.result_pass_text));
                    statusTextView.setText(getResources().getString(R.string.result_pass_message));
                } else if (testResultState == 2 || testResultState == 4 || testResultState == 3) {
                    resultBg.setBackgroundColor(getResources().getColor(R.color.result_fail_background));
                    statusTextView.setTextColor(getResources().getColor(R.color.result_fail_text));
                    statusTextView.setText(R.string.result_fail_message);
                    statusImageView.setImageResource(R.drawable.ic_result_fail);
                } else if (testResultState == 5) {
                    resultBg.setBackgroundColor(getResources().getColor(R.color.result_neutral_background));
                    statusImageView.setImageResource(R.drawable.ic_result_neutral);
                    statusTextView.setTextColor(getResources().getColor(R.color.result_neutral_text));
                    statusTextView.setText(getResources().getString(R.string.result_neutral_message));
                }
            } else {

                if (testResultState == 1 || testResultState == 0 || testResultState == 5) {
                    resultBg.setBackgroundColor(getResources().getColor(R.color.result_neutral_background));
                    statusImageView.setImageResource(R.drawable.ic_result_neutral);
                    statusTextView.setTextColor(getResources().getColor(R.color.result_neutral_text));
                    statusTextView.setText(getResources().getString(R.string.result_neutral_message));
                } else if (testResultState == 2 || testResultState == 4 || testResultState == 3) {
                    resultBg.setBackgroundColor(getResources().getColor(R.color.result_fail_background));
                    statusTextView.setTextColor(getResources().getColor(R.color.result_fail_text));
                    statusTextView.setText(R.string.result_fail_message);
                    statusImageView.setImageResource(R.drawable.ic_result_fail);
                }
            }

            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new AutorotationDispatchRunnable(this, result), 1500);
        } catch (Exception e) {
            // Exceptions are only printed; no error result is reported from here.
            e.printStackTrace();
        }
    }

    void reportState(int testResultState) {
        KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", " testResultState " + testResultState);
        // Same single-report guard as setUpResult, but no reason code is set.
        if (testState != 2) {
            stopTimer();
            testState = 2;
            testResult = new Result();
            testResult.setTestId(sessionId);
            testResult.setTestResult(testResultState);
            reportResult(testResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, 4, TAG, "setUpResult ", "isTestStarted " + testState);
        }
    }

    void applyResultArray(Object message) {
        // Payload: [result state, reason code]
        Object[] resultParams = (Object[]) message;
        Result memoryResult = new Result();
        memoryResult.setTestId(sessionId);
        // State 10001 is sent without a reason or data. Any other state also needs an Integer
        // reason at index 1, used both as the reason code and, together with mode, to build the
        // result data.
        if ((Integer) resultParams[0] == 10001) {
            memoryResult.setTestResult((Integer) resultParams[0]);
        } else {
            memoryResult.setTestResult((Integer) resultParams[0]);
            memoryResult.setReasonCode(resultParams[1]);
            TestResultBuilder resultBuilder = new TestResultBuilder(this);
            memoryResult.setData(resultBuilder.buildResultData(mode, (int) resultParams[0], (int) resultParams[1]));
        }
        // Goes out through sendResult, not the reportResult path, so testState is neither checked
        // nor changed.
        sendResult(memoryResult);
    }

    private void handleOrientation(int orientation) {
        // Landscape schedules PortraitOrientationRunnable one second later on a Handler bound to
        // the current thread's looper.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Handler h1 = new Handler();
            h1.postDelayed(new PortraitOrientationRunnable(this), 1000);
        } else if (orientation == 1) {
            rotationPending = true;
        }

    }

    final void stopTimer() {
        cancelTimer();
    }

    private void cancelTimer() {
        // The null check lets the timer be stopped repeatedly without harm, and clearing the field
        // lets startTimer build a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
