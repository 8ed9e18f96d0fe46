package garteto.applinking;

/**
 * Text clean-up for the link model's fields.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Trimmed text; null for null or blank text, so empty fields are left out of requests. */
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        String trimmed = text.trim();
        return trimmed.length() == 0 ? null : trimmed;
    }
}
