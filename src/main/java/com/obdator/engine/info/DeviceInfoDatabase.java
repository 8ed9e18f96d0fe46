/*
 * Holds a single process-wide handle to "provider.db", created lazily under a lock and opened
 * through InfoDatabaseHelper. Its db field is shared by the table classes, which also call
 * isColumnRequested to decide which columns to fill.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

final class DeviceInfoDatabase {

	private static DeviceInfoDatabase deviceinfoDb;
	/**
	 * Raising this number makes the helper drop all four tables and recreate them empty the next
	 * time the database is opened.
	 */
	private static int DB_VER = 5;
	private final static Object clSync = new Object();
	private final InfoDatabaseHelper clDbHelper;
	SQLiteDatabase db;

	private DeviceInfoDatabase(Context context) {
		clDbHelper = new InfoDatabaseHelper(context, "provider.db", null, DB_VER);

		openDatabase();
	}

	/**
	 * method to open DB
	 */
	private void openDatabase() {
		try {
			// If the writable open throws, a read-only handle is tried instead.
			db = clDbHelper.getWritableDatabase();
		} catch (SQLiteException e) {
			db = clDbHelper.getReadableDatabase();
		}
	}

	static DeviceInfoDatabase getInstance(Context ctx) {

		// The lock ensures that concurrent first calls create only one instance.
		synchronized (clSync) {
			if (deviceinfoDb == null) {
				deviceinfoDb = new DeviceInfoDatabase(ctx);
			}
			return deviceinfoDb;
		}
	}

	/**
	 * @param projection
	 * @param columnName
	 * @return true if the projection is null or if the projected fields actually contain the requested field
	 */
	final static boolean isColumnRequested(String[] projection, String columnName) {

		// A null projection means that every column is wanted.
		if (projection == null) {
			return true;
		}

		for (String s : projection) {
			if (columnName.equals(s)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void finalize() {
		try {
			db.close();
			db = null;
			deviceinfoDb = null;
		} catch (Throwable t) {
		}
	}
}
