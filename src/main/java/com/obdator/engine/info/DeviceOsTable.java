/*
 * Backs a deviceos table that is rebuilt on every query. query first calls refresh, which deletes
 * all rows, gathers the requested values from DeviceInfo and a few platform calls, and inserts
 * them as one row; it then runs the caller's selection over that row. A value is computed only
 * when isColumnRequested accepts its column, so a query pays only for what it reads. createTable
 * and dropTable manage the schema in the shared DeviceInfoDatabase, and refresh needs the table to
 * exist already.
 */
package com.obdator.engine.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import garteto.process.ProcessDump;

final class DeviceOsTable {
    /**
     * The selection and sort run over a table that holds just the freshly inserted row, so a
     * selection that excludes that row returns an empty cursor.
     */
    public static final Cursor query(final Context ctx, final String[] columns, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        refresh(ctx, columns);
        // Each call rewrites the row before reading, so cursors from separate calls can show
        // different values.
        return DeviceInfoDatabase.getInstance(ctx).db.query("deviceos", columns, selection,
                selectionArgs, null, null, sortOrder);
    }

    /**
     * Refresh the data
     *
     * @param ctx
     */
    private static final void refresh(final Context ctx, final String[] columns) {
        // Rows are deleted before any value is gathered, so if gathering throws, the table is left
        // empty rather than stale.
        final SQLiteDatabase type0Db = DeviceInfoDatabase.getInstance(ctx).db;
        // clear the existing data
        type0Db.delete("deviceos", null, null);

        final DeviceInfo deviceInfo = DeviceInfo.detectRootIndicators();
        // build ContentValues
        final ContentValues result = new ContentValues();
        // Columns left out of the ContentValues take their schema defaults on insert: null for
        // text columns, and 0 for the integer columns declared not null default 0.
        if (DeviceInfoDatabase.isColumnRequested(columns, "deviceid")) {
            result.put("deviceid", deviceInfo.getDeviceId2(ctx));
        }

        if (DeviceInfoDatabase.isColumnRequested(columns, "devicename")) {
            result.put("devicename", deviceInfo.getDeviceName());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "locale")) {
            // Stores the locale in its toString form, e.g. en_US.
            result.put("locale", ctx.getResources().getConfiguration().locale.toString());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "apilevel")) {
            result.put("apilevel", deviceInfo.getApiLevel());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "androidversion")) {
            result.put("androidversion", deviceInfo.getAndroidVersion());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "osversion")) {
            result.put("osversion", deviceInfo.getOsVersion());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "sdcardstate")) {
            // sdcardstate holds the raw Environment state string, e.g. mounted.
            result.put("sdcardstate", Environment.getExternalStorageState());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "serialno")) {
            result.put("serialno", deviceInfo.getSerialNumber());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "versionstr")) {
            result.put("versionstr", deviceInfo.getOsVersionName());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "macaddr")) {
            result.put("macaddr", deviceInfo.getMacAddress(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "inetaddr")) {
            // inetaddr, connstatus and geolocation hold JSON text built by DeviceInfo, not single
            // values.
            result.put("inetaddr", deviceInfo.getInetAddresses2());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "wifissid")) {
            result.put("wifissid", deviceInfo.getWifiSsid(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "wifibssid")) {
            result.put("wifibssid", deviceInfo.getWifiBssid(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "wifisecurity")) {
            result.put("wifisecurity", deviceInfo.getWifiSecurity(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "connstatus")) {
            result.put("connstatus", deviceInfo.getConnectionStatus(ctx));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "geolocation")) {
            result.put("geolocation", deviceInfo.getGeoLocation(ctx));
        }

        if (DeviceInfoDatabase.isColumnRequested(columns, "cpuinfo")) {
            // cpuinfo stores the text returned by ProcessDump.readCpuInfo unchanged.
            result.put("cpuinfo", ProcessDump.readCpuInfo());
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "installedpkgcount")) {
            // Counts are boxed as Integer for ContentValues.
            result.put("installedpkgcount", Integer.valueOf(deviceInfo.getInstalledPackageCount(ctx)));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "runningpkgcount")) {
            result.put("runningpkgcount", Integer.valueOf(deviceInfo.getRunningPackageCount(ctx)));
        }
        // Either memory column triggers one getMemInfo read, and both columns are filled from it.
        // Available is free plus cached, e.g. 120000 + 380000 = 500000 kB.
        if (DeviceInfoDatabase.isColumnRequested(columns, "memavailkb")
                || DeviceInfoDatabase.isColumnRequested(columns, "memtotalkb")) {
            final MemoryInfo memInfo = deviceInfo.getMemInfo();
            result.put("memavailkb", Integer.valueOf(memInfo.getAvailableKb()));
            result.put("memtotalkb", Integer.valueOf(memInfo.getTotalKb()));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "datadiravail")) {
            // Byte sizes go in as Long because partition sizes such as 12,288,000,000 bytes exceed
            // the int range.
            result.put("datadiravail", Long.valueOf(deviceInfo.getDataDirAvail()));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "datadirtotal")) {
            result.put("datadirtotal", Long.valueOf(deviceInfo.getDataDirTotal()));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "extstorageavail")) {
            result.put("extstorageavail", Long.valueOf(deviceInfo.getExtStorageAvail()));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "extstoragetotal")) {
            result.put("extstoragetotal", Long.valueOf(deviceInfo.getExtStorageTotal()));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "wificonnected")) {
            // Booleans are stored as 1 or 0, so an unrequested flag reads as 0, the same as false.
            result.put("wificonnected", Integer.valueOf(deviceInfo.isWifiConnected(ctx) ? 1 : 0));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "wifirssi")) {
            result.put("wifirssi", Integer.valueOf(deviceInfo.getWifiRssi(ctx)));
        }

        if (DeviceInfoDatabase.isColumnRequested(columns, "hwkbdpresent")) {
            result.put("hwkbdpresent", Integer.valueOf(deviceInfo.hasHardwareKeyboard(ctx) ? 1 : 0));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "tballpresent")) {
            result.put("tballpresent", Integer.valueOf(deviceInfo.hasTrackball(ctx) ? 1 : 0));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "emulator")) {
            result.put("emulator", Integer.valueOf(deviceInfo.isEmulator2() ? 1 : 0));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "debuggable")) {
            result.put("debuggable", Integer.valueOf(deviceInfo.isDebuggable2(ctx) ? 1 : 0));
        }
        if (DeviceInfoDatabase.isColumnRequested(columns, "rooted")) {
            result.put("rooted", Integer.valueOf(deviceInfo.isRooted2() ? 1 : 0));
        }
        // insert the refreshed data
        type0Db.insert("deviceos", null, result);
    }

    /**
     * Because of if not exists, a changed column list does not alter a table that already exists
     * until dropTable runs first. AUTOINCREMENT keeps _id growing across refreshes, since deleting
     * rows does not reset it.
     */
    static final void createTable(final SQLiteDatabase database) {
        database.execSQL("create table if not exists deviceos ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT"
                + ","
                + "deviceid text"
                + ", "
                + "devicename text"
                + ", "
                + "locale text"
                + ", "
                + "apilevel text"
                + ", "
                + "androidversion text"
                + ", "
                + "osversion text"
                + ", "
                + "sdcardstate text"
                + ", "
                + "serialno text"
                + ", "
                + "versionstr text"
                + ", "
                + "macaddr text"
                + ", "
                + "inetaddr text"
                + ", "
                + "wifissid text"
                + ", "
                + "wifibssid text"
                + ", "
                + "wifisecurity text"
                + ", "
                + "connstatus text"
                + ", "
                + "geolocation text"
                + ", "
                + "cpuinfo text"
                + ", "
                + "installedpkgcount  integer not null default 0"
                + ", "
                + "runningpkgcount  integer not null default 0"
                + ", "
                + "memavailkb  integer not null default 0"
                + ", "
                + "memtotalkb  integer not null default 0"
                + ", "
                + "datadiravail  integer not null default 0"
                + ", "
                + "datadirtotal  integer not null default 0"
                + ", "
                + "extstorageavail  integer not null default 0"
                + ", "
                + "extstoragetotal  integer not null default 0"
                + ", "
                + "wificonnected  integer not null default 0"
                + ", "
                + "wifirssi  integer not null default 0"
                + ", "
                + "hwkbdpresent  integer not null default 0"
                + ", "
                + "tballpresent  integer not null default 0"
                + ", "
                + "emulator  integer not null default 0"
                + ", "
                + "debuggable  integer not null default 0"
                + ", "
                + "rooted  integer not null default 0"
                + " );");
    }

    /**
     * Removes the table and its data; createTable must run again before the next query.
     */
    static final void dropTable(final SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS deviceos");
    }

}
