/*
 * Defines a logger that keeps its own tag and writes through a replaceable LogBackend, so callers
 * pass only the message. setBackend swaps sink and tag together, and verbase is the verbose level.
 */
package garteto.logging;

public interface Logger2 {
    void debug(String str);

    void debug(String str, Throwable th);

    void error(String str);

    void error(String str, Throwable th);

    String getTag();

    void info(String str);

    void info(String str, Throwable th);

    void setBackend(LogBackend logBackend, String str);

    void verbase(String str);

    void verbase(String str, Throwable th);

    void warn(String str);

    void warn(String str, Throwable th);

    void wtf(String str);

    void wtf(String str, Throwable th);
}
