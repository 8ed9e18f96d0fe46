/*
 * Forwards every message, whatever it carries, to CPUdisplayActivity.updateCpuGraph on the
 * handler's thread, so each posted message causes one graph refresh.
 */
package com.lanravio.mobilediagnostic.app;

import android.os.Handler;
import android.os.Message;

/**
 * The handler that refreshes the CPU graph.
 */
class CpuDisplayHandler extends Handler {
	final CPUdisplayActivity activity;

	CpuDisplayHandler(CPUdisplayActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.updateCpuGraph();
	}
}
