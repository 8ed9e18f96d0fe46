/*
 * Defines the sink a logger writes to: six levels, each taking an explicit tag and message, plus
 * an overload per level that also carries a Throwable. AndroidLogBackend writes to the platform
 * log and NullLogger drops everything.
 */
package garteto.logging;

public interface LogBackend {
    void debug(String tag, String message);

    void debug(String tag, String message, Throwable thr);

    void error(String tag, String message);

    void error(String tag, String message, Throwable thr);

    void info(String tag, String message);

    void info(String tag, String message, Throwable thr);

    void verbose(String tag, String message);

    void verbose(String tag, String message, Throwable thr);

    void warn(String tag, String message);

    void warn(String tag, String message, Throwable thr);

    void wtf(String tag, String message);

    void wtf(String tag, String message, Throwable thr);
}
