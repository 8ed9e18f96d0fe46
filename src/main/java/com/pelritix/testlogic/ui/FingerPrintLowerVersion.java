/*
 * Runs a timed fingerprint test screen. onCreate reads an input array from the launching intent
 * and the configured timeout, then initViews shows either a cancel dialog or a retry dialog
 * depending on the flow type string. The activity listens on the event-bus tags "confirm" and
 * "runValues". A "runValues" event marks the test as running and shows the retry dialog. A
 * "confirm" event for the current sessionId either updates the status banner or finishes the
 * activity. reportResult, reportError and reportResultState share one testState guard, so only the
 * first of them to run builds and reports a Result, and later calls only log.
 */
package com.pelritix.testlogic.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.pelritix.fragment.FingerprintDialogFragment;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import garteto.confirm.TestResultBuilder;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.HashMap;

public class FingerPrintLowerVersion extends SDKContainerActivity {


    /**
     * Tag passed to every KinesisLogger record written by this class.
     */
    private static final String TAG = "FingerPrintLowerVersion";
    private static final String FRAGMENT_TAG = "FingerprintAuthDialogFragment";
    private static final String EXTRA_KEY_NAME = "my_key";
    private TextView hintText;

    /**
     * Checked for null and visibility before dismissal, so dismissFragment does nothing when it is
     * unset or hidden.
     */
    FingerprintDialogFragment fingerprintFragment;

    /**
     * Set from the optional fifth input element. When true, showCancelDialog also starts
     * text-to-speech with the hint text.
     */
    private boolean showWarning;


    /**
     * Both stay "NA" unless the third or fourth input element is present and non-null.
     */
    String extraValue1 = "NA", extraValue2 = "NA";
    /**
     * When true on the first resume after a pause, onResume reports result 20001 through
     * reportResultState.
     */
    private boolean pendingRestart;

    private long defaultTimeoutMs = 10000;

    private long tickIntervalMs = 1000;
    /**
     * Count down timer of the running test.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining milliseconds of the timer.
     */
    long remainingMillis;

    private boolean isFragmentVisible;

    /**
     * Default of 10 seconds, replaced in onCreate by the "Fingerprint.run.timeout" suite value.
     * onResume subtracts elapsedSeconds from it to size the restarted countdown.
     */
    int timeoutSeconds = 10, elapsedSeconds = 0;
    /**
     * State of the test: 0 - not started, 1 - run values received,
     * 2 - test completed.
     */
    private int testState = 0;

    static final long TIMEOUT_MS = 1300;


    private ResultPayload communicator;
    /**
     * Chosen in initViews from flowType. When true, confirm events with recognised actions update
     * the banner instead of finishing at once.
     */
    boolean preFingerprint = true;
    String flowType;
    /**
     * Set in onPause so that onResume acts only after a real pause, not on the first resume after
     * creation.
     */
    boolean paused = false;
    /**
     * Holds the last Result finished through confirm or built on permission denial.
     */
    Result currentResult;
    /**
     * Fingerprint state stored in the result map by reportResultState. It starts at 2 and
     * completeTest overwrites it.
     */
    private int resultState = 2;
    TextView titleText;
    TextView timerText;
    AppCompatImageView headerIcon;
    AppCompatImageView statusIcon;
    AppCompatTextView statusText;
    LinearLayout statusContainer;

    /**
     * Method to call to initialize view of this activity.
     */
    protected void initViews() {
        // titleText is bound in onCreate before this method runs, because it is not looked up
        // here.
        titleText.setText(getString(R.string.fingerprint_dialog_title));
        timerText = findViewById(R.id.timer_text);
        hintText = findViewById(R.id.hint_text);
        headerIcon = findViewById(R.id.header_img);
        statusIcon = findViewById(R.id.status_img);
        statusText = findViewById(R.id.status_text);
        statusContainer = findViewById(R.id.status_container);
        hintText.setText(getString(R.string.fingerprint_dialog_hint_text));
        timerText.setText(getString(R.string.initial_timer_text));
        // flowType comes from the second input element. If it is null, this throws, and onCreate's
        // catch turns that into reportError. The comparison ignores case, so "PreFingerprint" also
        // matches.
        if (flowType.toLowerCase().equalsIgnoreCase("prefingerprint")) {
            preFingerprint = true;
            showCancelDialogFromPrompt();
        } else {
            preFingerprint = false;
            showRetryDialogAllowed();
        }

    }

    /**
     * Removes the singleton lifecycle observer, finishes, reports the result, then drops the
     * confirm and runValues subscriptions.
     */
    private void finishWithResult(Result result, String action) {
        getLifecycle().removeObserver(PelriTix.getInstance());
        // finish() only schedules teardown, so the report and unregister below still run in this
        // call.
        finish();
        reportObject(result);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }

