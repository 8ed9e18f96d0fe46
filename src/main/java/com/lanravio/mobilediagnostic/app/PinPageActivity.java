/*
 * Gates the app behind runtime permissions, a terms step and a 16-digit pin, and records device
 * facts on the way. onCreate picks a layout from the stored SetupPage flag and IMEI, asks for
 * permissions, then initializeApp stores version, refresh rate, resolution, battery capacity and
 * push token, and routes to the terms screen, the pin screen or work profile setup. A pin arrives
 * by typing, QR scan, a Firebase-held value, the clipboard or SmartConnect text files, the last
 * two base64-decoded. Submission checks length and check digit, then chains server tasks: pin
 * validation, device registration, pin registration, configuration, dashboard. State is shared
 * through PreferenceHelper keys and static DiagnosticConstants fields.
 */
package com.lanravio.mobilediagnostic.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.blancco.diagnostics.btg.R;
import com.crashlytics.android.Crashlytics;
import com.pelritix.PelriTix;
import com.pelritix.common.TaskCallback;
import com.pelritix.communicator.ProgressInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.lanravio.historicalTrends.AlarmReceiver;
import com.lanravio.historicalTrends.RefreshConfigReceiver;
import com.lanravio.mobilediagnostic.app.dao.PinResponse;
import com.lanravio.mobilediagnostic.app.fcm.FcmPushNotificationService;
import com.lanravio.mobilediagnostic.app.hms.HMSPushNotificationService;
import com.lanravio.mobilediagnostic.app.network.DashBoardAsyncTask;
import com.lanravio.mobilediagnostic.app.network.DeviceRegistrationAsyncTask;
import com.lanravio.mobilediagnostic.app.network.PinRegisterationAsyncTask;
import com.lanravio.mobilediagnostic.app.network.TermsConditionAsync;
import com.lanravio.mobilediagnostic.app.network.ValidatePinAsyncTask;
import com.lanravio.mobilediagnostic.app.network.ValidatePinBackground;
import com.lanravio.mobilediagnostic.app.smartchk.ConfigurationAsyncTask;
import com.lanravio.mobilediagnostic.app.smartchk.TermAndCondtionsActivity;
import com.lanravio.mobilediagnostic.appprfoiler.AppProfilerDataService;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.FontHelper;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.PermissionRequester;
import com.lanravio.mobilediagnostic.common.PinFieldWatcher;
import com.lanravio.workProfile.ProfileOwnerMainActivity;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.KinesisLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as its own click, touch, task and permission listener, so one instance handles the scan
 * and submit buttons, splash-page taps, PelriTix registration results and permission outcomes; the
 * Google API client callbacks do nothing.
 */
