/*
 * Holds an ignored installed app as a display name and package name, on top of the definition ID
 * and metadata kept by IgnoreItem. The JSON constructor reads the same "displayName" and
 * "packageName" keys that toJson writes, so an item saved by toJson can be rebuilt from its
 * output.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ignore list item representing an installed app. The package name of the application
 * identifies it and is used to retrieve the icon of the application.
 */
public final class AppIgnoreItem extends IgnoreItem
{
    private String displayName;
    private String packageName;

    protected AppIgnoreItem(String displayName, String packageName, DefinitionMetadata metadata)
    {
        super(metadata);
        this.displayName = displayName;
        this.packageName = packageName;
    }

    protected AppIgnoreItem(JSONObject obj) throws JSONException
    {
        super(ItemType.InstalledApp, obj);
        this.displayName = obj.getString("displayName");
        this.packageName = obj.getString("packageName");
    }

    @Override
    protected synchronized JSONObject toJson() throws JSONException
    {
        JSONObject retVal = super.toJson();
        // The base toJson returns null when its own fields fail to serialize, so the app fields
        // are added only to a real object and a null is passed on.
        if (retVal != null)
        {
            retVal.put("displayName", this.displayName);
            retVal.put("packageName", this.packageName);
        }

        return retVal;
    }

    public synchronized String getDisplayName()
    {
        return this.displayName;
    }

    /**
     * Asks the package manager on every call; an app that is no longer installed yields null
     * instead of an exception.
     */
    public Drawable getIcon(Context context)
    {
        try
        {
            return context.getPackageManager().getApplicationIcon(getPackageName());
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        return null;
    }

    public synchronized String getPackageName()
    {
        return this.packageName;
    }
}
