package com.obdator.engine.common;

/**
 * The licence server reported the keycode as disabled; the stored licence is marked disabled.
 */
public class DisabledKeycodeException extends InvalidKeycodeException {
    public DisabledKeycodeException(String message) {
        super(message);
    }
}
