/*
 * Receives the outcome of a fingerprint attempt from FingerprintAuthCallback.
 */
package com.pelritix.testlogic;

public interface FingerprintListener {
    void onError2(String error);
    void onFailed();
    void onSuccess();
}
