/*
 * Switches from the first recording to the second. It stops the current recording and restarts
 * into ncPath with the voice-communication source, falling back to the camcorder source; if both
 * fail, it reports an error.
 */
package com.pelritix.testlogic;

import android.media.MediaRecorder;
import android.util.Log;

class StopRecordingTask implements Runnable {
     final NoiseCancellationTest owner;
StopRecordingTask(NoiseCancellationTest nc){
    owner=nc;

} 
		@Override
		public void run() {
			try
			{
				owner.stopRecording();
				owner.startRecording2(MediaRecorder.AudioSource.VOICE_COMMUNICATION, owner.ncPath);
			} catch (Exception e)
			{
				Log.e("NoiseCancellationTest", "startNCTest exception");
				try	{
					owner.startRecording2(MediaRecorder.AudioSource.CAMCORDER, owner.ncPath);
				} 
				catch (Exception e1) {
					Log.e("NoiseCancellationTest", "startNCTest exception e1");
					e1.printStackTrace();
					owner.reportError(e);
					owner.reportResult(20002, 6601);
				}
			}
		}
	}
