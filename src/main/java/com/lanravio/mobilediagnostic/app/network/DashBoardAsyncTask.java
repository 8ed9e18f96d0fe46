/*
 * Fetches the device profile from the diagnostics service on a background thread, stores the
 * settings it returns, then moves the user on to the next screen. onPreExecute shows a blocking
 * progress dialog on the calling activity. doInBackground builds the request from device build
 * data and stored preferences, calls the SOAP endpoint and walks the returned key/value list. Each
 * recognised entry is written into the application's settings, shared preferences, files or static
 * fields of DiagnosticConstants. onPostExecute hands over to handleResult, which closes the
 * dialog, starts the device-status upload and opens the next activity using the
 * device_status_interval saved during the fetch.
 */
package com.lanravio.mobilediagnostic.app.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.common.DeviceStatusAlarmReceiver;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.Hashtable;

import garteto.soap.JsonWrapper;
import garteto.diagnostics.KinesisLogger;

import org.json.JSONObject;

/**
 * The result type carries nothing, because doInBackground always returns null; all output travels
 * through the application's settings, preferences and static fields.
 */
public class DashBoardAsyncTask extends AsyncTask<String, Void, JsonWrapper> {

	private final String tag = "DashBoardAsyncTask";
	/**
	 * Used both as the host window for the dialog and as the Context for preferences, logging and
	 * the SOAP client on the background thread.
	 */
	private Activity activity;
	private ProgressDialog progressDialog;

