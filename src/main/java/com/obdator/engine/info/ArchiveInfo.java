/*
 * Holds what is known about one archive file: package name, MD5, version code, flags, validity and
 * signature. The setters set a dirty flag only when a value actually changes. Three pending flags
 * start true and are cleared one at a time, and each clear also marks the entry dirty. The fields
 * are package-private: ArchiveInfoCache and ArchiveLoadCallback write them directly, and those
 * writes skip the dirty tracking.
 */
package com.obdator.engine.info;

import garteto.process.FileDigest;

public final class ArchiveInfo {

	/**
	 * Holds the value from ArchiveInfoCache.computeChecksum, not a file time; fetchInfo compares
	 * it with a fresh value to detect a changed file.
	 */
	long lastModified;
	String md5;
	boolean valid;
	String packageName;
	int versionCode;
	String signature;
	int flags;
	
	boolean dirty;
	/**
	 * Pending steps still to run for this archive: load, hash and verify.
	 */
	boolean pendingLoad, pendingHash, pendingVerify;
	
	ArchiveInfo() {
		this.packageName = null;
		this.md5 = null;
		this.valid = false;
		this.versionCode = 0;
		this.signature = null;
		this.flags = 0;
		
		this.lastModified = 0;
		// A new entry starts with all three steps pending and is not yet dirty.
		setPendingFlags(true);
		this.dirty = false;
	}
	
	private void setMd5(String md5) {	
		// Null-safe, case-insensitive comparison, so changing "ABC" to "abc" leaves dirty
		// unchanged, while null to any value sets it.
		if (this.md5 == null ? md5 != null : !this.md5.equalsIgnoreCase(md5)) {
			dirty = true;
		}
		this.md5 = md5;
	}
	
	protected long getLastModified() {
		return lastModified;
	}
	
	/**
	 * Returns MD5 string, computing it from the file on first use
	 */
	public String computeMd5(final String fpath) {
		// The digest is taken only while md5 is null, so a stored value is returned as is, even if
		// the file has since changed.
		if (md5 == null) {
			setMd5(FileDigest.md5File(fpath).toLowerCase());
		}
		return md5;
	}
	
	public void setVersionCode(int versionCode) {
		if (this.versionCode != versionCode) {
			dirty = true;
		}
		this.versionCode = versionCode;
	}
	
	public void setValid(boolean valid) {
		if (this.valid != valid) {
			dirty = true;
		}
		this.valid = valid;
	}
	
	public String getMd5() {
		return md5;
	}

	public void setFlags(int flags) {
		if (this.flags != flags) {
			dirty = true;
		}
		this.flags = flags;
	}

	protected void setPendingFlags(boolean yes) {
		this.pendingLoad = yes;
		this.pendingHash = yes;
		this.pendingVerify = yes;
	}

	protected void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Returns the stored validity flag
	 */
	public boolean isValid() {
		return valid;
	}
	
	/**
	 * Returns package id or null
	 */
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Returns zero or the stored version code
	 */
	public int getVersionCode() {
		return versionCode;
	}

	/**
	 * Returns SIGNATURE string
	 */
	protected String getSignature() {
		return signature;
	}
	
	/**
	 * Returns zero or the stored flags
	 */
	public int getFlags() {
		return flags;
	}
	
	/**
	 * Returns true if any tracked value has changed
	 */
	protected boolean isDirty() {
		return dirty;
	}
	
	protected boolean isPendingLoad() {
		return pendingLoad;
	}

	protected boolean isPendingHash() {
		return pendingHash;
	}

	protected boolean isPendingVerify() {
		return pendingVerify;
	}
	
	/**
	 * Clearing a step marks the entry dirty, which records that its pending state now differs.
	 */
	protected void clearPendingLoad() {
		pendingLoad = false;
		dirty = true;
	}

	protected void clearPendingVerify() {
		pendingVerify = false;
		dirty = true;
	}

	protected void clearPendingHash() {
		pendingHash = false;
		dirty = true;
	}

	@Override
	public String toString() {
		return "pkg=" + packageName + "; md5=" + md5;
	}


}
