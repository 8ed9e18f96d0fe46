package com.obdator.engine.accessibilitylib;

/**
 * Receives what the accessibility service sees, through AccessibilityEventDispatcher.
 */
public interface AccessibilityListener {
    void onServiceConnected();

    /** A window of another app came to the front. */
    void onAppChanged(String packageName, String className);

    void onTextChanged(String packageName, String className, String text);

    void onServiceDestroyed();
}