    /**
     * Expects an Object array whose first element is an int code. For 10001 only that code is
     * stored. Any other code also needs an int reason in the second element, which feeds
     * TestResultBuilder. Example: {10002, 5} gives result 10002, reason 5, and data from
     * buildResultData(flowType, 10002, 5). It builds a local Result, so the currentResult field is
     * not touched.
     */
    void handleRunResult(Object data) {
        Object[] result = (Object[]) data;
        Result currentResult = new Result();
        currentResult.setTestId(sessionId);
        if ((int) (result[0]) == 10001) {
            currentResult.setTestResult((int) (result[0]));
        } else {
            currentResult.setTestResult((int) (result[0]));
            currentResult.setReasonCode(result[1]);
            TestResultBuilder builder = new TestResultBuilder(this);
            Object dataObject = builder.buildResultData(flowType, (int) (result[0]), (int) (result[1]));
            currentResult.setData(dataObject);
        }
        reportOutcome(currentResult);
    }

    /**
     * Casts data to Exception and reports code 20004 with reason 4, the same codes reportError
     * uses, but without the testState guard or fragment dismissal.
     */
    private void handleException(Object data) {
        Exception exception = (Exception) data;
        Result currentResult = new Result();
        currentResult.setTestId(sessionId);
        currentResult.setTestResult(20004);
        currentResult.setReasonCode(4);
        currentResult.setException(exception);
        reportResult(currentResult);
    }

    void finishWithConfirm(Object data) {
        // Stored in the field before finishing. A ClassCastException here propagates to
        // onConfirmResult's catch.
        currentResult = (Result) data;
        finishWithResult(currentResult, "confirm");
    }

    /**
     * Shows the retry dialog.
     */
    void showRetryDialog(boolean canNotImmediatlyDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog can only be left through the positive button, whose
        // listener receives the flag.
        builder.setCancelable(false);
        builder.setTitle(R.string.fingerprint_dialog_title);
        builder.setMessage(R.string.dialog_fail_hint);
        builder.setPositiveButton(R.string.try_again, new FingerPrintLowerVersionRetryListener(this, canNotImmediatlyDismiss));
        builder.show();
    }

    private void showCancelDialogFromPrompt() {
        showCancelDialog();
    }

    /**
     * Passes true to showRetryDialog in every case; used both at startup and when run values
     * arrive.
     */
    private void showRetryDialogAllowed() {
        showRetryDialog(true);
    }

