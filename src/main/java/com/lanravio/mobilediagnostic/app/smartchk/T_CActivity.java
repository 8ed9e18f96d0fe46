/*
 * Shows the terms text with a single centred OK button that closes the screen through
 * FinishClickListener. If PinPageActivity has no stored deviceMessage, a TermsConditionAsync task
 * is started to load the text; otherwise the stored text is shown at once.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;
import com.lanravio.mobilediagnostic.app.PinPageActivity;
import com.lanravio.mobilediagnostic.app.network.TermsConditionAsync;

public class T_CActivity extends Activity
{
	private Button acceptButton;
	private Button declineButton;
	/**
	 * Public and static, so other classes can reach the text view without an instance of this
	 * activity.
	 */
	public static  TextView termsView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.termsncondition);
		initViews();
	}

	private void initViews()
	{

		termsView = (TextView) findViewById(R.id.terms);
		declineButton = (Button) findViewById(R.id.declineButton);
		acceptButton = (Button) findViewById(R.id.acceptButton);
		// The decline button is hidden and accept is relabelled OK, leaving one centred button.
		declineButton.setVisibility(View.GONE);
		acceptButton.setText(getString(R.string.ok));
		LinearLayout linearboth = (LinearLayout) findViewById(R.id.acceptdeclinelayout);

		linearboth.setGravity(Gravity.CENTER_HORIZONTAL);
		
		if(PinPageActivity.deviceMessage==null){
		Log.d("Terms and Conditions", "Null");
		TermsConditionAsync termsAsync = new TermsConditionAsync(T_CActivity.this);
		// The argument is a placeholder string; the task gets this activity through its
		// constructor.
		termsAsync.execute("nothing");
		}else {
			termsView.setText(PinPageActivity.deviceMessage);
		}
		
		acceptButton.setOnClickListener(new FinishClickListener(this));

	}

	@Override
	public void onBackPressed()
	{
		// do nothing, dont go back to dashboard
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		

	}
}
