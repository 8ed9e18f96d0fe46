package com.obdator.engine.accessibilitylib;

import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the events of the host's accessibility service to the registered listeners. The service
 * calls the three dispatch methods from its own callbacks.
 */
public final class AccessibilityEventDispatcher {

    private static final List<AccessibilityListener> listeners = new ArrayList<>();

    /** Package whose window was last reported, so a change is reported once. */
    private static String lastPackage = null;

    private AccessibilityEventDispatcher() {
    }

    public static void register(AccessibilityListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void unregister(AccessibilityListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static List<AccessibilityListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    public static void dispatchServiceConnected() {
        for (AccessibilityListener listener : snapshot()) {
            listener.onServiceConnected();
        }
    }

    /**
     * Window-state changes of a new package go out as onAppChanged, text changes as onTextChanged;
     * other events are dropped.
     */
    public static void dispatchEvent(AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null) {
            return;
        }
        String packageName = event.getPackageName().toString();
        String className = event.getClassName() == null ? null : event.getClassName().toString();
        switch (event.getEventType()) {
        case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
            synchronized (listeners) {
                if (packageName.equals(lastPackage)) {
                    return;
                }
                lastPackage = packageName;
            }
            for (AccessibilityListener listener : snapshot()) {
                listener.onAppChanged(packageName, className);
            }
            break;
        case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
            String text = event.getText() == null || event.getText().isEmpty() ? null : String.valueOf(event.getText().get(0));
            for (AccessibilityListener listener : snapshot()) {
                listener.onTextChanged(packageName, className, text);
            }
            break;
        default:
            break;
        }
    }

    public static void dispatchServiceDestroyed() {
        synchronized (listeners) {
            lastPackage = null;
        }
        for (AccessibilityListener listener : snapshot()) {
            listener.onServiceDestroyed();
        }
    }
}
