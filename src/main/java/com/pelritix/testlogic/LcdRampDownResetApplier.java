/*
 * Restores the Activity window to the brightness saved at start by dividing the 0 to 255 system
 * value by 255; for example, a saved 128 gives about 0.5.
 */
package com.pelritix.testlogic;

import android.app.Activity;
import android.view.WindowManager;

class LcdRampDownResetApplier implements Runnable
{
    final LcdRampDownTask owner;

    LcdRampDownResetApplier(LcdRampDownTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        WindowManager.LayoutParams lp = ((Activity) owner.owner.context).getWindow().getAttributes();
        lp.screenBrightness = owner.owner.startBrightness / 255f;
        ((Activity) owner.owner.context).getWindow().setAttributes(lp);
    }
}
