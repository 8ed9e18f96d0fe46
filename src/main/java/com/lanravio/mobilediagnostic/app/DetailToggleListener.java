/*
 * Click handler for a result row that shows or hides the row's reason panel, flipping it between
 * VISIBLE and GONE on each click.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;
import android.widget.RelativeLayout;

class DetailToggleListener implements View.OnClickListener {
    final String message;
    final RelativeLayout layout;

    DetailToggleListener(ResultFragment fragment, String message, RelativeLayout layout) {
        this.fragment = fragment;
        this.message = message;
        this.layout = layout;
    }

    final ResultFragment fragment;

    @Override
    public void onClick(View v) {
        // An empty message means the row has no reason text, so clicks leave the panel as it is.
        if (!message.equals("")) {
            if(layout.getVisibility() == View.VISIBLE) {
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

}
