/*
 * Ends the package-picking screen with result code 1, returning the adapter's checked package
 * names to the caller.
 */
package com.lanravio.xtune.app;

import android.content.Intent;
import android.view.View;

class AddPackageClickListener implements View.OnClickListener{

	AddPackageClickListener(AddPackackgeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent resulttIntent = new Intent();
		// A zero-length array lets toArray allocate one of the right size; with nothing checked
		// the "packagedata" extra is an empty array, not null.
		String[] selectedAppArray = activity.adapter.getCheckedPackages().toArray(new String[0]);
		resulttIntent.putExtra("packagedata", selectedAppArray);
		activity.setResult(1, resulttIntent);
		activity.finish();
		
	}
	
	final AddPackackgeActivity activity;

}
