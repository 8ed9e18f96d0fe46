/*
 * Counts down for the time given to its constructor, ignoring ticks, and on finish asks the shared
 * AutomationTestController to launch its current test by that test's image name.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.os.CountDownTimer;

/**
 * Waits briefly after a test page is shown, then launches the current test.
 */
class AssistedTestTimer extends CountDownTimer
{
    final AutomationTestController controller;

    AssistedTestTimer(AutomationTestController controller,
                      long millisInFuture, long countDownInterval)
    { 
        super(millisInFuture, countDownInterval);
        this.controller = controller;
    }

    @Override
    public void onFinish()
    {
        // With a null image no test is launched and no completion callback follows.
        if (controller.currentTest.getTestDetail().getImage() != null)
            controller.launchTest(controller.activity, controller.currentTest.getTestDetail().getImage());
    }

    @Override
    public void onTick(long millisUntilFinished)
    {}
}
