/*
 * Runs a light sensor check. startWithPayload is reached through start2, or through execute for a
 * parallel run; it resets the reading list and loads the timeout. startTest then registers for
 * light events, posts the timeout task and subscribes to the onresume and onpause bus tags. Each
 * event is stored and compared with the first reading, and a differing value ends the test with
 * 20001. setResult, finishWithResultCode and setError share the testState guard, so only the first
 * of them releases the sensor, cancels the timeout and delivers a Result, either on the event bus
 * or through reportResult.
 */
package com.pelritix.testlogic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;

import java.util.ArrayList;

import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

public class LightSensorTest extends TestBaseLogic implements SensorEventListener,TestStarter,TestRunner2{
    private static final String TAG = "LightSensorTest";

    private ArrayList<Integer> readings;
    private SensorManager sensorManager;
    /**
     * testState is 0 before start, 1 while running and 2 once a result has been delivered; every
     * ending method checks for 2 so it delivers only once.
     */
    int testState = 0,timeoutSeconds;
    boolean paused = false;
    /**
     * Reset to 0 when the test ends; OnResume restarts the sensor only while this is non-zero.
     */
    int savedState = 0;
    private Context context;
    Handler handler;
    /**
     * When true, the Result is posted on the event bus under runparallelresult instead of going to
     * reportResult; execute sets it and the ending methods clear it as they send.
     */
    private boolean parallelRun;

    public LightSensorTest(Context context){
        timeoutSeconds = 6;
        // The no-argument Handler binds to the looper of the constructing thread, so this object
        // must be built on a thread that has a looper.
        handler = new Handler();
        parallelRun = false;
        this.context = context;
        // postTimeout and cancelTimeout post and remove this same Runnable, so both must work with
        // this field.
        timeoutTask = new BatteryTimeoutTask(this);
    }
    private Runnable timeoutTask;

