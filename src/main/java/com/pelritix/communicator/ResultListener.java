package com.pelritix.communicator;

/**
Interface callback to return result object to app
 */
public interface ResultListener {
    void onResult(Result result);

    void onBatch(ResultBatch batch);

    /**
     * Receives the Exception given to publishError, including the in-progress error from
     * TestCommand.
     */
    void onError(Throwable t);
}
