/*
 * Runs a drag test in which the user long-presses a ball at the centre of a container and drags it
 * onto four drop zones. onTouch stores the press point and onLongClick starts a drag only if that
 * point is inside the centred ball area. onDrag tracks the last drag position and, when a drag
 * ends, marks any zone containing it. Once all four zones are marked, or a report method runs, the
 * activity finishes and sends one Result. A countdown timer is created in onResume and cancelled
 * in onPause.
 */
package com.pelritix.testlogic.ui;

import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.util.ArrayList;

public class DragTestSdkActivity extends SDKContainerActivity implements View.OnDragListener, View.OnLongClickListener, View.OnTouchListener {


    private static final String TAG = "DragTestSdkActivity";
    private ResultPayload input;
    private DragTestView ball;
    ArrayList<RectF> dropZones = new ArrayList<RectF>();
    /**
     * Only hitZone3 has an explicit initializer, but boolean fields default to false, so all four
     * flags start unset.
     */
    boolean hitZone0, hitZone1, hitZone2, hitZone3 = false;
    /**
     * Last position seen in ACTION_DRAG_LOCATION; highlightHitZone tests the zones against it when
     * the drag ends.
     */
    private float dragX = 0, dragY = 0;
    /**
     * Position of the most recent ACTION_DOWN, which onLongClick checks against the ball bounds.
     */
    private float touchX, touchY;
    int containerWidth;
    int containerHeight;
    int ballWidth;
    int ballHeight;
    /**
     * The value 2 is the guard that lets each report method send a result only once.
     */
    int testState = 0; // 0 not started , 1 started , 2 finished
    TextView countdownView;
    int timeoutSeconds = 20;
    int elapsedSeconds = 0;
    long durationMillis;

    private DragTestTimer timer;
    boolean dragActive = false;


    /**
     * Finishes the activity and reports the four zone flags with a result code and reason, unless
     * a result was already sent. The flags are passed in the order zone 0, zone 2, zone 1, zone 3.
     */
    private void reportResultWithReason(int testResultState, int reasonCode) {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", " testResultState " + testResultState + 
                " Reason " + reasonCode);

