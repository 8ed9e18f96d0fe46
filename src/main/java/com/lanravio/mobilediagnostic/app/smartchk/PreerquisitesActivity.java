/*
 * Lists the accessories and conditions a diagnostic run needs, such as a headset, an active SIM or
 * a charger, and wires list, close and done listeners. onCreate looks up the setting status for
 * the tests extra and builds items from it. Without a status every item is listed; with one, only
 * items whose test names appear in it are listed. When a status matches nothing, the activity
 * returns RESULT_OK at once without showing anything.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;

import java.util.ArrayList;

/**
 * The activity which shows the smartchk tests which are required for diagnostic
 * check.
 */
public class PreerquisitesActivity extends Activity {
	ArrayList<PrerequisiteItem> testItems;
	private ListView listView;
	private String testsSpec;
	private MobileDiagnosticApplication app;
	PrerequisiteAdapter adapter;
	Button doneButton;
	ImageView closeImage;
	MediaPlayer mediaPlayer;
	public static final int REQUEST_CODE = 100;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prerequisites_activity);
		app = (MobileDiagnosticApplication) this.getApplication();
		// The tests extra may be absent; its lookup result decides which items are listed.
		final String tests = getIntent().getStringExtra("tests");
		testsSpec = app.getSettingStatus(tests);
		testItems = buildTestItems(testsSpec);
		// Three cases: a status with matches shows the list, a status with no matches finishes
		// with RESULT_OK, and a null status shows all seven default items.
		if (testsSpec != null) {
			if(testItems != null && testItems.size() > 0) {
				setupViews();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else
			setupViews();
	}

	/**
	 * Sets up views and listeners for each view.
	 * 
	 */
	private void setupViews() {
		listView = (ListView) findViewById(R.id.listLayout);
		adapter = new PrerequisiteAdapter(this, testItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PrerequisiteItemClickListener(this));

		closeImage = (ImageView) findViewById(R.id.closeImage);
		closeImage.setOnClickListener(new CancelClickListener(this));
		doneButton = (Button) findViewById(R.id.button_done);
		doneButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * Builds the test items with the test specifications.
	 * 
	 * @param settingStatus
	 *            the setting status, or null for all items.
	 * @return the array list of status items.
	 */
	private ArrayList<PrerequisiteItem> buildTestItems(String settingStatus) {
		// A null status means no filtering, so all seven items are added in a fixed order.
		final ArrayList<PrerequisiteItem> testItems = new ArrayList<PrerequisiteItem>();
		if (settingStatus != null)
			testItems.addAll(parseTestItems(settingStatus));
		else {
			// headphone tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.working_headset), new int[] { 11,
					13 }, "headphone"));
			// Sim card tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.active_sim_card), new int[] { 1,
					5, 74,
					6 }, "sim_card"));
			// bluetooth tests
			testItems
					.add(new PrerequisiteItem(
							getResources().getString(
									R.string.secondary_bluetooth_device),
							new int[] { 3 },
							"bluetooth_icon"));
			// battery charging tests
			testItems
					.add(new PrerequisiteItem(getResources().getString(
							R.string.battery_charger),
							new int[] { 48 },
							"ic_test_battery_charging"));
			// USB tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.usb_cable), new int[] { 61 }, "usb"));
			// SD Card tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.sd_card), new int[] { 69 },
					"auto_sdcard"));
			// NFC Tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.nfc_tag), new int[] { 4 },
					"auto_sdcard"));
		}
		return testItems;
	}

	/**
	 * Parses the test items with the test specifications.
	 * 
	 * @param settingStatus
	 *            the setting status.
	 * @return the array list of status items.
	 */
	private ArrayList<PrerequisiteItem> parseTestItems(String settingStatus) {
		// Each check is a plain, case-sensitive substring test and adds its item at most once.
		// Items follow the fixed order of the checks, not the order in the status; e.g. status
		// "USB, Live call" gives the SIM item first, then the USB item.
		final ArrayList<PrerequisiteItem> testItems = new ArrayList<PrerequisiteItem>();
		if (settingStatus.contains("Headphone")
				|| settingStatus.contains("Headset Microphone")) // headphone
																	// tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.working_headset), new int[] { 11,
					13 }, "headphone"));
		// Any one of the four carrier, call or data names is enough for the single SIM item.
		if (settingStatus.contains("Carrier Signal Sim 1") // Sim card tests
				|| settingStatus.contains("Carrier Signal Sim 2")
				|| settingStatus.contains("Live call")
				|| settingStatus.contains("Mobile Data"))
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.active_sim_card), new int[] { 1,
					5, 74,
					6 }, "sim_card"));
		if (settingStatus.contains("Bluetooth Check")) // bluetooth tests
			testItems
					.add(new PrerequisiteItem(
							getResources().getString(
									R.string.secondary_bluetooth_device),
							new int[] { 3 },
							"bluetooth_icon"));
		if (settingStatus.contains("Battery Charging")) // battery charging
														// tests
			testItems
					.add(new PrerequisiteItem(getResources().getString(
							R.string.battery_charger),
							new int[] { 48 },
							"ic_test_battery_charging"));
		// Matches USB anywhere in the status, including inside longer names.
		if (settingStatus.contains("USB")) // USB tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.usb_cable), new int[] { 61 }, "usb"));
		if (settingStatus.contains("SD Card")) // SD card tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.sd_card), new int[] { 69 },
					"auto_sdcard"));
		if (settingStatus.contains("NFC")) // NFC Tests
			testItems.add(new PrerequisiteItem(getResources().getString(
					R.string.nfc_tag), new int[] { 4 },
					"auto_sdcard"));

		return testItems;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops playback when the activity leaves the screen. An IllegalStateException from a
		// player in an invalid state is caught and printed.
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		}
	}

      /**
       * Back is ignored, so the user leaves through the close image or the done button.
       */
      @Override
      public void onBackPressed() {
            // do nothing
      }

}
