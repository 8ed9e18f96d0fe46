package com.pelritix.testlogic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.pelritix.communicator.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Display screen (black then white, answered by the user) and LCD colours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayScreensTest {

    private final BusResults results = BusResults.listen();

    @After
    public void tearDown() {
        results.stop();
    }

    private static void answer(int button) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void displayScreenReportsBothAnswers() throws Exception {
        DisplayScreenSDKActivity activity = TouchScreensTest.start(DisplayScreenSDKActivity.class,
                TouchScreensTest.intent("displayscreen", "Screen", "{}"));
        assertEquals(Color.BLACK, ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
        // black screen: "inverted" yes, then white screen: "waiting" no
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, ((ColorDrawable) activity.rootLayout.getBackground()).getColor());
        answer(DialogInterface.BUTTON_NEGATIVE);

        Result result = results.onlyRun();
        assertEquals("Screen", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertArrayEquals(new Object[]{false, true}, (Object[]) result.getData());
    }

    @Test
    public void lcdColourShowsEachColourThenPasses() throws Exception {
        LCDColorSDKActivity activity = TouchScreensTest.start(LCDColorSDKActivity.class,
                TouchScreensTest.intent("lcdcolordisplay", "LcdColor", "{\"timeout\":2}"));
        assertEquals(Color.RED, ((ColorDrawable) activity.container.getBackground()).getColor());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Color.GREEN, ((ColorDrawable) activity.container.getBackground()).getColor());
        // a tap moves on at once
        activity.container.performClick();
        assertEquals(Color.BLUE, ((ColorDrawable) activity.container.getBackground()).getColor());
        assertEquals(0, results.run.size());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);

        Result result = results.onlyRun();
        assertEquals("LcdColor", result.getTestID());
        assertEquals(20001, result.getTestResult());
        assertEquals(true, activity.isFinishing());
    }
}
