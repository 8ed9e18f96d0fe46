/*
 * Shows an about screen. It fills the detail text from a string resource and shows this app's
 * installed version name. Taps on the terms text, the policy text and the OK button go to three
 * separate listener objects, each built with this activity.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

public class AboutUsActivity extends Activity {

	private TextView aboutDetailText, termsText, devPolicyText;

	private TextView versionText;

	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		aboutDetailText = (TextView) findViewById(R.id.aboutDetail);
		aboutDetailText.setText(getString(R.string.detail_about_us));

		termsText = (TextView) findViewById(R.id.TextViewTerms);
		devPolicyText = (TextView) findViewById(R.id.TextViewDevPolicy);

		versionText = (TextView) findViewById(R.id.VersionNo);
		// The version is looked up by this app's own package name. If the lookup throws, only the
		// stack trace is printed and the version view keeps the text the layout gave it.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			versionText.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		termsText.setOnClickListener(new AboutUsTestCenterListener(AboutUsActivity.this));
		devPolicyText.setOnClickListener(new AboutUsPrivacyClickListener(AboutUsActivity.this));
		okButton = (Button) findViewById(R.id.okButton);
		okButton.setOnClickListener(new AboutUsHomeListener(AboutUsActivity.this));
	}

	/**
	 * Empty override, so the system Back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {

	}
}
