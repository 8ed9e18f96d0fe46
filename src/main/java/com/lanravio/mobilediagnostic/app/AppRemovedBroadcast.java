/*
 * Takes the package name from the scheme-specific part of the broadcast's data URI (for
 * "package:x" that is "x"). It then starts an async task built from that name and the receiving
 * context.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanravio.mobilediagnostic.app.network.UpdatePackageNameAsynctask;

public class AppRemovedBroadcast extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
    	Uri packageName = intent.getData();
        String packageNameString = packageName.getSchemeSpecificPart();
    	UpdatePackageNameAsynctask packageTask = new UpdatePackageNameAsynctask(packageNameString,context);
    	packageTask.execute("");
    }
	
}
