package garteto.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;

public class RootDetector {
    /**
     * Computed once at class load. isRooted returns this cached result.
     */
    private static boolean rooted = detectRootIndicators();

    /**
     * Any positive check returns at once. The Superuser.apk check is reached only when every
     * earlier check found nothing or threw.
     */
    private static boolean detectRootIndicators() {
        boolean found = false;

        try {
            String tags = Build.TAGS;

            // Builds signed with test keys count as rooted.
            if (tags != null && tags.contains("test-keys")) {
                return true;
            }

            String[] checkPaths = {
                "/sbin/",
                "/system/bin/",
                "/system/xbin/",
                "/data/local/xbin/",
                "/data/local/bin/",
                "/system/sd/xbin/",
                "/system/bin/failsafe/",
                "/data/local/",
                "/su/bin/"};

            for (String path: checkPaths) {
                try {
                    if (new File(path + "su").exists()) {
                        return true;
                    }
                } catch (Exception ignored) {}
            }

            for (String path: checkPaths) {
                File file = new File(path + "rj_nonexistingname");

                try {
                    // Being able to create a file in any of these directories counts as root. The
                    // probe file is deleted before returning.
                    if (file.createNewFile()) {
                        file.delete();
                        return true;
                    }
                } catch (Exception ignored) {}
            }

            if (canExecute("su")) {
                return true;
            }

            // The result of this call is not used.
            canExecute("ps");
        } catch (Exception ignored) {
            // fall through to the Superuser.apk check
        }

        try {
            found = new File("/system/app/Superuser.apk").exists();
        } catch (Exception ignored) {}

        return found;
    }

    /**
     * True when the process starts at all. The exit status is not checked, and the process is
     * destroyed at once.
     */
    private static boolean canExecute(String command) {
        boolean executed;

        try {
            Runtime.getRuntime().exec(command).destroy();
            executed = true;
        } catch (Exception e) {
            executed = false;
        }

        return executed;
    }

    /**
     * Get this device's unique ID either from storage or by checking the hardware
     *
     * @param  context Application context
     * @return Hexadecimal string representing a UUID
     */
    public static String getDeviceId(Context context) {
        return DeviceIds.getDeviceUuid(context);
    }

    /**
     * Get this device's unique serial number.
     *
     * @return the device serial number
     */
    protected static String getSerial() {
        return DeviceIds.getDeviceSerial();
    }

    /**
     * Is the app compiled as debuggable
     *
     * @param context    The application context
     * @return  True if the app's debuggable flag is set
     */
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isRooted() {
        return rooted;
    }

    /**
     * Is the device an emulator?
     *
     * @return true if this an Android SDK emulated device
     */
    public static boolean isEmulator() {
        // Only prefixes of the model name are checked.
        String model = android.os.Build.MODEL;
        return model.startsWith("sdk") || model.startsWith("Android SDK");
    }
}
