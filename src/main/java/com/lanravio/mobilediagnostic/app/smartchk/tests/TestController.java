package com.lanravio.mobilediagnostic.app.smartchk.tests;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.lanravio.mobilediagnostic.app.smartchk.AutomationTestController;
import com.lanravio.mobilediagnostic.app.smartchk.SmartCheckActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Base class for test controllers. Plays the audio prompt of a test
 * and refreshes the main layout of the SmartCheckActivity.
 */
public abstract class TestController implements MediaPlayer.OnCompletionListener {

	/**
	 * Must be set through setActivity before setup, refreshView or start, since each of them
	 * reads it; while it is null they end in their catch blocks.
	 */
	public SmartCheckActivity activity;
	
	public AutomationTestController listener;
	
	private MediaPlayer mediaPlayer;

	private MobileDiagnosticApplication app;
	
	public TimeoutTimer timer;
	
	public String fallbackAudio = null;
	
	public String primaryAudio = null;
	
	public TextToSpeech tts;
	
	public Timer timer2 = null;
	
	public int countdownSeconds=10;
	
	/**
	 * 0 and 2 play primaryAudio, 1 plays fallbackAudio, and any other value only refreshes the
	 * view.
	 */
	public int mode = 0;
	
	public int phase = 0;
	
	public int width = 0;
	
	public int height = 0;
	
	/**
	 * Timer which resumes the listener when it finishes.
	 *
	 */
	public class TimeoutTimer extends CountDownTimer {

		/**
		 * onTick does nothing; only the end of the countdown matters, when the listener resumes.
		 */
		public TimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);			
		}

		@Override
		public void onFinish() {			
			try {				
				listener.resume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {}		
	}

	/**
	 * Sets the activity
	 * @param activity
	 */
	public void setActivity(SmartCheckActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Sets the audio values
	 * @param primaryAudioName
	 * @param fallbackAudioName
	 */
	public void setAudio(String primaryAudioName, String fallbackAudioName) {
		this.fallbackAudio = fallbackAudioName;
		this.primaryAudio = primaryAudioName;
	}
		
	/**
	 * Sets the listener
	 * @param listener
	 */
	public void setListener(AutomationTestController listener){
		this.listener = listener;
	}
	
	/**
	 * Common setup method across all classes
	 * @param listener
	 */
	public void setup(AutomationTestController listener, int view) {
		try {
			this.listener = listener;
			app = (MobileDiagnosticApplication) activity.getApplication();
			ArrayList<Integer> testKeyPositions = new ArrayList<Integer>(); 
			testKeyPositions = app.getTestKeyPositions(view);
			
			// Index 0 is the width and index 1 the height. An empty list leaves both at 0, so
			// refreshView shows no overlay.
			if (testKeyPositions.size() != 0) {	
				this.width = testKeyPositions.get(0);
				this.height = testKeyPositions.get(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Method to run the series of tests
	 */
	public abstract void runTest();
	
	/**
	 * Method to finish the series of tests. Cancelling the timer etc..
	 */
	public abstract void finishTest();

	/**
	 * Method to refresh mainLayout
	 */
	public void refreshView() {
		try {
			activity.mainLayout.bringToFront();
			activity.mainLayout.invalidate();
			
			//The overlay is only shown when both dimensions are set
			if (this.width != 0 && this.height != 0) {
				activity.mainLayout.setVisibility(View.VISIBLE);
				activity.showOverlay(this.width, this.height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Resumes the listener so the automated run goes on after a failure.
	 */
	protected void onError(Exception e) {
		try {
			listener.resume();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
		
	//Plays the audio for the current mode, or refreshes the view
	//when no audio is set.
	public void start(TestController testController) {
		try {
			if (mode == 0 || mode == 2) {
				if (primaryAudio != null && !primaryAudio.equalsIgnoreCase("")) {
						playRaw(primaryAudio, testController);
				} else {
					refreshView();
				}
			} else {
				if (mode == 1 && fallbackAudio != null && !fallbackAudio.equalsIgnoreCase("")) {
					playRaw(fallbackAudio, testController);
				} else {
					refreshView();
				}
			}
			// Both names are cleared after every call, so a later call without a new setAudio only
			// refreshes the view.
			fallbackAudio = null;
			primaryAudio = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Plays the audio file asynchronously from the raw folder
	 */
	
	private void playRaw(String fileName, TestController testController) {
		try {			   
		    // Any earlier player is stopped and released first, so only one prompt plays at a
		    // time.
		    if (mediaPlayer != null) {
		    	if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {		    		
		    		mediaPlayer.stop();
			    }
			    mediaPlayer.release();
			    mediaPlayer = null;
		    }		    
			Resources res = activity.getResources();				
			// An unknown name gives id 0, for which MediaPlayer.create returns null; the
			// NullPointerException from mediaPlayer.start() is not caught here but in start.
			int id = res.getIdentifier(fileName, "raw", activity.getPackageName());
			mediaPlayer = MediaPlayer.create(activity, id);
			mediaPlayer.start();
			
			mediaPlayer.getDuration();			
			// onCompletion releases the player and refreshes the view, so the overlay appears only
			// after the prompt has finished.
			mediaPlayer.setOnCompletionListener(this);			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Stops the audio playback from the raw folder
	 */

	public void stopAudio() {
		if (mediaPlayer != null) {
	    	if (mediaPlayer.isPlaying() || mediaPlayer.isLooping()) {		    		
	    		mediaPlayer.stop();
		    }
		    mediaPlayer.release();
		    mediaPlayer = null;
	    }
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mediaPlayer != null && (mediaPlayer.isPlaying() || mediaPlayer.isLooping())) {
	    	mediaPlayer.stop();
	    }
	    mediaPlayer.release();
	    mediaPlayer = null;
		 refreshView();
	}
	
/** 
 * Cancels the timer when called
 * and sets it to null
 * */
 
 public void cancelTimer() {
	 try {
			if (timer2 != null) {
		    timer2.cancel();
		    timer2 = null;
			}
	 }
		catch (Exception e){
			onError(e);
		}
	 }	 	 
}
