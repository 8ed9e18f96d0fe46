/*
 * Button handler that closes the talk-back result dialog before reporting result 20003 with reason
 * 1002 through reportResultWithReason.
 */
package com.pelritix.testlogic.ui;

import android.view.View;

class MicrophoneTalkBackRetryListener implements View.OnClickListener {

    final MicrophoneTalkBackSDKActivity activity;

    MicrophoneTalkBackRetryListener(MicrophoneTalkBackSDKActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.resultDialog.dismiss();
        int nCurrentResult=20003;
        int reason = 1002;
        activity.reportResultWithReason(nCurrentResult,reason);
    }
}
