/*
 * Only a broadcast whose action equals "android.app.action.AVOID_WIZARD", ignoring case, sets the
 * application-wide current test id to 1. Any other action is ignored.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

public class AvoidWizardOnStartUp extends BroadcastReceiver {

	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (action.equalsIgnoreCase("android.app.action.AVOID_WIZARD")) {
			int settingValue = 1;
			MobileDiagnosticApplication app = (MobileDiagnosticApplication) context.getApplicationContext();
			app.setCurrentTestId(settingValue);
		}
	}
}
