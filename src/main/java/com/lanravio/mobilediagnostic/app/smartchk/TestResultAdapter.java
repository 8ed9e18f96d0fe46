/*
 * Expandable list adapter that shows each TestGroup as a header with its title and an arrow, and
 * each of its reasons as a child row. Group and child ids are their positions and are reported as
 * stable, and children cannot be selected. The groups list is kept as passed in, so the list view
 * must be notified after callers change it.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class TestResultAdapter extends BaseExpandableListAdapter {

    private ArrayList<TestGroup> groups;
    Activity activity;
    public TestResultAdapter(Activity activity, ArrayList<TestGroup> groups) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's reason count becomes its child count; an empty list gives a group with no
        // children.
        return groups.get(groupPosition).getReasons().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getTitle();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildText(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so with hasStableIds true an id follows a position, not a
        // particular group.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    public String getChildText(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getReasons().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = (RelativeLayout) View.inflate(activity, R.layout.reson_title, null);
        }

        ImageView arrow = ((ImageView) convertView.findViewById(R.id.IMG_reson_arrow));

        // The up arrow shows only when the group is expanded and has at least one reason; an
        // expanded empty group still shows the down arrow.
        if(isExpanded && groups.get(groupPosition).getReasons().size() != 0) {
            arrow.setImageResource(R.drawable.up_arrow);
        } else {
            arrow.setImageResource(R.drawable.down_arrow);
        }
        TextView titleView = ((TextView) convertView.findViewById(R.id.TXT_reson_title));
        // getGroup returns the title string, so toString gives the title itself.
        titleView.setText(getGroup(groupPosition).toString());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows use their own layout but look up the same TXT_reson_title id for their
            // text.
            convertView = (RelativeLayout) View.inflate(activity, R.layout.solution_title,
                    null);
        }
		TextView titleView = ((TextView) convertView.findViewById(R.id.TXT_reson_title));
		titleView.setText(groups.get(groupPosition).getReasons().get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return false;
    }

}
