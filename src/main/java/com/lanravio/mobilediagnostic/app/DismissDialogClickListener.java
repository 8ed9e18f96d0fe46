/*
 * Dialog button handler that finishes the given FCM_MessageHandler on any button, taking no other
 * action.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

	final FCM_MessageHandler handler;
	DismissDialogClickListener(FCM_MessageHandler handler) {
		this.handler = handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.finish();
	}
}
