/*
 * Wraps a LogBackend with a stored tag so callers log with just a message. Each level method
 * forwards to the backend method of the same level, passing the current tag. The backend starts as
 * NullLogger, so nothing is written until setBackend installs a real one such as
 * AndroidLogBackend. setBackend changes backend and tag together, falling back to the default tag
 * and to NullLogger when given empty or null values.
 */
package garteto.logging;

import android.text.TextUtils;

public class TaggedLogger implements Logger2 {
    /**
     * Never null: both this initializer and setBackend put NullLogger in place of a missing
     * backend.
     */
    private LogBackend backend = NullLogger.getInstance();
    /**
     * Tag that setBackend returns to when it is called with an empty tag.
     */
    private String defaultTag = "LoggerLib";
    private String tag = "LoggerLib";

    public TaggedLogger(String defaultTag2) {
        // TextUtils.isEmpty is true for null and for the empty string, so new TaggedLogger("")
        // keeps both tags at "LoggerLib".
        if (!TextUtils.isEmpty(defaultTag2)) {
            this.defaultTag = defaultTag2;
            this.tag = defaultTag2;
        }
    }

    @Override // garteto.logging.Logger2
    public void debug(String msg) {
        this.backend.debug(this.tag, msg);
    }

    @Override // garteto.logging.Logger2
    public void debug(String msg, Throwable thr) {
        this.backend.debug(this.tag, msg, thr);
    }

    @Override // garteto.logging.Logger2
    public void error(String msg) {
        this.backend.error(this.tag, msg);
    }

    @Override // garteto.logging.Logger2
    public void error(String msg, Throwable thr) {
        this.backend.error(this.tag, msg, thr);
    }

    @Override // garteto.logging.Logger2
    public void info(String msg) {
        this.backend.info(this.tag, msg);
    }

    @Override // garteto.logging.Logger2
    public void info(String msg, Throwable thr) {
        this.backend.info(this.tag, msg, thr);
    }

    @Override // garteto.logging.Logger2
    public void warn(String msg) {
        this.backend.warn(this.tag, msg);
    }

    @Override // garteto.logging.Logger2
    public void warn(String msg, Throwable thr) {
        this.backend.warn(this.tag, msg, thr);
    }

    @Override // garteto.logging.Logger2
    public void wtf(String msg, Throwable thr) {
        this.backend.wtf(this.tag, msg, thr);
    }

    @Override // garteto.logging.Logger2
    public void setBackend(LogBackend new_backend, String new_tag) {
        // Example: with default tag "Net" and current tag "Custom", setBackend(b, null) sets the
        // tag back to "Net", not to "Custom".
        String localTag = this.defaultTag;
        if (!TextUtils.isEmpty(new_tag)) {
            localTag = new_tag;
        }
        if (new_backend == null) {
            new_backend = NullLogger.getInstance();
        }
        this.backend = new_backend;
        this.tag = localTag;
    }

    @Override // garteto.logging.Logger2
    public String getTag() {
        return this.tag;
    }

    /**
     * Forwards to the backend's verbose level under the current tag.
     */
    @Override // garteto.logging.Logger2
    public void verbase(String message) {
        this.backend.verbose(this.tag, message);
    }

    @Override // garteto.logging.Logger2
    public void verbase(String message, Throwable th) {
        this.backend.verbose(this.tag, message, th);
    }

    @Override // garteto.logging.Logger2
    public void wtf(String msg) {
        this.backend.wtf(this.tag, msg);
    }
}