public class PinPageActivity extends MDActivity implements View.OnClickListener , View.OnTouchListener,
		TaskCallback, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, Refreshable, PermissionRequester.PermissionCallback {

	public static final String TAG = "PinPage";
	private final static int DELAY_MS = 1000;
	/**
	 * onActivityResult reloads the configuration whenever a result comes back with this request
	 * code, whatever the result code.
	 */
	private static final int CONFIG_REQUEST_CODE = 2000;

	private Button submitButton;
	private Button barcodeButton;
	EditText pinField1, pinField2, pinField3, pinField4;
	private TextView statusText;
	TextView dataSettingText;
	TextView messageText;
	TextView termsText;
	private String imei1, imei2;
	private RelativeLayout splashPage;
	private TextView termsLink;
	private TextView devPolicyLink;
	Button nextButton;
	CheckBox tcCheckBox;
	/**
	 * Keeps handleFetchFailure from starting TermsConditionAsync more than once per activity
	 * instance.
	 */
	boolean termsRequested = false;
	/**
	 * Holds "NA" until readPinFromFile reads a SmartConnect file; it then holds the file text and,
	 * after decoding, the candidate pin.
	 */
	String downloadedFileName = "NA";
	/**
	 * Counts touches on the splash page; onTouch shows the IMEI dialog when it reads 10, so the
	 * first dialog comes on the 11th touch and later ones every 10th touch, because the reset to 0
	 * is followed by the increment to 1.
	 */
	int tapCount1 = 0;
	/**
	 * Makes handleFetchFailure start the blinking error message at most once.
	 */
	boolean errorShown = false;
	/**
	 * These three flags mirror the stored test_result ("P", "F" or "NP") in setupPinScreen, and at
	 * most one is true.
	 */
	boolean passed = false;
	boolean failed = false;
	boolean notApplicable = false;
	/**
	 * Root of external storage; findSmartConnectFiles walks the whole tree from here.
	 */
	private File storageDir;
	private ProgressDialog progressDialog;
	/**
	 * Collects every directory findSmartConnectFiles enters, across all calls on this instance.
	 */
	private ArrayList<File> foundDirectories = new ArrayList<>();
	/**
	 * Set in onCreate, so it is usable from any later callback.
	 */
	private MobileDiagnosticApplication mobileApp;
	/**
	 * The same application object, but set only in setupPinScreen; onPinRegistered and
	 * resetTestState rely on that method having run.
	 */
	private MobileDiagnosticApplication appState;
	public static String pinStatus;
	/** terms text fetched from the server */
	public static String deviceMessage;
	/** path of the device policy on the profile server */
	public static String scanResult;
	public static String lastPin;
	public static String lastMessage;
	/**
	 * Both pending intents stay null unless createAlarmIntents finds a valid IMEI 1, and the
	 * schedule methods pass them straight to AlarmManager.
	 */
	private PendingIntent configAlarmIntent;
	private PendingIntent refreshAlarmIntent;
	/**
	 * "N" sends proceedToNextScreen to the dashboard; setClientTcFlag can switch it to "Y" to show
	 * the terms activity first.
	 */
	private String clientTcFlag = "N";
	private String pushToken;
	/**
	 * Last server response from onPinValidated; proceedToNextScreen passes it to the terms
	 * activity as an extra.
	 */
	private PinResponse pinResponse;
	/**
	 * submitPin accepts only exactly this length, and onActivityResult splits a scan result of
	 * this length into four groups of four.
	 */
	private int pinLength = 16;
	/**
	 * scheduleConfigAlarm fires this many minutes ahead: 1 minute is 60,000 ms.
	 */
	private int alarmDelayMinutes = 1;
	RadioGroup dataSettingGroup;
	RadioButton wifiRadio;
	RadioButton wifiOnlyRadio;
	private Boolean cameraReady = false;
	private PermissionRequester.PermissionCallback permissionCallback=this;
	private PermissionRequester permissionRequester;
	/**
	 * Chosen once in onCreate and reused by onRestart for the repeated request.
	 */
	private String[] permissions;
	GoogleApiClient googleApiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the application object before anything else, since later steps store device data
		// through it.
		super.onCreate(savedInstanceState);
		mobileApp = (MobileDiagnosticApplication) getApplication();
		Log.w(TAG, "BuildConfig :  Flavor: btg AppID: com.blancco.diagnostics.btg Flow: NORMAL ShowTC: N");

		// On API 22 and lower the IMEIs can be cached before any permission request; after
		// permissions are granted, onPermissionGranted repeats this with a limit of 28.
		cacheImeisForSdk(22);

		// Must run before any findViewById: the setup and pin layouts hold different views, and on
		// API above 28 with an empty IMEI 1 no layout is set at all.
		setLayoutForMode("NORMAL");

		configureWindow();

		// The terms text view exists only in the setup layout, so this lookup runs only while
		// setup is unfinished.
		if (!PreferenceHelper.getBoolean(getApplicationContext(), "SetupPage", false)) {
			termsText = (TextView)findViewById(R.id.setuptandc);
			loadTermsText();
		}

		String firstInstall= PreferenceHelper.getString(getApplicationContext(), "initialversion", "Off");

		// On the first run the current version is stored as appVersion, so applyAppVersionCheck
		// sees no change and does not register the device then; registration happens later from
		// onPinValidated.
		if(firstInstall.equalsIgnoreCase("Off")){
			String version = getAppVersionName();
			PreferenceHelper.setString(getApplicationContext(), "appVersion", version);
			PreferenceHelper.setString(getApplicationContext(), "initialversion", "On");
		}
		storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

		String imei = PreferenceHelper.getString(this, "IMEI 1", "NA");
	// A valid IMEI 1 means contacts access is not requested; otherwise the list grows from four
	// permissions to six.
	if (ProfileOwnerMainActivity.ImeiValidation.isImeiValid(imei, this)) {
		permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
	} else {
		permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS
		};
	}

	permissionRequester = new PermissionRequester();
		// With everything already granted, setup continues at once; otherwise the result comes
		// back through onPermissionGranted with request code 1, which calls initializeApp.
		if(permissionRequester.arePermissionsGranted(this,permissions)){
			initializeApp();
		}else {
			permissionRequester.requestPermissions(this, permissions, 1,permissionCallback);
		}
}

	private void cacheImeisForSdk(int maxSdkVersion) {

		// Only overwrites the cache when IMEI 1 is empty or the "IMEI Not Found" placeholder, and
		// expects the application to return at least two entries, one per slot.
		if (Build.VERSION.SDK_INT <= maxSdkVersion) {
			String cachedImei = PreferenceHelper.getString(this, "IMEI 1", "IMEI Not Found");
			String cachedImei2 = PreferenceHelper.getString(this, "IMEI 2", "IMEI Not Found");

			if (cachedImei.equals("") || cachedImei.equals("IMEI Not Found")) {
				String[] imeiList = ((MobileDiagnosticApplication) getApplication()).getDeviceImeis();
				PreferenceHelper.setString(this, "IMEI 1", imeiList[0]);
				PreferenceHelper.setString(this, "IMEI 2", imeiList[1]);
			}
		}
	}

	/**
	 * onRestart runs before onStart when the user comes back; a permission dialog left open is
	 * replaced by a fresh request with the same code 1.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		configureWindow();
		if(permissionRequester.dialog!=null){
			permissionRequester.dismissDialog();
			permissionRequester.requestPermissions(this, permissions, 1,permissionCallback);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		if(permissionRequester.dialog!=null){
			permissionRequester.dismissDialog();
		}
	}

	/**
	 * Only "NORMAL" and "EMBEDDED" set a layout; any other mode leaves the activity without
	 * content.
	 */
	void setLayoutForMode(String mode) {
		switch (mode) {
			case "NORMAL":
				if (!PreferenceHelper.getBoolean(getApplicationContext(), "SetupPage", false)) {
					setContentView(R.layout.activity_setup);
					KinesisLogger.getInstance().logRecord(this, 4, "EULA page", "", "tnc visible");
				} else {
					// On API above 28 the pin layout needs a stored IMEI 1; with an empty one no
					// layout is set here, and initializeApp then opens the work profile setup.
					if(Build.VERSION.SDK_INT > 28){
						String imei = PreferenceHelper.getString(this, "IMEI 1", "");
						Log.e(TAG,"imei = "+imei);
						if(!imei.isEmpty()){
							setContentView(R.layout.pin_page_activity);
							KinesisLogger.getInstance().logRecord(this, 4, TAG, "", "pin page visible");
						}
					} else {
						setContentView(R.layout.pin_page_activity);
						KinesisLogger.getInstance().logRecord(this, 4, TAG, "", "pin page visible");
					}
				}
				break;

			// Embedded mode skips the IMEI condition and the layout logging.
			case "EMBEDDED":
				if (!PreferenceHelper.getBoolean(getApplicationContext(), "SetupPage", false)) {
					setContentView(R.layout.activity_setup);
				} else {
					setContentView(R.layout.pin_page_activity);
				}
				break;

		}
	}

	/**
	 * Without a network only the alert is shown: no device data is stored and no screen is wired
	 * up.
	 */
	private void initializeApp() {
		String imei = PreferenceHelper.getString(this, "IMEI 1", "IMEI Not Found");
		Crashlytics.setString("IMEI", imei);

		if (isNetworkConnected()) {


			// Runs before the token lookup below, and may start a device registration on its own
			// when the stored version differs.
			applyAppVersionCheck();

			setRefreshRatePreference();

			storeScreenResolution();

			String batteryCapacity = getBatteryCapacity();
			// Stored as "NA" when the internal power profile cannot be read.
			PreferenceHelper.setString(this.getApplicationContext(), "designcapacity", batteryCapacity);

			Log.d(TAG, "ishms_device : " + MobileDiagnosticApplication.isHuaweiServicesAvailable(getApplicationContext()));
			if(MobileDiagnosticApplication.isHuaweiServicesAvailable(getApplicationContext())){
				pushToken = HMSPushNotificationService.getHmsToken(this);
			} else {
				pushToken = FcmPushNotificationService.getFcmToken(this);
			}

			// Routing: setup unfinished goes to the terms screen; setup done with a missing or
			// invalid IMEI 1 goes to work profile setup; otherwise the pin screen is wired up.
			if (PreferenceHelper.getBoolean(getApplicationContext(), "SetupPage", false)) {
				// Above API 28 only an empty IMEI 1 sends the user to the profile setup; at 28 and
				// lower the stored value must pass isImeiValid.
				if(Build.VERSION.SDK_INT > 28){
					String imei1 = PreferenceHelper.getString(this, "IMEI 1", "");
					Log.e(TAG,"imei = "+imei1);
					if(imei1.isEmpty()){
						openWorkProfileSetup();
					} else {
						setupPinScreen();
					}
				} else {
					String imeiOne = PreferenceHelper.getString(this, "IMEI 1", "NA");
					String imeiTwo = PreferenceHelper.getString(this, "IMEI 2", "NA");

					if (ProfileOwnerMainActivity.ImeiValidation.isImeiValid(imeiOne, this)) {
						setupPinScreen();
					} else {
						openWorkProfileSetup();
					}
				}

			} else { // setup page has not been completed
				setupTermsScreen();
            }
		} else {
			showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
					+ getString(R.string.please_check_your_internet_connection_));
		}
	}

	/**
	 * Wires the pin layout's views; every lookup here assumes setLayoutForMode chose
	 * pin_page_activity.
	 */
	void setupPinScreen() {

		appState = (MobileDiagnosticApplication) getApplication();
		progressDialog = new ProgressDialog(this);

		// PIN 4 EditText fields
		pinField1 = (EditText) findViewById(R.id.PinEditText1);
		pinField2 = (EditText) findViewById(R.id.PinEditText2);
		pinField3 = (EditText) findViewById(R.id.PinEditText3);
		pinField4 = (EditText) findViewById(R.id.PinEditText4);

		// Each adjacent pair of fields gets two watchers: one on the earlier field with flag 0 and
		// one on the later field with flag 1.
		pinField1.addTextChangedListener(new PinFieldWatcher(pinField1, pinField2, 0));
		pinField2.addTextChangedListener(new PinFieldWatcher(pinField2, pinField3, 0));
		pinField3.addTextChangedListener(new PinFieldWatcher(pinField3, pinField4, 0));

		pinField2.addTextChangedListener(new PinFieldWatcher(pinField1, pinField2, 1));
		pinField3.addTextChangedListener(new PinFieldWatcher(pinField2, pinField3, 1));
		pinField4.addTextChangedListener(new PinFieldWatcher(pinField3, pinField4, 1));

		barcodeButton = (Button) findViewById(R.id.barcodeScanButton);
		barcodeButton.setOnClickListener(this);
		messageText = (TextView) findViewById(R.id.msg_tv);
		messageText.setVisibility(View.GONE);

		dataSettingText = (TextView) findViewById(R.id.datasettingtextview);
		termsLink = (TextView) findViewById(R.id.TextViewTerms);
		devPolicyLink = (TextView) findViewById(R.id.TextViewDevPolicy);
		termsLink.setVisibility(View.GONE);
		dataSettingText.setVisibility(View.VISIBLE);
		devPolicyLink.setVisibility(View.GONE);
		splashPage = (RelativeLayout) findViewById(R.id.splash_page);
		// Each of the four fields gets its own touch listener class.
		pinField1.setOnTouchListener(new PinCursorTouchListener(this));
		pinField2.setOnTouchListener(new CursorVisibleTouchListener(this));
		pinField3.setOnTouchListener(new SecondInputTouchListener(this));
		pinField4.setOnTouchListener(new ThirdInputTouchListener(this));

		// Alarm intents must exist before setSetupComplete reaches startDataCollection further
		// down, which schedules both alarms with them.
		if (PreferenceHelper.getString(getApplicationContext(), "StartOnce", "Off").equalsIgnoreCase("Off")) {
			createAlarmIntents();//create alarm intents for the AlarmReceiver and RefreshConfigReceiver
		}

		// Queues a one-off AppProfilerDataService job each time the pin screen is set up.
		OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(AppProfilerDataService.class).build();
		WorkManager.getInstance().enqueue(mWorkRequest);

		Intent intent = getIntent();

		termsLink.setOnClickListener(new TermsOfServiceClickListener(this));

		devPolicyLink.setOnClickListener(new PrivacyPolicyClickListener(this));


		// incase users are coming to self-assist mode, lets lock the pin & display the stored test result
		if (!PreferenceHelper.getString(getApplicationContext(), "SELF_ASSIST_MODE", "0").equalsIgnoreCase("")) {

			if (!PreferenceHelper.getString(getApplicationContext(), "test_result", "").isEmpty()) {
				lockPinFields();
				if (PreferenceHelper.getString(getApplicationContext(), "test_result", "").equalsIgnoreCase("P")) {
					showResultMessage(PreferenceHelper.getString(getApplicationContext(), "PASS", ""));
				} else if (PreferenceHelper.getString(getApplicationContext(), "test_result", "").equalsIgnoreCase("F")) {
					showResultMessage(PreferenceHelper.getString(getApplicationContext(), "FAIL", ""));
				} else if (PreferenceHelper.getString(getApplicationContext(), "test_result", "").equalsIgnoreCase("NP")) {
					showResultMessage(PreferenceHelper.getString(getApplicationContext(), "NOTA", ""));
				}
				messageText.setVisibility(View.VISIBLE);
			}
		}
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		FontHelper.setButtonFont(submitButton, R.string.standardFont, this);
		// Kept for the IMEI dialog that onTouch shows.
		imei1 = PreferenceHelper.getString(this, "IMEI 1", "IMEI Not Found");
		imei2 = PreferenceHelper.getString(this, "IMEI 2", "IMEI Not Found");


		// Needs splashPage and pinField4, so it must follow their lookups.
		setupListeners();

		// On the first start, setSetupComplete runs only for a validated IMEI 1. resetPreferences
		// then clears the client id and server URL and, once startDataCollection has stored
		// StartOnce as "On", relaunches this activity, which then skips this block.
		if (PreferenceHelper.getString(getApplicationContext(), "StartOnce", "Off").equalsIgnoreCase("Off")) {
			if (ProfileOwnerMainActivity.ImeiValidation.isImeiValid(imei1, this)) {
				setSetupComplete();
			}
			resetPreferences();
		}

		// Replaces the listener set on devPolicyLink earlier in this method, since a view keeps
		// only one click listener.
		devPolicyLink.setOnClickListener(new PrivacyPolicyButtonListener(this));

		// Same self-assist check as above, this time also setting the passed, failed and
		// notApplicable flags.
		if (!PreferenceHelper.getString(getApplicationContext(), "SELF_ASSIST_MODE", "0").equalsIgnoreCase("")) {

			if (!PreferenceHelper.getString(getApplicationContext(), "test_result", "").isEmpty()) {
				lockPinFields();
				if (PreferenceHelper.getString(getApplicationContext(), "test_result", "").equalsIgnoreCase("P")) {
					showResultMessage(PreferenceHelper.getString(getApplicationContext(), "PASS", ""));
					passed = true;
					failed = false;
					notApplicable = false;
				} else if (PreferenceHelper.getString(getApplicationContext(), "test_result", "").equalsIgnoreCase("F")) {
					showResultMessage(PreferenceHelper.getString(getApplicationContext(), "FAIL", ""));
					passed = false;
					failed = true;
					notApplicable = false;
				} else if (PreferenceHelper.getString(getApplicationContext(), "test_result", "").equalsIgnoreCase("NP")) {
					showResultMessage(PreferenceHelper.getString(getApplicationContext(), "NOTA", ""));
					passed = false;
					failed = false;
					notApplicable = true;
				}
				messageText.setVisibility(View.VISIBLE);
			}
		}
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		FontHelper.setButtonFont(submitButton, R.string.standardFont, this);

		// add onclick listener on "call customer care to activate pin" message
		messageText.setOnClickListener(new CallNumberClickListener(this));

		// add onclick listener for data settings link
		dataSettingText.setOnClickListener(new SettingsClickListener(this));

	}

