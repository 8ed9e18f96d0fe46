/*
 * Moves a threat into quarantine and later restores or deletes it. Each entry is a container file
 * named from the quarantine directory, "APK" and the 16 hex digits of nanoTime, with an optional
 * "_n" and ".wqf". It holds a two-byte big-endian header length, a JSON header with version, type,
 * original path, package fields, definition ID and metadata, and then the raw bytes of the
 * original file. An optional PNG icon shares the base name. Building from a ThreatItem writes the
 * container under a ".wqf.temp" name, which finishQuarantine renames. Building from a container
 * path reads the header back through readMetadata and sets available from the result. restore and
 * deleteQuarantine act on whatever quarantinePath currently holds.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file that is designed to be either restored or purged
 */
public final class QuarantineEntry
{
    private ItemType type;
    /**
     * Set only by the container-path constructor from readMetadata; entries created by
     * quarantining keep false.
     */
    private boolean available;
    /**
     * Full path of the container; it ends in ".temp" until finishQuarantine succeeds.
     */
    private String quarantinePath = "";
    private String packageName = "";
    private String packageDisplayName = "";
    private String originalPath = "";
    /**
     * Prefix for new container names. uniqueQuarantineName appends "APK" directly, so this must
     * end with a path separator for the files to land inside the directory.
     */
    private String quarantineDir = "";
    private String iconPath = "";
    /**
     * Non-null only when the app icon is a BitmapDrawable or a PNG exists beside the container;
     * null means no icon file is written or deleted.
     */
    private BitmapDrawable icon = null;
    private String definitionId = "";
    private DefinitionMetadata metadata = null;

    protected QuarantineEntry(Context context, String quarantinePath, ThreatItem item) throws IOException, JSONException
    {
        type = item.getType();

        this.quarantineDir = quarantinePath;

        // Metadata is captured before copying so it goes into the header.
        this.metadata = item.refreshMetadata(context);

        if (item.getType() == ItemType.InstalledApp)
        {
            InstalledAppItem appItem = (InstalledAppItem)item;
            packageName = appItem.getPackageName();
            packageDisplayName = appItem.getDisplayName();

            try
            {
                // An app is quarantined from its installed APK at sourceDir, which is copied but
                // not deleted.
                String path = context.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.sourceDir;

                Drawable appIcon = context.getPackageManager().getApplicationIcon(packageName);
                if (appIcon instanceof BitmapDrawable)
                {
                    // The icon must be set before quarantine() runs, because that call writes the
                    // PNG.
                    icon = (BitmapDrawable)appIcon;
                }

                quarantine(context, path, false);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // An unknown package is only logged: nothing is copied and quarantinePath stays
                // empty.
                e.printStackTrace();
            }
        }
        else
        {
            FileQuarantineItem fileItem = (FileQuarantineItem)item;

            String path = fileItem.getFilePath();

            this.originalPath = path;

            quarantine(context, path, true);
        }
    }

    protected QuarantineEntry(Context context, String quarantineDir, String qFilePath)
    {
        this.quarantinePath = qFilePath;
        // Swaps the last extension for ".png": "/q/APK00000000000000FF.wqf" becomes
        // "/q/APK00000000000000FF.png".
        this.iconPath = qFilePath.substring(0, qFilePath.lastIndexOf(".")) + ".png";
        this.quarantineDir = quarantineDir;
        this.available = this.readMetadata(context);
    }

