/*
 * Represents a flagged file, possibly an APK archive, as a threat item. All three constructors end
 * in initialize, which settles the package name. A non-empty name passed in is kept. Otherwise the
 * file is parsed as an APK archive, and if that fails too the name becomes an empty string.
 * packageValid records whether a name was found. toJSON adds the path and package name to the base
 * object.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageInfo;

import garteto.process.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileQuarantineItem extends ThreatItem
{
    private String filePath;
    private String packageName;
    private boolean packageValid;

    FileQuarantineItem(Context context, String filePath, DefinitionMetadata metadata)
    {
        this(context, filePath, null, metadata);
    }

    /**
	 * @param filePath Full path to the file for this quarantine item
	 * @param packageName APK package name of the file (or null)
	 */
    FileQuarantineItem(Context context, String filePath, String packageName, DefinitionMetadata metadata)
    {
        super(ItemType.File, metadata);
        initialize(context, filePath, packageName);
    }

    FileQuarantineItem(Context context, JSONObject obj) throws JSONException
    {
        super(context, ItemType.File, obj);
        // optString yields an empty string when "packageName" is absent, which makes initialize
        // fall back to reading the archive.
        initialize(context, obj.getString("filePath"), obj.optString("packageName"));
    }

    private void initialize(Context context, String filePath, String packageName)
    {
        this.filePath = filePath;
        this.packageName = packageName;

        // If this item has no package, read the package name from the file as an APK archive
        if (PathUtils.isEmpty(packageName))
        {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);

            if (info != null)
            {
                this.packageName = info.packageName;
            }
        }

        // Covers a null name left over when no name was given and the archive could not be parsed,
        // so getPackageName returns an empty string rather than null.
        if (this.packageName == null)
        {
            this.packageName = "";
        }

        packageValid = PathUtils.isNotEmpty(this.packageName);
    }

    @Override
    protected synchronized JSONObject toJSON()
    {
        JSONObject retVal = super.toJSON();
        if (retVal != null)
        {
            try
            {
                retVal.put("filePath", filePath);
                retVal.put("packageName", packageName);
            }
            catch (JSONException e)
            {
                AppLogger.error("toJSON - JSONException: ", e);
                // Any put failure discards the whole object, so callers get null rather than a
                // partial record.
                retVal = null;
            }
        }

        return retVal;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public boolean isPackageValid()
    {
        return packageValid;
    }

    public String getPackageName()
    {
        return packageName;
    }
}
