package garteto.pool;

/**
 * Logging hooks; every one of them is a no-op.
 */
public final class Logs {

  /** Tags longer than this are truncated. */
  private static final int MAX_TAG_LENGTH = 127;

  private static final boolean LOGGING_ENABLED = false;

  /** Avoid instantiation. */
  private Logs() {
    // Empty
  }

  /**
   * Keeps the first 126 characters of a longer tag, one fewer than MAX_TAG_LENGTH; a 200-character
   * tag becomes 126.
   */
  private static String truncateTag(String tag) {
    if (tag.length() > MAX_TAG_LENGTH) {
      return tag.substring(0, MAX_TAG_LENGTH - 1);
    }
    return tag;
  }

  /**
   * These overloads have empty bodies; callers still evaluate their arguments, but nothing is
   * written.
   */
  public static void log() {
  }

  public static void log(String tag) {
  }

  public static void log(String tag, Object arg1) {
  }

  public static void log(String tag, Object arg1, Object arg2) {
  }

  public static void log(String tag, Object arg1, Object arg2, Object arg3) {
  }
}
