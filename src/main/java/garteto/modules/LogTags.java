package garteto.modules;

/**
 * Prefix of the device-info modules' log tags.
 */
public final class LogTags {

    private static final String PREFIX = "Modules:::";

    private LogTags() {
    }

    public static String getPrefix() {
        return PREFIX;
    }
}
