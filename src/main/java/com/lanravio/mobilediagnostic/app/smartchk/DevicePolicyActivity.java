/*
 * Shows the privacy policy text with a single centred OK button. If PinPageActivity.pinStatus
 * already holds the text, it is shown directly; otherwise a TermsConditionAsync task is started to
 * fetch it. Back presses are ignored, so leaving depends on the OK button's listener.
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
import com.lanravio.mobilediagnostic.app.Refreshable;
import com.lanravio.mobilediagnostic.app.network.TermsConditionAsync;

/**
 * This Activity is display the Policy terms and conditions. It fetches the data
 * when it is not yet loaded and displays it to the user.
 */
public class DevicePolicyActivity extends Activity implements Refreshable {
      private TextView titleText;
      /**
       * Public and static, so it can be reached without a reference to the activity. Each onCreate
       * overwrites it with the newest instance's view.
       */
      public static TextView termsText;
      private Button acceptButton;
      private Button declineButton;

      @Override
      protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.termsncondition);
            setupViews();
      }

      /**
       * Setup the GUI components and actions.
       */
      private void setupViews() {
            termsText = (TextView) findViewById(R.id.terms);
            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(R.string.smartchk_privacy_policy_title);
            declineButton = (Button) findViewById(R.id.declineButton);
            acceptButton = (Button) findViewById(R.id.acceptButton);
            // The shared terms layout is adapted here: decline is hidden, and accept is relabelled
            // OK and centred.
            declineButton.setVisibility(View.GONE);
            acceptButton.setText(getString(R.string.ok));
            final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.acceptdeclinelayout);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            final String pinStatus = PinPageActivity.pinStatus;
            // A null cached text triggers the fetch; an empty but non-null text is shown as is.
            if(PinPageActivity.pinStatus == null){
            	Log.d("Privacy Policy","Null");
                  final TermsConditionAsync terncond = new TermsConditionAsync(this);
                  terncond.execute(new String[] { "nothing" });
            }else{
                  termsText.setText(PinPageActivity.pinStatus);
            }

            acceptButton.setOnClickListener(new FinishOnClickListener(this));
      }

      @Override
      public void refresh() {

      }

      @Override
      public void onBackPressed(){
    	  //do nothing
      }
      
}
