/*
 * Shows the diagnostic result screen: a one-fragment pager with footer dots, plus upload, retest
 * and done buttons whose visibility and behaviour depend on stored preferences. onCreate must run
 * setupState first, since onResume reads diagnosticApp to decide whether to warn about missing
 * tests, offer a retest or feedback choice, or upload at once. uploadResults turns phone
 * information and test records into JSON inside a BarcodeDetail. It starts UploadResultAsynctask
 * when mobile or Wi-Fi is connected, and otherwise shows a report dialog that carries the data.
 * The upload result comes back through onUploadCompleted, which shows the transaction id, opens
 * the feedback URL or the buy-back flow, then sends matching media files and a device snapshot.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.network.DeviceSnapshotAsyncTask;
import com.lanravio.mobilediagnostic.app.network.URLAsyncTask;
import com.lanravio.mobilediagnostic.app.network.UploadResultAsynctask;
import com.lanravio.mobilediagnostic.battery.FragmentListPagerAdapter;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.ScreenRecordingUploader;
import com.lanravio.mobilediagnostic.common.TestDetail;
import com.lanravio.xtune.app.PreferenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the upload, retest and done buttons all go through onClick,
 * which switches on the clicked view's id.
 */
public class ResultFragmentActivity extends FragmentActivity implements View.OnClickListener {

	ViewPager viewPager;

	private FragmentListPagerAdapter pagerAdapter;

	private MobileDiagnosticApplication appContext;

	public int pinRequestCode = 222;

	/**
	 * Request code for the feedback browser launch; onActivityResult matches it and restarts
	 * PinPageActivity in a cleared task.
	 */
	public int feedbackRequestCode = 333;

	private TextView urlText;

	private TextView transactionIdText,warningText;

	private Button uploadButton;
	private Button refreshButton;

	private Button doneButton;

	/**
	 * Static, so the last nonzero elapsed time survives across instances; uploadResults overwrites
	 * it only when computeTimeToTest returns nonzero, then passes it to UploadResultAsynctask.
	 */
	private static long timeToTest;

	/**
	 * Filled by getTestAvailability during onResume and reset to 0 later in the same onResume, so
	 * it holds a meaningful count only between those two points.
	 */
	public int notPerformedCount = 0;

	public int testsResultSize = 0;

	/**
	 * Rebuilt on each getTestAvailability call from the stored symptom set, widened with the test
	 * names of category-1 records.
	 */
	private ArrayList<String> testListNames;

	/**
	 * Holds the footer dot buttons made by addPageDots; updateDots gives the dot whose index
	 * equals the page the selected background.
	 */
	private ArrayList<Button> pageDots = new ArrayList<Button>();

	/**
	 * Set in onStop and cleared at the end of onResume, so a resume after a stop returns to
	 * currentPage instead of page 0.
	 */
	private boolean wasStopped = false;

	/**
	 * Static page index that onResume reapplies after a stop; onCreate resets it to 0.
	 */
	static int currentPage;

	/**
	 * feedbackShown is set when the feedback URL is opened, which makes the next onResume skip the
	 * retest dialog once before resetting it.
	 */
	boolean feedbackEnabled, feedbackShown = false;

	/**
	 * Makes onResume show the no-tests dialog only on its first such pass for this instance.
	 */
	private boolean firstNoTestsWarning = true;

	String feedbackUrl;

	/**
	 * Set by showRetestDialog so later onResume passes do not show the dialog again.
	 */
	boolean retestRequested=false;

	MobileDiagnosticApplication diagnosticApp;

	LinearLayout warningLayout;

	/**
	 * Static text set through setBuyBackText; navigateToBuyBack sends it as the "Buy_back" extra
	 * when it is non-empty.
	 */
	public static String buyBackText;

	public ResultFragmentActivity() {
	}

	/**
	 * The argument is ignored; this builds the same empty state as the no-argument constructor.
	 */
	public ResultFragmentActivity(String value) {
	}

