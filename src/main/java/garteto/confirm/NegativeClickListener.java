/*
 * Reports a declined confirmation. When the negative button is tapped, it fills a Result with test
 * result 0 and reason code 1002 and passes it to the builder's notifySdkController.
 */
package garteto.confirm;

import android.content.DialogInterface;

import com.pelritix.communicator.Result;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunner;

    NegativeClickListener(final AlertDialogRunnable alertDialogRunnable) {
        super();
        dialogRunner = alertDialogRunnable;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final Result result = this.dialogRunner.result;
        String testId;
        Result result2;
        // A Result supplied to the dialog is updated in place and keeps its own test ID. Otherwise
        // a new Result takes the runnable's testId.
        if (result != null) {
            result2 = this.dialogRunner.result;
            testId = this.dialogRunner.result.getTestID();
        } else {
            result2 = new Result();
            testId = this.dialogRunner.testId;
        }
        result2.setTestId(testId);
        result2.setTestResult(0);
        result2.setReasonCode(1002);
        this.dialogRunner.builder.notifySdkController(result2);
    }
}
