package com.obdator.engine.common;

/**
 * No network was available for the licence check.
 */
public class NetworkUnavailableException extends ConnectionException {
    public NetworkUnavailableException(Throwable cause) {
        super(cause);
    }
}
