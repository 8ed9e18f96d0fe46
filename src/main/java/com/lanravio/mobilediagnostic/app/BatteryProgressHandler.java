/*
 * Receives a battery level in msg.arg1 on the handler's thread and writes it into the dashboard's
 * battery text as a percentage and into its progress bar.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.blancco.diagnostics.btg.R;

/**
 * The handler that handles refreshing the battery level
 */
class BatteryProgressHandler extends Handler {
	final DashboardActivity activity;

	BatteryProgressHandler(DashboardActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int value = msg.arg1;
		Log.e("Progress : ", "Battery " + value);

		Resources resources = activity.getResources();
		// Green covers levels above 40 and also negative ones, which match neither check; 11 to 40
		// gives orange and 0 to 10 red, so 25 gives orange.
		int color = resources.getColor(R.color.green);
		if (value <= 40
				&& value > 10) {
			color = resources.getColor(R.color.blancco_orange);
		} else if (value >= 0 && value <= 10)
			color = resources.getColor(R.color.red);

		if (color == activity.redColor) {
		} else if (color == activity.orangeColor) {
		} else {
		}
		activity.batteryText.setText(value + "%");

		// arg1 goes in unchanged, so the sender must post a percentage within the bar's range.
		activity.batteryProgressBar.setProgress(value);
	}
}
