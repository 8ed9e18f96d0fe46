package com.pelritix.testlogic;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import garteto.diagnostics.KinesisLogger;
import com.pelritix.communicator.Result;
import com.pelritix.communicator.ResultPayload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * SD card check. It looks for a removable storage volume, writes a block of random bytes to a file
 * in the app's directory on it, reads the file back and compares. The test file is deleted again.
 * 20001 when the data matches, 20002 with 5101 when no card is found and 5102 when the data read
 * back differs or cannot be written. testState is 0 before start, 1 while running and 2 once a
 * result has been sent.
 */
public class SdcardTest extends TestBaseLogic implements TestStarter {

    private static final String TAG = "SdcardTest";
    static final String TEST_FILE_NAME = "sdcard_check.dat";
    private static final int BLOCK_SIZE = 4096;
    private Context context;
    private int testState = 0;

    public SdcardTest(Context context) {
        this.context = context;
    }

    /**
     * The first app directory on a removable, mounted volume, or null. Index 0 of
     * getExternalFilesDirs is the primary (usually built-in) storage, so it counts only when it
     * is itself removable.
     */
    File findCardDirectory() {
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs == null) {
            return null;
        }
        for (File dir : dirs) {
            if (dir != null
                    && Environment.isExternalStorageRemovable(dir)
                    && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Writes the bytes, reads them back and compares. Any I/O failure counts as a mismatch.
     */
    boolean writeAndVerify(File dir) {
        byte[] written = new byte[BLOCK_SIZE];
        new Random().nextBytes(written);
        File testFile = new File(dir, TEST_FILE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(testFile);
            try {
                out.write(written);
                out.getFD().sync();
            } finally {
                out.close();
            }
            byte[] read = new byte[BLOCK_SIZE];
            int total = 0;
            FileInputStream in = new FileInputStream(testFile);
            try {
                int count;
                while (total < read.length && (count = in.read(read, total, read.length - total)) > 0) {
                    total += count;
                }
            } finally {
                in.close();
            }
            return total == BLOCK_SIZE && Arrays.equals(written, read);
        } catch (Exception e) {
            e.printStackTrace();
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "writeAndVerify ", "error " + e.getMessage());
            return false;
        } finally {
            testFile.delete();
        }
    }

    private void runCheck() {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "startTest ", "");
        testState = 1;
        File cardDir = findCardDirectory();
        if (cardDir == null) {
            finishWithReason(20002, 5101);
        } else if (writeAndVerify(cardDir)) {
            finishWithResult(20001);
        } else {
            finishWithReason(20002, 5102);
        }
    }

    private void finishWithResult(int testResultState) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState);
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    private void finishWithReason(int testResultState, int reason) {
        KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", " testResultState " + testResultState + " Reason " + reason);
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setTestResult(testResultState);
            result.setReasonCode(reason);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setResult ", "isTestStarted " + testState);
        }
    }

    private void finishWithError(Exception e) {
        KinesisLogger.getInstance().logRecord(context, Log.ERROR, TAG, "setError ", " error message " + e.getMessage());
        if (testState != 2) {
            testState = 2;
            Result result = new Result();
            result.setTestId(testId);
            result.setException(e);
            result.setTestResult(20004);
            result.setReasonCode(4);
            reportResult(result);
        } else {
            KinesisLogger.getInstance().logRecord(context, Log.INFO, TAG, "setError ", "isTestStarted " + testState);
        }
    }

    /**
     * The payload is not read; "sdcardcheck" carries none.
     */
    @Override
    public void start2(ResultPayload resultPayload) {
        try {
            testId = resultPayload.getLabel();
            runCheck();
        } catch (Exception e) {
            e.printStackTrace();
            finishWithError(e);
        }
    }
}
