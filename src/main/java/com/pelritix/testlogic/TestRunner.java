package com.pelritix.testlogic;

import com.pelritix.communicator.ResultPayload;

/**
 * Forwards start to the TestStarter's start2 and stop to the TestRunner2's execute, passing the
 * shared request each time. Each constructor sets only one target, and request must be assigned
 * before either call.
 */
public class TestRunner {
    public TestStarter startTarget;
    public TestRunner2 stopTarget;
    public ResultPayload request;

    public TestRunner() {
    }

    public TestRunner(TestStarter startTarget) {
        this.startTarget = startTarget;
    }

    public TestRunner(TestRunner2 stopTarget) {
        this.stopTarget = stopTarget;
    }

    public void start() {
        this.startTarget.start2(this.request);
    }

    public void stop() {
        this.stopTarget.execute(this.request);
    }

}
