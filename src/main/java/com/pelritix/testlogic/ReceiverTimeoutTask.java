/*
 * Runs the countdown before playback of a ReceiverTest on its timeoutHandler. Each second it
 * reports progress capped at 3, and when the countdown ends it stops itself and starts playback.
 */
package com.pelritix.testlogic;

class ReceiverTimeoutTask implements Runnable {

	final ReceiverTest test;
	
	ReceiverTimeoutTask(ReceiverTest receivertest) {
		super();
		test = receivertest;
	}

	@Override
	public void run() {
		try {
			// tickCount is an int, so 3.5 is first reached at 4: runs at 0 to 3 report progress 0
			// to 3, and the fifth run starts playback.
			if (test.tickCount >= 3.5) {
				try {
					test.cancelTimeoutTask();
					if (TestBaseLogic.listener != null)
                        TestBaseLogic.listener.onStatus(new Object[]{5122, null});

					test.startPlayback();

				}catch(Exception exception)
				{
					// A playback start failure ends the test with status 5125 only if nothing has
					// finished it already.
					if (test.state != 2) {
						if (TestBaseLogic.listener != null)
                            TestBaseLogic.listener.onUpdate(new Object[]{5125});
						test.finishWithError(exception);
					}
				}

			} else {
				// The next tick is queued before progress is reported, so the countdown keeps
				// going if reporting throws into the outer catch.
				test.timeoutHandler.postDelayed(this, 1000L);
				int j = test.tickCount;
				int i;
				if (j >= 3)
					i = 3;
				else
					i = test.tickCount;
				test.reportProgress(i);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			test.finishWithError(ex);
		}
		// Incremented after every run, including the one that starts playback.
		test.tickCount = 1 + test.tickCount;
	}
}
