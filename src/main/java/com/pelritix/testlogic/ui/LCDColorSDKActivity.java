/*
 * Runs a screen colour check: each tap on the full-screen container paints it with the next colour
 * from a fixed list and shows that colour's name, and a tap past the last colour reports a pass.
 * onCreate reads the input payload and the per-colour timeout, then starts an
 * LCDColorCountDownTimer sized to the whole run. onPause cancels that timer and onResume starts a
 * new one from remainingTime. finishWithResult and handleError share testState, so only the first
 * of them to run finishes the activity and reports a Result; finishWithResult also calls
 * cancelTimer.
 */
package com.pelritix.testlogic.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

public class LCDColorSDKActivity extends SDKContainerActivity implements View.OnClickListener {
    ConstraintLayout container;
    AppCompatTextView colorLabel;
    /**
     * Colour names read by showColor; entries are Strings matched case-insensitively, and onCreate
     * fills it with four entries.
     */
    Object[] colorNames;
    /**
     * Index of the next colour to show; onClick advances it after each showColor call, so it
     * equals the number of taps handled so far.
     */
    int colorIndex = 0;
    private static final String logTag = "LCDColorSDKActivity";
    /**
     * Set by onPause so that onResume restarts the timer only after a real pause, not on the first
     * resume that follows onCreate.
     */
    private boolean paused = false;
    private LCDColorCountDownTimer countdownTimer;
    /**
     * Duration handed to the timer that onResume creates; cancelTimer sets it to 0.
     */
    long remainingTime;
    long totalTime = 8500;
    /**
     * Variable holds the Test input details
     */
    ResultPayload testInput;
    /**
     * Variable holds the current task state (1 started, 2 finished)
     */
    int testState=0;

    /**
     * variable holds the display time of each color, in seconds
     */
    int timeoutSeconds = 2;
    /**
     * @param e Report Error state
     */
    private void handleError(Exception e) {
        KinesisLogger.getInstance().logRecord(this,Log.ERROR,logTag,"setUpTestError  "," error message "+e.getMessage());
        // testState 2 means a result was already sent, so a later error or finish only logs
        // instead of reporting twice.
        if (testState != 2) {
            this.finish();
            testState = 2;
                Result result = new Result();
                result.setTestId(sessionId);
                result.setException(e);
                // Error outcome: result code 20004 with reason code 4, carrying the exception.
                result.setTestResult(20004);
                result.setReasonCode(4);
                reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpResult  ","isTestStarted is " +testState);
        }
    }
    /**
     * @param testResultState Report test result
     */
    void finishWithResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpResult  "," testResultState " + testResultState);
        if(testState != 2){
            cancelTimer();
            this.finish();
            testState = 2;

            /* Send the Result */
            Result result = new Result();
                result.setTestId(sessionId);
                result.setTestResult(testResultState);
            reportResult(result);
        }
        else {
            KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"setUpResult  ","isTestStarted is " +testState);
        }
    }

    final void showColor(){
        // Once colorIndex reaches the list size every colour has been shown: with four colours,
        // taps one to four show red, green, blue and yellow, and the fifth tap reports 20001.
        if (colorNames.length > colorIndex){
            // A name not in the switch leaves the background and label unchanged, but the tap
            // still advances colorIndex.
            switch (((String)colorNames[colorIndex]).toLowerCase()){
                case "red" : container.setBackgroundColor(Color.RED); colorLabel.setText(getString(StringRes.color_red)); break;
                case "green" : container.setBackgroundColor(Color.GREEN); colorLabel.setText(getString(StringRes.color_green)); break;
                case "blue" : container.setBackgroundColor(Color.BLUE); colorLabel.setText(getString(StringRes.color_blue)); break;
                case "yellow" : container.setBackgroundColor(Color.YELLOW); colorLabel.setText(getString(StringRes.color_yellow)); break;
                case "black" : container.setBackgroundColor(Color.BLACK); colorLabel.setText(getString(StringRes.color_black)); break;
                case "white" : container.setBackgroundColor(Color.WHITE); colorLabel.setText(getString(StringRes.color_white)); break;
                case "cyan" : container.setBackgroundColor(Color.CYAN); colorLabel.setText(getString(StringRes.color_cyan)); break;
                case "magenta" : container.setBackgroundColor(Color.MAGENTA); colorLabel.setText(getString(StringRes.color_magenta)); break;
                case "gray" : container.setBackgroundColor(Color.GRAY); colorLabel.setText(getString(StringRes.color_gray)); break;
            }
        }
        else {
            finishWithResult(20001);
        }
    }
    private void cancelTimer() {
        try {
            KinesisLogger.getInstance().logRecord(this,Log.INFO,logTag,"finishTest  "," ");
            // Resetting colorIndex means a later tap starts again at the first colour, and
            // remainingTime 0 is what onResume would pass to a new timer.
            remainingTime=0;
            colorIndex=0;
            if (countdownTimer != null)
                countdownTimer.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Empty override: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.lcd_color_container){
            showColor();
            // Incremented after showColor, so the first tap shows index 0.
            colorIndex++;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.activity_lcd_color);
        container = (ConstraintLayout) this.findViewById(IdRes.lcd_color_container);
        colorLabel = (AppCompatTextView) this.findViewById(IdRes.lcd_color_label);
        if(getIntent() != null){
            this.testInput = (ResultPayload) this.getIntent().getSerializableExtra("extra_input");
            this.sessionId =testInput.getLabel();
            // The config value replaces the default of 2 seconds; zero or a negative value falls
            // back to 2.
            timeoutSeconds =readTestSuiteInt(new DeviceUtils(this),this,timeoutSeconds,"LcdColor.run.timeout");///Read the value from config
            if(timeoutSeconds <=0 ){///Assign default if config not found
                timeoutSeconds =2;
            }
            colorNames = new Object[]{"red","green","blue","yellow"};
        }
        // One timeout per colour plus 500 ms: four colours at 2 s give 4*2000+500 = 8500 ms, the
        // field's initial value.
        totalTime = colorNames.length*(timeoutSeconds*1000) + 500;
        container.setOnClickListener(this);
        try {
            // State 1 marks the run as started; only state 2 stops handleError and
            // finishWithResult from reporting.
            testState = 1;
            // Passes the whole-run length and the per-colour step in milliseconds, e.g. 8500 and
            // 2000.
            this.countdownTimer = new LCDColorCountDownTimer(this, totalTime, timeoutSeconds * 1000);
            this.countdownTimer.start();
        }
        catch (Exception e) {
            e.printStackTrace();
            handleError(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        // The field is cleared here and stays null if the timer could not be created, hence the
        // check.
        if (countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (paused){
            paused = false;
            // Restarts from remainingTime rather than totalTime, keeping the same per-colour step.
            countdownTimer = new LCDColorCountDownTimer(this, remainingTime, timeoutSeconds * 1000);
            countdownTimer.start();
        }
    }
}
