/*
 * Feeds an ExpandableListView from a list of HelpGroup entries, where each entry holds a title and
 * a list of child strings. Group rows and child rows both inflate the help_title layout. Group
 * rows show the title with a plus or minus arrow that depends on whether the group is expanded.
 * Child rows hide the arrow and show child text. Ids are plain positions and are reported as
 * stable.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class HelpExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * The caller's list is kept without a copy, so later changes to it show up here once the
     * adapter is notified.
     */
    private ArrayList<HelpGroup> groups;
    Activity activity;

    public HelpExpandableAdapter(Activity activity, ArrayList<HelpGroup> groups) {
        this.groups = groups;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group needs a non-null children list; a null list throws NullPointerException here.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition).getTitle();
    }

    public String getChildText(int groupPosition, int childPosition) {
        // Indices past the end of either list throw IndexOutOfBoundsException from ArrayList.
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition){ return getChildText(groupPosition, childPosition); }


    @Override
    public long getGroupId(int groupPosition) {
        // Positions are used as ids, so child ids repeat across groups: the first child of every
        // group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, and a new help_title row is inflated only when
        // convertView is null.
        if(convertView == null){
            convertView = View.inflate(activity, R.layout.help_title, null);
        }

        ImageView arrow = (ImageView) convertView.findViewById(R.id.IMG_help_arrow);
        //Change icons when expanded
        if(isExpanded)
            arrow.setImageResource(R.drawable.ic_expand_minus);
        else
            arrow.setImageResource(R.drawable.ic_expand_plus);

        TextView textView = (TextView) convertView.findViewById(R.id.TXT_help_title);
        // getGroup returns the title, so a group with a null title throws here on toString.
        textView.setText(getGroup(groupPosition).toString());

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = View.inflate(activity, R.layout.help_title, null);
        }

        //Hide the icon
        ImageView arrow = (ImageView) convertView.findViewById(R.id.IMG_help_arrow);
        // GONE, unlike INVISIBLE, also frees the space the arrow takes up in the row.
        arrow.setVisibility(View.GONE);

        //Set text
        TextView textView = (TextView) convertView.findViewById(R.id.TXT_help_title);
        textView.setText(groups.get(groupPosition).getChildren().get(0));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so child click listeners on the list receive these rows.
        return true;
    }
}
