package com.obdator.engine.common;

/**
 * Kind of failure a licence server status code stands for, when it is neither success, an
 * invalid key nor a disabled key.
 */
public enum FailureType {
    /** No usable answer (negative or zero code). */
    NO_RESPONSE,
    /** The server rejected the request (codes below 500). */
    REJECTED,
    /** The server failed while handling the request (codes 500 and up). */
    SERVER_ERROR;

    public static FailureType fromCode(int code) {
        if (code <= 0) {
            return NO_RESPONSE;
        }
        return code >= 500 ? SERVER_ERROR : REJECTED;
    }
}
