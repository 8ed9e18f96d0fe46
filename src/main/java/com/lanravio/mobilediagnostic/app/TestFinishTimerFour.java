/*
 * CountDownTimer with no per-tick work: when its duration ends it sets RESULT_OK on the
 * DignosticTestController and finishes it, then repeats both calls when the controller's
 * userPresent flag is set.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.os.CountDownTimer;

class TestFinishTimerFour extends CountDownTimer {
		final DignosticTestController controller;
		
		TestFinishTimerFour(DignosticTestController controller, long millisOne, long countDownIntervalOne) {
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
