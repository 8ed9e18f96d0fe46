package com.pelritix.testlogic;

/**
 * Timeout runnable of the OTG test.
 */
class OtgTimeoutRunnable implements Runnable
{
    /**
     * The OTG test object.
     */
    final OtgTest otgTest;

    /**
     * OTG timeout runable constructor. Called by OtgTest.
     * @param otgTest
     */
    OtgTimeoutRunnable(OtgTest otgTest)
    {
        this.otgTest = otgTest;
    }

    /**
     * Posted on the test's handler; re-posts itself until the timeout is reached.
     */
    @Override
    public void run()
    {
        try
        {
            // Each run is one tick. Until elapsedTicks reaches OtgTest.timeoutMs, it re-posts
            // itself and reports the remaining seconds, e.g. 6 - 4 = 2. At the limit it
            // finishes with 20002 and reason 1004, unless the test has already finished.
            if (otgTest.elapsedTicks >= OtgTest.timeoutMs)
            {
                if (otgTest.testState != 2)
                {
                    // final status update to indicate timeout
                    if (TestBaseLogic.listener != null)
                     {
                         Object payload[] = {5304};
                         TestBaseLogic.listener.onUpdate(payload);
                     }

                    // timeout; failure
                    otgTest.finishWithResult(20002, 1004);
                }
            } else
                {
                // schedule next tick
                otgTest.handler.postDelayed(this, OtgTest.POLL_INTERVAL_MS);

                if (otgTest.testState != 2)
                {
                    // send status
                    if (TestBaseLogic.listener!=null)
                    {
                        Object payload[] = {10001, (OtgTest.timeoutMs  - otgTest.elapsedTicks)};
                        TestBaseLogic.listener.onStatus(payload);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // elapsedTicks is still incremented after this, as it is after every run, including
            // the last one.
            otgTest.finishWithError(ex);
        }

        // increase ticks
        otgTest.elapsedTicks++;
    }
}
