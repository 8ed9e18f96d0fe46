package com.lanravio.mobilediagnostic.app;

import android.content.DialogInterface;

/**
 * The listener for button clicks on the dialog. It does nothing beyond the
 * dialog's default handling.
 */
class DialogOkListener implements DialogInterface.OnClickListener {
	final DashboardActivity activity;

	/**
	 * Keeps the calling activity reachable for as long as the dialog holds this listener.
	 */
	DialogOkListener(DashboardActivity callingActivity) {
		activity = callingActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}