    private void startTest(){
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        // The running state is set before the availability check, so a missing sensor still
        // reaches the open branch of setResult and is reported as 20003 with reason 1012.
        testState = 1;
        boolean isSupported = isSensorAvailable();
        Log.d("CHECK_COMMON_CODE ", "light sensor isSensorAvailable "+isSupported);
        if(isSupported){
            registerSensor();
            if(listener!=null){
                listener.onStatus(new Object[]{5042});
            }
            postTimeout(0);
            // The pause and resume tags are registered only once the sensor is running; every
            // ending method unregisters the same tags.
            EventBus.getDefault().register(this,"onresume","onpause");
        }else {
            setResult(20003, 1012);
        }
    }
    private void postTimeout(int i) {
        // handler.post queues the task on the handler's looper with no delay; cancelTimeout
        // removes it if it has not run yet.
        handler.post(timeoutTask);
    }
    final void setResult(int testResultState,int reasonCode){
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult "," testResultState "+testResultState+" Reason "+reasonCode);
        // A finished test only logs here, so later calls cannot deliver a second Result.
        if(testState!=2) {
            unregisterSensor();
            testState = 2;
            EventBus.getDefault().unregister(this,"onresume","onpause");

            cancelTimeout();

            savedState = 0;

            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);

            // The flag is cleared as the Result is posted, so a later start2 on this instance
            // reports through reportResult.
            if(parallelRun){
                parallelRun = false;
                EventBus.getDefault().post(result,"runparallelresult");
            } else{
                reportResult(result);
            }
        }else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    private void finishWithResultCode(int testResultState){
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState "+testResultState);
        // Same ending steps as setResult, but the Result carries no reason code; onSensorChanged
        // uses this for the pass.
        if(testState!=2) {
            unregisterSensor();
            testState = 2;
            EventBus.getDefault().unregister(this,"onresume","onpause");

            cancelTimeout();

            savedState = 0;

            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);

            if(parallelRun){
                parallelRun = false;
                EventBus.getDefault().post(result,"runparallelresult");
            } else{
                reportResult(result);
            }
        }else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }
    void setError(Exception error){
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", " error message "+error.getMessage());
        // Ends like setResult with 20004 and reason 4 and attaches the exception; startWithPayload
        // sends any failure here.
        if(testState!=2) {
            unregisterSensor();
            testState = 2;
            savedState = 0;
            EventBus.getDefault().unregister(this,"onresume","onpause");
            cancelTimeout();

            Result result = new Result();
            result.setTestId(testId);
            result.setException(error);
            result.setTestResult(20004);
            result.setReasonCode(4);
            if(parallelRun){
                parallelRun = false;
                EventBus.getDefault().post(result,"runparallelresult");
            } else{
                reportResult(result);
            }

        }else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the first event value, the light level, is kept and cast to int, so 12.9 is stored
        // as 12.
        readings.add((int)event.values[0]);

        if(sensorManager!=null){
            // The test passes as soon as a reading differs from the first one
            if (readings.size()>= 2) {
                // Each reading is compared with the first through its string form; with readings
                // 40, 40, 55 the third event finds 55 unlike 40 and finishes with 20001.
                for(int i=0; i< readings.size(); i++){

                    if(!readings.get(0).toString().equals(readings.get(i).toString())){
                        if(sensorManager.getSensorList(Sensor.TYPE_LIGHT).size() != 0) {

                            if(testState!=2){
                                finishWithResultCode(20001);

                                if(listener!=null){
                                    listener.onStatus(new Object[]{5041});
                                }

                            }
                        }

                    }
                }

            }
        }else {
            // sensorManager is null before the first check and after unregisterSensor; an event
            // that arrives then ends a still open test with 20002 and reason 4201.
            if(testState!=2){
                if(listener!=null){
                    listener.onUpdate(new Object[]{5040});
                }
                setResult(20002,4201);
            }

        }
    }

    private boolean isSensorAvailable(){
        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return lightSensor != null;
    }

    private void unregisterSensor(){
        if(sensorManager!=null){
            // Nulling the manager makes repeated calls harmless and tells onSensorChanged that the
            // sensor was released.
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }
    private void startWithPayload(ResultPayload resultPayload){
        try {
            testId = resultPayload.getLabel();
            DeviceUtils deviceUtils = new DeviceUtils(context);
            // The current value is passed with the suite key, which is 6 from the constructor on a
            // first run; any exception here or in startTest goes to setError.
            timeoutSeconds = loadSuiteValue(deviceUtils,context,timeoutSeconds,"LightSensor.run.timeout");

            readings = new ArrayList<>();
            startTest();
        }catch (Exception e){
            e.printStackTrace();
            setError(e);
        }

    }

    private void registerSensor(){
        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if(lightSensor != null) {
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
    @Override
    public void start2(ResultPayload resultPayload) {
        startWithPayload(resultPayload);
    }

    @Override
    public void execute(ResultPayload resultPayload) {
        // Set before starting, so every ending path of this run posts its Result on the event bus.
        parallelRun = true;
        Log.d("CHECK_COMMON_CODE ", "light sensor executeParallel");
        startWithPayload(resultPayload);
    }

    private void cancelTimeout() {
        if(handler != null){
            if(timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
        }
    }

    @Subscribe(tag = "onpause")
    public void OnPause(Object object){

        paused = true;
        // Only a running test releases the sensor and cancels the timeout; testState stays 1, so
        // OnResume can pick the test up again.
        if(testState == 1){
            unregisterSensor();

            cancelTimeout();

            if(listener!=null){
                listener.onStatus(new Object[]{5043});
            }
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object object){
        if(paused){
            paused = false;

            if(testState == 1 && savedState != 0){


                registerSensor();

                if(listener!=null){
                    listener.onStatus(new Object[]{5042});
                }

                // Cancelling first leaves at most one pending timeout task.
                cancelTimeout();

                postTimeout(savedState);
            }
        }
    }
}
