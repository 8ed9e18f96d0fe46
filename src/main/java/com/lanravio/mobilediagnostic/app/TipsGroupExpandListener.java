package com.lanravio.mobilediagnostic.app;

import android.widget.ExpandableListView;

/**
 * The listener for the groups being expanded
 */
class TipsGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final TipsActivity activity;
	/**
	 * -1 until the first expansion. This lets only one group stay open at a time.
	 */
	int lastExpanded;

	TipsGroupExpandListener(TipsActivity theActivity) {
		activity = theActivity;
		lastExpanded = -1;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		activity.expandedGroup = groupPosition;
		// Re-expanding the same group collapses nothing.
		if (groupPosition != lastExpanded) {
			// collapse the previously expanded group
			activity.tipsList.collapseGroup(lastExpanded);
		}
		lastExpanded = groupPosition;
	}
}
