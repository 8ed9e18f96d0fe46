package com.lanravio.historicalTrends;

import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

/**
 * Follows an UploadPerDay upload: a completed file is deleted and the next one is uploaded; a
 * failed one stays for the next day's run.
 */
class UploadPerDayTransferListener implements TransferListener {

	UploadPerDayTransferListener(UploadPerDay service) {
		this.service = service;
	}

	@Override
	public void onStateChanged(int id, TransferState state) {
		Log.w("TAG_S3", "UploadPerDay transfer " + id + " " + state);
		if (state == TransferState.COMPLETED) {
			if (service.uploadFile != null) {
				service.uploadFile.delete();
			}
			service.uploadNextFile();
		}
	}

	@Override
	public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
	}

	@Override
	public void onError(int id, Exception ex) {
		Log.e("TAG_S3", "UploadPerDay transfer " + id + " failed: " + ex.getMessage());
	}

	final UploadPerDay service;
}
