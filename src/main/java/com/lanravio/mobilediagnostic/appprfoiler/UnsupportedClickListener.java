/*
 * Handles the OK button of the unsupported dialog. The handler is empty, so a tap only closes the
 * dialog.
 */
package com.lanravio.mobilediagnostic.appprfoiler;

import android.content.DialogInterface;

final class UnsupportedClickListener implements DialogInterface.OnClickListener {
    final AppProfilerActivity activity;

    UnsupportedClickListener(AppProfilerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
