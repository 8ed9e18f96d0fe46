package garteto.confirm;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelritix.res.IdRes;
import com.pelritix.res.LayoutRes;
import com.pelritix.res.StringRes;
import com.pelritix.communicator.Result;

/**
 * Builds and shows the non-cancelable confirmation dialog for one test. Both buttons report
 * through the same builder, so the dialog is shown on the UI thread as Android requires.
 */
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
        final androidx.appcompat.app.n.a dialogBuilder = new androidx.appcompat.app.n.a(this.builder.context);
        dialogBuilder.a(false);
        dialogBuilder.a(this.info.getDialogMessage());
        // Below API 23 the title goes through an inflated custom view. That path casts
        // builder.context to Activity, so the context must be an Activity there.
        if (Build.VERSION.SDK_INT < 23) {
            final View inflate = ((Activity) this.builder.context).getLayoutInflater().inflate(LayoutRes.at, (ViewGroup) null);
            ((AppCompatTextView) inflate.findViewById(IdRes.dg)).setText(this.info.getDialogTitle());
            dialogBuilder.b(inflate);
        } else {
            dialogBuilder.b(this.info.getDialogTitle());
        }
        // Both listeners get this runnable so they can read result and testId at click time.
        dialogBuilder.a(this.builder.context.getString(StringRes.jW), new PositiveClickListener(this));
        dialogBuilder.b(this.builder.context.getString(StringRes.hi), new NegativeClickListener(this));
        dialogBuilder.c();
    }
}
