/*
 * Builds cursors that describe installed or running apps. It refills the scratch table
 * appinfoextra with per-package values from PackageManager and process data, then left-joins it on
 * file path to the persistent appinfocache table. While the table is filled, each package's source
 * path passes through refreshCacheEntry, which stores ArchiveInfo data and lazily computed sha256,
 * manifest and certs values in appinfocache. flushCache and upsertCacheRow persist dirty
 * ArchiveInfo entries, loadAppInfo reads or computes those three columns for one file, and
 * pruneCacheEntry lets a CacheFilter veto a stored row. Because appinfoextra is emptied on every
 * query, its rows only reflect the latest call.
 */
package com.obdator.engine.info;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import garteto.process.FileDigest;
import garteto.process.PathUtils;
import garteto.process.ProcessDump;
import garteto.process.ProcessInfo;
import garteto.process.RunningProcesses;

import org.json.JSONArray;

final class AppInfoProvider extends InfoBase {
    /**
     * Default projection for installed-app queries, drawn from both joined tables. The names work
     * unqualified only because no column name appears in both appinfocache and appinfoextra; _id
     * belongs to appinfoextra.
     */
    private static final String[] APP_INFO_COLUMNS = {
            "_id",
            "packagename",
            "filepath",
            "md5",
            "sha256",
            "manifest",
            "certs",
            "reputation",
            "malwaretype",
            "appname",
            "origin",
            "issystemapp",
            "firstseen",
            "lastupdated",
            "sizeinbytes",
            "versioncode",
            "versionname"
    };

    /**
     * onUpgrade calls this before recreating the tables, so every cached hash and row is lost on a
     * version change.
     */
    static void dropTables(SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS appinfocache");
        database.execSQL("DROP TABLE IF EXISTS appinfoextra");
    }

