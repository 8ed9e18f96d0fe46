/*
 * Runs a short RAM check. It snapshots available memory, creates 200 labelled MemoryBlock objects,
 * then lets RamTimeoutTask tick once a second, re-reading available memory on each tick, until
 * durationSeconds ticks have passed. The result carries available memory in kilobytes at the start
 * and at the last sample. The state field (1 running, 2 finished) makes the finish methods report
 * once, and EventBus pause and resume events stop and restart the ticking without dropping the
 * blocks.
 */
package com.pelritix.testlogic;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;
import com.pelritix.util.DeviceUtils;
import garteto.annotations.Subscribe;
import garteto.eventbus.EventBus;

import java.util.ArrayList;

public class RamTest extends TestBaseLogic implements TestStarter {
    /**
     * Kept for the whole run and emptied by releaseBlocks when the test stops.
     */
    private ArrayList<MemoryBlock> blocks;
    private static final String TAG = "SDRamTest";
    private Context context;
    private static final int CHECK_INTERVAL_MS = 1000;
    /**
     * Snapshot taken once in allocateMemory; sampleMemory reads the start figure from it on every
     * tick.
     */
    private ActivityManager.MemoryInfo memoryInfo;
    private int state = 0;
    boolean paused = false;
    /**
     * Ticks run so far; RamTimeoutTask compares it with durationSeconds and increments it.
     */
    int elapsed = 0;
    Handler handler;
    private Runnable timeoutTask;
    /**
     * Both figures are in kilobytes and are only filled in by sampleMemory, so they stay 0 if no
     * tick sampled.
     */
    long availKbStart = 0;
    long availKbEnd = 0;
    /**
     * Defaults to 3 ticks and is replaced from the suite value "SDRam.run.timeout" in start2.
     */
    int durationSeconds;

    /**
     * RAM test constructor
     *
     * @param context context
     */
    public RamTest(Context context) {
        this.timeoutTask = new RamTimeoutTask(this);
        this.handler = new Handler();
        this.durationSeconds = 3;

        this.context = context;
    }

    /**
     * Starts Ram test
     */
    private void startTest() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        if (listener != null)
            listener.onStatus(new Object[]{5231});
        state = 1;
        // allocateMemory also posts the first tick, so the countdown is already queued when the
        // pause and resume subscriptions are added.
        allocateMemory();
        EventBus.getInstance().register(this, "onresume", "onpause");
    }

    /**
     * Start the test timeout handler callback
     *
     * @param tick the tick count
     */
    private void scheduleTimeout(int tick) {
        handler.post(timeoutTask);
    }

    /**
     * Set final result and clean up
     *
     * @param testResultState final result
     * @param reasonCode      reason code of the result
     */
    private void finishWithResultReason(int testResultState, int reasonCode) {

        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reasonCode);
        // Only the first finish reports; once state is 2, later calls from the tick task or the
        // error path just log.
        if (state != 2) {
            state = 2;
            elapsed = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            // Stops the tick task before reporting so no further sample or finish runs afterwards.
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reasonCode);
            result.setData(new Object[]{availKbStart, availKbEnd});
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }


    /**
     * Set final result and clean up
     *
     * @param testReultResult final result
     */
    void finishWithResult(int testReultResult) {
        // RamTimeoutTask calls this with 20001 when the countdown ends; the data pair is {start
        // KB, latest KB}.
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testReultResult);
        if (state != 2) {
            state = 2;
            elapsed = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testReultResult);
            result.setData(new Object[]{availKbStart, availKbEnd});
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + state);
        }
    }

    /**
     * Cleans up on Error
     *
     * @param exception Exception
     */
    void finishWithError(Exception exception) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + exception.getMessage());
        if (state != 2) {
            state = 2;
            elapsed = 0;
            EventBus.getInstance().unregister(this, "onresume", "onpause");
            // This can run before allocateMemory, which is why releaseBlocks returns early when
            // blocks is null.
            stopTest();
            Result result = new Result();
            result.setTestId(testId);
            result.setException(exception);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + state);
        }
    }

    /**
     * Allocates memory for Ram test
     */
    private void allocateMemory() {
        memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // The availMem value captured here is the baseline that sampleMemory reports as
        // availKbStart.
        am.getMemoryInfo(memoryInfo);
        blocks = new ArrayList<MemoryBlock>();
        for (int i = 0; i < 200; i++) {
            blocks.add(new MemoryBlock(this, "object" + i));
        }
        scheduleTimeout(0);
    }

    /**
     * Gets the available memory at the beginning of Ram test and now
     */
    final void sampleMemory() {
        // availMem is in bytes, so 3,221,225,472 bytes gives 3,145,728 KB.
        availKbStart = (memoryInfo.availMem / 1024);
        // A fresh MemoryInfo is used so memoryInfo keeps the start snapshot.
        ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mInfo);
        availKbEnd = (mInfo.availMem / 1024);
    }

    /**
     * Stops the ram test
     */
    private void stopTest() {
        cancelTimeoutTask();
        releaseBlocks();
    }

    /**
     * Releases the allocated blocks
     */
    private void releaseBlocks() {
        if (blocks == null) {
            return;
        }
        // Each block's label is cleared and its slot set to null before the list itself is
        // emptied.
        for (int i = 0; i < blocks.size(); i++) {
            blocks.get(i).clear();
            blocks.set(i, null);
        }
        // Removing the list's own contents from it empties it, including the null slots.
        blocks.removeAll(blocks);
    }

    /**
     * Cancels test timeout callback
     */
    private void cancelTimeoutTask() {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    @Subscribe(tag = "onpause")
    public void OnPause(Object ev) {
        paused = true;
        // Pausing only stops the ticks; the blocks stay allocated until the test finishes.
        if (state == 1) {
            cancelTimeoutTask();
            if (listener != null)
                listener.onStatus(new Object[]{5232});
        }
    }

    @Subscribe(tag = "onresume")
    public void OnResume(Object ev) {
        if (paused) {
            paused = false;
            // Resumes only if at least one tick has run; ticking continues from the current
            // elapsed count, not from zero.
            if (state == 1 && elapsed != 0) {

                if (listener != null) {

                    listener.onStatus(new Object[]{5231});
                }
                scheduleTimeout(this.elapsed);

            }
        }
    }

    /**
     * Reads the configured duration and starts the RAM test
     *
     * @param test Test payload
     */
    @Override
    public void start2(ResultPayload test) {

        try {
            testId = test.getLabel();
            DeviceUtils deviceDetail = new DeviceUtils(context);
            // durationSeconds becomes whatever loadSuiteValue returns for "SDRam.run.timeout",
            // with 3 passed in; any exception here ends the test through finishWithError.
            durationSeconds = loadSuiteValue(deviceDetail, context, durationSeconds, "SDRam.run.timeout");
            startTest();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }

}
