/*
 * Close button handler for HelpActivity that sets RESULT_OK before finishing, so a caller that
 * started help for a result receives a success code.
 */
package com.lanravio.mobilediagnostic.app;

import android.app.Activity;
import android.view.View;

/*package-private*/ class HelpCloseListener implements View.OnClickListener {

    final HelpActivity helpActivity;

    HelpCloseListener(HelpActivity helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onClick(View v) {
        helpActivity.setResult(Activity.RESULT_OK);
        helpActivity.finish();
    }
}
