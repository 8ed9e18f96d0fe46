/*
 * Toggles the checked state of the prerequisite item at the tapped position and tells the adapter
 * to redraw.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.view.View;
import android.widget.AdapterView;

class PrerequisiteItemClickListener implements AdapterView.OnItemClickListener
{

	final PreerquisitesActivity activity;
	PrerequisiteItemClickListener(PreerquisitesActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's item list directly, so that list and the displayed
		// rows must stay in the same order.
		if(((PrerequisiteItem) activity.adapter.getItems().get(position)).isChecked()){
			((PrerequisiteItem) activity.adapter.getItems().get(position)).setChecked(false);
		}else{
			((PrerequisiteItem) activity.adapter.getItems().get(position)).setChecked(true);
		}
		activity.adapter.notifyDataSetChanged();
	}

}
