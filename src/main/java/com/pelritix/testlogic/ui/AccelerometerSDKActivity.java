/*
 * Runs an accelerometer tilt test in an activity. onCreate reads the payload label and timeout,
 * and initViews finds the corner labels, sizes the ball's range from the display and adds the ball
 * view. startTest resets the labels and centres the position before startListening registers for
 * accelerometer events and starts a countdown. Each event feeds updateBall, which moves the
 * clamped position, marks a corner reached exactly and recentres. With all four corners marked the
 * test ends with 20001 and the corner map; setUpResult, setError and finishWithResult share the
 * testState guard, so the first one closes the activity and reports one Result.
 */
package com.pelritix.testlogic.ui;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelritix.R;
import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.ui.SDKContainerActivity;
import com.pelritix.util.DeviceUtils;

import java.util.HashMap;

public class AccelerometerSDKActivity extends SDKContainerActivity implements SensorEventListener{
    private static final String TAG = "AccelerometerSDKActivity";
    private SensorManager sensorManager;
    /**
     * These hold the last readings scaled by ten, with y negated; updateBall reads them.
     */
    private float accelX, accelY;
    private float maxY ;
    private float maxX;
    /**
     * Nothing in this class assigns these after initialization, so they stay 0 and each step
     * reduces to reading times damping squared over two.
     */
    private float prevAccelX = 0f;
    private float prevAccelY = 0f;
    /**
     * Ball position, kept within 0..maxX and 0..maxY by updateBall.
     */
    float tiltX;
    float tiltY;
    float density;
    Bitmap ballBitmap;
    /**
     * One flag per corner in the order LeftTop, RightTop, RightBottom, LeftBottom; startListening
     * creates it, so it stays null until the sensor is found.
     */
    boolean[] cornerReached;
    TextView leftTopView,rightTopView,rightBottomView,leftBottomView,statusView,resultView;
    final private long tickMs;
    long remainingMs;
    /**
     * 0 before start, 1 while running, 2 after a result; onResume restarts listening only in state
     * 1.
     */
    int testState;
    public float damping = 0.666f;
    private boolean listening;
    int elapsedSeconds=0;
    /**
     * Maps each corner name to whether it was reached; setUpResult and finishWithResult attach it
     * to the Result.
     */
    HashMap<String,Boolean> resultData= new HashMap<>();
    private AccelerometerCountdownTimer countDownTimer;
    int timeoutSeconds = 16;

