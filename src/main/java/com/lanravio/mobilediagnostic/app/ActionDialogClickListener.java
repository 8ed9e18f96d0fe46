/*
 * Dialog button handler that acts on an FCM_MessageHandler: UNINSTALL opens its uninstall screen
 * for a "package:<name>" URI, STOP kills that package's processes, and any other action does
 * nothing.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;
import android.net.Uri;

class ActionDialogClickListener implements DialogInterface.OnClickListener {

	final FCM_MessageHandler.Action action;
	final FCM_MessageHandler handler;
	final String packageName;
	ActionDialogClickListener(FCM_MessageHandler handler, FCM_MessageHandler.Action action, String packageName) {
		this.handler = handler;
		this.action = action;
		this.packageName = packageName;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (action) {
			case UNINSTALL:
				if (packageName != null) {
					Uri packageUri = Uri.parse("package:" + packageName);
					handler.openAppUninstall(packageUri);
				}

				break;
			case STOP:
				if (packageName != null) {
					handler.killAppProcesses(packageName);
				}
				break;
			default:
				break;
		}
		// Reached for every action, including a null package name, so the handler is always
		// finished after a click.
		handler.finish();
	}
}
