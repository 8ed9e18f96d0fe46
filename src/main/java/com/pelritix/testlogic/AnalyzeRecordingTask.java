/*
 * Runnable the owner schedules to end the test: it stops recording and tone playback, then runs
 * the analysis, and reports any thrown exception as an error.
 */
package com.pelritix.testlogic;

import android.util.Log;

class AnalyzeRecordingTask implements Runnable {
	final NoiseCancellationTest owner;
	 AnalyzeRecordingTask (NoiseCancellationTest nc){
		 owner=nc;
	 }

		@Override
		public void run() {
			try
			{
				owner.stopRecording();
				owner.stopPlayback();
				owner. analyzeResults();
				
			} catch (Exception e)
			{
				 Log.e("NoiseCancellationTest", "startNCTest: " + e.toString());
				 owner.reportError(e);
			}
		}
	}
