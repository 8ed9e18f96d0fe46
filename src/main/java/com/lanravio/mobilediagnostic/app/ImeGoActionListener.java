package com.lanravio.mobilediagnostic.app;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ImeGoActionListener implements TextView.OnEditorActionListener {
    final PinPageActivity activity;

    ImeGoActionListener(PinPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Go action triggers submitPin. Returning false leaves every action to
        // default handling as well.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            activity.submitPin();
        }
        return false;
    }
}
