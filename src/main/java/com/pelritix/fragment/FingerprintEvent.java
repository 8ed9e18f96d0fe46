/*
 * Enumerates two fingerprint event kinds: a plain fingerprint and a newly enrolled one.
 */
package com.pelritix.fragment;

public enum FingerprintEvent {
    FINGERPRINT,
    NEW_FINGERPRINT_ENROLLED
}
