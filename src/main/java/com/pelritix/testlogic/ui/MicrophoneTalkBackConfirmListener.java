/*
 * Button handler that closes the activity's result dialog and then reports result 20002 with
 * reason 50005 through reportResultWithReason.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

class MicrophoneTalkBackConfirmListener implements View.OnClickListener {

    final MicrophoneTalkBackSDKActivity activity;

    MicrophoneTalkBackConfirmListener(MicrophoneTalkBackSDKActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resultDialog.dismiss();
        activity.reportResultWithReason(20002, 50005);
    }
}