/** clears the stored client id and server url, and restarts the pin page once setup is done */
	final void resetPreferences() {
		try {
			// lastTenDigitPin is empty, so its trimmed length is 0 and the else branch runs;
			// either branch stores an empty client id.
			String lastTenDigitPin =  "";
			if (lastTenDigitPin.trim().length() == 4) {
				PreferenceHelper.setString(this.getApplicationContext(), DiagnosticConstants.clientIdKey,  "");
			} else {
				PreferenceHelper.setString(this.getApplicationContext(), DiagnosticConstants.clientIdKey,  "");
			}
			// An empty server URL means a later onPinValidated must supply a fresh one before
			// server calls can use it.
			PreferenceHelper.setString(this.getApplicationContext(), "server_url_key", "");
			// finish() and a new start run onCreate again, so setLayoutForMode picks its layout
			// with SetupPage now true. Only after StartOnce is "On", or the new start would come
			// back here and relaunch again.
			if (PreferenceHelper.getString(getApplicationContext(), "StartOnce", "Off").equalsIgnoreCase("On")) {
				finish();
				Intent intent = new Intent(this, PinPageActivity.class);
				startActivity(intent);
			}
		} catch (Exception exception) {
		}
	}

	void setupTermsScreen() {
		// createAlarmIntents checks IMEI 1 itself, so on this path the intents may stay null.
		createAlarmIntents();
		PreferenceHelper.setInt(this.getApplicationContext(), "Iteration", 0);
		nextButton = (Button) findViewById(R.id.nextbutton);
		tcCheckBox = (CheckBox) findViewById(R.id.tcagree);
		if (Build.VERSION.SDK_INT >= 21) {
			// Tinting the check box needs API 21 or later.
			tcCheckBox.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.blancco_blue_basic)));
		}
		dataSettingGroup = (RadioGroup) findViewById(R.id.datasetting);
		wifiRadio = (RadioButton) findViewById(R.id.radio_wifi);
		wifiOnlyRadio = (RadioButton) findViewById(R.id.radio_wifionly);
		// Runs the first-start data collection from the terms screen too, but only when an IMEI 1
		// is stored.
		startDataCollection();

		nextButton.setOnClickListener(new PinAcceptClickListener(this));
		tcCheckBox.setOnClickListener(new PinCheckBoxListener(this));
	}

	/** once the terms are accepted, restarts the page so that it opens in pin mode */
	void proceedAfterAccept() {
		// The new instance runs onCreate again, so it opens in pin mode only if SetupPage is true
		// by then; otherwise setLayoutForMode shows the setup layout again.
		finish();
		startActivity(new Intent(this, PinPageActivity.class));
	}

	private void openWorkProfileSetup(){
		// This activity stays on the back stack beneath the profile setup.
		KinesisLogger.getInstance().logRecord(this, 4, TAG, "startWorkProfileCreation", "IMEI not available");
		Intent intent = new Intent(this,ProfileOwnerMainActivity.class);
		startActivity(intent);

	}

	public void loadTermsText() {
		InputStream inputStream = null;
		// Only the language code is used: "de" picks terms-de.txt, and any language other than en,
		// de, fr, zh or ja falls back to terms.txt.
		String language = Locale.getDefault().getLanguage();
		String filename = "terms.txt";
		switch (language) {
			case "en":
				filename = "terms.txt";
				break;
			case "de":
				filename = "terms-de.txt";
				break;
			case "fr":
				filename = "terms-fr.txt";
				break;
			case "zh":
				filename = "terms-zh.txt";
				break;
			case "ja":
				filename = "terms-ja.txt";
				break;
			default:
				break;
		}
		try {
			inputStream = getAssets().open(filename);
		} catch (IOException e) {
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		int i;
		// Copies the asset one byte at a time; toString then decodes the bytes with the platform
		// default charset.
		try {
			i = inputStream.read();
			while (i != -1)
			{
				outputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
			// An empty asset leaves the layout's own text in place.
			if (outputStream.size() != 0) {
				termsText.setText(outputStream.toString());
			}
		} catch (IOException e) {
		}
	}


	private void applyAppVersionCheck() {

		// "NA" means no version was ever stored, which also counts as an update.
		String previousVersion = PreferenceHelper.getString(getApplicationContext(), "appVersion", "NA" );
		String currentVersion = getAppVersionName();

		Log.w(TAG, "PreVersion:"+previousVersion + " currentVersion:"+currentVersion);

		if(MobileDiagnosticApplication.isHuaweiServicesAvailable(getApplicationContext())){
			pushToken = HMSPushNotificationService.getHmsToken(this);
			Log.w(TAG, "HMS token :" + pushToken);
		} else {

			pushToken = FcmPushNotificationService.getFcmToken(this);
			Log.w(TAG, "FCM token :" + pushToken);
		}

		// Example: stored "NA" and current "2.1" both trigger registration; equal stored and
		// current versions skip it, so it runs once per version change.
		if( !previousVersion.equals(currentVersion) || previousVersion.equals("NA") ){

			Log.w(TAG, "Version updated versionName:"+currentVersion);

			// Store current version name in Shared Preference
			PreferenceHelper.setString(this.getApplicationContext(), "appVersion", currentVersion );

			if (isNetworkConnected()) {
				// Uses the application context rather than this activity, unlike
				// callDeviceRegistration.
				new DeviceRegistrationAsyncTask(this.getApplicationContext()).execute(pushToken);
			} else {
				Log.w(TAG, "Version updated , Network Disconnected");
				showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
						+ getString(R.string.please_check_your_internet_connection_));
				// Marks registration as not done when the network is down at the version change.
				PreferenceHelper.setBoolean(this, "Deviceregst",false);
			}
		}
	}

	private String getAppVersionName() {
		String version="";
		try {
            // Leaves version empty if the package cannot be found.
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {	}
		return version;
	}
	/**
     * function will fetch the screen refresh rate of device and store in shared preference.
     */
    private void setRefreshRatePreference() {

        try {
            Display display = this.getWindowManager().getDefaultDisplay();
            // Stored in Hz as a float; a failure leaves the "frequency" key unwritten.
            PreferenceHelper.setFloat(this.getApplicationContext(), "frequency", display.getRefreshRate() );
        } catch (Exception e) {
        }
    }

	/**
	 *	Function to store screen resolution of device into shared preference
	 */
	private void storeScreenResolution() {
		// The array is scratch space; only the "WxH" string is kept.
		String screenResolution = getScreenResolution(new int[2]);
		PreferenceHelper.setString(this.getApplicationContext(), "screenresolution", screenResolution);
	}

	/**
	 *	function will calculate actual screen resolution and return the same
	 */
	public String getScreenResolution(int[] dimesionResult){
		String resolution = "";
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int w = -1, h = -1;
		// getMetrics gives the app-usable size, which can leave out system decorations, so the raw
		// sizes below replace it when available.
		display.getMetrics(displayMetrics);

		w = displayMetrics.widthPixels;
		h = displayMetrics.heightPixels;

		// API 14 to 16 expose the full size only through getRawWidth and getRawHeight, reached by
		// reflection.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				w = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
				h = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
			}
		}
		// From API 17 getRealSize fills the Point with the full display size; a failed reflective
		// call keeps the earlier values.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
				w = realSize.x;
				h = realSize.y;
			} catch (Exception e) {
			}
		}

		// Callers must pass an array of length at least 2, which receives width then height; the
		// string looks like "1080x2340".
		dimesionResult[0] = w;
		dimesionResult[1] = h;
		resolution = dimesionResult[0] + "x" + dimesionResult[1];

		return resolution;
	}

	/**
	 *	function to get battery capacity of device using PowerProfile class
	 */
	private String getBatteryCapacity() {
		String batteryCapacity = "NA";

		try {
			Object mPowerProfile;
			double batteryCap = 0;

			final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
			// The internal PowerProfile class is reached by reflection through its Context
			// constructor; its "battery.capacity" entry comes back as a double, so a 3000 reading
			// is stored as "3000.0".
			mPowerProfile = Class.forName(POWER_PROFILE_CLASS).getConstructor(Context.class).newInstance(this);
			mPowerProfile = Class.forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", String.class).invoke(mPowerProfile, "battery.capacity");
			batteryCap = (double) mPowerProfile;
			batteryCapacity = ""+batteryCap;
		} catch (Exception e) {
		}
		return batteryCapacity;
	}

	private void setSetupComplete() {
		// Marks setup as done before startDataCollection so that a later relaunch picks the pin
		// layout.
		PreferenceHelper.setInt(this.getApplicationContext(), "Iteration", 0);

		PreferenceHelper.setBoolean(this.getApplicationContext(), "SetupPage", true);
		startDataCollection();
	}

	// This will create the alarm intents for the AlarmReceiver & RefreshConfigReceiver
	private void createAlarmIntents() {
		// Request codes 0 and 1 keep the two broadcasts as separate pending intents, and
		// FLAG_UPDATE_CURRENT reuses a matching one with updated extras instead of making another.
		String imei = PreferenceHelper.getString(this, "IMEI 1", "NA");

		if (ProfileOwnerMainActivity.ImeiValidation.isImeiValid(imei, this)) {
			/** Trigger AlarmReceiver Receiver */
			Intent intent = new Intent(this, AlarmReceiver.class);
			configAlarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			/** Trigger REFRESH Alarm Receiver */
			Intent intent2 = new Intent(this, RefreshConfigReceiver.class);
			refreshAlarmIntent = PendingIntent.getBroadcast(this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}

	public static void applyExpandableText(TextView tv, int maxLine, String expandText, boolean viewMore) {
		// Saves the full original text in the tag only the first time, so repeated calls keep the
		// untrimmed text.
		if (tv.getTag() == null) {
			tv.setTag(tv.getText());
		}
		ViewTreeObserver vto = tv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ExpandTextLayoutListener(tv,maxLine,expandText, viewMore));
	}

	static SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
			final int maxLine, final String spanableText, final boolean viewMore) {
		String str = strSpanned.toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

		// Only the first occurrence gets the toggle span: for "Read more" with spanableText "more"
		// the span covers characters 5 to 9; if the text is absent the copy is returned unchanged.
		if (str.contains(spanableText)) {
				ssb.setSpan(new ToggleTextSpan(viewMore, tv), str.indexOf(spanableText),
						str.indexOf(spanableText) + spanableText.length(), 0);
		}
		return ssb;
	}

	/** Deletes all files in the .DataLogs folder of external storage */
	void clearDataLogs(){
		// A missing folder makes listFiles return null, and the loop then throws inside the try,
		// so nothing is deleted and nothing is reported; subfolders get delete calls too, which
		// remove only empty ones.
		try {
			File base = new File(Environment.getExternalStorageDirectory().getPath() + "/.DataLogs");
			File[] hwDataFiles = base.listFiles();
			for (File hwFile : hwDataFiles)	{
				if (hwFile.exists() && hwFile != null) {
					hwFile.delete();
				}
			}
		} catch (Exception e) {	}
	}

	/**
	 * on the first start with a known IMEI, stores the default data collection configuration and schedules the alarms
	 */
	private void startDataCollection() {
		// Needs a real IMEI 1: an empty value or the placeholder skips everything.
		String imei = PreferenceHelper.getString(PinPageActivity.this, "IMEI 1", "IMEI Not Found");
		if (!imei.equals("") && !imei.equals("IMEI Not Found")) {

			// StartOnce turns this block into a one-time setup; it is set to "On" only after the
			// alarms are scheduled, and resetPreferences relaunches the activity only once it
			// reads "On".
			if (PreferenceHelper.getString(getApplicationContext(), "StartOnce", "Off").equalsIgnoreCase("Off")) {
				clearDataLogs();//clear old data logs.
				Log.w(TAG, "Iniside DATA_COLLECTION_StartOnce Loop");

				// Defaults: collection frequency 1, upload frequency 20, duration 480 and
				// configRate 2 hours; config_Id joins them as frequency-upload-duration, the same
				// format onConfigurationComplete rebuilds.
				PreferenceHelper.setString(getApplicationContext(), "config_Id", "1-20-480");
				PreferenceHelper.setInt(getApplicationContext(), "dataCollectionFreq", 1);
				PreferenceHelper.setInt(getApplicationContext(), "dataCollectionDuration", 480);
				PreferenceHelper.setInt(getApplicationContext(), "dataUploadFreq", 20);
				// The Prev copies start equal to the current values, so onConfigurationComplete
				// restarts collection only when the server sends different ones.
				PreferenceHelper.setInt(getApplicationContext(), "dataCollectionFreqPrev", 1);
				PreferenceHelper.setInt(getApplicationContext(), "dataCollectionDurationPrev", 480);
				PreferenceHelper.setInt(getApplicationContext(), "dataUploadFreqPrev", 20);
				PreferenceHelper.setInt(getApplicationContext(), "configRate",2);

				createLogFile();
				// Both alarms need the pending intents from createAlarmIntents, which callers set
				// up before reaching here.
				scheduleConfigAlarm();
				scheduleRefreshAlarm();
				PreferenceHelper.setString(getApplicationContext(), "StartOnce", "On");
			}

			isNetworkConnected();
		}
	}

	void dialNumber(String number) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; with no dialer app the
			// exception is ignored.
			intent.setData(Uri.parse("tel: " + number));
			startActivity(intent);
		} catch (ActivityNotFoundException exception) {
		}
	}

	/** method used to modify data settings enabling/disabling the settings radio buttons
	 * @param enabled - true if data settings are enabled (modifiable) and false otherwise
	 */
	void setDataSettingEnabled(boolean enabled) {
		// Only valid after setupTermsScreen has found the radio buttons; disabling also clears
		// both checks, so no choice survives.
		if (enabled) {
			wifiOnlyRadio.setEnabled(true);
			wifiRadio.setEnabled(true);
			wifiOnlyRadio.setTextColor(getResources().getColor(R.color.Black));
			wifiRadio.setTextColor(getResources().getColor(R.color.Black));
		} else {
			wifiOnlyRadio.setEnabled(false);
			wifiRadio.setEnabled(false);
			wifiOnlyRadio.setChecked(false);
			wifiRadio.setChecked(false);
			wifiOnlyRadio.setTextColor(getResources().getColor(R.color.grey));
			wifiRadio.setTextColor(getResources().getColor(R.color.grey));
		}
	}

	/** method used to show blinking result message
	 * @param message - pass/fail message
	 */
	final void showResultMessage(String message) {
		// The Handler binds to the calling thread's looper, so this must be called on the main
		// thread, where ColorBlinkRunnable running on its own thread can post its color changes
		// back.
		messageText.setText(message);
		Handler handler = new Handler();
		Runnable runnable = new ColorBlinkRunnable(this, handler, message);
		new Thread(runnable).start();
	}

	private void setupListeners() {
		// The IME action on the last field and the splash-page touch counter are both wired here.
		pinField4.setOnEditorActionListener(new ImeGoActionListener(this));
        splashPage.setOnTouchListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A static flag the next onResume reads to decide whether to try the automatic pin fetch.
		DiagnosticConstants.flagTrueE = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the system to close open system dialogs each time the page returns.
		sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		// submitButton is non-null only once setupPinScreen has run, so the terms layout and the
		// work-profile path skip this block.
		if (submitButton != null && PreferenceHelper.getBoolean(this.getApplicationContext(), "SetupPage", false)) {
			// NOT_AVAILABLE equal to "NA" means no pin is waiting; any other value is taken as a
			// pin and filled in, with fiveString set to "4".
			if (MobileDiagnosticApplication.NOT_AVAILABLE.equals("NA")) {
				if (DiagnosticConstants.flagTrueE) {
					if (!DiagnosticConstants.dataTransferDone) {
						fetchPinFromSource();
					}
				}
				// Reset on every pass, so a set dataTransferDone skips the automatic fetch only
				// once.
				DiagnosticConstants.dataTransferDone = false;
			} else {
				DiagnosticConstants.fiveString = "4";
				fillPinFields(MobileDiagnosticApplication.NOT_AVAILABLE);
			}
			mobileApp.deleteTestByPosition(-2);
			// Re-enables the submit button after returning to the page.
			submitButton.setClickable(true);
		}
	}

	void clearInputTypeToNumeric() {
		// The fields pass through the visible-password type and end as TYPE_CLASS_NUMBER, so the
		// keypad is numeric.
		pinField1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pinField2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pinField3.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		pinField4.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		pinField1.setInputType(InputType.TYPE_CLASS_NUMBER);
		pinField2.setInputType(InputType.TYPE_CLASS_NUMBER);
		pinField3.setInputType(InputType.TYPE_CLASS_NUMBER);
		pinField4.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
	void hidePinDigits() {
		// Only the display changes: the fields keep the real digits, which submitPin reads.
		pinField1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinField2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinField3.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinField4.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	void showDataUploadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View layout = inflater.inflate(R.layout.customdatauploaddialog, null);
		final AlertDialog dialog = builder.create();
		dialog.setView(layout);

		Button acceptbutton = (Button)layout.findViewById(R.id.uploaddatasettingbutton);
		RadioButton wifiorMobileRadioButton= (RadioButton)layout.findViewById(R.id.wifiorMobiledata_button);
		RadioButton wifionlyRadioButton=(RadioButton)layout.findViewById(R.id.wifionlybutton);

		// The stored choice defaults to code1U; a value equal to neither code leaves both radio
		// buttons unchecked.
		if(PreferenceHelper.getInt(getApplicationContext(),"WifiorMobileData",DiagnosticConstants.code1U)==DiagnosticConstants.code1U){
			wifiorMobileRadioButton.setChecked(true);
		}
		else if(PreferenceHelper.getInt(getApplicationContext(),"WifiorMobileData",DiagnosticConstants.code1U)==DiagnosticConstants.code2U){
			wifionlyRadioButton.setChecked(true);
		}

		// NetworkChoiceClickListener gets both buttons and the dialog, so the choice is handled
		// when the accept button is pressed.
		acceptbutton.setOnClickListener(new NetworkChoiceClickListener(this,wifiorMobileRadioButton,wifionlyRadioButton,dialog));
		dialog.show();
	}

	/** starts the data collection and validates the pin in background */
	void refreshPinFlow() {

		// Runs the first-start setup if still pending, then validates in the background only when
		// online.
		startDataCollection();

		if (isNetworkConnected()) {
			ValidatePinBackground background = new ValidatePinBackground(getApplicationContext());
			background.execute("");
		}
	}

	/**
	 * Tries to fill in the pin automatically: from a Firebase or HMS link, else the clipboard,
	 * falling back to a search for SmartConnect text files.
	 */
	public void fetchPinFromSource() {
		// With Play services current, the Firebase pin or the clipboard is tried, and the storage
		// tree is also walked on the calling thread. Without them, the link's pin or the clipboard
		// is tried, and FetchFileName walks the tree in the background.
		if (isPlayServicesUpToDate()) {
			// Both branches start with the Firebase value, then the clipboard; that path falls
			// back to FetchFileName, which walks the tree in the background.
			usePinFromFirebase();
			try {
				// This walk on the calling thread adds to the same static dataTransferFiles list
				// that FetchFileName fills; its exceptions are ignored.
				findSmartConnectFiles(storageDir);
			}catch (Exception e){
			}
		} else {
			KinesisLogger.getInstance().logRecord(this, 4, TAG, "getPin", "checkGooglePlayServices not updated");
			usePinFromFirebase();
		}
	}

	/**
	 * ** user clicks on NEXT button or pin auto fills, lets do web service pin validation
	 * lets validate the PIN that user enters
	 */
	final void submitPin() {

		// first create an the string representation of the pin
		String pin = pinField1.getText().toString().trim() + pinField2.getText().toString().trim()
				+ pinField3.getText().toString().trim() + pinField4.getText().toString().trim();
		// The pin is the four groups, each trimmed, joined in field order; only its length is
		// logged.
		KinesisLogger.getInstance().logRecord(this, 4, TAG, "submitClicked", "pin length = " + pin.length());

		// we have a pin. Now lets validate the pin
		PreferenceHelper.setString(this, "pin", pin);
		// The pin was already stored under "pin" above, even if invalid; the length test must come
		// before isPinValid, which reads positions up to 13.
		if (pin != null && !pin.equalsIgnoreCase("") && pin.length() == pinLength && isPinValid(pin)) {
			if (isNetworkConnected()) {
				// The button stays clickable whether or not the server call starts.
				submitButton.setClickable(true);
				validatePinFromServer(pin);
			} else {
				showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
										+ getString(R.string.please_check_your_internet_connection_));
				submitButton.setClickable(true);
			}
		} else {
			// An empty pin and a malformed one get the same alert and differ only in the log.
			if (pin.equalsIgnoreCase("")) {
				KinesisLogger.getInstance().logRecord(this, 4, TAG, "submitClicked", "PIN Empty");
			} else {
				KinesisLogger.getInstance().logRecord(this, 4, TAG, "submitClicked", "Enter Valid PIN");
			}
			showAlert(getString(R.string.activation_failed), getString(R.string.please_enter_valid_pin_number));
		}
	}

	/** Validate the user entered PIN verifying the check digit */
	private boolean isPinValid(String pin) {
		// Digits at positions 8 and 9, a and b, give a² + 2ab + b², which equals (a + b)²; 6 times
		// the digit at 12 and 3 times the digit at 13 are added, the sum is reduced below 100, and
		// it must equal the two-digit number at positions 6 and 7.
		int valueSix = Character.getNumericValue(pin.charAt(8));
		int valueSeven = Character.getNumericValue(pin.charAt(9));
		// Example: a = 4, b = 5, position 12 = 7, position 13 = 2 gives 81 + 42 + 6 = 129, which
		// reduceToDigit turns into 12, so positions 6 and 7 must read 1 and 2; the largest
		// possible sum is 324 + 54 + 27 = 405.
		int value = valueSix * valueSix + 2 * (valueSix * valueSeven) + valueSeven * valueSeven + 6 * Character.getNumericValue(pin.charAt(12))
				+ 3 * Character.getNumericValue(pin.charAt(13));
		value = reduceToDigit(value);

		int lCheckDigit = (10 * Character.getNumericValue(pin.charAt(6))) + Character.getNumericValue(pin.charAt(7));
		boolean bRV = lCheckDigit == value;

		KinesisLogger.getInstance().logRecord(this, 4, "SmartConnect", "isPinValid", String.valueOf(bRV));
		return bRV;
	}

	/** Reduces a value of 100 or more by folding its last two digits into their digit sum, until it is below 100 */
	private int reduceToDigit(int digit) {
		// Trace for 129: last two digits 29 sum to 11, which is 10 or more, so the hundreds stay
		// as 100, giving 111; then 11 sums to 2, below 10, so the prefix becomes 1 × 10, giving
		// 12, which is under 100 and returned.
		if (digit >= 100) {
			int digit2 = digit % 100;
			int digit2Tens = digit2 / 10;
			digit2 = digit2 % 10;

			int digit23 = digit2 + digit2Tens;
			int prefix;
			if (digit23 >= 10) {
				prefix = digit / 100 * 100;

			} else {
				prefix = digit / 100 * 10;

			}
			digit2 = prefix + digit23;
			digit2 = reduceToDigit(digit2);
			digit = digit2;
		}
		return digit;
	}

	/** Method to validate the pin with the server ....
	 * 	  		called from submitPin (when pin 16 digit entered)     */
	public void validatePinFromServer(String pin) {
		Log.e(TAG, "Inside PinPage validatePinFromServer()");
		// Returns at once; the async task, given this activity, carries on asynchronously.
		new ValidatePinAsyncTask(this).execute(pin);
	}

	public void onPinValidated(PinResponse response, boolean isDirectLink) {
		// Wizard start time is in whole seconds since the epoch.
		long testTime = System.currentTimeMillis() / 1000;

		// store the wizard start time
		mobileApp.setWizardTime(testTime);

		// For a typed pin, success stores the URL from getPin and the key from getMessage, then
		// registers the device only when a real push token exists; with the token sentinel nothing
		// further happens.
		if (!isDirectLink) {
			Log.e(TAG, "Inside PinPage onPinValidated()");
			this.pinResponse = response;
			if (response != null && response.getSucceeded()) {
				String url = this.pinResponse.getPin();
				String pinKey = this.pinResponse.getMessage();

				// Store the returned URL and api key in local storage
				PreferenceHelper.setString(this.getApplicationContext(), "server_url_key", url);
				PreferenceHelper.setString(this.getApplicationContext(), "api_key", pinKey);
				if(MobileDiagnosticApplication.isHuaweiServicesAvailable(getApplicationContext())){
					String hmsToken = HMSPushNotificationService.getHmsToken(this);
					Log.d(TAG, "onPinValidated() :: HMS service "+hmsToken);

					// HMS devices use a freshly read HMS token, while other devices refresh
					// pushToken from FCM.
					if(!hmsToken.equalsIgnoreCase("HMS TOKEN NOT FOUND")){
						KinesisLogger.getInstance().logRecord(this, 4, TAG, "onPinValidated()", "after entering Valid PIN");
						callDeviceRegistration(hmsToken);
					}
				} else {

					pushToken = FcmPushNotificationService.getFcmToken(this);
					Log.d(TAG,"onPinValidated() :: FCM service "+pushToken);
					if(!pushToken.equalsIgnoreCase("FCM TOKEN NOT FOUND")){
						KinesisLogger.getInstance().logRecord(this, 4, TAG, "onPinValidated()", "after entering Valid PIN");
						callDeviceRegistration(pushToken);
					}
				}
			} else { // we need to display a message saying that the pin entered is not correct
				KinesisLogger.getInstance().logRecord(this, 4, TAG, "onPinValidated !Direct Link response null", "Enter Valid PIN");
				showAlert(getString(R.string.activation_failed), getString(R.string.please_enter_valid_pin_number) );
			}

		} else {
			this.pinResponse= response;
			if (this.pinResponse != null && this.pinResponse.getSucceeded()) {

				String url = this.pinResponse.getPin();
				String pinKey = this.pinResponse.getMessage();

				// Store the returned URL and api key in local storage
				PreferenceHelper.setString(this.getApplicationContext(), "server_url_key", url);
				PreferenceHelper.setString(this.getApplicationContext(), "api_key", pinKey);

			} else { // we need to display a message saying that the pin entered is not correct
				KinesisLogger.getInstance().logRecord(this, 4, TAG, "onPinValidated Direct Link response null", "Enter Valid PIN");
				showAlert(getString(R.string.activation_failed), getString(R.string.please_enter_valid_pin_number));
			}

			loadConfiguration( true);
		}
	}
	/**  Method to register the device with the server ....
	 * @param token
	 *            push token for the device
	 */
	public void callDeviceRegistration(String token) {
		Log.e(TAG, "Inside PinPage deviceRegistrationWebserviceCall()");

		// Unlike applyAppVersionCheck, this passes the activity itself, so the device registration
		// task is given this page rather than the application context.
		new DeviceRegistrationAsyncTask(this).execute(token);
	}
	public void onDeviceRegister(String result) {
		Log.e(TAG, "Inside onDeviceRegister()");
		if (result != null) {
			// Only "Duplicate" or "done" goes on to register the pin, read again from the fields;
			// any other non-failure value does nothing more.
			if (!result.equalsIgnoreCase("DEVICE_REGISTRATION_FAILED")) {

				if (result.equalsIgnoreCase("Duplicate") || result.equalsIgnoreCase("done")) {
					// Register the pin
					if (isNetworkConnected()) {
						String pinString = pinField1.getText().toString().trim() + pinField2.getText().toString().trim()
								+ pinField3.getText().toString().trim() + pinField4.getText().toString().trim();
						new PinRegisterationAsyncTask(this).execute(pinString);
					} else {
						showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
								+ getString(R.string.please_check_your_internet_connection_));
						submitButton.setClickable(true);
					}
				}

			} else {
				showAlert(getString(R.string.network_problem), getString(R.string.unable_to_register_your_device_to_server));
				submitButton.setClickable(true);
			}
		} else {
			showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
					+ getString(R.string.please_check_your_internet_connection_));
		}

		// Every outcome, null included, ends with the submit button clickable again.
		submitButton.setClickable(true);
	}

	@Override
	public void onSuccess(ProgressInfo progressInfo) {

	   Log.d(TAG, "OnComplete: " +progressInfo.isRunning());


	   // Stores the PelriTix registration's running state; proceedToNextScreen sets this activity
	   // as the listener.
	   PreferenceHelper.setBoolean(this, DiagnosticConstants.sdkRegistrationKey, progressInfo.isRunning());
	}

	@Override
	public void onComplete(ProgressInfo progressInfo) {

		Log.d(TAG, "onNext: ");
	}

	@Override
	public void onFailure(Throwable e) {
		Log.d(TAG, "onError: "+e.getMessage());
	}
	/** On pin Registration web service call and reponse from server side
	 *
	 * @param result
	 * 			Response of success/fail for pin registration
	 */
	public void onPinRegistered(String result) {
		Log.e(TAG, "Inside PinPage onPinRegistered()");
		// Re-enabled first so every result path below leaves the button usable.
		submitButton.setClickable(true);
		if (result != null) {
			if (result.equalsIgnoreCase("Success")) {
				String pinString = pinField1.getText().toString().trim() + pinField2.getText().toString().trim()
						+ pinField3.getText().toString().trim() + pinField4.getText().toString().trim();
				KinesisLogger.getInstance().logRecord(this, 4, "SmartConnect", "onPinRegistered", "result success");
				// A successful registration saves the pin in the app settings, clears old test
				// data and then loads the non-direct configuration.
				appState.saveSettingPair("pin", pinString);
				resetTestState();
				loadConfiguration( false);

			} else if (result.equalsIgnoreCase("expired")) {
				KinesisLogger.getInstance().logRecord(this, 4, "SmartConnect", "onPinRegistered", "result expired");
				showAlert(getString(R.string.pin_activation), getString(R.string.your_pin_has_expired_)
						+ " " + getString(R.string.please_contact_customer_care_to_activate_the_pin_));
			} else if (result.equalsIgnoreCase("Fail")) {
				KinesisLogger.getInstance().logRecord(this, 4, TAG, "onPinRegistered", "Enter Valid PIN");
				showAlert(getString(R.string.activation_failed), getString(R.string.please_enter_valid_pin_number));
			}
		} else {
			showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
					+ getString(R.string.please_check_your_internet_connection_));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == CONFIG_REQUEST_CODE) {
			loadConfiguration( false);
		}
		// dataCollectionFrequency is the request code both scanner launches use.
		if (requestCode == dataCollectionFrequency) {
			if (resultCode == Activity.RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Only a 16-character scan is split into four fields and submitted at once; the
				// scan text is not checked for digits before submitPin.
				if (contents.length() == pinLength) {
					pinField1.setText(contents.substring(0, 4));
					pinField2.setText(contents.substring(4, 8));
					pinField3.setText(contents.substring(8, 12));
					pinField4.setText(contents.substring(12, 16));
					KinesisLogger.getInstance().logRecord(this, 4, TAG, "onActivityResult QR", "user Scans Qr code");
					submitPin();
				} else {
					KinesisLogger.getInstance().logRecord(this, 4, TAG, "onActivityResult QR", "Less than 16");
					showAlert(getString(R.string.scan_failed), getString(R.string.please_enter_valid_pin_number));
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the page instead of going back through the stack.
		finish();
	}

	private void loadConfiguration( boolean isDirectLink) {

		// The activity is passed twice, as context and as the receiver of the result; the flag
		// tells the task which path the pin came from.
		ConfigurationAsyncTask task = new ConfigurationAsyncTask(this, this, isDirectLink);
		task.execute("nothing");
	}


	/** Configuration has been completed by the ConfigurationAsyncTask Service */
	public void onConfigurationComplete() {

		// With collection "Off" it is stopped; otherwise a change in any of the three settings
		// restarts it.
		if (PreferenceHelper.getString(getApplicationContext(), "dataCollection", "Off").equalsIgnoreCase("Off")) {
			stopDataCollection();
		} else {
			Log.w(TAG, "Inside onConfigurationComplete() , DATA_COLLECTION is ON");
			/** restart when the configuration has changed */
			if (PreferenceHelper.getInt(getApplicationContext(), "dataCollectionFreq", 1) != PreferenceHelper.getInt(getApplicationContext(), "dataCollectionFreqPrev", 1)
					|| PreferenceHelper.getInt(getApplicationContext(), "dataCollectionDuration", 480) != PreferenceHelper.getInt(getApplicationContext(), "dataCollectionDurationPrev", 480)
					|| PreferenceHelper.getInt(getApplicationContext(), "dataUploadFreq", 20) != PreferenceHelper.getInt(getApplicationContext(), "dataUploadFreqPrev", 20)) {
				/** write the configurations with prev as current */
				PreferenceHelper.setInt(getApplicationContext(), "dataCollectionFreqPrev", PreferenceHelper.getInt(getApplicationContext(), "dataCollectionFreq", 1));
				PreferenceHelper.setInt(getApplicationContext(), "dataCollectionDurationPrev",PreferenceHelper.getInt(getApplicationContext(), "dataCollectionDuration", 480));
				PreferenceHelper.setInt(getApplicationContext(), "dataUploadFreqPrev", PreferenceHelper.getInt(getApplicationContext(), "dataUploadFreq", 20));
				Log.w(TAG, "Configurations changed");

				// Example: frequency 2, upload 30, duration 600 gives config_Id "2-30-600".
				String strId = PreferenceHelper.getInt(getApplicationContext(), "dataCollectionFreq", 1) +
						"-" + PreferenceHelper.getInt(getApplicationContext(), "dataUploadFreq", 20) +
						"-" + PreferenceHelper.getInt(getApplicationContext(), "dataCollectionDuration", 480);
				Log.w(TAG, "config_id : " + strId);
				PreferenceHelper.setString(getApplicationContext(), "config_Id", strId);
				// Stops collection, deletes empty log files, then restarts with the new settings,
				// in that order.
				stopDataCollection();
				deleteZeroLengthFiles();
				restartWithNewConfig();
			}
		}

		int iConfigRate = PreferenceHelper.getInt(getApplicationContext(), "configRate", 2);
		Log.w(TAG, "configRefreshRate:"+iConfigRate);
		// A non-zero configRate, 2 by default, replaces the refresh service with an alarm at that
		// rate; 0 only stops it.
		if (iConfigRate != 0) {
			Log.w(TAG, "configRefreshRate :" + iConfigRate);
			stopConfigRefreshService();
			triggerConfigRefreshAlarm(iConfigRate);
		} else {
			Log.w(TAG, "configRefreshRate = 0 loop");
			stopConfigRefreshService();
		}
	}


	/** Configuration loaded for a direct-link pin: only the collection and refresh settings are applied */
	public void onPinConfigurationLoaded() {
		// Applies the same collection and refresh logic with no navigation.
		onConfigurationComplete();
	}

	/** Lets proceed to the next screen, either through or without additional TnC screen */
	public void proceedToNextScreen() {

		// Configuration is applied before PelriTix registration and before leaving the page.
		onConfigurationComplete();

		PelriTix.getInstance().setListener(this);
		String codesToExecute = PreferenceHelper.getString(this, "SDK_API_KEY", "");
		// PelriTix registers only when an SDK_API_KEY has been stored.
		if (!codesToExecute.equals("")) {
			PelriTix.getInstance().register(this, codesToExecute, "");
		}

		// before moving on to next screen check if testing client is specific to perform TnC activity
		if (PreferenceHelper.getString(getApplicationContext(), "ClientSpecficTC", "On").equalsIgnoreCase("On")) {
			// for testing client specific, check if dashboard needs to be displayed with or without TnC screen.
			if (clientTcFlag.equalsIgnoreCase("Y")) {
				// since we need to show terms and condition page, lets create an intent to TermAndCondtionsActivity
				Intent termsIntent = new Intent(this, TermAndCondtionsActivity.class);
				termsIntent.putExtra("pin_response", pinResponse);
				startActivity(termsIntent);
			} else {
				if (isNetworkConnected()) {
					try {

						PreferenceHelper.setBoolean(this.getApplicationContext(), "Acceptflag", true);
					} catch (Exception e) {
					}
					DashBoardAsyncTask dashBoardTask = new DashBoardAsyncTask(this, MobileDiagnosticActivity.class);
					dashBoardTask.execute("nothing");
				} else {
					showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
							+ getString(R.string.please_check_your_internet_connection_));
				}
			}
		} else {
			if (isNetworkConnected()) {
				try {
					PreferenceHelper.setBoolean(this.getApplicationContext(), "Acceptflag", true);
				} catch (Exception e) {
				}
				DashBoardAsyncTask dashBoardTask = new DashBoardAsyncTask(this, FlashPageActivity.class);
				dashBoardTask.execute("nothing");
			} else {
				showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)
						+ getString(R.string.please_check_your_internet_connection_));
			}
		}
	}

	/**
	 * delete all the tests data and reset flow order to default
	 */
	public void resetTestState() {
		// Uses appState, which only setupPinScreen assigns.
		appState.clearTestData();
		appState.setCurrentTestId(20);
	}

	/**
	 * set the client specific TC flag to display TC or not when the user starts the diagnostics
	 * @param tcFlag - Y or N
	 */
	public void setClientTcFlag(String tcFlag) {
		clientTcFlag = tcFlag;
	}

	/** method used to lock the pin fields by making the input keypad hidden and disabling cursor */
	private void lockPinFields() {

		// Hides the keyboard for the whole window and the cursor in every field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		pinField1.setCursorVisible(false);
		pinField2.setCursorVisible(false);
		pinField3.setCursorVisible(false);
		pinField4.setCursorVisible(false);
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (tapCount1 == 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setTitle("IMEI Number");
			builder.setMessage("IMEI 1 : " + imei1);
			// The second IMEI is shown only when present and different from the first.
			if (imei2 != null && !imei2.equals("") && !imei2.equals(imei1 + "")) {
				builder.setMessage("IMEI 1 : " + imei1 + "\nIMEI 2 : " + imei2);
			}
			builder.setPositiveButton(getString(R.string.ok), new PinPageNoopDialogListener(this)).show();
			tapCount1 = 0;
		}
		tapCount1 += 1;
		// Returning false lets the touch reach any other handlers of the splash page.
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.barcodeScanButton:
				KinesisLogger.getInstance().logRecord(getApplicationContext(), 4, TAG, "OnClickListener", "user clicks Scanner");
				int batteryLevel = mobileApp.batteryReceiver.getBatteryLevel();
				// At 15% battery or below only a warning appears; above it the camera permission
				// is requested with code 2, and onPermissionGranted then opens the scanner.
				if (batteryLevel <= 15) { // below 15%
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					builder.setTitle(getString(R.string._warning));
					builder.setMessage(getString(R.string.low_battery));
					builder.setPositiveButton(getString(R.string.ok), new PinPageNoopDialogListenerTwo(this));
					builder.show();
				} else {
					permissionRequester.requestPermissions(this, new String[] { Manifest.permission.CAMERA},2,permissionCallback);
				}
				break;

			case R.id.submitButton:
				KinesisLogger.getInstance().logRecord(getApplicationContext(), 4, TAG, "OnClickListener", "user clicks GO button");
				// Submit sets the button clickable before validating.
				submitButton.setClickable(true);
				Log.e(TAG, "Inside PinPage onClick");
				submitPin();
				break;
		}
	}

	@Override
	public void refresh() {

//		allow refresh/submitPin only when pin digits typed/filled ...
		if ((pinField1.length() == 4 || pinField2.length() == 4 || pinField3.length() == 4 || pinField4.length() == 4) ) {
			submitPin();

		}
	}

	public boolean isNumericPin(String pin) {

		// Longer digit strings also pass; fillPinFields keeps only the first 16, so digits 17
		// onward are dropped.
		return pin.matches("[0-9]+") && pin.length() >= 16;
	}

	public void fillPinFields(String pin) {

		// Clears the Firebase-held pin so usePinFromFirebase does not use it again.
		DiagnosticConstants.emptyStringH = "";
		// Example: "1234567890123456" splits into "1234", "5678", "9012" and "3456".
		String pinString1 = pin.substring(0, Math.min(pin.length(), 4));
		String pinString2 = pin.substring(4, Math.min(pin.length(), 8));
		String pinString3= pin.substring(8, Math.min(pin.length(), 12));
		String pinString4= pin.substring(12, Math.min(pin.length(), 16));
		pinField1.setText(pinString1);
		pinField2.setText(pinString2);
		pinField3.setText(pinString3);
		pinField4.setText(pinString4);
		/** Hide the pins Values when filled in automatically ... */
		hidePinDigits();
		lockPinFields();

		// Resetting NOT_AVAILABLE to "NA" stops onResume from filling the same pin again.
		MobileDiagnosticApplication.NOT_AVAILABLE = "NA";

		if (isNetworkConnected() && !isFinishing()) {
			TermsConditionAsync conditionAsync = new TermsConditionAsync(this);
			conditionAsync.execute("nothing");
		}

        // fiveString "3" marks a pin taken from a SmartConnect file, and in that case no
        // ServiceFetchPinFile job is queued.
        if (!DiagnosticConstants.fiveString.equals("3")) {
			OneTimeWorkRequest mWorkRequest = new OneTimeWorkRequest.Builder(ServiceFetchPinFile.class).build();
			WorkManager.getInstance().enqueue(mWorkRequest);
        }

	}

	public void showPinDialog(String errorMessage) {

		AlertDialog.Builder pinDialogueBuilder = new AlertDialog.Builder(this);
		// The user must press Ok; back or outside touches do not dismiss it.
		pinDialogueBuilder.setCancelable(false);
		pinDialogueBuilder.setMessage(errorMessage);
		pinDialogueBuilder.setPositiveButton("Ok", new DismissDialogListener(this));
		AlertDialog dialog = pinDialogueBuilder.create();
		dialog.show();
	}


	public void startFileSearch() {
		// Runs findSmartConnectFiles off the main thread, then readPinFromFile back on it.
		new FetchFileName().execute();

	}
	/**
	 * thread to search for file matching the search criteria
	 */
	public class FetchFileName extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage(getString(R.string.please_wait_));
			progressDialog.setCancelable(false);
			// The progress dialog is skipped while dataTransferFlag is set.
			if (!DiagnosticConstants.dataTransferFlag) {
				progressDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {

				findSmartConnectFiles(storageDir);

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// isDestroyed exists from API 17, so older versions go straight on to the dialog and
			// the file read.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (isDestroyed()) {
					return;
				}
			}
			dismissProgress();
			readPinFromFile(); //reads the Pin from the found SmartConnect text files
		}
	}

	public ArrayList<File> findSmartConnectFiles(File dir) {
		// Unreadable or missing directories give null from listFiles and are skipped.
		File[] listFile = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			for (int i = 0; i < listFile.length; i++) {
				if (listFile[i].isDirectory()) {
					foundDirectories.add(listFile[i]);
					findSmartConnectFiles(listFile[i]);
				} else {
					// Matches any file whose name contains both "SmartConnect" and ".txt", and
					// adds it to the static dataTransferFiles list.
					if (listFile[i].getName().contains("SmartConnect")
							&& listFile[i].getName().contains(".txt")) {
						DiagnosticConstants.dataTransferFiles.add(listFile[i]);
					}
				}
			}
		}
		return foundDirectories;
	}

	public void readPinFromFile() {
		try {
			/** lets read the SmartConnect.txt file from the disk */
			if (DiagnosticConstants.dataTransferFiles.size() > 0) {
				// With several files, FileModifiedComparator orders them and only the first is
				// read.
				if (DiagnosticConstants.dataTransferFiles.size() > 1) {
					// sort the found files and read the first one
					File[] sortedFilesList = new File[DiagnosticConstants.dataTransferFiles.size()];
					sortedFilesList = DiagnosticConstants.dataTransferFiles.toArray(sortedFilesList);
					Arrays.sort(sortedFilesList, new FileModifiedComparator(this));
					File file = new File(sortedFilesList[0].getAbsolutePath().toString());
					StringBuilder text = new StringBuilder();
					if (file.exists()) {
						BufferedReader br = new BufferedReader(new FileReader(file));
						String line;
						// Lines are joined without separators, so a base64 value split over lines
						// is read back as one string.
						while ((line = br.readLine()) != null) {
							text.append(line);
						}
						br.close();
						downloadedFileName = text.toString();
					}
				} else {
					File file = new File(DiagnosticConstants.dataTransferFiles.get(0).getAbsolutePath().toString());
					StringBuilder text = new StringBuilder();
					if (file.exists()) {
						BufferedReader br = new BufferedReader(new FileReader(file));
						String line;
						while ((line = br.readLine()) != null) {
							text.append(line);
						}
						br.close();
						downloadedFileName = text.toString();
					}
				}

			} else {
				KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchPIN", "Pin = no SmartConnect.txt file found");
				Log.e(TAG, "no SmartConnect.txt file found");
			}
			// The file text is base64-decoded; a non-base64 body throws and goes to the catch
			// below, which treats it like no file found.
			if (!downloadedFileName.equals("NA")) {
				// in case we got a file name, decode it
				byte[] data = downloadedFileName.getBytes("UTF-8");
				byte[] base64 = Base64.decode(data, Base64.DEFAULT);
				downloadedFileName = new String(base64, "UTF-8");
				Log.e(TAG, " file name decoded");
				// A decoded value of 16 or more digits sets fiveString "3" and fills the fields;
				// anything else shows the invalid-pin dialog unless dataTransferFlag is set.
				if (isNumericPin(downloadedFileName)) {
					Log.e(TAG, "filename decoded pin is valid");
					DiagnosticConstants.fiveString = "3";
					KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchPin", "pin form File");
					fillPinFields(downloadedFileName);
				} else {
					Log.e(TAG, "filename decoded pin is not valid");
					if (!DiagnosticConstants.dataTransferFlag) {
						KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchPIN", "Invalid Password");
						showPinDialog(getString(R.string.please_enter_valid_pin_number));
					}
				}
			} else {
				Log.e(TAG, "strDownloadedFileName is NA: " + downloadedFileName);
				/** no Files to read with SmartConnect name... */
				if (!DiagnosticConstants.dataTransferFlag) {
					messageText.setVisibility(View.VISIBLE);
					handleFetchFailure();
				}
			}
		} catch (Exception e) {
			KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchPin", "Exception while fetching Pin from file"+e.getMessage());
			Log.e(TAG, "Fetch Pin Exception " +e.getMessage());
			if (!DiagnosticConstants.dataTransferFlag) {
				messageText.setVisibility(View.VISIBLE);
				handleFetchFailure();
			}
		}
	}

	private boolean isPlayServicesUpToDate() {
		boolean flag = false;
		final int version = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Only ConnectionResult.SUCCESS counts as up to date; any other status returns false.
		if (version != ConnectionResult.SUCCESS) {
            Log.e(TAG,GooglePlayServicesUtil.getErrorString(version));
			Log.e(TAG, "Play service Version not uptoDate");
			flag = false;
		} else {
            Log.i(TAG,GooglePlayServicesUtil.getErrorString(version));
			Log.e(TAG, "play service Version is uptoDate");
			flag = true;
		}
		return flag;
	}

	/**
	 * fills in the pin received through Firebase, else tries the clipboard
	 */
	void usePinFromFirebase() {
		// Used only when the held value is exactly 16 characters; it is cleared here after
		// filling.
		if (!DiagnosticConstants.emptyStringH.equalsIgnoreCase("")
				&& DiagnosticConstants.emptyStringH.length() == 16) {
			KinesisLogger.getInstance().logRecord(this, 4, TAG, "pinfromfirbase", "Firebase Pin received");
			fillPinFields(DiagnosticConstants.emptyStringH);
			DiagnosticConstants.emptyStringH = "";
		} else {
			KinesisLogger.getInstance().logRecord(this, 4, TAG, "pinfromfirbase", "Firebase Pin not available");
			usePinFromClipboard();
		}
	}


	/**
	 * 	This is the case when the user copies the sends the pin from email, we need to read the clipboard data
	 * 	and check if it is valid pin or not
	 */
	public void usePinFromClipboard() {
		String clipBoardSTring = getClipboardData();
		KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchClipboardData", "clipboard data read");
		// The "NA" fallback fails isNumericPin, so an empty or unreadable clipboard leads to the
		// file search.
		if (isNumericPin( clipBoardSTring)) {
			KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchClipboardData", "clipboard data is a valid pin");
			Log.e(TAG, "clipboard data is valid pin");
			// fiveString "2" marks a clipboard pin.
			DiagnosticConstants.fiveString = "2";
			fillPinFields(clipBoardSTring);
		} else { // clipboard does not contain pin. do file search
			KinesisLogger.getInstance().logRecord(this, 4, TAG, "FetchClipboardData", "clipboard data is not a pin");
			startFileSearch();
		}
	}

	/**
	 * get the data that was written to the clipboard and decode it. Return "NA" if there is no clipboard service
	 *
	 * @return decoded clipboard data
	 */

	public String getClipboardData() {

		String pinString = "NA";
		try {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			if (clipboard != null) {
				// The trimmed clipboard text is base64-decoded, so the clipboard is expected to
				// hold the pin's base64 form; an empty clipboard or bad base64 throws and leaves
				// "NA".
				String pin = clipboard.getText().toString().trim();
				byte[] data = pin.getBytes("UTF-8");
				byte[] base64 = Base64.decode(data, Base64.DEFAULT);
				pin = new String(base64, "UTF-8");
				pinString = pin;

			}
		} catch (Exception e) {
			KinesisLogger.getInstance().logRecord(this, 6, TAG, "method - getClipboardData", "Exception - " + e.getMessage());
		}
		return pinString;
	}

	/**
	 * handle the cases where fetching the pin automatically fails, fetch terms and tell user to manually enter the pin
	 */
	public void handleFetchFailure() {
		// Terms are fetched at most once, and only while online and not finishing.
		if (!termsRequested && isNetworkConnected() && !isFinishing()) {
			TermsConditionAsync conditionAsync = new TermsConditionAsync(this);
			conditionAsync.execute("nothing");
			termsRequested = true;
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		// Leaves the fields with a numeric keypad for typing the pin by hand.
		clearInputTypeToNumeric();
		// make the error message display as blinking error, if it is not shown anywhere earlier ...
		if ((PreferenceHelper.getString(getApplicationContext(), "SELF_ASSIST_MODE", "0").equalsIgnoreCase("")
				|| PreferenceHelper.getString(getApplicationContext(), "test_result", "").isEmpty()) && !errorShown) {
			errorShown = true;
			showResultMessage(getString(R.string.something_went_wrong));
		}
	}

	@Override
	public Camera openCamera() {
		Camera c = null;
		try {
			// Returns null when the camera is in use or absent, so callers test for null.
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e){
			// Camera is not available (in use or does not exist)
			Log.e("camera", "camera not working");
		}
		return c;
	}

	private void launchBarcodeScanner() {

		Camera c = openCamera();
		if (c != null) {
			// The camera is opened only to confirm it works and is released right after the
			// scanner starts.
			Intent barCodeIntent = new Intent(this, ScanBarcodeActivity.class);
			startActivityForResult(barCodeIntent, dataCollectionFrequency);
			c.release();
		} else {
			Toast.makeText(this, getText(R.string.Camera_error_text), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * method to schedule the alarm for the AlarmReceiver
	 */
	public void scheduleConfigAlarm() {
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// alarmDelayMinutes times 60,000 ms: 1 minute later.
		long futureInMillis = System.currentTimeMillis() + (alarmDelayMinutes *60*1000);
		/** fire after the alarm delay in minutes */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			manager.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, configAlarmIntent);
		} else {
			manager.set(AlarmManager.RTC_WAKEUP, futureInMillis, configAlarmIntent);
		}
		Log.e(TAG, "started at " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
	}

	/**
	 * method to schedule the alarm for the RefreshConfigReceiver
	 */
	public void scheduleRefreshAlarm() {
		AlarmManager refreshAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		int iConfigRate = PreferenceHelper.getInt(getApplicationContext(), "configRate", 2);
		// configRate is in hours, so 2 gives 7,200,000 ms; the product is computed in int, so
		// values above 596 hours overflow before it is widened to long.
		long futureInMillis = System.currentTimeMillis() + (iConfigRate*60*60*1000);
		/** fire after configRate hours */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			refreshAlarm.setExact(AlarmManager.RTC_WAKEUP, futureInMillis, refreshAlarmIntent);
		} else {
			refreshAlarm.set(AlarmManager.RTC_WAKEUP, futureInMillis, refreshAlarmIntent);
		}
		Log.e(TAG, "startRefreshAlarm() started at " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime()));
	}

	private void configureWindow() {
		// ADJUST_PAN shifts the window for the keyboard instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);}

	private void restorePinFromPreferences() {
		final String SAVED_PIN_KEY = "pin";
		// Reads the pin submitPin saved and fills the fields only when one was stored.
		String serverPIN = PreferenceHelper.getString( this, SAVED_PIN_KEY, "pin_not_present");

		if (!serverPIN.isEmpty() && !serverPIN.contains("pin_not_present")) {
			fillPinFields(serverPIN);
		}
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		switch (requestCode) {
			case 1:
					// Runs the IMEI cache up to API 28 now that phone-state access is granted,
					// then continues setup.
					cacheImeisForSdk(28);
					KinesisLogger.getInstance().logRecord(this, 4, TAG, "onAccept", "user accepted all the permission");
					initializeApp();
				break;

			case 2:
				// Request code 2 opens the ZXing scan with ScanBarcodeActivity as capture screen
				// and free orientation; onActivityResult gets the result under
				// dataCollectionFrequency.
				IntentIntegrator integrator = new IntentIntegrator(this);
				integrator.setPrompt(getResources().getString(R.string.scan_a_qr_code));
				integrator.setOrientationLocked(false);
				integrator.setCaptureActivity(ScanBarcodeActivity.class);
				startActivityForResult(integrator.createScanIntent(), dataCollectionFrequency);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPermissionDenied() {
		KinesisLogger.getInstance().logRecord(this, 4, TAG, "onDeny", "user denied the permission");
		// Shows the requester's permission dialog.
		permissionRequester.showPermissionDialog(true,this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the result so PermissionRequester can call onPermissionGranted or
		// onPermissionDenied.
		permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void dismissProgress() {
		// Checks both null and showing, since the dialog exists only after setupPinScreen.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps a still-showing progress dialog from outliving
		// the window.
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}
}
