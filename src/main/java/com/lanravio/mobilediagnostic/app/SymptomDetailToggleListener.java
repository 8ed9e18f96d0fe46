/*
 * Click handler for a test row in the symptom view; it flips the row's reason panel between
 * VISIBLE and GONE.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.RelativeLayout;

class SymptomDetailToggleListener implements View.OnClickListener {
    final String message;
    final RelativeLayout layout;

    SymptomDetailToggleListener(ResultFragment fragment, String message, RelativeLayout layout) {
        this.fragment = fragment;
        this.message = message;
        this.layout = layout;
    }

    final ResultFragment fragment;

    @Override
    public void onClick(View v) {
        // With an empty message the click is ignored, so a row whose detail had no message never
        // opens its panel.
        if (!message.equals("")) {
            if(layout.getVisibility() == View.VISIBLE) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

}
