package garteto.whitelist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages that cleaning never kills, kept in a small SQLite table. open() before use,
 * close() after.
 */
public class PackageWhitelistStore {

    private static final String TABLE = "whitelist";
    private static final String COLUMN = "package_name";

    private final Helper helper;
    private SQLiteDatabase db;

    public PackageWhitelistStore(Context context) {
        helper = new Helper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public List<String> getPackages() {
        List<String> packages = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{COLUMN}, null, null, null, null, COLUMN);
        try {
            while (cursor.moveToNext()) {
                packages.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return packages;
    }

    public void addPackage(String packageName) {
        ContentValues values = new ContentValues();
        values.put(COLUMN, packageName);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removePackage(String packageName) {
        db.delete(TABLE, COLUMN + " = ?", new String[]{packageName});
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "whitelist.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN + " TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
