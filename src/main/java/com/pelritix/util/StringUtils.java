package com.pelritix.util;

/**
 * Text checks shared by the SDK.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** True for null and "". */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
