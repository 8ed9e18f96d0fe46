/*
 * When a scan completes, broadcasts the scan-state-changed action and, if memory ran low, clears
 * ScanListenerRegistry's listeners.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.Intent;

final class BroadcastStateListener implements ScanCompletionCallback {

	@Override
	public void notifyComplete(Context context, boolean memoryLowEncountered) {
		context.sendBroadcast(new Intent(ScanEngine.ACTION_SCAN_STATE_CHANGED));
		if (memoryLowEncountered)
			ScanListenerRegistry.clearListeners();
	}

}
