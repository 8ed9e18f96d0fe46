/*
 * Rebuilds an SQLite table of the device's accounts each time it is queried, then returns a cursor
 * over it. queryAccounts first calls refreshAccounts, which deletes every row and inserts one row
 * per AccountManager account, filling only the columns the projection asks for. It then runs the
 * caller's query on the same shared database. InfoDatabaseHelper calls createTable and dropTable
 * when the database is created or upgraded.
 */
package com.obdator.engine.info;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Patterns;

import java.util.regex.Pattern;

final class AccountsTable2 {

	/**
	 * Refreshes the device accounts table and queries it.
	 */
	public static final Cursor queryAccounts(Context ctx, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The refresh has to come before the query so the cursor shows the current accounts, not
		// the rows left by an earlier call.
		refreshAccounts(ctx, projection);

		SQLiteDatabase db = DeviceInfoDatabase.getInstance(ctx).db;
		Cursor dbCursor = db.query("deviceaccts", projection, selection, selectionArgs, null, null, sortOrder);
		return dbCursor;

	}

	/**
	 * Replaces the rows of the device accounts table with the device's current accounts.
	 * 
	 * @param ctx
	 * @param projection
	 */
	private final static void refreshAccounts(Context ctx, String[] projection) {
		SQLiteDatabase db = DeviceInfoDatabase.getInstance(ctx).db;
		// Clearing the table first keeps it equal to the current account list; without this, every
		// query would add a duplicate row for each account.
		db.delete("deviceaccts", null, null);

		String possibleEmail = null;
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		ContentValues values = new ContentValues();

		Account[] accounts = AccountManager.get(ctx).getAccounts();

		for (Account account : accounts) {

			// The same ContentValues is reused for each account, so it must be cleared; otherwise
			// a previous account's email would stay on an account whose name is not an address.
			values.clear();

			if (DeviceInfoDatabase.isColumnRequested(projection, "name"))
				values.put("name", account.name);

			if (DeviceInfoDatabase.isColumnRequested(projection, "type"))
				values.put("type", account.type);

			if (DeviceInfoDatabase.isColumnRequested(projection, "email")) {
				possibleEmail = account.name;
				if (emailPattern.matcher(possibleEmail).matches())
					values.put("email", possibleEmail);
			}

			db.insert("deviceaccts", null, values);
		}
	}

	static final void createTable(SQLiteDatabase db) {
		final String SQL_CREATE_TABLE = "create table if not exists deviceaccts (_id INTEGER PRIMARY KEY AUTOINCREMENT,name text, email text, type text );";
		db.execSQL(SQL_CREATE_TABLE);
	}

	final static void dropTable(SQLiteDatabase db) {
		final String SQL_DROP_TABLE = "DROP TABLE IF EXISTS deviceaccts";
		db.execSQL(SQL_DROP_TABLE);
	}

}
