/*
 * When the countdown expires, sets RESULT_OK on the DignosticTestController and finishes it,
 * repeating those two calls if userPresent is true; onTick does nothing.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.os.CountDownTimer;

class TestFinishTimerTwo extends CountDownTimer {
	final DignosticTestController controller;
	
	TestFinishTimerTwo(DignosticTestController controller, long millisOne, long countDownIntervalOne) {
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
