/*
 * Represents a detection tied to an installed package. It adds the package name and a display
 * label to the fields kept by ThreatItem. The label is looked up once when the item is created and
 * then persisted with it. The icon is fetched on demand and cached in memory but is not persisted.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledAppItem
  extends ThreatItem
{
  private String packageName;
  private String displayName;
  private Drawable icon = null;
  
  protected InstalledAppItem(Context context, String packageName, DefinitionMetadata metadata)
  {
    super(ItemType.InstalledApp, metadata);
    this.packageName = packageName;
    try
    {
      // Looks up the label the package manager reports for the package. If the package is not
      // installed, the label is empty instead of the creation failing.
      this.displayName = String.valueOf(context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(this.packageName, 0)));
    }
    catch (PackageManager.NameNotFoundException e)
    {
      this.displayName = "";
    }
  }
  
  /**
   * Throws when "packageName" or "displayName" is missing. InstalledAppList.loadApps catches that
   * and skips the entry.
   */
  protected InstalledAppItem(Context context, JSONObject persisted)
    throws JSONException
  {
    super(context, ItemType.InstalledApp, persisted);
    this.packageName = persisted.getString("packageName");
    this.displayName = persisted.getString("displayName");
  }
  
  @Override
  protected synchronized JSONObject toJSON()
  {
    JSONObject json = super.toJSON();
    // If the base class could not build its JSON, null is passed straight through, and the caller
    // gets null instead of a partial object.
    if (json != null) {
      try
      {
        json.put("packageName", this.packageName);
        json.put("displayName", this.displayName);
      }
      catch (JSONException e)
      {
        AppLogger.logError("toJSON - JSONException: ", e);
        return null;
      }
    }
    return json;
  }
  
  /**
   * Asks the package manager only while nothing is cached. If the package is gone, it falls back
   * to the system default app icon, so the result is not null in either case.
   */
  public Drawable getIcon(Context context)
  {
    if (this.icon == null)
    {
      try
      {
        this.icon = context.getPackageManager().getApplicationIcon(this.packageName);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        AppLogger.logError("Could not find icon for package " + this.packageName, e);
      }
      if (this.icon == null) {
        this.icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
      }
    }
    return this.icon;
  }
  
  public String getPackageName()
  {
    return this.packageName;
  }
  
  public String getDisplayName()
  {
    return this.displayName;
  }
}
