/*
 * Finds the device's primary and removable storage volumes and reports their sizes. Card detection
 * scans /sys/class/block for mmcblk devices that have a device/scr entry. It reads the major:minor
 * number from the card's first partition dev file, or from the whole disk's, and matches it
 * against /proc/self/mountinfo to get a mount path. getExternalDir prefers the second app-specific
 * external files directory on KitKat and later and falls back to that scan. getPrimaryDir discards
 * the primary volume when its free and total space equal the external one's. Size getters yield 0
 * for a missing volume.
 */
package garteto.modules;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import garteto.diagnostics.KinesisLogger;

public class StorageInfo {

    private final String TAG = "StorageInfo";

    /**
     * Context used both for getExternalFilesDirs and for the diagnostics logger calls.
     */
    private Context appContext;

    public StorageInfo(Context ctx) {

        appContext = ctx;
    }

    /**
     * Returns true at the first mmcblk block device that has a device/scr entry, and false when
     * none has one or the sysfs directory cannot be listed.
     */
    public boolean isSdCardPresent() {

        File blockList = new File("/sys/class/block/");
        // matches() compares the whole name, so "mmcblk1" passes but partitions such as
        // "mmcblk1p1" and two-digit disks such as "mmcblk10" do not.
        File[] blocks = blockList.listFiles(new RegexFilenameFilter("mmcblk\\d$"));
        boolean sdCardFound = false;
        if (blocks == null) {
            return sdCardFound;
        }
        for (File block : blocks) {
            File newFile = new File(block, "device/scr");
            if (newFile.exists()) {
                sdCardFound = true;
                break;
            }
        }

        return sdCardFound;
    }

