package com.pelritix.communicator;

import java.util.ArrayList;

/**
 ProgressInfo captures micro level progress details of the current running for a particular test.
 */
public class ProgressInfo {
    /**
     Size of the test - Useful/ to be set if the test has multiple tests under it.
     */
    private int size;
    /**
     Index of the current progress step.
     */
    private int index;

    /**
     Message for the status.
     */
    private String message;
    /**
     Any warning for the operation is set here.
     */
    private ArrayList<String> warnings;

    /**
     Error for the operation is set here.
     By default error is null.
     */
    private Exception error;

    /**
     True - If the test is running.
     */
    private boolean running;

    /**
     * Plain holder with defaults of 0 for size and index, false for running, and null for message,
     * warnings and error. Nothing here keeps index within size or non-negative.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    /**
     Message for the status.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     Any warning for the operation is set here.
     */
    public void setWarnings(ArrayList<String> warnings) {
        // The list is kept as passed, not copied, so later changes by the caller show through
        // getWarnings.
        this.warnings = warnings;
    }

    /**
     True - If the test is running.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getSize() {
        return size;
    }

    /**
     Size of the test - Useful/ to be set if the test has multiple tests under it.
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     Message for the status.
     */
    public String getMessage() {
        return message;
    }

    /**
     Error for the operation is set here.
     By default error is null.
     */
    public Exception getError() {
        return error;
    }

    /**
     True - If the test is running.
     */
    public boolean isRunning() {
        return running;
    }

    /**
     Any warning for the operation is set here.
     */
    public ArrayList<String> getWarnings() {
        return warnings;
    }

}
