package garteto.browsing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

/**
 * Opens a URL with a view intent on the given handler's thread, in the preferred browser when one
 * is set, otherwise with whatever Android resolves the intent to.
 */
public final class BrowserLauncher {

    private static final String TAG = "BrowserLauncher";

    private BrowserLauncher() {
    }

    public static void launch(final Context context, Handler handler, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String target = url.contains("://") || url.startsWith("about:") || url.startsWith("file:") ? url : "http://" + url;
        Runnable open = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(BrowserSettings.preferredBrowser)) {
                    intent.setPackage(BrowserSettings.preferredBrowser);
                }
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w(TAG, "No activity to open " + target, e);
                }
            }
        };
        if (handler != null) {
            handler.post(open);
        } else {
            open.run();
        }
    }
}
