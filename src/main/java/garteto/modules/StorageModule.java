/*
 * Builds a storage report with "internal" and "external" sections from volume capacities and
 * per-category content sizes. Capacity figures go through a StorageInfo, and presence checks make
 * an absent volume report 0. Image, video and audio sizes come from MediaStore queries that sum
 * file lengths and split rows by whether their path contains excludedPath. App sizes walk the
 * Android directory of each volume. buildJson gathers every figure as formatted text into
 * jsonResult, which getJson returns, and then registers the module with its parent. getJson
 * therefore yields null until buildJson has run.
 */
package garteto.modules;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import garteto.diagnostics.KinesisLogger;

@SuppressWarnings("deprecation")
public class StorageModule extends BaseModule {

    private String logTag = "StorageModule";
    /**
     * Field initializers run after the BaseModule constructor returns, so getContext() here sees
     * whatever that constructor set.
     */
    StorageInfo storageInfo = new StorageInfo(getContext());
    /**
     * Media rows whose DATA path contains this substring are counted in the first running total,
     * and all others in the second. While it is null, every row goes to the second total.
     */
    String excludedPath;
    private JSONObject jsonResult;

    public StorageModule(BaseModule base) {

        super(base);
    }

    /**
     * Internal storage counts as present only when getPrimaryDir returns a directory. That method
     * returns null when primary and external report identical space. Exceptions are logged and
     * read as absent.
     */
    public boolean isInternalPresent() {

        boolean result = false;
        try {
            File primaryDir = storageInfo.getPrimaryDir();
            if (primaryDir != null) {
                result = true;
            }
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "isInternalMemoryPresent",
                    "Exception -" + ex.getMessage());
        }

        Log.w(":::STORAGE:::", "internal present: " + result);