    /**
     * A null projection counts as requesting every column, so every optional computation and value
     * then runs.
     */
    private static boolean containsColumn(String[] columns, String target) {
        if (columns == null) {
            return true;
        }
        for (String column : columns) {
            if (target.equals(column)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    private static String[] defaultColumns() {
        return APP_INFO_COLUMNS;
    }

    /**
     * Returns the socket JSON captured for one uid, or null when no dump map was taken or the uid
     * has no entry; processes that share a uid get the same string.
     */
    private static String netDumpJson(HashMap<Integer, JSONArray> dumpMap, int uid) {
        if (dumpMap != null) {
            JSONArray sockets = dumpMap.get(uid);
            if (sockets != null) {
                return sockets.toString();
            }
        }
        return null;
    }

    /**
     * True when the projection names at least one candidate; with a null projection it is true for
     * any non-empty candidate list.
     */
    private static boolean containsAnyColumn(String[] columns, String[] candidates) {
        for (String candidate : candidates) {
            if (containsColumn(columns, candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the cache row keyed by exactly this path; pruneCacheEntry calls it when a filter
     * rejects an entry.
     */
    static void deleteCacheEntry(Context context, String filePath) {
        InfoDatabase.getInstance(context).database.execSQL("DELETE FROM appinfocache WHERE filepath=?", new Object[]{filePath});
    }

    /**
     * Refills appinfoextra first, then left-joins it to appinfocache on file path, so every
     * appinfoextra row survives the join and shows null cache columns when no cache row exists.
     * Selection, arguments and sort order are passed to the query unchanged.
     */
    private static Cursor queryJoinedAppInfo(Context context, InfoScope scope, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        fillExtraTable(context, scope, columns);
        String table = "appinfoextra" + " LEFT OUTER JOIN " + "appinfocache" + " ON (" + "appinfoextra.filepathx" + " = " + "appinfocache.filepath" + ")";
        return InfoDatabase.getInstance(context).database.query(table, columns, selection, selectionArgs, null, null, sortOrder);
    }

    private static boolean isRunningScope(InfoScope scope) {
        return scope == InfoScope.RUNNING;
    }

    /**
     * A null projection becomes APP_INFO_COLUMNS, so fillExtraTable and refreshCacheEntry get a
     * concrete list and skip the process-only columns.
     */
    static Cursor queryInstalledApps(Context context, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        return queryJoinedAppInfo(context
                , InfoScope.INSTALLED
                , columns == null ? defaultColumns() : columns
                , selection
                , selectionArgs
                , sortOrder
        );
    }

    /**
     * A null projection becomes runningColumns(), which adds the process fields; an explicit
     * projection decides which per-process values are gathered.
     */
    static Cursor queryRunningApps(Context context, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        return queryJoinedAppInfo(context
                , InfoScope.RUNNING
                , columns == null ? runningColumns() : columns
                , selection
                , selectionArgs
                , sortOrder
        );
    }

    /**
     * Reads the one cache row for cacheKey and deletes it when the filter returns false; a null
     * filter leaves the table untouched.
     */
    static void pruneCacheEntry(Context context, String cacheKey, CacheFilter cacheFilter) {
        if (cacheFilter == null) {
            return;
        }
        SQLiteDatabase database = InfoDatabase.getInstance(context).database;
        Cursor cursor = database.query(
                "appinfocache",
                new String[]{
                        "filepath",
                        "shortcrc",
                        "md5",
                        "malwaretype",
                        "defversion",
                        "zipok",
                        "reputation",
                        "sha256",
                        "manifest",
                        "certs",
                        "packagename"
                },
                "filepath=?",
                new String[]{cacheKey},
                null,
                null,
                null
        );
        // The cursor indices below must stay in step with the projection order above; each Missing
        // flag only records whether that text column is null.
        if (cursor != null) {
            String filePath;
            long shortCrc;
            String md5;
            int malwareType;
            int defVersion;
            boolean zipOk;
            String reputation;
            boolean sha256Missing;
            boolean manifestMissing;
            boolean certsMissing;
            String packageName;
            try {
                // UNIQUE(filepath) allows at most one matching row, so only the first is read.
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                    shortCrc = cursor.getLong(1);
                    md5 = cursor.getString(2);
                    malwareType = cursor.getInt(3);
                    defVersion = cursor.getInt(4);
                    zipOk = cursor.getInt(5) != 0;
                    reputation = cursor.getString(6);
                    sha256Missing = cursor.getString(7) == null;
                    manifestMissing = cursor.getString(8) == null;
                    certsMissing = cursor.getString(9) == null;
                    packageName = cursor.getString(10);
                } else {
                    // Without a row every value stays empty and filePath stays null, so the filter
                    // can only run when PathUtils.isNotEmpty accepts the path.
                    filePath = null;
                    shortCrc = 0L;
                    md5 = null;
                    malwareType = 0;
                    defVersion = 0;
                    zipOk = false;
                    reputation = null;
                    sha256Missing = false;
                    manifestMissing = false;
                    certsMissing = false;
                    packageName = null;
                }
            } finally {
                cursor.close();
            }
            if (PathUtils.isNotEmpty(filePath) &&
                    !cacheFilter.keepEntry(
                            filePath,
                            packageName,
                            shortCrc,
                            md5,
                            malwareType,
                            defVersion,
                            zipOk,
                            reputation,
                            sha256Missing,
                            manifestMissing,
                            certsMissing
                    )
            ) {
                // Deletes by the requested key; it equals the stored path because the row was
                // selected with filepath=cacheKey.
                deleteCacheEntry(context, cacheKey);
            }
        }
    }

    /**
     * Updates the cache row for one package's source path, but only when the projection asks for
     * some appinfocache column; otherwise no archive work is done.
     */
    private static void refreshCacheEntry(Context context, String cacheKey, String packageName, String[] columns) {
        if (containsAnyColumn(columns, new String[]{
                "filepath",
                "shortcrc",
                "md5",
                "malwaretype",
                "defversion",
                "zipok",
                "reputation",
                "sha256",
                "manifest",
                "certs",
                "packagename"
        })) {
            // When ArchiveInfoCache has an entry, computeMd5 runs first. Each of sha256, manifest
            // and certs is then computed only if it was requested and its pending flag is set, and
            // that flag is cleared afterwards.
            ArchiveInfo archiveInfo = ArchiveInfoCache.getArchiveInfo(context, cacheKey);
            if (archiveInfo != null) {
                archiveInfo.computeMd5(cacheKey);
                String archivePackageName = archiveInfo.getPackageName();
                ContentValues values = new ContentValues();
                if (containsColumn(columns, "sha256") && archiveInfo.isPendingLoad()) {
                    String sha256 = FileDigest.sha256File(cacheKey);
                    // A failed digest is stored as an empty string, not null, so loadAppInfo,
                    // which recomputes only null columns, treats it as already computed.
                    if (sha256 == null) {
                        sha256 = "";
                    }
                    values.put("sha256", sha256);
                    archiveInfo.clearPendingLoad();
                }
                if (containsColumn(columns, "manifest") && archiveInfo.isPendingVerify()) {
                    String manifestPath = InfoDatabase.resolveAppField(context, archivePackageName, cacheKey);
                    if (manifestPath == null) {
                        manifestPath = "";
                    }
                    values.put("manifest", manifestPath);
                    archiveInfo.clearPendingVerify();
                }
                // certs holds the EncodedFile list serialized with toJson2, and loadAppInfo reads
                // it back with fromJson2.
                if (containsColumn(columns, "certs") && archiveInfo.isPendingHash()) {
                    values.put(
                            "certs",
                            EncodedFile.toJson2(InfoDatabase.loadAppInfos(context, archivePackageName, cacheKey))
                    );
                    archiveInfo.clearPendingHash();
                }
                // The row, including any computed columns in values, is written only when the
                // entry is dirty; upsertCacheRow adds the core ArchiveInfo fields to it.
                if (archiveInfo.isDirty()) {
                    upsertCacheRow(context, archiveInfo, cacheKey, values);
                    InfoDatabase.logEvent("Flushed: " + values);
                }
            } else if (PathUtils.isNotEmpty(cacheKey)) {
                ContentValues values = new ContentValues();
                values.put("filepath", cacheKey);
                values.put("packagename", packageName);
                if (containsColumn(columns, "manifest")) {
                    String manifestPath = InfoDatabase.resolveAppField(context, packageName, cacheKey);
                    if (manifestPath == null) {
                        manifestPath = "";
                    }
                    values.put("manifest", manifestPath);
                }
                SQLiteDatabase database = InfoDatabase.getInstance(context).database;
                // replace relies on UNIQUE(filepath): an existing row for the path is deleted and
                // reinserted, so its other columns fall back to their defaults. The insert runs
                // only when replace reports failure with -1.
                if (database.replace("appinfocache", null, values) < 0) {
                    database.insert("appinfocache", null, values);
                }
            }
        }
    }

    /**
     * Empties appinfoextra and refills it with one row per package for the given scope, adding
     * only the values named in the projection. Each scope's inserts share one transaction, while
     * the delete runs before and outside it.
     */
    private static void fillExtraTable(Context context, InfoScope scope, String[] columns) {
        HashMap<Integer, JSONArray> netMap = null;

        SQLiteDatabase database = InfoDatabase.getInstance(context).database;
        database.delete("appinfoextra", null, null);
        ContentValues values = new ContentValues();
        if (isRunningScope(scope)) {
            if (containsColumn(columns, "netdump")) {
                // Socket dumps are fetched once for all processes, and only when netdump is
                // requested.
                netMap = ProcessDump.getNetDumps();
            }
            database.beginTransaction();
            try {
                List<ProcessInfo> processInfos = RunningProcesses.getRunningProcesses(context);
                for (int i = 0; i < processInfos.size(); i++) {
                    ProcessInfo processInfo = processInfos.get(i);
                    // values is reused: clear drops the previous process's fields, and the process
                    // fields set here are then shared by every package row of this process.
                    values.clear();
                    if (containsColumn(columns, "processid")) {
                        values.put("processid", Integer.valueOf(processInfo.getPid()));
                    }
                    if (containsColumn(columns, "userid")) {
                        values.put("userid", Integer.valueOf(processInfo.getUid()));
                    }
                    if (containsColumn(columns, "processname")) {
                        values.put("processname", processInfo.getProcessName());
                    }
                    if (containsColumn(columns, "procdump")) {
                        values.put("procdump", ProcessDump.getProcDump(processInfo.getPid()));
                    }
                    if (containsColumn(columns, "netdump")) {
                        values.put("netdump", netDumpJson(netMap, processInfo.getUid()));
                    }
                    if (containsColumn(columns, "packagelist")) {
                        JSONArray jSONArray = new JSONArray();
                        for (String packageEntry : processInfo.getPackageList()) {
                            jSONArray.put(packageEntry);
                        }
                        values.put("packagelist", jSONArray.toString());
                    }
                    // one row per package hosted by the process
                    for (String packageName : processInfo.getPackageList()) {
                        // An unknown package gets an empty path from getSourceDir, and a process
                        // with an empty package list adds no row.
                        String appSourceDir = PackageUtils.getSourceDir(context, packageName);
                        refreshCacheEntry(context, appSourceDir, packageName, columns);
                        // fillPackageValues removes its own keys before putting new ones, so no
                        // package value carries over from the previous row.
                        fillPackageValues(context, appSourceDir, packageName, columns, values);
                        database.insert("appinfoextra", null, values);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else {
            database.beginTransaction();
            try {
                // values is not cleared in this loop: only fillPackageValues writes keys here, and
                // it removes them first.
                for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(0)) {
                    refreshCacheEntry(context, applicationInfo.sourceDir, applicationInfo.packageName, columns);
                    fillPackageValues(context, applicationInfo.sourceDir, applicationInfo.packageName, columns, values);
                    database.insert("appinfoextra", null, values);
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Writes every dirty ArchiveInfo in the map within one transaction; a null map does nothing.
     * Only entries that were newly inserted, not updated, get setPendingFlags(true).
     */
    static void flushCache(Context context, ConcurrentHashMap<String, ArchiveInfo> concurrentHashMap) {
        ContentValues values;
        ArchiveInfo archiveInfo;
        if (concurrentHashMap != null) {
            SQLiteDatabase database = InfoDatabase.getInstance(context).database;
            database.beginTransaction();
            try {
                // One ContentValues is cleared for each entry so that no column leaks from one
                // path to the next.
                values = new ContentValues();
                for (Map.Entry<String, ArchiveInfo> entry : concurrentHashMap.entrySet()) {
                    archiveInfo = entry.getValue();
                    if (archiveInfo != null && archiveInfo.isDirty()) {
                        values.clear();
                        if (upsertCacheRow(context, archiveInfo, entry.getKey(), values)) {
                            archiveInfo.setPendingFlags(true);
                        }
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * APP_INFO_COLUMNS plus the six process columns of appinfoextra, built in a new list so the
     * shared default array stays unchanged.
     */
    private static String[] runningColumns() {
        List<String> list = new ArrayList<>(Arrays.asList(APP_INFO_COLUMNS));
        list.add("processname");
        list.add("packagelist");
        list.add("procdump");
        list.add("netdump");
        list.add("processid");
        list.add("userid");
        return list.toArray(new String[0]);
    }

    /**
     * Adds the PackageManager and file values for one package to values, which the caller may also
     * hold process columns in.
     */
    private static void fillPackageValues(Context context, String cacheKey, String packageName, String[] columns, ContentValues values) {
        values.remove("filepathx");
        values.remove("appname");
        values.remove("origin");
        values.remove("issystemapp");
        values.remove("versioncode");
        values.remove("versionname");
        values.remove("versioncode");
        values.remove("sizeinbytes");
        values.remove("firstseen");
        values.remove("lastupdated");
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        String versionName;
        int versionCode;
        // An unknown package gives an empty version name and code 0, and leaves packageInfo null.
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException packageNameNotFoundException) {
            packageNameNotFoundException.printStackTrace();
            versionName = "";
            versionCode = 0;
        }
        // filepathx is always set because it is the join key to appinfocache, even when it is not
        // projected.
        values.put("filepathx", cacheKey);
        if (containsColumn(columns, "appname")) {
            // A failed label lookup is ignored, which leaves appname out of the row so that it
            // reads back as null.
            try {
                values.put("appname", packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString());
            } catch (Exception unused) {
            }
        }
        if (containsColumn(columns, "origin")) {
            values.put("origin", packageManager.getInstallerPackageName(packageName));
        }
        if (containsColumn(columns, "issystemapp")) {
            values.put("issystemapp", Boolean.valueOf(PackageUtils.isSystemPackage(context, packageName)));
        }
        if (containsColumn(columns, "versioncode")) {
            values.put("versioncode", Integer.valueOf(versionCode));
        }
        if (containsColumn(columns, "versionname")) {
            values.put("versionname", versionName);
        }
        long sizeInBytes = 0L;
        long lastUpdated = 0L;
        // File.lastModified and length return 0 for a missing file, so an unknown path gives size
        // 0 and a zero base timestamp.
        try {
            File file = new File(cacheKey);
            lastUpdated = file.lastModified();
            sizeInBytes = file.length();
        } catch (SecurityException unused2) {
        }
        // install timestamps are read reflectively and fall back to the file's modification time
        try {
            // With packageInfo null the reflective read throws and is caught, so lastUpdated keeps
            // the file time.
            lastUpdated = PackageInfo.class.getField("lastUpdateTime").getLong(packageInfo);
        } catch (Exception unused3) {
        }
        long firstSeen;
        try {
            // If firstInstallTime cannot be read, firstSeen takes the current lastUpdated.
            firstSeen = PackageInfo.class.getField("firstInstallTime").getLong(packageInfo);
        } catch (Exception unused4) {
            firstSeen = lastUpdated;
        }
        // Keeps lastUpdated no earlier than firstSeen: firstSeen 2000 and lastUpdated 1500 give
        // lastUpdated 2000.
        if (lastUpdated < firstSeen) {
            lastUpdated = firstSeen;
        }
        if (containsColumn(columns, "firstseen")) {
            values.put("firstseen", Long.valueOf(firstSeen));
        }
        if (containsColumn(columns, "lastupdated")) {
            values.put("lastupdated", Long.valueOf(lastUpdated));
        }
        if (containsColumn(columns, "sizeinbytes")) {
            values.put("sizeinbytes", Long.valueOf(sizeInBytes));
        }
    }

    /**
     * appinfocache is the persistent per-path cache, and its UNIQUE(filepath) lets update, replace
     * and filepath lookups address a single row. appinfoextra is rebuilt on every query and joined
     * to it through filepathx.
     */
    static void createTables(SQLiteDatabase database) {
        database.execSQL("create table if not exists appinfocache (filepath text not null default '', shortcrc integer not null default 0, md5 text, malwaretype integer not null default 0, defversion integer not null default 0, zipok integer not null default 0, reputation text, sha256 text, manifest text, certs text, packagename text not null default '', UNIQUE(filepath));");
        database.execSQL("create table if not exists appinfoextra (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "filepathx text not null default '', appname text, origin text, issystemapp integer not null default 0, " +
                "versioncode text, versionname text, sizeinbytes integer not null default 0, firstseen integer not null default 0, lastupdated integer not null default 0, " +
                "processname text, packagelist text, procdump text, netdump text, processid  integer not null default 0, userid  integer not null default 0 )" +
                ";");
    }

    // Returns true only when a new row was inserted.
    private static boolean upsertCacheRow(Context context, ArchiveInfo archiveInfo, String filePath, ContentValues contentValues) {
        // The core ArchiveInfo fields overwrite same-named keys in contentValues, and extra keys
        // from the caller, such as sha256 or certs, are written as well. The columns map as
        // follows: shortcrc from getLastModified, malwaretype from getVersionCode, defversion from
        // getFlags and reputation from getSignature.
        if (archiveInfo != null) {
            contentValues.put("filepath", filePath);
            contentValues.put("shortcrc", Long.valueOf(archiveInfo.getLastModified()));
            contentValues.put("packagename", archiveInfo.getPackageName());
            contentValues.put("md5", archiveInfo.getMd5());
            contentValues.put("malwaretype", Integer.valueOf(archiveInfo.getVersionCode()));
            contentValues.put("defversion", Integer.valueOf(archiveInfo.getFlags()));
            contentValues.put("zipok", Boolean.valueOf(archiveInfo.isValid()));
            contentValues.put("reputation", archiveInfo.getSignature());
            SQLiteDatabase database = InfoDatabase.getInstance(context).database;
            boolean inserted = true;
            // An update by path is tried first; zero affected rows means no row existed, so an
            // insert follows.
            if (database.update("appinfocache", contentValues, "filepath=?", new String[]{filePath}) > 0) {
                InfoDatabase.logEvent("Updated: " + filePath);
                inserted = false;
            } else {
                InfoDatabase.logEvent("Inserted: " + filePath);
                database.insert("appinfocache", null, contentValues);
            }
            // Dirty is cleared whichever branch ran, and a null archiveInfo writes nothing and
            // returns false.
            archiveInfo.setDirty(false);
            return inserted;
        }
        return false;
    }

    /**
     * Builds PackageDetails for one file from its cached sha256, manifest and certs, computing any
     * that are null and writing computed values back through upsertCacheRow.
     */
    static PackageDetails loadAppInfo(Context context, ArchiveInfo archiveInfo, String filePath) {
        String packageName;
        ApplicationInfo applicationInfo;
        String sha256 = null;
        String manifest = null;
        String certs = null;
        Cursor query = InfoDatabase.getInstance(context).database.query("appinfocache", new String[]{"sha256", "manifest", "certs"}, "filepath=?", new String[]{filePath}, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    sha256 = query.getString(0);
                    manifest = query.getString(1);
                    certs = query.getString(2);
                }
            } finally {
                query.close();
            }
        }
        // changed records whether a computation produced something worth storing: a non-null
        // digest or manifest, or a non-empty certs list.
        boolean changed = false;
        List<EncodedFile> list = null;

        if (archiveInfo == null) {
            packageName = null;
        } else {
            packageName = archiveInfo.getPackageName();
        }
        // origin gets the installer package and packageName gets the application label; any
        // failure in these lookups leaves the label null.
        PackageDetails packageDetails = new PackageDetails();
        try {
            PackageManager packageManager = context.getPackageManager();
            packageDetails.origin = packageManager.getInstallerPackageName(packageName);
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            packageDetails.packageName = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception unused) {
            packageDetails.packageName = null;
        }
        // An empty string cached by refreshCacheEntry is not null, so it is returned as it is
        // instead of being recomputed.
        if (sha256 == null) {
            sha256 = FileDigest.sha256File(filePath);
            if (sha256 != null) {
                changed = true;
            }
        }
        packageDetails.installer = sha256;
        if (manifest == null) {
            manifest = InfoDatabase.resolveAppField(context, packageName, filePath);
            changed = changed || manifest != null;
        }
        packageDetails.sourceDir = manifest;
        // Cached certs are decoded with fromJson2; otherwise the list is loaded and serialized
        // with toJson2 for storage. For example, a cached sha256 and manifest with a null certs
        // column that loads two entries sets changed.
        if (certs == null) {
            List<EncodedFile> loadAppInfos = InfoDatabase.loadAppInfos(context, packageName, filePath);
            boolean certsChanged = changed || (loadAppInfos != null && loadAppInfos.size() > 0);
            String json2 = EncodedFile.toJson2(loadAppInfos);
            certs = json2;
            list = loadAppInfos;
            changed = certsChanged;
        } else {
            List<EncodedFile> encodedFiles = EncodedFile.fromJson2(certs);
            list = encodedFiles;
        }
        // activities receives each entry's base64 data and permissions the lowercased checksums,
        // both in list order; a null or empty list sets both to null.
        if (list == null || list.size() <= 0) {
            packageDetails.activities = null;
            packageDetails.permissions = null;
        } else {
            String[] strArr = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                strArr[i] = list.get(i).getDataBase64();
            }
            packageDetails.activities = strArr;
            packageDetails.permissions = lowerCasePackageNames(list);
        }
        // write back whatever had to be computed
        if (archiveInfo != null && changed) {
            // Nothing is written without an ArchiveInfo, and after the write
            // setPendingFlags(false) is called on it.
            ContentValues contentValues = new ContentValues();
            contentValues.put("certs", certs);
            contentValues.put("sha256", sha256);
            contentValues.put("manifest", manifest);
            upsertCacheRow(context, archiveInfo, filePath, contentValues);
            archiveInfo.setPendingFlags(false);
        }
        return packageDetails;
    }

    /**
     * Returns each entry's checksum lowercased, in list order, or null for a null or empty list.
     */
    private static String[] lowerCasePackageNames(java.util.List<com.obdator.engine.info.EncodedFile> list) {
        if (list != null && list.size() > 0) {
            String[] strArr = new String[list.size()];
            for (int i = 0; i < strArr.length; i++) {
                strArr[i] = list.get(i).getChecksum().toLowerCase();
            }
            return strArr;
        }
        return null;
    }
}
