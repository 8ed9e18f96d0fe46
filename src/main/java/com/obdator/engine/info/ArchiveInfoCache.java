/*
 * Keeps a process-wide map from file path to ArchiveInfo, checked against a CRC32 value taken from
 * the file's time, head and tail. fetchInfo computes that value first, and a result of zero means
 * no info. On a cache miss it asks AppInfoProvider to replay stored rows through an
 * ArchiveLoadCallback, which puts matching rows back into the map. When the value differs from a
 * cached entry, the entry and its stored row are dropped. If nothing matches, a new entry is built
 * from the PackageManager's archive info. initialize hands the map to AppInfoProvider.flushCache.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import garteto.process.PathUtils;

public final class ArchiveInfoCache {
	/**
	 * Created lazily by getInstance and shared by all static entry points.
	 */
	private static ArchiveInfoCache instance;
	private final ConcurrentHashMap<String, ArchiveInfo> cache;
	Context appContext;
	
	// Hides singleton constructor
	private ArchiveInfoCache(Context context) {
		// Keeps the application context, because the singleton lives for the whole process.
		this.appContext = context.getApplicationContext();
		this.cache = new ConcurrentHashMap<String, ArchiveInfo>();
	}
	
	public static ArchiveInfo getArchiveInfo(Context context, String fpath) {
		return getInstance(context).fetchInfo(fpath);
	}
	
	public static PackageDetails resolveArchiveInfo(Context context, ArchiveInfo ai, String fpath) {
		return AppInfoProvider.loadAppInfo(context, ai, fpath);
	}
	
	private void restoreCache() {
		AppInfoProvider.flushCache(appContext, this.cache);
	}
	
	public static void initialize(Context context) {
		getInstance(context).restoreCache();
	}
	
	private void scanArchive(String fpath, long lastModified) {
		// The callback re-adds entries whose stored checksum equals lastModified; fetchInfo reads
		// the map again after this returns.
		AppInfoProvider.pruneCacheEntry(appContext, fpath, new ArchiveLoadCallback(this, lastModified));
	}
	
	/**
	 * Package-private so ArchiveLoadCallback can add entries it rebuilds from storage.
	 */
	void putEntry(String fpath, ArchiveInfo ai) {
		cache.put(fpath, ai);
	}
	
	private boolean removeEntry(String fpath) {
		// Returns true only if an entry existed, so the stored row is deleted only in that case.
		return cache.remove(fpath) != null;
	}
	
	/**
	 * CRC32 over the file's modification time, its head and its tail; only
	 * zip archives get a value, everything else yields 0.
	 */
	private long computeChecksum(String fpath) {
        
		long lastModified = 0;
		
        byte[] buffer = null;
        int readCount = 0;
		CRC32 cksum = null;
        
		// A null stream skips all reading and yields 0.
		InputStream is = PackageUtils.readStreamWithTimeout(fpath);
        
		if (is != null) {
			
			try {
			//Calculate Checksum
				File file = new File(fpath);
				long size = file.length();
				
				// The modification time, as decimal text, seeds the CRC, so touching the file
				// changes the result even when its bytes stay the same.
				String fdat = file.lastModified()+"";
				buffer = fdat.getBytes();
		        
				// Files of two bytes or fewer yield 0, since the zip check below reads the first
				// two bytes.
				if (size > 2) {
	    	       
		        //Seed with the Last Modified Date byte array
		         cksum = new CRC32();
		        cksum.update(buffer, 0, buffer.length);
		        
		        //Read Header of File
		        buffer = new byte[(int)(size > 100 ? 100 : size)];
		        int totalRead = 0;
		        while ((readCount = is.read(buffer)) !=-1) {
		            if (readCount > 0) {
		                cksum.update(buffer, 0, readCount);
		                totalRead += readCount;
		            }
		            if (totalRead >= buffer.length) {
			            break;
			        }
		        }
		        
		        //Zip file: skip ahead, read the tail and take the checksum
		        if (buffer[0] == 0x50 && buffer[1] == 0x4b) {
		            // For a 5000-byte file this skips 4800 bytes past the header and folds the last
		            // 100 into the CRC. A file of 100 bytes or less is read only once.
		            if (size > buffer.length) {
		                is.skip(Math.max(0, size - totalRead - buffer.length));
		                // The count is reset so the tail loop stops after one buffer's worth of
		                // bytes.
		                totalRead = 0;
		                while ((readCount = is.read(buffer)) !=-1) {
		                    if (readCount > 0) {
		                        cksum.update(buffer, 0, readCount);
		                        totalRead += readCount;
		                    }
				            if (totalRead >= buffer.length) {
					            break;
					        }
		                }
		            }
		            lastModified = cksum.getValue();
		        }
				}
		        
			}
			catch (Exception e) {
				// ignored, no checksum
			}
			finally {
				try {
					is.close();
				} catch (Exception e2) {
					// ignored
				}
			}
		}

        // A read failure caught above leaves 0 here, and fetchInfo treats that as no archive info.
        return lastModified;
	}

	private static ArchiveInfoCache getInstance(Context context) {
		// The first caller's context becomes the one the instance keeps.
		if (instance == null) {
			instance = new ArchiveInfoCache(context);
		}
		return instance;
	}
	
	private ArchiveInfo fetchInfo(String fpath) {
        ArchiveInfo arxInfo = null;
        
        // An empty path or an unreadable file returns null without touching the map.
        if (PathUtils.isNotEmpty(fpath) && new File(fpath).canRead()) {
	        long lastModified = computeChecksum(fpath);
	        // A zero value means the file is not a zip or could not be read, so the result stays
	        // null.
	        if (lastModified > 0) {
		        arxInfo = cache.get(fpath);
		        if (arxInfo == null) {
		        	scanArchive(fpath, lastModified);
		        	arxInfo = cache.get(fpath);
		        }
		        else if (lastModified != arxInfo.getLastModified()) {
		        	// The stale entry is dropped from the map, and its stored row is deleted only
		        	// if the map held it.
		        	if (this.removeEntry(fpath)) {
		        		AppInfoProvider.deleteCacheEntry(appContext, fpath);
		        	}	        	
		        	arxInfo = null;
		        }
		        
		        // Not cached: build a fresh entry from the archive's package info
		        if (arxInfo == null) {
		        	PackageInfo packageInfo = appContext.getPackageManager().getPackageArchiveInfo(fpath, 0);	        	
		        	if (packageInfo != null) {
		        		String pkgname = packageInfo.packageName;
			        	if (lastModified > 0 && PathUtils.isNotEmpty(pkgname)) {	        		
			        		arxInfo = new ArchiveInfo();
			        		// The fresh entry is marked dirty because it has no stored counterpart
			        		// yet; its pending flags stay true from the constructor.
			        		arxInfo.setDirty(true);
			        		arxInfo.lastModified = lastModified;
			        		arxInfo.packageName = pkgname;
			        		
			        		putEntry(fpath, arxInfo);
			        	}
		        	}
		        }
	        }
        }
		
        return arxInfo;
	}
	
}
