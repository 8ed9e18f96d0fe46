package garteto.logging;

/**
 * Sink that takes an explicit tag with each message. TaggedLogger calls it; AndroidLogBackend and
 * NullLogger implement it.
 */
public interface LogBackend {
    void debug(String str, String str2);

    void debug(String str, String str2, Throwable th);

    void error(String str, String str2);

    void error(String str, String str2, Throwable th);

    void info(String str, String str2);

    void info(String str, String str2, Throwable th);

    void verbose(String str, String str2);

    void verbose(String str, String str2, Throwable th);

    void warn(String str, String str2);

    void warn(String str, String str2, Throwable th);

    void wtf(String str, String str2);

    void wtf(String str, String str2, Throwable th);
}
