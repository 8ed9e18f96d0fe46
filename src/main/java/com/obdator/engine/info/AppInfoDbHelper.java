/*
 * Opens the app-info SQLite database and creates both tables on first use through
 * AppInfoProvider.createTables. On any version upgrade it logs the change, drops both tables and
 * recreates them, so cached rows are discarded rather than migrated.
 */
package com.obdator.engine.info;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class AppInfoDbHelper extends SQLiteOpenHelper {
    public AppInfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        AppInfoProvider.createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        InfoDatabase.logEvent("Database version outdated... upgrading from " + oldVersion + " to " + newVersion);
        AppInfoProvider.dropTables(database);
        onCreate(database);
    }
}
