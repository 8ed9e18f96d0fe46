package com.lanravio.historicalTrends;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the CSV files in .DataLogs that DataUploadService uploads.
 */
class UploadCsvFileFilter implements FileFilter {

	UploadCsvFileFilter(DataUploadService service) {
		this.service = service;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".csv");
	}

	final DataUploadService service;
}
