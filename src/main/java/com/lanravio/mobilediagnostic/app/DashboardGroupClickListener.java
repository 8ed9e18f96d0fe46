package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * The listener for clicks on groups. Group clicks are consumed unless
 * individual tests are enabled.
 */
class DashboardGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final DashboardActivity activity;

	DashboardGroupClickListener(DashboardActivity dashboardActivity) {
		activity = dashboardActivity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so the group does not expand. Returning false lets
		// the list toggle it.
		if (activity.individualTestEnabled) {
			return false;
		} else {
			return true;
		}
	}
}
