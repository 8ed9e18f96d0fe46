package com.pelritix.util;

/**
 * The array has no fixed length or element types stated here.
 */
public interface ResultCallback2 {
    /**
     * Callback method invoked with result values.
     */
    void onResult(Object[] result);
}
