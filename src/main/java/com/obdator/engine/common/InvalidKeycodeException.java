package com.obdator.engine.common;

/**
 * The licence server refused the keycode.
 */
public class InvalidKeycodeException extends Exception {
    public InvalidKeycodeException(String message) {
        super(message);
    }

    public InvalidKeycodeException(Throwable cause) {
        super(cause);
    }
}
