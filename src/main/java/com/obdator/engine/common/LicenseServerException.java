package com.obdator.engine.common;

/**
 * The licence server answered, but with an error.
 */
public class LicenseServerException extends Exception {
    public LicenseServerException(String message) {
        super(message);
    }

    public LicenseServerException(Throwable cause) {
        super(cause);
    }
}
