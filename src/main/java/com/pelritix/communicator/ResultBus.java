/*
 * Holds one shared BehaviorSubject, so each new subscriber first receives the most recent item,
 * then later ones.
 */
package com.pelritix.communicator;

import io.reactivex.subjects.BehaviorSubject;

public class ResultBus {

    private final static BehaviorSubject<Object> subject =
            BehaviorSubject.create();

    public static BehaviorSubject<Object>
    getSubject() {
        return subject;
    }
}
