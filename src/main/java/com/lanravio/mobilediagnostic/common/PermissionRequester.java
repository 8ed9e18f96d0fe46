/*
 * Wraps the runtime permission flow for one activity at a time. requestPermissions stores the
 * activity, request code and callback, reports granted at once below Android 6.0 (M) or when
 * nothing is missing, and otherwise asks the system only for the ungranted permissions. The
 * activity must forward its onRequestPermissionsResult here; a matching code then reports granted,
 * reports denied, or, when a refused permission should get no rationale, opens a non-cancelable
 * dialog whose buttons are handled by PostDelayedFinish, CloseOnClickListener or
 * DismissOnClickListener. The dialog code reads the activity field, so requestPermissions or
 * arePermissionsGranted must have set it first.
 */
package com.lanravio.mobilediagnostic.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class PermissionRequester {

    public AlertDialog dialog;
    private int requestCode;
    private PermissionCallback callback;
    /**
     * Package-private so the dialog button listeners can reach the current activity; each request
     * or check overwrites it.
     */
    Activity activity;

    /**
     * Checks if required permissions are granted and if not, displays dialog to grant these
     * permission
     **/
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        // Below M permissions are granted at install time, so the callback fires without any
        // check.
        if (!needsRuntimePermission()) {
            this.callback.onPermissionGranted(requestCode);
            return;
        }
        requestUngranted(permissions, requestCode);
    }

    private boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void requestUngranted(String[] permissions, int requestCode) {
        String[] ungranted = filterUngranted(permissions);
        // Asking for camera and location with camera already granted requests only location; with
        // both granted the callback fires and no system prompt appears.
        if (ungranted.length == 0) {
            callback.onPermissionGranted(requestCode);
            return;
        }

        // The answer arrives later in the activity's onRequestPermissionsResult, which has to pass
        // it to this class's method of the same name.
        ActivityCompat.requestPermissions(activity, ungranted, requestCode);
    }

    private boolean isGranted(String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static check that needs no activity or stored state.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Also stores the activity, replacing any saved by an earlier request.
     */
    public boolean arePermissionsGranted(Activity activity, String[] permissions) {
        this.activity = activity;
        return filterUngranted(permissions).length == 0;
    }

    private String[] filterUngranted(String[] permissions) {
        ArrayList<String> result = new ArrayList<>();

        for (String permission : permissions) {
            if (!isGranted(permission)) {
                result.add(permission);
            }
        }

        return result.toArray(new String[0]);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored, so only the latest requestPermissions
        // call is answered.
        if (requestCode == this.requestCode) {
            // An empty result array, which the system delivers when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    int result = grantResults[i];
                    // The first refused result decides the outcome. The refused entry is checked
                    // for a rationale.
                    if (result != PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                        // When no rationale should be shown the system will not prompt again, so
                        // the dialog takes over; otherwise the caller is told the permission was
                        // denied.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                            // each case shows a single dialog
                            switch (requestCode) {
                                // Codes 1, 2 and any unlisted code get a dialog with a negative
                                // button; codes 3 and 4 get only the positive button.
                                case 1:
                                    showPermissionDialog(true, activity);
                                    break;
                                case 2:
                                    showPermissionDialog(true, activity);
                                    break;
                                case 3:
                                    showPermissionDialog(false, activity);
                                    break;
                                case 4:
                                    showPermissionDialog(false, activity);
                                    break;
                                default:
                                    showPermissionDialog(true, activity);
                                    break;
                            }
                        } else {
                            callback.onPermissionDenied();
                        }
                        return;
                    }
                }
                // Reached only when every result is granted.
                callback.onPermissionGranted(requestCode);
            } else {
                callback.onPermissionDenied();
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied();
    }

    /**
     * Returns true on every call. Texts come from the stored activity while the builder uses the
     * given context; the dialog ignores back presses and outside taps, so the user must press a
     * button.
     */
    public boolean showPermissionDialog(Boolean isPositive, Context context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(activity.getString(R.string.permission_alert_dialog_title))
                .setMessage(R.string.permission_alert_dialog_message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(
                activity.getString(R.string.permission_alert_dialog_positive_button),
                new PostDelayedFinish(this,context)
        );

        // For codes 2 to 4 the negative button is set twice and the second call wins, so those
        // codes only dismiss the dialog, while code 1 and any other code finish the activity.
        if (isPositive) {
            alertDialogBuilder.setNegativeButton(
                    activity.getString(R.string.permission_alert_dialog_nigative_button),
                    new CloseOnClickListener(this)
            );
            switch (this.requestCode) {
                case 2:
                case 3:
                case 4:
                    alertDialogBuilder.setNegativeButton(
                            activity.getString(R.string.permission_alert_dialog_nigative_button),
                            new DismissOnClickListener(this)
                    );
                    break;
            }
        }

        dialog = alertDialogBuilder.create();
        dialog.show();

        return true;
    }

    /**
     * Acts on the dialog most recently created by showPermissionDialog.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }

}
