/*
 * Runs a touch-grid test: it reads a grid size code from the intent, turns it into a column and
 * row count, adds a TouchGridView that fills the container and starts a TouchGridCountDownTimer
 * with a 1000 ms interval. The timeout defaults to 20 seconds and is read through readTestSuiteInt
 * under the key Touch.run.timeout. onPause cancels the timer and onResume starts a new one,
 * working out its length from timeoutSeconds and elapsedSeconds. The three finishing methods share
 * testState, so only the first one to run finishes the activity and reports a Result carrying
 * either touchCount or the exception.
 */
package com.pelritix.testlogic.ui;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.util.ArrayList;

public class TouchGridSDKActivity extends SDKContainerActivity {

    private static final String TAG = "TouchGridSDKActivity";
    RelativeLayout container;
    TextView statusText;
    TouchGridView gridView;
    private TouchGridCountDownTimer countdownTimer;
    /**
     * Set in onPause and cleared in onResume; it marks that the timer was cancelled by a pause and
     * needs a new one.
     */
    private boolean notLeftActivity;
    public long timeoutMillis;
    DeviceUtils timeoutHelper;
    /**
     * These defaults (10 by 5) are kept only when the size code matches none of the known codes.
     */
    int columnCount = 10, rowCount = 5;
    ArrayList<RectF> cellRects = new ArrayList<RectF>();
    ArrayList<Boolean> cellTouched = new ArrayList<Boolean>();
    boolean finished = false;
    Context context;
    protected boolean testStarted = false;
    private ResultPayload testInput;
    private String gridSizeCode = "M";
    /**
     * Sent as the result data by finishWithResult and finishWithCode.
     */
    int touchCount = 0;
    /**
     * 0 before the test starts, 1 once startTest runs, and 2 after a result has been reported.
     */
    int testState = 0;
    int retryCount;
    Result result;
    /**
     * Subtracted from timeoutSeconds each time the countdown length is worked out.
     */
    int elapsedSeconds = 0;
    int timeoutSeconds = 20;


    @Override
    public void onBackPressed() {
        // not allowing to exit by pressing back button
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureWindow();
        setContentView(LayoutRes.activity_touch_grid);
        // Registers with the event bus under the name "run" before any of the setup that can
        // throw.
        garteto.eventbus.EventBus.getInstance().register(this, new String[]{"run"});
        try {
            if (getIntent() != null) {
                testInput = (ResultPayload) getIntent().getSerializableExtra("extra_input");
                // The payload must be an Object array whose first element is the size code string;
                // anything else throws and is sent down the error path.
                Object[] values = (Object[]) testInput.getPayload();
                gridSizeCode = (String) values[0];
                sessionId = testInput.getLabel();
            }
            // Codes later in this chain give more columns and rows: S is 20x15 (300 cells), M is
            // 15x10, L is 10x5, XS is 25x20 and XXS is 30x25. With no intent the default code M
            // gives 15x10, and an unknown code keeps 10x5.
            if (gridSizeCode.equalsIgnoreCase("S")) {
                columnCount = 20;
                rowCount = 15;
            } else if (gridSizeCode.equalsIgnoreCase("M")) {
                columnCount = 15;
                rowCount = 10;
            } else if (gridSizeCode.equalsIgnoreCase("L")) {
                columnCount = 10;
                rowCount = 5;
            } else if (gridSizeCode.equalsIgnoreCase("XS")) {
                columnCount = 25;
                rowCount = 20;
            } else if (gridSizeCode.equalsIgnoreCase("XXS")) {
                columnCount = 30;
                rowCount = 25;
            }
            context = this;
            timeoutHelper = new DeviceUtils(context);
            // Passes the current timeoutSeconds, which starts at 20, as the default.
            timeoutSeconds = readTestSuiteInt(timeoutHelper, this, timeoutSeconds, "Touch.run.timeout");
            // initViews has to run before startTest, because startTest adds the grid view to the
            // container.
            initViews();
            startTest();
        } catch (Exception exception) {
            exception.printStackTrace();
            finish();
            finishWithError(exception);
        }
    }

    protected void initViews() {
        container = (RelativeLayout) findViewById(IdRes.touch_grid_container);
        statusText = (TextView) findViewById(IdRes.status_text);
    }

    private void startTest() {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "startTest", "");
        testStarted = true;
        testState = 1;
        // Adds one extra second; with the default 20 and nothing elapsed this gives (20 + 1 - 0) *
        // 1000 = 21000 ms.
        timeoutMillis = (timeoutSeconds + 1 - elapsedSeconds) * 1000;
        gridView = new TouchGridView(this, context, null);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(gridView);
        // The timer is skipped only when the result is exactly 0, for example with timeoutSeconds
        // 9 and elapsedSeconds 10.
        if (timeoutMillis != 0) {
            configureWindow();
            countdownTimer = new TouchGridCountDownTimer(this, timeoutMillis, 1000L);
            countdownTimer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cellRects != null) {
            cellRects.clear();
            cellTouched.clear();
        }
    }

    /**
     * Reports the reason code with touchCount as data, calling finish() first; once testState is
     * 2, any later call only logs.
     */
    void finishWithResult(int resultFlag, int reasonCode) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult", " result flag " + resultFlag);
        if (testState != 2) {
            finish();
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(resultFlag);
            result.setReasonCode(reasonCode);
            result.setData(touchCount);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult ", "isTestStarted is " + testState);
        }
    }

    void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setError", " error message  " + e.getMessage());
        if (testState != 2) {
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setTestResult ", "isTestStarted is " + testState);
        }
    }

    /**
     * Works like finishWithResult but sets no reason code.
     */
    void finishWithCode(int testReultResult) {
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult: ", "testReultResult " + testReultResult);
        if (testState != 2) {
            finish();
            testState = 2;
            result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testReultResult);
            result.setData(touchCount);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted is " + testState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cancels the timer and drops it so that it stops while the activity is hidden;
            // notLeftActivity then tells onResume to build a new one.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            notLeftActivity = true;
        } catch (Exception ex) {
            finish();
            finishWithError(ex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate, notLeftActivity is still false, so the timer started
        // by startTest is not started a second time.
        try {
            // restart the countdown with the remaining time after a pause
            if (notLeftActivity && timeoutMillis != 0) {
                notLeftActivity = false;
                // For example, with a timeout of 20 and 8 seconds elapsed, the new timer runs for
                // (20 + 1 - 8) * 1000 = 13000 ms.
                timeoutMillis = (timeoutSeconds + 1 - elapsedSeconds) * 1000;
                countdownTimer = new TouchGridCountDownTimer(this, timeoutMillis, 1000L);
                countdownTimer.start();
            }
        } catch (Exception ex) {
            finish();
            finishWithError(ex);
        }
    }
}
