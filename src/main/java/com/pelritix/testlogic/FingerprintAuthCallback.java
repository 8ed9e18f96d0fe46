/*
 * Wraps one fingerprint authentication attempt: authenticate starts it with a fresh
 * CancellationSignal and hands this object to the system as the callback, which passes success,
 * failure and errors on to a FingerprintListener. cancel stops the attempt and sets a flag, so the
 * error the system reports after cancelling is not passed on.
 */
package com.pelritix.testlogic;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {

    private CancellationSignal cancellationSignal;
    private FingerprintManager fingerprintManager;
    private FingerprintListener listener;
    private ImageView imageView;
    boolean cancelled;


    public FingerprintAuthCallback(FingerprintListener listener) {
        this.listener = listener;
    }

    /**
     * Has no effect when no attempt is active, so repeated calls change nothing.
     */
    public void cancel() {
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    public void authenticate(FingerprintManager fingerprintManager,
                             FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        // Cleared for each new attempt so that errors from this attempt reach the listener again.
        cancelled = false;
        try {

            // A missing fingerprint permission throws SecurityException, which is only printed, so
            // the listener hears nothing in that case.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // Errors after cancel are dropped, so a cancellation does not reach the listener as an
        // error.
        if (!cancelled) listener.onError2(errString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        // Called when a finger was read but not recognised; the attempt continues after this.
        listener.onFailed();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        listener.onSuccess();

    }
}
