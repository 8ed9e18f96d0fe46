/*
 * Click handler that only finishes the T_CActivity it holds, setting no result before closing.
 */
package com.lanravio.mobilediagnostic.app.smartchk;

import android.view.View;

class FinishClickListener implements android.view.View.OnClickListener {
    final T_CActivity activity;
    FinishClickListener(T_CActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
