/*
 * Runs one 50 ms step of the up ramp and reposts itself on the owner's rampUpHandler. With
 * durationTicks 100 and a starting level of 0, the steps at ticks 0 to 99 raise the level to 1
 * through 100, and the run at tick 100 reports status 5023 and hands over to the down ramp.
 */
package com.pelritix.testlogic;

import android.os.Handler;
import android.os.Looper;

class LcdRampUpTask implements Runnable
{
    final LcdBackLightTest owner;

    LcdRampUpTask(LcdBackLightTest owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        try
        {
            if (owner.rampUpTicks >= owner.durationTicks)
            {
                owner.brightnessLevel = 100;
                // The increment at the end of this run raises this zero back to 1.
                owner.rampUpTicks = 0;
                if (owner.state != 2)
                {
                    if (owner.listener != null)
                    {
                        Object[] args = { 5023, owner.brightnessLevel };
                        owner.listener.onStatus(args);
                    }
                    // This branch did not repost, so the cancel clears only posts left from
                    // earlier.
                    owner.cancelRampUp();
                    owner.scheduleRampDown(0);
                }
            } else
            {
                // Reposting first leaves a pending step that finishWithError removes if the step
                // throws.
                owner.rampUpHandler.postDelayed(this, 50L);
                owner.rampUpLevel++;
                owner.targetBrightness = (float) owner.rampUpLevel / 100.0f;
                owner.brightnessLevel = owner.rampUpLevel;
                if (owner.state != 2)
                {
                    if (owner.listener != null)
                    {
                        // The third element is 1 here and 0 in the down ramp.
                        Object[] args = { 5022, owner.brightnessLevel, 1 };
                        owner.listener.onStatus(args);
                    } else
                    {
                        // Levels below 10 are not posted to the window.
                        if (owner.targetBrightness >= 0.1)
                        {
                            new Handler(Looper.getMainLooper()).post(new LcdRampUpBrightnessApplier(this));
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            owner.finishWithError(e);
        }
        owner.rampUpTicks++;
    }
}
