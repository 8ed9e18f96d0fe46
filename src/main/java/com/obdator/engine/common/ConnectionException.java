package com.obdator.engine.common;

/**
 * The licence server could not be reached.
 */
public class ConnectionException extends Exception {
    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
