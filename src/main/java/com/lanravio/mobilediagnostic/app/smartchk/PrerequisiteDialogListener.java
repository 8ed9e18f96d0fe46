/*
 * Handles the dialog's positive button: stores the current time in whole seconds as the wizard
 * time, then shows the controller's current test.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.content.DialogInterface;
import android.util.Log;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

class PrerequisiteDialogListener implements DialogInterface.OnClickListener {

	final PanelUpdateRunnable panelRunnable;
	PrerequisiteDialogListener(PanelUpdateRunnable panelRunnable)
	{
		this.panelRunnable = panelRunnable;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		long millis = System.currentTimeMillis();
		// Seconds by integer division, as in recordStartTime, e.g. 5999 ms gives 5.
		long wizardTime = millis / 1000;
		MobileDiagnosticApplication application = ((MobileDiagnosticApplication) panelRunnable.pollTask.controller.activity.getApplication());
		application.setWizardTime(wizardTime);
		Log.d("wiztime", " WizStartupPage-case PREREQUISITES- RESULT_CANCELED: 0");
		panelRunnable.pollTask.controller.showCurrentTest();
	}
	
	
}
