package com.pelritix.testlogic;

/**
 * The type PerformanceTimeoutRunnable used for Performance time out thread.
 */
class PerformanceTimeoutRunnable implements Runnable
{
    /**
     * A performanceTest variable used for representing perormance test object.
     */
    final PerformanceTest performanceTest;

    /**
     * Constructor for PerformanceTimeoutRunnable.
     * @param performanceTest
     * 						Pass performanceTest object to class.
     */
    PerformanceTimeoutRunnable(PerformanceTest performanceTest)
    {
        this.performanceTest = performanceTest;
    }

    @Override
    public void run()
    {
        try
        {
            // After maxTicks ticks the readings decide the result. Before that, the runnable
            // re-posts itself each second and reports the remaining ticks, e.g. 3 - 1 = 2.
            if (performanceTest.elapsedTicks >= performanceTest.maxTicks)
            {
                if (performanceTest.testState != 2)
                {
                    // CPU over the run, since the first sample taken at the start
                    performanceTest.cpuPercent = performanceTest.readCpuPercent();
                    // Fails only when all three readings are non-positive; !(x > 0) also treats
                    // NaN as missing. For example, CPU 0, memory 0 and disk 12.5 still finish with
                    // 20001.
                    boolean allNull = false;

                    // verify all readings
                    if (!(performanceTest.cpuPercent > 0) &&
                            performanceTest.signalStrength <= 0 &&
                            !(performanceTest.wifiSignal > 0))
                        allNull = true;

                    if (!allNull)
                    {
                        // final status update for success
                        if (TestBaseLogic.listener != null)
                        {
                            Object payload[] = {5091};
                            TestBaseLogic.listener.onStatus(payload);
                        }

                        // completed; success
                        performanceTest.finishWithResultCode(20001);
                    }
                    else
                    {
                        // final status update for failure
                        if (TestBaseLogic.listener != null)
                        {
                            Object payload[] = {5090};
                            TestBaseLogic.listener.onUpdate(payload);
                        }

                        // no readings; failure
                        performanceTest.finishWithResult(20002, 2901);
                    }
                }
            }
            else
            {
                // schedule next tick after one second
                performanceTest.handler.postDelayed(this, 1000L);

                // send status
                if (TestBaseLogic.listener!=null)
                {
                    Object payload[] = {10001, (performanceTest.maxTicks - performanceTest.elapsedTicks)};
                    TestBaseLogic.listener.onStatus(payload);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // elapsedTicks is still incremented after this, as it is after every run.
            performanceTest.finishWithError(ex);
        }

        // increase ticks
        performanceTest.elapsedTicks++;
    }
}