	public static void setBuyBackText(String str) {
		buyBackText = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_fragment_activity);
		Log.w("TAG", "ResultFragmentActivity Inside onCreate");
		transactionIdText = (TextView) findViewById(R.id.transactionIdText);
		warningText = (TextView) findViewById(R.id.warningText);
		uploadButton = (Button) findViewById(R.id.upload_button);
		warningLayout=(LinearLayout) findViewById(R.id.warningLayout);
		refreshButton=(Button)findViewById(R.id.refresh_button);
		urlText = (TextView) findViewById(R.id.TextUrl);
		urlText.setOnClickListener(new HelpLinkListener(this));
		// The preference is read as a string; only a case-insensitive "true" enables feedback, so
		// the default "false" or any other value keeps the link hidden.
		String feedbackCallEnabled = PreferenceHelper.getString(getApplicationContext(), "feedbackURL", "false");
		feedbackEnabled = (feedbackCallEnabled.equalsIgnoreCase("true")) ? true : false;
		if (feedbackEnabled) {
			urlText.setVisibility(View.VISIBLE);
		}
		doneButton = (Button) findViewById(R.id.done_button);

		uploadButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);

		// setupState calls initViewPager, whose showPage runs while pageDots is still empty, so no
		// dot is coloured until the showPage(0) after addPageDots.
		setupState();
		addPageDots();
		showPage(0);
		currentPage = 0;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Consumed by onResume to decide which page to restore.
		wasStopped = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("TAG", "ResultFragmentActivity Inside onResume");
		String selfAssistMode = PreferenceHelper.getString(this, "SELF_ASSIST_MODE", "0");

		// In self-assist mode ("1") the done button becomes visible, and the not-performed warning
		// depends on the symptom tests.
		if (selfAssistMode.equalsIgnoreCase("1")) {
			doneButton.setText(R.string.end);
			doneButton.setVisibility(View.VISIBLE);
			// getTestAvailability also sets notPerformedCount and testsResultSize, which the check
			// below and the log line read.
			String testAvailable=getTestAvailability();
			if(testAvailable.equalsIgnoreCase("Available")) {
				Log.e("Warning ", "on resume testcount/testsResultSize : " + notPerformedCount + "/" + testsResultSize);
				if (notPerformedCount == 0) {
					warningLayout.setVisibility(View.GONE);
				} else {
					warningLayout.setVisibility(View.VISIBLE);
					warningText.setVisibility(View.VISIBLE);
					warningText.setOnClickListener(new SymptomsOpenListener(this));
				}
			}
		}

		if (feedbackEnabled) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// Counts as online only when the mobile or the Wi-Fi network is both CONNECTED and
			// available; other transports are not checked.
			boolean connected  =(activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED && activeNetworkInfo.isAvailable()) || (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED && mWifi.isAvailable());
			if (connected ) {
				URLAsyncTask asyncTask = new URLAsyncTask(this);
				asyncTask.execute("nothing");
			}
		}
		// Clears the counters after the warning decision, so the next getTestAvailability call
		// starts counting from zero.
		notPerformedCount=0;testsResultSize=0;
		// This block runs only when the current test id is 2 or 5.
		if ((diagnosticApp.getCurrentTestId() == 2) || (diagnosticApp.getCurrentTestId() == 5)) {
				if (!hasTests())
				{
					if (firstNoTestsWarning) {
						firstNoTestsWarning = false;
						warningLayout.setVisibility(View.GONE);
						// The dialog's OK button is handled by SelfAssistDialogListener.
						showSmartchkDialog(getString(R.string.no_tests_performed) + " " + getString(R.string.permission_text) + " " + getString(R.string.kindly_perform_tests_and_try_again_later));
					}
				}
				else
				{
					if (feedbackEnabled) {
						// With feedback on, a finished run asks the user to choose between retest
						// and feedback instead of uploading directly.
						if ((feedbackShown == false) && (retestRequested == false))
							showRetestDialog();
						feedbackShown = false;
					} else {
						// Without feedback, results upload at once, and the test id moves to 1 so
						// later resumes skip this block.
						uploadResults();
						diagnosticApp.setCurrentTestId(1);
					}
				}
		}

		// A plain resume (no stop) or a new instance always shows page 0.
		if (wasStopped)
			showPage(currentPage);
		else
			showPage(0);
		wasStopped = false;
	}

	private void setupState() {
		initViewPager(0);
		diagnosticApp = (MobileDiagnosticApplication) this.getApplication();
	}
	/**
	 * Builds the adapter with a single ResultFragment; the page-change listener is added after
	 * setAdapter and the initial showPage.
	 */
	private void initViewPager(int page) {
		List<Fragment> fragments = new Vector<Fragment>();

		fragments.add(Fragment.instantiate(this, ResultFragment.class.getName()));

		this.pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);

		viewPager = (ViewPager) super.findViewById(R.id.viewpager);

		viewPager.setAdapter(this.pagerAdapter);
		this.showPage(page);

		viewPager.addOnPageChangeListener(new ResultPageChangeListener(this));

	}

	/**
	 * Gives the dot at index page the selected background and every other dot the white one; a
	 * page past the end highlights nothing.
	 */
	private void updateDots(int page) {

		for (int i = 0; i < pageDots.size(); i++) {
			if (i == page)
				pageDots.get(i).setBackgroundResource(R.drawable.selected_round_cell);
			else
				pageDots.get(i).setBackgroundResource(R.drawable.white_round_cell);
		}
	}

	public void showPage(int page) {
		updateDots(page);
		this.viewPager.setCurrentItem(page);
	}

	private void addPageDots() {
		LinearLayout.LayoutParams params;
		LinearLayout footer = (LinearLayout) findViewById(R.id.swappingfooter);
		// Adds three dots of 10×10 with 5 of horizontal margin each; LinearLayout.LayoutParams
		// takes these values in pixels.
		int count = 3;
		for (int i = 0; i < count; i++) {
			Button image = new Button(this);
			params = new LinearLayout.LayoutParams(10, 10);
			params.setMargins(5, 0, 5, 0);
			footer.addView(image, params);
			pageDots.add(image);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.done_button:
			try {
				// Self-assist mode is turned off first, then the stored "test_result" picks the
				// message: "P" uses PASS, "F" uses FAIL, "NP" uses NOTA. Any other value shows
				// nothing, and exceptions are only printed.
				PreferenceHelper.setString(getApplicationContext(),"SELF_ASSIST_MODE","0");
				if(PreferenceHelper.getString(getApplicationContext(),"test_result","").equalsIgnoreCase("P"))
					handleTestResult(PreferenceHelper.getString(getApplicationContext(),"PASS",""),"P");
				else if(PreferenceHelper.getString(getApplicationContext(),"test_result","").equalsIgnoreCase("F"))
					handleTestResult(PreferenceHelper.getString(getApplicationContext(),"FAIL",""),"F");
				else if(PreferenceHelper.getString(getApplicationContext(),"test_result","").equalsIgnoreCase("NP"))
					handleTestResult(PreferenceHelper.getString(getApplicationContext(),"NOTA",""),"NP");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.upload_button:
			// Uploads only when hasTests finds records for id 0; otherwise it hides the warning
			// and explains that no tests were run.
			if (hasTests()) {
				uploadResults();
			}else {
				warningLayout.setVisibility(View.GONE);
				showSmartchkDialog(getString(R.string.no_tests_performed) + getString(R.string.permission_text) + getString(R.string.kindly_perform_tests_and_try_again_later));
			}
			break;

		case R.id.refresh_button:
			Log.d("wiztime"," Result page RETEST button: 0");
			// Retest clears the wizard start time, so the next upload does not replace timeToTest
			// until a new start time is set.
			diagnosticApp.setWizardTime(0);
			String selfAssistMode = PreferenceHelper.getString(this, "SELF_ASSIST_MODE", "0");
			// In self-assist mode retest goes to the symptoms page; otherwise a clear-results
			// confirmation appears only when passed tests exist.
			if (selfAssistMode.equalsIgnoreCase("1"))
				startActivity(new Intent(this, SymptomsPageActivity.class));
			else {
				if (diagnosticApp.hasPassedTests()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setCancelable(false);
					builder.setTitle(getString(R.string.report));
					builder.setMessage(getString(R.string.do_you_wish_to_clear_the_test_result_status_));
					builder.setPositiveButton(getString(R.string.yes), new ResultBackDialogListener(this));
					builder.setNegativeButton(getString(R.string.no), null);
					builder.show();
				} else
					showMessageDialog(getString(R.string.report), getString(R.string.currently_there_are_no_test_results_to_clear));
			}
			break;
	}
	}
	/**
	 * Resets the stored transaction id to 0, clears test data, sets test id 20 and relabels the
	 * transaction text. getParent is non-null only for an embedded child activity, so the host's
	 * showPage runs only then.
	 */
	protected void resetTransaction() {
		PreferenceHelper.setInt(getApplicationContext(), "trans_id", 0);
		appContext = (MobileDiagnosticApplication) getApplicationContext();
		appContext.clearTestData();

		appContext.setCurrentTestId(20);
		transactionIdText.setText(getString(R.string.not_generated));

		if (getParent() != null)
			((MobileDiagnosticActivity) getParent()).showPage(0, getString(R.string.home));
	}
/**
 * Returns true when getTestRecordsById(0) has at least one entry; the loop sets true for each
 * element, so an empty list gives false.
 */
private boolean hasTests(){
	boolean result = false;
	ArrayList<TestDetail> testModeWiseRecords = diagnosticApp.getTestRecordsById(0);
	for (int i = 0; i < testModeWiseRecords.size(); i++) {

		result = true;
	}
	return result;
}
	/**
	 * Returns "Available" when a record with result 2 names a test in testListNames, and
	 * increments notPerformedCount for each such record. For example, symptom set {"Battery"} plus
	 * one result-2 record whose image is "Battery" gives count 1 and "Available".
	 */
	private String getTestAvailability() {
		String notPerformed="Not Available";
		testListNames=new ArrayList<>();
		ArrayList<TestDetail> testModeWiseRecords = diagnosticApp.getTestRecordsById(0);
		loadSymptomTests();
		if(testModeWiseRecords !=null) {
			// testsResultSize counts the expanded name list, including category-1 sub-test names,
			// not the records.
			testsResultSize=testListNames.size();
			for (int i = 0; i < testModeWiseRecords.size(); i++) {
				if(testModeWiseRecords.get(i).getTestResult()==2) {
					if(testListNames.contains(testModeWiseRecords.get(i).getImage())) {
						Log.e("Warning ", "Not performed tests are available");
						notPerformedCount++;
						notPerformed="Available";
					}
				}else{
					Log.e("Warning::","Not performed tests are not available");
				}
			}
		}
		return notPerformed;
	}
	private void loadSymptomTests() {
		// Each stored symptom name is added; when its record has category 1, every test name for
		// that record's test mode is appended too, so duplicates are possible but harmless for the
		// contains check.
		Set<String> symptoms = PreferenceHelper.getStringSet(getApplicationContext(), "SYMP_TESTLIST", null);
		for (String sym : symptoms) {
			testListNames.add(sym);
			TestDetail testDetail = diagnosticApp.getTestRecordByName(sym);

			if (testDetail != null) {
					if (testDetail.getCategory() == 1) {
						ArrayList<String> testNames = diagnosticApp.getTestNames(testDetail.getTestMode());
						if (testNames != null)
							testListNames.addAll(testNames);
					}
					Log.w("TAG", "" + testDetail);
			}
		}
	}

	public void setCurrentPage(int pageNo) {
		this.viewPager.setCurrentItem(pageNo);
	}

	/**
	 * buildTestResultsArray returns phone information and collectDeviceInfo returns the test
	 * records, whatever their names say. The constructor below takes the phone JSON second, the
	 * test records fourth and the per-test details fifth.
	 */
	final void uploadResults() {
		JSONObject test = buildTestResultsArray();
		JSONArray result = collectDeviceInfo(); // stores test results
		JSONObject reason = buildTestDetails(); // stores test details
		// A new, empty list is made on each call, so isAlreadyUploaded sees size 0 and returns
		// false, and the new detail is added.
		ArrayList<BarcodeDetail> barcodeList = new ArrayList<BarcodeDetail>();
		String testResult = result.toString();
		if (!shouldSkipUpload(testResult)) {
			BarcodeDetail barcodeDetail = new BarcodeDetail("", test.toString(), "", testResult, reason.toString());
			barcodeDetail.setBarcodeId(-1);

			if (!isAlreadyUploaded(testResult, barcodeList))
				barcodeList.add(barcodeDetail);

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// computeTimeToTest returns 0 when no wizard start time is set, and then the previous
			// static timeToTest is sent again.
			long timeDifference = computeTimeToTest();
			if (timeDifference != 0)
				timeToTest = timeDifference;

			boolean connected = (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED && activeNetworkInfo.isAvailable()) || (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED && mWifi.isAvailable());
			if (connected) {
				Log.w("TAG", "Before calling UploadResultAsynctask()");
				UploadResultAsynctask asyncTask = new UploadResultAsynctask(ResultFragmentActivity.this, barcodeList, timeToTest);
				asyncTask.execute();

			} else {
				diagnosticApp.setWizardTime(0);
				// At this point the list holds one entry, so this check returns false and the
				// report dialog with the barcode data is shown.
				if (isAlreadyUploaded(testResult, barcodeList)) {
					showMessageDialog(getString(R.string.report), getString(R.string.INTERNET_ERROR_DATA));
				} else {
					showResultDialog(getString(R.string.INTERNET_ERROR_DATA), barcodeDetail.getDeviceInformation(), barcodeDetail.getTestBarcodeResult(), barcodeDetail.getSampleBarcode(), barcodeDetail.getCustomerInformation(), barcodeDetail.getTriageBarcode());
				}
			}
		}
		else
		{
			// The thank-you dialog appears only when "pop_up_flag" is "Yes" (its default) and
			// self-assist mode is off.
			if(PreferenceHelper.getString(getApplicationContext(),"pop_up_flag","Yes").equalsIgnoreCase("Yes") && PreferenceHelper.getString(getApplicationContext(),"SELF_ASSIST_MODE","0").equalsIgnoreCase("0")) {
				showMessageDialog(getString(R.string.smartchk), getString(R.string.thank_you_smartchk_instructions));
			}
		}
	}

	/**
	 * Maps each phone-info key to its information; a repeated key keeps the last value, and a
	 * JSONException leaves the object with the entries added so far.
	 */
	private JSONObject buildTestResultsArray() {
		AboutPhoneItem item = new AboutPhoneItem();
		ArrayList<AboutPhoneItem> phoneData = item.getPhoneInfoList(getApplicationContext(), this);
		JSONObject deviceDiagnosticInformation = new JSONObject();
		try {
			for (AboutPhoneItem phoneInfoData : phoneData)
				deviceDiagnosticInformation.put(phoneInfoData.getKey(), phoneInfoData.getInformation());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deviceDiagnosticInformation;
	}

	/**
	 * Builds one JSON object per filtered record with a non-empty image, holding the image name,
	 * test mode, result code and reasons.
	 */
	private JSONArray collectDeviceInfo() {
		ArrayList<TestDetail> testModeWiseRecords = diagnosticApp.getFilteredTestRecords(0, 0, "");
		JSONArray result = new JSONArray();
		try {
			for (TestDetail detail : testModeWiseRecords) {
				JSONObject obj = new JSONObject();
				if (!detail.getImage().equals("")) {
					obj.put("test", detail.getImage());
					obj.put("testID", detail.getTestMode());
					obj.put("testResult", detail.getTestResult());
					obj.put("testResultsReasons", detail.getDetail());
					result.put(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Works in seconds, so the stored wizard time is compared in the same unit. For example,
	 * wizardTime 1000 and now 1090 give 90; a wizardTime of 0 gives 0.
	 */
	private long computeTimeToTest() {
		long timeDifference = 0;
		long currentTime = System.currentTimeMillis() / 1000;
		long wizardTime = diagnosticApp.getWizardTime();
		if (wizardTime != 0)
			timeDifference = currentTime - wizardTime;

		Log.d("wiztime","getTimeToTest: "+timeDifference);
		return timeDifference;
	}

	/**
	 * Maps each record's image to its detail text, skipping empty images; with duplicate images
	 * the later record wins.
	 */
	private JSONObject buildTestDetails() {
		ArrayList<TestDetail> testModeWiseRecords = diagnosticApp.getTestRecords(0,
				0, "");
		JSONObject testDetail = new JSONObject();
		try {
			for (TestDetail detail : testModeWiseRecords) {
				if (!detail.getImage().equals(""))
					testDetail.put(detail.getImage(), detail.getDetail());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return testDetail;
	}

	private void showMessageDialog(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), null);
		builder.show();
	}
	/**
	 * OK is handled by PinPageDialogListener.
	 */
	private void showOkDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.report));
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.ok), new PinPageDialogListener(this)).show();
	}
	/**
	 * "Call later" goes to PinPageOpenListener and "call now" hands the number to
	 * DialPhoneDialogListener.
	 */
	private void showCallDialog(String message,String number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.smartchk));
		builder.setMessage(message);
		builder.setNegativeButton(getString(R.string.call_later), new PinPageOpenListener(this));
		builder.setPositiveButton(getString(R.string.call_now), new DialPhoneDialogListener(this, number)).show();
	}
	/**
	 * For each outcome, an empty stored phone number shows a plain OK dialog; otherwise a call
	 * dialog offers that number.
	 */
	private void handleTestResult(String message,String testResult) {
		if (testResult.equalsIgnoreCase("P")) {
			if (PreferenceHelper.getString(getApplicationContext(), "pass_number", "").equalsIgnoreCase(""))
				showOkDialog(message);
			else
				showCallDialog(message, PreferenceHelper.getString(getApplicationContext(), "pass_number", ""));

		} else if (testResult.equalsIgnoreCase("F")) {
			if (PreferenceHelper.getString(getApplicationContext(), "fail_number", "").equalsIgnoreCase(""))
				showOkDialog(message);
			else
				showCallDialog(message, PreferenceHelper.getString(getApplicationContext(), "fail_number", ""));

		} else if (testResult.equalsIgnoreCase("NP")) {
			if (PreferenceHelper.getString(getApplicationContext(), "nota_number", "").equalsIgnoreCase(""))
				showOkDialog(message);
			else
				showCallDialog(message, PreferenceHelper.getString(getApplicationContext(), "nota_number", ""));
		}

	}

	/**
	 * retestRequested is set before the dialog opens, so it stays set whichever button is chosen.
	 */
	public void showRetestDialog() {
		retestRequested=true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.report);
		builder.setMessage(R.string.select_action_like_to_take);
		builder.setPositiveButton(R.string.retest, new NotUploadedDialogListener(this));
		builder.setNegativeButton(R.string.feedback, new ResultCancelUploadListener(this));
		builder.show();
	}

	/**
	 * Scans only when the list has more than one entry, comparing each stored result, trimmed, to
	 * the argument without case.
	 */
	private boolean isAlreadyUploaded(String testBarcodeResult, ArrayList<BarcodeDetail> barcodeList) {
		boolean isAlreadyUploaded = false;
		if (barcodeList.size() > 1) {
			for (int i = 0; i < barcodeList.size(); i++)
				if (barcodeList.get(i).getTestBarcodeResult().trim().equalsIgnoreCase(testBarcodeResult)) {
					isAlreadyUploaded = true;
					break;
				}
		}
		return isAlreadyUploaded;
	}

	public void showSmartchkDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.smartchk));
		builder.setMessage(message);
		builder.setPositiveButton(getString(R.string.ok), new SelfAssistDialogListener(this));
		builder.show();
	}

	/**
	 * Handles the server response of the results upload.
	 *
	 * @param response
	 *            transaction id, "expired" or an empty string
	 * @param barcodeList
	 *            the uploaded barcode details
	 */
	public void onUploadCompleted(String response, ArrayList<BarcodeDetail> barcodeList) {
		Log.w("TAG", "Inside asyncTaskCompleted()");
		// Clears the wizard start time whatever the response.
		diagnosticApp.setWizardTime(0);
		// An empty response means no transaction id: shows "not generated" and reopens the report
		// dialog with the last entry, so barcodeList must be non-empty.
		if (response.equalsIgnoreCase("")) {
			displayResult(getString(R.string.not_generated));
					BarcodeDetail detail = barcodeList.get(barcodeList.size() - 1);
					showResultDialog(getString(R.string.INTERNET_ERROR_DATA), detail.getDeviceInformation(), detail.getTestBarcodeResult(), detail.getSampleBarcode(), detail.getCustomerInformation(), detail.getTriageBarcode());
				} else if (response.equalsIgnoreCase("expired"))
		{
			// "expired" opens the PIN page and then asks the system to uninstall this package.
			Intent intent = new Intent(this, PinPageActivity.class);
			startActivity(intent);
			requestUninstall();
		}
				else if (!(response.isEmpty())) {
			displayResult(response);
				// When feedback is on and not yet shown, the browser opens only if a feedback URL
				// was stored. For example, feedbackEnabled true with a null feedbackUrl opens
				// neither the browser nor the buy-back flow.
				if((!feedbackShown)&&(feedbackEnabled == true)) {
					Log.w("TAG","Inside feedback loop configFeedbackURL :" + feedbackEnabled);
					if ((feedbackUrl != null) && (!feedbackUrl.equals(""))) {

						Uri uri = Uri.parse(feedbackUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
						startActivityForResult(intent, feedbackRequestCode);
						feedbackShown = true;
					}
				}
				else {
					Log.w("TAG","Inside else loop :");
					navigateToBuyBack(response);
				}
			// The media upload and the device snapshot start for every non-empty, non-"expired"
			// response, after either branch above.
			ScreenRecordingUploader uploader = new ScreenRecordingUploader(this, response);
			ArrayList<File> filesInfo = collectFiles();
			uploader.uploadFiles(filesInfo);
			DeviceSnapshotAsyncTask snapshotAsyncTask = new DeviceSnapshotAsyncTask(this);
			snapshotAsyncTask.execute(response);
		}
	}

	/**
	 * External files are checked before internal ones, each against an else-if chain, so a file is
	 * added at most once per directory. Camera, screen-condition and panel names need the images
	 * flag to equal 1, "mic_audio" needs the audio flag and "video" needs the video flag.
	 */
	private ArrayList<File> collectFiles() {
		File[] internalFiles = this.getFilesDir().listFiles();
		File[] externalFiles = this.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).listFiles();
		ArrayList<File> files = new ArrayList<>();
		int imagesTransactionId =diagnosticApp.getTransactionId("images");
		int audioTransactionId = diagnosticApp.getTransactionId("audio");
		int videoTransactionId = diagnosticApp.getTransactionId("video");

		for(File file:externalFiles)
		{
			// Names such as "back_camera_3" already contain "camera", so with the images flag at 1
			// they are taken here.
			if(file.getName().contains("camera")&&imagesTransactionId==1)
			{
				files.add(file);
			}
			else if(file.getName().contains("mic_audio")&&audioTransactionId==1)
			{
				files.add(file);
			}
			else if(file.getName().contains("video")&&videoTransactionId==1)
			{
				files.add(file);
			}
			else if (file.getName().contains("screen_condition")&&imagesTransactionId==1)
			{
				files.add(file);
			}
			else if(file.getName().contains("back_panel")&&imagesTransactionId==1) {
				files.add(file);
			}else if(((file.getName().contains("back_camera_1"))||(file.getName().contains("back_camera_2"))||(file.getName().contains("back_camera_3")
					)||(file.getName().contains("back_camera_4"))||(file.getName().contains("back_camera_5"))||(file.getName().contains("back_camera_6"))||(file.getName().contains("back_camera_7"))||(file.getName().contains("back_camera_8")))&&imagesTransactionId==1)
			{
				files.add(file);
			}else if(((file.getName().contains("front_camera_1"))||(file.getName().contains("front_camera_2"))||(file.getName().contains("front_camera_3")
					)||(file.getName().contains("front_camera_4"))||(file.getName().contains("front_camera_5"))||(file.getName().contains("front_camera_6"))||(file.getName().contains("front_camera_7"))||(file.getName().contains("front_camera_8")))&&imagesTransactionId==1)
			{
				files.add(file);
			}
		}
		for(File file:internalFiles)
		{
			if(file.getName().contains("camera")&&imagesTransactionId==1)
			{
				files.add(file);
			}
			else if(file.getName().contains("mic_audio")&&audioTransactionId==1)
			{
				files.add(file);
			}
			else if(file.getName().contains("video")&&videoTransactionId==1)
			{
				files.add(file);
			}
			else if (file.getName().contains("screen_condition")&&imagesTransactionId==1)
			{
				files.add(file);
			}
			else if(file.getName().contains("back_panel")&&imagesTransactionId==1) {
				files.add(file);
			}else if(((file.getName().contains("back_camera_1"))||(file.getName().contains("back_camera_2"))||(file.getName().contains("back_camera_3")
				)||(file.getName().contains("back_camera_4"))||(file.getName().contains("back_camera_5"))||(file.getName().contains("back_camera_6"))||(file.getName().contains("back_camera_7"))||(file.getName().contains("back_camera_8")))&&imagesTransactionId==1)
			{
				files.add(file);
			}else if(((file.getName().contains("front_camera_1"))||(file.getName().contains("front_camera_2"))||(file.getName().contains("front_camera_3")
					)||(file.getName().contains("front_camera_4"))||(file.getName().contains("front_camera_5"))||(file.getName().contains("front_camera_6"))||(file.getName().contains("front_camera_7"))||(file.getName().contains("front_camera_8")))&&imagesTransactionId==1)
			{
				files.add(file);
			}
		}
		return files;
	}
	/**
	 * ACTION_DELETE with a "package:" URI asks the system to uninstall this app.
	 */
	private void requestUninstall() {
		final String appcode="package:"+getPackageName();
		Uri packageUri = Uri.parse(appcode);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		startActivity(intent);
	}

	/**
	 * Shows the report dialog with the given message; its OK button receives the
	 * barcode data.
	 */
	private void showResultDialog(String message, String deviceInfo, String barResult, String sampleID, String customerInfo, String maxSteps) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.report));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.ok), new ResultReportDialogListener(this, deviceInfo, barResult, sampleID, customerInfo, maxSteps));
		builder.show();
	}

	/**
	 * With "confirmationPopup" left "Disabled", only the thank-you dialog may appear, under the
	 * same pop_up_flag and self-assist conditions as in uploadResults. Otherwise
	 * BuyBackFragmentActivity opens with the transaction id plus either the buy-back text or a
	 * fallback message.
	 */
	public void navigateToBuyBack(String transactionId) {
		String buyBackOption = PreferenceHelper.getString(getApplicationContext(), "confirmationPopup", "Disabled");
		if (buyBackOption.equalsIgnoreCase("Disabled")) {
			if(PreferenceHelper.getString(getApplicationContext(),"pop_up_flag","Yes").equalsIgnoreCase("Yes") && PreferenceHelper.getString(getApplicationContext(),"SELF_ASSIST_MODE","0").equalsIgnoreCase("0")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				builder.setTitle(getString(R.string.smartchk));
				builder.setMessage(getString(R.string.thank_you_smartchk_instructions));
				builder.setPositiveButton(getString(R.string.ok), new ResultRetryDialogListener(this));
				builder.show();
			}
		}
		else
		{
			if ((buyBackText == null) || buyBackText.isEmpty()) {
				Intent buyBackIntent = new Intent(this, BuyBackFragmentActivity.class);
				buyBackIntent.putExtra("Transaction_id", transactionId);
				buyBackIntent.putExtra("Something_wrong", "Something went wrong" );
				startActivity(buyBackIntent);
			}
			else
			{
				Intent buyBackIntent = new Intent(this, BuyBackFragmentActivity.class);
				buyBackIntent.putExtra("Transaction_id", transactionId);
				buyBackIntent.putExtra("Buy_back", buyBackText);
				startActivity(buyBackIntent);
			}
		}
	}

	/**
	 * Left empty, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	public void displayResult(String result) {
		transactionIdText.setText(result);
		String selfAssistMode = PreferenceHelper.getString(getApplicationContext(), "SELF_ASSIST_MODE", "0");
		// In self-assist mode the upload button is dimmed and disabled, and the transfer files and
		// clipboard are cleared.
		if (selfAssistMode.equalsIgnoreCase("1")) {
			uploadButton.setClickable(false);
			uploadButton.setAlpha(0.4f);
			clearTestFiles();
		}
		String questionAnswer =  PreferenceHelper.getString(getApplicationContext(),"QuestionAnswer","NA");
		// Any stored answer other than empty or "NA" is cleared once a result is shown.
		if(!questionAnswer.equalsIgnoreCase("") && !questionAnswer.equalsIgnoreCase("NA"))
			PreferenceHelper.setString(getApplicationContext(),"QuestionAnswer","");

	}
	public void clearTestFiles(){
		try{
			// Deletes only the listed files that still exist; any exception is printed and the
			// clipboard step is skipped.
			for (int i = 0; i< DiagnosticConstants.dataTransferFiles.size(); i++) {
				if(DiagnosticConstants.dataTransferFiles.get(i).exists())
					DiagnosticConstants.dataTransferFiles.get(i).delete();
			}
			// overwrite the clipboard content
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text","a");
			clipboard.setPrimaryClip(clip);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code once the feedback page returns, and ends this screen.
		if (requestCode == feedbackRequestCode) {
			Intent intent = new Intent(getApplicationContext(), PinPageActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	public void setFeedbackUrl(String response) {
		Log.w("TAG", "RESPONSE URL : " + response);
		feedbackUrl = response;

		// Builds an HTML anchor around the raw URL, so the link text shows the feedback label
		// rather than the address.
		if ((feedbackUrl != null) && (!feedbackUrl.equals(""))) {
			String linkText = "<a href='" + response + "'><b> " + getString(R.string.feedback_url) +"</b></a>";
			Log.w("TAG", "RESPONSE URL text: " + linkText);
			urlText.setText(Html.fromHtml(linkText));
			urlText.setLinkTextColor(this.getResources().getColor(R.color.orangeProgress));
		}
	}

	/**
	 * Returns false for every input, so uploadResults always takes the upload branch.
	 */
	private boolean shouldSkipUpload(String testResult) {
		return false;
	}
}
