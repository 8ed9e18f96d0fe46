/*
 * Runs a timed compass sensor test in an activity and reports one result code through the
 * container's reporting methods. onCreate reads the session id, entry screen, optional values and
 * hint flag from the intent extra and loads the timeout; setupViews then either shows a start
 * dialog for the "precompassscreen" entry or starts the test at once. startTest checks for the
 * compass feature, takes the orientation sensor list, registers a listener and starts a countdown.
 * setUpResult, setUpTestError and setUpDataResult share testState, so only the first of them
 * reports. Bus messages "confirm" and "runValues" either finish with a confirmed result or restart
 * the test under a new session id, and the pause, resume and stop callbacks cancel and rebuild the
 * countdown and the listener.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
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
import com.pelritix.testlogic.CompassView;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.confirm.TestResultBuilder;
import garteto.eventbus.EventBus;

import java.util.List;

public class CompassTestActivity extends SDKContainerActivity {

    private static final String TAG = "CompassTestActivity";
    /**
     * Second element of the intent input, compared case-insensitively with "precompassscreen" to
     * choose the pre-screen path in setupViews and in the start dialog button.
     */
    String entryScreen;
    private SensorManager sensorManager;
    /**
     * Orientation sensors found by startTest; only the first entry is registered, and a null or
     * empty list fails the test with reason 4302.
     */
    private List<Sensor> sensors;
    CompassView compassView;
    private TextView measureText;
    TextView valueText;
    TextView titleText;
    TextView hintText;

    /**
     * Set from the fifth input element only when the input has exactly five elements; when true,
     * the start dialog message is also passed to initTts.
     */
    private boolean showHint;
    /**
     * Subtracted from timeoutSeconds in startTest to get the countdown length.
     */
    int elapsedSeconds= 0;
    LinearLayout container;
    AppCompatImageView statusIcon;
    AppCompatImageView secondaryIcon;
    AppCompatTextView statusText;
    CompassTickTimer countdownTimer;
    /**
     * Countdown length set by startTest; onResume rebuilds the countdown only when this is
     * non-zero, so a pause before the test starts does not start a timer.
     */
    public long timeoutMillis;
    /**
     * Tracks whether sensorListener is registered, so unregisterSensor unregisters at most once
     * and onResume registers again only when it is false.
     */
    private boolean isListening;
    private ResultPayload input;

    // 1 while the test runs, 2 once a result has been reported
    int testState = 0;
    /**
     * Attached as the data of the result built in setUpDataResult.
     */
    int testData = 0;

    Result result;
    /**
     * Set in onPause and cleared at the end of onResume, so the countdown is rebuilt only on a
     * resume that follows a pause, not on the first resume after onCreate.
     */
    boolean wasPaused = false;

    /**
     * Each result path calls this before setting testState to 2, so neither the countdown nor the
     * sensor keeps running once a result is reported.
     */
    private void stopTimers(){
        cancelCountdown();
        unregisterSensor();
    }

    private void unregisterSensor() {
        try{
            // The nested checks skip the call when nothing is registered; isListening is cleared
            // before unregistering, so a repeated call does nothing.
            if (isListening) {
                if(sensorManager != null){
                    if(sensorListener != null){
                        isListening =false;
                        sensorManager.unregisterListener(sensorListener);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The field is cleared after cancelling, so a second call does nothing.
     */
    final void cancelCountdown() {
        if(countdownTimer != null ){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Reports a result code with a reason, once only: the first call stops timers, sets testState
     * to 2 and stores the result, and later calls, including those from setUpTestError or
     * setUpDataResult, only log. For example, a device without the compass feature arrives here as
     * (20003, 1012).
     */
    void setUpResult(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", " testResultState " + testResultState + " Reason "+reason);

        if (testState != 2) {
            stopTimers();
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Removes the lifecycle observer and finishes, then hands the confirmed result to reportObject
     * and stops receiving the two bus events.
     */
    private void setUpTestResult(Result confirmresult, String resultFrom) {
        getLifecycle().removeObserver(PelriTix.getInstance());
        finish();
        reportObject(confirmresult);
        EventBus.getInstance().unregister(this, "confirm", "runValues");
    }

    /**
     * Error path with the fixed codes 20004 and reason 4 that also carries the exception; it
     * shares the testState guard with setUpResult, so an error after a result has been reported is
     * only logged.
     */
    void setUpTestError(Exception error) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setUpTestError  ", " error message " + error.getMessage());

        if (testState != 2) {
            stopTimers();
            testState = 2;

            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(error);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }


    /**
     * status is Object[]{resultCode, reasonCode}. Code 10001 is reported without a reason or data.
     * Any other code also carries the reason and the built data, e.g. {10003, 1012} when there is
     * no compass. testState is not checked here.
     */
    void setUpCompassResult(Object status) {
        Result result = new Result();
        result.setTestId(sessionId);
        Object[] test = (Object[]) status;
        // 10001 comes from verifyCompassSupport when the feature exists; its second element, -1,
        // is ignored here.
        if ((Integer) test[0] == 10001) {
            result.setTestResult((Integer) test[0]);
        } else {
            result.setTestResult((Integer) test[0]);
            result.setReasonCode((Integer) test[1]);
            // The built data depends on the entry screen as well as on both codes.
            result.setData(new TestResultBuilder(this).buildResultData(entryScreen, (Integer) test[0], (Integer) test[1]));
        }
        reportOutcome(result);
    }

    /**
     * Called directly from onConfirmResult and, after the delay, from updateStatus; the argument
     * must be a Result, which is stored in the field before the activity finishes.
     */
    void reportConfirmedResult(Object confirmed) {
        result = (Result) confirmed;
        setUpTestResult(result, "confirm");
    }

    /**
     * Same one-shot testState guard as setUpResult, but it attaches testData instead of a reason
     * code.
     */
    void setUpDataResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", " testResultState " + testResultState);

        if (testState != 2) {
            stopTimers();
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setData(testData);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }


    /*
     * Colours the status area for the confirmed state and reports the result after a short delay.
     */
    public void updateStatus(int uiCloudState, Object result, boolean isFailed) {
        try {
            if (isFailed) {
                // When failed, states 1 and 0 each get their own failure style, 2 to 4 get the
                // retry style and 5 the passed style; any other value leaves the area as it was
                // but still reports after the delay.
                if (uiCloudState == 1) {
                    container.setBackgroundColor(getResources().getColor(R.color.status_failed_background));
                    statusIcon.setImageResource(R.drawable.ic_status_result);
                    statusText.setTextColor(getResources().getColor(R.color.status_text_primary));
                    statusText.setText(getResources().getString(R.string.status_failed_text));
                } else if (uiCloudState == 0) {
                    container.setBackgroundColor(getResources().getColor(R.color.status_failed_alternate_background));
                    statusIcon.setImageResource(R.drawable.ic_status_failed_alternate);
                    statusText.setTextColor(getResources().getColor(R.color.status_failed_alternate_text_color));
                    statusText.setText(getResources().getString(R.string.status_failed_alternate_text));
                } else if (uiCloudState == 2 || uiCloudState == 4 || uiCloudState == 3) {
                    container.setBackgroundColor(getResources().getColor(R.color.status_retry_background));
                    statusText.setTextColor(getResources().getColor(R.color.status_retry_text_color));
                    statusText.setText(R.string.status_retry_text);
                    statusIcon.setImageResource(R.drawable.ic_status_retry);
                } else if (uiCloudState == 5) {
                    container.setBackgroundColor(getResources().getColor(R.color.status_passed_background));
                    statusIcon.setImageResource(R.drawable.ic_status_result);
                    statusText.setTextColor(getResources().getColor(R.color.status_text_primary));
                    statusText.setText(getResources().getString(R.string.status_passed_text));
                }
            } else {
                // When not failed, states 0, 1 and 5 show the passed style and 2 to 4 the retry
                // style.
                if (uiCloudState == 1 || uiCloudState == 0 || uiCloudState == 5) {
                    container.setBackgroundColor(getResources().getColor(R.color.status_passed_background));
                    statusIcon.setImageResource(R.drawable.ic_status_result);
                    statusText.setTextColor(getResources().getColor(R.color.status_text_primary));
                    statusText.setText(getResources().getString(R.string.status_passed_text));
                } else if (uiCloudState == 2 || uiCloudState == 4 || uiCloudState == 3) {
                    container.setBackgroundColor(getResources().getColor(R.color.status_retry_background));
                    statusText.setTextColor(getResources().getColor(R.color.status_retry_text_color));
                    statusText.setText(R.string.status_retry_text);
                    statusIcon.setImageResource(R.drawable.ic_status_retry);
                }
            }

            // The status stays on screen for 1500 ms before reportConfirmedResult finishes the
            // activity; the Runnable reads this method's result parameter, not the field.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportConfirmedResult(result);
                }
            }, 1500);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "startTest  ", " ");
        testState = 1;
        // With the default timeoutSeconds of 11 and elapsedSeconds 0 this gives (11 + 1 - 0) *
        // 1000 = 12000 ms; the product is computed as an int before it is widened to long.
        timeoutMillis = (timeoutSeconds + 1 - elapsedSeconds) * 1000;
        // Without the compass feature the test fails at once with 20003 and reason 1012, before
        // any sensor or timer exists.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            // The list can still be empty; registerSensorOrFail handles that case.
            sensors = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION);
            registerSensorOrFail();
        } else {
            setUpResult(20003, 1012);
        }
    }

    private void startPreScreen() {
        showStartDialog();
    }

    private void beginTest() {
        startTest();
    }

    private void showStartDialog() {
        try {
            if(showHint){
                initTts(this, getString(R.string.compass_dialog_message));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the start button is the only way to go on.
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.compass_dialog_title));
            builder.setMessage(getString(R.string.compass_dialog_message));
            builder.setPositiveButton(getString(R.string.compass_dialog_start), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // On the pre-screen entry the button only checks feature support; any other
                    // entry runs the full sensor test.
                    if(entryScreen.toLowerCase().equalsIgnoreCase("precompassscreen")){
                        verifyCompassSupport();
                    }else{
                        beginTest();
                    }
                }
            });
            builder.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the feature is present, 10001 is reported at once. Otherwise the dialog button reports
     * 10003 with reason 1012. Neither path goes through setUpResult, so testState is not set to 2.
     */
    final void verifyCompassSupport() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) {
            setUpCompassResult(new Object[]{10001, -1});
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getString(R.string.compass_dialog_title));
            builder.setMessage(getString(R.string.compass_not_supported_message));
            builder.setPositiveButton(getString(R.string.compass_not_supported_button), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    setUpCompassResult(new Object[]{10003, 1012});
                }
            });
            builder.show();
        }
    }

    private void registerSensorOrFail() {
        // A null or empty sensor list fails with 20003 and reason 4302; otherwise the listener is
        // registered, the measuring text is shown and only then does the countdown start.
        if (sensors != null && sensors.size() > 0) {
            registerSensor();
            measureText.setText(getString(R.string.compass_measure_text));
            startCountdown();
        } else {
            isListening = false;
            setUpResult(20003, 4302);
        }
    }

    private void registerSensor() {
        // isListening is set before registering so that unregisterSensor will undo it;
        // SENSOR_DELAY_GAME asks for a fast update rate.
        isListening = true;
        sensorManager.registerListener(sensorListener, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
    }

    private void startCountdown() {
        // Each start replaces the field with a new timer ticking every 1000 ms; cancelCountdown is
        // what stops it.
        countdownTimer = new CompassTickTimer(this, timeoutMillis, 1000);
        countdownTimer.start();
    }

    /**
     * Created when the activity is constructed, with a reference to it, so the listener exists
     * before startTest registers it.
     */
    private SensorEventListener sensorListener = new CompassSensorListener(CompassTestActivity.this);

    @Override
    public void onBackPressed() {
        // Intentionally blocked.
    }


    @Subscribe(value = "confirm")
    public void onConfirmResult(Object confirmedResult) {
        try {
            Object[] runResultObject = (Object[]) confirmedResult;
            String confirmAction = (String) runResultObject[0];
            Result confrmresult = (Result) runResultObject[1];
            boolean isFailed = (boolean) runResultObject[2];
            if (confrmresult.getTestID().equalsIgnoreCase(sessionId)) {
                // On the pre-screen entry the actions askUser, showresult and showresultandfinish
                // all colour the status area and report after the delay; any other action, or a
                // run that is not a pre-screen, reports at once.
                if(isPreScreen){
                    if (confirmAction.toLowerCase().equalsIgnoreCase("askUser")) {
                        updateStatus(confrmresult.getTestResult(), confrmresult, isFailed);
                    } else if (confirmAction.toLowerCase().equalsIgnoreCase("showresult")) {
                        updateStatus(confrmresult.getTestResult(), confrmresult, isFailed);
                    } else if (confirmAction.toLowerCase().equalsIgnoreCase("showresultandfinish")) {
                        updateStatus(confrmresult.getTestResult(), confrmresult, isFailed);
                    } else {
                        reportConfirmedResult(runResultObject[1]);
                    }
                }else{
                    reportConfirmedResult(runResultObject[1]);
                }
            } else {
                KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpTestError  ", " diff testid confirm received " + confrmresult.getTestID());
            }

        } catch (Exception e) {
            // A malformed message, such as an element of the wrong type, fails the test through
            // setUpTestError.
            e.printStackTrace();
            setUpTestError(e);
        }
    }

    @Subscribe(value = "runValues")
    public void onRunFragmentReplace(Object event) {
        try {
            Object[] runResultObject = (Object[]) event;
            // Replaces sessionId, so later confirm messages must match the new id, and then
            // restarts the test.
            sessionId = (String) runResultObject[0];
            testState = 1;
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            setUpTestError(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_test);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        titleText = findViewById(R.id.toolbar_title);
        // Registered before the intent is read; unregistered in onDestroy and in setUpTestResult.
        EventBus.getInstance().register(this, "confirm", "runValues");
        try {
            if (getIntent() != null) {
                // Input array: [0] session id, [1] entry screen, [2] optional primary value, [3]
                // optional secondary value, and [4] the hint flag, read only when the length is
                // exactly 5. Null elements keep the defaults "NA" and false, and an array shorter
                // than three or an element of the wrong type throws into the catch below.
                Object[] inputobj = (Object[]) getIntent().getSerializableExtra("extra_input");
                sessionId = (String) inputobj[0];
                entryScreen = (String) inputobj[1];
                if (inputobj[2] != null) {
                    primaryValue = (String) inputobj[2];
                }
                if ((inputobj.length > 3) && inputobj[3] != null) {
                    secondaryValue = (String) inputobj[3];
                }
                int noElems = inputobj.length;
                if (noElems == 5) {
                    if (inputobj[4] != null) {
                        showHint = (boolean) inputobj[4];
                    }
                }
            }
            DeviceUtils devUtils = new DeviceUtils(this);
            // Looks up the "CompassTest.run.timeout" suite setting, passing the current default of
            // 11 seconds.
            timeoutSeconds = readTestSuiteInt(devUtils, this, timeoutSeconds, "CompassTest.run.timeout");
            setupViews();

        } catch (Exception e) {
            e.printStackTrace();
            setUpTestError(e);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            releaseTts();
            // Only the countdown is cancelled here; the sensor stays registered until onStop.
            wasPaused = true;
            cancelCountdown();
        } catch (Exception e) {
            setUpTestError(e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (wasPaused) {
                // The timer restarts with the current timeoutMillis, not the time left at the
                // pause, and the sensor is registered again only if onStop removed it.
                if (timeoutMillis != 0) {
                    countdownTimer = new CompassTickTimer(this, timeoutMillis, 1000);
                    countdownTimer.start();
                    if (!isListening) {
                        registerSensor();
                    }
                }
            }
            wasPaused = false;

        } catch (Exception e) {
            setUpTestError(e);
        }

    }


    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this, "confirm", "runValues");
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Releases the sensor and the timer; a later onResume restores both when timeoutMillis is
        // set.
        super.onStop();
        unregisterSensor();
        cancelCountdown();
    }


    /**
     * Default run timeout in seconds, replaced in onCreate by the suite setting.
     */
    int timeoutSeconds = 11;
    String primaryValue = "NA";
    String secondaryValue = "NA";
    boolean isPreScreen = true;
    private TextView measureLabel;
    /**
     * Binds the views, then branches on entryScreen: the pre-screen entry opens the start dialog
     * and any other entry starts the test at once. It needs entryScreen set by onCreate; a null
     * value throws into onCreate's catch.
     */
    protected void setupViews() {
        titleText.setText(getString(R.string.compass_test_title));
        compassView = findViewById(R.id.compass_view);
        valueText = findViewById(R.id.compass_value);
        hintText = findViewById(R.id.compass_hint);
        measureText = findViewById(R.id.compass_measure);
        statusIcon = findViewById(R.id.status_icon);
        statusText = findViewById(R.id.status_text);
        container = findViewById(R.id.status_container);
        measureLabel = findViewById(R.id.compass_measure);
        measureLabel.setText(getString(R.string.compass_measure_text));
        hintText.setText(getString(R.string.compass_hint_text));
        if (entryScreen.toLowerCase().equalsIgnoreCase("precompassscreen")) {
            isPreScreen = true;
            startPreScreen();
        } else {
            isPreScreen = false;
            beginTest();
        }
    }


}
