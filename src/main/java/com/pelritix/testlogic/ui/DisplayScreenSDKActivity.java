/*
 * Fills the screen with a single colour for a display check and reports a fixed pass code.
 * onCreate reads a ResultPayload whose label becomes the session id, hides the message view, marks
 * the test as running and sets a black or white background. It then starts a 2000 ms timer with
 * 1000 ms ticks, passing it the message and this activity. completeTest reports 20001 with
 * {isWaiting, isInverted} as data, setUpTestError reports 20004 with reason 4, and testState lets
 * only the first of them report.
 */
package com.pelritix.testlogic.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;

public class DisplayScreenSDKActivity extends SDKContainerActivity {

    ConstraintLayout rootLayout;
    private ResultPayload testInput;
    AppCompatTextView messageView;
    private static final String TAG = "DisplayScreenSDKActivity";
    boolean isInverted = false;
    boolean isWaiting = false;
    /**
     * 0 selects black and any other value white; onCreate passes the initial 0, so the first
     * screen is black.
     */
    int colorMode = 0;
    @Override
    public void onBackPressed() {
        // Intentionally blocked.
    }
    // 1 while the test runs, 2 once a result has been reported
    int testState = 0;

    void setUpTestError(Exception error) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError  ", " error message " + error.getMessage());
        if (testState != 2) {
            // testState is set and the activity finished before the result is reported, so a
            // second call only logs.
            testState = 2;
            finish();
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(error);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setError  ", "isTestStarted is " + testState);
        }
    }

    void showMessageWithBackground(String message, int colorMode) {
        if (colorMode == 0) {
            rootLayout.setBackgroundColor(Color.BLACK);
        } else {
            rootLayout.setBackgroundColor(Color.WHITE);
        }
        // The message text goes to the timer; the message view itself starts hidden.
        DisplayScreenTimeoutTimer timeoutTimer = new DisplayScreenTimeoutTimer(this, 2000, 1000, message);
        timeoutTimer.start();
    }


    private void setUpResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", " testResultState " + testResultState);
        if (testState != 2) {
            testState = 2;
            finish();
            Result result = new Result();
            // Data order is {isWaiting, isInverted}; receivers read the two flags by position.
            Object[] data = {isWaiting, isInverted};
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setData(data);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }


    final void completeTest() {
        setUpResult(20001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_screen);
        if (getIntent() != null) {
            testInput = (ResultPayload) getIntent().getSerializableExtra("extra_input");
            // The payload's label is the session id put on every reported result.
            sessionId = testInput.getLabel();
        }
        rootLayout = findViewById(R.id.display_root);
        messageView = findViewById(R.id.display_message);
        messageView.setVisibility(View.GONE);
        try {
            // testState is set to 1 before the timer starts, so a later result or error call can
            // still report.
            testState = 1;
            showMessageWithBackground(getString(R.string.display_screen_message), colorMode);
        } catch (Exception e) {
            e.printStackTrace();
            setUpTestError(e);
        }

    }


}
