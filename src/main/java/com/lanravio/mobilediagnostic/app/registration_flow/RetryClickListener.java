/*
 * Handles the dialog shown on the last offline retry: any button clears the status screen's retry
 * flag and switches it to the unable-to-register state.
 */
package com.lanravio.mobilediagnostic.app.registration_flow;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final RegistrationStatusActivity activity;

    RetryClickListener(RegistrationStatusActivity registrationFlowDummyActivity) {
        this.activity = registrationFlowDummyActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.retryable = false;
        activity.showUnableToRegister();
    }
}
