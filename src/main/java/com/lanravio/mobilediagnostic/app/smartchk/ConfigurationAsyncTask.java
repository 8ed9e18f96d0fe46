/*
 * Fetches a per-PIN configuration from a SOAP service in the background, copies its settings into
 * shared preferences, and shows a blocking progress dialog while it runs. fetchConfiguration walks
 * the returned key/value items. Only after an error_code of 0 and an error_message of "success"
 * have been seen does it parse a "datastring" item as JSON and write each setting. onPostExecute
 * then either hands control back to the PIN page (pin flow) or starts a logo download, the upload
 * service and the next screen. The logo path found in the JSON is kept in a field so that the
 * nested download task can read it after the background work ends.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.blancco.diagnostics.btg.R;
import com.lanravio.historicalTrends.UploadPerDay;
import com.lanravio.mobilediagnostic.app.AboutPhoneItem;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.SoapClient;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Hashtable;

import garteto.soap.JsonWrapper;

import org.json.JSONObject;

/**
 * The String params are ignored. The String result is null on every path, so only completion
 * matters to onPostExecute, and data reaches the rest of the app through preferences.
 */
public class ConfigurationAsyncTask extends AsyncTask<String, String, String> {

	private Context context;
	private PinPageActivity pinPageActivity;
	/**
	 * Stays null if onPreExecute failed to build the dialog; onPostExecute checks for that before
	 * dismissing.
	 */
	private ProgressDialog progressDialog;
	private MobileDiagnosticApplication app;
	/**
	 * When true, completion goes to onPinConfigurationLoaded, and the logo download, upload
	 * service and proceedToNextScreen are skipped.
	 */
	private boolean pinFlow = false;
	/**
	 * Set on the background thread when the JSON turns the logo on. It is read by
	 * ImageDownloadTask, which is started only from onPostExecute, after doInBackground has
	 * returned.
	 */
	private String logoPath;

	public ConfigurationAsyncTask(Context context,
			PinPageActivity pinPageActivity, boolean pinFlow) {
		this.context = context;
		this.pinPageActivity = pinPageActivity;
		// The cast requires the application object to be a MobileDiagnosticApplication; it
		// supplies the stored PIN sent with the request.
		app = (MobileDiagnosticApplication) context.getApplicationContext();
		this.pinFlow = pinFlow;

	}

