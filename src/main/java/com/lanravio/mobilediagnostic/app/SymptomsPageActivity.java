/*
 * Loads the symptoms the application stored under "Symptoms" as a JSON array and shows them in a
 * list. It also turns their test names into a quoted, comma-separated string that is handed to the
 * wizard start. In the one-symptom flow with exactly one symptom, the tests start at once;
 * otherwise the button first acts as a support button and becomes "proceed" when only one symptom
 * exists. Symptom IDs and test names are saved through PreferenceHelper and shared through
 * DiagnosticConstants.dataTransferList. Server status replies lead to the PIN page or to error
 * dialogs.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.network.NotaCapturingAsyncTask;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SymptomsActivity
 * 
 * 
 * It is a list view of the different symptoms; the tests of the symptoms are collected
 * and started from here.
 *
 */
public class SymptomsPageActivity extends Activity
{
	public boolean testsStarted = false;
	SymptomListAdapter symptomAdapter;
	Button testButton;
	LinearLayout warningLayout;
	private ListView symptomList;
	int selectedIndex = 0;
	ArrayList<String> testNames;
	/**
	 * Read and reset in openPinPage, so the dialer is opened at most once for each time this flag
	 * is set.
	 */
	boolean callNotaAfter = false;
	boolean singleSymptom = false;
	MobileDiagnosticApplication app;
	SymptomItem currentSymptom;
	private static final int DELAY_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptoms_page);
		testButton = (Button) findViewById(R.id.button_testing);
		symptomList = (ListView) findViewById(R.id.listView);
		warningLayout = (LinearLayout) findViewById(R.id.warning_message);
		
		// Initializing the List
		List<SymptomItem> items = loadSymptoms();

		symptomAdapter = new SymptomListAdapter(this, items);

		symptomList.setAdapter(symptomAdapter);
		testNames = new ArrayList<String>();
		// Defaults to false when the extra is absent.
		boolean isOneSymptomFlow = getIntent().getBooleanExtra("is_one_symptom_flow", false);


		// Single symptom in the one-symptom flow: start its tests right away
		if(items.size() == 1 && isOneSymptomFlow){
			startSymptomTests();
		}
		else{
			testButton.setText(R.string.need_support);

			// Must run after the text is set to need_support, because the method decides by
			// comparing the button text with that string.
			updateSupportButton();
			// Clearing stops symptom IDs from an earlier run from mixing with the ones added in
			// startSymptomTests.
			if (DiagnosticConstants.dataTransferList != null)
				DiagnosticConstants.dataTransferList.clear();
			testNames.clear();


			//If one symptom exists in symptoms list
			if(items.size() == 1){

				// Get the single symptom
				SymptomItem symptomItem = symptomAdapter.getItems().get(0);
				// Select it in the listview
				symptomItem.setSelected(true);
				symptomAdapter.notifyDataSetChanged();
				selectedIndex = -1;
				singleSymptom = true;
				currentSymptom = new SymptomItem();

				testButton.setText(getString(R.string.proceed));
				warningLayout.setVisibility(View.INVISIBLE);

				// Listener to select the symptom and start the symptom tests
				testButton.setOnClickListener(new SymptomsSubmitListener(SymptomsPageActivity.this));
			}
			// Item clicks are handled in both the single-symptom and multi-symptom cases.
			symptomList.setOnItemClickListener(new SymptomItemClickListener(SymptomsPageActivity.this));
		}

	}

	public void saveTestList(ArrayList<String> testList) {
		// The set drops order and duplicates: two symptoms that both list "Battery" store it once.
		Set<String> set = new HashSet<String>();
		set.addAll(testList);
		PreferenceHelper.setStringSet(getApplicationContext(),
				"SYMP_TESTLIST", set);
	}

	/** Collects and persists the tests of the listed symptoms and starts them */

	public void startSymptomTests() {

		// For one symptom with tests ["Battery","Wifi"], the builder ends up as 'Battery','Wifi'.
		StringBuilder builder = new StringBuilder();
		for (SymptomItem item : symptomAdapter.getItems()) {
			// Every listed symptom is added, not only selected ones. Unlike onCreate, this line
			// assumes dataTransferList is non-null.
			DiagnosticConstants.dataTransferList.add(item.getSymptomId());
			List<String> tests = item.getTestNames();
			for (int i = 0; i < tests.size(); i++) {
				builder.append("'");
				builder.append(tests.get(i));
				builder.append("'");
				// testNames keeps duplicates, but the set saved from it does not.
				testNames.add(tests.get(i));
				if (i < tests.size() - 1) {
					builder.append(",");
				}
			}
		}

		// Persisting selected symptoms
		Set<String> set = new HashSet<String>();
		set.addAll(DiagnosticConstants.dataTransferList);
		PreferenceHelper.setStringSet(getApplicationContext(),
				"SYMP_IDLIST", set);
		// Persisting test names corresponding to selected symptoms
		saveTestList(testNames);

		Log.e("warning",
				" Constants.symptomTestsNamesList :"
						+ testNames.size());
		Log.e("warning", "builder :" + builder.toString());

		testButton.setText(getString(R.string.proceed));

		warningLayout.setVisibility(View.INVISIBLE);
		// Needs at least one item, since get(0) throws on an empty list.
		symptomAdapter.getItems().get(0).setSelected(true);
		symptomAdapter.notifyDataSetChanged();

		//Posting a Runnable task to the handler's message queue
		Handler handler = new Handler();

		// The wizard starts on its own after 3000 ms. The same handler and builder are also handed
		// to the click listener.
		handler.postDelayed(new WizardStartRunnable(SymptomsPageActivity.this, builder), 3000);
		testButton.setOnClickListener(new WizardStartClickListener(SymptomsPageActivity.this, handler,
				builder));

	}

	final void updateSupportButton() {
		// The Nota listener replaces the click action only while the button still shows the
		// need_support label.
		if (getString(R.string.need_support).equals(testButton.getText().toString())) {
			// The Nota dial listener is attached only when notaLabel or notaNumber is
			// non-empty.
			if (!DiagnosticConstants.notaLabel.isEmpty()
					|| !DiagnosticConstants.notaNumber.isEmpty()) {
				testButton.setOnClickListener(new NotaDialListener(SymptomsPageActivity.this));
			}
		}

	}

	/**
	 * handles the status of the server and accordingly proceed with the rest of
	 * the logic
	 */
	public void handleServerStatus(JSONObject prop) {
		try {
			if (prop != null) {
				prop.get("status").toString();
				// The status is compared as text, so a numeric 1 and a string "1" both match "1".
				// A missing "status" throws a JSONException that is only printed, and no dialog is
				// shown.
				String status = prop.get("status").toString();
				switch (status) {
					// "0" and "404" both lead to the same OK/cancel network error dialog; any
					// other value shows the plain message dialog.
					case "0":
						showOkCancelDialog(getString(R.string.network_error));

						break;
					case "1":
						openPinPage();
						break;
					case "404":
						showOkCancelDialog(getString(R.string.network_error));
						break;
					default:
						showMessageDialog(getString(R.string.network_problem),
								getString(R.string.could_not_connect_to_server_)
										+ getString(R.string.please_check_your_internet_connection_));
						break;
				}
			} else {
				// not able to connect server
				showMessageDialog(getString(R.string.network_problem),
						getString(R.string.could_not_connect_to_server_)
								+ getString(R.string.please_check_your_internet_connection_));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * deletes the collected SmartConnect files and overwrites the clipboard
	 */
	public void clearTemporaryFiles() {
		try {
			// Only files that still exist are deleted, and the result of delete is not checked.
			// The clipboard is then overwritten with a short plain-text clip, replacing whatever
			// it held.
			for (int i = 0; i < DiagnosticConstants.dataTransferFiles.size(); i++) {
				if (DiagnosticConstants.dataTransferFiles.get(i).exists()) {
					DiagnosticConstants.dataTransferFiles.get(i).delete();
				}
			}
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", "a");
			clipboard.setPrimaryClip(clip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void startNotaCapture() {
		NotaCapturingAsyncTask notaTask = new NotaCapturingAsyncTask(this, this);
		notaTask.execute();

	}

	void showCallDialog(String message, String title) {
		// The dialog cannot be cancelled, so the user must pick call now, cancel or call later.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set message
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(getString(R.string.smartchk));
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder
				.setPositiveButton(getString(R.string.call_now),
						new SymptomsConfirmFlagListener(this, message))
				.setNegativeButton(getString(R.string.cancel),
						new SymptomsDialogCancelListener(this, alertDialogBuilder))
				.setNeutralButton(getString(R.string.call_later),
						new SymptomsConfirmSafeListener(this, message));
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	void showOkCancelDialog(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so only its OK or cancel button closes it.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(getString(R.string.smartchk));
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton(getString(R.string.ok), new SymptomsConfirmListener(this, message))
				.setNegativeButton(getString(R.string.cancel), new SymptomsDialogCancelOnceListener(
						this, alertDialogBuilder));
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Builds an AlertDialog with the specified title and message to convey
	 * issues related to the app
	 */
	public void showMessageDialog(String title, String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		// A null listener means OK simply closes the dialog.
		alertDialogBuilder.setPositiveButton(R.string.ok, null);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	/**
	 * Navigates to the PIN page
	 */

	public void openPinPage() {
		// The "NP" result is stored before the PIN page opens.
		PreferenceHelper.setString(getApplicationContext(),
				"test_result", "NP");
		DiagnosticConstants.dataTransferFlag = true;
		// Collected files are cleared only when SELF_ASSIST_MODE is "1" (case-insensitive); the
		// default is "0".
		if (PreferenceHelper.getString(getApplicationContext(), "SELF_ASSIST_MODE", "0").equalsIgnoreCase("1")) {
			clearTemporaryFiles();
		}
		Intent intent = new Intent(SymptomsPageActivity.this, PinPageActivity.class);
		// NEW_TASK with CLEAR_TASK empties the task, so back navigation cannot return to this
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		
		startActivity(intent);
		// The dialer opens after the PIN page starts, only when the flag is set and a nota_number
		// is stored. ACTION_DIAL only fills in the number and does not place the call.
		if (callNotaAfter) {
			callNotaAfter = false;
			if (!PreferenceHelper.getString(getApplicationContext(), "nota_number", "")
					.equalsIgnoreCase("")) {
				Intent intentDial = new Intent(Intent.ACTION_DIAL);
				intentDial.setData(Uri.parse("tel: "
						+ PreferenceHelper.getString(getApplicationContext(), "nota_number", "")));
				startActivity(intentDial);
			}
		}
	}
	
	/**
	 * navigates or sends the user to report screen
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent(this, MobileDiagnosticActivity.class);
		// Result codes other than OK and CANCELED do nothing, and this activity stays open.
		switch (resultCode) {
		case RESULT_OK:
			intent.putExtra("Symptom", getString(R.string.report));
			startActivity(intent);
			finish();
			break;
		case RESULT_CANCELED:
			intent.putExtra("Symptom", getString(R.string.home));
			startActivity(intent);
			finish();
			break;
		}
	}

	private List<SymptomItem> loadSymptoms() {
		List<SymptomItem> items = new ArrayList<SymptomItem>();
		try {
			Context context = getApplicationContext();
			MobileDiagnosticApplication app = ((MobileDiagnosticApplication) context.getApplicationContext());
			// Settings are cleared before the symptom-test pairs are saved again in the loop
			// below.
			app.clearSettings();
			// Any read or parse failure is caught below, and the items built so far are returned.
			String jsonData = (String) MobileDiagnosticApplication.readObjectFromFile(context, "Symptoms");
			JSONArray symptinfo;
			symptinfo = new JSONArray(jsonData);
			Log.d("GTA", "initilizeData: " + jsonData);
			for (int i = 0; i < symptinfo.length(); i++) {
				SymptomItem item = new SymptomItem();
				// Each entry needs a "tests" array; without one optJSONArray gives null, and the
				// loop ends through the outer catch with earlier items kept.
				JSONArray testArray = symptinfo.getJSONObject(i).optJSONArray("tests");
				String symtomName = symptinfo.getJSONObject(i).optString("symptom_name");
				String symId = symptinfo.getJSONObject(i).optString("symptom_id");
				// A non-numeric symptom_id such as "abc" leaves id at 0, while "12" gives 12. The
				// original string is still stored as the item's ID.
				int id = 0;
				try {
					id = Integer.parseInt(symId.toString());
				} catch (NumberFormatException e) {
				}
				List<String> testNames = new ArrayList<String>();
				for (int j = 0; j < testArray.length(); j++) {
					testNames.add(testArray.getString(j));
					app.saveSettingInt(symtomName, testArray.getString(j),id);
				}
				item.setSymptomId(symId);
				item.setTitle(symtomName);
				item.setTestNames(testNames);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}
	@Override
	public void onBackPressed() {
	}

	
	
}
