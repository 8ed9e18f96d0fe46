/*
 * Static shortcuts send debug text at warn level and info text at error level.
 */
package com.obdator.engine.info;

public class InfoLog {

    private static InfoLibrary infoLib = InfoLibrary.getInstance();

    public static void logDebug(final String dbgMsg) {
        infoLib.warn(dbgMsg);
    }

    public static void logInfo(final String dbgMsg) {
        infoLib.error(dbgMsg);
    }

}
