/*
 * Relays fingerprint authentication outcomes from FingerprintManager to a FingerprintListener.
 * startListening begins a session with a fresh CancellationSignal; stopListening cancels it and
 * sets a flag so errors reported after the cancel are not passed on.
 */
package com.lanravio.mobilediagnostic.app;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager;
    private ImageView iconView;
    boolean cancelled;
    private FingerprintListener listener;

    public FingerprintAuthCallback(FingerprintListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);

        // Errors arriving after stopListening are dropped; others reach the listener as text.
        if (!cancelled) {
            listener.onError(errString.toString());
        }
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        super.onAuthenticationHelp(helpCode, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);

        listener.onSucceeded();
    }

    /**
     * Reports a fingerprint that was read but did not match.
     */
    @Override
    public void onAuthenticationFailed() {
        listener.onFailed();
    }

    public void startListening(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {

        this.cancellationSignal = new CancellationSignal();
        // Reset so a new session's errors are reported again after an earlier stopListening.
        cancelled = false;
        try {
            fingerprintManager
                    .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        } catch(SecurityException sec ) {
            // Thrown when the fingerprint permission is missing; it is only printed, so no
            // listener callback follows.
            sec.printStackTrace();
        }
    }

    public void stopListening() {
        // The null check makes repeat calls, or calls before startListening, do nothing.
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public interface FingerprintListener {
        void onSucceeded();
        void onError(String errMessage);
        void onFailed();
    }
}