	/**
	 * Screen opened after the fetch; when null, handleResult only closes the dialog and neither
	 * starts the status upload nor navigates.
	 */
	private Class<?> nextActivityClass;
	private MobileDiagnosticApplication application;
	public DashBoardAsyncTask( Activity activity, Class<?> nextActivityClass ) {
		this.activity = activity;
		this.nextActivityClass = nextActivityClass;
		// The cast requires the activity's application to be a MobileDiagnosticApplication,
		// otherwise construction throws ClassCastException.
		this.application = ( MobileDiagnosticApplication ) activity.getApplication();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// A finishing activity gets no dialog, and any failure while showing it is swallowed,
			// so the fetch still runs without one.
			if ( !activity.isFinishing() ) {
				progressDialog = new ProgressDialog( activity );
				// Not cancelable, so the user waits until handleResult dismisses it.
				progressDialog.setCancelable( false );
				progressDialog.setMessage( activity.getString(R.string.fetching_device_profile_)
						);

				progressDialog.show();
			}
		}
		catch ( Exception e ) {

		}

	}

	protected JsonWrapper doInBackground( String... params )
	{
		SoapClient soapClient = new SoapClient( this.activity );

		Hashtable<String, Object> bodyParams = new Hashtable<String, Object>();

		// The device id is taken from the fallback device id item built by AboutPhoneItem.
		bodyParams.put( "deviceid",
				new AboutPhoneItem( this.activity ).createFallbackDeviceIdItem( this.activity.getApplicationContext() ).getInformation() );
		bodyParams.put( "devicetype", android.os.Build.MODEL );
		bodyParams.put( "make", android.os.Build.MANUFACTURER );

		String androidOS = android.os.Build.VERSION.RELEASE;
		// Reduces the OS release to a short prefix plus ".X": "11" (length 2) becomes "11.X", and
		// "8.1.0" is cut to its first three characters, "8.1", giving "8.1.X".
		if ( androidOS.length() <= 2 ) {
			bodyParams.put( "version", androidOS + ".X" );
		}
		else {
			androidOS = androidOS.substring( 0, 3 );
			androidOS = androidOS.trim();
			bodyParams.put( "version", androidOS + ".X" );
		}

		bodyParams.put( "requesttype", "consumer" );
		// self_assist falls back to "0" when the preference has never been set.
		bodyParams.put( "self_assist", ( PreferenceHelper.getString( this.activity.getApplicationContext(),
				"SELF_ASSIST_MODE", "0" ) ) + "" );

		bodyParams.put( "apikey", PreferenceHelper.getString( this.activity,
				"api_key", "YOUR_API_KEY" ) );
		bodyParams.put( "platform", "Android" );

		// Both endpoints share the base service URL: the WSDL address describes the call and the
		// PHP address is where getCatalogEntry is sent.
		String serviceUrl = soapClient.getServiceUrl( this.activity );
		String dashboardWSDLURL = serviceUrl + "deviceprofileInfo.wsdl";
		String dashboardPHPURL = serviceUrl + "deviceprofileData.php";

		// The API key is kept out of the log.
		Hashtable<String, Object> loggedParams = new Hashtable<String, Object>( bodyParams );
		loggedParams.remove( "apikey" );
		KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.INFO, tag, "doInBackground", "request parameters - "+loggedParams);

		JsonWrapper response = soapClient.callSoap(
				dashboardWSDLURL, "getCatalogEntry", dashboardPHPURL,
				bodyParams );

		// With a null response no setting is touched; only the null is logged.
		if ( response != null )
		{
			KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.INFO, tag, "doInBackground", "response - "+response.toString());

			// Cleared first so a response without a Questions entry leaves it null; the Questions
			// branch sets it again.
			PreferenceHelper.setString( this.activity, "displayStaffIDPage",
					null );
			// Each item is a key/value pair; keys are matched case-insensitively and keys not
			// listed below are skipped.
			for ( int eachProperty = 0; eachProperty < response.length(); eachProperty++ )
			{
				JsonWrapper property = ( JsonWrapper ) response
						.getItem( eachProperty );
				String key = ( String ) property.get( "key" );
				if ( key.equalsIgnoreCase( "tests" ) ) {
					JsonWrapper testResultSets = ( JsonWrapper ) property
							.get( "value" );
					for ( int eachResult = 0; eachResult < testResultSets
							.length(); eachResult++ ) {
						JsonWrapper testResult = ( JsonWrapper ) testResultSets
								.getItem( eachResult );
						String value = ( String ) testResult.get( "value" );
						// Test fields are separated by "^~", which is swapped for "VV" and split
						// on. For "30^~4^~x^~7^~80^~10" the parts give estimated time 30, rating
						// 4, passed 7, score 80 and total 10; field 2 is never read.
						value = value.replace( "^~", "VV" );
						String[] parts = value.split( "VV" );
						if ( parts.length > 0 ) {

							int estimatedTime = 0;
							// Rating falls back to 1 when it is missing.
							int rating = 1;
							int score = 0;
							int noOftestsPassed = 0;
							int totalNumOfTests = 0;
							String keyParam = ( String ) testResult.get( "key" );

							// Parsing stops at the first missing field: for "30^~4" the time and
							// rating are set, the index error is logged, passed, score and total
							// stay 0, and the metrics are still saved.
							try
							{
								estimatedTime = parseStr2Number( parts[ 0 ] );
								rating = parseStr2Number( parts[ 1 ] );
								noOftestsPassed = parseStr2Number( parts[ 3 ] );
								score = parseStr2Number( parts[ 4 ] );
								totalNumOfTests = parseStr2Number( parts[ 5 ] );
							}
							catch ( ArrayIndexOutOfBoundsException e )
							{
								KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
							}
							catch ( Exception e )
							{
								KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
							}

							// Saved once per test entry under that entry's key, even when parsing
							// stopped part-way.
							this.application.saveTestMetrics( keyParam, estimatedTime, rating, noOftestsPassed, score, totalNumOfTests );
						}

					}
				}
				else if ( key.equalsIgnoreCase( "speedtest_parameter" ) ) {
					String value = ( String ) property.get( "value" );
					// Fields are separated by "|||", which is replaced by "val" and split on. For
					// "|||B" the parts are "" and "B", so only download_url is updated and the
					// empty field keeps the earlier upload_url.
					value = value.replace( "|||", "val" );
					String[] parts = value.split( "val" );

					if ( parts.length > 0 ) {
						if ( !parts[ 0 ].equalsIgnoreCase( "" ) ) {
							this.application
									.updateSetting( "upload_url", parts[ 0 ] );
						}
						if ( parts.length > 1 && !parts[ 1 ].equalsIgnoreCase( "" ) ) {
							this.application
									.updateSetting( "download_url", parts[ 1 ] );
						}
					}
				}
				else if ( key.equalsIgnoreCase( "battery_info" ) ) {
					String batteryStr = ( String ) property.get( "value" );
					batteryStr = batteryStr.replace( "|||", "val" );
					String[] parts = batteryStr.split( "val" );

					if ( parts.length > 0 ) {

						int batteryValue;
						String batteryItem;
						// Fields 0 and 3 are read but not stored.
						parts[ 0 ].equalsIgnoreCase( "" );
						// Fields 1, 2, 4 and 5 map to the Call, Stand By, Video Playback and Audio
						// Playback settings; a short value such as "|||5" stores only Call = 5.
						if ( parts.length > 1 && !parts[ 1 ].equalsIgnoreCase( "" ) ) {
							batteryValue = parseStr2Number( parts[ 1 ] );
							batteryItem = "Call";
							this.application.saveIntSetting( batteryItem,
									batteryValue );
						}
						if ( parts.length > 2 && !parts[ 2 ].equalsIgnoreCase( "" ) ) {
							batteryValue = parseStr2Number( parts[ 2 ] );
							batteryItem = "Stand By";
							this.application.saveIntSetting( batteryItem,
									batteryValue );
						}
						if ( parts.length > 3 ) parts[ 3 ].equalsIgnoreCase( "" );
						if ( parts.length > 4 && !parts[ 4 ].equalsIgnoreCase( "" ) ) {
							batteryValue = parseStr2Number( parts[ 4 ] );
							batteryItem = "Video Playback";
							this.application.saveIntSetting( batteryItem,
									batteryValue );
						}
						if ( parts.length > 5 && !parts[ 5 ].equalsIgnoreCase( "" ) ) {
							batteryValue = parseStr2Number( parts[ 5 ] );
							batteryItem = "Audio Playback";
							this.application.saveIntSetting( batteryItem,
									batteryValue );
						}
					}
				}
				else if ( key.equalsIgnoreCase( "cpu_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					value = value.replace( "|||", "val" );
					String[] parts = value.split( "val" );

					// Field 0 gives the low CPU threshold and field 1 the high one; the RAM and
					// disk blocks below follow the same pattern under their own setting names.
					if ( parts.length > 0 && !parts[ 0 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 0 ] );
						this.application.saveIntSetting(
								"CPU_THRD_LOW", param );
					}
					if ( parts.length > 1 && !parts[ 1 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 1 ] );
						this.application.saveIntSetting(
								"CPU_THRD_HIGH", param );
					}
				}
				else if ( key.equalsIgnoreCase( "ram_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					value = value.replace( "|||", "val" );
					String[] parts = value.split( "val" );

					if ( parts.length > 0 && !parts[ 0 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 0 ] );
						this.application.saveIntSetting(
								"RAM_THRD_LOW", param );
					}
					if ( parts.length > 1 && !parts[ 1 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 1 ] );
						this.application.saveIntSetting(
								"RAM_THRD_HIGH", param );
					}
				}
				else if ( key.equalsIgnoreCase( "disk_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					value = value.replace( "|||", "val" );
					String[] parts = value.split( "val" );

					if ( parts.length > 0 && !parts[ 0 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 0 ] );
						this.application.saveIntSetting(
								"DSK_THRD_LOW", param );
					}
					if ( parts.length > 1 && !parts[ 1 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 1 ] );
						this.application.saveIntSetting(
								"DSK_THRD_HIGH", param );
					}
				}
				else if ( key.equalsIgnoreCase( "NW_IO_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					value = value.replace( "|||", "val" );
					String[] parts = value.split( "val" );
					// For network I/O, field 0 is stored as the upload threshold and field 1 as
					// the download threshold.
					if ( parts.length > 0 && !parts[ 0 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number(parts[0]);
						this.application.saveIntSetting(
								"NWIO_THRD_UP", param );
					}
					if ( parts.length > 1 && !parts[ 1 ].equalsIgnoreCase( "" ) ) {
						int param = parseStr2Number( parts[ 1 ] );
						this.application.saveIntSetting(
								"NWIO_THRD_DOWN", param );
					}
				}
                else if ( key.equalsIgnoreCase( "status" ) ) {
                    // Ignored.
                }
                else if ( key.equalsIgnoreCase( "apnsetting" ) ) {
                    // Ignored.
                }
				else if ( key.equalsIgnoreCase( "accelerometer_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null && !value.equals( "" ) ) {
						try {
							// parseStr2Number turns a non-numeric value into 0 instead of
							// throwing, so 0 is what gets stored in that case.
							int accelrometer_threshold_value = parseStr2Number(value);
							this.application.saveIntSetting( "accel_thrd",
									accelrometer_threshold_value );

						}
						catch ( Exception e ) {

						}
					}

				}
				else if ( key.equalsIgnoreCase( "proximity_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null && !value.equals( "" ) ) {
						try {
							int accelrometer_threshold_value = parseStr2Number( value );
							this.application.saveIntSetting( "proximity_thrd",
									accelrometer_threshold_value );

						}
						catch ( Exception e )
						{
							KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
						}
					}

				}
				else if ( key.equalsIgnoreCase( "compass_threshold" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null && !value.equals( "" ) ) {
						try {
							int compass_threshold_value = parseStr2Number( value );
							this.application.saveIntSetting( "compass_thrd",
									compass_threshold_value );

						}
						catch ( Exception e ) {
							KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
						}
					}

				}
				else if ( key.equalsIgnoreCase( "backup_restore_flag" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null && !value.equals( "" ) ) {
						try {
							int backup_flag_value = parseStr2Number(value);
							this.application.saveIntSetting( "backup_flag",
									backup_flag_value );

						}
						catch ( Exception e ) {
							KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
						}
					}

				}
				else if ( key.equalsIgnoreCase( "dev_stat_upld_thrshld" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null && !value.equals( "" ) ) {
						try {
							// Stored as device_status_interval, which handleResult reads to choose
							// between a repeating alarm and a single upload.
							int dev_stat_upld_thrshld_value = parseStr2Number(value);
							this.application.saveIntSetting( "device_status_interval",
									dev_stat_upld_thrshld_value );

						}
						catch ( Exception e ) {
							KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
						}
					}

				}
				else if ( key.equalsIgnoreCase( "externalsdcardpath" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null && !value.equals( "" ) ) {
						try {
							// The path is stored as text exactly as received, without parsing.
							this.application.saveStringSetting( "sd_card_path",
									value );

						}
						catch ( Exception e )
						{
							KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
						}
					}

				}
				else if ( key.equalsIgnoreCase( "voiceover" ) ) {

					// Each element is a key/value pair passed to applyKeyReturn; a failing element
					// is logged and the remaining ones are still processed.
					JsonWrapper valueWrapper = ( JsonWrapper ) property.get( "value" );
					if (valueWrapper != null) {
						for ( int voiceOverIndex = 0; voiceOverIndex < valueWrapper.length(); voiceOverIndex++ ) {
							try {
								JsonWrapper returnKeys = ( JsonWrapper ) valueWrapper.getItem( voiceOverIndex );
								applyKeyReturn( returnKeys );
							}
							catch ( Exception e )
							{
								KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
							}
						}
					}
				}
				else if ( key.equalsIgnoreCase( "artificts" ) ) {

					JsonWrapper valueWrapper = ( JsonWrapper ) property
							.get( "value" );
					// Each element's key becomes a setting name and its value, read as an Integer,
					// becomes the stored number.
					for ( int smartChkIndex = 0; smartChkIndex < valueWrapper
							.length(); smartChkIndex++ ) {
						JsonWrapper smartCheckItem = ( JsonWrapper ) valueWrapper
								.getItem( smartChkIndex );
						String smartChkKey = ( String ) smartCheckItem.get( "key" );
						int artifactTime = ( Integer ) smartCheckItem
								.get( "value" );
						this.application.saveIntSetting( smartChkKey,
								artifactTime );
					}
				}
				else if ( key.equalsIgnoreCase( "Questions" ) ) {
					String value = ( String ) property.get( "value" );
					if ( value != null ) {
						// The questions text is kept both in the displayStaffIDPage preference and
						// in a file named KEY.
						PreferenceHelper.setString( this.activity,
								"displayStaffIDPage", value );
						try {
							MobileDiagnosticApplication.writeObjectToFile(
									this.application.getApplicationContext(), "KEY",
									value );
						}
						catch ( Exception e )
						{
							KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
						}
					}
				}
				else if ( key.equalsIgnoreCase( "symptoms" ) ) {
					String value = ( String ) property.get( "value" );

					try {
						// The symptoms text is written to a file named Symptoms, without any null
						// or empty check.
						MobileDiagnosticApplication.writeObjectToFile(
								this.application.getApplicationContext(), "Symptoms",
								value );
					}
					catch ( Exception e )
					{
						KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
					}
				}
				else if( key.equalsIgnoreCase( "message" ) )
				{
					String value = ( String ) property.get( "value" );
					JSONObject jsonobj;
					try {
						// The value is itself a JSON string, and optString yields "" for absent
						// keys. Each loop pass reads the same keys, so the result equals a single
						// read. For pass "Passed" and pass_number " 100 ", passNumber becomes
						// "100".
						jsonobj = new JSONObject( value );

						for ( int msgEach = 0;
								msgEach < jsonobj.length();
								msgEach++ )
						{
							DiagnosticConstants.passMessage = jsonobj.optString( "pass" );
							DiagnosticConstants.passNumber = jsonobj.optString( "pass_number" );
							DiagnosticConstants.passNumber = DiagnosticConstants.passNumber.trim();
							DiagnosticConstants.failMessage = jsonobj.optString( "fail" );
							DiagnosticConstants.failNumber = jsonobj.optString( "fail_number" );
							DiagnosticConstants.failNumber = DiagnosticConstants.failNumber.trim();

							DiagnosticConstants.notaLabel = jsonobj.optString( "nota" );
							DiagnosticConstants.notaNumber = jsonobj.optString( "nota_number" );
							DiagnosticConstants.notaNumber = DiagnosticConstants.notaNumber.trim();

						}
						// The trimmed number is appended on its own line after its message, so
						// PASS in the example becomes "Passed", a line break, then "100"; the nota
						// message is built from the label.
						DiagnosticConstants.passMessage = DiagnosticConstants.passMessage + "\n" + DiagnosticConstants.passNumber;
						DiagnosticConstants.failMessage = DiagnosticConstants.failMessage + "\n" + DiagnosticConstants.failNumber;
						DiagnosticConstants.notaMessage = DiagnosticConstants.notaLabel + "\n" + DiagnosticConstants.notaNumber;
						// Both the combined messages and the trimmed numbers are persisted under
						// separate preference keys.
						PreferenceHelper.setString( this.activity.getApplicationContext(), "PASS", DiagnosticConstants.passMessage );
						PreferenceHelper.setString( this.activity.getApplicationContext(), "pass_number", DiagnosticConstants.passNumber );
						PreferenceHelper.setString( this.activity.getApplicationContext(), "FAIL", DiagnosticConstants.failMessage );
						PreferenceHelper.setString( this.activity.getApplicationContext(), "fail_number", DiagnosticConstants.failNumber );
						PreferenceHelper.setString( this.activity.getApplicationContext(), "NOTA", DiagnosticConstants.notaMessage );
						PreferenceHelper.setString( this.activity.getApplicationContext(), "nota_number", DiagnosticConstants.notaNumber );
					}
					catch ( Exception e )
					{
						KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.ERROR, tag, "method - doInBackground", "Exception - "+e.getMessage());
					}

				}
			}
		}
		else
		{
			KinesisLogger.getInstance().logRecord( this.activity, android.util.Log.INFO, tag, "doInBackground", "response - null");
		}
		// Always null; every result has already been stored as a side effect, and handleResult
		// does not read its argument.
		return null;
	}

	/**
	 * Maps Homekey to home_key_return and RecentAppkey to recent_key_return; other keys, and a
	 * null key or value, are ignored.
	 */
	private void applyKeyReturn( JsonWrapper returnKeys )
	{
		String key = ( String ) returnKeys.get( "key" );
		String value = ( String ) returnKeys.get( "value" );

		if ( key != null && value != null )
		{
			if ( key.equalsIgnoreCase( "Homekey" ) )
			{
				this.application.saveStringSetting( "home_key_return", value );
			}
			else if ( key.equalsIgnoreCase( "RecentAppkey" ) )
			{
				this.application.saveStringSetting( "recent_key_return", value );

			}
		}
	}

	/**
	 * Returns 0 for anything Integer.parseInt rejects, such as null, "" or "12a", so callers never
	 * see a NumberFormatException.
	 */
	private int parseStr2Number(String value) {
		int temp = 0;
		try {
			temp = Integer.parseInt( value );
		} catch ( NumberFormatException e ) {
			e.printStackTrace();
			temp = 0;
		}
		return temp;

	}

	@Override
	protected void onPostExecute( JsonWrapper result )
	{
		// Runs on the main thread once doInBackground has returned, so the settings written there
		// are already in place.
		this.handleResult( result );
	}

	protected void handleResult( JsonWrapper result )
	{

		try {
			// The dialog is only touched while the activity is alive, and a failure here is
			// swallowed so navigation still happens.
			if ( !activity.isFinishing() ) {
				if ( progressDialog != null && progressDialog.isShowing() ) {
					progressDialog.dismiss();
					progressDialog = null;
				}

			}
		}
		catch ( Exception e )
		{

		}


		if ( nextActivityClass != null )
		{
			int deviceStatusInterval =
					this.application.getIntSetting( "device_status_interval" );

			// A nonzero interval from the profile schedules a repeating status alarm with that
			// interval; otherwise a single UploadDeviceStatusAsyncTask runs now.
			if ( deviceStatusInterval != 0 ) {
				new DeviceStatusAlarmReceiver().scheduleAlarm( activity.getApplicationContext(), deviceStatusInterval );
			} else {
				UploadDeviceStatusAsyncTask deviceStatus = new UploadDeviceStatusAsyncTask( activity );
				deviceStatus.execute( new Void[ 0 ] );
			}

			Intent main = new Intent( activity, nextActivityClass );
			activity.startActivity( main );
			// Finishing removes the current screen from the back stack, so Back does not return to
			// it.
			activity.finish();
		}
	}

}
