/*
 * Creates and seeds a local SQLite database of diagnostic tests, their categories and results, and
 * serves reads and writes on it to the rest of the app. onCreate builds fifteen tables once and
 * seeds categories, tests, results, config values and several key/value tables; each public method
 * takes the SQLiteDatabase from its caller. test_master and test_result share test_id and most
 * listing queries join them, filtering on result codes that resetTestResults and markTestResult
 * set to -2 for top-level tests and -1 for child tests. trans_table and profileTable hold one
 * seeded row each, which their updates rewrite without a WHERE clause.
 */
package com.lanravio.mobilediagnostic.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lanravio.mobilediagnostic.app.BarcodeDetail;
import com.lanravio.mobilediagnostic.app.SettingsProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of SQLiteOpenHelper: the framework calls onCreate only when the database file does not
 * exist yet, so seed rows written there appear once per install and later edits to the seed code
 * do not reach existing databases.
 */
public class DiagnosticDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Prefixes the log tags of the query text printed by getTestsForSelection and getAutoTests.
     */
    private static final String LOG_TAG = "MobileDiagnosticOpenHelper";
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;
    /**
     * Handed to the framework with the file name; because onUpgrade has an empty body, raising
     * this number would run no schema change and would not reapply the seeds from onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Kept from the constructor so that onCreate, which the framework may call much later, can
     * still reach the app Resources.
     */
    private Context context;
    Resources resources;
    /**
     * Replaced by a fresh SettingsProfile on every loadRunSettings call, so a profile returned by
     * an earlier call is not changed by later loads.
     */
    SettingsProfile runSettings;
    private static final int DEFAULT_FLAG = 0;

    /**
     * Creates no file yet: SQLiteOpenHelper opens or creates the database lazily on the first
     * getWritableDatabase or getReadableDatabase call, and only then runs onCreate.
     */
    public DiagnosticDatabaseHelper(Context context) {
        super(context, "idignosticmobile.db", null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        initResources();
        // The framework runs onCreate inside one transaction, so an exception from any CREATE
        // TABLE rolls back every table and onCreate runs again on the next open; db.insert
        // failures in the seeders return -1 instead of throwing, so a bad seed row is skipped
        // silently.
        createCategoryMasterTable(db);
        createTestMasterTable(db);
        createConfigMasterTable(db);
        createTestResultTable(db);
        createTestLogTable(db);
        createDropCallTable(db);
        createProfileTable(db);
        createTransTable(db);
        createTestBarcodeTable(db);
        createUrlTable(db);
        createCommonIssueTable(db);
        createUploadPendingTable(db);
        createCustomerInfoTable(db);
        createTestParamTable(db);
        createRecordTable(db);
    }

    private void initResources() {
        this.resources = context.getResources();
    }

    /**
     * SQLite ignores declared lengths such as VARCHAR(20), so longer keys and values are stored in
     * full. test_param_key has no uniqueness constraint; the getters and updaters address rows by
     * key, so a key inserted twice would leave two rows that updateTestParam changes together.
     */
    private void createTestParamTable(SQLiteDatabase db) {
        String sql_device_status = "create table test_param_table("
                + "test_param_key VARCHAR(20)," + "test_param_value VARCHAR(20) )";
        db.execSQL(sql_device_status);

        // The SD card path starts as the marker sd_card_default, while the two key-return entries
        // start as empty strings.
        insertTestParam(db, "sd_card_path", "sd_card_default");
        insertTestParam(db, "home_key_return","");
        insertTestParam(db, "recent_key_return","");
    }

    /**
     * Returns the new row id, or -1 when the insert fails; the seeding code ignores it.
     */
    private long insertTestParam(SQLiteDatabase db, String test_param_key, String test_param_value) {
        ContentValues cv = new ContentValues();
        cv.put("test_param_key", test_param_key);
        cv.put("test_param_value", test_param_value);
        return db.insert("test_param_table", null, cv);
    }

    /**
     * Only rewrites rows that already hold the key; a key never seeded updates nothing and no row
     * is added.
     */
    public void updateTestParam(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("test_param_value", value);
        db.update("test_param_table", cv, "test_param_key=?", new String[]{String.valueOf(key)});
    }

    /**
     * Returns "" both for an unknown key and for a key stored empty, as home_key_return is after
     * seeding; with several matching rows the first one read wins.
     */
    public String getTestParam(SQLiteDatabase db, String key) {
        Cursor cursor_test_Param = db.rawQuery("select * from test_param_table where test_param_key=?", new String[]{String.valueOf(key)});
        String value = "";
        if (cursor_test_Param != null && cursor_test_Param.moveToFirst()) {
            value = cursor_test_Param.getString(cursor_test_Param.getColumnIndex("test_param_value"));
        }
        return value;
    }

    /**
     * Stores three customer fields as name/value text rows rather than as columns, so adding a
     * field means seeding another row here.
     */
    private void createCustomerInfoTable(SQLiteDatabase db) {
        String sql_device_status = "create table customer_info_table("
                + "customer_info TEXT," + "value TEXT)";
        db.execSQL(sql_device_status);

        // The placeholder "-1" lets a reader tell a seeded but still unset field from an unknown
        // key, for which getCustomerInfo returns an empty string.
        insertCustomerInfo(db, "pin", "-1");
        insertCustomerInfo(db, "agent_id", "-1");
        insertCustomerInfo(db, "location_id", "-1");
    }

    /**
     * Used only for seeding; a failed insert is dropped without notice.
     */
    private void insertCustomerInfo(SQLiteDatabase db, String customerInfo, String value) {
        ContentValues cv = new ContentValues();
        cv.put("customer_info", customerInfo);
        cv.put("value", value);
        db.insert("customer_info_table", null, cv);
    }


    /**
     * Changes only existing rows, so an unseeded key such as a misspelled field name is a no-op.
     */
    public void updateCustomerInfo(SQLiteDatabase db, String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        db.update("customer_info_table", cv, "customer_info=?", new String[]{String.valueOf(key)});
    }


    /**
     * Selects just the value column; the first matching row is returned, and "" when the key has
     * no row.
     */
    public String getCustomerInfo(SQLiteDatabase db, String key) {
        Cursor cursor_customer_info = db.rawQuery("select value from customer_info_table where customer_info=?", new String[]{String.valueOf(key)});
        String value = "";
        if (cursor_customer_info != null && cursor_customer_info.moveToFirst()) {
            value = cursor_customer_info.getString(cursor_customer_info.getColumnIndex("value"));
        }
        return value;
    }

    /**
     * Looks up id by name in datatype_table; an SQLiteException from the query and a name with no
     * row both return -1, so a caller cannot tell the two apart.
     */
    public int getDatatypeId(SQLiteDatabase db, String label) {
        String sql_query_datatype = "select * from datatype_table where name=?";
        Cursor cursor_offline_device_status;
        try {
            cursor_offline_device_status = db.rawQuery(sql_query_datatype, new String[]{String.valueOf(label)});
        } catch (SQLiteException e) {
            return -1;
        }
        // moveToFirst is false for an empty result, which sends a missing label to the -1 branch.
        if (cursor_offline_device_status.moveToFirst()) {
            return cursor_offline_device_status.getInt(cursor_offline_device_status.getColumnIndex("id"));
        } else {
            return -1;
        }
    }

    /**
     * Declaring sr_no as INTEGER PRIMARY KEY makes it an alias of SQLite's rowid, so inserts leave
     * it out and SQLite assigns the next id; triage has no declared type and accepts any value.
     */
    private void createUploadPendingTable(SQLiteDatabase db) {
        String sql_device_status = "create table upload_pending_table(sr_no INTEGER PRIMARY KEY,"
                + " device_info TEXT, test_result TEXT, item_sku TEXT, customer_info TEXT, triage)";
        db.execSQL(sql_device_status);
    }

    /**
     * Appends one queued upload; sr_no is not passed because SQLite assigns it.
     */
    public void insertUploadPending(SQLiteDatabase db, String deviceInfo, String testResults, String itemSKU,
                                    String customerInfo, String triageType) {
        ContentValues cv = new ContentValues();
        cv.put("device_info", deviceInfo);
        cv.put("test_result", testResults);
        cv.put("item_sku", itemSKU);
        cv.put("customer_info", customerInfo);
        cv.put("triage", triageType);
        // db.insert returns the new sr_no, or -1 on failure; it is only logged, so a caller is not
        // told when queuing failed.
        long result = db.insert("upload_pending_table", null, cv);
        Log.e("Inset query result", "" +result);
    }

    /**
     * Removes the queued row whose sr_no matches, using the id that getUploadPending placed in
     * each BarcodeDetail; an unknown id deletes nothing.
     */
    public void deleteUploadPending(SQLiteDatabase db, int id) {
        db.delete("upload_pending_table", "sr_no=?", new String[]{"" + id});
    }

    /**
     * Reads the whole queue in table order and maps each row to a BarcodeDetail; an empty table
     * gives an empty list.
     */
    public ArrayList<BarcodeDetail> getUploadPending(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from upload_pending_table", null);
        ArrayList<BarcodeDetail> barcodeTestsData = new ArrayList<BarcodeDetail>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // sr_no is read as text and parsed back, which works because a rowid alias always
                // holds an integer; the remaining arguments follow the column order device_info,
                // test_result, item_sku, customer_info, triage.
                BarcodeDetail barcodeDetail = new BarcodeDetail(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sr_no"))),
                        cursor.getString(cursor.getColumnIndex("device_info")), cursor.getString(cursor.getColumnIndex("test_result")),
                        cursor.getString(cursor.getColumnIndex("item_sku")), cursor.getString(cursor.getColumnIndex("customer_info")),
                        cursor.getString(cursor.getColumnIndex("triage")));
                barcodeTestsData.add(barcodeDetail);
            }
        }
        cursor.close();
        return barcodeTestsData;
    }

    /**
     * Seeds six named issues, each with a resolution and a description, looked up later by exact
     * issue name.
     */
    private void createCommonIssueTable(SQLiteDatabase db) {
        String sql_device_status = "create table common_issue_table(" + "issue_name TEXT," + "common_issue_resolution TEXT," + "common_issue_description TEXT)";
        db.execSQL(sql_device_status);


        // The resolution text packs several suggestions into one string with "|||" between them,
        // so readers of getCommonIssueResolution must split on that marker.
        insertCommonIssue(db, "Unresponsive or Slow Device",
                "You should try to stop some of the applications that are using the maximum CPU on the device. Heavy CPU usage causes devices to heat up.|||" +
                        "You should reset the network connections and see if the device responds better.|||" +
                        "You should exit some of the apps that are not actively being used, as you may not have enough RAM for the device to function properly.",
                "Description: A slow or non responsive device is a response taking more than 3 seconds consistently. Delays under 3 seconds are considered normal, so do not troubleshoot them.");
        insertCommonIssue(db, "Hot Device", "Typically a device heats up when the CPU usage is high. If your device has a custom ROM, please visit the service center and reflash your device to the original OEM ROM.|||" +
                "You should try to stop some of the applications that are using the maximum CPU on the device. Heavy CPU usage causes devices to heat up.",
                "Description: Is your battery or device warm or excessively hot? Excessively hot is defined as too hot to keep in contact with skin. The battery or device will get warm when being charged, during long calls, and especially when using data intensive features like streaming media or GPS so do not troubleshoot them.");
        insertCommonIssue(db, "Slow Internet", "Reset network settings- Airline ON/OFF|||Kill apps|||Hard reset device", "Description: A slow or non responsive internet is a response taking more than one minute consistently. Delays under one minute are considered normal, so do not troubleshoot them.");
        insertCommonIssue(db, "Hot Battery", "Typically a device heats up when the CPU usage is high. If your device has a custom ROM, please visit the service center and reflash your device to the original OEM ROM.|||" +
                        "If you are using a Wi-Fi hotspot, please turn it off and check to see if you are facing the same symptoms. You will need to wait 10 mins for the battery to cool down after exiting the app and then verify once more.|||" +
                        "If you are using apps like Skype or Tango, please turn them off and see if you are facing the same symptoms. You will need to wait 10 mins for the battery to cool down after exiting the app and then verify once more.",
                "Description: Is your battery  warm or excessively hot? Excessively hot is defined as too hot to keep in contact with skin. The battery will get warm when being charged, during long calls, and especially when using data intensive features like streaming media or GPS so do not troubleshoot them.");
        // These two issues carry empty text, so the getters return "" for them, while null is
        // returned only for a name with no row.
        insertCommonIssue(db, "Dropped Calls", "", "");
        insertCommonIssue(db, "Device Resets", "", "");
    }

    private void insertCommonIssue(SQLiteDatabase db, String issue_name, String common_issue_resolution, String common_issue_description) {
        ContentValues cv = new ContentValues();
        cv.put("issue_name", issue_name);
        cv.put("common_issue_resolution", common_issue_resolution);
        cv.put("common_issue_description", common_issue_description);
        db.insert("common_issue_table", null, cv);
    }

    /**
     * issue_name uses SQLite's default binary collation, so the match is case-sensitive: "hot
     * device" finds no row and gives null.
     */
    public String getCommonIssueDescription(String issue, SQLiteDatabase db) {
        String query = "SELECT common_issue_description from common_issue_table where issue_name=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(issue)});
        String solution = null;
        // getCount is checked before moving, so an unknown issue leaves solution null instead of
        // reading from an empty cursor.
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            solution = c.getString(c.getColumnIndex("common_issue_description"));
        }
        c.close();
        return solution;
    }

    /**
     * Same lookup as getCommonIssueDescription on the resolution column; an unknown issue gives
     * null, and a known one gives the "|||"-joined suggestions.
     */
    public String getCommonIssueResolution(String issue, SQLiteDatabase db) {
        String query = "SELECT common_issue_resolution from common_issue_table where issue_name=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(issue)});
        String solution = null;
        if (c != null && c.getCount() > 0) {
            c.moveToNext();
            solution = c.getString(c.getColumnIndex("common_issue_resolution"));
        }
        c.close();
        return solution;
    }

    /**
     * trans_table is used as a single-row record: one default row is seeded here, and every later
     * write updates all rows without a WHERE clause.
     */
    private void createTransTable(SQLiteDatabase db) {
        String sql_trans_table = "create table trans_table(trans_id VARCHAR(10),test_result TEXT,"
                + "timestamp VARCHAR(20))";
        db.execSQL(sql_trans_table);
        // Insert Default Trans Row
        insertTrans(db, "default", "default", "default");
    }

    /**
     * The parameters run transId, timestamp, result, unlike updateTrans which takes transId,
     * result, timestamp; the seed passes "default" for all three, so the order does not show
     * there.
     */
    private void insertTrans(SQLiteDatabase db, String transId, String timestamp,
                             String result) {
        ContentValues cv = new ContentValues();
        cv.put("trans_id", transId);
        cv.put("test_result", result);
        cv.put("timestamp", timestamp);
        db.insert("trans_table", null, cv);
    }

    /**
     * With no WHERE clause this rewrites every trans_table row, which after seeding is the single
     * default row.
     */
    public void updateTrans(SQLiteDatabase db, String transId, String result,
                            String timestamp) {
        ContentValues cv = new ContentValues();
        cv.put("trans_id", transId);
        cv.put("test_result", result);
        cv.put("timestamp", timestamp);
        db.update("trans_table", cv, null, null);
    }


    // Stores value in the trans_table column named key, which getTransValue reads back.
    public void insertConfig(SQLiteDatabase db, String key, String value, String timestamp) {
        // The key is used as a column name, so it must be trans_id, test_result or timestamp; the
        // value and timestamp go into every row because the update has no WHERE clause.
        ContentValues cv = new ContentValues();
        cv.put(key, value);
        cv.put("timestamp", timestamp);
        db.update("trans_table", cv, null, null);
    }

    /**
     * Despite its name, value is the column to read; the first row holds it, since the table is
     * kept at one row, and null comes back only when the table has no rows.
     */
    public String getTransValue(SQLiteDatabase db, String value) {
        String sql_query = "select * from trans_table";
        Cursor cursor_offline = db.rawQuery(sql_query, null);
        if (cursor_offline != null && cursor_offline.moveToFirst()) {
            String stringData = cursor_offline.getString(cursor_offline
                    .getColumnIndex(value));
            return stringData;
        }
        return null;
    }

    /**
     * drop_call has no key column: every insertDropCall appends a row, and rows leave only through
     * deleteDropCalls, which clears the table.
     */
    private void createDropCallTable(SQLiteDatabase db) {
        String sql_offline_gps = "create table "
                + "drop_call("
                + "phone_type VARCHAR(5)," + "bsid INT(10),"
                + "nid INT(10)," + "sysid INT(10)," + "cid INT(10),"
                + "timestamp INT(20)," + "snr INT(3)," + "gsmbr INT(3),"
                + "bat_lvl INT(2)," + "sig_str INT(2),"
                + "operator VARCHAR(30)," + "number VARCHAR(15),"
                + "lat VARCHAR(15)," + "lon VARCHAR(15)," + "ram_total VARCHAR(15)," + "ram_free VARCHAR(15)" + ")";
        db.execSQL(sql_offline_gps);

    }

    /**
     * Coordinates and RAM figures are stored as text via Java string conversion, e.g. latitude
     * 12.5 becomes "12.5"; ramTotal and ramFree are unboxed, so both must be non-null.
     */
    public void insertDropCall(SQLiteDatabase db, String phone_type, int bsid,
                               int nid, int sysid, int cid, long timestamp, int snr, int gsmbr,
                               int bat_lvl, int sig_str, String operator, String number,
                               double latitude, double longitude, Double ramTotal, Double ramFree) {
        ContentValues cv = new ContentValues();
        cv.put("phone_type", phone_type);
        cv.put("bsid", bsid);
        cv.put("nid", nid);
        cv.put("sysid", sysid);
        cv.put("cid", cid);
        cv.put("timestamp", timestamp);
        cv.put("snr", snr);
        cv.put("gsmbr", gsmbr);
        cv.put("bat_lvl", bat_lvl);
        cv.put("sig_str", sig_str);
        cv.put("operator", operator);
        cv.put("number", number);
        cv.put("lat", latitude + "");
        cv.put("lon", longitude + "");
        cv.put("ram_total", ramTotal.doubleValue()+"");
        cv.put("ram_free", ramFree.doubleValue()+"");
        db.insert("drop_call", null, cv);
    }

    /**
     * Returns every drop_call row with all sixteen columns in schema order; orderBy is null, so
     * row order is whatever SQLite yields. The cursor is returned open for the caller to close.
     */
    public Cursor queryDropCalls(SQLiteDatabase db) {
        String[] columns = {"phone_type", "bsid", "nid", "sysid", "cid",
                "timestamp", "snr", "gsmbr", "bat_lvl", "sig_str", "operator",
                "number", "lat", "lon", "ram_total", "ram_free" };
        String orderBy = null;
        Cursor cur = db.query("drop_call", columns, null, null, null, null,
                orderBy);
        return cur;
    }

    // Method to create test log table
    private void createTestLogTable(SQLiteDatabase db) {
        // Appends one row per recorded test outcome; getMaxRunId reads the highest run_id from
        // here.
        String sql_submit_table = "create table test_log(id INT PRIMARY KEY,run_id INT(4)," +
                "test_id INT(3),result INT(1),timestamp INT(20))";
        db.execSQL(sql_submit_table);
    }

    /**
     * Writes the history row first and then mirrors the same result into test_result for that
     * test_id; testDescription becomes test_detail there, and test_log_id receives runID.
     */
    public void insertTestLog(SQLiteDatabase db, int runID,
                              int testID, int result, long timeStamp, String testDescription) {
        ContentValues cv = new ContentValues();
        cv.put("run_id", runID);
        cv.put("test_id", testID);
        cv.put("result", result);
        cv.put("timestamp", timeStamp);
        db.insert("test_log", null, cv);
        // Runs after the insert, so the log row stays even when no test_result row has this
        // test_id and the update matches nothing.
        updateTestResultRow(db, testID, result, runID,
                testDescription);
    }

    /**
     * One row per test_master test_id holds the latest result. Seeds start top-level tests at -2
     * and child tests at -1, the same state resetTestResults restores.
     */
    private void createTestResultTable(SQLiteDatabase db) {

        String sql_test_table = "create table test_result(test_id INT(3),"
                + "sdk_test_id INT(5)," + "sdk_parent_test_id INT(5),"
                + "is_child_present INT(1)," + "result INT(1),"
                + "test_log_id INT(4)," + "test_detail TEXT," + "test_result_description TEXT," +
                "test_reason_solution TEXT)";
        db.execSQL(sql_test_table);

        // Arguments are test_id, sdk_test_id, sdk_parent_test_id, is_child_present, result,
        // test_log_id, test_detail, test_result_description, test_reason_solution. The reason text
        // pairs a cause with its remedy by "::" and joins pairs with "~:~".
        insertTestResult(db, 1, 1002, 0, 0, -2, 0, "", "",
                "Device does not have a valid SIM card with an active subscription with a carrier service::Insert an active SIM card into the device~:~Device is out of coverage area::Please make sure you are in an area with good coverage from your service provider~:~Service may have been discontinued due to a payment default::Please check with your carrier to make sure your account has been paid in full for the service~:~Your device may not be recognizing the SIM card you have inserted::Please insert a different active SIM card and verify");

        // Test 5 gets the same reason text as test 1.
        insertTestResult(db, 5, 1006, 0, 0, -2, 0, "", "",
                "Device does not have a valid SIM card with an active subscription with a carrier service::Insert an active SIM card into the device~:~Device is out of coverage area::Please make sure you are in an area with good coverage from your service provider~:~Service may have been discontinued due to a payment default::Please check with your carrier to make sure your account has been paid in full for the service~:~Your device may not be recognizing the SIM card you have inserted::Please insert a different active SIM card and verify");

        insertTestResult(db, 2, 1001, 0, 0, -2, 0, "", "",
                "The device is trying to access a guest Wi-Fi account that requires user to access a webpage and accept the terms and conditions before being granted access::Please open a webpage from your device and accept the terms and conditions for the Wi-Fi connection before testing again~:~The device is trying to access a secure Wi-Fi::Please enter the password for the Wi-Fi before attempting to connect to the internet and verify~:~The Wi-Fi antenna is broken::Replace the Wi-Fi antenna of your device~:~The Wi-Fi security type is incorrectly setup::Check the security type (WPA-Personal/WPA2- Personal/WPA- Enterprise/802.1X) for your router and make sure it is setup with a compatible security option~:~The device is outside the reach of the Wi-Fi signal::Verify once more by running the test within signal range of the Wi-Fi connection");

        insertTestResult(db, 3, 1003, 0, 0, -2, 0, "", "",
                "There are no bluetooth devices within range::Verify once more by running the test in the vicinity of open bluetooth devices~:~Available nearby bluetooth devices may not be compatible with your device::Verify once more by running the test in the viccinity of compatible bluetooth devices~:~Bluetooth radio may be faulty/damaged::Replace the bluetooth radio");

        // An empty reason string makes getReasonSolution return "" for this test, not null.
        insertTestResult(db, 4, 1004, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 74, 8006, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 12, 3006, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 7, 2002, 0, 0, -2, 0, "", "", "The GPS antenna is broken::Replace GPS antenna");

        insertTestResult(db, 9, 3001, 0, 0, -2, 0, "", "",
                "Please verify that  your hand does not cover the microphone opening (it is present in the bottom section of your device).::Please  ensure that you are speaking toward the microphone opening when you are on calls.~:~Device volume was very low::Increase the device volume from the settings menu.");

        insertTestResult(db, 10, 3002, 0, 0, -2, 0, "", "", "Speakerphone may be covered or may have dirt stuck in it.::Speakerphone needs to be clean and not covered.~:~Speakerphone module may be faulty/damaged.::Speaker module may need to be replaced.");

        insertTestResult(db, 11, 3003, 0, 0, -2, 0, "", "",
                "Headphone jack may be faulty/damaged::Replace headphone jack~:~Headphones may not be compatible with device::Try the test once more with a pair of headphones that are compatible with your device~:~Headphones may be faulty::Try a different pair of headphones and verify");

        insertTestResult(db, 13, 3005, 0, 0, -2, 0, "", "", "");

        // is_child_present is 1 here because tests 15 to 19 name sdk id 3004 as their parent.
        insertTestResult(db, 14, 3004, 0, 1, -2, 0, "", "", "");

        insertTestResult(db, 20, 4001, 0, 0, -2, 0, "", "",
                "Camera lens may be dirty::Clean the lens~:~Image being captured is too far or too close to the lens::Capture an image within 10 feet of the lens and verify~:~Camera module may be damaged/faulty::Replace the camera module~:~Camera shake while capturing image::Use steady hands while capture an image and verify~:~Device does not have SD Card::Check if SD card required for camera on your device"
                        + "~:~Free external memory is not sufficient::Check device memory status(inbuilt+sd card)~:~Free internal memory is not sufficient::Clear cache memory"
                        + "~:~Some of Camera accessing apis causes problem::Check for such apis and remove them after that restart device"
                        + "~:~Device has low Battery::Charge device battery up to sufficient level"
                        + "~:~some issues other than hardware::Clear camera app or gallery Wipe cache partition "
                        + "Factory reset of device" + "~:~Camera module may be damaged/faulty::Replace the camera module");
        insertTestResult(db, 21, 4005, 0, 0, -2, 0, "", "",
                "Camera lens may be dirty::Clean the lens~:~Image being captured is too far or too close to the lens::Capture an image within 10 feet of the lens and verify~:~Camera module may be damaged/faulty::Replace the camera module~:~Camera shake while capturing image::Use steady hands while capture an image and verify~:~Device does not have SD Card::Check if SD card required for camera on your device"
                        + "~:~Free external memory is not sufficient::Check device memory status(inbuilt+sd card)~:~Free internal memory is not sufficient::Clear cache memory"
                        + "~:~Some of Camera accessing apis causes problem::Check for such apis and remove them after that restart device"
                        + "~:~Device has low Battery::Charge device battery up to sufficient level"
                        + "~:~some issues other than hardware::Clear camera app or gallery Wipe cache partition "
                        + "Factory reset of device" + "~:~Camera module may be damaged/faulty::Replace the camera module");

        insertTestResult(db, 22, 4009, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 23, 4010, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 25, 4002, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 27, 4006, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 28, 4013, 0, 0, -2, 0, "", "", "");

        // Each child of sdk id 4016 starts at -1, so the category listings, which drop rows with
        // result -1, hide them until a result is written.
        insertTestResult(db, 31, 4051, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 32, 4052, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 33, 4053, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 34, 4054, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 35, 4055, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 36, 4056, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 37, 4057, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 38, 4058, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 39, 4059, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 40, 4060, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 41, 4061, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 42, 4062, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 43, 4063, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 44, 4064, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 45, 4065, 4016, 0, -1, 0, "", "", "");
        insertTestResult(db, 46, 4066, 4016, 0, -1, 0, "", "", "");

        // Children of 3004 (test 14); same -1 start as the camera children.
        insertTestResult(db, 15, 3051, 3004, 0, -1, 0, "", "", "");
        insertTestResult(db, 16, 3052, 3004, 0, -1, 0, "", "", "");
        insertTestResult(db, 17, 3053, 3004, 0, -1, 0, "", "", "");
        insertTestResult(db, 18, 3054, 3004, 0, -1, 0, "", "", "");
        insertTestResult(db, 19, 3055, 3004, 0, -1, 0, "", "", "");

        // Children of 10001 (test 78); same -1 start.
        insertTestResult(db, 79, 10051, 10001, 0, -1, 0, "", "", "");
        insertTestResult(db, 80, 10052, 10001, 0, -1, 0, "", "", "");
        insertTestResult(db, 81, 10053, 10001, 0, -1, 0, "", "", "");
        insertTestResult(db, 82, 10054, 10001, 0, -1, 0, "", "", "");


        insertTestResult(db, 48, 5001, 0, 0, -2, 0, "", "", "The charging port of the device may be damaged/faulty::Replace charging port of the device~:~The USB cable/adapter may not be compatible with the make of your device::Try the test once more with a USB cable that is compatible with the make of your device~:~" +
                "The battery may be faulty/damaged::Replace the battery" + "~:~The USB cable/adapter may be damaged/faulty::Replace USB cable/adapter used for charging the device");
        insertTestResult(db, 49, 6001, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 50, 6002, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 53, 6003, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 54, 6006, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 24, 4012, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 52, 6005, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 55, 7001, 0, 0, -2, 0, "", "",
                "Accelerometer may be faulty/damaged::Replace accelerometer~:~Device screen may be locked::Make sure the device screen is not locked while performing this test");
        insertTestResult(db, 56, 7002, 0, 0, -2, 0, "", "", "Proximity sensor may be blocked or screen may be dirty::Clean the screen and the area near the proximity sensor and verify~:~Proximity Sensor may be faulty/damaged::Replace Proximity Sensor");
        insertTestResult(db, 57, 7003, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 47, 5002, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 58, 7004, 0, 0, -2, 0, "", "", "Light Sensor may be damaged/ faulty::Replace the light sensor~:~" +
                "Device may not be exposed to changes in light intensity::Verify once more by running the test by moving the device in varying light intensity");
        insertTestResult(db, 61, 8001, 0, 0, -2, 0, "", "", "The USB port of the device may be damaged/faulty::Repair/Refix/Replace USB port of the device~:~The USB cable may be damaged/faulty::Repair/Replace USB cable used for charging the device");
        insertTestResult(db, 62, 8002, 0, 0, -2, 0, "", "", "The vibration motor maybe damaged/broken::Repair the vibration motor");
        insertTestResult(db, 63, 8007, 0, 0, -2, 0, "", "", "Home key of the device (button) may have come loose from its seating::Repair/Refix/Replace the Home key (button)~:~The sensor/flex cable connected to the motherboard for the Home key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard");
        insertTestResult(db, 64, 8010, 0, 0, -2, 0, "", "", "The vibration motor maybe damaged/broken::Repair the vibration motor");
        insertTestResult(db, 65, 8009, 0, 0, -2, 0, "", "", "Screen Lock/Power key of the device (button) may have come loose from its seating::Repair/Refix/Replace the Screen Lock/Power key (button)~:~The sensor/flex cable connected to the motherboard for the Screen Lock/Power key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard");
        insertTestResult(db, 66, 8008, 0, 0, -2, 0, "", "", "Back key of the device (button) may have come loose from its seating::Repair/Refix/Replace the back key (button)~:~The sensor/flex cable connected to the motherboard for the back key may be damaged/faulty::Replace the sensor/flex cable connection to the motherboard");
        insertTestResult(db, 51, 6004, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 69, 8003, 0, 0, -2, 0, "", "", "SD card is not inserted into the device::Insert an SD card into the device and verify~:~Device memory card support might be lesser then the inserted SD card capacity::Check the maximum supported memory card support and try again with a different SD card~:~SD card may not be formatted properly::Connect the SD card to a PC/Laptop, format the SD card to a FAT32/NTFS/exFAT format either of which is supported and try again" +
                "~If the SD card is not detected even with a PC/Laptop, it indicates that the SD card may have been corrupted. Please replace the SD card and verify~:~SD Card may not be properly mounted in the device::Mount the SD Card from the settings menu and try again~:~After changing SD card and checking for all the conditions above the SD card does not work::Repair the SD card slot");
        // Tests 70 and 71 both use sdk id 0, so any lookup or update by sdk_test_id 0 reaches both
        // rows.
        insertTestResult(db, 70, 0, 0, 0, -2, 0, "", "", "Search key of the device (button) may have come loose from its seating.::The Search key may need to be fixed/replaced.~:~The sensor/flex cable connected to the motherboard for the Search key may be damaged/faulty.::The flex cable may need to be fixed/replaced.");
        insertTestResult(db, 71, 0, 0, 0, -2, 0, "", "", "Camera key of the device (button) may have come loose from its seating.::The Camera key may need to be fixed/replaced."
                + "The sensor/flex cable connected to the motherboard for the Camera key may be damaged/faulty.");
        insertTestResult(db, 73, 8005, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 59, 7005, 0, 0, -2, 0, "", "", "");
        insertTestResult(db, 76, 9001, 0, 0, -2, 0, "", "", "Camera lens may be dirty::Clean the lens~:~Image being captured is too far or too close to the lens::Capture an image within 10 feet of the lens and verify~:~Camera module may be damaged/faulty::Replace the camera module~:~Camera shake while capturing image::Use steady hands while capture an image and verify~:~Device does not have SD Card::Check if SD card required for camera on your device"
                + "~:~Free external memory is not sufficient::Check device memory status(inbuilt+sd card)~:~Free internal memory is not sufficient::Clear cache memory"
                + "~:~Some of Camera accessing apis causes problem::Check for such apis and remove them after that restart device"
                + "~:~Device has low Battery::Charge device battery up to sufficient level"
                + "~:~some issues other than hardware::Clear camera app or gallery Wipe cache partition "
                + "Factory reset of device" + "~:~Camera module may be damaged/faulty::Replace the camera module");
        insertTestResult(db, 77, 9002, 0, 0, -2, 0, "", "", "Camera lens may be dirty::Clean the lens~:~Image being captured is too far or too close to the lens::Capture an image within 10 feet of the lens and verify~:~Camera module may be damaged/faulty::Replace the camera module~:~Camera shake while capturing image::Use steady hands while capture an image and verify~:~Device does not have SD Card::Check if SD card required for camera on your device"
                + "~:~Free external memory is not sufficient::Check device memory status(inbuilt+sd card)~:~Free internal memory is not sufficient::Clear cache memory"
                + "~:~Some of Camera accessing apis causes problem::Check for such apis and remove them after that restart device"
                + "~:~Device has low Battery::Charge device battery up to sufficient level"
                + "~:~some issues other than hardware::Clear camera app or gallery Wipe cache partition "
                + "Factory reset of device" + "~:~Camera module may be damaged/faulty::Replace the camera module");

        // Tests 14, 30 and 78 are the only rows seeded with is_child_present 1, matching the three
        // parent sdk ids 3004, 4016 and 10001 used by the child rows.
        insertTestResult(db, 78, 10001, 0, 1, -2, 0, "", "", "");

        insertTestResult(db, 29, 4011, 0, 0, -2, 0, "", "", "");


        insertTestResult(db, 30, 4016, 0, 1, -2, 0, "", "", "");
        insertTestResult(db, 6, 1005, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 8, 2001, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 60, 7009, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 75, 8014, 0, 0, -2, 0, "", "", "");

        insertTestResult(db, 83, 8011, 0, 0, -2, 0, "", "", "");

    }

    /**
     * Function to insert a row in the test result table
     *
     * @param db SQLiteDatabase object
     * @return row id of the inserted row, or -1 on error
     */
    private long insertTestResult(SQLiteDatabase db, int testId, int sdkId,
                                  int sdkParentId, int hasChild, int result, long log_id, String testDetail,
                                  String testResultDescription, String testReasonSolution) {
        // Every column is set, including empty strings for the text fields, so no seeded row holds
        // NULL in test_result.
        ContentValues cv = new ContentValues();
        cv.put("test_id", testId);
        cv.put("sdk_test_id", sdkId);
        cv.put("sdk_parent_test_id", sdkParentId);
        cv.put("is_child_present", hasChild);
        cv.put("result", result);
        cv.put("test_log_id", log_id);
        cv.put("test_detail", testDetail);
        cv.put("test_result_description", testResultDescription);
        cv.put("test_reason_solution",testReasonSolution);
        return db.insert("test_result", null, cv);
    }

    /**
     * The int testId is joined into the WHERE text, so every row with that test_id gets the
     * result, the log id and the detail.
     */
    private void updateTestResultRow(SQLiteDatabase db, int testId, int result, long log_id, String testDetail) {
        ContentValues cv = new ContentValues();
        cv.put("result", result);
        cv.put("test_log_id", log_id);
        cv.put("test_detail", testDetail);
        db.update("test_result", cv, "test_id" + "="
                + testId, null);
    }

    /**
     * Sets test_result to the integer in every trans_table row; the value goes in as a number,
     * while updateTrans writes text.
     */
    public void updateTransResult(SQLiteDatabase db, int result) {
        db.execSQL("UPDATE trans_table SET test_result" + "=" + result);
    }

    /**
     * Updates result and test_detail like updateTestResultRow but leaves test_log_id unchanged.
     */
    public void updateTestResultDetail(SQLiteDatabase db, int testId,
                                       int result, long log_id, String testDetail) {
        ContentValues cv = new ContentValues();
        cv.put("result", result);
        cv.put("test_detail", testDetail);
        db.update("test_result", cv, "test_id" + "="
                + testId, null);
    }

    /**
     * Seeds one row per parameter name; value is declared INT, and every read goes through
     * getConfigInt, getConfigIntLogged or loadRunSettings.
     */
    private void createConfigMasterTable(SQLiteDatabase db) {
        String sql_config_table = "create table config_master(parameter VARCHAR(20),value INT)";
        db.execSQL(sql_config_table);

        insertConfig(db, "run id", 0);
        insertConfig(db, "Audio Playback", 0);
        insertConfig(db, "Video Playback", 0);
        insertConfig(db, "Call", 0);
        insertConfig(db, "Stand By", 0);

        // Memory 4, Data 3, Battery 1, CPU 3 and snapFreq 1 are the values
        // updateConfigFromRunSettings overwrites; loadRunSettings reads back the first four.
        insertConfig(db, "Memory", 4);
        insertConfig(db, "Data", 3);
        insertConfig(db, "Battery", 1);
        insertConfig(db, "CPU", 3);
        insertConfig(db, "snapFreq", 1);
        insertConfig(db, "run_count", 0);
        insertConfig(db, "trans_id", 0);
        insertConfig(db, "CPU_THRD_LOW", 0);
        insertConfig(db, "CPU_THRD_HIGH", 0);
        insertConfig(db, "RAM_THRD_LOW", 0);
        insertConfig(db, "RAM_THRD_HIGH", 0);
        insertConfig(db, "DSK_THRD_LOW", 0);
        insertConfig(db, "DSK_THRD_HIGH", 0);
        insertConfig(db, "NWIO_THRD_UP", 0);
        insertConfig(db, "NWIO_THRD_DOWN", 0);
        insertConfig(db, "accel_thrd", 3);
        insertConfig(db, "proximity_thrd", 0);
        insertConfig(db, "compass_thrd", 2);
        insertConfig(db, "backup_flag", 2);
        insertConfig(db, "device_status_interval", 0);
        insertConfig(db, "images", 0);
        insertConfig(db, "audio", 1);
        insertConfig(db, "video", 0);
    }

    // Method to insert new rows in the config table
    private long insertConfig(SQLiteDatabase db, String parameter, int value) {
        // Shares its name with the public four-argument insertConfig, which writes to trans_table;
        // this private one appends a config_master row during seeding.
        ContentValues values = new ContentValues();
        values.put("parameter", parameter);
        values.put("value", value);
        return db.insert("config_master", null, values);
    }

    // Method to update config table.
    public void updateConfig(SQLiteDatabase db, String parameter, int value) {
        // Only rewrites an existing parameter, matched case-sensitively; an unknown name changes
        // nothing.
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        db.update("config_master", cv, "parameter=?", new String[]{String.valueOf(parameter)});
    }

    public void updateConfigFromRunSettings(SQLiteDatabase db,
                                            SettingsProfile chkrenTPSetting) {
        // Each of the five settings gets its own update with a fresh ContentValues, so no
        // statement carries a value meant for another parameter.
        ContentValues cv = new ContentValues();
        cv.put("value", chkrenTPSetting.getMemoryProgress());
        db.update("config_master", cv, "parameter='Memory'", null);
        cv = new ContentValues();
        cv.put("value", chkrenTPSetting.getDataProgress());
        db.update("config_master", cv, "parameter='Data'", null);
        cv = new ContentValues();
        cv.put("value", chkrenTPSetting.getBatteryProgress());
        db.update("config_master", cv, "parameter='Battery'", null);

        cv = new ContentValues();
        cv.put("value", chkrenTPSetting.getCpuProgress());
        db.update("config_master", cv, "parameter='CPU'", null);

        cv = new ContentValues();
        cv.put("value", chkrenTPSetting.getExtraProgress());
        // The extra progress is stored as snapFreq, which loadRunSettings does not read back.
        db.update("config_master", cv, "parameter='snapFreq'", null);

    }


    /**
     * A missing parameter returns 0, the same as a seeded zero such as trans_id, so callers cannot
     * tell absent from zero.
     */
    public int getConfigInt(SQLiteDatabase db, String key) {
        String sql_query = "select * from config_master where parameter=?";
        Cursor cursor_offline = db.rawQuery(sql_query, new String[]{String.valueOf(key)});
        int value = 0;
        if (cursor_offline != null && cursor_offline.moveToFirst()) {
            value = cursor_offline.getInt(cursor_offline
                    .getColumnIndex("value"));
        }
        return value;
    }

    /**
     * Same lookup as getConfigInt; it also logs the query text, which holds a ? placeholder rather
     * than the key, and then the value found.
     */
    public int getConfigIntLogged(SQLiteDatabase db, String key) {
        String sql_query = "select * from config_master where parameter=?";
        Log.d("string trans", sql_query);
        Cursor cursor_offline = db.rawQuery(sql_query, new String[]{String.valueOf(key)});
        int value = 0;
        if (cursor_offline != null && cursor_offline.moveToFirst()) {
            value = cursor_offline.getInt(cursor_offline
                    .getColumnIndex("value"));
        }
        Log.d("value", value + "");
        return value;
    }

    /**
     * Scans every config_master row and copies four parameters into a new SettingsProfile,
     * matching names case-insensitively; other parameters are skipped. On a freshly created
     * database it yields memory 4, data 3, battery 1 and CPU 3.
     */
    public SettingsProfile loadRunSettings(SQLiteDatabase db) {
        runSettings = new SettingsProfile();
        Cursor cursor_settings = db.rawQuery(
                "select * from config_master", null);
        // With no rows the loop is skipped and the profile keeps whatever defaults SettingsProfile
        // gives it.
        if (cursor_settings != null && cursor_settings.getCount() > 0) {
            while (cursor_settings.moveToNext()) {
                if (cursor_settings
                        .getString(cursor_settings.getColumnIndex("parameter"))
                        .toString().equalsIgnoreCase("Memory")) {
                    runSettings.setMemoryProgress(cursor_settings
                            .getInt(cursor_settings.getColumnIndex("value")));
                } else if (cursor_settings
                        .getString(cursor_settings.getColumnIndex("parameter"))
                        .toString().equalsIgnoreCase("Data")) {
                    runSettings.setDataProgress(cursor_settings
                            .getInt(cursor_settings.getColumnIndex("value")));
                } else if (cursor_settings
                        .getString(cursor_settings.getColumnIndex("parameter"))
                        .toString().equalsIgnoreCase("Battery")) {
                    runSettings.setBatteryProgress(cursor_settings
                            .getInt(cursor_settings.getColumnIndex("value")));
                } else if (cursor_settings
                        .getString(cursor_settings.getColumnIndex("parameter"))
                        .toString().equalsIgnoreCase("CPU")) {
                    runSettings.setCpuProgress(cursor_settings
                            .getInt(cursor_settings.getColumnIndex("value")));
                }
            }
        }
        return runSettings;
    }

    // Method to create a table for stroring all the url's which used in
    // application
    private void createUrlTable(SQLiteDatabase db) {
        // Stores the two server addresses as parameter/value text rows so they can be changed with
        // updateUrl.
        String sql_config_table = "create table url_table(parameter TEXT,value TEXT)";
        db.execSQL(sql_config_table);
        insertUrl(db, "upload_url",
                "http://www.uploads.example/tmp/testupload.php");
        insertUrl(db, "download_url",
                "http://www.uploads.example/img/demovideo.3gp");
    }

    // Method to insert new rows in the url table
    private long insertUrl(SQLiteDatabase db, String parameter, String value) {
        ContentValues values = new ContentValues();
        values.put("parameter", parameter);
        values.put("value", value);
        return db.insert("url_table", null, values);
    }

    // Method to update url table.
    public void updateUrl(SQLiteDatabase db, String parameter, String value) {
        // Changes only an existing parameter; an unknown one is a no-op.
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        db.update("url_table", cv, "parameter=?", new String[]{String.valueOf(parameter)});
    }

    /**
     * Returns "" when the parameter has no row; getCount is checked before moving the cursor.
     */
    public String getUrl(SQLiteDatabase db, String parameter) {
        String sql_query = "select value from url_table where parameter=?";
        Cursor cursor_offline = db.rawQuery(sql_query, new String[]{String.valueOf(parameter)});
        String value = "";
        if (cursor_offline != null && cursor_offline.getCount() > 0) {
            cursor_offline.moveToNext();
            value = cursor_offline.getString(cursor_offline
                    .getColumnIndex("value"));
        }
        cursor_offline.close();
        return value;
    }

    // Method to create barcode test detail table
    private void createTestBarcodeTable(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deleteBarcodeTest, so an id kept by a
        // caller never points at a newer scan.
        String sql_barcode_table = "create table test_barcode("
                + "barcode_test_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "user_info TEXT," + "device_info TEXT," + "triage TEXT,"
                + "result TEXT," + "txn TEXT," + "scan_date TEXT,"
                + "comment TEXT," + "latitude TEXT," + "longitude TEXT" + ")";
        db.execSQL(sql_barcode_table);
    }

    /**
     * New rows always start with txn "Not Submitted" and an empty comment; updateBarcodeTxn and
     * updateBarcodeComment fill them later. Note that scan_date comes before txn in the
     * parameters, and the coordinates are stored as text.
     */
    public void insertTestBarcode(SQLiteDatabase db, String user_info,
                                  String device_info, String triageType, String result, String scan_date,
                                  String txn, double latitude, double longitude) {
        ContentValues cv = new ContentValues();
        cv.put("user_info", user_info);
        cv.put("device_info", device_info);
        cv.put("triage", triageType);
        cv.put("result", result);
        cv.put("txn", "Not Submitted");
        cv.put("scan_date", scan_date);
        cv.put("comment", "");
        cv.put("latitude", latitude + "");
        cv.put("longitude", longitude + "");
        db.insert("test_barcode", null, cv);
    }

    public void updateBarcodeComment(SQLiteDatabase db, int barcodeTestId,
                                     String comment) {
        ContentValues cv = new ContentValues();
        cv.put("comment", comment);
        // The id is quoted as text; because barcode_test_id is an INTEGER column, SQLite converts
        // '5' to 5 before comparing, so the match still works.
        db.update("test_barcode", cv, "barcode_test_id='" + barcodeTestId
                + "'", null);
    }

    public void updateBarcodeTxn(SQLiteDatabase db, int barcodeTestId,
                                 String txnId) {
        ContentValues cv = new ContentValues();
        cv.put("txn", txnId);
        // Same quoting as updateBarcodeComment; an id with no row updates nothing.
        db.update("test_barcode", cv, "barcode_test_id='" + barcodeTestId
                + "'", null);
    }

    /**
     * An id of -1 returns every scan; any other id returns at most one row. The cursor is returned
     * open for the caller to close.
     */
    public Cursor getBarcodeTest(SQLiteDatabase db, int id) {
        Cursor c;
        if (id == -1)
            c = db.rawQuery("select * from test_barcode", null);
        else
            c = db.rawQuery("select * from test_barcode where barcode_test_id='"
                    + id + "'", null);
        return c;
    }

    // Method to create Master table
    private void createTestMasterTable(SQLiteDatabase db) {
        // name is declared COLLATE NOCASE, so every name lookup on this table
        // (updateTestMasterFlags, getResultByName, the IN lists) ignores letter case. controller
        // is never set by insertTestMaster, so seeded rows hold NULL there.
        String sql_test_table = "create table test_master(test_id INT(3),"
                + "sdk_test_id INT(5)," + "sdk_parent_test_id INT(5),"
                + "name TEXT COLLATE NOCASE," + "is_child_present INT(1)," + "image TEXT,"
                + "category INT(3)," + "active INT(1)," + "wizard_flag INT(3)," + "buy_back_value INT(3),"
                + "manual_id INT(3)," + "test_mode INT(3)," + "key_position INT(1)," + "key_value INT(1),"
                + "controller TEXT)";
        db.execSQL(sql_test_table);

        // Arguments run test_id, sdk_test_id, parent sdk id, name, is_child_present, image,
        // category, active, wizard_flag, buy_back_value, manual_id, test_mode, key_position,
        // key_value; here category 100, active 1, wizard_flag 1, buy_back_value 1.
        insertTestMaster(db, 1, 1002, 0, "Carrier Signal Sim 1", 0,
                "ic_test_carrier_signal", 100, 1,1,1,0,2003,0,0);

        // wizard_flag 0 and buy_back_value 3: a passing Wi-Fi test adds 3 to getBuyBackSum.
        insertTestMaster(db, 2, 1001, 0, "Wi-Fi Check", 0, "ic_test_wifi",
                100, 1,0,3,0,2003,0,0);

        insertTestMaster(db, 3, 1003, 0, "Bluetooth Check", 0, "ic_test_bluetooth",
                100, 1,0,2,0,2003,0,0);

        // active is 0, so every query that requires test.active = 1 leaves NFC out.
        insertTestMaster(db, 4, 1004, 0, "NFC", 0, "ic_test_nfc", 100, 0,0,2,0,2003,0,0);

        insertTestMaster(db, 5, 1006, 0, "Carrier Signal Sim 2", 0,
                "ic_test_carrier_signal", 100, 1,1,1,0,2003,0,0);

        insertTestMaster(db, 6, 1005, 0, "Mobile Data", 0, "ic_test_mobile_data",
                100, 0,0,2,0,2003,0,0);

        insertTestMaster(db, 7, 2002, 0, "GPS Connect", 0, "ic_test_gpsconnect",
                102, 1,0,5,0,2003,0,0);

        insertTestMaster(db, 8, 2001, 0, "AGPS", 0, "ic_test_gpsconnect",
                102, 0,0,5,0,2003,0,0);

        insertTestMaster(db, 9, 3001, 0, "Microphone", 0, "ic_test_microphone",
                103, 1,0,5,0,2003,0,0);

        insertTestMaster(db, 10, 3002, 0, "Speaker", 0, "ic_test_speaker", 103, 1,0,5,0,2003,0,0);

        insertTestMaster(db, 11, 3003, 0, "Headphone", 0,
                "ic_test_headphone", 103, 0,0,4,0,2003,0,0);

        insertTestMaster(db, 13, 3005, 0, "Headset Microphone", 0,
                "ic_test_headphone_mic", 103, 0,0,5,0,2003,0,0);

        insertTestMaster(db, 12, 3006, 0, "Call Receiver", 0,
                "ic_test_call_receiver", 103, 1,0,1,0,2003,0,0);

        // Multi test and its child tests
        insertTestMaster(db,14,3004,0,"Speaker Microphone",1,"ic_test_speaker_microphone",103,0,0,1,0,2003,0,0);
        // Children take their parent's category, 103, and name its sdk id 3004 as
        // sdk_parent_test_id.
        insertTestMaster(db, 15, 3051, 3004, "Speaker Primary Mic", 0, "ic_test_camera", 103, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 16, 3052, 3004, "Speaker Secondary Mic", 0, "ic_test_camera", 103, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 17, 3053, 3004, "Front mic", 0, "ic_test_camera", 103, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 18, 3054, 3004, "Bottom mic", 0, "ic_test_camera", 103, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 19, 3055, 3004, "Rear mic", 0, "ic_test_camera", 103, 1,0,4,0,2003,0,0);

        insertTestMaster(db, 20, 4001, 0, "Camera", 0, "ic_test_camera", 104,
                1,0,4,0,2003,0,0);
        insertTestMaster(db, 21, 4005, 0, "Front Camera", 0,
                "ic_test_frontcamera", 104, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 22, 4009, 0, "Auto Focus", 0, "ic_test_autofocus",
                104, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 23, 4010, 0, "Camera Flash", 0,
                "ic_test_cameraflash", 104, 1,0,2,0,2003,0,0);
        insertTestMaster(db, 24, 4012, 0, "Video", 0, "ic_test_video", 104, 1,0,2,0,2003,0,0);
        insertTestMaster(db, 29, 4011, 0, "Front Camera Flash", 0,
                "ic_test_camera_flash", 104, 1,0,4,0,2003,0,0);
        // is_child_present 1 marks this as the parent of the sixteen camera rows that follow.
        insertTestMaster(db,30,4016,0,"Multi Camera",1,"ic_test_multiple_camera",104,1,0,4,0,2003,0,0);
        insertTestMaster(db, 31, 4051, 4016, "Back Camera 1", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 32, 4052, 4016, "Back Camera 2", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 33, 4053, 4016, "Back Camera 3", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 34, 4054, 4016, "Back Camera 4", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 35, 4055, 4016, "Back Camera 5", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 36, 4056, 4016, "Back Camera 6", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 37, 4057, 4016, "Back Camera 7", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 38, 4058, 4016, "Back Camera 8", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 39, 4059, 4016, "Front Camera 1", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 40, 4060, 4016, "Front Camera 2", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 41, 4061, 4016, "Front Camera 3", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 42, 4062, 4016, "Front Camera 4", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 43, 4063, 4016, "Front Camera 5", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 44, 4064, 4016, "Front Camera 6", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 45, 4065, 4016, "Front Camera 7", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 46, 4066, 4016, "Front Camera 8", 0, "ic_test_camera", 104, 1,0,4,0,2003,0,0);

        insertTestMaster(db, 25, 4002, 0, "Auto Back Camera", 0,
                "ic_test_camera", 104, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 27, 4006, 0, "Auto Front Camera", 0,
                "ic_test_frontcamera", 104, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 28, 4013, 0, "Auto Back Video", 0, "ic_test_video",
                104, 0,0,2,0,2003,0,0);

        insertTestMaster(db, 49, 6001, 0, "Screen", 0, "ic_test_display", 106,
                1,0,2,0,2003,0,0);
        insertTestMaster(db, 50, 6002, 0, "Touch", 0, "ic_test_touch", 106, 1,0,0,0,2003,0,0);
        insertTestMaster(db, 53, 6003, 0, "Multi-touch", 0,
                "ic_test_multi_touch", 106, 1,0,0,0,2003,0,0);
        insertTestMaster(db, 54, 6006, 0, "Drag", 0, "ic_test_dragball", 106, 1,0,0,0,2003,0,0);
        insertTestMaster(db, 51, 6004, 0, "LCD Backlight", 0,
                "ic_test_lcd_backlight", 106, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 52, 6005, 0, "LCD Color", 0,
                "ic_test_lcd_color", 106, 1,0,2,0,2003,0,0);

        insertTestMaster(db, 48, 5001, 0, "Battery Charging", 0,
                "ic_test_battery_charging", 105, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 47, 5002, 0, "Temperature", 0,
                "ic_test_temperature", 105, 0,0,1,0,2003,0,0);

        insertTestMaster(db, 55, 7001, 0, "Accelerometer", 0,
                "ic_test_accelerometer", 107, 1,0,2,0,2003,0,0);
        insertTestMaster(db, 56, 7002, 0, "Proximity", 0, "ic_test_proximity",
                107, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 57, 7003, 0, "Compass", 0, "ic_test_compass", 107,
                0,0,1,0,2003,0,0);
        insertTestMaster(db, 58, 7004, 0, "Light", 0, "ic_test_light", 107, 0,0,2,0,2003,0,0);
        insertTestMaster(db, 59, 7005, 0, "Fingerprint", 0, "ic_test_fingerprint", 107, 0,0,5,0,2003,0,0);
        insertTestMaster(db, 60, 7009, 0, "Infrared", 0, "ic_test_infrared", 107, 1,0,5,0,2003,0,0);

        insertTestMaster(db, 61, 8001, 0, "USB", 0, "ic_test_usb", 108,
                1,0,3,0,2003,0,0);
        insertTestMaster(db, 62, 8002, 0, "Vibration", 0, "ic_test_vibration", 108, 1,0,2,0,2003,0,0);
        insertTestMaster(db, 63, 8007, 0, "Home Key", 0, "ic_test_home", 108, 1,0,3,0,2003,0,0);
        insertTestMaster(db, 64, 8010, 0, "Volume Keys", 0, "ic_test_volume_key", 108, 1,0,2,0,2003,0,0);
        insertTestMaster(db, 65, 8009, 0, "Power Key", 0, "ic_test_screen_lock", 108, 1,0,3,0,2003,0,0);
        insertTestMaster(db, 66, 8008, 0, "Back Key", 0, "ic_test_back", 108, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 69, 8003, 0, "SD Card", 0, "ic_test_sdcard", 108, 0,0,2,0,2003,0,0);
        // Search Key and Camera Key are seeded with sdk_test_id 0, the same value as a top-level
        // parent id.
        insertTestMaster(db, 70, 0, 0, "Search Key", 0, "ic_test_search_key", 108, 0,0,5,0,2003,0,0);
        insertTestMaster(db, 71, 0, 0, "Camera Key", 0, "ic_test_camera", 108, 0,0,5,0,2003,0,0);
        insertTestMaster(db, 73, 8005, 0, "Performance", 0, "ic_test_performance", 108, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 74, 8006, 0, "Live call", 0, "ic_test_live_call", 108, 0,0,5,0,2003,0,0);
        insertTestMaster(db, 75, 8014, 0, "Auto Rotation", 0, "ic_test_auto_rotate", 108, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 83, 8011, 0, "Recent Apps Key", 0, "ic_test_recent_app", 108, 1,0,5,0,2003,0,0);

        insertTestMaster(db, 76, 9001, 0, "Back Panel", 0,
                "ic_test_backpanel", 109, 1,0,4,0,2003,0,0);
        insertTestMaster(db, 77, 9002, 0, "Screen Condition", 0,
                "ic_test_screen_condition", 109, 1,0,4,0,2003,0,0);

        // Parent of the four stress rows, all in category 110.
        insertTestMaster(db,78,10001,0,"Stress Test",1,"ic_test_stress",110,1,0,5,0,2003,0,0);
        insertTestMaster(db, 79, 10051, 10001, "Stress Battery Draining", 0, "ic_test_stress_battery_draining", 110, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 80, 10052, 10001, "Stress Battery Heating", 0, "ic_test_stress_battery_heating", 110, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 81, 10053, 10001, "Stress Device Performance", 0, "ic_test_stress_battery_performance", 110, 1,0,5,0,2003,0,0);
        insertTestMaster(db, 82, 10054, 10001, "Stress Battery Wear", 0, "ic_test_stress_battery_wear", 110, 1,0,5,0,2003,0,0);
    }

    // Method to get whether a test is active
    public Cursor getTestActive(SQLiteDatabase db, int testID) {
        // testID is joined as a quoted literal; test_id has INT affinity, so SQLite compares it
        // numerically. The cursor is returned open for the caller to read and close.
        String sql_query = "select active from test_master where test_id='"
                + testID + "'";
        Cursor cursor_active = db.rawQuery(sql_query, null);
        return cursor_active;
    }

    public Cursor getTestName(SQLiteDatabase db, int testID){
        // Same quoting as getTestActive; at most one row for the seeded data, returned as an open
        // cursor.
        String sql_query= "select name from test_master where test_id='"+testID+"'";
        Cursor cursor_testName = db.rawQuery(sql_query,null);
        return cursor_testName;
    }

    public void deleteBarcodeTest(SQLiteDatabase db, int id) {
        // The quoted id matches the INTEGER key after SQLite's affinity conversion; an unknown id
        // deletes nothing.
        db.execSQL("delete from test_barcode where barcode_test_id='" + id
                + "'");
    }

    /**
     * Empty body: raising DATABASE_VERSION would call this and change nothing in the schema or
     * seeds.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Function to update  wizard flag, buy back value,key position and key value
     *
     * @param db            SQLiteDatabase object
     * @param testName
     * @param active
     * @param wizard_flag
     * @param buy_back_value
     * @param position
     * @param testValue
     */
    public void updateTestMasterFlags(SQLiteDatabase db, String testName, int active, int wizard_flag,
                                      int buy_back_value, int position, int testValue) {
        // The name column is NOCASE, so "wi-fi check" matches "Wi-Fi Check" and the stored name is
        // rewritten in the caller's casing; category, image and ids are left as they were.
        ContentValues cv = new ContentValues();
        cv.put("name", testName);
        cv.put("active", active);
        cv.put("wizard_flag", wizard_flag);
        cv.put("buy_back_value", buy_back_value);
        cv.put("key_position", position);
        cv.put("key_value", testValue);
        db.update("test_master", cv, "name=?", new String[]{String.valueOf(testName)});
    }


    /**
     * Function to insert test master table for first time
     *
     * @param db         SQLiteDatabase object
     * @param testId
     * @param sdkId
     * @param sdkParentId
     * @param testName
     * @param hasChild
     * @param testImage
     * @param category
     * @param active
     * @param wizard_flag
     * @param buy_back_value
     * @param manualId
     * @param testMode
     * @param position
     * @param testValue
     * @return row id of the inserted row, or -1 on error
     */
    private long insertTestMaster(SQLiteDatabase db, int testId, int sdkId, int sdkParentId, String testName,
                                  int hasChild,String testImage, int category, int active, int wizard_flag,
                                  int buy_back_value, int manualId, int testMode, int position, int testValue) {
        // controller is not among the columns set, so it stays NULL for every seeded test.
        ContentValues values = new ContentValues();
        values.put("test_id", testId);
        values.put("sdk_test_id", sdkId);
        values.put("sdk_parent_test_id", sdkParentId);
        values.put("name", testName);
        values.put("is_child_present", hasChild);
        values.put("image", testImage);
        values.put("category", category);
        values.put("active", active);
        values.put("wizard_flag", wizard_flag);
        values.put("buy_back_value", buy_back_value);
        values.put("manual_id", manualId);
        values.put("test_mode", testMode);
        values.put("key_position", position);
        values.put("key_value", testValue);
        return db.insert("test_master", null, values);
    }

    /**
     * Categories carry an id that test_master.category points at, plus active and flag, which the
     * listing queries filter on.
     */
    private void createCategoryMasterTable(SQLiteDatabase db) {
        String sql_category_table = "create table category_master(category_id INT(3),"
                + "name TEXT," + "image TEXT," + "active INT(1)," + "flag INT(1))";
        db.execSQL(sql_category_table);

        // All eleven categories start active with flag 0. No seeded test uses 101, so in the
        // all-categories listing Communication appears only as its header row.
        insertCategory(db, 100, "Connectivity", "ic_category_connectivity", 1, 0);
        insertCategory(db, 101, "Communication", "ic_category_communication", 1, 0);
        insertCategory(db, 102, "GPS", "ic_category_gps", 1, 0);
        insertCategory(db, 103, "Audio", "ic_category_audio", 1, 0);
        insertCategory(db, 104, "Camera", "ic_category_camera", 1, 0);
        insertCategory(db, 105, "Battery", "ic_category_battery", 1, 0);
        insertCategory(db, 106, "Display", "ic_category_display", 1, 0);
        insertCategory(db, 107, "Sensors", "ic_category_sensors", 1, 0);
        insertCategory(db, 108, "Device", "ic_category_device", 1, 0);
        insertCategory(db, 109, "Cosmetic", "ic_category_cosmetics", 1, 0);
        insertCategory(db, 110, "Advanced_Test", "ic_category_stress", 1, 0);

    }

    /**
     * Function to insert category master table for first time
     *
     * @param db           SQLiteDatabase object
     * @param categoryId
     * @param categoryName
     * @param icon
     * @param active
     * @param flag
     * @return row id of the inserted row, or -1 on error
     */
    private long insertCategory(SQLiteDatabase db, int categoryId, String categoryName, String icon, int active, int flag) {
        // Returns the row id, or -1 when the insert fails; the seeding code ignores it.
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("name", categoryName);
        values.put("image", icon);
        values.put("active", active);
        values.put("flag", flag);
        return db.insert("category_master", null, values);
    }

    /**
     * Function to get the cursor containing TestName, TestResult, TestIcon and Icon of the test.
     *
     * @param db          Database
     * @param flag        category flag to filter on
     * @param compactView with flag 0, a value of 1 gives the category rows test id 0 instead of 1000
     * @param Category    name of the category; if empty, rows of all categories are returned together with a row per category
     * @return Cursor that holds query result
     */
    public Cursor getTestsByCategory(SQLiteDatabase db, int flag, int compactView, final String Category) {

        // The header row of each category gets this testID, and rows are ordered by category then
        // testID. With 1000 the header follows its tests (camera tests are 20 to 46); with flag 0
        // and compactView 1 it is 0 and leads them.
        int testId = 1000;

        if (flag == 0) {
            if (compactView == 1) {
                testId = 0;
            }
        }
        Cursor cursor = null;

        // An empty name lists every category: each active category with this flag contributes a
        // header row with testresult 2, followed by its active tests whose result is not -1. UNION
        // ALL takes its column names from the first SELECT, so the sdk id column is named
        // sdk_test_id here but sdkTestID in the single-category branch.
        if (Category.equalsIgnoreCase("")) {
            cursor = db.rawQuery("select cat.name as catname, '' as testname,"
                            + "2 as testresult, cat.image as image, cat.category_id , " + testId
                            +
                            " as testID,'' as sdk_parent_test_id,'' as sdk_test_id,'' as detail from category_master as cat  WHERE cat.active = 1 AND cat.flag = "
                            + flag
                            +
                            " union all select cat.name as catname,"
                            + "test.name as testname, tr.result as testresult, test.image as image, cat.category_id, test.test_id as testID," +
                            "test.sdk_parent_test_id as sdk_parent_test_id," +
                            "test.sdk_test_id as sdkTestID," +
                            "tr.test_detail as detail" +
                            " from category_master as cat, test_master as test, test_result as tr "
                            + "WHERE cat.category_id = test.category AND test.test_id = tr.test_id  AND cat.active = 1 AND cat.flag = "
                            + flag
                            + " AND test.active = 1 AND testresult != -1 ORDER BY cat.category_id, testID"
                    , null);
        } else {
            // With a name, only that category's tests are listed and no header row is added; the
            // name is bound, not joined into the text.
            cursor = db
                    .rawQuery(
                            "select cat.name as catname,"
                                    +
                                    "test.name as testname, tr.result as testresult, test.image as image, cat.category_id, test.test_id as testID," +
                                    "test.sdk_parent_test_id as sdk_parent_test_id," +
                                    "test.sdk_test_id as sdkTestID," +
                                    "tr.test_detail as detail" +

                                    " from category_master as cat, test_master as test,"
                                    + " test_result as tr "
                                    + "WHERE cat.category_id = test.category AND test.test_id = tr.test_id  AND cat.active = 1 AND cat.flag = "
                                    + flag
                                    + " AND test.active = 1 AND cat.name=?"
                                    + " AND testresult != -1  ORDER BY cat.category_id, testID"
                            , new String[]{Category});
        }
        return cursor;
    }

    //Method for getting Test lists excluding skipped test names
    public Cursor getTestsByCategoryExcludingSkipped(SQLiteDatabase db, int flag, int compactView, final String Category) {

        // Same header placement as in getTestsByCategory: 1000 after a category's tests, or 0
        // before them when flag is 0 and compactView is 1.
        int testId=1000;

        if (flag == 0) {
            if (compactView == 1) {
                testId = 0;
            }
        }

        Cursor cursor = null;

        // Same union as getTestsByCategory, but tests at -2 are dropped as well as those at -1, so
        // after resetTestResults only the header rows remain.
        if(Category.equalsIgnoreCase("")){
            cursor = db.rawQuery("select cat.name as catname, '' as testname,"
                            +"2 as testresult, cat.image as image, cat.category_id , "+testId+
                            " as testID,'' as sdk_parent_test_id,'' as sdk_test_id,'' as detail from category_master as cat  WHERE cat.active = 1 AND cat.flag = "
                            +flag+
                            " union all select cat.name as catname,"
                            +"test.name as testname, tr.result as testresult, test.image as image, cat.category_id, test.test_id as testID," +
                            "test.sdk_parent_test_id as sdk_parent_test_id," +
                            "test.sdk_test_id as sdkTestID," +
                            "tr.test_detail as detail"+
                            " from category_master as cat, test_master as test, test_result as tr "
                            +"WHERE cat.category_id = test.category AND test.test_id = tr.test_id  AND cat.active = 1 AND cat.flag = "
                            +flag+ " AND test.active = 1 AND testresult != -1 AND testresult != -2 ORDER BY cat.category_id, testID"
                    ,null);
        }else{
            // Single-category form with the same double filter, and no header row.
            cursor = db
                    .rawQuery(
                            "select cat.name as catname,"
                                    +"test.name as testname, tr.result as testresult, test.image as image, cat.category_id, test.test_id as testID," +
                                    "test.sdk_parent_test_id as sdk_parent_test_id," +
                                    "test.sdk_test_id as sdkTestID," +
                                    "tr.test_detail as detail"+

                                    " from category_master as cat, test_master as test,"
                                    +" test_result as tr "
                                    +"WHERE cat.category_id = test.category AND test.test_id = tr.test_id  AND cat.active = 1 AND cat.flag = "
                                    +flag+" AND test.active = 1 AND cat.name=?"
                                    +" AND testresult != -1 AND testresult != -2  ORDER BY cat.category_id, testID"
                            ,new String[]{Category});
        }
        return cursor;

    }

    /**
     * max over an empty test_log is SQL NULL, so the value read before any run is whatever the
     * cursor yields for NULL.
     */
    public int getMaxRunId(SQLiteDatabase db) {
        String sql_query = "select max(run_id) from test_log";
        Cursor cursor = db.rawQuery(sql_query, null);
        cursor.moveToFirst();
        return (int) cursor.getInt(0);
    }

    /**
     * Lists only tests with a recorded result: -1 and -2 rows are excluded, ordered by category
     * then test id. The cursor is returned open.
     */
    public Cursor getTestResultsByFlag(SQLiteDatabase db, int flag) {
        String sql_query = "select test.test_id, test.name , tr.result from category_master as cat, test_master as test, test_result as tr "
                + "WHERE cat.category_id = test.category AND test.test_id = tr.test_id  AND cat.active = 1 AND cat.flag = "
                + flag
                + " AND test.active = 1 AND tr.result != -1 AND tr.result != -2 ORDER BY cat.category_id,test.test_id";
        Cursor cursor = db.rawQuery(sql_query, null);
        return cursor;
    }

    /**
     * The order matters: the first update sets every row to -2 and clears the details, then child
     * rows, those with a nonzero parent sdk id, drop to -1. Reversed, the blanket update would
     * overwrite the children with -2. For example, Camera ends at -2 and Back Camera 1 at -1;
     * test_log_id is left unchanged.
     */
    public void resetTestResults(SQLiteDatabase db) {

        ContentValues cv = new ContentValues();
        cv.put("result", -2);
        cv.put("test_detail", "");
        db.update("test_result", cv, null, null);

        db.execSQL("UPDATE test_result SET result = -1 WHERE sdk_parent_test_id !=0");
    }

    /**
     * Puts one test back to its reset state: its row goes to -2 and, when hasChild is true, its
     * children to -1. markTestResult(db, 4016, true) resets Multi Camera and its sixteen camera
     * children; an sdk id of 0 reaches both Search Key and Camera Key.
     */
    public void markTestResult(SQLiteDatabase db, int sdkTestID, boolean hasChild) {
        String sql_Test_NA = " UPDATE test_result SET result" + " = -2 WHERE sdk_test_id " + "="
                + "\"" + sdkTestID + "\"";
        db.execSQL(sql_Test_NA);
        if (hasChild) {
            db.execSQL("UPDATE test_result SET result=-1 WHERE sdk_parent_test_id = \"" + sdkTestID + "\"");
        }
    }

    /**
     * No WHERE clause, so every profileTable row gets the three values; the table holds the single
     * row seeded by createProfileTable.
     */
    public void updateProfile(SQLiteDatabase db, String customer_name,
                              String customer_id, String receipt_no) {
        ContentValues cv = new ContentValues();
        cv.put("customerName", customer_name);
        cv.put("customerId", customer_id);
        cv.put("receiptNumber", receipt_no);
        db.update("profileTable", cv, null, null);
    }

    /**
     * One profile row with profileId 1 and empty text fields is seeded, so updateProfile always
     * has a row to rewrite.
     */
    private void createProfileTable(SQLiteDatabase db) {
        String profile_table = "create table profileTable("
                + "customerName VARCHAR(20)," + "customerId VARCHAR(10),"
                + "receiptNumber VARCHAR(10)," + "profileId INT(1))";
        db.execSQL(profile_table);
        insertProfile(db, "", "", "", 1);
    }

    // Method to intialize profile table
    private void insertProfile(SQLiteDatabase db, String customer_name,
                               String customer_id, String receipt_no, int profile_id) {
        ContentValues cv = new ContentValues();
        cv.put("customerName", customer_name);
        cv.put("customerId", customer_id);
        cv.put("receiptNumber", receipt_no);
        cv.put("profileId", profile_id);
        db.insert("profileTable", null, cv);
    }

    /**
     * Returns every profileTable row as an open cursor; after seeding that is one row.
     */
    public Cursor getProfile(SQLiteDatabase db) {
        Cursor cursor_profile = db.rawQuery("select * from profileTable", null);
        return cursor_profile;
    }

    // Method to clear all the drop calls stored in the database
    public void deleteDropCalls(SQLiteDatabase db) {
        // Empties drop_call; the table itself stays in place for later inserts.
        db.execSQL("delete" + " from " + "drop_call");
    }

    /**
     * Adds buy_back_value over active tests whose result is 1. If Wi-Fi (3) and Bluetooth Check
     * (2) pass and nothing else does, the single row holds 5; with no passing test, SUM yields
     * NULL.
     */
    public Cursor getBuyBackSum(SQLiteDatabase db) {
        String sql_buy_back = "select  sum(test.buy_back_value) from test_master as test, test_result as tr "
                + "WHERE test.test_id = tr.test_id  AND test.active = 1 AND tr.result = 1";
        Cursor cursor_buy_back_value = db.rawQuery(sql_buy_back, null);
        return cursor_buy_back_value;
    }

    // Use for Wizard flow
    public Cursor getDistinctControllers(SQLiteDatabase db) {
        // Picks controllers of active, non-manual tests with a nonzero wizard_flag that have not
        // passed, ordered by wizard_flag. Among seeded rows only the two carrier-signal tests have
        // a nonzero wizard_flag, and their controller is NULL until written.
        String sub_query = "select distinct controller from test_master as tm,test_result as tr"
                + " where tr.result != 1 and tm.test_id = tr.test_id and wizard_flag !=0 AND active =1 and manual_id=0  ORDER BY wizard_flag";
        Cursor cursor_controllers = db.rawQuery(sub_query, null);
        return cursor_controllers;
    }

    public Cursor getControllersByNames(SQLiteDatabase db, String names) {
        String controllerQuery;
        // names is joined into IN(...) as it stands, so it must already be a comma-separated list
        // of single-quoted names, the form getTestNamesQuoted returns.
        if (names != null)
            controllerQuery = "select controller from test_master inner join test_result on test_master.test_id=test_result.test_id "
                    + " where wizard_flag !=0 AND active =1 and manual_id=0 and result!=1 and name in("
                    + names + ") ORDER BY wizard_flag";
        else {
            // This branch leaves out the result != 1 filter that the branch above applies.
            controllerQuery = "select controller from test_master inner join test_result on test_master.test_id=test_result.test_id "
                    + " where wizard_flag !=0 AND active =1 and manual_id=0 and name in("
                    + names + ") ORDER BY wizard_flag";
        }
        Cursor result = db.rawQuery(controllerQuery, null);
        return result;
    }

    public Cursor getTestsForSelection(SQLiteDatabase db, String category, String testNames, boolean isXFactor) {
        String sub_query = null;
        // Only top-level tests (parent sdk id 0) are listed, each with its current result and
        // detail, ordered by wizard_flag; testNames is joined in the same quoted-list form.
        if (testNames != null)
            sub_query = "select distinct test_master.test_id,test_master.name,test_master.image,test_master.category,"
                    + "test_result.result,test_result.test_detail,test_master.test_mode from test_master inner join test_result on test_master.test_id=test_result.test_id"
                    + " where test_master.active=1 AND test_master.sdk_parent_test_id=0 AND name in("
                    + testNames + ") order by test_master.wizard_flag";
        else
            sub_query = "select distinct test_master.test_id,test_master.name,test_master.image,test_master.category,"
                    + "test_result.result,test_result.test_detail,test_master.test_mode from test_master inner join test_result on test_master.test_id=test_result.test_id"
                    + " where test_master.active=1 AND test_master.sdk_parent_test_id=0 order by test_master.wizard_flag";
        // Logs the finished SQL at error level under LOG_TAG followed by -1.
        Log.e(LOG_TAG + " " + -1, sub_query);
        Cursor autoTestCursor = db.rawQuery(sub_query, null);
        return autoTestCursor;
    }

    // Function to get the cursor of active top level tests, limited to the given names if passed.
    // Only a wizard flag of 0 gives a query.
    public Cursor getAutoTests(SQLiteDatabase db, String names,int wizardFlag) {
        String sub_query = null;

        // With a names list, only tests still at -2 are returned, i.e. untouched since the last
        // reset or markTestResult.
        if (names != null) {
            switch (wizardFlag) {
                case 0: {
                    Log.e("my", "firstcall");
                    sub_query = "select distinct * from test_master inner join test_result on test_master.test_id=test_result.test_id"
                            + " where test_master.active=1 and test_result.result=-2"
                            + " AND test_master.sdk_parent_test_id=0"
                            +
                            " " +
                            " and test_master.name in("
                            + names + ") order by test_master.wizard_flag";
                }
                break;
            }
        } else {
            // Without names, every active top-level test is returned whatever its result.
            switch (wizardFlag) {

                case 0: {
                    Log.e("my","thirdcall");
                    sub_query = "select distinct * from test_master inner join test_result on test_master.test_id=test_result.test_id"
                            + " where test_master.active=1"
                            + " AND test_master.sdk_parent_test_id= 0  order by test_master.wizard_flag";
                }
                break;

            }

        }


        Log.e(LOG_TAG +"getAutoTests"+ wizardFlag, sub_query);
        // select distinct * over the join returns the columns of both tables, so test_id,
        // sdk_test_id and similar names appear twice in the cursor.
        Cursor autoTestCursor = db.rawQuery(sub_query, null);
        return autoTestCursor;
    }

    /**
     * Counts active tests with a nonzero manual_id whose result is 0 or 3. Every seeded test has
     * manual_id 0, so the count stays 0 until some row's manual_id is changed.
     */
    public int getManualCompletedCount(SQLiteDatabase db) {
        String sub_query = "select test_master.name from test_master inner join test_result "
                +"on test_master.test_id=test_result.test_id "
                + "where test_master.manual_id != 0 and test_master.active=1 "
                + "AND (test_result.result=0 OR test_result.result=3)";


        Cursor getManualTests = db.rawQuery(sub_query, null);
        return getManualTests != null?getManualTests.getCount():0;
    }


    /**
     * Returns the "::"/"~:~" packed reason text for the test, "" for a test seeded without one,
     * and null when no test_result row has this id.
     */
    public String getReasonSolution(int testID,SQLiteDatabase db){
        String sql_query = "SELECT test_reason_solution from test_result where test_id="+testID;
        Cursor cursor = db.rawQuery(sql_query,null);
        String result = null;
        if(cursor!= null&&cursor.getCount()>0){
            cursor.moveToNext();
            result = cursor.getString(cursor.getColumnIndex("test_reason_solution"));
        }
        cursor.close();
        return result;
    }

    /**
     * Every seed stores "" here, so a known test returns "" and an unknown id returns null.
     */
    public String getResultDescription(int testID,SQLiteDatabase db){
        String sql_query = "SELECT test_result_description from test_result where test_id="+testID;
        Cursor cursor = db.rawQuery(sql_query,null);
        String result = null;
        if(cursor!= null&&cursor.getCount()>0){
            cursor.moveToNext();
            result = cursor.getString(cursor.getColumnIndex("test_result_description"));
        }
        cursor.close();
        return result;
    }

    /**
     * The join is on the NOCASE name, and 2 is returned when no test has that name, the same value
     * the category header rows carry as testresult.
     */
    public int getResultByName(SQLiteDatabase db,String name){
        String sql_query = "select tr.result from test_result as tr, test_master as tm where tm.test_id = tr.test_id and tm.name= ?";
        Cursor cursor = db.rawQuery(sql_query,new String[]{String.valueOf(name)});
        int result = 2;
        if(cursor!=null&&cursor.moveToFirst()){
            result = cursor.getInt(cursor.getColumnIndex("result"));
        }
        cursor.close();
        return result;
    }


    // Method to get the test result details by id
    public Cursor getTestResult(SQLiteDatabase db, int testID) {
        // Returns every column of the matching test_result row as an open cursor; an unknown id
        // gives an empty cursor.
        String sql_query = "select * from test_result where test_id=" + testID;
        Cursor testResult = db.rawQuery(sql_query, null);
        return testResult;
    }

    /**
     * Excludes manual tests; the name match ignores case through the column's NOCASE collation.
     */
    public Cursor getControllerByName(SQLiteDatabase db, String name) {
        String sql_query = "select controller from test_master where manual_id=0 and name = ?";
        Cursor controller = db.rawQuery(sql_query, new String[]{String.valueOf(name)});
        return controller;
    }

    /**
     * True when at least one active test is named in the list; names must be in the quoted,
     * comma-separated form because it is joined into IN(...).
     */
    public boolean hasActiveTests(SQLiteDatabase db, String names) {
        String sql_query = "select name from test_master where active=1 and name in("
                + names + ")";
        Cursor cursor = db.rawQuery(sql_query, null);
        return cursor != null && cursor.getCount() > 0;
    }

    /**
     * Builds the quoted list the IN(...) queries expect: active names "Wi-Fi Check" and "GPS
     * Connect" give 'Wi-Fi Check','GPS Connect'. null is returned when no name matches or the
     * table has no active tests.
     */
    public String getTestNamesQuoted(SQLiteDatabase db, String names) {
        String sql_query;
        if (names != null)
            sql_query = "select distinct(name) from test_master where active=1 and name in("
                    + names + ")";
        else
            sql_query = "select distinct(name) from test_master where active=1";
        Cursor cursor = db.rawQuery(sql_query, null);

        if (cursor != null && cursor.getCount() > 0) {
            String testname;
            StringBuffer sb = new StringBuffer();
            while (cursor.moveToNext()) {
                testname = cursor.getString(cursor.getColumnIndex("name"));
                // isLast stops the comma after the final name, so the list never ends in a
                // trailing separator.
                if (!(cursor.isLast()))
                    sb.append("'").append(testname).append("'").append(",");
                else
                    sb.append("'").append(testname).append("'");
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Table and column names come from DiagnosticConstants; the first two columns are untyped and
     * the id column is INTEGER. It is created in onCreate and cleared by clearRecords.
     */
    public void createRecordTable(SQLiteDatabase db) {
        String symptomTable = "create table " + DiagnosticConstants.symptomTable + "("
                + DiagnosticConstants.categoryTag + "," + DiagnosticConstants.testsTag + ","
                + DiagnosticConstants.idTagUpper + " INTEGER)";
        Log.d("GTA", "Table : " + symptomTable);
        db.execSQL(symptomTable);
        Log.d("GTA", "Table Is Created Sucessfully");
    }

    /**
     * Appends one record; no key or uniqueness rule exists, so the same category and value can be
     * stored more than once.
     */
    public void insertRecord(SQLiteDatabase db, String eventTitle, String coloumn, int ID) {
        ContentValues cv = new ContentValues();
        cv.put(DiagnosticConstants.categoryTag, eventTitle);
        cv.put(DiagnosticConstants.testsTag, coloumn);
        cv.put(DiagnosticConstants.idTagUpper, ID);
        db.insert(DiagnosticConstants.symptomTable, null, cv);
    }

    /**
     * Deletes every row but keeps the table; any exception is printed instead of passed to the
     * caller.
     */
    public void clearRecords(SQLiteDatabase db) {
        try {
            db.delete(DiagnosticConstants.symptomTable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Selects the distinct values of the tests column for rows whose ID column equals deviceID;
     * value must name that same column because only it is in the cursor. A deviceID with no rows
     * gives an empty list.
     */
    public List<String> getRecordColumn(SQLiteDatabase db, int deviceID, String value) {
        Cursor cursor = db.rawQuery("select DISTINCT  " + DiagnosticConstants.testsTag
                + " from " + DiagnosticConstants.symptomTable + " where ID=" + deviceID, null);
        List<String> result = new ArrayList<String>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(cursor.getColumnIndex(value)));
                } while (!cursor.isAfterLast() && cursor.moveToNext());
            }
        }
        return result;
    }

    public String getRecordValue(SQLiteDatabase db, int deviceID, String value) {
        // The DISTINCT query on the category column filters on a column literally named ID.
        String RecordTable = "select DISTINCT  " + DiagnosticConstants.categoryTag
                + " from " + DiagnosticConstants.symptomTable
                + " where ID=" + deviceID;
        Cursor cursor = db.rawQuery(RecordTable, null);
        String result1 = null;
        if (cursor != null && cursor.moveToFirst()) {
            // value must name DiagnosticConstants.categoryTag, the only column selected. A deviceID
            // with no row gives null. Only the first distinct category is returned.
            result1 = cursor.getString(cursor.getColumnIndex(value));
        }
        return result1;
    }

    // Method to get the test id from test name
    public String getTestIdByName(SQLiteDatabase db, int runId, String name) {
        // Looks up a non-manual test by name, ignoring case, and returns its test_id as text, or
        // "" when none matches; runId is not part of the query.
        String sql_query;
        sql_query = "SELECT test_id from test_master where manual_id=0 AND name = ?";
        Cursor cursor = db.rawQuery(sql_query, new String[]{String.valueOf(name)});
        String testId = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                testId = cursor.getString(cursor.getColumnIndex("test_id"));
            }
        }
        return testId;
    }

    /**
     * Returns the test_id of the first row with this sdk id, or "" when none; an sdk id of 0
     * matches both Search Key and Camera Key.
     */
    public String getTestIdBySdkId(SQLiteDatabase db, int runId, int id) {
        String sql_query;
        sql_query = "SELECT test_id from test_master where sdk_test_id = " + id;
        Cursor cursor = db.rawQuery(sql_query, null);
        String testId = "";
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                testId = cursor.getString(cursor.getColumnIndex("test_id"));
            }
        }
        return testId;
    }


    // Method to get the sdk test id from test name
    public int getSdkTestIdByName(SQLiteDatabase db, int runId, String name){
        // A name with no non-manual test gives 0, which is also the sdk id seeded for Search Key
        // and Camera Key, so 0 alone does not prove the name is missing.
        String sql_query;
        sql_query = "SELECT sdk_test_id from test_master where manual_id=0 AND name = ?";
        Cursor cursor = db.rawQuery(sql_query, new String[]{String.valueOf(name)});
        int sdkTestId = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                sdkTestId = cursor.getInt(cursor.getColumnIndex("sdk_test_id"));
            }
        }
        return sdkTestId;
    }

    // Method to get the result of a test by its id
    public int getResultById(SQLiteDatabase db, int testId) {
        String sql_query;
        // testId is joined into the SQL as an int, and only the first row's result is read.
        sql_query = "SELECT result from test_result where test_id = " + testId;
        Cursor cursor = db.rawQuery(sql_query, null);
        int result = 0;
        // A testId without a test_result row gives 0.
        if (cursor != null && cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("result"));
        }
        return result;
    }

    // Method to get the image of a top level, non manual test
    public String getImage(SQLiteDatabase db, int runId) {
        String sql_query;
        // The runId argument is matched against test_id; manual and child tests are excluded, and
        // any exception while reading leaves the result "".
        sql_query = "SELECT image from test_master where manual_id=0 AND test_id = "
                + runId + " AND sdk_parent_test_id = 0";
        Cursor cursor = db.rawQuery(sql_query, null);
        String image = "";
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    image = cursor.getString(cursor.getColumnIndex("image"));
                }
            } catch (Exception e) {

            }
        }
        return image;
    }

    public Cursor getTestByName(SQLiteDatabase db, String name){
        // The match ignores case through the NOCASE name column; the cursor carries the ids, name
        // and child flag, and is returned open.
        String sql_test_by_name = "select test_id, sdk_test_id, sdk_parent_test_id, name, is_child_present from test_master where name = ?";
        Cursor cursor = db.rawQuery(sql_test_by_name, new String[]{String.valueOf(name)});
        return cursor;
    }


    public Cursor getTestResultDetail(SQLiteDatabase db, int testId){
        // Returns the ids, detail and child flag of the test_result row for this test id; the
        // quoted id is compared numerically through test_id's INT affinity.
        String sql_test_by_name = "select test_id, sdk_test_id, sdk_parent_test_id, test_detail, is_child_present from test_result where test_id = "
                + "\"" + testId + "\"";
        Cursor cursor = db.rawQuery(sql_test_by_name, null);
        return cursor;
    }

    // Method to get child test names for given test
    public Cursor getChildTestNames(SQLiteDatabase db, int sdkTestId) {
        // Lists child names of the given parent sdk id, skipping children still at -1. Right after
        // resetTestResults, getChildTestNames(3004) is empty; once insertTestLog writes a result
        // for test 15, "Speaker Primary Mic" appears.
        String sql_query;
        sql_query = "select test_master.name from test_master,test_result" +
                " where test_master.test_id = test_result.test_id And test_master.sdk_parent_test_id = " + sdkTestId + " and test_result.result!=-1";

        Cursor cursor = db.rawQuery(sql_query, null);
        return cursor;
    }

    // Does nothing
    public void updateValue(SQLiteDatabase db, String key, int value) {
    }
}
