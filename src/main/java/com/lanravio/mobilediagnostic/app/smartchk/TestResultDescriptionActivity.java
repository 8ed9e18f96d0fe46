/*
 * Shows the details of one failed test and offers follow-up actions. onCreate reads the test id
 * and controller name from the intent, builds expandable groups from the application's stored text
 * for that test, and shows the description and the localized name with a failed suffix. The
 * buttons retest by starting the named controller activity, ask for or use device admin rights to
 * wipe the device, open the device info settings, run a memory cleaner, or close the screen.
 * setupViews must run first in onCreate because it sets app, which the rest of onCreate uses.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticDeviceAdmin;
import com.lanravio.xtune.app.MemoryCleaner;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;

public class TestResultDescriptionActivity extends MDActivity implements
		View.OnClickListener {

	ArrayList<TestGroup> helpItems;
	private TestResultAdapter helpAdapter;
	private ExpandableListView helpList;
	private TextView descriptionView;
	private Button retestButton;
	MobileDiagnosticApplication app;
	ImageView backImage;
	private int testId;
	private Button contentClearButton;
	private Button softwareUpdateButton;
	private Button xtuneButton;
	private DevicePolicyManager devicePolicyManager;
	private ComponentName adminComponent;
	/**
	 * Request codes that onActivityResult tells apart: 1000 for the admin prompt, 1001 for a
	 * retest.
	 */
	private final int adminRequestCode = 1000;
	private final int retestRequestCode = 1001;
	private String controllerName;
	private String testName;
	TextView testNameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_detail_activity);

		setupViews();

		// A missing test_id extra gives 0.
		testId = getIntent().getIntExtra("test_id", 0);
		controllerName = getIntent().getStringExtra("controller");
		// Without a controller extra, the controller name is looked up from the test_name extra
		// instead.
		if(controllerName==null){
			testName = getIntent().getStringExtra("test_name");
			controllerName = app.getControllerName(testName);
		}
		

		helpItems = new ArrayList<TestGroup>();

		// Groups are split on ~:~, a group's title from its items on ::, and items on ~; e.g.
		// A::x~y~:~B gives group A with x and y and group B with no items, and an empty value
		// leaves no groups.
		String val = app.getTestValue(testId);

		if (!val.equalsIgnoreCase("")) {
			String[] desc = val.split("~:~");
			for (int i = 0; i < desc.length; i++) {
				ArrayList<String> child = new ArrayList<String>();
				String parent = desc[i].split("::")[0];
				if (desc[i].split("::").length > 1) {
					String items[] = desc[i].split("::")[1].split("~");
					for (int j = 0; j < items.length; j++) {
						child.add(items[j]);
					}
				}
				helpItems.add(new TestGroup(parent, child));
			}
		}

		helpList = (ExpandableListView) findViewById(R.id.EXLST_help);

		helpAdapter = new TestResultAdapter(this, helpItems);
		helpList.setAdapter(helpAdapter);

		descriptionView = (TextView) findViewById(R.id.description);
		descriptionView.setText(getString(R.string.description_)
				+ " : "
				+ app.getTestType(testId)
				);
		testNameView = (TextView) findViewById(R.id.test_name);
		String actualName ="";

		int proposedId = getResources().getIdentifier("test_id_" + testId,
				"string", getPackageName());
		// When no test_id_ string exists for the id, only the failed suffix is shown.
		if (proposedId != 0) {
			actualName = getResources().getString(proposedId);
		}
		testNameView.setText(actualName + getResources().getString(R.string._failed));
	}

	private void setupViews() {
		app = (MobileDiagnosticApplication) getApplicationContext();
		adminComponent = new ComponentName(this,
				MobileDiagnosticDeviceAdmin.class);
		devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		backImage = (ImageView) findViewById(R.id.backImage);
		retestButton = (Button) findViewById(R.id.retestButton);
		contentClearButton = (Button) findViewById(R.id.contentClear);
		softwareUpdateButton = (Button) findViewById(R.id.softwareUpdate);
		xtuneButton = (Button) findViewById(R.id.xtune);
		retestButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		contentClearButton.setOnClickListener(this);
		softwareUpdateButton.setOnClickListener(this);
		xtuneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.retestButton:
			retest();
			break;
		case R.id.backImage:
			finish();
			break;
		case R.id.contentClear:
			wipeData();
			break;
		case R.id.softwareUpdate:
			openDeviceSettings();
			break;
		case R.id.xtune:
			optimize();
			break;

		default:
			break;
		}

	}

	private void retest() {
		Class controller =null; 
		try {
			// The name is resolved inside com.lanravio.mobilediagnostic.app. An unknown name
			// leaves controller null, and an error toast is shown.
			controller = Class.forName("com.lanravio.mobilediagnostic.app."+controllerName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (controller != null) {
			app.setCurrentTestId(1);
			app.setWizardTime(0);

			Log.d("wiztime", " test retest : " + 0);
			Intent i = new Intent(this, controller);
			// Started for a result so that onActivityResult closes this screen when the retest
			// returns, whatever its result code.
			startActivityForResult(i, retestRequestCode);
		} else {
			Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
		}
	}

	private void wipeData() {
		// With admin rights already active the device is wiped at once; otherwise the system admin
		// prompt is shown and the wipe is left to onActivityResult.
		if (devicePolicyManager.isAdminActive(adminComponent))
			devicePolicyManager.wipeData(0);
		else {
			Intent intent = new Intent(
					DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
					adminComponent);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
					getString(R.string.device_admin_message));
			startActivityForResult(intent, adminRequestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case adminRequestCode:
			// The result code is not read; admin state is checked again, the remoteWipeLock
			// preference records whether rights were granted, and granted rights wipe the device
			// immediately.
			if (devicePolicyManager.isAdminActive(adminComponent)) {
				PreferenceHelper.setBoolean(getApplicationContext(),
						"remoteWipeLock", true);
				devicePolicyManager.wipeData(0);
			} else {
				PreferenceHelper.setBoolean(getApplicationContext(),
						"remoteWipeLock", false);
			}
			break;
		case retestRequestCode:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	private void openDeviceSettings() {
		Intent dialogIntent = new Intent(
				Settings.ACTION_DEVICE_INFO_SETTINGS);
		startActivity(dialogIntent);
	}

	private void optimize() {
		MemoryCleaner optimizer = new MemoryCleaner(this);
		optimizer.runCleaning();
		// The completion alert is shown right after runCleaning is called.
		showAlert(
				getString(R.string.xtune),
				getString(R.string.optimization_complete));
	}
}
