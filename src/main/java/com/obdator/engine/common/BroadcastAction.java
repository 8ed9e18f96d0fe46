package com.obdator.engine.common;

import android.content.Intent;

/**
 * System broadcasts the protection service reacts to.
 */
public enum BroadcastAction {
    BOOT_COMPLETED(Intent.ACTION_BOOT_COMPLETED),
    MEDIA_MOUNTED(Intent.ACTION_MEDIA_MOUNTED),
    PACKAGE_ADDED(Intent.ACTION_PACKAGE_ADDED),
    PACKAGE_REPLACED(Intent.ACTION_PACKAGE_REPLACED),
    PACKAGE_REMOVED(Intent.ACTION_PACKAGE_REMOVED),
    SCREEN_OFF(Intent.ACTION_SCREEN_OFF),
    SCREEN_ON(Intent.ACTION_SCREEN_ON);

    private final String action;

    BroadcastAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * The constant for an Intent action, or null for any other action.
     */
    public static BroadcastAction fromAction(String action) {
        for (BroadcastAction a : values()) {
            if (a.action.equals(action)) {
                return a;
            }
        }
        return null;
    }
}
