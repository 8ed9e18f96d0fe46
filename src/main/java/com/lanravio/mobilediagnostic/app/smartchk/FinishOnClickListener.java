/*
 * Closes the given DevicePolicyActivity when the view it is attached to is clicked.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final DevicePolicyActivity activity;
	FinishOnClickListener(DevicePolicyActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {

		activity.finish();
		
	}
}