    /**
     * Shows the cancel dialog.
     */
    private void showCancelDialog() {
        // Speech starts before the dialog is built; onPause releases it.
        if (showWarning) {
            initTts(this, getString(R.string.fingerprint_dialog_hint_text));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the "yes" listener is the only way out of this dialog.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.cancel_dialog_title));
        builder.setMessage(getString(R.string.fingerprint_dialog_hint_text));
        builder.setPositiveButton(getString(R.string.yes), new FingerPrintLowerVersionCancelListener(this));
        builder.show();
    }

    private void dismissFragment() {
        // Zeroed first so that a later onResume does not restart the countdown, even when no
        // fragment is shown.
        remainingMillis = 0;
        if (fingerprintFragment != null && fingerprintFragment.isVisible()) {
            fingerprintFragment.dismissDialog();
        }
    }

    private void cancelTimer() {
        // Null until onResume first creates a timer, yet onPause calls this on every pause.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Empty override, so the back button neither finishes the activity nor reaches the superclass.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPermissionGranted() {
        showCancelDialog();
    }

    /**
     * Reports code 10003 with reason 1003 and builder data. Any exception while building the
     * result becomes a reportError call.
     */
    @Override
    public void onPermissionDenied() {
        try {
            currentResult = new Result();
            currentResult.setTestId(sessionId);
            currentResult.setTestResult(10003);
            currentResult.setReasonCode(1003);
            TestResultBuilder builder = new TestResultBuilder(this);
            Object data = builder.buildResultData(flowType, 10003, 1003);
            currentResult.setData(data);
            reportOutcome(currentResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            reportError(exception);
        }
    }

    /**
     * Sets up result.
     */
    public void reportResult(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, android.util.Log.INFO, TAG, "setUpResult  ", " testResultState "
                + testResultState + " Reason " + reasonCode);
        // Guard shared with reportError and reportResultState. The first of them to run sets
        // testState to 2 and reports, and later calls only log.
        if (testState != 2) {
            testState = 2;
            // Drops the onresume and onpause subscriptions before reporting. The confirm and
            // runValues subscriptions stay until finishWithResult or onDestroy.
            EventBus.getInstance().unregister(this, "onresume", "onpause");

            dismissFragment();

            Result btResult = new Result();
            btResult.setTestId(sessionId);
            btResult.setTestResult(testResultState);
            btResult.setReasonCode(reasonCode);
            reportResult(btResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, android.util.Log.INFO, TAG, "setUpResult  ", "isTestStarted is "
                    + testState);
        }
    }

    /**
     * Colours the status banner from the result code, then posts a runnable carrying data after
     * 1500 ms. On a rerun, 1 shows started, 0 success, 2 to 4 failed, and 5 timeout. Otherwise 0,
     * 1 and 5 all show timeout, and 2 to 4 show failed. Other codes leave the banner as it is but
     * still schedule the runnable. An exception is only printed, and the runnable is then not
     * posted.
     */
    public void showStateUi(int state, Object data, boolean isrerun) {
        try {
            if (isrerun) {
                if (state == 1) {
                    statusContainer.setBackgroundColor(getResources().getColor(R.color.beginState));
                    statusIcon.setImageResource(R.drawable.ic_begin);
                    statusText.setTextColor(getResources().getColor(R.color.beginTextColor));
                    statusText.setText(getResources().getString(R.string.status_started));
                } else if (state == 0) {
                    statusContainer.setBackgroundColor(getResources().getColor(R.color.passState));
                    statusIcon.setImageResource(R.drawable.ic_pass);
                    statusText.setTextColor(getResources().getColor(R.color.passTextColor));
                    statusText.setText(getResources().getString(R.string.status_success));
                } else if (state == 2 || state == 4
                        || state == 3) {
                    statusContainer.setBackgroundColor(getResources().getColor(R.color.failedState));
                    statusText.setTextColor(getResources().getColor(R.color.failedTextColor));
                    statusText.setText(R.string.status_failed);
                    statusIcon.setImageResource(R.drawable.ic_failed);
                } else if (state == 5) {
                    statusContainer.setBackgroundColor(getResources().getColor(R.color.timeoutState));
                    statusIcon.setImageResource(R.drawable.ic_begin);
                    statusText.setTextColor(getResources().getColor(R.color.beginTextColor));
                    statusText.setText(getResources().getString(R.string.status_timeout));
                }
            } else {
                if (state == 1 || state == 0 || state == 5) {
                    statusContainer.setBackgroundColor(getResources().getColor(R.color.timeoutState));
                    statusIcon.setImageResource(R.drawable.ic_begin);
                    statusText.setTextColor(getResources().getColor(R.color.beginTextColor));
                    statusText.setText(getResources().getString(R.string.status_timeout));
                } else if (state == 2 || state == 4
                        || state == 3) {
                    statusContainer.setBackgroundColor(getResources().getColor(R.color.failedState));
                    statusText.setTextColor(getResources().getColor(R.color.failedTextColor));
                    statusText.setText(R.string.status_failed);
                    statusIcon.setImageResource(R.drawable.ic_failed);
                }
            }
            // Uses the main looper so the delayed runnable runs on the UI thread whichever thread
            // called this method.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new FingerPrintLowerVersionPostRunnable(this, data), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up error.
     */
    public void reportError(Exception error) {
        // getMessage() may be null, in which case the record contains the text "null".
        KinesisLogger.getInstance().logRecord(this, android.util.Log.ERROR, TAG, "setUpError  ", " error message  "
                + error.getMessage());
        if (testState != 2) {
            testState = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");

            dismissFragment();

            Result btResult = new Result();
            btResult.setTestId(sessionId);
            btResult.setException(error);
            // Same code 20004 and reason 4 as handleException.
            btResult.setTestResult(20004);
            btResult.setReasonCode(4);
            reportResult(btResult);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpError  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Reports the given test result together with the fingerprint
     * authentication state.
     */
    public void reportResultState(int resultState) {
        KinesisLogger.getInstance().logRecord(this, android.util.Log.INFO, TAG, "setUpResult  ",
                " testResultState " + resultState);

        if (testState != 2) {
            testState = 2;
            EventBus.getInstance().unregister(this, "onresume", "onpause");

            dismissFragment();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(resultState);

            // The map's single entry carries the resultState field, not the parameter. The
            // parameter becomes the test result.
            HashMap<String, Integer> resultHashMap = new HashMap<>();
            resultHashMap.put("Fingerprint Authentication", this.resultState);
            result.setData(resultHashMap);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Stops the timer and completes the test with the given fingerprint state.
     */
    public void completeTest(int resultState) {
        try {
            // Zeroed and the timer cancelled before reporting, so onResume will not restart the
            // countdown.
            remainingMillis = 0;
            // Stored in the field because reportResultState reads this.resultState into its map.
            this.resultState = resultState;
            cancelTimer();
            timerText.setText("00:00");
            // Reports 20001 whatever the argument is. The argument only changes the map entry, so
            // completeTest(1) gives result 20001 with map value 1.
            reportResultState(20001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {action String, Result, Boolean isrerun}. Events for another sessionId are only
     * logged. In pre-fingerprint mode, askUser, showresult and showresultandfinish (in any case)
     * all update the banner the same way. Any other action, or any action when preFingerprint is
     * false, finishes with the Result.
     */
    @Subscribe(tag = "confirm")
    public void onConfirmResult(Object data) {
        try {
            Object[] confirmResult = (Object[]) data;
            String action = (String) confirmResult[0];
            Result result = (Result) confirmResult[1];
            boolean isrerun = (boolean) confirmResult[2];
            if (result.getTestID().equalsIgnoreCase(sessionId)) {
                if (preFingerprint) {
                    if (action.toLowerCase().equalsIgnoreCase("askUser")) {
                        int status = result.getTestResult();
                        showStateUi(status, result, isrerun);
                    } else if (action.toLowerCase().equalsIgnoreCase("showresult")) {
                        int status = result.getTestResult();
                        showStateUi(status, result, isrerun);
                    } else if (action.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                        int status = result.getTestResult();
                        showStateUi(status, result, isrerun);
                    } else {
                        finishWithConfirm(confirmResult[1]);
                    }
                } else
                    finishWithConfirm(confirmResult[1]);
            } else {
                KinesisLogger.getInstance().logRecord(this, android.util.Log.INFO, TAG, "onConfirmResult  ",
                        " diff testid confirm received " + result.getTestID());
            }
        } catch (Exception e) {
            // Casting failures, a short array, or a null test id end here and are reported through
            // reportError.
            e.printStackTrace();
            reportError(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.toolbar_title);
        // Registered before the input is parsed, so the subscriptions exist even when parsing
        // fails and reportError runs.
        EventBus.getInstance().register(this, "confirm", "runValues");
        try {
            if (getIntent() != null) {
                // The array needs at least three elements. The fourth is optional, and the fifth
                // is read only when the length is exactly 5. Example: {id, "prefingerprint", null}
                // keeps both extra values as "NA" and showWarning false. A missing extra throws,
                // and the catch below reports the error.
                final Object[] extra = (Object[]) getIntent()
                        .getSerializableExtra("extra_input");
                sessionId = (String) extra[0];
                flowType = (String) extra[1];
                if (extra[2] != null) {
                    extraValue1 = (String) extra[2];
                }
                if (extra.length > 3) {
                    if (extra[3] != null) {
                        extraValue2 = (String) extra[3];
                    }
                }
                if (extra.length == 5) {
                    if (extra[4] != null) {
                        showWarning = (boolean) extra[4];
                    }
                }
            }
            DeviceUtils deviceUtils = new DeviceUtils(this);
            // The current value of 10 is passed in as the default argument along with the key.
            timeoutSeconds = readTestSuiteInt(deviceUtils, this,
                    timeoutSeconds, "Fingerprint.run.timeout");
            // Called last because it needs flowType and titleText, which are set above.
            initViews();
        }catch (Exception e){
            e.printStackTrace();
            reportError(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases speech, marks the pause and stops the countdown. remainingMillis is kept so
        // onResume can decide whether to restart.
        releaseTts();
        paused = true;
        cancelTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            // Restarts only while the test is running (testState 1) and remainingMillis has not
            // been zeroed by dismissFragment or completeTest. The new length is (timeoutSeconds +
            // 1 − elapsedSeconds) seconds. For example, 10 seconds with 3 elapsed gives 8000 ms,
            // ticking every 1000 ms.
            if (testState == 1 && remainingMillis != 0) {
                cancelTimer();
                remainingMillis = (timeoutSeconds + 1 - elapsedSeconds) * 1000;
                countDownTimer = new FingerPrintLowerVersionCountDownTimer(this, remainingMillis, 1000L);
                countDownTimer.start();
            } else if (testState == 3 || pendingRestart) {
                reportResultState(20001);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters again for the case where finishWithResult never ran before destruction.
        EventBus.getInstance().unregister(this, "confirm", "runValues");
        super.onDestroy();
    }

    @Subscribe(tag = "runValues")
    public void onRunFragmentReplace(Object data) {
        try {
            Object[] formValues = (Object[]) data;
            sessionId = (String) formValues[0];
            testState = 1;

            showRetryDialogAllowed();

        } catch (Exception exception) {
            exception.printStackTrace();
            handleException(exception);
        }
    }


}
