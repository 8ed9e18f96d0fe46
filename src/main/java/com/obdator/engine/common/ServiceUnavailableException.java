package com.obdator.engine.common;

/**
 * The licence check could not be completed or its answer could not be processed.
 */
public class ServiceUnavailableException extends Exception {
    public ServiceUnavailableException(String message) {
        super(message);
    }

    public ServiceUnavailableException(Throwable cause) {
        super(cause);
    }
}
