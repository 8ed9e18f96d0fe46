/*
 * Shows a memory percentage from msg.arg1 in the dashboard's text and progress bar. It keeps the
 * value in lastValue, where DashboardOverallHandler reads it to grade overall status.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.DecimalFormat;

/**
 * The handler that handles refreshing the memory value
 */
class MemoryProgressHandler extends Handler {
	final DashboardActivity activity;

	MemoryProgressHandler(DashboardActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int value = msg.arg1;
		int color = activity.redColor;
		Log.e("Progress : ", "Memory " + value);

		if (value <= 80
				&& value > 50) {
			color = activity.orangeColor;
		} else if (value >= 0
				&& value <= 50)
			color = activity.greenColor;

		// Positive values print as plain integers. Zero and negatives go through DecimalFormat
		// with the default locale's symbols, so -5 prints as "-5%".
		if(value > 0)
			activity.memoryText.setText((value) + "%");
			
		else
		{
			DecimalFormat df=new DecimalFormat();
			df.setMaximumFractionDigits(2);
			activity.memoryText.setText(df.format(value)+ "%");
		}			
		activity.memoryProgressBar.setProgress((value));
		if (color == activity.redColor) {
		} else if (color == activity.orangeColor) {
		} else {
		}
		// Stored even when negative, in which case DashboardOverallHandler adds nothing for
		// memory.
		activity.lastValue = value;
	}
}
