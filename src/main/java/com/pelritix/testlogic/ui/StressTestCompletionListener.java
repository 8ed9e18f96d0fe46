/*
 * Completion listener bound to one slot of the activity's videoViews. When that video ends, it
 * calls resume on the view at trackIndex.
 */
package com.pelritix.testlogic.ui;

import android.media.MediaPlayer;

/** Completion listener that resumes the matching video view. */
class StressTestCompletionListener implements MediaPlayer.OnCompletionListener {
  final StressTestActivity activity;
  /**
   * Fixed when the listener is created; it must lie within the length of videoViews.
   */
  final int trackIndex;

  StressTestCompletionListener(StressTestActivity outer, int trackIndex) {
    this.activity = outer;
    this.trackIndex = trackIndex;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    this.activity.videoViews[this.trackIndex].resume();
  }
}
