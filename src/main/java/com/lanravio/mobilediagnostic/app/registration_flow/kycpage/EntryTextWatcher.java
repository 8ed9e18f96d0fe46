/*
 * Copies each edit in a row's text field into the matching KYCEntry, so the adapter's entry list
 * tracks what the user types. One watcher is attached per view holder when the holder is created.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.text.Editable;
import android.text.TextWatcher;

class EntryTextWatcher implements TextWatcher {
    final KycEntryAdapter.EntryViewHolder holder;
    final KycEntryAdapter adapter;

    EntryTextWatcher(KycEntryAdapter.EntryViewHolder holder, KycEntryAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s. It finds the entry by the holder's position at the
        // moment of the change, because the same holder and watcher are rebound to different rows
        // as the list scrolls.
        adapter.entries.get(holder.getAdapterPosition()).setValue(holder.valueView.getText().toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
