/*
 * Stores the user's spinner choice in a row's KYCEntry. A one-element counter array, created fresh
 * for each bind, makes it ignore the first onItemSelected call. Position 0 clears the value and
 * marks the entry invalid. Any other position stores options.get(position) and marks it valid.
 * Both cases record the position in the adapter's shared SpinnerAdapter.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    final KycEntryAdapter adapter;
    /**
     * An array so the count survives between callbacks while the reference stays final.
     */
    final int[] selectionCounter;
    final KYCEntry entry;

    ItemSelectionListener(KycEntryAdapter adapter, int[] selectionCounter, KYCEntry entry) {
        this.adapter = adapter;
        this.selectionCounter = selectionCounter;
        this.entry = entry;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first selection callback is ignored
        selectionCounter[0]++;
        if (selectionCounter[0] > 1) {
            if (position != 0) {
                // The KYCEntry value is updated based on the user's selection
                entry.setValue(adapter.options.get(position));
                entry.setValid(true);
                adapter.spinnerAdapter.setSelectedPosition(position);
            } else {
                entry.setValue("");
                entry.setValid(false);
                adapter.spinnerAdapter.setSelectedPosition(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
