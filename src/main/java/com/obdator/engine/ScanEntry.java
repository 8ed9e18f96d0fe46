/*
 * One file or app to scan, holding its path, cached ArchiveInfo, the detection set during a
 * session and an optional listener.
 */
package com.obdator.engine;

import com.obdator.engine.info.ArchiveInfo;

final class ScanEntry {
	private String path;
	ArchiveInfo info;
	boolean isApp;
	DefinitionMetadata detection = null;
	ScanCallback listener;

	ScanEntry(String path, ArchiveInfo info, boolean isApp, ScanCallback callback) {
		this.path = path;
		this.info = info;
		this.isApp = isApp;
		this.listener = callback;
	}

	final String getPath() {
		return path;
	}

	/**
	 * Paths under /system/ are never scanned. Otherwise a rescan is needed when a past detection
	 * left a category in versionCode or the flags differ from the definition version: flags 120,
	 * definitions 120 and versionCode 0 skip; definitions 121 rescan.
	 */
	final boolean needsScan(int definitionVersion) {
		boolean scanAllowed = true;		
		if (path.startsWith("/system/")) {
			scanAllowed = false;
			AppLogger.verbose("Skip " + path);
		}
		else 
			scanAllowed = (info.getVersionCode() > 0 || info.getFlags() != definitionVersion);
		
		return scanAllowed;
	}

	final String getPackageName() {
		return info.getPackageName();
	}

	final boolean isClean() {
		return detection == null;
	}

	final String getHash() {
		return info.computeMd5(path);
	}
};
