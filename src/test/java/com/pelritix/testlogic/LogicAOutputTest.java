package com.pelritix.testlogic;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.pelritix.communicator.Result;

import org.junit.Test;

/** Tests that drive an output (vibrator, flash, LED, backlight) and ask the user to confirm. */
public class LogicAOutputTest extends LogicABase {

    @Test
    public void vibrationPassesWhenUserConfirms() {
        start(8002, "Vibration.run.count", 1);
        press(DialogInterface.BUTTON_POSITIVE);
        advance(3000);
        press(DialogInterface.BUTTON_POSITIVE);
        Result result = finalResult();
        assertEquals(1, result.getTestResult());
    }
}
