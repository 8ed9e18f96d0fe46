package com.obdator.engine.common;

/**
 * Engine features a licence may grant: persistent protection, storage scanning in a full scan,
 * and keeping a restorable copy of quarantined items.
 */
public enum LicenseOption {
    OPTION_PERSISTENT,
    OPTION_FILE_SCAN,
    OPTION_QRESTORE
}
