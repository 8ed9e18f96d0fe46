package com.pelritix.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a helper class which is used to check whether the required permission has been
 * granted by the user or not for the device which runs Android API 23 and above of Android marshal-mallow.
 */
public class PermissionHelper {

    private static final String TAG = PermissionHelper.class.getSimpleName();
    /**
     * activity, requestCode and callback belong to the latest request. A new request overwrites
     * them, so a later result is matched against the newest code and callback.
     */
    private Activity activity;
    private int requestCode;
    private PermissionCallback callback;

    /**
     * This method is used to request the permission needed
     * @param permissions - permissions to be requested.
     */
    private void requestPermissionsNow(String[] permissions, int requestCode) {
        // If everything is already granted, the callback fires at once without a system dialog.
        // Otherwise only the missing permissions are requested, and the answer arrives through
        // onRequestPermissionsResult, which the activity must forward here.
        String[] ungrantedPermissions = findUngrantedPermissions(permissions);
        if (ungrantedPermissions.length == 0) {
            callback.onPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(activity, ungrantedPermissions, requestCode);
        }
    }

    /***
     * Method to check if the permission is required for the
     * Android version of current device.
     * @return boolean true if the android supports - runtime
     *         permission and false if it doesn't
     */
    private boolean isRuntimePermissionSupported() {
        // Below API 23 permissions are granted at install time, so requests report granted
        // straight away.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Check whether the permission is granted or not.
     * @param permission - permission to be checked.
     * @return boolean true if permission granted
     *         and false if permission not granted.
     */
    private boolean isPermissionGranted(String permission) {
        // This uses the stored activity, so a request or checkPermissions must have set it first.
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Return list of all permissions that are not granted.
     * @param permissions Set of permission.
     * @return array of String which are not granted by permission
     */
    private String[] findUngrantedPermissions(String[] permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (!isPermissionGranted(permission)) {
                ungrantedPermissions.add(permission);
            }
        }

        // An empty input gives an empty array, which the callers treat as all granted.
        return ungrantedPermissions.toArray(new String[0]);
    }

    /**
     * Return list of all permissions that are not granted for the given context.
     * @param context Context to check.
     * @param permissions Set of permissions.
     * @return array of String which are not granted for the context.
     */
    private String[] findUngrantedPermissionsFor(Context context, String[] permissions) {
        List<String> ungrantedPermissions = new ArrayList<>();

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                ungrantedPermissions.add(permission);
            }
        }

        return ungrantedPermissions.toArray(new String[0]);
    }

    /**
     * This method is called after onRequestPermissionsResult
     * @param requestCode - the request code.
     * @param permissions - permissions response array .
     * @param grantResults - result data.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // A single denied permission reports denied once. An empty result array, as when the
        // request is interrupted, also counts as denied. Codes other than these two are ignored
        // and no callback fires.
        if (requestCode == this.requestCode) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        callback.onPermissionDenied();
                        return;
                    }
                }

                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        } else if (requestCode == 212) {
            // fixed request code that is handled besides the stored one
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        callback.onPermissionDenied();
                        return;
                    }
                }

                callback.onPermissionGranted();
            } else {
                callback.onPermissionDenied();
            }
        }
    }

    /**
     * This method is used to check whether the permission is granted or not and request that permission.
     * @param activity - The activity which request for particular permission.
     * @param permissions - The permissions to request.
     * @param callback - The callback interface to get the permission result(ie., accept, deny).
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode,
                                   PermissionCallback callback) {

        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;

        if (!isRuntimePermissionSupported()) {
            this.callback.onPermissionGranted();
        } else {
            requestPermissionsNow(permissions, requestCode);
        }
    }

    /**
     * This method is used to check whether the permission is granted or not and request that permission.
     * @param context - The activity context which request for particular permission.
     * @param permissions - The permissions to request.
     * @param callback - The callback interface to get the permission result(ie., accept, deny).
     */
    public void requestPermissionsFromContext(Context context, String[] permissions, int requestCode,
                                              PermissionCallback callback) {

        // The context must be an Activity; any other context fails this cast with
        // ClassCastException.
        this.activity = (Activity)context;
        this.requestCode = requestCode;
        this.callback = callback;

        if (!isRuntimePermissionSupported()) {
            this.callback.onPermissionGranted();
        } else {
            requestPermissionsNow(permissions, requestCode);
        }
    }

    /**
     * This method is used to check whether the permission is granted or not.
     * @param activity - The activity which request for particular permission.
     * @param permissions - The permissions to request.
     */
    public boolean checkPermissions(Activity activity, String[] permissions) {

        // This replaces the stored activity as a side effect. Nothing is requested and no callback
        // fires.
        this.activity = activity;
        String[] ungrantedPermissions = findUngrantedPermissions(permissions);

        return ungrantedPermissions.length == 0;
    }

    /**
     * This method is used to check whether context needed permission is granted or not.
     *
     * @param context Context that require permission
     * @param permission The permission to check
     * @return true if permission is granted
     */
    @SuppressWarnings("WeakerAccess")
    public boolean hasPermission(Context context, String permission) {

        // This check is independent of the stored state, so it works with any context and before
        // any request.
        return ActivityCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * This method is used to check whether context needed permissions are granted or not.
     *
     * @param context     Context that require permissions
     * @param permissions The permission to check
     * @return true if all permissions are granted
     */
    @SuppressWarnings("WeakerAccess")
    public boolean hasAllPermissions(Context context, String[] permissions) {
        String[] ungrantedPermissions = findUngrantedPermissionsFor(context, permissions);

        return ungrantedPermissions.length == 0;
    }
}
