/*
 * Hides the soft keyboard when the row's spinner is touched, using the input method service and
 * the window token of the row's text field.
 */
package com.lanravio.mobilediagnostic.app.registration_flow.kycpage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final KycEntryAdapter adapter;
    final KycEntryAdapter.EntryViewHolder holder;

    KeyboardHideTouchListener(KycEntryAdapter adapter, KycEntryAdapter.EntryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) adapter.context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(holder.valueView.getWindowToken(), 0);
        // Returns false so the touch is not consumed and the spinner still handles it and opens
        // its list.
        return false;
    }
}
