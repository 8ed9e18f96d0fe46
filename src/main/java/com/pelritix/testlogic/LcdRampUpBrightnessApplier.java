/*
 * Applies the up ramp's current targetBrightness to the Activity window on the main thread. Values
 * are read when it runs, so a step posted earlier can apply a later level.
 */
package com.pelritix.testlogic;

import android.app.Activity;
import android.view.WindowManager;

class LcdRampUpBrightnessApplier implements Runnable
{
    final LcdRampUpTask owner;

    LcdRampUpBrightnessApplier(LcdRampUpTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        WindowManager.LayoutParams lp = ((Activity) owner.owner.context).getWindow().getAttributes();
        lp.screenBrightness = owner.owner.targetBrightness;
        ((Activity) owner.owner.context).getWindow().setAttributes(lp);
        owner.owner.brightnessLevel = owner.owner.rampUpLevel;
    }
}
