/*
 * Runs a timed multi-touch screen test. onCreate places a full-screen MultiTouchDrawView in the
 * touch layout, reads the session label and a configurable timeout, then startTest schedules a
 * timer task once per second. Each report method builds a single Result behind the shared state
 * guard, so only the first call wins and later calls only log. While paused, the timer is
 * cancelled and a finished Result is held rather than delivered; onResume schedules a fresh timer.
 */
package com.pelritix.testlogic.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Timer;

public class MultiTouchSDKActivity extends SDKContainerActivity {
    private static final String TAG = "MultiTouchSDKActivity";
    AppCompatTextView statusText;
    Timer timer;
    int dataValue =0;
    /**
     * Pointer coordinates kept for the test; onDestroy clears the list and sets it to null, so any
     * code that runs after destroy must check for null.
     */
    ArrayList<MotionEvent.PointerCoords> touchPoints = new ArrayList<>();
    /**
     * Checked in onResume, which calls finishTest when it is set.
     */
    boolean finishRequested = false;
    private boolean paused = false;
    // 0 = not started, 1 = running, 2 = result already reported
    int state =0;
    private Result result;
    private ResultPayload testInput;
    /**
     * Seconds allowed for the test, 20 by default and overridden in onCreate; a value of 0 stops
     * onResume from restarting the timer.
     */
    int timeoutSeconds = 20;
    /**
     * When true, a dataValue still at 0 is reported as 1, so the Result never carries 0 data in
     * that mode.
     */
    boolean recordData = false;


    /**
     * Builds the Result from the given result and reason codes plus dataValue, and finishes only
     * when not paused; e.g. with recordData true and dataValue 0 the Result carries data 1.
     */
    void reportResult(int testResultState, int reasonCode) {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "setUpResult ","state "+testResultState+" Reason "+reasonCode);
        // Setting state to 2 before building the Result means a second report, say from the timer
        // after a touch already reported, only logs.
        if (state != 2) {
            state = 2;
            if(recordData){
                if(dataValue == 0){
                    dataValue = 1;
                }
            }

            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            result.setData(dataValue);
            if (!paused) {
                finishTest();
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + state);
        }
    }

    /**
     * Reports any exception with the fixed result code 20004 and reason 4, under the same
     * once-only guard.
     */
    private void reportError(Exception e) {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.ERROR,
                TAG,
                "setUpError ","error message is "+e.getMessage());
        e.printStackTrace();
        if (state !=2) {
            state = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            if (!paused) {
                finishTest();
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpError ", "isTestStarted is " + state);
        }
    }

    /**
     * Same path as reportResult but leaves the reason code unset on the Result.
     */
    void reportState(int testResultState) {
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "setUpResult "," state "+testResultState);
        if (state != 2) {
            state = 2;
            if(recordData){
                if(dataValue == 0){
                    dataValue = 1;
                }
            }
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setData(dataValue);
            if (!paused) {
                finishTest();
            }
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + state);
        }
    }

    /**
     * Closes the activity and hands the stored Result to the inherited single-argument
     * reportResult, so result must already be set.
     */
    private void finishTest() {
        finish();
        reportResult(result);
    }

    /**
     * Left empty so the back key cannot end the test early.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_multi_touch);
        RelativeLayout rlTouchLayout = (RelativeLayout)findViewById(IdRes.touch_layout);
        MultiTouchDrawView touchScreen = new MultiTouchDrawView(this,this);
        touchScreen.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
        );
        rlTouchLayout.addView(touchScreen);
        statusText = (AppCompatTextView)findViewById(IdRes.multi_touch_status);
        if (getIntent() != null) {
            // The extra must hold a ResultPayload; its label becomes the session id copied into
            // each Result.
            testInput = (ResultPayload) getIntent().getSerializableExtra("extra_input");
            sessionId = testInput.getLabel();
        }
        DeviceUtils deviceUtils = new DeviceUtils(this);
        //dynamic timeout for each test
        timeoutSeconds = readTestSuiteInt(deviceUtils,this,timeoutSeconds,"MultiTouch.run.timeout");
        hideSystemUi();
        // A failure while starting the timer becomes an error Result instead of a crash.
        try{
            startTest();
        }catch (Exception e){
            e.printStackTrace();
            reportError(e);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(touchPoints !=null){
            touchPoints.clear();
            touchPoints = null;
        }
        // Cancelling stops the repeating task from running against a destroyed activity.
        if(timer !=null){
            timer.cancel();
            timer = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // While paused, the report methods store the Result but do not finish.
        paused = true;
        if(timer !=null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // paused is still false on the first resume after onCreate, so the timer started by
            // startTest is not duplicated.
            if (paused) {
                if (timeoutSeconds != 0) {
                    paused = false;
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new MultiTouchTimerTask(this), 0, 1000);
                }
            }
        } catch (Exception e){
            finish();
            reportError(e);
        }
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "onResume "," ");
        // Cleared again so a resume with timeoutSeconds 0 also leaves the paused state.
        paused = false;
        if (finishRequested) {
            finishTest();
        }
    }

    public void startTest(){
        KinesisLogger.getInstance().logRecord(
                this,
                Log.INFO,
                TAG,
                "startTest "," ");
        // state 1 marks the test as running; the task fires at once (delay 0) and then every 1000
        // ms.
        state = 1;
        timer = new Timer();
        timer.scheduleAtFixedRate(new MultiTouchTimeoutTask(this),0,1000);
    }

}
