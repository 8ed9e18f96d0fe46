/*
 * Builds and shows a yes/no confirmation dialog for one test. PositiveClickListener and
 * NegativeClickListener then read this runnable's builder, result and testId fields to report the
 * user's choice through the builder's notifySdkController.
 */
package garteto.confirm;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.communicator.Result;

class AlertDialogRunnable implements Runnable {
    final ConfirmBuilder builder;
    final TestInfo info;
    final Result result;
    final String testId;

    AlertDialogRunnable(final ConfirmBuilder confirmBuilder, final TestInfo testInfo, final Result result, final String testId) {
        super();
        builder = confirmBuilder;
        info = testInfo;
        this.result = result;
        this.testId = testId;
    }

    @Override
    public void run() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.builder.context);
        // Back presses and outside touches do not close the dialog, so the user answers by tapping
        // a button.
        dialogBuilder.setCancelable(false);
        // The title text comes from getDialogMessage and the body text from getDialogTitle.
        dialogBuilder.setTitle(this.info.getDialogMessage());
        // Below API 23 the body goes into an inflated custom layout instead of setMessage. The
        // cast requires builder.context to be an Activity on those versions, or a
        // ClassCastException is thrown.
        if (Build.VERSION.SDK_INT < 23) {
            final View inflate = ((Activity) this.builder.context).getLayoutInflater().inflate(LayoutRes.dialog_message, (ViewGroup) null);
            ((AppCompatTextView) inflate.findViewById(IdRes.dialog_message_text)).setText(this.info.getDialogTitle());
            dialogBuilder.setView(inflate);
        } else {
            dialogBuilder.setMessage(this.info.getDialogTitle());
        }
        dialogBuilder.setPositiveButton(this.builder.context.getString(StringRes.confirm_yes), new PositiveClickListener(this));
        dialogBuilder.setNegativeButton(this.builder.context.getString(StringRes.confirm_no), new NegativeClickListener(this));
        dialogBuilder.show();
    }
}
