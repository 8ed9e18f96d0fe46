/*
 * Implements LogBackend with methods that do nothing, so logging can be switched off without a
 * null check at each call site. TaggedLogger starts with this instance and falls back to it when
 * setBackend receives null.
 */
package garteto.logging;

public class NullLogger implements LogBackend {
    /**
     * Stateless, so this one eagerly created instance serves every logger that needs a silent
     * backend.
     */
    private static NullLogger INSTANCE = new NullLogger();

    public static final NullLogger getInstance() {
        return INSTANCE;
    }

    /**
     * Every method here ignores its arguments, including a null tag, message or Throwable.
     */
    @Override // garteto.logging.LogBackend
    public void wtf(String tag, String message) {
    }

    @Override // garteto.logging.LogBackend
    public void wtf(String tag, String message, Throwable thr) {
    }

    @Override // garteto.logging.LogBackend
    public void error(String tag, String message) {
    }

    @Override // garteto.logging.LogBackend
    public void error(String tag, String message, Throwable thr) {
    }

    @Override // garteto.logging.LogBackend
    public void warn(String tag, String message) {
    }

    @Override // garteto.logging.LogBackend
    public void warn(String tag, String message, Throwable thr) {
    }

    @Override // garteto.logging.LogBackend
    public void info(String tag, String message) {
    }

    @Override // garteto.logging.LogBackend
    public void info(String tag, String message, Throwable thr) {
    }

    @Override // garteto.logging.LogBackend
    public void debug(String tag, String message) {
    }

    @Override // garteto.logging.LogBackend
    public void debug(String tag, String message, Throwable thr) {
    }

    @Override // garteto.logging.LogBackend
    public void verbose(String tag, String message) {
    }

    @Override // garteto.logging.LogBackend
    public void verbose(String tag, String message, Throwable thr) {
    }
}
