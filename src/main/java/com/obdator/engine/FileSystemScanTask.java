/*
 * Background job that scans a directory tree and reports the file threats found beneath it. It
 * sends a start event, lets ScanManager.scanPath walk the tree and wait for all queued batches,
 * then keeps only the FileThreatList items whose path begins with the start path and sends them in
 * one detection event. The complete event is sent whether the scan succeeds or throws.
 */
package com.obdator.engine;

import android.content.Context;

import java.util.ArrayList;

final class FileSystemScanTask implements Runnable {
	final Context context;
	final String startPath;

	FileSystemScanTask(Context context, String startPath) {
		this.context = context;
		this.startPath = startPath;
	}

	public void run() {
		EngineEventIntents.sendFileScanStart(context, startPath);

        	try {
			ScanManager.scanPath(context, startPath);

			if (FileThreatList.getCount(context) > 0) {
				ArrayList<FileQuarantineItem> list = new ArrayList<FileQuarantineItem>();

				for (int i = 0; i < FileThreatList.getCount(context); i++) {
					FileQuarantineItem ifqi = FileThreatList.getFile(context, i);
					if (ifqi.getFilePath().startsWith(startPath))
						list.add(ifqi);
				}

				int iSize = list.size();

				if (iSize > 0 ) {
					FileQuarantineItem[] fqiList = list.toArray(new FileQuarantineItem[iSize]);
					EngineEventIntents.sendFileDetection(context, fqiList);
				}
			}
        	} catch (Exception e) {
			AppLogger.debug("startFileSystemScan: Background def update of empty defs failed - unable to scan with empty defs", e);
        	} finally {
			EngineEventIntents.sendFileScanComplete(context, startPath);
		}

	}
}