    /**
     * Reports the given result and reason code unless the test has already finished.
     * @param testResultState result code of the test
     * @param reason reason code of the result
     */
    void setUpResult(int testResultState,int reason){
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", " testResultState "+testResultState+" Reason "+reason);
        // The timer is cancelled and the activity finished before the state changes; the else
        // branch only logs, so a second ending call is ignored.
        if(testState!=2) {
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            result.setData(resultData);

            reportResult(result);
        }else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted " + testState);
        }
    }

    /**
     * Reports an error result for the given exception unless the test has already finished.
     * @param error exception attached to the test result
     */
    private void setError(Exception error){
        KinesisLogger.getInstance().logRecord(this, Log.ERROR, TAG, "setError ", " error message "+error.getMessage());
        if(testState!=2) {
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(sessionId);
            result.setException(error);
            // An error result carries the exception with 20004 and reason 4, but not the corner
            // map.
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        }else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * Reports the given result without a reason code unless the test has already finished.
     * @param code result code of the test
     */
    void finishWithResult(int code){
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", " testResultState "+code);
        if(testState!=2) {
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            finish();
            testState = 2;
            Result result = new Result();
            result.setTestId(sessionId);
            result.setTestResult(code);
            // Unlike setUpResult no reason code is set; updateBall uses this for the pass.
            result.setData(resultData);
            reportResult(result);
        }else {
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "setUpResult ", "isTestStarted " + testState);
        }
    }

    private void initViews(){
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        leftTopView = (TextView) findViewById(R.id.left_top_text);
        rightTopView = (TextView) findViewById(R.id.right_top_text);
        leftBottomView = (TextView) findViewById(R.id.left_bottom_text);
        rightBottomView = (TextView) findViewById(R.id.right_bottom_text);
        statusView = (TextView) findViewById(R.id.testlabel);
        resultView = (TextView) findViewById(R.id.resultlabel);

        RelativeLayout container = (RelativeLayout)findViewById(R.id.main_layout);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.density;
        // The range is the display size less 50 dp in pixels; a 1080 pixel wide display at density
        // 3 gives maxX 1080 - 150 = 930 and a start position of 465.
        maxX = display.getWidth() - 50*density;
        maxY = display.getHeight() - 50*density ;

        tiltX = maxX / 2f;
        tiltY = maxY / 2f;

        AccelerometerView tiltView = new AccelerometerView(this,AccelerometerSDKActivity.this);
        container.addView(tiltView);

        resultData.put("LeftTop",false);
        resultData.put("RightTop",false);
        resultData.put("LeftBottom",false);
        resultData.put("RightBottom",false);

        // startTest needs the views and the maxX and maxY values set above.
        startTest();
    }

    public AccelerometerSDKActivity(){
        super();
        tickMs = 1000;
        damping = 0.666f;
        listening = false;
        elapsedSeconds = 0;
        resultData= new HashMap<>();
        timeoutSeconds = 16;
    }

    private boolean isSensorAvailable(){
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        if(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null){
            return true;
        }
        return false;
    }

    private void startTest(){
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "startTest ", "");

        // Any earlier registration is dropped first, so a restart does not register twice.
        stopListening();

        leftTopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftright));
        rightTopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftright));
        leftBottomView.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftright));
        rightBottomView.setBackgroundDrawable(getResources().getDrawable(R.drawable.leftright));

        tiltX = maxX / 2f;
        tiltY = maxY / 2f;
        // State 1 is set before startListening, so a missing sensor reaches the open branch of
        // setUpResult and reports 20003 with reason 1012.
        testState = 1;
        startListening();
    }

    private void startListening(){

        if(isSensorAvailable()){
            // A new array clears the corners of an earlier start, while resultData is seeded only
            // in initViews.
            cornerReached = new boolean[4];
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            listening = true;
            // The countdown gets the full timeout in milliseconds, 16000 for the default 16
            // seconds, with ticks every 1000 ms.
            countDownTimer = new AccelerometerCountdownTimer(this,timeoutSeconds * 1000,1000);
            countDownTimer.start();

            statusView.setText(getString(R.string.tilt_sensor_tilt_to_left_corner));
        }else {
            setUpResult(20003, 1012);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        // Do not call super.onBackPressed() here, to prevent backing out of this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accelerometer);

        try{
            if(getIntent() != null){
                // getSerializableExtra returns null when the extra is missing, and getLabel then
                // throws; the catch turns that into an error result.
                ResultPayload resultPayload = (ResultPayload)getIntent().getSerializableExtra("extra_input");
                sessionId = resultPayload.getLabel();
            }

            DeviceUtils deviceUtils = new DeviceUtils(this);
            timeoutSeconds = readTestSuiteInt(deviceUtils,this,timeoutSeconds,"Accelerometer.run.timeout");
            // With the default 16 seconds and elapsedSeconds 0 this is (16 + 1 - 0) * 1000 = 17000
            // ms.
            remainingMs = (timeoutSeconds+1 - elapsedSeconds) * 1000;
            initViews();
        }catch (Exception e){
            e.printStackTrace();
            setError(e);
        }

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pausing releases the sensor and drops the timer; onResume builds a new one.
        stopListening();
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @Override
    protected void onResume(){
        super.onResume();
        KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onResume ", " ");
        // onResume also runs right after onCreate, so on first display the timer from
        // startListening is replaced with one of remainingMs, 17000 ms by default unless
        // remainingMs has changed.
        if(testState == 1 && remainingMs !=0){
            KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onResume:remainingSeconds ", " onResume"+ remainingMs);
            // Unregistering first keeps a single registration when the listener is still active.
            if(listening){
                sensorManager.unregisterListener(this);
            }
            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
            listening = true;
            countDownTimer = new AccelerometerCountdownTimer(this,remainingMs,1000);
            countDownTimer.start();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // Readings are scaled by ten and y is negated, so in updateBall a positive y reading
            // moves the ball toward maxY.
            accelY = -event.values[1]*10;
            accelX = event.values[0]*10;
            updateBall();
        }
    }

    private void updateBall() {
        float bx = accelX;
        float by = accelY;

        // Worked step: with accelX 20, damping 0.666 and previous value 0, tiltX falls by (20 *
        // 0.666) / 2 * 0.666, about 4.44, so positive x readings move the ball toward 0.
        tiltX = tiltX-((prevAccelX+((float)bx*damping))+prevAccelX)/2f*damping;
        tiltY = tiltY-((prevAccelY+((float)by*damping))+prevAccelY)/2f*damping;

        // Clamping pins the ball to the edges, which makes the exact equality checks below
        // reachable.
        if (tiltX > maxX) {
            tiltX = maxX;
        } else if (tiltX < 0) {
            tiltX = 0;
        }
        if (tiltY>maxY) {
            tiltY = maxY;
        } else if (tiltY < 0) {
            tiltY = 0;
        }

        // Each corner match moves the ball back to the centre, so with positive maxX and maxY at
        // most one corner can match per event.
        if(tiltX == 0 && tiltY == 0){
            tiltX = maxX / 2f;
            tiltY = maxY / 2f;

            // Reaching a corner again only repeats these steps; the flag, drawable and map entry
            // stay set.
            cornerReached[0] = true;
            leftTopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.correct_position));
            resultData.put("LeftTop",true);
        }if(tiltX == maxX && tiltY == 0){
            tiltX = maxX / 2f;
            tiltY = maxY / 2f;

            cornerReached[1] = true;
            rightTopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.correct_position));
            resultData.put("RightTop",true);
        }if(tiltX == maxX && tiltY == maxY){
            tiltX = maxX / 2f;
            tiltY = maxY / 2f;

            cornerReached[2] = true;
            rightBottomView.setBackgroundDrawable(getResources().getDrawable(R.drawable.correct_position));
            resultData.put("RightBottom",true);
        }if(tiltX == 0 && tiltY == maxY){
            tiltX = maxX / 2f;
            tiltY = maxY / 2f;

            cornerReached[3] = true;
            leftBottomView.setBackgroundDrawable(getResources().getDrawable(R.drawable.correct_position));
            resultData.put("LeftBottom",true);
        }

        // The test passes only when all four flags are true; with LeftTop, RightTop and
        // RightBottom reached it stays false.
        boolean testResult = true;
        for(boolean corenr:cornerReached){
            testResult = testResult && corenr;
        }
        if(testResult){

            if(countDownTimer!=null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // The guard skips a second report if an ending call already ran; the pass text and
            // stopListening still run.
            if(testState!=2){
                finishWithResult(20001);

            }
            resultView.setText(getString(R.string.tilt_sensor_ACC_Passed));
            stopListening();
        }
    }

    /**
     * The listening flag makes repeated calls unregister only once, and final keeps subclasses
     * from overriding this.
     */
    final void stopListening(){
        if(listening){
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }
}
