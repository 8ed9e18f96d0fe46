/*
 * Ticks a RamTest once a second. Each tick reports the seconds left and samples memory, and once
 * elapsed reaches durationSeconds the test finishes with 20001.
 */
package com.pelritix.testlogic;

class RamTimeoutTask implements Runnable {

	final RamTest test;

	RamTimeoutTask(RamTest ramtest) {
		super();
		test = ramtest;
	}

	@Override
	public void run() {
		try {
			// With durationSeconds 3, runs at elapsed 0, 1 and 2 sample memory, and the fourth run
			// finishes.
			if (test.elapsed >= test.durationSeconds) {
				if (TestBaseLogic.listener != null)
                    TestBaseLogic.listener.onStatus(new Object[]{5233});
				test.finishWithResult(20001);
			} else {
				test.handler.postDelayed(this, 1000L);
				if (TestBaseLogic.listener != null) {
                    TestBaseLogic.listener.onStatus(new Object[]{10001, Integer.valueOf(test.durationSeconds - test.elapsed)});
				}
				test.sampleMemory();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			test.finishWithError(exception);
		}
		// Incremented after every run, including the finishing one and one that hit an exception.
		test.elapsed = 1 + test.elapsed;
	}
}
