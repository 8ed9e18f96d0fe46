/*
 * Countdown whose only action is at the end: the DignosticTestController gets RESULT_OK and is
 * finished, and both steps run once more when its userPresent field is true.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.os.CountDownTimer;

class TestFinishTimerThree extends CountDownTimer {
	final DignosticTestController controller;
	TestFinishTimerThree(DignosticTestController controller, long millisOne, long countDownIntervalOne) {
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
