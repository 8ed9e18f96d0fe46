/*
 * Takes a CPU load string from msg.obj and shows it in the dashboard's text and progress bar. It
 * stores the parsed value in pendingAction, which DashboardOverallHandler combines with memory to
 * grade the overall status.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.blancco.diagnostics.btg.R;

/**
 * The handler that handles refreshing the CPU load
 */
class CpuProgressHandler extends Handler {
	final DashboardActivity activity;

	CpuProgressHandler(DashboardActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String value = ((String) msg.obj);
		Log.e("Progress : ", "CPU " + value);
		int color = activity.orangeColor;
		// Any string containing NA shows the not-available text and an empty bar, and
		// pendingAction keeps its previous value.
		if (value.contains("NA")) {
			activity.cpuPercentageText.setText(activity
					.getString(R.string.not_available_small));
			activity.cpuProgressBar.setProgress(0);
		} else {
			// Anything else must be a plain integer; a value such as "12.5" throws
			// NumberFormatException here.
			int val = Integer.parseInt(value);
			activity.cpuPercentageText.setText(val + "%");
			activity.cpuProgressBar.setProgress(val);
			activity.pendingAction = val;
			if (val <= 100
					&& val > 40) {
				color = activity.redColor;
			} else if (val <= 40
					&& val > 10)
				color = activity.orangeColor;
			else if (val >= 0 && val <= 10)
				color = activity.greenColor;
		}
		if (color == activity.redColor) {
		} else if (color == activity.orangeColor) {
		} else {
		}
	}
}
