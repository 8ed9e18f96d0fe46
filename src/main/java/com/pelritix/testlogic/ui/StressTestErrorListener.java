/*
 * Logs playback errors from the stress-test video views through KinesisLogger, including the what
 * code.
 */
package com.pelritix.testlogic.ui;

import android.media.MediaPlayer;
import garteto.diagnostics.KinesisLogger;

/** Logs errors emitted by the stress-test video views. */
class StressTestErrorListener implements MediaPlayer.OnErrorListener {
  final StressTestActivity activity;

  StressTestErrorListener(StressTestActivity outer) {
    this.activity = outer;
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    KinesisLogger.getInstance().logRecord(this.activity, 4, "StressTestActivity", "stressTestIssue ", "setOnErrorListener " + what);
    // Returning true marks the error as handled, so MediaPlayer does not call the completion
    // listener for it.
    return true;
  }
}
