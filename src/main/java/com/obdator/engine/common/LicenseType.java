package com.obdator.engine.common;

/**
 * Kind of licence the store holds. The names are persisted (LicenseStore reads them back with
 * valueOf), so they must not change.
 */
public enum LicenseType {
    Free,
    Paid,
    Trial,
    Complete,
    Disabled
}
