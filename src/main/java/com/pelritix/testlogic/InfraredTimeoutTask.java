/*
 * Runs one tick of the infrared countdown and reposts itself every 1000 ms on the owner's handler.
 * With timeoutTicks 3, the runs at ticks 0, 1 and 2 transmit and report 3, 2 and 1 remaining, and
 * the run at tick 3 sends status 5273 and finishes the test with 20001.
 */
package com.pelritix.testlogic;

class InfraredTimeoutTask implements Runnable
{
    final InfraredTest owner;

    InfraredTimeoutTask(InfraredTest owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            if (owner.elapsedTicks >= owner.timeoutTicks)
            {
                if (owner.state != 2)
                {
                    if (owner.listener != null)
                    {
                        Object[] args = { 5273 };
                        owner.listener.onStatus(args);
                    }

                    owner.finishWithResult(20001);
                }
            } else
            {

                // Reposting before the transmit means that if the transmit throws, the cancel in
                // finishWithError removes this pending post and the chain stops.
                owner.handler.postDelayed(this, 1000L);
                if (owner.state != 2)
                {
                    owner.transmitIrPattern();
                    if (owner.listener != null)
                    {
                        Object[] args = { 10001, (owner.timeoutTicks - owner.elapsedTicks) };
                        owner.listener.onStatus(args);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            owner.finishWithError(e);
        }

        // Counts every run, including the one that finishes.
        owner.elapsedTicks++;
    }
}
