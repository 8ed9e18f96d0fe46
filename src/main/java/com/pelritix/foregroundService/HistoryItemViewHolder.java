/*
 * Caches the three text views of a history row, which are looked up by id once when the row is
 * inflated. BatteryHistoryAdapter.getView can then refill recycled rows without looking them up
 * again.
 */
package com.pelritix.foregroundService;

import android.view.View;
import android.widget.TextView;

import com.pelritix.res.IdRes;

class HistoryItemViewHolder {
    final BatteryHistoryAdapter adapter;
    TextView rangeView;
    TextView deltaView;
    TextView mahView;

    public HistoryItemViewHolder(BatteryHistoryAdapter adapter, View view) {
        this.adapter = adapter;
        rangeView = view.findViewById(IdRes.rangeText);
        deltaView = view.findViewById(IdRes.deltaText);
        mahView = view.findViewById(IdRes.mahText);
    }
}
