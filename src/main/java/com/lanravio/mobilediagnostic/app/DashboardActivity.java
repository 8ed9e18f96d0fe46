/*
 * Runs the diagnostic app's home screen. It shows the device's maker, model, OS release and root
 * status, four gauges for CPU, running apps, memory and battery, and an expandable list of tests.
 * Each public update method reads one value and posts it to that gauge's Handler as a Message.
 * DashBoardService is given this activity in onCreate and runs only between onResume and onPause.
 * Taps on gauges and finished tests move to another screen by asking the parent activity to show a
 * numbered page, and rapid repeated taps on one button open a hidden wizard.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.DashBoardService;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.TestDetail;
import com.lanravio.xtune.app.PreferenceHelper;
import garteto.diagnostics.TestExecutor;

public class DashboardActivity extends MDActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, TestExecutor.TestCompletionListener {

	private static final int REQUEST_CODE_PRE_TEST = 100;
	private static final int REQUEST_CODE_WIZARD = 200;
	private static final int REQUEST_CODE_REPORT = 300;
	private static final int REQUEST_CODE_QUESTIONNAIRE = 400;
	private static final String LOG_TAG = "DashboardLogs";

	/**
	 * Static, so the smart-check popup is shown at most once per process, not once per activity
	 * instance; onCreate clears it before showing the popup.
	 */
	private static boolean smartCheckPopupShown = true;
	/**
	 * Static and only ever cleared in this class: once the CPU reading is "NA", the CPU panel
	 * opens the not-supported dialog instead of the CPU page for the rest of the process.
	 */
	private static boolean cpuInfoEnabled = true;

	private ImageView wizardTestButton;
	private Intent serviceIntent;
	private ExpandableListView expandableListView;
	private TestListAdapter adapter;
	private ActivityManager activityManager;
	ProgressBar cpuProgressBar, batteryProgressBar, appProgressBar, memoryProgressBar;
	TextView cpuPercentageText, batteryText, appPercentageText, memoryText;
	int redColor, orangeColor,greenColor, lastValue;

	MobileDiagnosticApplication application;

	/**
	 * wizardTapCountdown holds the taps still needed in the current round; wizardTapCountLimit
	 * keeps the configured start value so the countdown can be restored.
	 */
	private int wizardTapCountdown, wizardTapCountLimit;
	/**
	 * The window in which the taps must land, and the length of each WizardCountDownTimer.
	 */
	private final int wizardCountdownMillis = 5000;
	int pendingAction = 0;
	boolean individualTestEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_activity);

		showDeviceInfo();
		initViews();

		DeviceStatusReader reader = new DeviceStatusReader();
		String cpuUsage = reader.cpuUsage();

		// An "NA" reading at start-up disables the CPU detail page; see cpuInfoEnabled.
		if (cpuUsage.equalsIgnoreCase("NA")) cpuInfoEnabled = false;

		// Hands this instance to the service before the service is started in onResume.
		DashBoardService.setActivity(this);

		wizardTestButton = (ImageView) findViewById(R.id.wizardtestbutton);
		wizardTestButton.setOnClickListener(this);

		String val = PreferenceHelper.getString(getApplicationContext(), "homepageIndividualTest", "Enabled");
		// Only the value "Disabled", in any case, turns the flag off; a missing preference counts
		// as enabled.
		if (val.equalsIgnoreCase("Disabled")) individualTestEnabled = false;

		initExpandableList();

		String smartChkPopup = PreferenceHelper.getString(getApplicationContext(), "pop_up_flag", "Yes");
		String selfAssistMode = PreferenceHelper.getString(getApplicationContext(), "SELF_ASSIST_MODE", "0");
		// The popup needs all four conditions: the preference still at "Yes", the static flag
		// still set, self-assist mode "0", and DiagnosticConstants.flagFalseB false.
		if (smartChkPopup.equalsIgnoreCase("Yes") && smartCheckPopupShown
				&& selfAssistMode.equalsIgnoreCase("0") && !DiagnosticConstants.flagFalseB) {
			// Cleared before showing, so recreating the activity does not show the popup again.
			smartCheckPopupShown = false;
			showAlert(getString(R.string.smartchk), getString(R.string.starting_msg));
		}
	}

	private void initViews() {
		redColor= getResources().getColor(R.color.red);
		orangeColor= getResources().getColor(R.color.blancco_orange);
		greenColor= getResources().getColor(R.color.green);
		LinearLayout cpuLayout = (LinearLayout) findViewById(R.id.cpu_dashboardll);
		cpuLayout.setOnClickListener(this);
		application = (MobileDiagnosticApplication) getApplication();

		cpuProgressBar = (ProgressBar) findViewById(R.id.cpuprogress);
		cpuPercentageText = (TextView) findViewById(R.id.cpupercentagetext);
		batteryProgressBar = (ProgressBar) findViewById(R.id.batteryprogressbar);
		batteryText = (TextView) findViewById(R.id.batterytext);
		LinearLayout battery_layout = (LinearLayout) findViewById(R.id.batterylayout);
		battery_layout.setOnClickListener(this);

		LinearLayout appLayout = (LinearLayout) findViewById(R.id.app_dashboardll);
		appLayout.setOnClickListener(this);
		appPercentageText = (TextView) findViewById(R.id.apppercentagetext);
		appProgressBar = (ProgressBar) findViewById(R.id.appprogress);
		activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

		memoryProgressBar = (ProgressBar) findViewById(R.id.memoryProgressbar);
		memoryText = (TextView) findViewById(R.id.memoryProgressText);
		LinearLayout memoryLayout = (LinearLayout) findViewById(R.id.memorylayout);
		memoryLayout.setOnClickListener(this);

		//wizard button click count configuration
		wizardTapCountdown = PreferenceHelper.getInt(getApplicationContext(), "wizardButtontapCount", 5);
		// Keeps the configured count, 5 when the preference is absent, so both the tick check and
		// the timer's finish can restore the countdown.
		wizardTapCountLimit = wizardTapCountdown;
	}

	private void initExpandableList() {
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView1);
		adapter = new TestListAdapter(this);
		expandableListView.setAdapter(adapter);
		expandableListView.setOnChildClickListener(this);
		// Group clicks go to a separate listener; child clicks come back to onChildClick.
		expandableListView.setOnGroupClickListener(new DashboardGroupClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Started here and stopped in onPause with the same Intent object, so the service runs
		// only while the dashboard is in the foreground.
		serviceIntent = new Intent(this, DashBoardService.class);
		startService(serviceIntent);
		// Refreshes the test list every time the screen returns, for example after a test or the
		// wizard ends.
		adapter.refresh(this);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onPause() {
		stopService(serviceIntent);
		super.onPause();
	}

	/**
	 * The back key is swallowed, so it cannot close the dashboard.
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	private void showDeviceInfo() {
		TextView deviceManufacturer = (TextView) findViewById(R.id.device_name);
		TextView deviceModel = (TextView) findViewById(R.id.device_type);
		TextView osVersion = (TextView) findViewById(R.id.device_os_version);
		deviceManufacturer.setText(Build.MANUFACTURER);
		deviceModel.setText(Build.MODEL);
		osVersion.setText(Build.VERSION.RELEASE);
		showRootStatus();
	}

	/**
	 * Created as a field initializer, so this and the other gauge Handlers exist before onCreate
	 * runs.
	 */
	Handler appHandler = new DashboardOverallHandler(this);

	public void updateAppUsage() {
		// arg1 carries DiagnosticConstants.runningProcessCount; onClick treats a zero value as the process
		// page being unsupported.
		Message msg = new Message();
		msg.arg1 = DiagnosticConstants.runningProcessCount;
		appHandler.sendMessage(msg);
	}

	public void updateCpuUsage() {
		DeviceStatusReader reader = new DeviceStatusReader();
		String cpuUsage = reader.cpuUsage();
		if (!cpuUsage.equalsIgnoreCase("NA")) {
			// The reading is parsed as a float, truncated toward zero and clamped at 0: "37.8"
			// becomes "37", and "-2.5" becomes -2 and then "0". Any non-numeric string other than
			// "NA" throws NumberFormatException here.
			int var = (int) Float.parseFloat(cpuUsage);
			var = var < 0 ? 0 : var;
			cpuUsage = String.valueOf(var);
		}
		Message msg = new Message();
		// The handler receives either a whole-number string or the literal "NA".
		msg.obj = cpuUsage;
		cpuHandler.sendMessage(msg);
	}

	Handler cpuHandler = new CpuProgressHandler(this);

	public void updateMemoryUsage() {
		DeviceStatusReader reader = new DeviceStatusReader();
		double totalmem, usedmem;
		// Both values are multiplied by 1024, which cancels out in the ratio. usedmem holds the
		// available amount, so the result is the used share: total 4000 and available 1000 give
		// (4000 - 1000) / 4000 * 100 = 75.
		totalmem = reader.totalMemory() * 1024;
		usedmem = reader.availableMemory(getApplicationContext()) * 1024;
		double percent = (totalmem - usedmem) / totalmem * 100;
		Message msg =new Message();
		// Truncated, so 74.9 percent is sent as 74.
		msg.arg1 = (int)percent;
		memoryHandler.sendMessage(msg);
	}

	Handler memoryHandler = new MemoryProgressHandler(this);
	Handler batteryHandler = new BatteryProgressHandler(this);

	public void updateBatteryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver for the sticky battery broadcast returns the last battery
		// Intent without subscribing to further updates.
		Intent batteryStatus = this.registerReceiver(null, ifilter);
		// The raw level is sent without dividing by EXTRA_SCALE, and it is -1 when the extra is
		// missing.
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		Message msg = new Message();
		msg.arg1= level;
		batteryHandler.sendMessage(msg);
	}

	private void showRootStatus() {
		TextView rooted = (TextView) findViewById(R.id.device_rooted);
		// A true result is shown as rooted, in bold with the rooted color; false shows the
		// not-rooted text with default styling.
		boolean flag = isDeviceSupported();

		if (flag){
			rooted.setTypeface(null, Typeface.BOLD);
			int red = getResources().getColor(R.color.rooted);
			rooted.setTextColor(red);
			rooted.setText(getString(R.string.rooted));
		} else {
			rooted.setText(getString(R.string.not_rooted));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wizardtestbutton:
				// Each tap lowers the remaining count. Only the first tap of a round starts the
				// timer, and the count is checked on every 100 ms tick rather than here. With the
				// default limit of 5, five taps within 5 seconds open the wizard at the next tick.
				wizardTapCountdown--;
				if (!wizardCountDownStarted) {
					new WizardCountDownTimer(wizardCountdownMillis, 100).start();
				}
				break;

			case R.id.cpu_dashboardll:
				if (cpuInfoEnabled) {
					// Page numbers are indexes passed to the parent MobileDiagnosticActivity; when
					// there is no parent the tap does nothing.
					if (getParent() != null) {
						((MobileDiagnosticActivity)getParent()).showPage(8, getString(R.string.cpu_information));
					}
				} else showFeatureNotSupportedDialog();
				break;

			case R.id.app_dashboardll:
				// A process count of zero makes the running-process page show as unsupported.
				if(DiagnosticConstants.runningProcessCount!=0) {
					if (getParent() != null) {
						((MobileDiagnosticActivity) getParent()).showPage(7, getString(R.string.process_information));
					}
				}
				else
				{
					showFeatureNotSupportedDialog();
				}
				break;
			case R.id.memorylayout:
				if (getParent() != null) {
					((MobileDiagnosticActivity)getParent()).showPage(9, getString(R.string.memory_information));
				}
				break;
			case R.id.batterylayout:
				if (getParent() != null) {
					((MobileDiagnosticActivity)getParent()).showPage(10, getString(R.string.battery_information));
				}
				break;
		}
	}

	/**
	 * True from timer construction until the wizard opens or the timer finishes; it stops a second
	 * timer from starting in the same round.
	 */
	private boolean wizardCountDownStarted;

	// Opens the wizard once the button has been tapped the configured number of times
	private void onWizardCountTick() {
		// Exact match: the wizard opens only at a tick where the count is exactly zero, and then
		// the count is restored and the next tap begins a new round.
		if (wizardTapCountdown == 0) {
			startActivityForResult(new Intent(this, WizardStatrupPage.class), REQUEST_CODE_WIZARD);
			wizardTapCountdown = wizardTapCountLimit;
			wizardCountDownStarted = false;
		}
		Log.d(LOG_TAG, "testWizardStartCountDown " + wizardTapCountdown);
		Log.d(LOG_TAG, "isWizardCountDownStarted " + wizardCountDownStarted);
	}

	/**
	 * Ticks every countDownInterval (100 ms here) for millisInFuture (5000 ms), checking the tap
	 * count on each tick; the constructor marks the round as started.
	 */
	private class WizardCountDownTimer extends CountDownTimer {
		public WizardCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			wizardCountDownStarted = true;
		}

		@Override
		public void onFinish() {
			onWizardCountTick();
			// After the final check, an unfinished round is reset, so taps from this window do not
			// carry into the next one.
			wizardTapCountdown = wizardTapCountLimit;
			wizardCountDownStarted = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onWizardCountTick();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Sets the current test id before the executor starts; if there is no test at the clicked
		// position, the session runs with an empty tag.
		application.setCurrentTestId(1);
		TestDetail test = adapter.getTestAt(groupPosition, childPosition);
		String tag = test != null ? test.getTestTag() : "";
		startTestSession(tag);
		return true;
	}

	private void startTestSession(String tag) {
		TestExecutor executor = new TestExecutor(this, this);
		// REQUEST_CODE_REPORT comes back through onTestFinished, which is how the report page is
		// reached.
		executor.startTest(0, tag, REQUEST_CODE_REPORT);
	}

	@Override
	public void onTestFinished(int requestCode) {
		// Only a completion with REQUEST_CODE_REPORT and an existing parent switches the id to 5
		// and shows the report page; any other completion is ignored.
		if (requestCode == REQUEST_CODE_REPORT && getParent() != null) {
			application.setCurrentTestId(5);
			((MobileDiagnosticActivity)getParent()).showPage(1, getString(R.string.report));
		}
	}

	private void showFeatureNotSupportedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through its OK button.
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.smartchk));
		builder.setMessage(getString(R.string.feature_not_support));
		builder.setPositiveButton(getString(R.string.ok), new DialogCancelListener(this));
		builder.show();
	}


	private void showFingerprintUnavailableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.fingerprint_test);
		builder.setMessage(R.string.fingerprint_sensor_not_available_msg);
		// Uses the same non-cancelable pattern, but the OK button goes to DialogOkListener instead
		// of DialogCancelListener.
		builder.setPositiveButton(R.string.ok, new DialogOkListener(this));
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == REQUEST_CODE_PRE_TEST) {
				if (resultCode == Activity.RESULT_OK) {
					((MobileDiagnosticActivity) getParent()).showHelpPage();
				}
			}
			else if (requestCode == REQUEST_CODE_WIZARD) {
				// A wizard that ends without RESULT_OK leaves the user on the dashboard.
				if (resultCode != Activity.RESULT_OK) return;
				String values = PreferenceHelper.getString(getApplicationContext(), "displayStaffIDPage", "null");
				// Goes to the questionnaire only when questionnaire_page is "Yes" and
				// displayStaffIDPage holds something other than the string "null", which is its
				// default; otherwise it shows the report page directly.
				if(PreferenceHelper.getString(getApplicationContext(),"questionnaire_page","No").equalsIgnoreCase("Yes")&&!values.equalsIgnoreCase("null")){
					Intent intent = new Intent(this, QuestionnairActivity.class);
					startActivityForResult(intent, REQUEST_CODE_QUESTIONNAIRE);
				}else
					((MobileDiagnosticActivity)getParent()).showPage(1, getString(R.string.report));
			}
			else if (requestCode == REQUEST_CODE_QUESTIONNAIRE) {
				// A questionnaire that does not return RESULT_OK leaves the user on the dashboard.
				if (resultCode != Activity.RESULT_OK) return;
				((MobileDiagnosticActivity)getParent()).showPage(1, getString(R.string.report));
			}
		} catch (Exception e) {
			// Any exception, including the NullPointerException raised when there is no parent to
			// cast, is printed and swallowed, so a failed navigation leaves the dashboard showing.
			e.printStackTrace();
		}
	}
}
