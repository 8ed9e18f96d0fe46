/*
 * Feeds a list view from an ArrayList of BatteryJourney records, reusing row views through a
 * HistoryItemViewHolder kept in each view's tag. Rows for journeys with status 0 are drawn as
 * losses in red, and any other status is drawn as a gain in green.
 */
package com.pelritix.foregroundService;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelritix.res.LayoutRes;

import java.util.ArrayList;

import garteto.battery.BatteryJourney;

/**
 * Lists stored sessions, one row per BatteryJourney, showing level range, level change and
 * capacity.
 */
public class BatteryHistoryAdapter extends BaseAdapter {

    Context context;
    private ArrayList<BatteryJourney> entries;
    private LayoutInflater inflater;

    public BatteryHistoryAdapter(Context context, ArrayList<BatteryJourney> rangeList) {
        this.context = context;
        entries = rangeList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any stored journey
        // key.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HistoryItemViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; its holder is stored as the
        // tag so later calls skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(LayoutRes.historyItem, parent, false);
            holder = new HistoryItemViewHolder(this, convertView);
            convertView.setTag(holder);

        } else {
            holder = (HistoryItemViewHolder) convertView.getTag();
        }

        String range = entries.get(position).getStartLevel() + "% to " + entries.get(position).getEndLevel() + "%";
        holder.rangeView.setText(range);
        // The change is end minus start, for example a start of 80 and an end of 65 gives "-15%".
        String delta = (entries.get(position).getEndLevel() - entries.get(position).getStartLevel()) + "%";
        String mahStr = Math.round(entries.get(position).getCapacity()) + " mAh";
        holder.deltaView.setText(delta);

        // Status 0 is the discharging value that parsePlugState produces. In the other branch the
        // "+ " prefix is put in front of the change, so a start of 20 and an end of 50 shows "+
        // 30%". The capacity is rounded to a whole number of mAh in both branches.
        if (entries.get(position).getStatus() == 0) {
            holder.deltaView.setTextColor(Color.RED);
            holder.mahView.setText("- " + mahStr);

        } else {
            holder.deltaView.setText("+ " + delta);
            holder.deltaView.setTextColor(Color.GREEN);
            holder.mahView.setText("+ " + mahStr);
        }
        return convertView;

    }
}
