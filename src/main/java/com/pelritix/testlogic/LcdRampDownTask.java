/*
 * Runs one 50 ms step of the down ramp and reposts itself on the owner's rampDownHandler. Each
 * step lowers rampUpLevel by one, so from the 100 reached by the up ramp, with durationTicks 100,
 * the level goes 99, 98 down to 0 over ticks 0 to 99. The run at tick 100 restores the start
 * brightness and finishes the test with 20001.
 */
package com.pelritix.testlogic;

import android.os.Handler;
import android.os.Looper;

class LcdRampDownTask implements Runnable
{
    final LcdBackLightTest owner;

    LcdRampDownTask(LcdBackLightTest owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            if (owner.rampDownTicks >= owner.durationTicks)
            {
                owner.rampDownTicks = 0;
                owner.brightnessLevel = 0;
                if (owner.state != 2)
                {
                    if (owner.listener != null)
                    {
                        // With a listener, the restore value goes out as status 5025 and the
                        // window is left to the listener; the reset applier is posted only when
                        // there is no listener.
                        Object[] args = { 5025,  (owner.startBrightness / 255f) };
                        owner.listener.onStatus(args);
                    } else
                    {
                        new Handler(Looper.getMainLooper()).post(new LcdRampDownResetApplier(this));
                    }

                    if (owner.listener != null)
                    {
                        Object[] args = { 5021 };
                        owner.listener.onStatus(args);
                    }
                    // This branch does not repost, so the test ends here.
                    owner.finishWithResult(20001);
                }
            } else
            {
                // Reposting before the step leaves a pending post that finishWithError removes if
                // the step throws.
                owner.rampDownHandler.postDelayed(this, 50L);
                owner.rampUpLevel--;
                owner.targetBrightness = (float) owner.rampUpLevel / 100.0f;
                owner.brightnessLevel = owner.rampUpLevel;
                if (owner.state != 2)
                {
                    if (owner.listener != null)
                    {
                        Object[] args = { 5022, owner.brightnessLevel, 0 };
                        owner.listener.onStatus(args);
                    } else
                    {
                        // Steps with level 9 and under, below 0.1, are not posted to the window.
                        if (owner.targetBrightness >= 0.1)
                        {
                            new Handler(Looper.getMainLooper()).post(new LcdRampDownBrightnessApplier(this));
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            owner.finishWithError(e);
        }
        // Also counts the finishing run, after that run has zeroed the counter.
        owner.rampDownTicks++;
    }
}
