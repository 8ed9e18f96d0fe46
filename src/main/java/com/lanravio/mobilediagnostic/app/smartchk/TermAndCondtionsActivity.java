/*
 * Shows the text from the PinResponse extra's session id and waits for accept or decline. Accept
 * records "Acceptflag" as true and, only if a mobile or Wi-Fi link is up, starts a
 * DashBoardAsyncTask aimed at FlashPageActivity; without a link an alert is shown. Decline records
 * false, stops data collection and the config refresh service, sets
 * DiagnosticConstants.dataTransferDone, and finishes with RESULT_CANCELED. Pressing one button
 * turns off the other, and onResume turns both back on.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.FlashPageActivity;
import com.lanravio.mobilediagnostic.app.MDActivity;
import com.lanravio.mobilediagnostic.app.dao.PinResponse;
import com.lanravio.mobilediagnostic.app.network.DashBoardAsyncTask;
import com.lanravio.mobilediagnostic.common.DiagnosticConstants;
import com.lanravio.mobilediagnostic.common.FontHelper;
import com.lanravio.mobilediagnostic.common.MobileDiagnosticApplication;
import com.lanravio.xtune.app.PreferenceHelper;

import java.util.ArrayList;

public class TermAndCondtionsActivity extends MDActivity implements View.OnClickListener{
	public static final String TANDC_KEY = "tandc";
	public static final String EXTRA_DEVICE_POLICY = "device_policy";
	private Button acceptButton;
	private Button declineButton;
	private TextView termsView;
	public ArrayList<AutoTest> items;
	public static final String EXTRA_PIN_RESPONSE = "pin_response";
	public MobileDiagnosticApplication app;
	/**
	 * Public and static, so it is shared across instances; no method shown here writes it.
	 */
	public static boolean accepted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsncondition);
		initViews();
	}
	private void initViews() {
		app = (MobileDiagnosticApplication) getApplicationContext();
		termsView = (TextView) findViewById(R.id.terms);

		PinResponse pinResponse = (PinResponse) getIntent().getParcelableExtra(EXTRA_PIN_RESPONSE);
		// The text shown is the response's session id; a missing extra throws here during
		// onCreate.
		termsView.setText(pinResponse.getSessionId());

		acceptButton = (Button) findViewById(R.id.acceptButton);
		FontHelper.setButtonFont(acceptButton,R.string.standardFont,this);
		acceptButton.setOnClickListener(this);

		declineButton = (Button) findViewById(R.id.declineButton);
		FontHelper.setButtonFont(declineButton,R.string.standardFont,this);
		declineButton.setOnClickListener(this);

	}

	@Override
	protected void onResume() {

		// A click turns off the other button, so both are turned on again whenever the screen
		// comes back.
		acceptButton.setClickable(true);
		declineButton.setClickable(true);

		super.onResume();

	}

	@Override
	protected void onPause() {
		// The player is stopped whenever the screen goes to the background.
		stopPlayer();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try{
			int id = v.getId();
			switch (id) {
			case R.id.acceptButton:{
				declineButton.setClickable(false);
				stopPlayer();

				// The flag is written only while a link is up; offline, accept shows the alert and
				// writes nothing.
				if (isNetworkConnected()){
					try{
						PreferenceHelper.setBoolean(getApplicationContext(), "Acceptflag", true);
					}catch(Exception e){
						e.printStackTrace();
					}
					openDashboard();

				}else{
					showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)+""+getString(R.string.please_check_your_internet_connection_));
				}
			}
			break;

			case R.id.declineButton:{
				acceptButton.setClickable(false);
				try{
					PreferenceHelper.setBoolean(getApplicationContext(), "Acceptflag", false);
				}catch(Exception e){
					e.printStackTrace();
				}
				stopDataCollection();
				stopConfigRefreshService();
				DiagnosticConstants.dataTransferDone = true;
				stopPlayer();
				setResult(RESULT_CANCELED);
				finish();
			}
			break;

			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Checks the link again, so it also works when called from outside onClick. The dashboard task
	 * is given FlashPageActivity as the screen to open.
	 */
	public void openDashboard(){
		try{
			if (isNetworkConnected()) {
				DashBoardAsyncTask dbTask = new DashBoardAsyncTask(this, FlashPageActivity.class);
				dbTask.execute("nothing");
			}else{
				showAlert(getString(R.string.network_problem), getString(R.string.could_not_connect_to_server_)+""+getString(R.string.please_check_your_internet_connection_));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
