/*
 * The Application object: at start-up it opens one writable database, applies saved settings,
 * starts a phone-state service and registers a battery receiver, and afterwards acts as a shared
 * facade that other code reaches through the application context. Most methods hand the single
 * `database` handle to DiagnosticDatabaseHelper and turn the returned cursors into TestDetail,
 * BarcodeDetail or AutoTest lists. A wizard session is held in shared fields: loadControllers
 * creates controllerNames, nextTestName and previousTestName move currentTestIndex through it,
 * addStepPair collects answers, and finishCurrentTest writes them under a new run id and turns
 * wizardTime into elapsed time. Further helpers read device IMEIs and the serial number, check
 * network and service availability, and store simple values in SharedPreferences or private files.
 */
package com.lanravio.mobilediagnostic.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.lanravio.mobilediagnostic.app.BarcodeDetail;
import com.lanravio.mobilediagnostic.app.SettingsProfile;
import com.lanravio.mobilediagnostic.app.network.AcknowledgementAsyncTask;
import com.lanravio.mobilediagnostic.app.smartchk.AutoTest;
import com.lanravio.mobilediagnostic.battery.BatteryChangeReceiver;
import com.lanravio.workProfile.ProfileOwnerMainActivity;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;
import garteto.gi.ImeiReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MobileDiagnosticApplication extends MultiDexApplication {

	/**
	 * Countdown set by setRemainingTests and reduced by decrementRemaining; nothing here stops it
	 * at zero.
	 */
	private int remainingTests;
	/**
	 * Created in onCreate. Its visibility follows the expertMode preference at start-up and
	 * setExpertModeEnabled later.
	 */
	private MainMenuManager settingsStore;
	private DiagnosticDatabaseHelper dbHelper;
	/**
	 * Shared list of controller names. Only loadControllers creates it; getControllers and
	 * getControllersFor clear and refill this same instance and return it, so a list a caller got
	 * earlier changes with later calls. nextTestName walks it.
	 */
	private ArrayList<String> controllerNames;

	/**
	 * The one writable handle opened in onCreate. Every dbHelper call below, and the raw query in
	 * getTestKeyPositions, uses it.
	 */
	private SQLiteDatabase database;
	private int selectedTestId;
	/**
	 * Wizard position in controllerNames. nextTestName increments it after reading, so it holds
	 * one more than the index of the name last returned. finishCurrentTest sets it to -1.
	 */
	int currentTestIndex = 0;
	int pendingCount = 0;
	/**
	 * Setting this to 0 through setCurrentTestId also starts the wizard clock in wizardTime.
	 */
	private int currentTestId;
	/**
	 * stepIds and stepValues are parallel lists: addStepPair creates both together and appends to
	 * both, so entry i of one pairs with entry i of the other until finishCurrentTest empties
	 * them.
	 */
	private ArrayList<Integer> stepIds = null;
	private ArrayList<Integer> stepValues = null;
	private boolean headsetConnected;
	/**
	 * Holds a start timestamp in milliseconds after setCurrentTestId(0), and the elapsed
	 * milliseconds after finishCurrentTest subtracts that start from the current time.
	 */
	private long wizardTime = 0;

	public static String NOT_AVAILABLE = "NA";
	// Boolean to check if the application is initialized
	private boolean initialized;
	private boolean running = false;
	private int overallStatus;
	private static final String TAG = "MobileDiagnosticApplication";
	public Typeface primaryTypeface;
	public Typeface secondaryTypeface;

	public BatteryChangeReceiver batteryReceiver;
	/**
	 * Formats the current time in the default locale with the given SimpleDateFormat pattern; for
	 * example "dd-MM-yyyy" gives day, month and four-digit year separated by hyphens. An invalid
	 * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
	 */
	public static String getFormattedDate(String format) {
		final String OLD_FORMAT = format;

		DateFormat f = new SimpleDateFormat (OLD_FORMAT, Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		String formatted = f.format(cal.getTime());
		return formatted;
	}

	/**
	 * Java-serializes the string into an app-private file named by key. MODE_PRIVATE replaces any
	 * earlier content of that file, and readObjectFromFile with the same key reads it back.
	 */
	public static void writeObjectToFile(Context context, String key, String obj)   throws IOException {

		FileOutputStream fos = context.openFileOutput(key, Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(obj);
		oos.close();
		fos.close();
	}

	/** Reads a serialized object from the given private file. */
	public static Object readObjectFromFile(Context context, String key)   throws IOException, ClassNotFoundException {
		// If nothing was ever written under key, openFileInput throws FileNotFoundException, which
		// is an IOException. Values stored by writeObjectToFile come back as a String, which the
		// caller must cast.
		FileInputStream fis = context.openFileInput(key);
		ObjectInputStream ois = new ObjectInputStream(fis);
		Object value = ois.readObject();
		return value;
	}
	

	@Override
	public void onCreate() {
		// Start-up order matters: the database must be open before settingsStore and the rest of
		// this class use it. initialized is set only at the very end, so isInitialized reports
		// true only after every step has run without throwing.
		super.onCreate();
		KinesisLogger.getInstance().logRecord(this, Log.INFO, TAG, "onCreate", "App Started");

			dbHelper = new DiagnosticDatabaseHelper(getApplicationContext());
			database = dbHelper.getWritableDatabase();

			settingsStore = new MainMenuManager(getApplicationContext());
			// Sets the music stream to 85 percent of its maximum; setMediaVolume shows the
			// arithmetic.
			setMediaVolume(85);

			// The expertMode preference defaults to false when it was never saved, which hides the
			// settings store's expert items.
			boolean isVisible = PreferenceHelper.getBoolean(getApplicationContext(), "expertMode", false);
			settingsStore.setVisible(isVisible);

			// Rewrites the four status labels on every launch, so loadStatusNames always finds
			// them in the preferences file.
			saveStatusNames();

			Intent mServiceIntent = new Intent(MobileDiagnosticApplication.this, PhoneStateservice.class);
			// From Android O onward the platform blocks plain background service starts, so
			// startForegroundService is used there. The platform then expects the started service
			// to call startForeground shortly afterwards.
			if (android.os.Build.VERSION.SDK_INT  < android.os.Build.VERSION_CODES.O) {
				startService(mServiceIntent);
			} else {
				startForegroundService(mServiceIntent);
			}
			// Removes xmd.txt from the external storage root on each launch. Any exception is
			// printed and start-up continues.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/xmd.txt");
			try{
				if (file.exists()) {
					file.delete();
				}
			}catch (Exception e){
				e.printStackTrace();
			}

			// Register a receiver for battery level changes
			batteryReceiver = new BatteryChangeReceiver();
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the last
			// battery state as soon as it is registered; the sticky intent that registerReceiver
			// returns is ignored.
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, filter);

			this.initialized = true;

	}

	/**
	 * Post-decrement returns the value before the change: with 3 remaining it returns 3 and leaves
	 * 2.
	 */
	public int decrementRemaining() {
		return remainingTests--;
	}

	public void setRemainingTests(int remainingTests) {
		this.remainingTests = remainingTests;
	}

	public boolean isHeadsetConnected() {
		return headsetConnected;
	}

	public void setHeadsetConnected(boolean headsetConnected) {
		this.headsetConnected = headsetConnected;
	}

	// Sets the media stream volume as a percentage of its maximum
	public void setMediaVolume(int volume) {
		try {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Integer arithmetic truncates: a maximum of 15 at 85 percent gives 15 * 85 / 100 =
			// 1275 / 100 = 12. Flag 0 changes the volume without showing the system volume UI, and
			// any exception is only printed.
			int amStreamMusicMaxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					amStreamMusicMaxVol * volume / 100, 0);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Asks AudioManager for the current wired-headset state, unlike isHeadsetConnected, which only
	 * returns what setHeadsetConnected last stored.
	 */
	public boolean isWiredHeadsetPlugged() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.isWiredHeadsetOn()) {
			return true;
		} else {
			return false;
		}
	}

	public void sendAcknowledgement(Activity activity,
									String serviceName, JSONObject act) {
		// The task runs in the background, so this returns at once and gives the caller no result
		// or error.
		AcknowledgementAsyncTask acknowledgement = new AcknowledgementAsyncTask(activity, serviceName, act);
		acknowledgement.execute();
	}

	/**
	 * Checks the mobile and Wi-Fi networks separately. Each counts only when it is both connected
	 * and available, and either one is enough. A type the device lacks comes back null and stays
	 * false, so a Wi-Fi-only tablet relies on netWifi alone.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean isConnectedMobile = false;
		NetworkInfo netMobile = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean isConnectedWiFi = false;
		NetworkInfo netWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (netMobile != null) {
			isConnectedMobile = netMobile.isConnected()
					&& netMobile.isAvailable();
		}

		if (netWifi != null) {
			isConnectedWiFi = netWifi.isConnected() && netWifi.isAvailable();
		}

		return (isConnectedMobile || isConnectedWiFi);
	}

	public int getTestCount(String controller) {
		int ret = 0;
		// Any exception from the query is printed and 0 is returned, so 0 means either no matching
		// rows or a failed lookup.
		try {
			ret = dbHelper.getResultByName(database, controller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void saveStatusNames() {
		String[] array = new String[] {"Issues", "Network Services",
				"Network Connectivity", "Device Hardware" };
		// Preferences cannot hold an array, so it is stored as array_size plus array_0, array_1
		// and so on in a file named after the package. commit writes synchronously before
		// returning.
		SharedPreferences prefs = getSharedPreferences(
				getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("array_size", array.length);
		for (int i = 0; i < array.length; i++)
			editor.putString("array_" + i, array[i]);
		editor.commit();
	}

	public String[] loadStatusNames() {
		SharedPreferences prefs = getSharedPreferences(
				getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
		// If saveStatusNames never ran, size is 0 and an empty array is returned; a missing entry
		// comes back as null.
		int size = prefs.getInt("array_size", 0);
		String array[] = new String[size];
		for (int i = 0; i < size; i++)
			array[i] = prefs.getString("array_" + i, null);
		return array;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public void clearInitialized() {
		this.initialized = false;
	}

	private void reloadControllers() {
		loadControllers();
	}

	public void loadControllers() {
		// Replaces the field with a new list, so lists handed out earlier no longer change. It
		// then fills it with the "controller" column of every row from the distinct-controllers
		// query.
		controllerNames = new ArrayList<String>();
		controllerNames.removeAll(controllerNames);

		Cursor c = dbHelper.getDistinctControllers(database);
		while (c.moveToNext()) {
			String name;
			name = c.getString(c.getColumnIndex("controller"));
			controllerNames.add(name);
		}
		c.close();
	}

	public ArrayList<String> getControllers() {

		// Refills the existing list in place rather than creating one, so loadControllers must
		// have run first. The returned object is the shared field itself.
		if (controllerNames.size() != 0)
			controllerNames.removeAll(controllerNames);

		Cursor c = dbHelper.getDistinctControllers(database);
		while (c.moveToNext()) {
			String name;
			name = c.getString(c.getColumnIndex("controller"));
			controllerNames.add(name);
		}
		c.close();
		return controllerNames;
	}

	public ArrayList<String> getControllersFor(String controllerName) {
		
		if (controllerNames.size() != 0)
		controllerNames.removeAll(controllerNames);
		// Refills the same shared list from a name-filtered query. Calling this during a wizard
		// changes what nextTestName returns next.
		Cursor c = dbHelper.getControllersByNames(database,  controllerName);
		while (c.moveToNext()) {
			String name;
			name = c.getString(c.getColumnIndex("controller"));
			controllerNames.add(name);
		}
		c.close();
		return controllerNames;
	}

	public String getControllerName(String testName) {

		Cursor cursor = dbHelper.getControllerByName(database, testName);
		String name = null;
		// If several rows match, the last row's controller wins; with no rows the result is null.
		while (cursor.moveToNext()) {
			name = cursor.getString(cursor.getColumnIndex("controller"));
		}
		cursor.close();
		return name;
	}

	public ArrayList<TestDetail> getTestRecords(int status, int result,
												String controller) {

		ArrayList<TestDetail> listRecords = new ArrayList<TestDetail>();

		// Columns are read by position, so the helper's query must keep this column order. Column
		// 4 is skipped, and an empty result gives an empty list.
		Cursor cursor = dbHelper.getTestsByCategory(database, status, result,
				controller);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				TestDetail testDetail = new TestDetail();
				testDetail.setTestResultValue(cursor.getString(0));
				testDetail.setImage(cursor.getString(1));
				testDetail.setTestResult(cursor.getInt(2));
				testDetail.setTestId(cursor.getString(3));
				testDetail.setTestMode(cursor.getInt(5));
				testDetail.setTestName(cursor.getInt(6));
				testDetail.setSdkTestId(cursor.getInt(7));
				testDetail.setDetail(cursor.getString(8));

				listRecords.add(testDetail);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return listRecords;

	}

	/**
	 * Get the filtered test list for the given status, result and controller
	 */

	public ArrayList<TestDetail> getFilteredTestRecords(int status, int result,
														String controller) {

		// Same positional mapping as getTestRecords, but the rows come from the helper's query
		// that leaves out skipped tests.
		ArrayList<TestDetail> listRecords = new ArrayList<TestDetail>();

		Cursor cursor = dbHelper.getTestsByCategoryExcludingSkipped(database, status, result,
				controller);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				TestDetail testDetail = new TestDetail();
				testDetail.setTestResultValue(cursor.getString(0));
				testDetail.setImage(cursor.getString(1));
				testDetail.setTestResult(cursor.getInt(2));
				testDetail.setTestId(cursor.getString(3));
				testDetail.setTestMode(cursor.getInt(5));
				testDetail.setTestName(cursor.getInt(6));
				testDetail.setSdkTestId(cursor.getInt(7));
				testDetail.setDetail(cursor.getString(8));

				listRecords.add(testDetail);

			} while (cursor.moveToNext());
		}

		cursor.close();
		return listRecords;

	}

	public void recordTestResult(int testId, int result, String comment ) {

		long timeStamp;
		Calendar cal = Calendar.getInstance();
		timeStamp = cal.getTimeInMillis();
		// Single results are logged with run id 0, unlike finishCurrentTest, which logs wizard
		// steps under the highest run id plus one.
		int runId = 0;

		dbHelper.insertTestLog(database, runId, testId, result, timeStamp, comment);

	}

	public void recordTestStep(int testId, int key, String comment) {

		// The step update always carries timestamp 0 rather than the current time.
		long timeStamp = 0;
		dbHelper.updateTestResultDetail(database, testId, key, timeStamp, comment);

	}

	// Methods to record a 1-to-n test session.

	public int getCurrentTestId() {
		return currentTestId;
	}

	public void setCurrentTestId(int currentTestId) {
		// An id of 0 marks the start of a wizard session, and the current time becomes the base
		// that finishCurrentTest subtracts from.
		if (currentTestId == 0) {
			Calendar cal = Calendar.getInstance();
			this.wizardTime = cal.getTimeInMillis();
		}
		this.currentTestId = currentTestId;
	}

	public void addStepPair(int testNumber, int responseNumber) {
		// Both lists are created together the first time, so they always have the same length and
		// matching positions.
		if (stepIds == null) {
			stepIds = new ArrayList<Integer>();
			stepValues = new ArrayList<Integer>();
		}
		stepIds.add(testNumber);
		stepValues.add(responseNumber);
	}

	/**
	 * Example with controllers [A, B]: index 0 returns A and moves to 1; index 1 returns B and
	 * moves to 2. On the next call index 2 is out of range, so the session is finished, the id
	 * becomes 2, and "MobileDiagnosticActivity" is returned. An empty list returns "No" and leaves
	 * the index as it is.
	 */
	public String nextTestName() {

		String ret = "";

		if (controllerNames.size() != 0) {

			if (currentTestIndex < controllerNames.size()
					&& currentTestIndex >= 0) {
				ret = controllerNames.get(currentTestIndex);
			} else {
				finishCurrentTest();
				setCurrentTestId(2);
				ret = "MobileDiagnosticActivity";
			}
			// After finishCurrentTest has set the index to -1, this increment brings it back to 0,
			// so a following call starts again at the first controller.
			currentTestIndex++;
		} else {
			ret = "No";
		}
		Log.d("Test Name =  ", ret + "");
		return ret;
	}

	public String previousTestName() {
		// Steps currentTestIndex back and returns the controller before it
		// in the list of controllers being executed.
		String ret = "";
		if (controllerNames.size() != 0) {
			// The index is one past the name last returned. With [A, B, C] and B just returned,
			// the index is 2; it drops to 1 and A (element 0) is returned, so the next
			// nextTestName gives B again. At index 1 or below, nothing changes and "" is returned.
			if (currentTestIndex <= controllerNames.size() && currentTestIndex > 1) {
				currentTestIndex = currentTestIndex - 1;
				ret = controllerNames.get(currentTestIndex - 1);
			}
		}

		return ret;
	}

	public void finishCurrentTest() {

		long timestamp;
		String ret = "";
		int runId = 0;
		// A new run id is made by adding one to the largest stored run id. All step pairs share it
		// and the same timestamp, with an empty comment.
		runId = dbHelper.getMaxRunId(database);
		Calendar cal = Calendar.getInstance();
		timestamp = cal.getTimeInMillis();
		// Converts the start timestamp into a duration: a start of 1000 and a now of 61000 leave
		// 60000 ms.
		wizardTime = timestamp - wizardTime;
		runId++;
		if (stepIds != null)
			for (int i = 0; i < stepIds.size(); i++)
				dbHelper.insertTestLog(database, runId, stepIds.get(i), stepValues.get(i), timestamp, ret);

		// Set to -1 so that nextTestName's trailing increment lands on 0.
		currentTestIndex = -1;

		// The lists are emptied but kept, so addStepPair appends to them again without recreating
		// them.
		if (stepIds != null)
			stepIds.removeAll(stepIds);
		if (stepValues != null)
			stepValues.removeAll(stepValues);
	}

	// Get the time taken by any wizard controller activities
	public long getWizardTime() {
		// Logged at error level on every read and write, so it shows in logcat even with
		// error-only filtering.
		Log.e("wiztime","app: getWizardTime: "+wizardTime);
		return wizardTime;
	}

	public void setWizardTime(long wiztime) {
		Log.e("wiztime","app: setWizardTime: "+wiztime);
		this.wizardTime = wiztime;
	}

	// Test Results presentation implementation starts from here

	/**
	 * Get the test records for the given id and add them into an arraylist
	 */
	public ArrayList<TestDetail> getTestRecordsById(int id) {

		// Only columns 0 to 2 are mapped here, as test mode, image and result.
		Cursor cursor = dbHelper.getTestResultsByFlag(database, id);
		ArrayList<TestDetail> listRecords = new ArrayList<TestDetail>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				TestDetail testDetail = new TestDetail();
				testDetail.setTestMode(cursor.getInt(0));
				testDetail.setImage(cursor.getString(1));
				testDetail.setTestResult(cursor.getInt(2));

				listRecords.add(testDetail);

			} while (cursor.moveToNext());

			cursor.close();
		}

		return listRecords;

	}

	public int getCurrentTestIndex() {
		return currentTestIndex;
	}

	public void setCurrentTestIndex(int index) {
		this.currentTestIndex = index;
	}

	public void saveTestDetails(final String mode,
								final int parameter,
								final int testId,
								final int intValue,
								final int runTestValue,
								final long timestamp,
								final int mdiSpec,
								final int attempts,
								final int status,
								final int testLevel,
								final String testNote,
								final String filename,
								final double latitude,
								final double longitude,
								final Double deviceLatitude,
								final Double deviceLongitude) {

		// All values go to a single helper insert in this order. The device coordinates are boxed
		// Doubles, so callers may pass null for them.
		dbHelper.insertDropCall(database, mode, parameter, testId, intValue, runTestValue, timestamp, mdiSpec, attempts, status, testLevel,
				testNote, filename,latitude,longitude,deviceLatitude,deviceLongitude);

	}

	public void clearTestData() {
		dbHelper.resetTestResults(database);
	}

	public void setTestEnabled(final int controller, final Boolean state) {

		// The boxed Boolean is handed to the helper as is.
		dbHelper.markTestResult(database, controller, state);
	}

	public void saveKeyValue(String key, String value, String time) {
		dbHelper.updateProfile(database, key, value, time);
	}

	public Cursor getTestsCursor() {
		return dbHelper.getProfile(database);
	}

	public void saveConfig(String key, String value, String time) {
		dbHelper.insertConfig(database, key, value, time);
	}

	public String getConfigValue(String key) {
		String value = dbHelper.getTransValue(database, key);

		return value;
	}

	public Cursor getHistoryCursor() {
		return dbHelper.queryDropCalls(database);
	}

	public void clearHistory() {
		dbHelper.deleteDropCalls(database);

	}

	public void saveTestMetrics(String serviceName,
								int wizardTimeInMillis, int mdiResult, int testAttempts, int testStatus,
								int totalTestTime) {

		dbHelper.updateTestMasterFlags(database,
				serviceName,
				wizardTimeInMillis, mdiResult, testAttempts,
				testStatus, totalTestTime);
	}

	public boolean hasPassedTests() {

		boolean ret = false;

		// Reads records for status 0, result 0 and an empty controller name. It reports true when
		// any record has a non-empty detail and an SDK test id of 0, 1, 2 or 5.
		ArrayList<TestDetail> wizardTestList = getTestRecords(
				0,
				0,
				"");

		for (int i = 0; i < wizardTestList.size(); i++) {
			TestDetail wizardTestRecord = wizardTestList.get(i);

			if (!wizardTestRecord.getDetail().equalsIgnoreCase("")
					&& (wizardTestRecord.getSdkTestId() == 0
					|| wizardTestRecord.getSdkTestId() == 1
					|| wizardTestRecord.getSdkTestId() == 5
					|| wizardTestRecord.getSdkTestId() == 2)) {

				ret = true;

			}
			// Each record is cleared after it is checked and the list is emptied, since none of
			// them is returned.
			wizardTestRecord.clear();
		}

		wizardTestList.removeAll(wizardTestList);

		return ret;

	}

	/**
	 * Keeps a report that could not be uploaded (device information, test results, sample id,
	 * customer information and test details) in the pending-upload table.
	 */
	public void generateReport(String deviceInfo, String testResults, String sampleId,
							   String customerInfo, String testDetails) {
		dbHelper.insertUploadPending(database, deviceInfo, testResults, sampleId, customerInfo, testDetails);
	}

	public void saveDeviceInfo(String model, String description, String imei,
							   String status, String os) {
		// Uses the same pending-upload insert as generateReport, so model, description, IMEI,
		// status and OS fill the five positions that generateReport uses for report data.
		dbHelper.insertUploadPending(database, model, description, imei, status, os);

	}

	public MainMenuManager getSettingsStore() {
		return this.settingsStore;
	}

	public void setExpertModeEnabled(boolean status) {

		settingsStore.setVisible(status);

	}

	/**
	 * Get first page test results
	 */
	public int getFirstResult() {

		// Reads the first column of the first row of the summed result; when the helper returns no
		// cursor, the result stays 0.
		Cursor cursor = dbHelper.getBuyBackSum(database);

		int result = 0;

		if (cursor != null) {
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}

		cursor.close();

		return result;
	}

	public void saveIntSetting(String key, int value) {

		dbHelper.updateConfig(database, key, value);
	}

	public void saveStringSetting(String key, String value) {

		dbHelper.updateTestParam(database, key, value);
	}

	/**
	 * Save the device settings profile in the database
	 */
	public void saveDeviceConfig(final SettingsProfile pref) {

		dbHelper.updateConfigFromRunSettings(database, pref);

	}

	/**
	 * Get the device configuration profile from DB
	 */
	public SettingsProfile getDeviceConfig() {
		return (dbHelper.loadRunSettings(database));
	}

	public void saveLocationRecord(String sampleId, String barcode,
								   String description, 
								   String tag,
								   String imei1, double latitude, double longitude) {
		
		// The scan date is stored as text in day-month-year form with hyphens, using the default
		// locale.
		Date date = new Date(Calendar.getInstance().getTimeInMillis());
		String temp = "dd-MM-yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(temp, Locale.getDefault());
		String dateString = sdf.format(date);

		dbHelper.insertTestBarcode(database, sampleId, barcode, description, tag, dateString, imei1, latitude, longitude);

	}

	/**
	 * Save the customer name of the given test
	 */
	public void updateTestUser(int testID, String customerName) {
		dbHelper.updateBarcodeTxn(database,  testID, customerName);

	}
	
	public void saveTestData(int testID, String comment) {
		dbHelper.updateBarcodeComment(database,  testID, comment);
		
	}
	
	/**
	 * Every row of the barcode test becomes a BarcodeDetail, read by column name. Latitude and
	 * longitude are stored as text, so a null or non-numeric value makes Double.parseDouble throw
	 * and nothing is returned.
	 */
	public ArrayList<BarcodeDetail> getTestResults(int testID) {
		String cust_info = "";
		int resultID = 0;
		String model, barcode = "";
		String status = "";
		String txn = "";
		String date = "";
		String comment = "";
		String lattitude = "";
		String longitude = "";
		ArrayList<BarcodeDetail> list = new ArrayList<BarcodeDetail>();
		Cursor cursor = dbHelper.getBarcodeTest(database, testID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				resultID = cursor.getInt(cursor.getColumnIndex("barcode_test_id"));
				
				cust_info = cursor.getString(cursor.getColumnIndex("user_info"));
				model =cursor.getString(cursor.getColumnIndex("device_info"));
				barcode = cursor.getString(cursor.getColumnIndex("triage"));
				status = cursor.getString(cursor.getColumnIndex("result"));
				txn = cursor.getString(cursor.getColumnIndex("txn"));
				date = cursor.getString(cursor.getColumnIndex("scan_date"));
				comment = cursor.getString(cursor.getColumnIndex("comment"));
				lattitude = cursor.getString(cursor.getColumnIndex("latitude"));
				longitude = cursor.getString(cursor.getColumnIndex("longitude"));
				BarcodeDetail details = new BarcodeDetail(resultID, cust_info, model,
						barcode,
						status,
						txn,
						date);
				details.setRemarks(comment);
				// The measurements array is ordered latitude first, then longitude.
				details.setMeasurements(new double[]{Double.parseDouble(lattitude),
						Double.parseDouble(longitude)});
				list.add(details);

			}

		}
		cursor.close();
		return list;
	}
	

	public String getTestName(final int id) {

		// Only the first row is used; with no rows the name is "".
		Cursor cursor = dbHelper.getTestName(database, id);
		String name = "";
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		return name;
	}

	/**
	 * This method is used to get the active flag of a test
	 *
	 * @param id
	 */
	public String getTestActiveStatus(final int id) {

		// Returns the "active" column as text from the first row, or "" when no row matches.
		Cursor cursor = dbHelper.getTestActive(database, id);
		String is_active = "";
		if (cursor.moveToFirst()) {
			is_active = cursor.getString(cursor.getColumnIndex("active"));
		}
		cursor.close();
		return is_active;
	}

	public void deleteTest(int testId) {

		dbHelper.deleteBarcodeTest(database,
				testId);
	}

	public void updateSetting(String key, String value) {
		dbHelper.updateUrl(database, key, value);
	}

	public String getSettingString(String key) {
		return dbHelper.getUrl(database, key);
	}

	public void setSelectedTestId(int testId) {
		selectedTestId = testId;
	}

	/** get the list of keys from test_master table and store in array list **/
	public ArrayList<Integer> getTestKeyPositions(int testId) {

		// The query text is built by concatenating the int id. Each row adds two entries in turn,
		// so rows (3, 7) and (5, 1) give [3, 7, 5, 1]: even indices are positions and odd indices
		// are values.
		String keys = "select key_position,key_value from test_master where test_id ='" + testId + "'";
		ArrayList<Integer> keyArray = new ArrayList<>();

		Cursor cursor = database.rawQuery(keys, null);

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				final int columnPosition = cursor.getInt(cursor.getColumnIndex("key_position"));
				final int tempKeyValue = cursor.getInt(cursor.getColumnIndex("key_value"));

				keyArray.add(columnPosition);
				keyArray.add(tempKeyValue);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return keyArray;
	}
	public Cursor queryTests( String key, String fields, boolean showProgress) {
		return dbHelper.getTestsForSelection(database, key, fields,
				showProgress);
	}
	/**
	 * This method is to get smart readiness check details which required to perform on device
	 */
	public ArrayList<AutoTest> getSmartCheckItems(String controller, int level) {

		ArrayList<AutoTest> smartCheckItems = new ArrayList<>();
		// getPassedTestIds holds only 0, so only a row with test_id 0 is left out.
		ArrayList<Integer> passedTestIds = getPassedTestIds();
		try {
			Cursor cursor = null;
			try {
				cursor = dbHelper.getAutoTests(database, controller, level);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int testId = cursor.getInt(cursor.getColumnIndex("test_id"));
						if (!passedTestIds.contains(testId)) {
							TestDetail testDetail = new TestDetail();

							testDetail.setImage(cursor.getString(cursor.getColumnIndex("name")));
							testDetail.setTestId(cursor.getString(cursor.getColumnIndex("test_id")));
							testDetail.setKeyPosition(cursor.getInt(cursor.getColumnIndex("key_position")));
							testDetail.setKeyValue(cursor.getInt(cursor.getColumnIndex("key_value")));
							testDetail.setTestMode(cursor.getInt(cursor.getColumnIndex("test_mode")));
							// Each remaining row becomes an AutoTest with 0 as its second
							// argument; only name, test id, key position, key value and test mode
							// are mapped.
							smartCheckItems.add(new AutoTest(testDetail, 0));
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			Log.e("SmartCheckMobile", " " + smartCheckItems.toString());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return smartCheckItems;
	}

	public ArrayList<Integer> getPassedTestIds() {
		// Builds a new list holding the single id 0 on every call.
		ArrayList<Integer> passedTestIds = new ArrayList<>();
		passedTestIds.add(0);

		return passedTestIds;
	}

	public int getIntSetting(String key) {
		int value = dbHelper.getConfigInt(database, key);
		return value;
	}

	public int getTransactionId(String whereClause) {
		Log.d("application trans id",whereClause+"");
		// The argument is logged before it reaches the helper's logged config lookup.
		return dbHelper.getConfigIntLogged(database, whereClause);
	}
	public String getTransactionName(String id) {
		return dbHelper.getTestParam(database, id);
	}
	public int getTestCountTotal() {
		return dbHelper.getManualCompletedCount(database);
	}
	/**
	 * Get the test value
	 */
	public String getTestValue(int testID) {
		return dbHelper.getReasonSolution(testID, database);
	}
	/**
	 * Get test type
	 */
	public String getTestType(int testID) {
		return dbHelper.getResultDescription(testID, database);
	}

	public String getTestNameByKey(String value) {

		return dbHelper.getCommonIssueDescription(value, database);
	}

	public String getTestKey(String testName) {


		return dbHelper.getCommonIssueResolution(testName, database);
	}
	public int getTestResult(int testId) {
		// The last row's "result" wins. When there are no rows or no cursor, the value stays 4.
		Cursor cursor = dbHelper.getTestResult(database, testId);

		int t = 4;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				t = cursor.getInt(cursor.getColumnIndex("result"));
			}
			cursor.close();
		}
		return t;
	}
	/** Dashboard health band: 0 green, 1 amber, 2 and above red. */
	public void setOverallStatus(int overallStatus) {
		this.overallStatus = overallStatus;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	public void deleteTestResult(int id) {
		dbHelper.deleteUploadPending(database, id);
	}
	public ArrayList<BarcodeDetail> getAllTestResults() {
		return dbHelper.getUploadPending(database);
	}
	public void saveSettingPair(String key, String value) {
		dbHelper.updateCustomerInfo(database, key, value);
	}
	public String getSettingValue(String key) {
		return dbHelper.getCustomerInfo(database, key);
	}
	public boolean isSettingEnabled(String key) {
		return dbHelper.hasActiveTests(database, key);
	}
	public String getSettingStatus(String key) {
		return dbHelper.getTestNamesQuoted(database, key);
	}
	public void deleteTestByPosition(int position) {
		dbHelper.updateTransResult(database, position);
	}
	public void saveSettingInt(String controller, String keyName, int value) {
		dbHelper.insertRecord(database, controller, keyName, value);
	}
	public void clearSettings() {
		dbHelper.clearRecords(database);
	}
	
	/**
	 * Get test item
	 */
	public List<String> getTestItems(int type, String testItem) {
		return dbHelper.getRecordColumn(database, type, testItem);
	}
	/**
	 * Get the test code
	 */
	public String getTestCode(int testID, String keyValue) {
		return dbHelper.getRecordValue(database, testID, keyValue);
	}
	public String getTestDescription(int testID, String keyValue) {
		return dbHelper.getTestIdByName(database, testID, keyValue);
	}
	public String getTestField(int testId, int i) {
		return dbHelper.getTestIdBySdkId(database, testId, i);
	}
	public int getTestStatus(int testID, String testValue) {
		return dbHelper.getSdkTestIdByName(database, testID, testValue);
	}
	public int getTestLevel(int key) {
		return dbHelper.getResultById(database, key);
	}
	public String getTestCategory(int key) {
		return dbHelper.getImage(database, key);
	}
	public TestDetail getTestRecordByName(String description) {
		TestDetail testDetail = null;
		Cursor cursor = dbHelper.getTestByName(database,description);

		// Only the first row is read, with five columns by position; with no rows the result is
		// null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			testDetail = new TestDetail();
			testDetail.setTestId(cursor.getString(0));
			testDetail.setTestMode(cursor.getInt(1));
			testDetail.setChildTestParentId(cursor.getInt(2));
			testDetail.setImage(cursor.getString(3));
			testDetail.setCategory(cursor.getInt(4));

			cursor.close();
		}

		return testDetail;
	}
	public TestDetail getTestRecordById(int id) {
		TestDetail testDetail = null;
		Cursor cursor = dbHelper.getTestResultDetail(database, id);

		// Same positional pattern as getTestRecordByName, but column 1 becomes the SDK test id and
		// column 3 the detail; null when no row matches.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			testDetail = new TestDetail();
			testDetail.setTestId(cursor.getString(0));
			testDetail.setSdkTestId(cursor.getInt(1));
			testDetail.setChildTestParentId(cursor.getInt(2));
			testDetail.setDetail(cursor.getString(3));
			testDetail.setCategory(cursor.getInt(4));

			cursor.close();
		}

		return testDetail;
	}
	/**
	 * method to get the test names for the given id
	 *
	 * @param id
	 */
	public ArrayList<String> getTestNames(int id) {

		String name = "";
		ArrayList<String> listRecords = new ArrayList<String>();
		Cursor cursor = dbHelper.getChildTestNames(database, id);
		// Collects the first column of every child row, and returns an empty list when there are
		// none.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				name = cursor.getString(0);
				listRecords.add(name);

			} while (cursor.moveToNext());

		}
		cursor.close();

		return listRecords;

	}

	/**
	 * method to get the imei1 and imei2 values of both SIM slots
	 */
	public String[] getDeviceImeis() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Branches by API level: O and later use getImei, and only when READ_PHONE_STATE is
		// granted; M to N_MR1 use getDeviceId per slot; LOLLIPOP_MR1 uses TelephonyInfo; anything
		// older uses ImeiReader. When permission is missing, the fields keep whatever an earlier
		// call stored.
		if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (android.os.Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {
					imei1 = telephonyManager.getImei(0);
					imei2 = telephonyManager.getImei(1);
				}
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				   imei1 = telephonyManager.getDeviceId(0);
		    	   imei2 = telephonyManager.getDeviceId(1);
			} else {
				TelephonyInfo telephonyInfo = new TelephonyInfo(this);
				imei1 = telephonyInfo.getDeviceIdForSlot(0, this);
				imei2 = telephonyInfo.getDeviceIdForSlot(1, this);
			}
		} else {
			ImeiReader imeiReader = new ImeiReader(this);
			imei1 = imeiReader.readImei(0);
			imei2 = imeiReader.readImei(1);
		}
		// Normalises the pair: a missing second slot becomes "", and a second IMEI equal to the
		// first becomes "NA". For example ["X", "X"] is returned as ["X", "NA"]. imei1 itself may
		// still be null.
		if (imei2 == null) {
			imei2 = "";
		}
		if (imei1 != null && imei1.equals(imei2)) {
			imei2 = "NA";
		}

		return new String[]{imei1, imei2};
	}

	/**
	 * Public fields that getDeviceImeis writes and returns; they keep their values between calls.
	 */
	public String imei1;
	public String imei2;
	/** Stores the IMEI of the given slot under the tag if one was already saved or it passes verification */
	public boolean checkImei(String tag, int i) {
		try {
			String[] imeis = getDeviceImeis();
			String savedImei = PreferenceHelper.getString(this, tag, "IMEI Not Found");
			// When nothing usable is saved under tag, the new IMEI is validated first. When a real
			// value is already saved, it is replaced by the current slot's IMEI without
			// validation. A slot index outside 0 or 1, or any failure while reading, falls into
			// the catch and stores "IMEI Not Found".
			if(savedImei.equals("") || savedImei.equals("IMEI Not Found") || savedImei.equals("NA")){
				if (ProfileOwnerMainActivity.ImeiValidation.isImeiValid(imeis[i], this)) {
					PreferenceHelper.setString(this, tag, imeis[i]);
					return true;
				} else {
					PreferenceHelper.setString(this, tag,"IMEI Not Found");
					return false;
				}
			}else {
				PreferenceHelper.setString(this, tag, imeis[i]);
				return true;
			}
		} catch (Exception e) {
			PreferenceHelper.setString(this, tag, "IMEI Not Found");
			return false;
		}
	}

	public boolean isGooglePlayServicesAvailable() {

		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int resultCode = googleAPI.isGooglePlayServicesAvailable(this);

		// Any status other than SUCCESS, including services that need an update or are disabled,
		// counts as unavailable.
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

	public void onViewTouch(Context context, View v) {

	}

	public static boolean isHuaweiServicesAvailable(Context context){

		int result = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
		// Requires both a successful Huawei Mobile Services check and a manufacturer name equal to
		// HUAWEI, ignoring case.
		return result == ConnectionResult.SUCCESS && Build.MANUFACTURER.equalsIgnoreCase("HUAWEI");
	}

	public boolean isDeviceSupported(String deviceId){
		return false;
	}

	public boolean checkSerialNumber() {
		try {	String deviceSerialNumber="";
			// Build.SERIAL is used up to API 25. From API 26 getSerial is needed, and it throws
			// SecurityException without phone-state permission; the catch then stores "NA". Any
			// value found is stored as is, and isValidSerial is a separate check.
			if(android.os.Build.VERSION.SDK_INT  <= Build.VERSION_CODES.N_MR1)
				deviceSerialNumber = android.os.Build.SERIAL;
			else
				deviceSerialNumber = android.os.Build.getSerial();

			if (deviceSerialNumber != null) {
				PreferenceHelper.setString(this, "Device Serial Number", deviceSerialNumber);
				return true;
			} else {
				PreferenceHelper.setString(this, "Device Serial Number", "NA");
				return false;
			}
		} catch (Exception e) {
			PreferenceHelper.setString(this, "Device Serial Number", "NA");
			return false;
		}
	}

	/** This method will check if serial number present in the serial number should not execeeds in 17 length, it should be alphanumeric
		 and min length should be 6 and it should not be unknown **/
	public boolean isValidSerial(String serialNumber){
		// The serial must be 6 to 17 characters of ASCII letters and digits only. "unknown" passes
		// both of those rules, so it is excluded explicitly. For example "AB12CD" is accepted,
		// "AB-123" is rejected for the hyphen, and "AB12C" is rejected for being too short.
		return (serialNumber.length()<=17 && serialNumber.matches("^[a-zA-Z0-9]*$") && serialNumber.length()>=6 && !serialNumber.equalsIgnoreCase("unknown"));
	}

}
