package com.lanravio.historicalTrends;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

/**
 * Ends one DataUploadService upload (of a pending or the current file): a completed file is deleted; then a broadcast start stops
 * and an alarm start schedules its next run, which takes the next file.
 */
class DataUploadTransferListener implements TransferListener {

	DataUploadTransferListener(DataUploadService service, boolean failedUpload) {
		this.service = service;
	}

	@Override
	public void onStateChanged(int id, TransferState state) {
		Log.w("TAG_S3", "DataUploadService transfer " + id + " " + state);
		if (state == TransferState.COMPLETED) {
			if (service.currentFile != null) {
				service.currentFile.delete();
			}
			finish();
		} else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
			finish();
		}
	}

	@Override
	public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
	}

	@Override
	public void onError(int id, Exception ex) {
		Log.e("TAG_S3", "DataUploadService transfer " + id + " failed: " + ex.getMessage());
	}

	private void finish() {
		if (service.calledFromBroadcast) {
			service.stopUploadService();
		} else {
			service.scheduleRetry();
		}
	}

	final DataUploadService service;
}
