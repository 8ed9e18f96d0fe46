/*
 * Filter passed to AppInfoProvider.pruneCacheEntry that decides, for each stored row, whether to
 * keep it. A row whose checksum equals the one just computed is rebuilt as an ArchiveInfo, put
 * into the owner's map, and kept (true). Any other row returns false.
 */
package com.obdator.engine.info;

import garteto.process.PathUtils;

class ArchiveLoadCallback implements CacheFilter {
	final ArchiveInfoCache owner;
	final long lastModified;
	
	ArchiveLoadCallback(final ArchiveInfoCache owner, final long lastModified) {
		this.owner = owner;
		this.lastModified = lastModified;
	}
	
	@Override
	public boolean keepEntry(String fn, String pkgName, long lastModified, String md5, int versionCode, int flags, boolean valid, String signature, boolean pendingLoad, boolean pendingHash, boolean pendingVerify) {
        
        if (lastModified == this.lastModified) {
			if (PathUtils.isEmpty(pkgName)) {
				// A stored row with no package name falls back to reading it from the archive; if
				// that yields null, the row is dropped.
				pkgName = PackageUtils.getArchivePackageName(owner.appContext, fn);
			}
			if (pkgName != null) {
				ArchiveInfo ai = new ArchiveInfo();
				ai.lastModified = lastModified;
				ai.md5 = md5;
				ai.versionCode = versionCode;
				ai.flags = flags;
				ai.valid = valid;
				ai.signature = signature;
				ai.pendingLoad = pendingLoad;
				ai.pendingHash = pendingHash;
				ai.pendingVerify = pendingVerify;
				ai.packageName = pkgName;
	    		
	    		owner.putEntry(fn, ai);
	    		InfoDatabase.logEvent("Loaded: " + ai);
	    		
	    		return true;
			}
    	}
        
        return false;
	}
}
