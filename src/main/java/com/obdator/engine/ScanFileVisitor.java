/*
 * Walk visitor that hands each file to ScanManager.scanByPath as an ASYNC_SCAN, so files are
 * queued into batches, not scanned inline.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.File;

final class ScanFileVisitor implements FileVisitor {
	final Context context;

	ScanFileVisitor(Context context) {
		this.context = context;
	}

	@Override
	public void visitFile(File file) {
		AppLogger.verbose("Scanning file: " + file.getPath());
		ScanManager.scanByPath(context, ScanType.ASYNC_SCAN, file.getPath(), null);
	}
}