        return result;
    }

    /**
     * Each call runs the volume lookup twice: once for the presence check and again inside
     * getPrimaryTotalSpace.
     */
    public long getTotalInternalMemory() {

        long value = 0;
        if (!isInternalPresent()) {
            return 0;
        }
        try {
            long totalSpace = storageInfo.getPrimaryTotalSpace();
            value = totalSpace;
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getTotalInternalMemory",
                    "Exception -" + ex.getMessage());
        }
        Log.w(":::STORAGE:::", "internal total : " + value);
        return value;
    }

    public long getAvailableInternalMemory() {

        long value = 0;
        if (!isInternalPresent()) {
            return 0;
        }
        try {
            long freeSpace = storageInfo.getPrimaryFreeSpace();
            value = freeSpace;
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getAvailableInternalMemory",
                    "Exception -" + ex.getMessage());
        }
        Log.w(":::STORAGE:::", "internal Available : " + value);
        return value;
    }

    /**
     * Sizes are cut to whole kilobytes before the ratio is taken. For example, total 32,000,000 kB
     * and free 8,000,000 kB give used 24,000,000 kB, so the result is 75.0.
     */
    public double getUsedPercent() {

        double result = 0;
        if (!isInternalPresent()) {
            return 0;
        }
        File mount = storageInfo.getPrimaryDir();
        if (mount == null) {
            mount = storageInfo.getExternalDir();
        }
        if (mount != null) {
            long total = mount.getTotalSpace() / 1024;
            long available = mount.getFreeSpace() / 1024;
            double used = total - available;
            result = (used / total) * 100;
        }
        return result;
    }

    /**
     * True when StorageInfo finds a removable volume. Exceptions are logged and read as absent.
     */
    public boolean isExternalPresent() {

        boolean result = false;
        try {
            File primaryDir = storageInfo.getExternalDir();
            if (primaryDir != null) {
                result = true;
            }
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "isExternalMemoryPresent",
                    "Exception -" + ex.getMessage());
        }
        Log.w(":::STORAGE:::", "External present : " + result);
        return result;
    }

    /**
     * Returns 0 without querying sizes when no external volume is found.
     */
    public long getTotalExternalMemory() {

        long value = 0;
        if (!isExternalPresent()) {
            return 0;
        }
        try {
            long totalSpace = storageInfo.getExternalTotalSpace();
            value = totalSpace;
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getTotalExternalMemory",
                    "Exception -" + ex.getMessage());
        }
        Log.w(":::STORAGE:::", "External total : " + value);
        return value;
    }

    /**
     * Free bytes on the external volume, or 0 when it is absent or the lookup throws.
     */
    public long getAvailableExternalMemory() {

        long value = 0;
        if (!isExternalPresent()) {
            return 0;
        }
        try {
            long freeSpace = storageInfo.getExternalFreeSpace();
            value = freeSpace;

        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getAvailableExternalMemory",
                    "Exception -" + ex.getMessage());
        }
        Log.w(":::STORAGE:::", "External total : " + value);
        return value;
    }

    public enum Category {
        IMAGES, VIDEOS, APPS, AUDIOS
    }

    /**
     * get different category sizes
     *
     * @param context
     * @param mode
     * @return : Hashtable
     */
    public Hashtable<String, Long> getSizesByType(Context context, Category mode) {

        // Each category maps to one size getter. The returned table always holds that category's
        // "internal_..." and "external_..." keys. The default branch returns null for a constant
        // that has no case.
        switch (mode) {
            case IMAGES:
                return getImageSizes();
            case VIDEOS:
                return getVideoSizes();
            case APPS:
                return getAppSizes();
            case AUDIOS:
                return getAudioSizes();

            default:
                return null;

        }
    }

    /**
     * get image sizes for internal and external storage
     *
     * @return : Hashtable
     */
    public Hashtable<String, Long> getImageSizes() {

        long image_internal = 0, image_external = 0;
        Hashtable<String, Long> sizes = new Hashtable<String, Long>();

        // getting image data
        Cursor cur = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        try {
            if (cur != null) {
                // Rows come from MediaStore's external content URI. Each row's DATA column holds a
                // file path whose length on disk is added to one of two totals.
                while (cur.moveToNext()) {
                    String data = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // File.length() returns 0 for a path that no longer exists, so stale
                    // MediaStore rows add nothing.
                    File file = new File(data);
                    boolean internalcase;
                    if (excludedPath != null && data.contains(excludedPath)) {
                        internalcase = true;
                    } else {
                        internalcase = false;
                    }

                    if (internalcase) {
                        image_internal += file.length();
                    } else {
                        image_external += file.length();
                    }

                }
            }

        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getImages",
                    "Exception -" + ex.getMessage());
        } finally {
            // The cursor is closed whether the loop finished or threw. Totals summed before an
            // exception are still returned.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

        }

        // switch values
        long temp = image_internal;
        // The exchange puts paths not containing excludedPath under "internal_images". For
        // example, with excludedPath "/storage/X1", a.jpg of 100 bytes in /storage/emulated/0 and
        // b.jpg of 50 bytes in /storage/X1 give 50 and 100 in the loop. After the exchange they
        // become internal_images 100 and external_images 50.
        image_internal = image_external;
        image_external = temp;

        sizes.put("internal_images", image_internal);
        sizes.put("external_images", (long) image_external);

        Log.w(":::STORAGE:::", "internal images : " + image_internal + " external images : " + image_external);

        return sizes;
    }

    /**
     * get videos sizes for internal and external storage
     *
     * @return : Hashtable
     */
    public Hashtable<String, Long> getVideoSizes() {

        long video_internal = 0, video_external = 0;
        Hashtable<String, Long> sizes = new Hashtable<String, Long>();

        // getting video data
        Cursor cur = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        try {
            if (cur != null) {
                // Same split as for images: a path containing excludedPath adds to the first
                // total, and any other path adds to the second.
                while (cur.moveToNext()) {
                    String data = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                    File file = new File(data);
                    boolean internalcase;
                    if (excludedPath != null && data.contains(excludedPath)) {
                        internalcase = true;
                    } else {
                        internalcase = false;
                    }
                    if (internalcase) {
                        video_internal += file.length();
                    } else {
                        video_external += file.length();
                    }
                }
            }
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getVideos",
                    "Exception -" + ex.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }

        }

        // switch values
        long temp = video_internal;
        // After the exchange, "internal_videos" holds the bytes of paths without excludedPath and
        // "external_videos" those with it.
        video_internal = video_external;
        video_external = temp;

        sizes.put("internal_videos", (long) video_internal);
        sizes.put("external_videos", video_external);

        Log.w(":::STORAGE:::", "internal videos : " + video_internal + " external videos : " + video_external);

        return sizes;
    }

    /**
     * get apps sizes for internal and external storage using path
     *
     * @return : Hashtable
     */
    public Hashtable<String, Long> getAppSizes() {

        // Sums the bytes under the primary storage's Android directory and under the external
        // volume's Android folder; a directory that does not exist counts 0.
        File int_dir, ext_dir;
        Hashtable<String, Long> sizes = new Hashtable<String, Long>();

        // A null primary (same space as external) makes the internal side fall back to the
        // relative "internal" name below.
        File primaryDir = storageInfo.getPrimaryDir();
        if (primaryDir != null) {
            primaryDir.getAbsolutePath();
        }

        // get external path
        String d2 = "";
        // On KitKat and later, d2 becomes the external path up to "Android". For example,
        // "/storage/X1/Android/data/p/files" gives "/storage/X1/". A path with no "Android", such
        // as a mountinfo mount point, makes indexOf return -1 and substring throw. The catch logs
        // this and d2 stays empty. Before KitKat d2 is always empty.
        try {
            File externalDir = storageInfo.getExternalDir();
            if (externalDir != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    int pos = externalDir.getAbsolutePath().indexOf("Android");
                    d2 = externalDir.getAbsolutePath().substring(0, pos);
                }
            }
        } catch (Exception e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getAppSize",
                    "Exception -" + e.getMessage());
        }
        // Without a primary directory the path "internal/Android" is relative and resolves against
        // the process working directory.
        final String internal = primaryDir != null ? primaryDir.getAbsolutePath() : "internal";
        int_dir = new File(internal + File.separator + "Android");
        // With an empty d2 this is "/Android" at the filesystem root.
        ext_dir = new File(d2 + File.separator + "Android");
        sizes.put("internal_apps", getDirectorySize(int_dir));
        sizes.put("external_apps", getDirectorySize(ext_dir));

        // The log line walks both directory trees a second time.
        Log.w(":::STORAGE:::", "internal app : " + getDirectorySize(int_dir) + " external app : "
                + getDirectorySize(ext_dir));

        return sizes;
    }

    /**
     * get audios sizes for internal and external storage
     *
     * @return : Hashtable
     */
    public Hashtable<String, Long> getAudioSizes() {

        long audio_internal = 0, audio_external = 0;
        Hashtable<String, Long> sizes = new Hashtable<String, Long>();

        // getting audio data
        Cursor cur = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, null);
        try {
            if (cur != null) {
                // Same split as for images: paths containing excludedPath add to the first total,
                // and other paths to the second.
                while (cur.moveToNext()) {
                    String data = cur.getString(cur.getColumnIndex(MediaStore.MediaColumns.DATA));
                    File file = new File(data);
                    boolean internalcase;
                    if (excludedPath != null && data.contains(excludedPath)) {
                        internalcase = true;
                    } else {
                        internalcase = false;
                    }
                    if (internalcase) {
                        audio_internal += file.length();
                    } else {
                        audio_external += file.length();
                    }

                }
            }
        } catch (Exception ex) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "getAudio",
                    "Exception -" + ex.getMessage());
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
                cur = null;
            }
        }

        // switch values
        long temp = audio_internal;
        // After the exchange, "internal_audios" holds bytes of paths without excludedPath. Unlike
        // the other media getters, nothing is logged here.
        audio_internal = audio_external;
        audio_external = temp;

        if (cur != null && !cur.isClosed()) {
            cur.close();
            cur = null;
        }
        sizes.put("internal_audios", (long) audio_internal);
        sizes.put("external_audios", audio_external);

        return sizes;
    }

    /**
     * Recursively adds file lengths under dir. A missing dir, or one whose listing returns null,
     * contributes 0.
     */
    private long getDirectorySize(File dir) {

        long size = 0;
        File[] filesList;

        if (dir.exists()) {
            if ((filesList = dir.listFiles()) != null) {
                for (File file : filesList) {
                    size += file.isDirectory() ? getDirectorySize(file) : file.length();
                }
            }

        }
        return size;
    }

    @Override
    public JSONObject getJson() {

        // Null until buildJson has run at least once. Each later buildJson replaces the object.
        return jsonResult;
    }

    @Override
    public void buildJson() {

        // Each put sits in its own try block, so a JSONException drops only that one key. The
        // order is videos, audios, images, apps, totals, used percent, then available space. The
        // media queries run before the volume lookups.
        jsonResult = new JSONObject();
        JSONObject internalJson = new JSONObject();
        JSONObject externalJson = new JSONObject();

        // videos
        Hashtable<String, Long> videos = getVideoSizes();
        try {
            // The Long from the table is unboxed for formatSize. Each getter always stores both of
            // its keys, so get never returns null here.
            internalJson.put("Videos", StorageInfo.formatSize(videos.get("internal_videos")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            externalJson.put("Videos", StorageInfo.formatSize(videos.get("external_videos")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // audios
        Hashtable<String, Long> audios = getAudioSizes();
        try {
            internalJson.put("Audios", StorageInfo.formatSize(audios.get("internal_audios")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            externalJson.put("Audios", StorageInfo.formatSize(audios.get("external_audios")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // images
        Hashtable<String, Long> images = getImageSizes();
        try {
            internalJson.put("Images", StorageInfo.formatSize(images.get("internal_images")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.INFO, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            externalJson.put("Images", StorageInfo.formatSize(images.get("external_images")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // apps
        Hashtable<String, Long> apps = getAppSizes();
        try {
            // App sizes are the recursive byte totals of each volume's Android directory,
            // formatted like the media sizes.
            internalJson.put("Apps", StorageInfo.formatSize(apps.get("internal_apps")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            externalJson.put("Apps", StorageInfo.formatSize(apps.get("external_apps")));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // total memory
        try {
            // Absent volumes report 0, which formatSize renders as "0".
            internalJson.put("Total", StorageInfo.formatSize(getTotalInternalMemory()));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            externalJson.put("Total", StorageInfo.formatSize(getTotalExternalMemory()));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // used percent
        try {
            // Only the internal section gets a "Used" value. String.format without a Locale uses
            // the default locale, so 75.0 may appear as "75.0%" or "75,0%".
            internalJson.put("Used", String.format("%.1f", getUsedPercent()) + "%");
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // available memory
        try {
            // Free bytes of each volume, formatted the same way as the totals.
            internalJson.put("Available", StorageInfo.formatSize(getAvailableInternalMemory()));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            externalJson.put("Available", StorageInfo.formatSize(getAvailableExternalMemory()));
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        try {
            // The two sections are nested under "internal" and "external" in the result object.
            jsonResult.put("internal", internalJson);
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }
        try {
            jsonResult.put("external", externalJson);
        } catch (JSONException e) {
            KinesisLogger.getInstance().logRecord(getContext(), Log.ERROR, logTag, "process",
                    "Exception -" + e.getMessage());
        }

        // Registration happens only after jsonResult is fully built.
        register(this);
    }

    @Override
    public void register(ModuleListener listener) {

        // Registration is passed up to the parent module rather than handled here.
        getParent().register(listener);
    }

    @Override
    public String getModuleName() {

        // Fixed name "storage" that identifies this module.
        return "storage";
    }

}
