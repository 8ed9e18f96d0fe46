/*
 * Forwards results, finished batches and errors to one ResultListener through a lazily created
 * shared instance; each publish call does nothing while no listener is set.
 */
package com.pelritix.communicator;

/**
 * Dispatches the result to the listener(initiator of the test)
 */
public class ResultDispatcher {
    private static ResultDispatcher instance;
    private ResultListener listener;

    private ResultDispatcher() {
        //do nothing
    }

    public static ResultDispatcher getInstance() {
        if (instance == null) {
            instance = new ResultDispatcher();
        }
        return instance;
    }

    public void publishResult(Result result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * The first non-null listener stays; later calls are ignored while one is set, so it cannot be
     * replaced.
     */
    public void setListener(ResultListener listener) {
        if (this.listener == null) this.listener = listener;
    }

    public void publishBatch(ResultBatch batch) {
        if (listener != null) {
            listener.onBatch(batch);
        }
    }

    public void publishError(Exception exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
