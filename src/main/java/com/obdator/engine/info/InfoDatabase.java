/*
 * Singleton that opens the app info SQLite database through AppInfoDbHelper. Its static methods
 * pass queries and lookups to AppInfoProvider, ManifestExtractor, PackageUtils and
 * ApkSignatureReader. getInstance builds the instance under LOCK, and the constructor opens the
 * database writable, falling back to read-only.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import garteto.process.PathUtils;

/**
 * Holds the app info database and offers static entry points that hand
 * queries and lookups on to the package's helpers.
 */
public final class InfoDatabase
{
	private static InfoDatabase instance;
	/**
	 * Guards creation of instance so concurrent callers share a single InfoDatabase.
	 */
	private static final Object LOCK = new Object();
	private final AppInfoDbHelper helper;
	SQLiteDatabase database;
	
	private InfoDatabase(Context context) {
		// File "appinfo.db" at schema version 15, with no cursor factory.
		this.helper = new AppInfoDbHelper(context, "appinfo.db", null, 15);
		openDatabase();
	}
	
	public static Cursor queryInstalledApps(Context context, String[] projection,
			String selection,String[] selectionArgs,String sort) {
		return AppInfoProvider.queryInstalledApps(context, projection, selection, selectionArgs, sort);
	}
	
	public static Cursor queryRunningApps(Context context, String[] projection,
			String selection,String[] selectionArgs,String sort) {
		return AppInfoProvider.queryRunningApps(context, projection, selection, selectionArgs, sort);
	}
	
	public static String resolveAppField(Context context, String pkg, String col) {
		return ManifestExtractor.getManifest(context, pkg, col);
	}
	
	public static boolean isInstalled(Context context, String packageName) {
		return PackageUtils.hasArchivePackage(context, packageName);
	}

	static InfoDatabase getInstance(Context context) {
		synchronized(LOCK) {
			if (instance == null) {
				instance = new InfoDatabase(context);
			}
			return instance;
		}
	}

	/**
	 * Looks up the files for the package name first, falling back to the
	 * archive path when that yields nothing.
	 */
	public static ArrayList<EncodedFile> loadAppInfos(Context context, String packagename, String apkpath) {
		// Returns null when both arguments are empty or both lookups return null.
		ArrayList<EncodedFile> envelope = null;
		if (PathUtils.isNotEmpty(packagename)) {
			envelope = ApkSignatureReader.getSignatures(context, packagename);
		}
		// The path lookup runs only when the package lookup returned null; an empty list is
		// returned as is.
		if (envelope == null && PathUtils.isNotEmpty(apkpath)) {
			envelope = ApkSignatureReader.readSignatures(apkpath);
		}
		return envelope;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			database.close();
			database = null;
			instance = null;
		} catch (Throwable t) {
			// swallow
		}
		super.finalize();
	}
	
	/**
	 * Does nothing, so messages such as ArchiveLoadCallback's "Loaded:" line produce no output.
	 */
	static void logEvent(String msg) {
		// Intentionally empty
	}
	
	
	private void openDatabase() {
		try {
			// If the writable open throws SQLiteException, read-only access is tried; if that also
			// fails, the exception leaves the constructor.
			database = helper.getWritableDatabase();
		}
		catch (SQLiteException e) {
			// Fall back to read-only access
			database = helper.getReadableDatabase();
		}
	}
}
