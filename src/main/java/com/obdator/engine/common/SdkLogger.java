package com.obdator.engine.common;

import garteto.logging.AndroidLogBackend;
import garteto.logging.TaggedLogger;

/**
 * The engine's shared logger: one TaggedLogger writing to android.util.Log. AppLog and the web
 * filter's LoggerProvider both take this instance.
 */
public final class SdkLogger extends TaggedLogger {

    private static final SdkLogger instance = new SdkLogger();

    private SdkLogger() {
        super("EngineSdk");
        setBackend(AndroidLogBackend.getInstance(), null);
    }

    public static SdkLogger getInstance() {
        return instance;
    }
}
