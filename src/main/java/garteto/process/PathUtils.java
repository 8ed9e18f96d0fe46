/*
 * Small string helpers for file paths split on File.separator. isProcFsAllowed says whether
 * process info should be read from procfs: only on Android 5.0 or later, and only when the
 * activity manager reports no process of another uid.
 */
package garteto.process;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class PathUtils {
    public static boolean isProcFsAllowed(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !RunningProcesses.hasOtherUidProcess(context);
    }

    public static boolean isEmpty(String path) {
        return path == null || path.length() < 1;
    }

    public static boolean isNotEmpty(String path) {
        return !isEmpty(path);
    }

    /**
     * Returns the text after the last separator, so "/data/app/base.apk" gives "base.apk" and
     * "/data/" gives an empty string; null or separator-free input comes back unchanged.
     */
    public static String getFileName(String path) {
        if (path == null || !path.contains(File.separator)) {
            return path;
        }

        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static String addTrailingSeparator(String basename) {
        String name = basename;
        if (name != null && !name.endsWith(File.separator)) {
            name += File.separator;
        }
        return name;
    }

    public static String removeTrailingSeparator(String basename) {
        String name = basename;
        if (name != null && name.endsWith(File.separator)) {
            name = name.substring(0, name.length() - 1);
        }
        return name;
    }

}
