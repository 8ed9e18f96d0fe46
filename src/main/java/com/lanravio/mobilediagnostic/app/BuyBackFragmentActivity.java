/*
 * Shows one of two states from intent extras. With offer text it shows a buy-back offer with
 * accept and decline buttons; without it, an error panel with an OK button. The transaction id is
 * displayed, and accept or decline hands it, with the word "Accept" or "Decline", to an
 * AcceptDeclineAsyncTask. A fixed list of six feature strings is rendered through
 * FeatureListAdapter. A result returning with request code 222 opens PinPageActivity.
 */
package com.lanravio.mobilediagnostic.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.network.AcceptDeclineAsyncTask;
import com.lanravio.mobilediagnostic.app.smartchk.FeatureListAdapter;

public class BuyBackFragmentActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * onActivityResult compares incoming results with this value.
	 */
	private int requestCode = 222;
	private String transactionId;
	private String buyBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_back_fragment_activity);

		Button ok = (Button) findViewById(R.id.ok_button);
		Button accept = (Button) findViewById(R.id.accept_button);
		Button decline = (Button) findViewById(R.id.decline_button);
		RelativeLayout wrongLayout = (RelativeLayout) findViewById(R.id.wrongRelativeLayout);
		RelativeLayout offerLayout = (RelativeLayout) findViewById(R.id.offerRelativeLayout);
		TextView transactionIdTV = (TextView) findViewById(R.id.transactionIdText);
		TextView offer = (TextView) findViewById(R.id.buy_back_tv);
		String Something_wrong;

		ok.setOnClickListener(this);
		accept.setOnClickListener(this);
		decline.setOnClickListener(this);

		String[] features = {"No listing hassles or risk", "Free shipping and handling", "Step by step updates",
				"Easy payments", "Secure data wipe", "Good Karma"};
		// Each row uses the same check drawable.
		Integer[] imageIds = new Integer[7];

		imageIds[0] = R.drawable.check_img;
		imageIds[1] = R.drawable.check_img;
		imageIds[2] = R.drawable.check_img;
		imageIds[3] = R.drawable.check_img;
		imageIds[4] = R.drawable.check_img;
		imageIds[5] = R.drawable.check_img;
		imageIds[6] = R.drawable.check_img;

		// Extras are cast to String, so a non-String value under these keys throws
		// ClassCastException. Without extras, transactionId and buyBack stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			transactionId = (String) bundle.get("Transaction_id");
			buyBack = (String) bundle.get("Buy_back");
			Something_wrong = (String) bundle.get("Something_wrong");
			transactionIdTV.setText(transactionId);
		}

		// A null or empty Buy_back selects the error panel with only OK. Any other text becomes
		// the offer, and the accept/decline pair replaces OK.
		if (buyBack == null || buyBack.isEmpty()) {
			ok.setVisibility(View.VISIBLE);
			wrongLayout.setVisibility(View.VISIBLE);
			accept.setVisibility(View.GONE);
			decline.setVisibility(View.GONE);
			offerLayout.setVisibility(View.GONE);
		} else {
			offer.setText(buyBack);
			offerLayout.setVisibility(View.VISIBLE);
			accept.setVisibility(View.VISIBLE);
			decline.setVisibility(View.VISIBLE);
			ok.setVisibility(View.GONE);
			wrongLayout.setVisibility(View.GONE);
		}
		FeatureListAdapter adp = new FeatureListAdapter(BuyBackFragmentActivity.this, features, imageIds);
		ListView lv = (ListView) findViewById(R.id.listViewFeatures);
		lv.setAdapter(adp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok_button:
				finish();
				break;

			case R.id.accept_button:
				// The task gets this activity, the transaction id (null if no extras arrived) and
				// the action word. The string passed to execute is fixed text.
				AcceptDeclineAsyncTask acceptTask = new AcceptDeclineAsyncTask(BuyBackFragmentActivity.this,
						transactionId, "Accept");
				acceptTask.execute("nothing");
				break;

			case R.id.decline_button:
				AcceptDeclineAsyncTask declineTask = new AcceptDeclineAsyncTask(BuyBackFragmentActivity.this,
						transactionId, "Decline");
				declineTask.execute("nothing");
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Uses this.requestCode because the parameter of the same name shadows the field.
		if (requestCode == this.requestCode) {
			Intent i = new Intent(getApplicationContext(), PinPageActivity.class);
			startActivity(i);
		}
	}

	/**
	 * Swallows the Back key.
	 */
	@Override
	public void onBackPressed() {

	}

}
