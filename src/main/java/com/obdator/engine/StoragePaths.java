/*
 * Finds storage roots for the file scan and supplies the path tests used while counting.
 * listStorageRoots returns the primary external storage directory plus each existing entry from a
 * fixed list of mount points that passes the read/write checks. An entry whose canonical path lies
 * inside the primary root is excluded, so aliases of primary storage are not walked twice.
 * isSymbolicLink and isNetworkPath let ThreatScanner.countFiles skip links and network mounts.
 */
package com.obdator.engine;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import garteto.process.PathUtils;
import garteto.process.RootDetector;

final class StoragePaths extends RootDetector
{
    /**
     * Resolved once at class load and kept with a trailing separator, so it compares directly with
     * the list entries, all of which end in a separator.
     */
    private static final String externalStorageRoot = PathUtils.addTrailingSeparator(Environment.getExternalStorageDirectory().getPath());

    /**
     * Logs the failure and returns defaultPath when canonicalization throws.
     */
    private static String canonicalPathOrDefault(File f, String defaultPath)
    {
        try
        {
            return PathUtils.addTrailingSeparator(f.getCanonicalPath());
        }
        catch (Exception e)
        {
            AppLogger.error("Failed to get canonical path for storage root of " + f.getPath(), e);
            return defaultPath;
        }
    }

    /**
     * Returns readable roots only; write access is not required.
     */
    public static List<File> detectRootIndicators()
    {
        return listStorageRoots(true, false);
    }

    private static final String[] KNOWN_EXTERNAL_SD_LOCATIONS = new String[]
    {
        "/emmc/", "/mnt/external_sd/", "/mnt/external1/", "/mnt/extSdCard/", "/mnt/sdcard/", "/mnt/sdcard-ext/", "/mnt/sdcard/bpemmctest/", "/mnt/sdcard/external_sd/", "/mnt/sdcard/_ExternalSD/",
        "/mnt/Removable/MicroSD/", "/Removable/MicroSD/", "/sdcard/external_sd/", "/sdcard/_ExternalSD/", "/sdcard/sd/"
    };

    private static List<File> listStorageRoots(boolean read, boolean write)
    {
        List<File> ret = new ArrayList<File>();
        String erootPath = getExternalStorageRoot();
        String nonExistPath = "///non-existing-path";
        // If the primary root cannot be canonicalized, eroot becomes a path that no real canonical
        // path starts with, so no candidate is excluded as an alias.
        String eroot = canonicalPathOrDefault(new File(erootPath), nonExistPath);
        {
            // The primary root is added without the alias test, with its trailing separator
            // removed.
            File f = new File(PathUtils.removeTrailingSeparator(erootPath));
            if (f.exists())
            {
                if ((!read || f.canRead()) && (!write || f.canWrite()))
                {
                    ret.add(f);
                }
            }
        }

        for (String rootPath : KNOWN_EXTERNAL_SD_LOCATIONS)
        {
            // This exact string match only catches the primary root written the same way; aliases
            // reached through links are caught by the canonical test below.
            if (rootPath.equals(erootPath))
            {
                continue;
            }

            File f = new File(PathUtils.removeTrailingSeparator(rootPath));
            if (f.exists())
            {
                // A candidate that cannot be canonicalized gets eroot back and is therefore
                // skipped.
                String cp = canonicalPathOrDefault(f, eroot);

                // Example: if /sdcard/sd/ resolves to a folder under the primary root's canonical
                // path, it is treated as part of primary storage and skipped.
                if (!cp.startsWith(eroot))
                {
                    // A SecurityException from the permission checks drops the candidate silently.
                    try
                    {
                        if ((!read || f.canRead()) && (!write || f.canWrite()))
                        {
                            ret.add(f);
                        }
                    }
                    catch (SecurityException e)
                    {
                    }
                }
            }
        }

        return ret;
    }

    /**
     * f counts as a link when its canonical form differs from its absolute form after only its
     * parent directory has been resolved. Because of that, links higher up the path do not make f
     * itself a link. Null input throws IllegalArgumentException.
     */
    public static boolean isSymbolicLink(File f) throws IOException
    {
        if (f == null)
        {
            throw new IllegalArgumentException("File must not be null");
        }

        File canon;
        try
        {
            if (f.getParent() == null)
            {
                canon = f;
            }
            else
            {
                File canonDir = f.getParentFile().getCanonicalFile();
                canon = new File(canonDir, f.getName());
            }

            return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
        }
        catch (NoSuchElementException nsee)
        {
            // a corrupted entry is treated as not being a link
            try
            {
                AppLogger.trace("Apparently corrupted file: " + f.getAbsolutePath());
            }
            catch (Exception anyOtherE) {}
        }

        return false;
    }

    private static String getExternalStorageRoot()
    {
        return externalStorageRoot;
    }

    /**
     * Returns only the file-name part of the path, as computed by PathUtils.getFileName.
     * StorageScanCallback uses it to label progress.
     */
    public static String canExecute(String fileName)
    {
        return PathUtils.getFileName(fileName);
    }

    /**
     * True when the primary external storage, where the quarantine and the scan log live, is
     * mounted for writing.
     */
    public static boolean isReady()
    {
        // Only MEDIA_MOUNTED counts, so a read-only mount reports a different state and gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A plain prefix test with no trailing separator, so any path beginning with these characters
     * matches. countFiles uses it to skip network mounts.
     */
    public static boolean isNetworkPath(String path)
    {
        return path.startsWith("/mnt/storage/network"); 
    }
}