    /**
     * Move an arbitrary file to quarantine
     *
     * @param context Application context
     * @param originalFile Path to the file to move to quarantine
     * @param deleteOriginal If true then delete the file at originalFile (for non-package files obviously)
     */
    private boolean quarantine(Context context, String originalFile, boolean deleteOriginal) throws IOException, JSONException
    {
        String quarantineFileName = uniqueQuarantineName(quarantineDir);

        File sourceFile = new File(originalFile);
        File iconDestination = new File(quarantineFileName + ".png");
        File destinationFile = new File(quarantineFileName + ".wqf.temp");

        // The format argument also assigns quarantinePath to the temp container's absolute path
        // before anything is written, and every later path, including failures, leaves it set.
        AppLogger.error(String.format("Quarantining %s to %s", originalFile, this.quarantinePath = destinationFile.getAbsolutePath()));

        try
        {
            new File(quarantineDir).mkdirs();

            if (icon != null)
            {
                iconPath = iconDestination.getAbsolutePath();
                FileOutputStream iconOutput = new FileOutputStream(iconDestination);
                try
                {
                    // PNG is lossless, so the quality argument of 0 has no effect.
                    icon.getBitmap().compress(Bitmap.CompressFormat.PNG, 0, iconOutput);
                }
                finally
                {
                    try
                    {
                        iconOutput.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            FileInputStream source = new FileInputStream(sourceFile);
            try
            {
                FileOutputStream dest = new FileOutputStream(destinationFile);
                try
                {
                    JSONObject header = new JSONObject();
                    header.put("version", 2);
                    header.put("type", type.toString());
                    header.put("originalFile", originalFile);
                    // The definition ID is written only when non-empty; readMetadata defaults it
                    // to an empty string.
                    if ((this.definitionId != null) && (this.definitionId.length() > 0))
                    {
                        header.put("definitionID", this.definitionId);
                    }
                    if (type == ItemType.InstalledApp)
                    {
                        header.put("packageName", packageName);
                        header.put("packageDisplayName", packageDisplayName);
                    }
                    if (this.metadata != null)
                    {
                        header.put("definitionMetadata", metadata.toJSON());
                    }

                    byte[] bytes = header.toString().getBytes();
                    // An oversized header makes the method return false before the length, header
                    // or file bytes are written.
                    if (bytes.length > 65536)
                    {
                        AppLogger.warning("Quarantine file with header greater than " + 65536 + " in length found");
                        return false;
                    }

                    // The length is stored high byte first. A 300-byte header writes 0x01 and then
                    // 0x2C, and readMetadata and restore rebuild it as (0x01 << 8) + 0x2C = 300.
                    dest.write((bytes.length & 0xFF00) >> 8);
                    dest.write((bytes.length & 0x00FF));
                    dest.write(bytes);

                    byte[] buffer = new byte[1024];

                    int bytesReturned = 0;
                    // Copies in 1 KB chunks until read reports end of stream.
                    while ((bytesReturned = source.read(buffer)) > 0)
                    {
                        dest.write(buffer, 0, bytesReturned);
                    }
                }
                finally
                {
                    dest.close();
                }
            }
            finally
            {
                source.close();
            }

            if (deleteOriginal)
            {
                boolean delOk = true;

                // A source that is already gone counts as deleted; only a failed delete returns
                // false, and the container is kept.
                if (sourceFile.exists())
                {
                    delOk = sourceFile.delete();
                }

                if (!delOk)
                {
                    AppLogger.error(String.format("Quarantining %s to %s failed", originalFile, destinationFile.getAbsolutePath()));
                    return false;
                }
                else
                {
                    // Remove the file from the threat list if we deleted it
                    FileThreatList.removeFile(context, originalFile);
                }
            }
        }
        catch (FileNotFoundException e)
        {
            AppLogger.warning("FileNotFoundException writing quarantine file: " + e.getMessage());
            // Each failure is logged and rethrown, so the constructor that called quarantine fails
            // as well.
            throw e;
        }
        catch (IOException e)
        {
            AppLogger.error("IOException writing quarantine file", e);
            throw e;
        }
        catch (JSONException e)
        {
            AppLogger.error("JSONException writing quarantine file", e);
            throw e;
        }

        return true;
    }

    private String uniqueQuarantineName(String baseDir)
    {
        // With baseDir "/q/" and nanoTime 255, the base is "/q/APK00000000000000FF".
        String baseName = String.format("%sAPK%016X", baseDir, System.nanoTime());
        String quarantineFileName = baseName;
        int i = 0;

        // check for conflicting quarantine file names (the file name will consist of several files)
        while (quarantineExists(quarantineFileName))
        {
            // Tries B, then B_1, B_2 and so on, until none of B.png, B.wqf or B.wqf.temp exists.
            i++;
            quarantineFileName = baseName + "_" + i;
        }

        return quarantineFileName;
    }

    private boolean readMetadata(Context context)
    {
        AppLogger.error("Reading metadata for quarantine file " + this.quarantinePath);
        File quarantineFile = new File(this.quarantinePath);
        // Drops the trailing "wqf" and adds "png", so "/q/X.wqf" maps to "/q/X.png".
        File pngFile = new File(this.quarantinePath.substring(0, this.quarantinePath.length() - 3) + "png");
        if (pngFile.exists())
        {
            this.icon = new BitmapDrawable(pngFile.getAbsolutePath());
        }

        if (quarantineFile.exists())
        {
            try
            {
                FileInputStream input = new FileInputStream(quarantineFile);
                // Rebuilds the two-byte length. On an empty file both reads return -1, giving (-1
                // << 8) + (-1) = -257, so the container and its icon are deleted and the entry is
                // reported unavailable.
                int len = (input.read() << 8) + input.read();
                if (len < 0)
                {
                    quarantineFile.delete();

                    pngFile.delete();

                    input.close();

                    return false;
                }

                byte[] header = new byte[len];
                input.read(header, 0, len);

                String headerJson = new String(header);
                JSONObject jsonObj = new JSONObject(headerJson);

                // Versions 1 and 2 share these fields, and only version 2 carries
                // definitionMetadata. Any other version is logged and leaves the fields at their
                // defaults, while the method still returns true.
                if ((jsonObj.getInt("version") == 1) || (jsonObj.getInt("version") == 2))
                {
                    this.type = ItemType.valueOf(jsonObj.getString("type"));
                    this.originalPath = jsonObj.getString("originalFile");

                    if (this.type == ItemType.InstalledApp)
                    {
                        packageName = jsonObj.getString("packageName");
                        packageDisplayName = jsonObj.getString("packageDisplayName");
                    }
                    this.definitionId = jsonObj.optString("definitionID", "");
                    if (jsonObj.getInt("version") == 2)
                    {
                        if (jsonObj.has("definitionMetadata"))
                        {
                            this.metadata = new DefinitionMetadata(jsonObj.getJSONObject("definitionMetadata"));
                        }
                    }
                    // Refreshing after the header is read lets the stored metadata be updated for
                    // the definition ID.
                    this.refreshMetadata(context);
                }
                else
                {
                    AppLogger.error("Unrecognized header version in quarantine file " + this.quarantinePath);
                }

                input.close();
            }
            catch (FileNotFoundException e)
            {
                AppLogger.error("FileNotFoundException reading quarantine file", e);
                return false;
            }
            catch (IOException e)
            {
                AppLogger.error("IOException reading quarantine file", e);
                return false;
            }
            catch (JSONException e)
            {
                AppLogger.error("JSONException reading quarantine file", e);
                return false;
            }

            return true;
        }
        else
        {
            AppLogger.error(String.format("Loading metadata failure: quarantine file %s no longer exists", this.quarantinePath));
            return false;
        }
    }

    private boolean quarantineExists(String quarantineFileName)
    {
        boolean retVal = false;
        String pngFile = quarantineFileName + ".png";
        String wfqFile = quarantineFileName + ".wqf";
        String wfqFileTemp = wfqFile + ".temp";

        retVal = (new File(pngFile)).exists() ||
                (new File(wfqFile)).exists() ||
                (new File(wfqFileTemp)).exists();

        return retVal;
    }

    private String stripTempSuffix(String quarantinePath)
    {
        if ((quarantinePath != null) && (quarantinePath.endsWith(".temp")))
        {
            // "/q/X.wqf.temp" becomes "/q/X.wqf"; other paths come back unchanged.
            quarantinePath = quarantinePath.substring(0, quarantinePath.length() - ".temp".length());
        }

        return quarantinePath;
    }

    public DefinitionMetadata refreshMetadata(Context context)
    {
        // The returned metadata replaces the stored value, which ignoreQuarantineEntry then copies
        // into the ignore list.
        this.metadata = UpdateConfig.processResult(context, this.metadata, this.definitionId);
        return this.metadata;
    }

    protected void finishQuarantine()
    {
        String noTempQFile = this.stripTempSuffix(this.quarantinePath);

        File tempFile = new File(this.quarantinePath);
        File finishedFile = new File(noTempQFile);

        // If the rename fails, quarantinePath keeps the ".temp" name and later calls use that
        // file.
        if (tempFile.renameTo(finishedFile))
        {
            this.quarantinePath = noTempQFile;
        }
    }

    /**
     * Restore a quarantined file to a specified path
     *
     * @param restorePath Path to restore file to
     */
    protected void restore(String restorePath) throws IOException
    {
        AppLogger.error("Restoring file " + restorePath);

        File sourceFile = new File(quarantinePath);
        File destFile = new File(restorePath);

        // Overwriting is a very bad idea in this case
        if (destFile.exists())
        {
            return;
        }

        destFile.getParentFile().mkdirs();

        try
        {
            // Read past the length of the header and dump the contents to a file
            FileInputStream source = new FileInputStream(sourceFile);
            FileOutputStream dest = new FileOutputStream(destFile);

            // Reads the two-byte header length and skips the header, so only the original file's
            // bytes are copied out.
            int len = (source.read() << 8) + source.read();
            source.skip(len);

            byte[] buffer = new byte[1024];

            int bytesReturned = 0;
            while ((bytesReturned = source.read(buffer)) > 0)
            {
                dest.write(buffer, 0, bytesReturned);
            }

            source.close();
            dest.close();

            AppLogger.error("Successfully restored file " + restorePath);
        }
        catch (FileNotFoundException e)
        {
            AppLogger.error("FileNotFoundException restoring quarantine file", e);
            throw e;
        }
        catch (IOException e)
        {
            AppLogger.error("IOException restoring quarantine file", e);
            throw e;
        }
    }

    protected boolean isAvailable()
    {
        return available;
    }

    public String getOriginalFile()
    {
        return originalPath;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getPackageDisplayName()
    {
        return packageDisplayName;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public ItemType getType()
    {
        return type;
    }

    public String getQuarantinePath()
    {
        return quarantinePath;
    }

    protected boolean deleteQuarantine()
    {
        File sourceFile = new File(quarantinePath);

        // The icon file is removed only after the container is deleted and only when an icon was
        // loaded.
        boolean retVal = sourceFile.delete();

        if (retVal)
        {
            if (this.icon != null)
            {
                File iconFile = new File(this.iconPath);
                iconFile.delete();
            }
        }

        return retVal;
    }
}
