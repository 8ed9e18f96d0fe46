package com.obdator.engine;

/**
 * Enum defining the types of threat items.
 */
public enum ItemType
{
    /**
     * Names are saved as strings in quarantine headers and read back with valueOf, so renaming one
     * breaks existing files.
     */
    InstalledApp,

    File
}