        if (testState != 2) {
            finish();
            // Setting the state to 2 here makes any later call from the timer, drag end or error
            // path only log.
            testState = 2;
            Result output = new Result();
            output.setTestId(sessionId);
            output.setTestResult(testResultState);
            output.setData(new Object[] { hitZone0, hitZone2, hitZone1, hitZone3 });
            output.setReasonCode(reasonCode);
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }


    }

    /**
     * Error path with a fixed result of 20004 and reason 4; it carries the exception instead of
     * zone data.
     */
    void reportError(Exception e) {
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError  ", "error message " + e.getMessage());
        if (testState != 2) {
            finish();
            testState = 2;
            Result output = new Result();
            output.setTestId(sessionId);
            output.setException(e);
            output.setTestResult(20004);
            output.setReasonCode(4);
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setError  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Same as reportResultWithReason but sets no reason code; the drag handler calls it with 20001
     * once every zone is hit.
     */
    void reportStatus(int result) {

        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", " testResultState " + result);
        if (testState != 2) {
            finish();
            testState = 2;
            Result output = new Result();
            output.setTestId(sessionId);
            output.setTestResult(result);
            output.setData(new Object[] { hitZone0, hitZone2, hitZone1, hitZone3 });
            reportResult(output);
        } else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult  ", "isTestStarted is " + testState);
        }
    }

    /**
     * Stops and clears the timer, then reports result 20002 with reason 1004. Any exception is
     * printed rather than rethrown.
     */
    private void cancelTimer() {
        try {

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            reportResultWithReason(20002, 1004);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdkac_activity_dragtest );

        if (getIntent() != null) {
            input = (ResultPayload) getIntent().getSerializableExtra("extra_input");
            sessionId = input.getLabel();
        }
        // timeoutSeconds is passed in with the "Drag.run.timeout" key, and the value returned
        // replaces the 20-second default.
        timeoutSeconds =
                readTestSuiteInt(new DeviceUtils(DragTestSdkActivity.this), this, timeoutSeconds,
                        "Drag.run.timeout");

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.sdkc_dragtest_container);

        ball = new DragTestView(this, this);
        ball.setTag("sdk_drag_ball");
        ball.setOnDragListener(this);
        ball.setOnLongClickListener(this);
        ball.setOnTouchListener(this);
        rl.addView(ball);
        countdownView = (TextView) findViewById(R.id.sdkc_timer);
        


        // One extra second is added and the product is computed in int before being stored as a
        // long. For example, 20 seconds with none elapsed gives (20 + 1 - 0) * 1000 = 21000 ms.
        durationMillis = (timeoutSeconds + 1 - elapsedSeconds) * 1000;

        testState = 1;

     }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        int action = event.getAction();
        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:
                // determines if this View can accept the dragged data
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    dragActive = true;
                    // Invalidate the view to force a redraw
                    v.invalidate();
                }

                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                break;

            case DragEvent.ACTION_DROP:
                v.invalidate();
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                dragActive = false;

                // marks the zone under the last drag position when the drop succeeded

                if (event.getResult() || Build.MODEL.equalsIgnoreCase("Elite Note") || Build.MODEL.equalsIgnoreCase("E5563")) {
                    highlightHitZone();
                }
                
                // Checked after every drag end, so the test passes on the drag that marks the last
                // unmarked zone.
                if (hitZone0 && hitZone1 && hitZone2 && hitZone3) {
                    reportStatus(20001);
                }

                v.invalidate();

                break;
            case DragEvent.ACTION_DRAG_LOCATION:

                dragX = event.getX();
                dragY = event.getY();

                break;

            default:
                break;
        }
        // Returning true for ACTION_DRAG_STARTED makes the view keep receiving the rest of the
        // drag's events.
        return true;
    }


    /**
     * Every zone whose rectangle contains the last drag point is marked, so overlapping zones can
     * all be set by one drop. Indexes above 3 are ignored.
     */
    private void highlightHitZone() {

        for (int i = 0; i < dropZones.size(); i++) {

            if (dropZones.get(i).contains(dragX, dragY)) {

                switch (i) {
                    case 0:
                        hitZone0 = true;
                        findViewById(R.id.sdkc_dragtest_dropzone0).setBackgroundResource(R.color.colorWhitePressed);
                        break;
                    case 1:
                        hitZone1 = true;
                        findViewById(R.id.sdkc_dragtest_dropzone1).setBackgroundResource(R.color.colorWhitePressed);
                        break;
                    case 2:
                        hitZone2 = true;
                        findViewById(R.id.sdkc_dragtest_dropzone2).setBackgroundResource(R.color.colorWhitePressed);
                        break;
                    case 3:
                        hitZone3 = true;
                        findViewById(R.id.sdkc_dragtest_dropzone3).setBackgroundResource(R.color.colorWhitePressed);
                        break;
                    default:
                        break;
                }
            }
        }
    }




	@Override
    public void onBackPressed() {}





    @Override
    public boolean onLongClick(View v) {



        float currentWidth = touchX;
        float currentHeight = touchY;

        // Bounds form a ball-sized box centred in the container, using integer division. For
        // example, a width of 1000 and a ball width of 200 give an x range of 400 to 600.
        int lowBoundX = containerWidth / 2 - ballWidth / 2;
        int highBoundX = containerWidth / 2 + ballWidth / 2;

        int lowBoundY = containerHeight / 2 - ballHeight / 2;
        int highBoundY = containerHeight / 2 + ballHeight / 2;



        if (currentWidth >= lowBoundX && currentWidth <= highBoundX) {

            if (currentHeight >= lowBoundY && currentHeight <= highBoundY) {
                ClipData.Item item = new ClipData.Item((CharSequence) ball.getTag());
                String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };

                ClipData dragData = new ClipData((CharSequence) v.getTag(), mimeTypes, item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);

                v.startDrag(dragData, // the data to be dragged
                        myShadow, // the drag shadow builder
                        null, // no need to use local data
                        0 // flags
                );
            }
        }

        // The long click is consumed even when the press falls outside the ball area and no drag
        // starts.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The timer is dropped while paused, and onResume builds a new one from durationMillis.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        // A new timer starts on every resume, using the full durationMillis each time. A value of
        // zero means no timer runs.
        if(durationMillis != 0) {
            this.timer = new DragTestTimer(this, durationMillis, 1000);
            timer.start();
        }
    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // Returning false leaves the touch unhandled, so the view still detects the long click.
        return false;
	}
}
