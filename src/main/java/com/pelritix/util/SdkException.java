package com.pelritix.util;

/**
 * A failed reflective read of telephony data; the message names what could not be read.
 */
public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
}
