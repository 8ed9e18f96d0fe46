package com.pelritix.util;

/**
 * Outcome of saving a captured image: the saved file's path, or the exception that stopped it.
 */
public interface ResultListener {
    void onSavingComplete(String path);

    void onSavingFailed(Exception exception);
}
