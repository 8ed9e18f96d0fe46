package com.lanravio.mobilediagnostic.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Moves the cursor between two PIN fields. Mode 0 (watching the earlier field): once it holds
 * four characters the focus moves on to the later field. Mode 1 (watching the later field): when
 * it is emptied the focus moves back to the earlier field.
 */
public class PinFieldWatcher implements TextWatcher {

    private static final int FIELD_LENGTH = 4;
    private final EditText earlier;
    private final EditText later;
    private final int mode;

    public PinFieldWatcher(EditText earlier, EditText later, int mode) {
        this.earlier = earlier;
        this.later = later;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mode == 0) {
            if (s.length() >= FIELD_LENGTH && earlier.hasFocus()) {
                later.requestFocus();
                later.setSelection(later.getText().length());
            }
        } else if (s.length() == 0 && later.hasFocus()) {
            earlier.requestFocus();
            earlier.setSelection(earlier.getText().length());
        }
    }
}
