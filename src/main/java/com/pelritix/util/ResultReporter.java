package com.pelritix.util;

import com.pelritix.communicator.Result;

import garteto.eventbus.EventBus;

/**
 * Sends the run-stage result of a test logic class to the running TestCommand ("runresult").
 * Every result carries the id of the test it belongs to.
 */
public class ResultReporter {

    private final String testId;

    public ResultReporter(String testId) {
        this.testId = testId;
    }

    public void sendResult(Result result) {
        if (result.getTestID() == null) {
            result.setTestId(testId);
        }
        EventBus.getInstance().post(result, "runresult");
    }

    public void reportResult(int testResult) {
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResult);
        sendResult(result);
    }

    public void reportResultWithReason(int testResult, int reasonCode) {
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(testResult);
        result.setReasonCode(reasonCode);
        sendResult(result);
    }

    /** An exception ends the run stage with 20004 (error). */
    public void reportException(Exception exception) {
        Result result = new Result();
        result.setTestId(testId);
        result.setTestResult(20004);
        result.setException(exception);
        sendResult(result);
    }
}
