/*
 * Button handler that only closes the talk-back result dialog, reporting no result and changing no
 * activity state.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

class MicrophoneTalkBackDismissListener implements View.OnClickListener {

    final MicrophoneTalkBackSDKActivity activity;

    MicrophoneTalkBackDismissListener(MicrophoneTalkBackSDKActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // 取消对话框
        activity.resultDialog.dismiss();
    }
}
