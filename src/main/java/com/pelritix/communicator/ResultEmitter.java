/*
 * Wraps a PublishSubject that carries results, progress info and batches as plain Objects to
 * subscribers of asObservable; a subscriber only gets items emitted after it subscribes.
 */
package com.pelritix.communicator;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ResultEmitter {
    private PublishSubject<Object> subject = PublishSubject.create();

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

    /**
     * An error, like complete, ends the stream, and the subject ignores later emissions.
     */
    public void emitError(Exception exception) {
        subject.onError(exception);
    }

    public Observable<Object> asObservable() {
        return subject;
    }
}
