/*
 * Plays the test tone once on a new AudioTrack and stores that track on the owner, so stopPlayback
 * can later stop and release it. A playback failure reports result 20002 with reason 6604.
 */
package com.pelritix.testlogic;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class PlaybackTask implements Runnable {
	final NoiseCancellationTest owner;
	private byte[] data = null;
	PlaybackTask(NoiseCancellationTest nc, byte[] data){
		owner = nc;
		this.data =data;
	}

	@Override
	public void run() {
		try {
			if (data != null) {
				owner.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, NoiseCancellationTest.BUFFER_SIZE, AudioTrack.MODE_STREAM);
				owner.audioTrack.play();

				// In stream mode this write blocks until every byte has been queued for playback.
				owner.audioTrack.write(data, 0, data.length);
			}
		} catch (Exception e) {
			Log.e("NoiseCancellationTest", "PlayerRunnable: AudioTrack playing failed");
			e.printStackTrace();

			owner.reportResult(20002, 6604);
		}
	}
}
