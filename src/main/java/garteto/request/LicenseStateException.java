/*
 * Checked exception that checkLicense converts to the engine's NetworkUnavailableException.
 */
package garteto.request;

class LicenseStateException
        extends Exception
{
    public LicenseStateException(String message) {
        super(message);
    }
}
