/*
 * Checked exception that checkLicense converts to the engine's LicenseServerException.
 */
package garteto.request;

class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }

    private ClientException(Throwable cause) {
        super(cause);
    }
}
