/*
 * List adapter that shows each PrerequisiteItem as a row with its name and a marked or unmarked
 * checkbox image, reusing recycled rows through a ViewHolder stored as the view tag. The adapter
 * keeps the caller's list itself, so getItems returns the same list whose checked flags
 * SubmitClickListener reads.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blancco.diagnostics.btg.R;

import java.util.ArrayList;

public class PrerequisiteAdapter extends BaseAdapter {
    Activity activity;
    ArrayList<PrerequisiteItem> items;

    public PrerequisiteAdapter(Activity activity, ArrayList<PrerequisiteItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Shared across getView calls; it points at the holder of the row currently being bound, not
     * at any fixed row.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.prerequisites_list_iem, null);
            holder = new ViewHolder();
            holder.text = ((TextView) convertView.findViewById(R.id.pre_text));
            holder.checkBox = ((ImageView) convertView.findViewById(R.id.checkBox));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so a reused row never keeps the previous item's
        // text or check image.
        holder.text.setText(items.get(position).getName());
        if(items.get(position).isChecked()) {
            holder.checkBox.setImageResource(R.drawable.chkbx_marked);
        } else {
            holder.checkBox.setImageResource(R.drawable.chkbx_unmarked);
        }
        return convertView;
    }

    private class ViewHolder {

        TextView text;
        ImageView checkBox;
        ImageView marker;

    }

    public ArrayList<PrerequisiteItem> getItems() {
        return items;
    }
}
