/*
 * Times the tone playback of a ReceiverTest. Once a second it reports the seconds left, and when
 * elapsedTicks reaches durationSeconds it stops itself and finishes the test with 20001.
 */
package com.pelritix.testlogic;

class ReceiverPlaybackTask implements Runnable {

	final ReceiverTest test;

	ReceiverPlaybackTask(ReceiverTest receivertest) {
		super();
		test = receivertest;
	}

	@Override
	public void run() {
		try {
			if (test.elapsedTicks >= test.durationSeconds) {
				test.cancelPlaybackCheck();
				// The MediaPlayer completion callback may have finished the test first, so this
				// finishes only if state is not already 2.
				if (test.state != 2) {
					if (TestBaseLogic.listener != null)
						TestBaseLogic.listener.onStatus(new Object[]{5124});
					test.finishWithResult(20001);
				}
			} else {
				// The next tick is queued before the status report, so a listener exception still
				// reaches the catch with a tick already pending.
				test.playbackHandler.postDelayed(this, 1000L);
				if (test.state != 2)
					if (TestBaseLogic.listener != null)
						TestBaseLogic.listener.onStatus(new Object[]{10001, Integer.valueOf(test.durationSeconds - test.elapsedTicks)});
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			test.finishWithError(exception);
		}
		test.elapsedTicks = 1 + test.elapsedTicks;
	}


}
