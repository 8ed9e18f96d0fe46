/*
 * Creates the four device info tables when provider.db is first made, and rebuilds them on any
 * version change.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class InfoDatabaseHelper extends SQLiteOpenHelper {

	public InfoDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


	@Override
	public void onCreate(SQLiteDatabase database) {
		AccountsTable2.createTable(database);
		BuildTable2.createTable(database);
		DeviceOsTable.createTable(database);
		DeviceTelephonyTable.createTable(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Any upgrade drops every table and then calls onCreate to recreate it empty, whatever the
		// old and new version numbers are.
		AccountsTable2.dropTable(database);
		BuildTable2.dropTable(database);
		DeviceOsTable.dropTable(database);
		DeviceTelephonyTable.dropTable(database);
		onCreate(database);
	}
}
