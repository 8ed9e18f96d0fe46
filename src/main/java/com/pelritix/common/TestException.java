package com.pelritix.common;

/**
 * A failed step of a device read; it names the object that failed and what it tried.
 */
public class TestException extends Exception {

    private final transient Object source;

    public TestException(Object source, String message) {
        super(message);
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
