/*
 * Each time the screen resumes, it clears its tips and, when online, fetches new ones with a SOAP
 * call on a background task. The reply string is parsed into BatteryTip entries and bound to an
 * expandable list. A value of "expired" opens PinPageActivity instead, and an empty reply shows
 * the info header. When offline, the existing adapter is set again.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.battery.BatteryTip;
import com.lanravio.mobilediagnostic.battery.BatteryTipsAdapter;
import com.lanravio.mobilediagnostic.common.SoapClient;
import garteto.soap.JsonWrapper;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * Tips Activity
 * 
 * Displays tips fetched from the tips web service. The web service is given the Make, Model,
 * OS Version and device id of the device to fetch the tips catered to the device
 *
 */
public class TipsActivity extends MDActivity {

	ExpandableListView tipsList;
	ArrayList<String> tipNames = new ArrayList<String>();
	private BatteryTipsAdapter tipsAdapter;
	protected int expandedGroup;
	private RelativeLayout headerLayout;

	ArrayList<BatteryTip> tips = new ArrayList<BatteryTip>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tips);
		bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Emptying the list on every resume keeps refetched tips from being added twice.
		tips.removeAll(tips);
		if (isNetworkConnected()) {
			new FetchTipsTask().execute("nothing");
		} else
			tipsList.setAdapter(tipsAdapter);
	}
	
	private class FetchTipsTask extends AsyncTask<String, String, String>{
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(TipsActivity.this);
			pd.setMessage("Fetching Data...");
			pd.show();
		}

		protected String doInBackground(String... arg0) {

			SoapClient soap = new SoapClient(TipsActivity.this);
			Hashtable<String, String> value = new Hashtable<String, String>();

			//Make, model and OS version of the device sent to the tips webservice
			value.put("make", Build.MANUFACTURER);
			value.put("model", Build.MODEL);
			String release = Build.VERSION.RELEASE;
			// Keeps at most three characters of the release: "8.1.0" becomes "8.1.X", and "13"
			// becomes "13.X".
			value.put("os_version", release.substring(0, Math.min(3, release.length())).trim() + ".X");

			//Device id
			String deviceId = new AboutPhoneItem(TipsActivity.this)
					.createFallbackDeviceIdItem(getApplicationContext()).getInformation();
			value.put("deviceid", deviceId);

			String prefixURL = soap.getServiceUrl(TipsActivity.this);

			String setURL = prefixURL+"tips.wsdl";

			String namespaceURI = prefixURL+"tipsData.php";
			JsonWrapper data = null;

			//SOAP call getCatalogEntry to the tips service
			data = soap.callSoap(setURL, "getCatalogEntry", namespaceURI, value);

			if (data != null) {
				// With no properties the header is shown on the UI thread and null is returned.
				// One property gives property 0; more than one gives property 1.
				int count = data.getPropertyCount();
				if(count == 0){
					// views may only be touched on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							headerLayout.setVisibility(View.VISIBLE);
						}
					});
				} else {
					try {
						if (count == 1) {
							return data.getProperty(0).toString();
						} else {
							return data.getProperty(1).toString();
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			
			if (result != null) {
				// For "key=tips; value=[A~^B~^C],[D~^E~^F];" the three splits leave
				// "[A~^B~^C],[D~^E~^F]". A missing "key=" or "; value=" yields "FAIL", and no tips
				// are added.
				String[] data = result.split("key=");
				String[] data1 = (data.length > 1 ? data[1] : "").split("; value=");
				String[] data2 = (data1.length > 1 ? data1[1] : "FAIL").split(";");
				String tiplist = data2.length > 0 ? data2[0].trim().toString() : "FAIL";

				//If all the tips have expired
				if (tiplist.equalsIgnoreCase("expired")) {
					Intent in = new Intent(TipsActivity.this,PinPageActivity.class);
					startActivity(in);
					
					//if some tips are available
				} else if (!tiplist.equalsIgnoreCase("FAIL")) {
					String[] tipsSet = tiplist.split(",");
					String[] mainTipSet;
					
					//appending all the tips
					for (int i = 0; i < tipsSet.length; i++) {
						BatteryTip tip = new BatteryTip();
						// "~^" is swapped for a literal token before splitting, so "[A~^B~^C]"
						// gives title "A", instruction "B" and image URL "C". Entries with fewer
						// than three parts are skipped.
						mainTipSet = tipsSet[i].replace("~^", "yog").split(
								"yog");
						if (mainTipSet.length < 3) {
							continue;
						}
						String tiptext = mainTipSet[0].replace("[", "");
						String tipInstruction = mainTipSet[1];
						String tipImageUrl = mainTipSet[2].replace("]", "");
						tip.setTitle(tiptext);
						tip.setImageUrl(tipImageUrl);
						tip.setInstruction(tipInstruction);
						tips.add(tip);
					}
				}
			} else {
				tips.size();
			}
			
			// binding the list of tips to the tips Adapter
			tipsAdapter = new BatteryTipsAdapter(getBaseContext(),
					tips);
			tipsList.setAdapter(tipsAdapter);
		}

	}

	private void bindViews() {
		headerLayout = (RelativeLayout)findViewById(R.id.REL_tips_info);
		tipsList = (ExpandableListView) findViewById(R.id.EX_LST_tips);
		tipsList.setOnGroupExpandListener(new TipsGroupExpandListener(TipsActivity.this));
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		// expandedGroup starts at 0 unless it has been updated.
		tipsList.collapseGroup(expandedGroup);
	}

	@Override
	public void onBackPressed() {
	}
}
