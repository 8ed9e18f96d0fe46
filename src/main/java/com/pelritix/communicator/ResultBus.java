package com.pelritix.communicator;

public class ResultBus {

    /**
     * One static subject, shared by every caller in the process.
     */
    private final static garteto.hu.b<Object> subject =
            garteto.hu.b.O();

    public static garteto.hu.b<Object>
    getSubject() {
        return subject;
    }
}
