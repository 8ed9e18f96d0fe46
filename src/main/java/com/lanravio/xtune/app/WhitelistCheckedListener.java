/*
 * Keeps the whitelist adapter's checkedPackages collection in step with one checkbox, whose tag
 * holds a package name.
 */
package com.lanravio.xtune.app;

import android.widget.CompoundButton;

class WhitelistCheckedListener implements CompoundButton.OnCheckedChangeListener{

	WhitelistCheckedListener(WhitelistActivity.WhitelistAdapter adapter) {
		this.holder = adapter;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag must be a String, or the cast throws; checking adds the name and unchecking
		// removes it.
		if(isChecked)
			holder.checkedPackages.add((String)buttonView.getTag());
		else
			holder.checkedPackages.remove((String)buttonView.getTag());

	}
	
	final WhitelistActivity.WhitelistAdapter holder;

}
