package com.lanravio.mobilediagnostic.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * Opens this app's system settings page (where the refused permissions can be granted) and
 * finishes the owner's activity shortly after, so the user comes back to a fresh start.
 */
class PostDelayedFinish implements DialogInterface.OnClickListener {

    final PermissionRequester owner;
    final Context context;

    PostDelayedFinish(PermissionRequester r, Context context) {
        owner = r;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.activity.finish();
            }
        }, 500);
    }
}
