package com.obdator.engine.common;

/**
 * The licence server returned a status that is neither success, an invalid key nor a disabled
 * key.
 */
public class FailureException extends LicenseServerException {
    private final FailureType failureType;

    public FailureException(String message, FailureType failureType) {
        super(message);
        this.failureType = failureType;
    }

    public FailureType getFailureType() {
        return failureType;
    }
}
