/*
 * Applies the same refresh-then-query scheme as the deviceos table to telephony values read
 * through TelephonyInfo2. Every query deletes all devicetelephony rows, inserts one row built from
 * only the requested columns, then runs the caller's selection on it. Flags are stored as 1 or 0,
 * and unrequested columns keep the schema defaults of 0 or null.
 */
package com.obdator.engine.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

final class DeviceTelephonyTable {

    /**
     * Returns a cursor over at most the single row that refresh has just written.
     */
    public static final Cursor query(final Context ctx, final String[] columns, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        refresh(ctx, columns);
        return DeviceInfoDatabase.getInstance(ctx).db.query("devicetelephony", columns, selection,
                selectionArgs, null, null, sortOrder);
    }

    /**
     * Refresh the data
     *
     * @param ctx
     */
    private static final void refresh(final Context ctx, final String[] columns) {
        // Clearing comes before gathering, so a failure while reading telephony values leaves the
        // table empty.
        final SQLiteDatabase type0Db = DeviceInfoDatabase.getInstance(ctx).db;
        // clear the existing data
        type0Db.delete("devicetelephony", null, null);
        final TelephonyInfo2 telephonyInfo2 = TelephonyInfo2.getInstance();
        // build ContentValues
        final ContentValues result = new ContentValues();
        if (DeviceInfoDatabase.isColumnRequested(columns, "enabled")) {
            result.put("enabled", Integer.valueOf(telephonyInfo2.hasTelephony(ctx) ? 1 : 0));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "simpresent")) {
            result.put("simpresent", Integer.valueOf((telephonyInfo2.hasSim(ctx) ? 1 : 0)));
        }
        // phonenumber is stored as an empty string, never null, because getLine1Number maps a
        // missing number to the empty string.
        if (DeviceInfoDatabase.isColumnRequested(columns, "phonenumber")) {
            result.put("phonenumber", telephonyInfo2.getLine1Number(ctx));
        }
        // countrycode comes from the SIM when hasSim is true and from the default locale
        // otherwise.
        if (DeviceInfoDatabase.isColumnRequested(columns, "countrycode")) {
            result.put("countrycode", telephonyInfo2.getSimCountry(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "gsmenabled")) {
            result.put("gsmenabled", Integer.valueOf((telephonyInfo2.isGsm(ctx) ? 1 : 0)));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "phonetype")) {
            result.put("phonetype", telephonyInfo2.getPhoneTypeName(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "simserialno")) {
            result.put("simserialno", telephonyInfo2.getSimSerialNumber2(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "callstate")) {
            result.put("callstate", telephonyInfo2.getCallStateName(ctx));
        }
        // This deviceid comes from TelephonyManager, unlike the deviceos column of the same name.
        if (DeviceInfoDatabase.isColumnRequested(columns, "deviceid")) {
            result.put("deviceid", telephonyInfo2.getDeviceId3(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "deviceswversion")) {
            result.put("deviceswversion", telephonyInfo2.getDeviceSoftwareVersion2(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "nwoperatorname")) {
            result.put("nwoperatorname", telephonyInfo2.getNetworkOperatorName2(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "nwtype")) {
            result.put("nwtype", telephonyInfo2.getNetworkTypeName(ctx));
        }
        // insert the refreshed data
        type0Db.insert("devicetelephony", null, result);
    }

    /**
     * Create the table
     *
     * @param database
     */
    static final void createTable(final SQLiteDatabase database) {
        // if not exists leaves an existing table untouched, so a changed column list only takes
        // effect after dropTable.
        database.execSQL("create table if not exists devicetelephony ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ","
                + "enabled  integer not null default 0"
                + ", "
                + "simpresent  integer not null default 0"
                + ", "
                + "phonenumber text"
                + ", "
                + "countrycode text"
                + ", "
                + "gsmenabled  integer not null default 0"
                + ", "
                + "phonetype text"
                + ", "
                + "simserialno text"
                + ", "
                + "callstate text"
                + ", "
                + "deviceid text"
                + ", "
                + "deviceswversion text"
                + ", "
                + "nwoperatorname text"
                + ", "
                + "nwtype text" + " );");
    }

    static final void dropTable(final SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS devicetelephony");
    }
}
