package com.pelritix.communicator;

import garteto.gr.ab;

/**
 * Results, progress and batches share one stream typed Object, so subscribers must check each
 * item's type.
 */
public class ResultEmitter {
    private garteto.hu.e<Object> subject = garteto.hu.e.O();

    public void complete() {
        subject.onComplete();
    }

    public void emitResult(Result result) {
        subject.onNext(result);
    }

    public void emitStatus(ProgressInfo info) {
        subject.onNext(info);
    }

    public void emitBatch(ResultBatch batch) {
        subject.onNext(batch);
    }

    public void emitError(Exception exception) {
        subject.onError(exception);
    }

    /**
     * Returns the subject itself, not a wrapped view.
     */
    public ab<Object> asObservable() {
        return subject;
    }
}
