package com.lanravio.historicalTrends;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the CSV files in .DataOnce that UploadPerDay uploads.
 */
class UploadPerDayCsvFilter implements FileFilter {

	UploadPerDayCsvFilter(UploadPerDay service) {
		this.service = service;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".csv");
	}

	final UploadPerDay service;
}
