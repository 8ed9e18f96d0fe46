/*
 * Checked exception that only wraps a cause; its message becomes cause.toString().
 */
package garteto.request;

class WrappedLicenseException extends Exception {
    public WrappedLicenseException(Throwable cause) {
        super(cause);
    }
}
