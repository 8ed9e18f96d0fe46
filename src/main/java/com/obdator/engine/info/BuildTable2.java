/*
 * Stores the device's android.os.Build constants as a single row and returns a cursor over that
 * row. queryBuild takes the shared database from DeviceInfoDatabase, rewrites the row through
 * refreshBuild, and then runs the caller's query. refreshBuild fills only the columns the
 * projection requests, so any column that was not asked for stays null in the new row.
 * InfoDatabaseHelper calls createTable and dropTable.
 */
package com.obdator.engine.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class BuildTable2 {
	/**
	 * Refreshes the device build table and queries it.
	 */
	public static final Cursor queryBuild(Context ctx, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		final SQLiteDatabase db =  DeviceInfoDatabase.getInstance(ctx).db;
		// The row is rewritten before the query, so the cursor always reflects the Build values of
		// the running process.
		BuildTable2.refreshBuild(db, projection);

		Cursor dbCursor = db.query("devicebuild", projection, selection, selectionArgs, null, null, sortOrder);
		return dbCursor;
	}


	/** 
	 * Replaces the row of the device build table with the current build information.
	 * 
	 * @param db
	 * @param projection
	 */
	private final static void refreshBuild(SQLiteDatabase db, String[] projection) {

		// Removing the old row keeps the table at exactly one row; without this, each query would
		// append another copy.
		db.delete("devicebuild", null, null);

		ContentValues values = new ContentValues();

		// isColumnRequested returns true for a null projection, so a null projection fills all ten
		// columns, while a projection of {"model"} fills only model.
		if (DeviceInfoDatabase.isColumnRequested( projection, "board"))
			values.put("board", android.os.Build.BOARD);

		if (DeviceInfoDatabase.isColumnRequested( projection, "bootloader"))
			values.put("bootloader", android.os.Build.BOOTLOADER);

		if (DeviceInfoDatabase.isColumnRequested( projection, "brand"))
			values.put("brand", android.os.Build.BRAND);

		if (DeviceInfoDatabase.isColumnRequested( projection, "device"))
			values.put("device", android.os.Build.DEVICE);

		if (DeviceInfoDatabase.isColumnRequested( projection, "display"))
			values.put("display", android.os.Build.DISPLAY);

		if (DeviceInfoDatabase.isColumnRequested( projection, "hardware"))
			values.put("hardware", android.os.Build.HARDWARE);

		if (DeviceInfoDatabase.isColumnRequested( projection, "id"))
			values.put("id", android.os.Build.ID);

		if (DeviceInfoDatabase.isColumnRequested( projection, "manufacturer"))
			values.put("manufacturer", android.os.Build.MANUFACTURER);

		if (DeviceInfoDatabase.isColumnRequested( projection, "model"))
			values.put("model", android.os.Build.MODEL);

		if (DeviceInfoDatabase.isColumnRequested( projection, "product"))
			values.put("product", android.os.Build.PRODUCT);

		// Because _id is AUTOINCREMENT, each refresh gives the new row a higher _id than the
		// deleted one, so _id is not stable between queries.
		db.insert("devicebuild", null, values);
	}


	
	/**
	 * These column names must match the keys that refreshBuild puts and the projection names that
	 * callers pass.
	 */
	static final void createTable(SQLiteDatabase db) {
		final String SQL_CREATE_TABLE = "create table if not exists devicebuild (" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"board text, " +
			"bootloader text, " +
			"brand text, " +
			"device text, " +
			"display text, " +
			"hardware text, " +
			"id text, " +
			"manufacturer text, " +
			"model text, " +
			"product text );";
		db.execSQL(SQL_CREATE_TABLE);
	}
	
	final static void dropTable(SQLiteDatabase db) {
		final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS devicebuild";
		db.execSQL(SQL_DROP_TABLE);
	}

	
}
