/*
 * Reports an accepted confirmation. When the positive button is tapped, it fills a Result with
 * test result 1 and reason code 1051 and hands it to the builder's notifySdkController.
 */
package garteto.confirm;

import android.content.DialogInterface;

import com.pelritix.communicator.Result;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final AlertDialogRunnable dialogRunner;

    PositiveClickListener(final AlertDialogRunnable alertDialogRunnable) {
        super();
        dialogRunner = alertDialogRunnable;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        final Result result = this.dialogRunner.result;
        String testId;
        Result result2;
        // With a Result already attached, that object is modified and its existing test ID is
        // reused. Without one, a fresh Result is tagged with the runnable's testId.
        if (result != null) {
            result2 = this.dialogRunner.result;
            testId = this.dialogRunner.result.getTestID();
        } else {
            result2 = new Result();
            testId = this.dialogRunner.testId;
        }
        result2.setTestId(testId);
        result2.setTestResult(1);
        result2.setReasonCode(1051);
        this.dialogRunner.builder.notifySdkController(result2);
    }
}
