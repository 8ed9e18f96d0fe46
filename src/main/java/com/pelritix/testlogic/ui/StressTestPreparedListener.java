/*
 * Prepared listener for one video slot that turns on looping and then starts
 * videoViews[trackIndex].
 */
package com.pelritix.testlogic.ui;

import android.media.MediaPlayer;

/** Prepared listener for each loaded stress-test video. */
class StressTestPreparedListener implements MediaPlayer.OnPreparedListener {
  final StressTestActivity activity;
  final int trackIndex;

  StressTestPreparedListener(StressTestActivity outer, int trackIndex) {
    this.activity = outer;
    this.trackIndex = trackIndex;
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // With looping on, the video repeats instead of completing, until playback is stopped.
    mp.setLooping(true);
    this.activity.videoViews[this.trackIndex].start();
  }
}
