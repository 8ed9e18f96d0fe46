/*
 * Checked exception that checkLicense converts to the engine's ConnectionException.
 */
package garteto.request;

class DisabledKeyException
        extends Exception {
    public DisabledKeyException(String message) {
        super(message);
    }
}
