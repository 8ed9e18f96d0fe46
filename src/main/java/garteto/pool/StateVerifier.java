/*
 * Tracks whether a pooled object has been released, so that using it afterwards throws
 * IllegalStateException. FactoryPools' ResettingPool sets the flag to true on release and to false
 * on acquire, and the object's own code calls throwIfReleased. create returns the flag-based
 * DefaultVerifier. DebugVerifier instead keeps an exception captured at release and attaches it as
 * the cause of the thrown error, which shows where the release happened.
 */
package garteto.pool;

/**
 * Verifies that an object is not used after it has been released.
 */
public abstract class StateVerifier {
    private static final boolean DEBUG = false;

    /**
     * Returns a new verifier.
     */
    public static StateVerifier create() {
        return new DefaultVerifier();
    }

    /**
     * The constructor is private, so only the nested verifiers can extend this class.
     */
    private StateVerifier() {
    }

    /**
     * Throws an {@link IllegalStateException} if this object has been released.
     */
    public abstract void throwIfReleased();

    /**
     * Package-private, so only code in this package, such as the pool, can change the released
     * state.
     */
    abstract void setReleased(boolean isReleased);

    private static class DefaultVerifier
    extends StateVerifier {
        /**
         * Volatile, so a release made on one thread is seen by throwIfReleased on another.
         */
        private volatile boolean isReleased;

        DefaultVerifier() {
        }

        @Override
        public void throwIfReleased() {
            if (this.isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }
    }

    private static class DebugVerifier
    extends StateVerifier {
        private volatile RuntimeException releaseStacktrace;

        DebugVerifier() {
        }

        @Override
        public void throwIfReleased() {
            if (this.releaseStacktrace != null) {
                throw new IllegalStateException("Already released", this.releaseStacktrace);
            }
        }

        @Override
        void setReleased(boolean isReleased) {
            if (isReleased) {
                // The exception is created here but not thrown. Its stack trace records where the
                // release was called, and it later becomes the cause of throwIfReleased's
                // exception.
                this.releaseStacktrace = new RuntimeException("Released");
            } else {
                this.releaseStacktrace = null;
            }
        }
    }

}
