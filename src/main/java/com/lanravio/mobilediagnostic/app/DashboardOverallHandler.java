/*
 * Shows the overall progress from msg.arg1 and grades the device from 0 to 4. The grade combines
 * pendingAction (CPU, written by CpuProgressHandler) and lastValue (memory, written by
 * MemoryProgressHandler), and the result is stored on the application.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Handler;
import android.os.Message;

import com.blancco.diagnostics.btg.R;

/**
 * The handler that handles refreshing the operation progress
 */
class DashboardOverallHandler extends Handler {
	final DashboardActivity activity;

	DashboardOverallHandler(DashboardActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int value = msg.arg1;
		// A progress of 0 is shown as not available instead of 0.
		if (value == 0) {
			activity.appPercentageText.setText(activity
					.getString(R.string.not_available_small));
		} else {
			activity.appPercentageText.setText(value + "");
		}
		activity.appProgressBar.setProgress(value);
		// overall status: 0 green, 1 amber, 2 and above red
		int status = 0;
		// Each reading adds 0 for 0–20, 1 for 21–60 and 2 for 61 or more, and negatives add
		// nothing. For example, CPU 45 and memory 70 give 1 + 2 = 3.
		if (activity.pendingAction >= 0
				&& activity.pendingAction <= 20)
			status += 0;
		if (activity.pendingAction >= 21
				&& activity.pendingAction <= 60)
			status += 1;
		if (activity.pendingAction >= 61)
			status += 2;
		if (activity.lastValue >= 0
				&& activity.lastValue <= 20)
			status += 0;
		if (activity.lastValue >= 21
				&& activity.lastValue <= 60)
			status += 1;
		if (activity.lastValue >= 61)
			status += 2;
		activity.application
				.setOverallStatus(status);
		String pendingStatus;
		// Statuses 2, 3 and 4 all map to Red.
		switch (status) {
		case 0:
			pendingStatus = activity.getString(R.string.Green);
			break;
		case 1:
			pendingStatus = activity.getString(R.string.Amber);
			break;
		default:
			pendingStatus = activity.getString(R.string.Red);
			break;
		}
	}
}
