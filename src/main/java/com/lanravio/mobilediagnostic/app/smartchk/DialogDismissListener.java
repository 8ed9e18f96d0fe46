/*
 * Click handler that dismisses the AlertDialog it was built with; SmartCheckAdapter.CardHolder
 * wires it to the close icon of its IMEI pop-up.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {
    final SmartCheckAdapter.CardHolder holder;
    final AlertDialog dialog;
    DialogDismissListener(SmartCheckAdapter.CardHolder holder, AlertDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
