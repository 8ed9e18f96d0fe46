/*
 * Coordinates scans: synchronous scan types run a one-entry ScanSession on the caller's thread,
 * while queued types collect in pendingEntries and are handed off in batches to BatchScanThread.
 * activeThreads lists running batches and is also the lock guarding pendingEntries. A directory
 * scan walks the tree with a FileVisitor that queues each file, then finishScan flushes the last
 * batch and waits for all batches before returning threat counts.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

class ScanManager {
	/**
	 * Batch threads add and remove themselves here; hasPending treats a non-empty list as work
	 * still running.
	 */
	final static ArrayList<BatchScanThread> activeThreads = new ArrayList<BatchScanThread>();
	/**
	 * Null when nothing is queued; flushPending resets it to null after handing the list to a
	 * thread.
	 */
	private static ArrayList<ScanEntry> pendingEntries = null;
	private static String versionName = null;

	/**
	 * Polls every 500 ms for up to 1800 polls, so 900 seconds at most. After the wait clearPending
	 * drops both lists even if threads still run, and the result is the count of stored app
	 * threats plus file threats.
	 */
	public static final int finishScan(Context context) {
		flushPending(context);
		int timeOutSeconds = 900 * 2; // 15 min max allotted to finish scan
		try {
			boolean pending = hasPending();
			while (pending && timeOutSeconds > 0) {
				Thread.sleep(500);
				pending = hasPending();
				timeOutSeconds--;
			}
		} catch(InterruptedException e) {
		}
		clearPending();
		return InstalledAppList.getCount(context) + FileThreatList.getCount(context);
	}

        /**
         * Synchronous types return the session's detection; queued types return null at once and
         * report later through the entry's callback.
         */
        private static final DefinitionMetadata scanEntry(Context context, ScanType scanType, String filePath, ScanEntry entry) {
                AppLogger.verbose("Scanning app: [" + getVersionName(context) + "] " + filePath);
                if (isSyncType(scanType))
                        return new ScanSession(entry, scanType).scan(context);
                queueEntry(context, entry);
                return null;
        }

	/**
	 * Scans the installed package's sourceDir as an app entry. An unknown package, or a path
	 * ArchiveInfoCache cannot describe, gives null, the same as a clean result.
	 */
	protected static final DefinitionMetadata scanPackage(Context context, ScanType scanType, String pkgName, ScanCallback callback) {

		try {
			ApplicationInfo app = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo;
			String filePath = null;
                	if (app == null)
                                AppLogger.warn("ApplicationInfo is null for " + pkgName + " in scanPackage");
			else
				filePath = app.sourceDir;

                        ScanEntry entry = ScanSession.createEntry(context, filePath, true, callback);
                        if (entry != null)
                                return scanEntry(context, scanType, filePath, entry);
		} catch(PackageManager.NameNotFoundException e) {
			AppLogger.warn("NameNotFoundException trying to get package path for " + pkgName + " in scanPackage");
		}
		return null;
	}

	public static final void clearPending() {
		synchronized (activeThreads) {
			pendingEntries = null;
			activeThreads.clear();
		}
	}

	/**
	 * The list is flushed once it holds more than 140 entries, so each batch thread gets 141
	 * entries and the new entry starts the next list.
	 */
	private static final void queueEntry(Context context, ScanEntry entry) {
		synchronized (activeThreads) {
			if (pendingEntries == null) {
				pendingEntries = new ArrayList<ScanEntry>();
			} else if (pendingEntries.size() > 140) {
				flushPending(context);
				pendingEntries = new ArrayList<ScanEntry>();
			}
			pendingEntries.add(entry);
		}
	}

	static void scanPath(Context context, String startPath) {
		FileVisitor profiler = new ScanFileVisitor(context);
		walkPath(context, startPath, profiler, null);
		finishScan(context);
	}

	private static final FileFilter acceptAllFilter = new AcceptAllFilter();

	/**
	 * Recursive walk: depth starts at 1 from walkPath and stops past 99, symbolic links are not
	 * followed, and directories that raise SecurityException or OutOfMemoryError, or list as null,
	 * are skipped. Cancellation is checked before each directory and each child.
	 */
	private static void scanDirectory(Context context, String path, int depth, FileVisitor visitor, CancelCheck cancel) {
		try {
			if (isCancelled(cancel) || depth > 99 || visitor == null)
				return;

			File root = new File(path);
			boolean isSymbolicLink = false;
			try {
				isSymbolicLink = StoragePaths.isSymbolicLink(root);
			} catch (final IOException ex) {
				AppLogger.debug("Exception scanning " + path, ex);
				return;
			}
			if (isSymbolicLink)
				return;
			File[] files = null;
			try {
				files = root.listFiles(acceptAllFilter);
			}
			catch (final SecurityException excLF) {
				AppLogger.debug("No rights to scan " + path);
				return;
			} catch (final OutOfMemoryError outOfMemoryError) {
				return;
			}
			if (files == null) {
				AppLogger.debug("No rights to scan " + path);
				return;
			}

			for (int i = 0; i < files.length; i++) {
				if (isCancelled(cancel))
					break;
				// Entries that are neither directories nor regular files are ignored.
				if (files[i].isDirectory())
					scanDirectory(context, files[i].getPath(), depth + 1, visitor, cancel);
				else if (files[i].isFile())
					visitor.visitFile(files[i]);
			}
		} catch (final StackOverflowError stackOverflowError) {
			// Turning the StackOverflowError into a RuntimeException lets callers such as
			// FileSystemScanTask, which catches Exception around scanPath, handle it.
			AppLogger.error("StackOverflowError exception while scanning: " + path);
			throw new RuntimeException("StackOverflowError exception while scanning: " + path);
		}
	}

	static void walkPath(Context context, String startPath, FileVisitor visitor, CancelCheck cancel) {
		// Null and network paths are not walked at all.
		if (startPath != null && !StoragePaths.isNetworkPath(startPath)) {
			scanDirectory(context, startPath, 1, visitor, cancel);
		}
	}

	private static boolean isCancelled(CancelCheck cancelCheck) {
		return cancelCheck == null ? false : cancelCheck.isCancelled();
	}

	/**
	 * ASYNC_SCAN and APPINFO_SCAN are queued; every other type, e.g. SYNC_ES from ExecutionShield,
	 * runs inline. A null type throws.
	 */
	private static boolean isSyncType(ScanType scanType) {
		if (scanType == null) {
			AppLogger.error("Unsupported scan type!!!");
			throw new RuntimeException("Unsupported scan type!!!");
		}
		return scanType != ScanType.ASYNC_SCAN && scanType != ScanType.APPINFO_SCAN;
	}

	/**
	 * Falls back to "X" when the lookup fails; the static field keeps the first value for later
	 * calls.
	 */
	private static String getVersionName(Context context) {
		if (versionName == null) {
			// cached after the first lookup
			try {
				versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				versionName = "X";
			}
		}
		return versionName;
	}

	/**
	 * When no entry can be built, the callback still gets onResult and then onDetection with a
	 * null detection, each with exceptions swallowed, so listeners hear about every file visited.
	 */
	protected static final DefinitionMetadata scanByPath(Context context, ScanType scanType, String filePath, ScanCallback callback) {
		ScanEntry entry = ScanSession.createEntry(context, filePath, false, callback);
		DefinitionMetadata results = null;
		if (entry == null) {
			if (callback != null) {
				try {
					callback.onResult(false, null, filePath);
				} catch (Exception e) {
				}
				try {
					callback.onDetection(false, null, filePath, null);
				} catch (Exception e) {
				}
			}
		} else
			results = scanEntry(context, scanType, filePath, entry);

		return results;
	}

	private static boolean hasPending() {
		boolean hasPending = false;
		synchronized (activeThreads) {
			hasPending = activeThreads.size() > 0;
		}
		return hasPending;
	}

	/**
	 * The thread is created under the lock, and BatchScanThread's constructor takes the same lock
	 * to register, which Java's reentrant monitors allow. An empty list starts no thread, but
	 * pendingEntries ends null either way.
	 */
	private static final void flushPending(Context context) {
		synchronized (activeThreads) {
			if (pendingEntries != null) {
				if (pendingEntries.size() > 0) {
					BatchScanThread scanThread = new BatchScanThread(context, pendingEntries);
				
					scanThread.start();
				}
			}
			pendingEntries = null;
		}
	}	
}
