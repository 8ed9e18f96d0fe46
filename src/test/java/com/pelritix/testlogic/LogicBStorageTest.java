package com.pelritix.testlogic;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.ActivityManager;
import android.os.Environment;

import com.pelritix.communicator.Result;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowEnvironment;

/** SD-card and RAM checks, started through PelriTix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = LogicBStorageTest.BusyMemory.class)
public class LogicBStorageTest {

    /** A device whose free memory shrinks by 1 MB between two readings while a test runs. */
    @Implements(ActivityManager.class)
    public static class BusyMemory extends ShadowActivityManager {
        static long availMem = 2L << 30;
        static long usedPerReading = 1L << 20;

        @Implementation
        @Override
        protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
            outInfo.availMem = availMem;
            outInfo.totalMem = 4L << 30;
            availMem -= usedPerReading;
        }
    }

    @Before
    public void setUp() {
        BusyMemory.usedPerReading = 1L << 20;
    }

    @Test
    public void ramAndCardPassWhenFreeMemoryMovesAndTheCardKeepsData() {
        // The device's one external volume is a removable card.
        File card = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageRemovable(card, true);
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        List<Result> results = new LogicBHarness(Manifest.permission.WRITE_EXTERNAL_STORAGE).startBatch("SDRam", "SDCard").finalResults(60);
        assertEquals("[SDRam:1/5251, SDCard:1/5151]", LogicBHarness.verdicts(results));
    }

    @Test
    public void ramAndCardFailWithSteadyMemoryAndNoRemovableVolume() {
        BusyMemory.usedPerReading = 0;
        List<Result> results = new LogicBHarness(Manifest.permission.WRITE_EXTERNAL_STORAGE).startBatch("SDRam", "SDCard").finalResults(60);
        assertEquals("[SDRam:0/5201, SDCard:0/5101]", LogicBHarness.verdicts(results));
    }
}
