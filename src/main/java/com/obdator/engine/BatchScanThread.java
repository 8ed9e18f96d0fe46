/*
 * Runs one batch of queued scan entries as a ScanSession on its own thread. The thread joins
 * ScanManager.activeThreads when built and leaves it when run ends, which is how finishScan knows
 * batches are still working.
 */
package com.obdator.engine;

import android.content.Context;

import java.util.ArrayList;

class BatchScanThread extends Thread {
	private Context appContext;
	private ArrayList<ScanEntry> entries;

	/**
	 * Registering here rather than in run makes a batch count as pending from the moment
	 * flushPending creates it, before start is called.
	 */
	public BatchScanThread(Context context, ArrayList<ScanEntry> entries) {
		this.appContext = context.getApplicationContext();
		this.entries = entries;
		synchronized (ScanManager.activeThreads) {
			ScanManager.activeThreads.add(this);
		}
	}

	public void run() {
		try {
			ScanSession session = new ScanSession(entries);
			session.scan(appContext);
		}
		finally {
			synchronized (ScanManager.activeThreads) {
				ScanManager.activeThreads.remove(this);
			}
		}
	}
}
