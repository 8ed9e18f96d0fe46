/*
 * Hands out one Logger2, taken from SdkLogger when the class loads; every call returns that same
 * object.
 */
package garteto.webfilter;

import com.obdator.engine.common.SdkLogger;
import garteto.logging.Logger2;

public final class LoggerProvider {
    private static Logger2 backend = SdkLogger.getInstance();

    public static Logger2 getLogger() {
        return backend;
    }
}
