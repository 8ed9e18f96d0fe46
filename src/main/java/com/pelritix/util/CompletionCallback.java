/*
 * Callback with one no-argument method that signals a piece of work has finished.
 */
package com.pelritix.util;

public interface CompletionCallback {
    void onComplete();
}
