package com.lanravio.historicalTrends;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last modification, oldest first, so DeleteOlderFile removes the oldest logs.
 */
class FileModifiedComparator implements Comparator<File> {

	FileModifiedComparator(DeleteOlderFile service) {
		this.service = service;
	}

	@Override
	public int compare(File first, File second) {
		return Long.compare(first.lastModified(), second.lastModified());
	}

	final DeleteOlderFile service;
}
