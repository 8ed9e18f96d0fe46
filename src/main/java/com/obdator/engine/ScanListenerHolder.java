/*
 * Holds one static listener and passes scanner events to it, doing nothing when none is set.
 */
package com.obdator.engine;

public class ScanListenerHolder {

	private static ScanListener listener = null;

	public synchronized static ScanListener getListener() {
		return listener;
	}

	protected static void notifyListener() {
		ScanListener listener = getListener();
		if (listener != null) {
			listener.onScanEvent();
		}
	}

}
