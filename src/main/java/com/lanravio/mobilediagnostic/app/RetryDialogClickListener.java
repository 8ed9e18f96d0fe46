/*
 * Dialog button handler that, on any button, asks the given FCM_MessageHandler to run
 * ensureAdminAndReset.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
	
	final FCM_MessageHandler handler;
	RetryDialogClickListener(FCM_MessageHandler handler) {
		this.handler = handler;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
		handler.ensureAdminAndReset();
	}
}
