/*
 * Click handler that asks MobileDiagnosticActivity to close its menu if it is open; the clicked
 * view is ignored.
 */
package com.lanravio.mobilediagnostic.app;

import android.view.View;

/*package-private*/ class ActionClickListener implements View.OnClickListener {

    final MobileDiagnosticActivity activity;

    ActionClickListener(MobileDiagnosticActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideMenuIfOpen();
    }
}
