package com.lanravio.mobilediagnostic.common;

import android.app.Activity;
import android.content.Context;

/**
 * PermissionRequester under the names the work-profile screens use: requestPermission with a
 * RequestPermissionListener whose onAccept/onDeny receive the granted/denied outcome.
 */
public class PermissionHandler extends PermissionRequester {

    public interface RequestPermissionListener extends PermissionCallback {
        void onAccept(int requestCode);

        void onDeny();

        @Override
        default void onPermissionGranted(int requestCode) {
            onAccept(requestCode);
        }

        @Override
        default void onPermissionDenied() {
            onDeny();
        }
    }

    /** Declared here too: Kotlin callers reach statics only through the declaring class. */
    public static boolean hasPermission(Context context, String permission) {
        return PermissionRequester.hasPermission(context, permission);
    }

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        requestPermissions(activity, permissions, requestCode, listener);
    }
}
