/*
 * Runs one second of the timed test. The runs at 0 to 4 seconds report status 5252 with the count
 * and repost after 1000 ms, and the run at 5 finishes the test with 20001, about five seconds
 * after start.
 */
package com.pelritix.testlogic;

class LedTimeoutTask implements Runnable
{
    final LedTest owner;

    LedTimeoutTask(LedTest owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {

            if (owner.elapsedSeconds >= 5L)
            {
                if (owner.state != 2)
                {
                    owner.finishWithResult(20001);
                }
            } else
            {

                // Posting before the status means that if the listener throws, finishWithError
                // removes this pending post.
                owner.handler.postDelayed(this, 1000L);
                if (owner.state != 2)
                {
                    if (owner.listener != null)
                    {
                        Object[] args = { 5252, owner.elapsedSeconds };
                        owner.listener.onStatus(args);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            owner.finishWithError(e);
        }

        // Also counts the finishing run.
        owner.elapsedSeconds++;
    }
}
