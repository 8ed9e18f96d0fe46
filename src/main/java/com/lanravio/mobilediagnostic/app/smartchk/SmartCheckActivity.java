/*
 * Runs an automated device check on one screen: onCreate binds the views, builds a one-page pager
 * from the "tests" extra, then startTests clears earlier results, shows the overlays and the
 * sliding animation, and hands the test list to an AutomationTestController. The controller
 * reports back through updateProgress, showInstruction, showPage and onTestsDone, and reads the
 * key and lifecycle flags this activity records. The static currentTest is reset to 0 in initViews
 * and passed as the starting index. The run ends through finishWithSuccess (RESULT_OK) or
 * finishTests (RESULT_CANCELED), and onDestroy always calls finishTests.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.BarcodeDetail;
import com.lanravio.mobilediagnostic.app.SymptomsPageActivity;
import com.lanravio.mobilediagnostic.common.ArrowOverlay;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.RootChecker;
import com.lanravio.xtune.app.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SmartCheckActivity extends FragmentActivity implements View.OnClickListener
{

	/**
	 * Static, so it is shared by every instance; initViews resets it to 0 before startTests passes
	 * it to the controller.
	 */
	public static int currentTest;
	/**
	 * onActivityResult resumes the paused runner only for results that carry this request code.
	 */
	public static final int REQUEST_CODE = 2222;
	private TextView statusText;
	private TextView timerView;
	private ViewPager pager;
	private PanelPagerAdapter pagerAdapter;
	private String[] pageTitles;
	MobileDiagnosticApplication application;
	private TextView titleView;
	/**
	 * Set in startTests; finishTests stops it and sets it to null, so later finishTests calls skip
	 * the stop.
	 */
	private AutomationTestController testRunner;
	public RelativeLayout mainLayout;

	private Button stopButton;

	private int totalTests;

	private ProgressBar progressBar;

	/**
	 * One footer dot per page title, filled by initFooter and recoloured by highlightPage using
	 * the same index.
	 */
	private ArrayList<Button> pageButtons = new ArrayList<Button>();
	private LinearLayout runningLayout;

	private TextView percentText;

	private boolean volumeDownPressed = false;
	private boolean volumeUpPressed = false;
	/**
	 * True between onResume and onPause.
	 */
	public boolean resumed = false;
	/**
	 * resumedFlag and pausedFlag are set in onResume and onPause and cleared in onStop, which uses
	 * them to detect leaving the screen.
	 */
	private boolean resumedFlag = false;
	private boolean pausedFlag = false;
	private boolean homePressed = false;
	private boolean searchPressed = false;
	private boolean cameraPressed = false;
	private boolean menuPressed = false;
	private boolean backPressed = false;
	private boolean flagAh = false;
	private boolean flagW = false;
	private boolean flagAg = false;

	private boolean flagX = false;
	public boolean flagS = false;

	private LinearLayout overlayLayout;
	private LinearLayout instructionLayout;
	private AnimationTask animationTask;

	private RelativeLayout animationLayout;

	/**
	 * Read from the "rejected_tests" extra and passed to the controller as test ids to skip.
	 */
	ArrayList<Integer> rejectedTests;

	private String date;
	private TextView dateView;
	private String time;
	private TextView timeView;
	private ArrowOverlay overlayHelper;

	/**
	 * Written by AnimationTask: 70% of the screen width minus 25dp, in pixels.
	 */
	private int slideDistance;

	// Slides the two animation images in opposite directions across the screen
	public class AnimationTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			try {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				double temp = width - dpToPx(25, getApplicationContext());
				temp = temp * 0.7;

				slideDistance = (int) temp;

				TranslateAnimation leftAnimation = new TranslateAnimation(0, slideDistance, 0,
						0);
				leftAnimation.setDuration(1000);
				leftAnimation.setFillEnabled(true);
				leftAnimation.setRepeatCount(1000);
				leftImage.startAnimation(leftAnimation);

				TranslateAnimation rightAnimation = new TranslateAnimation(-(slideDistance), 0,
						0, 0);
				rightAnimation.setDuration(1000);
				rightAnimation.setFillEnabled(true);
				rightAnimation.setRepeatCount(1000);
				rightImage.startAnimation(rightAnimation);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Scales by densityDpi/160, so 25dp at 480 dpi gives 75.
		 */
		public float dpToPx(float dp, Context context) {
			Float f = new Float(dp * ((float) context.getResources().getDisplayMetrics().densityDpi / 160.0f));
			return f.floatValue();
		}

	}

	private MediaPlayer mediaPlayer;

	private ImageView leftImage;

	private ImageView rightImage;

	private TextView instructionText;

	private String testNames;

	private ImageView flagImage;

	/**
	 * Set only by the stop button outside self-assist mode; onTestsDone then cancels instead of
	 * reporting success.
	 */
	private boolean userStopped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_chk);
		try{
			application = (MobileDiagnosticApplication) getApplication();
			titleView=(TextView)findViewById(R.id.textViewTITLE);
			initViews();
			Intent intent = getIntent();

			testNames = intent.getStringExtra("tests");
			rejectedTests = intent.getIntegerArrayListExtra("rejected_tests");
			setupPager(testNames);
			initFooter();
			initDateAndProgress();
			startTests(testNames);


		}catch(Exception e){e.printStackTrace();}

	}

	private void initViews() {
		try{
			currentTest = 0;

			stopButton = (Button) findViewById(R.id.BT_stopSmartChk);
			stopButton.setOnClickListener(this);

			statusText = (TextView) findViewById(R.id.statusText1);
			timerView  = (TextView) findViewById(R.id.timerTextView);
			percentText =  (TextView) findViewById(R.id.TXT_test_percent);

			instructionText = (TextView) findViewById(R.id.TXT_instruction);

			overlayLayout = (LinearLayout) findViewById(R.id.transparentLayout);

			mainLayout = (RelativeLayout) findViewById(R.id.REL_transperant_main);
		}catch(Exception e){e.printStackTrace();}
	}

	private void setupPager(String testNames) {
		try{
			// Exactly one page, so the footer holds a single dot and highlightPage only handles
			// index 0.
			pageTitles=new String[] { getString(R.string.test_wizard) };

			pagerAdapter = new PanelPagerAdapter(this, getSupportFragmentManager(), pageTitles,
					testNames);
			pager = (ViewPager) super.findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);

			this.pager.addOnPageChangeListener(new PagerPageListener(this));

		}catch(Exception e){e.printStackTrace();}

	}

	private void initFooter() {
		try{
			LinearLayout basicView = (LinearLayout) findViewById(R.id.swappingfooter);
			// Each dot is a 7dp square with 3dp margins on the left and right.
			for (int i = 0; i < pageTitles.length; i++) {
				Button button = new Button(this);
				int pixel = 7;
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel,
						getResources().getDisplayMetrics());
				int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel,
						getResources().getDisplayMetrics());
				int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
						getResources().getDisplayMetrics());

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.setMargins(margin, 0, margin, 0);
				basicView.addView(button, params);
				pageButtons.add(button);
			}
		}catch(Exception e){e.printStackTrace();}
	}

	public void showOverlay(int startview,int endview) {
		try{
			overlayHelper = new ArrowOverlay(this);
			overlayHelper.showArrow(this,R.id.IMG_overlay, startview,endview);

		}catch(Exception e){e.printStackTrace();}
	}

	private void initDateAndProgress() {
		try{
			runningLayout = (LinearLayout) findViewById(R.id.REL_running_Layout);
			instructionLayout = (LinearLayout) findViewById(R.id.LN_instruction);
			animationLayout = (RelativeLayout) findViewById(R.id.LN_animation);

			dateView = (TextView) findViewById(R.id.dateString);
			timeView = (TextView) findViewById(R.id.timeString);
			// readPreference defaults to "" when the key was never saved, so the views get an
			// empty text until showResult has stored a date and time.
			date = readPreference("Date");
			if (date != null) {
				dateView.setText("" + date);

			}

			time = readPreference("Time");
			if (time != null) {
				timeView.setText("" + time);

			}

			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			leftImage = (ImageView) findViewById(R.id.auto_animation);
			rightImage = (ImageView) findViewById(R.id.auto_animation1);
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public void setTotalTests(int totalTests2) {

		totalTests = totalTests2;
	}




	/**
	 * Returns the root checker's isRooted result, or false if the check throws.
	 */
	public boolean isCheckPassed() {
		boolean check;
		try{
			RootChecker checker = new RootChecker();
			check = checker.isRooted();
		}catch(Exception e){
			e.printStackTrace();
			check=false;
		}

		return check;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		resumedFlag = true;
		// Any media player left from an earlier step is released when the screen comes back.
		stopMediaPlayer();
	}

	private void startTests(String testNames) {
		try{
			testRunner = new AutomationTestController(this);

			// Test data is cleared and the overlays are shown before start, so no earlier results
			// or stale UI remain while the run begins.
			testRunner.setSkippedTestIds(rejectedTests);
			userStopped = false;
			// Earlier test results are cleared so they do not mix with this run.
			application.clearTestData();
			// Clicks on the pager are turned off while tests run; onTestsDone turns them back on.
			pager.setClickable(false);
			instructionLayout.setVisibility(View.VISIBLE);

			overlayLayout.setVisibility(View.VISIBLE);
			animationLayout.setVisibility(View.VISIBLE);
			runningLayout.setVisibility(View.VISIBLE);

			animationTask = new AnimationTask();
			// The argument is not read by doInBackground.
			animationTask.execute("nothing");
			testRunner.start(testNames, SmartCheckActivity.currentTest);

		}catch(Exception e){e.printStackTrace();}

	}

	/**
	 * Marks the dot at index as selected and the others as plain, then shows the matching title;
	 * an index outside pageTitles throws and is printed.
	 */
	private void highlightPage(int index) {
		try{
			for (int i = 0; i < pageButtons.size(); i++) {
				if (i == index)
					pageButtons.get(i).setBackgroundResource(R.drawable.selected_round_cell);
				else
					pageButtons.get(i).setBackgroundResource(R.drawable.white_round_cell);
			}

			titleView.setText(pageTitles[index]);
		}catch(Exception e){e.printStackTrace();}
	}


	public void showPage(int index) {
		try{
			highlightPage(index);
			this.pager.setCurrentItem(index);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Asks the adapter for the status of one task on one page; returns -1 if the adapter throws.
	 */
	public int getPageState(int pageIndex, int taskId) {
		int result=-1;
		try{
			result = pagerAdapter.getTestStatus(pageIndex, taskId);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;


	}

	/**
	 * Delegates to the adapter's resumePanel for that page.
	 */
	public void markPageDone(int index) {
		try{
			pagerAdapter.resumePanel(index);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to the adapter's pausePanel for that page.
	 */
	public void setPageStatus(int index) {
		try{
			pagerAdapter.pausePanel(index);
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Pauses the runner and then stops all its tests before dropping it, then reports
	 * RESULT_CANCELED and closes.
	 */
	public void finishTests() {
		try{
			if (testRunner != null) {
				testRunner.pause();
				testRunner.stopAll();
				testRunner = null;
			}

			setResult(RESULT_CANCELED);
			finish();
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * When the user did not stop the run, both branches finish with RESULT_OK, whatever
	 * currentTest holds; a user stop gives RESULT_CANCELED.
	 */
	public void onTestsDone() {

		try{
			runningLayout.setVisibility(View.VISIBLE);
			animationTask.cancel(true);

			pager.setClickable(true);

			overlayLayout.setVisibility(View.GONE);

			if(!userStopped){

				if (currentTest==0) {

					finishWithSuccess();
				}
				else{
					finishWithSuccess();

				}
			}else{
				setResult(RESULT_CANCELED);
				finish();
			}


		}catch(Exception e){e.printStackTrace();}

	}

	public void onClick(View view) {
		try{
			int id = view.getId();

			switch (id) {

			case R.id.BT_stopSmartChk:
				// In self-assist mode ("1") the tests are stopped and the symptoms page opens on
				// top, but this activity is not finished and userStopped stays false.
				if(PreferenceHelper.getString(this, "SELF_ASSIST_MODE", "0").equalsIgnoreCase("1")){
					testRunner.stopAll();
					Intent symptomIntent=new Intent(this, SymptomsPageActivity.class);
					symptomIntent.putExtra("is_one_symptom_flow", false);
					startActivity(symptomIntent);
				}
				else {
					userStopped = true;
					finishTests();
				}
				break;

			case R.id.closeButton:
				finishTests();
				break;
			}
		}catch(Exception e){e.printStackTrace();}

	}

	/**
	 * Back is still recorded by onKeyDown but does not close the screen during a run.
	 */
	@Override
	public void onBackPressed() {

	}

	public void finishWithSuccess() {

		try{
			overlayLayout.setVisibility(View.GONE);
			setResult(RESULT_OK);
			finish();
		}catch(Exception e){e.printStackTrace();}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			if (requestCode == REQUEST_CODE){
				if (testRunner != null) testRunner.resume();
			}
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Returns null only if something other than the permission check throws.
	 */
	public String getDeviceIdentifier() {
		String deviceKey=null;
		try{
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

			// Without the phone-state permission getDeviceId throws; ANDROID_ID is used then too.
			String deviceId = null;
			try {
				deviceId = manager.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
			deviceKey = deviceId;

			if (deviceId == null) {
				ContentResolver cr = getContentResolver();
				String androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
				deviceKey = androidId;

			}
		}catch(Exception e){
			e.printStackTrace();
		}

		return deviceKey;
	}

	/**
	 * Each key gets its own preferences file named after the key, so readPreference must be given
	 * the same key.
	 */
	public void savePreference(String key, String value) {
		try{
			SharedPreferences preferences = getSharedPreferences(key, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			editor.commit();
		}catch(Exception e){e.printStackTrace();}
	}

	public String readPreference(String key) {
		String result=null;
		try{
			SharedPreferences preferences = getSharedPreferences(key, Context.MODE_PRIVATE);
			 result = preferences.getString(key, "");
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True when either the mobile or the Wi-Fi network is CONNECTED; false when neither is, or
	 * when the lookup throws.
	 */
	public boolean isNetworkConnected() {

		try{
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			android.net.NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			android.net.NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if ((network == null || network.getState() != android.net.NetworkInfo.State.CONNECTED) && (wifi == null || wifi.getState() != android.net.NetworkInfo.State.CONNECTED)) {
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * Hides the instruction panel and shows "count of totalTests" with the test name. The
	 * percentage uses integer division: 3 of 8 gives 300/8 = 37%. If totalTests is still 0, the
	 * division throws, the exception is printed and the bar keeps its old value.
	 */
	public void updateProgress(String testName, int count) {
		try{
			instructionLayout.setVisibility(View.GONE);

			if (testName != null) {
				statusText.setText("  " + count + getString(R.string._of_) + totalTests +
						getString(R.string._checking_) + testName + "...");


			}

			int percent = count * 100 / totalTests;

			progressBar.setProgress(percent);
			percentText.setText(percent+"%");

		}catch(Exception e){e.printStackTrace();}

	}

	/**
	 * The dialog cannot be cancelled, so it only closes through OK, which hands every value to
	 * ConfirmClickListener.
	 */
	private void showErrorDialog(String message,String info,String deviceBarcode,String testbarcode,String serviceEmail,String googleEmail,final boolean result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.smartchk));

		builder.setMessage(message);
		builder.setCancelable(false);

		builder.setPositiveButton(getString(R.string.ok), new ConfirmClickListener(this,result,info,deviceBarcode,testbarcode,serviceEmail,googleEmail));

		builder.show();
	}

	/**
	 * Each key of interest only sets its flag; the event still goes to the default handling. The
	 * flags stay set until a setter clears them. Returns false if anything throws.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				volumeUpPressed = true;
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volumeDownPressed = true;
				break;

			case KeyEvent.KEYCODE_HOME:
				homePressed = true;
				break;

			case KeyEvent.KEYCODE_MENU:
				menuPressed = true;
				break;

			case KeyEvent.KEYCODE_SEARCH:
				searchPressed = true;
				break;

			case KeyEvent.KEYCODE_BACK:
				backPressed = true;
				break;

			case KeyEvent.KEYCODE_CAMERA:
				cameraPressed = true;
				break;

			}

			return super.onKeyDown(keyCode, event);

		}catch(Exception e){
			e.printStackTrace();
		}

		return false;
	}

	public boolean isVolumeDownPressed() {
		try{
			return volumeDownPressed;
		}catch(Exception e){e.printStackTrace();}
		return volumeDownPressed;
	}

	public void setVolumeDownPressed(boolean volumeDownPressed) {
		try{
			this.volumeDownPressed = volumeDownPressed;
		}catch(Exception e){e.printStackTrace();}
	}

	public boolean isFlagS() {
		return flagS;
	}

	public void setFlagS(boolean flagS) {
		this.flagS=flagS;
	}

	public boolean isFlagAh() {
		return flagAh;
	}

	public void setFlagAh(boolean flagAh) {
		this.flagAh=flagAh;
	}
	public boolean isCameraPressed() {
		return cameraPressed;
	}

	public void setCameraPressed(boolean cameraPressed) {
		this.cameraPressed = cameraPressed;
	}

	public boolean isVolumeUpPressed() {
		return volumeUpPressed;
	}

	public void setVolumeUpPressed(boolean volumeUpPressed) {
		this.volumeUpPressed = volumeUpPressed;
	}

	public boolean isHomePressed() {
		return homePressed;
	}

	public void setHomePressed(boolean homePressed) {
		this.homePressed = homePressed;
	}

	/**
	 * Releases the player, then calls stop and prints an IllegalStateException if stop throws.
	 */
	public void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			try{
				mediaPlayer.stop();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}
		}
	}

	public boolean isSearchPressed() {
		return searchPressed;
	}

	public void setSearchPressed(boolean searchPressed) {
		this.searchPressed = searchPressed;
	}

	public boolean isBackPressed() {
		return backPressed;
	}

	public void setBackPressed(boolean backPressed) {
		this.backPressed = backPressed;
	}

	public boolean isMenuPressed() {
		return menuPressed;
	}

	public void setMenuPressed(boolean menuPressed) {
		this.menuPressed = menuPressed;
	}

	public boolean isCameraKeyPressed() {
		return cameraPressed;
	}

	public void setCameraKeyPressed(boolean pressed) {
		this.cameraPressed = pressed;

	}

	@Override
	protected void onStop() {
		// A stop that comes after both an onResume and an onPause is counted as a Home press; both
		// markers are then cleared for the next cycle.
		super.onStop();
		// Stopped after a pause that followed a resume: treated as a Home press
		if (pausedFlag && resumedFlag)	homePressed = true;
		pausedFlag = false;
		resumedFlag = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		pausedFlag = true;
		resumed = false;
	}

	public boolean isFlagW() {

		return flagW;
	}

	public void setFlagW(boolean flagW) {

		this.flagW=flagW;
	}

	/**
	 * Shows the message with a countdown label padded to two digits: 5 gives "00:05" and 12 gives
	 * "00:12". A null message hides nothing and only resets the label to "00:00".
	 */
	public void showInstruction(String message,int time){

		try{
			if(message != null){
				instructionLayout.setVisibility(View.VISIBLE);
				instructionLayout.bringToFront();
				instructionText.setText(message);

				if(time > 9)
					timerView.setText("00:"+ time);
				else
					timerView.setText("00:0"+ time);


			}else timerView.setText("00:00");
		}catch(Exception e){e.printStackTrace();}
	}

	public boolean isFlagAg() {
		return flagAg;
	}

	public void setFlagAg(boolean flagAg) {
		this.flagAg=flagAg;
	}

	public boolean isFlagX() {

		return flagX;
	}

	public void setFlagX(boolean pressed) {
		flagX = pressed;
	}

	/**
	 * Without info, an error dialog is shown from the barcode details, with "N/A" for both emails.
	 * Otherwise the date is stamped as day and short month, for example "7 Mar", and the time as
	 * "hh:mm aa", for example "03:45 PM". Both are saved for initDateAndProgress, and the screen
	 * then finishes with RESULT_OK.
	 */
	public void showResult(String info,BarcodeDetail detail) {
		if (info == null)
			showErrorDialog(getString(R.string.INTERNET_ERROR_DATA),detail.getDeviceInformation(),detail.getTestBarcodeResult(),detail.getSampleBarcode(),"N/A","N/A", true);
		else {
			try{
				long currentMilliSeconds = Calendar.getInstance().getTimeInMillis();
				Date d = new Date(currentMilliSeconds);
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

				date = d.getDate() + " " + monthName(d.getMonth());
				dateView.setText(date);
				savePreference("Date", "" + date);

				timeView.setText(sdf.format(d));
				savePreference("Time", "" + sdf.format(d));

				finishWithSuccess();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}
	@Override
	protected void onDestroy() {
		try{
			// Also runs after an earlier finishTests; the null runner is then skipped and only the
			// result and finish calls repeat.
			finishTests();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Takes the 0-based month from Date.getMonth; any value outside 0-11 gives "".
	 */
	private String monthName(int month) {

		switch (month) {
		case 0:
			return "Jan";
		case 1:
			return "Feb";
		case 2:
			return "Mar";
		case 3:
			return "Apr";
		case 4:
			return "May";
		case 5:
			return "Jun";
		case 6:
			return "Jul";
		case 7:
			return "Aug";
		case 8:
			return "Sep";
		case 9:
			return "Oct";
		case 10:
			return "Nov";
		case 11:
			return "Dec";
		}
		return "";
	}

	public int getCurrentTest() {
		return currentTest;
	}



}
