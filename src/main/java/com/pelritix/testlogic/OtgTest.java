package com.pelritix.testlogic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.eventbus.EventBus;
import garteto.annotations.Subscribe;

import java.util.HashMap;

/**
 * Waits for a USB device to be attached while OtgTimeoutRunnable ticks. Whichever path reaches a
 * finish method first reports; later finish calls only log, because testState is already 2.
 */
public class OtgTest 
	extends TestBaseLogic implements TestStarter
{
	/**
	 * Uses the base class name, so log lines from this test carry the TestBaseLogic tag.
	 */
	private static final String TAG = TestBaseLogic.class.getSimpleName();

	int testState = 0; //0:idle  1:started  2:finished
	boolean paused = false;
	int elapsedTicks = 0;
	/**
	 * Static so OtgTimeoutRunnable can read it as OtgTest.timeoutMs. Each start2 overwrites it for
	 * every instance. Counted in ticks of POLL_INTERVAL_MS, i.e. seconds, like OTG.run.timeout.
	 */
	protected static int timeoutMs = 6;
	protected static final int POLL_INTERVAL_MS = 1000;

	private boolean receiverRegistered = false;
	Handler handler = new Handler();
	private Runnable timeoutRunnable = new OtgTimeoutRunnable(this);

    private BroadcastReceiver usbReceiver = new UsbAttachReceiver(this);
    
	UsbManager usbManager;
	HashMap<String, UsbDevice> deviceList;
	Intent attachIntent;

    private IntentFilter receiverFilter;
		
    private Context context;
    public OtgTest(Context context) {
        this.context=context;
    }

    /*
     * Start the timeout runnable
     */
    private void startTimeoutTimer(int elapsedTicks) 
    {
    	// Posting runs the runnable on a later handler turn, and it then re-posts itself every
    	// POLL_INTERVAL_MS. A second post without cancelTimeout would run two chains of ticks.
    	handler.post(timeoutRunnable);
    } 

    /*
     * Stop test with result set on specific reason code
     */
    final void finishWithResult(int testResultState, int reasonCode)
    {
    	// Shared teardown of all finish methods: unregister the receiver, mark finished, reset
    	// ticks, leave the event bus, drop pending ticks, then report once.
    	KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState
    			+ " Reason " + reasonCode);
    	if (testState != 2)
    	{
    		unregisterUsbReceiver();
    		// Marking finished before reporting makes any later tick, broadcast or finish call do
    		// nothing.
    		testState = 2;
    		elapsedTicks = 0;
    		
    		// unsubscribe from pause/resume events
    		EventBus.getDefault().unregister(this, "onresume", "onpause");
    		
    		// remove timer runnable
    		cancelTimeout();  
    		
    		//report result
    		Result result = new Result();
    		result.setTestId(testId);
    		result.setTestResult(testResultState);
    		result.setReasonCode(reasonCode);
    		result.setData("");
    		reportResult(result);
    	} 
    	else
    	{
    		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
    	}    	
    }  


    /*
     * check USB host feature of the device
     */    
	private boolean hasUsbHostFeature()
	{
		PackageManager packageManager = context.getPackageManager();
		return packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
	}
	
	/*
	 * Start Otg test  
	 */
	private void startUsbTest()
	{
		// The receiver is registered before the attached-device check, so a device plugged in
		// between is still caught by the broadcast. A device that is already present sends no
		// broadcast, hence the direct check.
		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
    	   	
		testState = 1;

    	// setup BroadcastReceiver and register
        registerUsbReceiver();

     // send status update
		if (listener!=null)
		{
			Object payload[] = {5301};
			listener.onStatus(payload);
		}
		
		// start timeout runnable
 		startTimeoutTimer(0);
 		
 		// subscribe for pause/resume events from subscriber
 		EventBus.getDefault().register(this, "onresume", "onpause");
 		
 		// device already attached
 		if (hasAttachedUsbDevice() && testState != 2)
    	{
 			if (listener!=null)
 			{
 				Object payload[] = {5303};
 				listener.onStatus(payload);
 			}
 			
 			finishWithResultCode(20001);
  	   	}
	}
 
	/*
     * Stop Test (Save and Erase)
     */
    void finishWithResultCode(int testResultState)
    {
    	// Same teardown as finishWithResult, but no reason code is set on the result.
    	KinesisLogger.getInstance().logRecord(context,Log.INFO,TAG,"setResult ", " testResultState " + testResultState);
    	if (testState != 2)
    	{
    		unregisterUsbReceiver();
    		testState = 2;
    		elapsedTicks = 0;
    		
    		// unsubscribe from pause/resume events
    		EventBus.getDefault().unregister(this, "onresume", "onpause");
    		
    		// remove timer runnable
    		cancelTimeout();  
    		
    		//report result
    		Result result = new Result();
    		result.setTestId(testId);
    		result.setTestResult(testResultState);
    		result.setData("");
    		reportResult(result);
    	} 
    	else
    	{
    		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
    	}    	
    }  
    
    void finishWithError(Exception ex)
    {
    	// Reports 20004 with reason 4 and the exception.
    	KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + ex.getMessage());
    	if (testState != 2)
    	{
    		unregisterUsbReceiver();
        	testState = 2;
    		elapsedTicks = 0;
    		
    		// unsubscribe from pause/resume events
    		EventBus.getDefault().unregister(this, "onresume", "onpause");
    		  		  		
    		// remove timer runnable
    		cancelTimeout();   		
    		
    		//report result
    		Result result = new Result();
    		result.setTestId(testId);
    		result.setException(ex);
    		result.setTestResult(20004);
    		result.setReasonCode(4);
    		reportResult(result);
    	} 
    	else
    	{
    		KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
    	}     
    }  
	
    /*
     * test if there is a usb device attached
     */
	final boolean hasAttachedUsbDevice()
	{
		// Any entry in the host device list counts, including devices attached before the test
		// started. This also caches usbManager and deviceList in fields.
		usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);	
		deviceList = usbManager.getDeviceList();

		if(deviceList.size() > 0)
		    return true;

		return false;
	}		
		
	private void unregisterUsbReceiver()
	{
		// unregisterReceiver throws for a receiver that is not registered. The flag and the catch
		// keep repeated pause or finish calls from failing.
		try
		{
			if (receiverRegistered)
			{
				context.unregisterReceiver(usbReceiver);
				receiverRegistered = false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private void registerUsbReceiver()
	{
        // setup BroadcastReceiver and register
        attachIntent = context.registerReceiver(usbReceiver,
        		new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));

		// receiverFilter is built in start2, so this must not run before it.
		context.registerReceiver(usbReceiver, receiverFilter);
        receiverRegistered = true;				
	}
	
	/*
	 * cancel timeout runnable if any longer
	 */
	private void cancelTimeout()
	{
		if (handler != null)
		{
			if (timeoutRunnable != null)
			    handler.removeCallbacks(timeoutRunnable);
		}
	}

    /*
     * Pause/resume handlers, delivered through the event bus
     */
    @Subscribe(topic = "onpause")
    public void OnPause(Object data)
    {
    	// The receiver is dropped while paused. elapsedTicks is kept so that a resume continues
    	// the count.
    	paused = true;
    	
    	// if test in progress, pause it  
    	if (testState == 1)
    	{
    		// suspend timeout timer
    		unregisterUsbReceiver();
    		cancelTimeout();

    		// send pause status update
    		if (listener != null)
    		{
    			Object payload[] = {5302};
    			listener.onStatus(payload);
    		}
    	} 	
    }    
    
    @Subscribe(topic = "onresume")
    public void OnResume(Object data)
    {
    	// Resumes only if paused and at least one tick has run. cancelTimeout comes first so that
    	// only a single chain of ticks runs.
    	if (paused)
    	{
    		paused = false;
    		
    		// if OTG test in progress, resume  
    		if (testState == 1 && elapsedTicks != 0)
    		{
        		// send resume status update
        		if (listener != null)
    			{
        			Object payload[] = {5301};
    				listener.onStatus(payload);
    			}    		
    			
        		// restart timer
    			cancelTimeout();
        		registerUsbReceiver();		
        		startTimeoutTimer(elapsedTicks);
    		}
    	}  	
    }     

	@Override
	public void start2(ResultPayload payload)
	{
	    try
	    {
            testId = payload.getLabel();
    		
    		// check OTG features
            if (hasUsbHostFeature())
            {
            	// create receiver filter
    			receiverFilter = new IntentFilter();
    	        receiverFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
    	        receiverFilter.addAction("android.intent.action.BATTERY_CHANGED");
    	         
            	// start usb test
            	startUsbTest();
            }
            else
            {
     			finishWithResult(20003,1012);
            }

			// load config settings
			DeviceUtils deviceUtils = new DeviceUtils(context);
    		timeoutMs = loadSuiteValue(deviceUtils, context, timeoutMs, "OTG.run.timeout");
	    }
	    catch (Exception ex)
		{
	    	ex.printStackTrace();
	    	reportException(ex);
		}
	}	
}
