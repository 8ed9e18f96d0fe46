/*
 * Ignores ticks and, once the given time runs out, marks the DignosticTestController's result
 * RESULT_OK and finishes it; if userPresent is true the same two calls are made a second time.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.os.CountDownTimer;

class TestFinishTimerOne extends CountDownTimer {
	final DignosticTestController controller;
		
		TestFinishTimerOne(DignosticTestController controller, long millisOne, long countDownIntervalOne) {
			super(millisOne, countDownIntervalOne);
			this.controller=controller;
		}
		@Override
		public void onTick(long arg0) {}
		@Override
		public void onFinish() {
			
			controller.setResult(Activity.RESULT_OK);
			controller.finish();
			if(controller.userPresent) {
				controller.setResult(Activity.RESULT_OK);
				controller.finish();
			}
			
		}
}
