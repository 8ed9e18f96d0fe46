/*
 * Scans a set of entries using cloud lookups and records the outcome. Entries are keyed by MD5,
 * with ":0", ":1" suffixes for repeated hashes. scan first checks unvalidated archives for
 * duplicate root entries, then, when UpdateConfig reports enabled, sends clean hashes not seen in
 * the last 30 minutes to CloudEngine, uploads details for hashes the cloud does not know and
 * applies returned detections; processEntry finally stores detections in InstalledAppList or
 * FileThreatList, logs them and notifies listeners. recentSignatures is static, shared by every
 * session and thread under its own lock.
 */
package com.obdator.engine;

import android.content.Context;
import android.text.TextUtils;

import com.obdator.engine.common.CloudEngine;
import com.obdator.engine.common.FileInfo;
import com.obdator.engine.common.LicenseInitializer;
import com.obdator.engine.common.MalwareInfo;
import com.obdator.engine.common.ScanResponse;
import com.obdator.engine.info.ArchiveInfo;
import com.obdator.engine.info.ArchiveInfoCache;
import com.obdator.engine.info.PackageDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ScanSession {
	private HashMap<String, ScanEntry> entries = new HashMap<String, ScanEntry>();
	private boolean singleEntry;
	private ScanType scanType;
	/**
	 * Maps a hash to the time in ms when a cloud scan left its entry clean; read by
	 * isRecentlyScanned and pruneRecentCache.
	 */
	private static final HashMap<String, Long> recentSignatures = new HashMap<String, Long>(); // cache SIGNATURES of previous cloud scans for cache window

	/**
	 * Single-entry sessions are the synchronous case; scan returns this entry's detection.
	 */
	public ScanSession(ScanEntry entry, ScanType scanType) {	
		singleEntry = true;
		this.scanType = scanType;
		addEntry(entry);
	}

	/**
	 * Drains the given list from its end, leaving it empty; batch sessions are always ASYNC_SCAN
	 * and scan returns null for them.
	 */
	public ScanSession(ArrayList<ScanEntry> list) {
		singleEntry = false;
		this.scanType = ScanType.ASYNC_SCAN;
		while (list.size() > 0) {
			addEntry(list.remove(list.size() - 1));
		}
	}

        /**
         * Returns the map's first entry in HashMap order, or null when nothing was added, e.g.
         * when hashing failed; a single-entry session holds at most one.
         */
        private ScanEntry firstEntry() {
		try {
			return entries.values().iterator().next();
         	} catch (RuntimeException e) {
			return null;
		}
        }

	/**
	 * Null when ArchiveInfoCache gives no info for the path; callers treat that as nothing to
	 * scan.
	 */
	static ScanEntry createEntry(Context context, String path, boolean isApp, ScanCallback callback) {
                ArchiveInfo archiveInfo = ArchiveInfoCache.getArchiveInfo(context, path);

                ScanEntry res = null;
                if (archiveInfo != null)
			res = new ScanEntry(path, archiveInfo, isApp, callback);

                return res;
        }

        /**
         * A detection is recorded unless the package is on the ignore list, or for files the path
         * is; ignored detections are logged as IGNORED and return null. versionCode becomes the
         * category value for detections and 0 for clean entries, which ScanEntry.needsScan reads,
         * and an empty package name is logged as null.
         */
        private static DefinitionMetadata processEntry(Context context, ScanEntry entry) {
                DefinitionMetadata malwareInfo = null;

                if (entry != null) {
                        int versionCode = 0;
                        String filePath = entry.getPath();

                        if (entry.isClean() == false) {
                                boolean isIgnored = false;

                                isIgnored = IgnoreListManager.findAppIndex(context, entry.getPackageName()) >= 0;

                                if (entry.isApp) {
                                        if (!isIgnored) {
                                                malwareInfo = entry.detection;

                                                InstalledAppItem dlItem = new InstalledAppItem(context, entry.getPackageName(), entry.detection);
                                                InstalledAppList.addApp(context, dlItem);
                                        }
                                        AppLogger.info("Malware app found: " + entry.getPackageName() + "/" + filePath + (malwareInfo == null ? " -- IGNORED" : ""));
                                } else {
                                        boolean isFileIgnored = IgnoreListManager.findFileIndex(context, filePath) >= 0;

                                        if (!isIgnored && !isFileIgnored) {
                                                malwareInfo = entry.detection;

                                                FileQuarantineItem dlItem = new FileQuarantineItem(context, filePath, entry.getPackageName(), entry.detection);
                                                FileThreatList.addFile(context, dlItem);
                                        }
                                        AppLogger.info("Malware file found: " + filePath + (malwareInfo == null ? " -- IGNORED" : ""));
                                }
                                versionCode = entry.detection.getCategory().getValue();
                        }
                        entry.info.setVersionCode(versionCode);

                        ScanLog.logDetection(filePath, !entry.getPackageName().equals("") ? entry.getPackageName() : null, malwareInfo);
                        notifyListenerWithResult(entry);
                }

                return malwareInfo;
        }

	/**
	 * Returns a Trojan-category detection when ZipDuplicateChecker finds duplicate entries in the
	 * archive at path, else null.
	 */
	private DefinitionMetadata checkDuplicateRoot(String path) {
		DefinitionMetadata malwareInfo = null;

		if (path != null) {
			boolean hasDuplicateDex = new ZipDuplicateChecker(path).hasDuplicates();
	
			if (hasDuplicateDex) {
				AppLogger.error("Detected duplicate root entry");
				malwareInfo = new DefinitionMetadata("Multiple.Dex.Entries", ThreatCategory.Trojan, 9991);
			}
		}

		return malwareInfo;
	}

	private static void notifyListener(ScanEntry entry) {
		try {
			if (entry != null && entry.listener != null)
				entry.listener.onResult(entry.isApp, entry.getPackageName(), entry.getPath());
		} catch(Exception e) { }
	}

	/**
	 * Each reported item with a positive type sets a detection on every entry sharing its MD5,
	 * suffixed duplicates included; the custom type name is kept only when a partner id is
	 * present. Items with type 0 or below leave entries clean.
	 */
	private void applyDetections(MalwareInfo[] details) {
		if (details != null) {
			for (MalwareInfo d : details) {
				if (d.malwareType > 0) {
					String md5 = d.md5;
					String customTypeName = d.malwareName;
					String customTypeNameX = (TextUtils.isEmpty(d.partnerId) ? "" : d.customType);
					ThreatCategory category = ThreatCategory.fromValue(d.malwareType);
					if (md5 != null) {
						for (ScanEntry entry : findEntries(md5)) {
							entry.detection = new DefinitionMetadata(customTypeName, category, 9999, customTypeNameX);
						}
					}
				}
			}
		}
	}

	/**
	 * Two stages: all hashes go out in one lookup, then MD5s reported unknown are uploaded with
	 * file details in batches of 20, e.g. 45 unknowns give 20, 20 and 5. A null first response
	 * ends the do/while(false) through break and returns false; a null batch response ends the
	 * batch loop and also returns false. On success each still-clean entry whose hash was sent is
	 * stamped as recently scanned and the definitions are checked for a device info request.
	 */
	private boolean scanCloud(Context context, HashSet<String> strings) {
		boolean success = true;
		if (strings.size() > 0) {
			do {
				ScanResponse response = CloudEngine.lookupHashes(context, strings.toArray(new String[strings.size()]), true, scanType.toString());
				if (response == null) {
					success = false;
					break;
				}
				applyDetections(response.appDetails);
		
				String[] unknownMD5s = response.unknownMd5s;
				if (unknownMD5s != null && unknownMD5s.length > 0) {
					int MAXENTRIES = 20;
					int total = unknownMD5s.length;
					int index = 0;
					
					while (index < total) {
						// end is the batch size, not an index: total minus index for the last
						// partial batch.
						int end = (index + MAXENTRIES) > total ? total - index : MAXENTRIES;
						FileInfo[] fileArray = new FileInfo[end];
						for (int i = 0; i < end; i++) {
							// When several entries share an MD5, the last one found fills the
							// slot.
							for (ScanEntry entry : findEntries(unknownMD5s[i + index])) {
								fileArray[i] = buildCloudRequest(context, entry);
							}
						}				
						response = CloudEngine.scanFiles(context, fileArray, true);
						if (response == null) {
							success = false;
							break;
						}
						applyDetections(response.appDetails);
						index += MAXENTRIES;
					}
				}
			} while(false);
			
			if (success) {
				for (Map.Entry<String, ScanEntry> en : entries.entrySet()) {
                                        ScanEntry entry = en.getValue();
                                        String hash = stripEntrySuffix(en.getKey());
                                        if (entry.isClean() && strings.contains(hash))
                                                markScanned(hash);
                                }
				requestDeviceInfo(context);
			}
		}
		return success;
	}
	
	/**
	 * Builds the upload record for one entry from its path, file size, MD5 and the details
	 * ArchiveInfoCache resolves for it.
	 */
	private FileInfo buildCloudRequest(Context context, ScanEntry entry) {
		String filePath = entry.getPath();
		PackageDetails details = ArchiveInfoCache.resolveArchiveInfo(context, entry.info, filePath);
		
		FileInfo fi = new FileInfo();
		fi.applicationName = details.packageName;
		fi.base64certs = details.activities;
		fi.certChecksums = details.permissions;
		fi.filePath = filePath;
		fi.fileSize = "" + new File(filePath).length();
		fi.installerPackage = details.versionName;
		fi.manifest = details.sourceDir;
		fi.md5 = entry.info.getMd5();
		fi.packageName = entry.getPackageName();
		fi.sha256 = details.installer;							
		
		return fi;
	}

	private static void logDebug(String msg) {
	}

	private static void markScanned(String signature) {
		synchronized (recentSignatures) {
			recentSignatures.put(signature, (new Date()).getTime());
		}
	}

	/**
	 * Only when LicenseInitializer's last scan time lies within the past 30 minutes, stamps older
	 * than it, or missing, are dropped; otherwise the cache stays as is. E.g. last scan 10 minutes
	 * ago: a stamp from 20 minutes ago goes, one from 5 minutes ago stays.
	 */
	private static void pruneRecentCache(Context context) {
		synchronized (recentSignatures) {
			long msec = (new Date()).getTime();
			long KeepInterval = 1800000; // 30 mins
			long ThreshTime = msec - KeepInterval;
			long lastFlagCheckTime = LicenseInitializer.getLastScanTime(context);

			if (lastFlagCheckTime > ThreshTime) {
				Iterator<Map.Entry<String, Long>> i = recentSignatures.entrySet().iterator();
				while (i.hasNext()) {
					Long time = i.next().getValue();
					if ((time != null) && !(lastFlagCheckTime > time)) continue;
					i.remove();
				}
			}
		}
	}

	/**
	 * A hash is recent while now is before its stamp plus 30 minutes: stamped 29 minutes ago it is
	 * recent, 30 minutes ago it is not.
	 */
	private static boolean isRecentlyScanned(String signature) {
		boolean scanned = false;
		synchronized (recentSignatures) {
			Long timeObj = recentSignatures.get(signature);
			if (timeObj != null) {
				long msec = (new Date()).getTime();
				long cacheWindow = 1800000; // 30 mins
				long ThreshTime = timeObj + cacheWindow;
				if (msec < ThreshTime) {
					scanned = true;
					logDebug("Signature is in the rolling window cache: " + signature);
				}
			}
		}
		return scanned;
	}
	/**
	 * Starts one DeviceInfoTask thread for a REQUEST_DEVICE_INFO key in the definitions map; other
	 * keys are ignored.
	 */
	private void requestDeviceInfo(final Context context) {
		final ScanSession instance = this;
		Map<String, String> defs = CloudEngine.getDefinitions(context);
		if (defs != null) {
			for (String key : defs.keySet()) {
				switch (key) {
				case "REQUEST_DEVICE_INFO":
					new Thread(new DeviceInfoTask(instance, context)).start();
					break;
				default:
					break;
				}
			}
		}
	}	

	private static void notifyListenerWithResult(ScanEntry entry) {
		try {
			if (entry != null && entry.listener != null)
				entry.listener.onDetection(entry.isApp, entry.getPackageName(), entry.getPath(), entry.detection);
		} catch(Exception e) { }
	}

	/**
	 * Archives not yet marked valid get the duplicate-root check: a clean result marks the
	 * ArchiveInfo valid so the check is not repeated for it, while a hit sets the detection, which
	 * keeps the entry out of the cloud stage since only clean entries are sent.
	 */
	private boolean scanZips() {
		boolean foundMalware = false;

		for (Map.Entry<String, ScanEntry> en : entries.entrySet()) {
			ScanEntry entry = en.getValue();
			
			if (!entry.info.isValid()) {			
				String path = entry.getPath();
				if (path != null && path.length() > 0) {
					DefinitionMetadata zipMalwareInfo = checkDuplicateRoot(path);
					if (zipMalwareInfo == null)
						entry.info.setValid(true);
					else {
						entry.detection = zipMalwareInfo;
						logDebug("Zip match!!!");
						foundMalware = true;
					}
				}
			}
		}
		return foundMalware;
	}

	/**
	 * Collects the bare key, then md5:0, md5:1 and so on until the first missing suffix, matching
	 * the order addEntry creates.
	 */
	private List<ScanEntry> findEntries(String md5) {
		List<ScanEntry> list = new ArrayList<ScanEntry>();
		ScanEntry entry = entries.get(md5);
		if (entry != null) {
			int i = 0;
			list.add(entry);
			while (entries.containsKey(md5 + ":" + i)) {
				list.add(entries.get(md5 + ":" + i));
				i++;
			}
		}
		return list;
	}

	private void updateDefinitions(Context context) {	
		try {
			// before we initiate a definitions update, adjust update priority
			// based on the requested scan type.
			UpdatePriority priority;
			if (scanType == ScanType.ASYNC_SCAN)
				priority = UpdatePriority.SLOW;
			else if (scanType == ScanType.SYNC_ES)
				priority = UpdatePriority.IMMEDIATE;
			else
				priority = UpdatePriority.FAST;
			UpdateConfig.setUpdatePriority(context, priority);
		} catch (Exception e) {
			AppLogger.debug("Scan definitions update failed.", e);
			ScanListenerRegistry.notifyError(e);
		}
	}

	/**
	 * Entries whose hash cannot be computed are logged and dropped, so they never reach
	 * processEntry or their listener. Three entries with hash H get keys H, H:0 and H:1.
	 */
	private void addEntry(ScanEntry entry) {
		if (entry != null) {
			String md5 = entry.getHash();
			if (md5 != null && md5.length() > 0) {
				int count = 0;
				String hashStr = md5;
				// the same hash may be added more than once; a numeric suffix
				// keeps each entry under its own key.
				while (entries.containsKey(hashStr))
					hashStr = md5 + ":" + count++;
				// place the result into the output
				entries.put(hashStr, entry);
			}
			else {
				AppLogger.error("Failed to calculate hash for: " + entry.getPath());
			}		
		}	
	}

	private void scanLocal(Context context) {
		updateDefinitions(context);	
		int def = 0;
		try {
			def = Integer.parseInt(UpdateConfig.getDefinitionVersion(context));
		} catch (Exception e) {		
		}

		for (Map.Entry<String, ScanEntry> en : entries.entrySet()) {
			ScanEntry entry = en.getValue();
			if (entry != null) {
				String hash = en.getKey();
				hash = stripEntrySuffix(hash);

				notifyListener(entry);

				if (entry.isClean() && entry.needsScan(def)) {
					entry.detection = UpdateConfig.lookupResult(context, hash, entry.getPackageName(), entry.getPath());

					if (def > 0)
						entry.info.setFlags(def);
				}
			}
		}
	}

	/**
	 * "H:0" becomes "H"; keys without a colon are returned unchanged.
	 */
	private String stripEntrySuffix(String hash) {
		if (hash != null && hash.contains(":"))
			hash = hash.substring(0, hash.indexOf(":"));
		return hash;
	}
	
	/**
	 * Order matters: the zip check runs first so its detections keep entries out of the cloud
	 * lookup, and processEntry runs last on the settled detections. Cloud failures and exceptions
	 * are only logged, leaving affected entries clean.
	 */
	public DefinitionMetadata scan(Context context) {
		pruneRecentCache(context);
		long startScan = System.currentTimeMillis();
		long stopVal;

		AppLogger.debug("Executing ZIP scan...");
		scanZips();
		stopVal = System.currentTimeMillis() - startScan;
		AppLogger.debug("ZIP scan done: " + stopVal + "ms");

		AppLogger.debug("Cloud option=" + true + "; local option=" + false);
		// The cloud stage runs only when UpdateConfig.isEnabled returns true.
		boolean expEngine = UpdateConfig.isEnabled(context) == false;
		boolean exampleApp = "com.obdator.engine.example".equals(context.getPackageName());
		if (!expEngine) {
			try {
				HashSet<String> hashSet = new HashSet<String>();
				for (Map.Entry<String, ScanEntry> en : entries.entrySet()) {
                                	ScanEntry entry = en.getValue();
					// onResult fires here, before the lookup, and only on the cloud path.
					notifyListener(entry);
	                                if (entry.isClean()) {
                                        	String hash = en.getKey();
                                        	hash = stripEntrySuffix(hash);
	                                        // Inside the package "com.obdator.engine.example",
	                                        // every clean hash is sent regardless of the recent
	                                        // cache.
	                                        if (exampleApp || !isRecentlyScanned(hash))
        	                                	hashSet.add(hash);
                	                }
                        	}
				if (!scanCloud(context, hashSet)) {
					AppLogger.debug("Cloud scan failed. Fall back to local scan if allowed...");
				}
			} catch (Exception e) {
				AppLogger.debug("Fall back to local scan if allowed: " + e.getMessage());
			}
		}
		
		DefinitionMetadata currentMatch = null;		
		
		// Only single-entry sessions return a detection; batch results reach callers through the
		// threat lists and listeners.
		if (singleEntry)
			currentMatch = processEntry(context, firstEntry());
		else { 
			for (ScanEntry entry : entries.values())
				processEntry(context, entry);
		}

		ArchiveInfoCache.initialize(context);
		
		return currentMatch;
	}
}