    /**
     * Returns the mount point of the detected card, or null at the first stage that finds nothing.
     * The stages are no block directory, no device/scr entry, no readable dev number, or no
     * mountinfo match. Read failures propagate as IOException.
     */
    public String findSdCardMountPoint() throws IOException {

        File blockList = new File("/sys/class/block/");
        String sdBlock = null;
        File[] blocks = blockList.listFiles(new RegexFilenameFilter("mmcblk\\d$"));
        if (blocks == null) {
            return null;
        }
        for (File block : blocks) {
            Log.d("SDCARD", block.getAbsolutePath());
            File newFile = new File(block, "device/scr");
            if (newFile.exists()) {
                sdBlock = block.getName();
                Log.d("SDCARD", block.getName());
                break;
            }
        }
        String partNo = null;
        if (sdBlock == null) {
            return null;
        }
        // Partitions of the chosen disk, e.g. "mmcblk1p1" for sdBlock "mmcblk1". Only the first
        // entry listed is used.
        File[] partitions = blockList.listFiles(new RegexFilenameFilter(sdBlock + "p\\d+"));
        if (partitions.length > 0) {
            Log.d("SDCARD", partitions[0].getAbsolutePath());
            File file1 = new File(partitions[0], "dev");
            if (file1.exists()) {
                FileInputStream fis1 = new FileInputStream(file1);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis1));
                partNo = reader.readLine();
            }
        } else {
            // A card with no partition entries is looked up by the whole disk's own dev file.
            File file1 = new File(blockList, sdBlock + "/dev");
            if (file1.exists()) {
                FileInputStream fis1 = new FileInputStream(file1);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis1));
                partNo = reader.readLine();
            }
        }
        String blockDev = null;
        Log.d("SDCARD", partNo + "");
        if (partNo == null) {
            return null;
        }
        Log.d("SDCARD", partNo);
        File mounts = new File("/proc/self/mountinfo");
        String path = null;
        if (mounts.exists()) {
            FileInputStream fis2 = new FileInputStream(mounts);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis2));
            // In a mountinfo line, field index 2 is major:minor and field index 4 is the mount
            // point. Every matching line overwrites path, so the last one that passes the filter
            // is returned. For example, partNo "179:65" with a matching line whose mount point is
            // "/mnt/media_rw/X1" yields "/mnt/media_rw/X1".
            while ((blockDev = reader.readLine()) != null) {
                String[] dev = blockDev.split("\\s+");
                if (dev.length > 6 && dev[2].trim().equalsIgnoreCase(partNo)) {
                    // Mount points containing ".android_secure" or "asec" are passed over so that
                    // they are never returned as the card's path.
                    if (!dev[4].contains(".android_secure") && !dev[4].contains("asec")) {
                        path = dev[4];
                        Log.d("SDCARD", dev[4]);
                    }
                }

            }
        }

        return path;
    }

    /**
     * Accepts a file name only when the regex matches the entire name, because String.matches
     * anchors at both ends.
     */
    static class RegexFilenameFilter implements FilenameFilter {

        private String pattern;

        public RegexFilenameFilter(String regex) {

            pattern = regex;
        }

        @Override
        public boolean accept(File dir, String filename) {

            if (filename.matches(pattern)) {
                return true;
            }
            return false;
        }

    }

    /**
     * Returns the removable volume, or null when none is found or the lookup throws. A caught
     * IOException is logged and leaves the result null.
     */
    public File getExternalDir() {

        File external = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // get external storages for above kitkat device
            File[] folders = appContext.getExternalFilesDirs(null);
            // getExternalFilesDirs lists the primary volume first, so index 1 is the first
            // secondary volume. The listed models skip this and always take the mountinfo route.
            if (folders.length > 1 && !Build.MODEL.equalsIgnoreCase("Q339") && !Build.MODEL.equalsIgnoreCase("Micromax Q381")
                    && !Build.MODEL.equalsIgnoreCase("MY803") && !Build.MODEL.equalsIgnoreCase("MY805")) {
                external = folders[1];
            } else {
                try {
                    // Takes the card's mount point and looks for a second mount of the same
                    // volume. That mount ends in the same last path segment but has a different
                    // full path.
                    String path = findOtherMountPoint(findSdCardMountPoint());
                    if (path == null) {
                        external = null;
                    } else {
                        external = new File(path);
                    }
                } catch (IOException e) {
                    KinesisLogger.getInstance().logRecord(appContext, Log.ERROR, TAG, "getExternalDir",
                            "Exception = " + e.getMessage());
                }
            }
        } else {
            // Before KitKat the raw mount point from mountinfo is used directly.
            try {
                String path = findSdCardMountPoint();
                if (path == null) {
                    external = null;
                } else {
                    external = new File(path);
                }
            } catch (IOException e) {
                KinesisLogger.getInstance().logRecord(appContext, Log.ERROR, TAG, "getExternalDir",
                        "Exception = " + e.getMessage());
            }
        }

        return external;
    }

    /**
     * Returns the primary shared-storage volume, or null when it looks like the same volume as the
     * external one. Every call also runs the full external lookup first.
     */
    public File getPrimaryDir() {

        File primary = Environment.getExternalStorageDirectory();
        File external = getExternalDir();

        // for above kitkat devices fix the mount assigning
        if ((Build.MODEL.equalsIgnoreCase("Q339") || Build.MODEL.equalsIgnoreCase("MY805")
                || Build.MODEL.equalsIgnoreCase("MY803") || Build.MODEL.equalsIgnoreCase("Micromax Q381"))
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // For the listed models on KitKat and later, the second app-specific directory is
            // returned as primary without the comparison below.
            File[] folders = appContext.getExternalFilesDirs(null);
            if (folders.length > 1) {
                primary = folders[1];
                return primary;
            }

        }
        if (primary != null && external != null) {
            long free_primary = primary.getFreeSpace();
            long free_external = external.getFreeSpace();
            long free_primary_tot = primary.getTotalSpace();
            long free_external_tot = external.getTotalSpace();
            // Equal free and equal total byte counts are taken to mean both paths sit on one
            // volume. For example, if both report 32,000,000,000 total and 8,000,000,000 free, the
            // method returns null.
            if (free_primary == free_external && free_primary_tot == free_external_tot) {
                primary = null;
            }
        }
        return primary;
    }

    /**
     * Uses the last path segment of mount as a key. For example, "/mnt/media_rw/X1" gives "X1". It
     * returns the last mountinfo mount point that ends with that key and differs from mount
     * itself. A null mount returns null. After an exception, whatever was matched before the
     * failure is returned.
     */
    private String findOtherMountPoint(String mount) {

        if (mount == null) {
            return mount;
        }
        String otherMount = null;
        String[] paths = mount.split("/");
        String uuid = paths[paths.length - 1];
        String blockDev = null;
        try {
            File mounts = new File("/proc/self/mountinfo");
            if (mounts.exists()) {
                FileInputStream fis2 = new FileInputStream(mounts);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis2));
                while ((blockDev = reader.readLine()) != null) {
                    String[] dev = blockDev.split("\\s+");
                    if (dev.length > 6 && dev[4].trim().endsWith(uuid)
                            && !dev[4].trim().equalsIgnoreCase(mount)) {
                        otherMount = dev[4];
                        Log.d("SDCARD", dev[4]);
                    }
                }
            }
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(appContext, Log.ERROR, TAG, "extAboveKitkat",
                    "Exception = " + ex.getMessage());
        }

        return otherMount;
    }

    /**
     * The four size getters each redo the volume lookup and return 0 when that volume is null.
     */
    public long getExternalFreeSpace() {

        File ext = getExternalDir();
        long freeSpace = 0;
        if (ext != null) {
            freeSpace = ext.getFreeSpace();
        }
        return freeSpace;
    }

    public long getPrimaryFreeSpace() {

        File primary = getPrimaryDir();
        long freeSpace = 0;
        if (primary != null) {
            freeSpace = primary.getFreeSpace();
        }
        return freeSpace;
    }

    public long getExternalTotalSpace() {

        File ext = getExternalDir();
        long tSpace = 0;
        if (ext != null) {
            tSpace = ext.getTotalSpace();
        }
        return tSpace;
    }

    public long getPrimaryTotalSpace() {

        File primary = getPrimaryDir();
        long tSpace = 0;
        if (primary != null) {
            tSpace = primary.getTotalSpace();
        }
        return tSpace;
    }

    /**
     * Cuts the path at the first "/Android". For example, "/storage/X1/Android/data/p/files"
     * becomes "/storage/X1". Null or paths without that segment come back unchanged.
     */
    public static String stripAndroidPath(String path) {

        if (path != null && path.contains("/Android")) {
            int index = path.indexOf("/Android");
            String sub = path.substring(0, index);
            return sub;
        } else {
            return path;
        }

    }

    /**
     * Zero and negative sizes give "0" with no unit.
     */
    public static String formatSize(long size) {

        if (size <= 0) {
            return "0";
        }
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The number of whole 1024 steps is computed as floor(log10(size)/log10(1024)). For
        // 1,572,864 that is about 6.197/3.010, which truncates to 2, so the value is
        // 1,572,864/1024² = 1.5 and the result is "1.5 MB".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

}
