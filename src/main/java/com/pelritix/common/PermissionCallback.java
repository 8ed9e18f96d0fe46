/*
 * Reports the outcome of a permission request: granted or denied.
 */
package com.pelritix.common;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
