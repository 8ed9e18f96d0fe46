/*
 * Local checked exception that checkLicense converts to the engine's InvalidKeycodeException.
 */
package garteto.request;

class InvalidKeycodeException
        extends Exception {
    public InvalidKeycodeException(String message) {
        super(message);
    }
}