	/**
	 * Any exception while creating or showing the dialog is swallowed, so the fetch still runs
	 * without a visible dialog. Being non-cancelable, the dialog cannot be dismissed by the user
	 * before onPostExecute.
	 */
	protected void onPreExecute() {
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(context
					.getString(R.string.fetching_configuration));
			progressDialog.show();
		} catch (Exception ex) {
		}
	}

	@Override
	protected String doInBackground(String... params) {
		return fetchConfiguration(params);
	}

	protected String fetchConfiguration(String... params) {
		SoapClient client = new SoapClient(context);
		String url = client.getServiceUrl(context);
		// With a service base B, the namespace becomes B + "getConfigurations.wsdl" and the
		// endpoint B + "getConfigurations_data.php". The namespace is built first, while url still
		// holds only the base.
		String namespace = url + "getConfigurations.wsdl";
		url += "getConfigurations_data.php";
		String methodName = "getCatalogEntry";
		// create params
		Hashtable<String, String> soapParams = new Hashtable<String, String>();
		soapParams.put("api_key",
				PreferenceHelper.getString(context, "api_key", "API_KEY_PLACEHOLDER"));
		soapParams.put("pin", app.getSettingValue("pin"));
		soapParams.put(
				"device_id",
				new AboutPhoneItem(context).createFallbackDeviceIdItem(context)
						.getInformation());
		soapParams.put("platform", "android");
		JsonWrapper jArray;
		try {
			jArray = client.callSoap(namespace, methodName, url, soapParams);
			// A null reply ends the fetch with no preferences changed.
			if (jArray == null)
				return null;
			// error_message starts as "", which never equals "success", so items seen before both
			// status entries are ignored.
			int error_code = 0;
			String error_message = "";

			// Order matters: error_code and error_message must come before datastring in the
			// reply, or the datastring item fails the check and is skipped. An exception here
			// outside the inner try, such as a non-Integer error_code value, reaches the outer
			// catch and ends the whole loop.
			for (int i = 0; i < jArray.getPropertyCount(); i++) {

				JsonWrapper json_data = (JsonWrapper) jArray.getItem(i);
				String key = (String) json_data.getProperty("key");

				if (key.equalsIgnoreCase("error_code")) {
					// Casting an Object to int casts it to Integer and unboxes it.
					error_code = (int) json_data.getProperty("value");
					continue;
				} else if (key.equalsIgnoreCase("error_message")) {
					error_message = (String) json_data.getProperty("value");
					continue;
				}
				if (error_code == 0 && error_message.equalsIgnoreCase("success")) {
					// Any exception while applying the datastring is logged and abandons the
					// remaining writes for that item; writes already made stay.
					try{
						if (key.equalsIgnoreCase("datastring")) {


						String jsondata = (String) json_data.getProperty("value");
						// optString, optInt and optBoolean return "", 0 and false for absent keys.
						// As a result the null checks below pass, and an absent string setting
						// overwrites its preference with "".
						JSONObject jsonObject = new JSONObject(jsondata);
						// Instruction pop-up flag
						String instruction = jsonObject.optString("Agent_Instruction_Popup").toString();

						String questionPage = jsonObject.optString("Questionnaire_Page").toString();
						int wizardButtonTapCount = jsonObject.optInt("Wizard_button_tap_Count");

						String individualTest = jsonObject.optString("Homepage_Individual_Test").toString();
						String confirmationPopup = jsonObject.optString("Confirmation_popup").toString();

						//Gridsize set to preference
						String gridSize= jsonObject.optString("GRID_SIZE");

						String callingNumber= jsonObject.optString("Phone_Number");//Pref
						String tAndC= jsonObject.optString("CLIENT_SPECIFIC_T_AND_C");//pref
						String deviceStatusPage= jsonObject.optString("DEVICE_STATUS_PAGE");//pref
						String selfAssistMode= jsonObject.optString("SELF_ASSIST_MODE");//pref
						// Example: a missing SELF_ASSIST_MODE yields "" from optString and is
						// stored as "0".
						if(selfAssistMode.isEmpty()){
							selfAssistMode="0";
						}
						String webviewURL= jsonObject.optString("Webview_URL").toString();


							// optJSONObject returns null when the key is absent, so a missing
							// SPLASH_PAGE, LOGO_DETAILS or STRESS_LOAD section is skipped and the
							// later preferences from this datastring are still saved.
							JSONObject splashPage = jsonObject.optJSONObject("SPLASH_PAGE");

							if(splashPage!=null){
								String logo = splashPage.optString("LOGO").toString();
								String splashSpecifiedPage = splashPage.optString("PAGE_NAME").toString();
								// The logo preferences and field are set only when
								// SPLASH_PAGE.LOGO is "ON" in any case and LOGO_DETAILS exists.
								// Otherwise a logoPath stored earlier stays, and the field stays
								// null.
								if(logo.equalsIgnoreCase("ON")){
									JSONObject logoDetails = splashPage.optJSONObject("LOGO_DETAILS");
									if(logoDetails!=null) {

										String logoPath = logoDetails.optString("LOGO_PATH").toString();
										String logoPostion = logoDetails.optString("LOGO_POSITION").toString();
										 this.logoPath=logoPath;
										if (logoPath != null)
											PreferenceHelper.setString(context, "logoPath", logoPath);
										if (logoPostion != null)
											PreferenceHelper.setString(context, "logoPosition", logoPostion);
									}
								}
							}

						String deviceBaseProfile = jsonObject.optString("USE_DEVICE_BASE_PROFILE").toString();
                        Boolean result=jsonObject.optBoolean("display_test_result_pass_fail");
						String appProfiler = jsonObject.optString("APP_PROFILER_MENU").toString();
						String deviceReset = jsonObject.optString("FACTORY_RESET").toString();
						String deviceInfo = jsonObject.optString("DEVICE_INFO_MENU").toString();
						String feedbackUrl = jsonObject.optString("Feedback_url").toString();
						String dataCollection = jsonObject.optString("DATA_COLLECTION").toString();//pref

						String cognitoIdentityPoolId = jsonObject.optString("COGNITO_IDENTITY_POOL_ID").toString();
						String cognitoRegion = jsonObject.optString("COGNITO_AWS_S3_REGION").toString();
						String sdkApiKey = jsonObject.optString("SDK_API_KEY");
						int stressTestDuration = jsonObject.optInt("STRESS_TEST_DURATION");
						int stressTestMinBatteryPercent = jsonObject.optInt("STRESS_TEST_MIN_BATTERY_PERECENT");
						int stressTestTempratureThreshold = jsonObject.optInt("STRESS_TEST_TEMPRATURE_THRESHOLD");
						int stressTestCpuThreshold = jsonObject.optInt("STRESS_TEST_CPU_THRESHOLD");
						int stressTestDrainingThreshold = jsonObject.optInt("STRESS_TEST_DRAINING_THRESHOLD");

						Boolean tts=jsonObject.optBoolean("TTS");

						JSONObject stressLoad = jsonObject.optJSONObject("STRESS_LOAD");

						if(stressLoad!=null){

							// Unlike optJSONObject, getJSONObject throws when H, M or L is absent.
							// A STRESS_LOAD lacking any of them therefore jumps to the inner catch
							// before any stress flag or later setting is saved.
							JSONObject stressHig = stressLoad.getJSONObject("H");
							JSONObject stressMed = stressLoad.getJSONObject("M");
							JSONObject stressLow = stressLoad.getJSONObject("L");

							if (stressHig != null) {

								// Each level writes ten flags under keys ending in _HIGH, _MEDIUM
								// or _LOW; a flag absent from the JSON is stored as false.
								boolean webcall = stressHig.optBoolean("webcall");
								boolean video = stressHig.optBoolean("video");
								boolean animation = stressHig.optBoolean("animation");
								boolean bluetooth = stressHig.optBoolean("bluetooth");
								boolean gps = stressHig.optBoolean("gps");
								boolean threads = stressHig.optBoolean("threads");
								boolean wifi = stressHig.optBoolean("wifi");
								boolean brightness = stressHig.optBoolean("brightness");
								boolean flash = stressHig.optBoolean("flash");
								boolean videorecording = stressHig.optBoolean("videorecording");

								PreferenceHelper.setBoolean(context, "SDK_STRESS_WEBCALL_HIGH", webcall);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_VIDEO_HIGH", video);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_ANIMATION_HIGH", animation);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_BLUETOOTH_HIGH", bluetooth);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_GPS_HIGH", gps);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_THREADS_HIGH", threads);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_WIFI_HIGH", wifi);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_BRIGHTNESS_HIGH", brightness);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_FLASH_HIGH", flash);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_VIDEO_RECORDING_HIGH", videorecording);

							}

							if (stressMed != null) {

								boolean webcall = stressMed.optBoolean("webcall");
								boolean video = stressMed.optBoolean("video");
								boolean animation = stressMed.optBoolean("animation");
								boolean bluetooth = stressMed.optBoolean("bluetooth");
								boolean gps = stressMed.optBoolean("gps");
								boolean threads = stressMed.optBoolean("threads");
								boolean wifi = stressMed.optBoolean("wifi");
								boolean brightness = stressMed.optBoolean("brightness");
								boolean flash = stressMed.optBoolean("flash");
								boolean videorecording = stressMed.optBoolean("videorecording");

								PreferenceHelper.setBoolean(context, "SDK_STRESS_WEBCALL_MEDIUM", webcall);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_VIDEO_MEDIUM", video);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_ANIMATION_MEDIUM", animation);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_BLUETOOTH_MEDIUM", bluetooth);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_GPS_MEDIUM", gps);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_THREADS_MEDIUM", threads);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_WIFI_MEDIUM", wifi);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_BRIGHTNESS_MEDIUM", brightness);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_FLASH_MEDIUM", flash);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_VIDEO_RECORDING_MEDIUM", videorecording);

							}

							if (stressLow != null) {

								boolean webcall = stressLow.optBoolean("webcall");
								boolean video = stressLow.optBoolean("video");
								boolean animation = stressLow.optBoolean("animation");
								boolean bluetooth = stressLow.optBoolean("bluetooth");
								boolean gps = stressLow.optBoolean("gps");
								boolean threads = stressLow.optBoolean("threads");
								boolean wifi = stressLow.optBoolean("wifi");
								boolean brightness = stressLow.optBoolean("brightness");
								boolean flash = stressLow.optBoolean("flash");
								boolean videorecording = stressLow.optBoolean("videorecording");

								PreferenceHelper.setBoolean(context, "SDK_STRESS_WEBCALL_LOW", webcall);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_VIDEO_LOW", video);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_ANIMATION_LOW", animation);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_BLUETOOTH_LOW", bluetooth);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_GPS_LOW", gps);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_THREADS_LOW", threads);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_WIFI_LOW", wifi);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_BRIGHTNESS_LOW", brightness);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_FLASH_LOW", flash);
								PreferenceHelper.setBoolean(context, "SDK_STRESS_VIDEO_RECORDING_LOW", videorecording);
							}
						}

							// Upload settings are read only when DATA_COLLECTION is "On", ignoring
							// case. Counts are written only when non-zero, so a 0 or absent value
							// keeps the previously stored one.
							if (dataCollection.equalsIgnoreCase("On")) {
								String dataUploadUrl = jsonObject.optString("DATA_UPLOAD_URL").toString();
								int dataCollectionFreq= jsonObject.optInt("DATA_COLLECTION_FREQUENCY");
								int dataCollectionDuration= jsonObject.optInt("DATA_COLLECTION_DURATION");
								int dataUploadFreq = jsonObject.optInt("DATA_UPLOAD_FREQUENCY");
								String dailyDataUploadUrl = jsonObject.optString("DAILY_DATA_UPLOAD_URL");
								if (dailyDataUploadUrl != null)
									PreferenceHelper.setString(context, "dailydatauploadurl", dailyDataUploadUrl);
								if (dataUploadUrl != null)
									PreferenceHelper.setString(context, "dataUploadURL", dataUploadUrl);
								if (dataCollectionFreq != 0) {
									Log.w("TAG", "dataCollectionFreq :" + dataCollectionFreq);
									PreferenceHelper.setInt(context, "dataCollectionFreq", dataCollectionFreq);
								}
								if (dataCollectionDuration != 0) {
									Log.w("TAG", "dataCollectionDuration :" + dataCollectionDuration);
									PreferenceHelper.setInt(context, "dataCollectionDuration", dataCollectionDuration);
								}
								if (dataUploadFreq != 0) {
									Log.w("TAG", "dataUploadFreq :" + dataUploadFreq);
									PreferenceHelper.setInt(context, "dataUploadFreq", dataUploadFreq);
								}
							}
						// Stored even when absent, in which case configRate becomes 0.
						int configRate = jsonObject.optInt("CONFIG_REFRESH_RATE");
						Log.w("TAG", "configRefreshRate :" + configRate);
						PreferenceHelper.setInt(context, "configRate", configRate);

						// Read back by startUploadService after this task ends. An absent
						// DATA_COLLECTION stores "", which is not "Off".
						if (dataCollection != null)
							PreferenceHelper.setString(context, "dataCollection", dataCollection);


						//Set values to preference from configurations
						if(deviceInfo!=null)
							PreferenceHelper.setString(context, "deviceInfoMenu", deviceInfo);

						if(appProfiler!=null)
							PreferenceHelper.setString(context, "appProfilerMenu", appProfiler);

						if(deviceReset!=null)
							PreferenceHelper.setString(context, "deviceResetFlag", deviceReset);

						if (instruction != null)
							PreferenceHelper.setString(context, "pop_up_flag", instruction);

						// A count of 0, including an absent key, leaves the previous preference
						// unchanged.
						if (wizardButtonTapCount != 0)
							PreferenceHelper.setInt(context, "wizardButtontapCount", wizardButtonTapCount);

						if (questionPage != null)
							PreferenceHelper.setString(context, "questionnaire_page", questionPage);

						if (individualTest != null)
							PreferenceHelper.setString(context, "homepageIndividualTest", individualTest);

						if (confirmationPopup != null)
							PreferenceHelper.setString(context, "confirmationPopup", confirmationPopup);

						if (deviceBaseProfile != null)
							PreferenceHelper.setString(context, "useDeviceBaseProfile", deviceBaseProfile);


						// Stored under the key held in DiagnosticConstants.falseString; an absent
						// flag stores false.
						if (result != null)
							PreferenceHelper.setBoolean(context,DiagnosticConstants.falseString,result.booleanValue());

						if(tts!=null)
							PreferenceHelper.setBoolean(context, "TTS_CONFIGURATION", tts.booleanValue());

				       //callingNumber

						if(callingNumber!=null)
							PreferenceHelper.setString(context, "CALLING_NUMBER", callingNumber);

						if(selfAssistMode!=null)
							PreferenceHelper.setString(context,"SELF_ASSIST_MODE",selfAssistMode);


						if (gridSize != null)
							PreferenceHelper.setString(context, "GRID_SIZE", gridSize);

						if(feedbackUrl!=null){
							Log.w("TAG", "feedbackURL Configuration :" + feedbackUrl);
							PreferenceHelper.setString(context, "feedbackURL", feedbackUrl);
						}

						// Example: an absent CLIENT_SPECIFIC_T_AND_C gives "" and stores "On",
						// while any other value, such as "Off", is stored as given.
						if(tAndC!=null){
							if(tAndC.equalsIgnoreCase("")){
								PreferenceHelper.setString(context, "ClientSpecficTC", "On");
							}else{
								PreferenceHelper.setString(context, "ClientSpecficTC", tAndC);
							}
						}

						// An empty value maps to "On" here, as for the terms setting above.
						if(deviceStatusPage!=null){
							if(deviceStatusPage.equalsIgnoreCase("")){
								PreferenceHelper.setString(context, "DeviceStatusPage", "On");
							}else{
								PreferenceHelper.setString(context, "DeviceStatusPage", deviceStatusPage);
							}
						}

						// Trimmed so that whitespace around the values in the JSON does not reach
						// the stored pool id, region or key.
						if(cognitoIdentityPoolId != null)
							PreferenceHelper.setString(context, "aws_identity_pool", cognitoIdentityPoolId.trim());

						if(cognitoRegion != null){
							PreferenceHelper.setString(context, "aws_region", cognitoRegion.trim());
						}
						if(sdkApiKey != null){
							PreferenceHelper.setString(context, "SDK_API_KEY", sdkApiKey.trim());
						}

							// Written without checks, so absent stress values store 0.
							PreferenceHelper.setInt(context, "SDK_STRESS_DURATION", stressTestDuration);
							PreferenceHelper.setInt(context, "SDK_STRESS_MIN_BATT_PERCENT", stressTestMinBatteryPercent);
							PreferenceHelper.setInt(context, "SDK_STRESS_CPU_THRESHOLD", stressTestCpuThreshold);
							PreferenceHelper.setInt(context, "SDK_STRESS_TEMPERATURE_THRESHOLD", stressTestTempratureThreshold);
							PreferenceHelper.setInt(context, "SDK_STRESS_DRAINING_THRESHOLD", stressTestDrainingThreshold);

							String screenCons1 = jsonObject.optString("SCREEN_CONDITION1");
							String screenCons2 = jsonObject.optString("SCREEN_CONDITION2");
							String backPanelCons1 = jsonObject.optString("BACK_PANNEL1");
							String backPanelCons2 = jsonObject.optString("BACK_PANNEL2");

							if(screenCons1!=null)
								PreferenceHelper.setString(context, "SCREEN_CONDITION_INSTRUCTION1", screenCons1);
							if(screenCons2!=null)
								PreferenceHelper.setString(context, "SCREEN_CONDITION_INSTRUCTION2", screenCons2);
							if(backPanelCons1!=null)
								PreferenceHelper.setString(context, "BACK_PANEL_INSTRUCTION1", backPanelCons1);
							if(backPanelCons2!=null)
								PreferenceHelper.setString(context, "BACK_PANEL_INSTRUCTION2", backPanelCons2);

							String batteryTemp = jsonObject.optString("BATTERY_TEMP_THRESHOLD");
							if(batteryTemp!=null){
								// An absent or non-numeric BATTERY_TEMP_THRESHOLD makes parseInt
								// throw into the inner catch. Because this is the last write, no
								// other setting is lost.
								PreferenceHelper.setInt(context,"BATTERY_TEMP_THRESHOLD", Integer.parseInt(batteryTemp));
							}
						}
				}catch (Exception e){
					e.printStackTrace();
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Downloads the configured logo from the server and writes it as a PNG under a fixed name in
	 * the app's files directory, replacing any earlier copy. Its parameters are ignored.
	 */
	private class ImageDownloadTask extends AsyncTask<Object, String, String> {
		@Override
		protected String doInBackground(Object[] objects) {
			return downloadLogo(objects);
		}
		protected String downloadLogo(Object... params){
			FileOutputStream output;
			try {
				String url=new SoapClient(context).getServerUrl(context);

				// No separator is added, so the server base and logoPath must join as given. A
				// null logoPath makes concat throw, the catch below logs it, and no file is
				// written.
				url=url.concat(logoPath);
				URL imageUrl = new URL(url);
				File imgFile = new  File(context.getFilesDir()+ "/karma.png");
				// decodeStream returns null for data it cannot decode, and the compress call then
				// throws into the catch.
				Bitmap b = BitmapFactory.decodeStream(imageUrl.openStream());

				output = new FileOutputStream(imgFile);
				// The quality value 100 is ignored for PNG, which is lossless.
				b.compress(Bitmap.CompressFormat.PNG, 100, output);
			}catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Runs on the UI thread after fetchConfiguration returns, so result is always null here.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (!pinFlow) {
			try {
				// The logo download starts only when the dialog is still showing. If onPreExecute
				// failed to show it, the download is skipped, but the service and next screen
				// still run.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();

					ImageDownloadTask asyncTask=new ImageDownloadTask();
					// From Honeycomb on, the thread-pool executor lets the download run in
					// parallel instead of queuing behind other tasks on the default serial
					// executor. The "nothing" argument is ignored.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						asyncTask.executeOnExecutor(ImageDownloadTask.THREAD_POOL_EXECUTOR);
					} else {
						asyncTask.execute("nothing");
					}
				}

				//Start the data colletion service
				startUploadService();
				// Shares one try with startUploadService, so an exception while starting the
				// service skips moving to the next screen.
				pinPageActivity.proceedToNextScreen();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				// The pin flow only dismisses the dialog and hands control back; it starts no logo
				// download or upload service.
				pinPageActivity.onPinConfigurationLoaded();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Starts UploadPerDay unless the stored dataCollection is "Off" in any case. With the default
	 * "Off" nothing starts, but the "" written for an absent DATA_COLLECTION does start it.
	 */
	void startUploadService() {
		String dataCollectionVal = PreferenceHelper.getString(context.getApplicationContext(), "dataCollection", "Off");
		if (!dataCollectionVal.equalsIgnoreCase("Off")) {
			Intent intent1 = new Intent(context.getApplicationContext(), UploadPerDay.class);
			// From API 26, startForegroundService is used because background apps may not start
			// plain services there; the service must then call startForeground promptly.
			if (Build.VERSION.SDK_INT < 26) {
				context.startService(intent1);
			} else {
				context.startForegroundService(intent1);
			}
			// Set only when the service was actually started.
			PreferenceHelper.setBoolean(context.getApplicationContext(), "Deviceregst", true);

		}

	}

}
