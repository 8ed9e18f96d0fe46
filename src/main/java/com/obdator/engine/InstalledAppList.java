/*
 * Keeps one in-process list of installed-app detections. The list is loaded lazily from the
 * private file "last_scan_app_matches" and written back as JSON after each change. A list keeps
 * index order and a map gives lookup by exact package name. Both are changed together under one
 * lock. Calling suspendSave before a batch and resumeSave after it turns the per-change writes
 * into a single write. Each successful write also records the item count under the
 * "CURRENT_APP_THREAT_COUNT" preference.
 */
package com.obdator.engine;

import android.content.Context;

import com.obdator.engine.common.EnginePrefs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAppList
{
  /**
   * Guards apps, appsByPackage and saveSuspended, and serializes every load and write of the
   * backing file.
   */
  private static Object lock = new Object();
  /**
   * Stays null until ensureLoaded first runs. Null is the only marker that nothing has been loaded
   * yet.
   */
  private static ArrayList<InstalledAppItem> apps;
  private static HashMap<String, InstalledAppItem> appsByPackage;
  private static boolean saveSuspended = false;
  
  private InstalledAppList() {}
  
  public static int getCount(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      return apps.size();
    }
  }
  
  public static InstalledAppItem getApp(Context context, int index)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      return (InstalledAppItem)apps.get(index);
    }
  }
  
  public static InstalledAppItem getAppByPackage(Context context, String name)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      return (InstalledAppItem)appsByPackage.get(name);
    }
  }
  
  protected static void addApp(Context context, InstalledAppItem item)
  {
    ensureLoaded(context);
    // Duplicates are detected only by an exact, case-sensitive package name. An item whose package
    // is already present is dropped without notice.
    if (getAppByPackage(context, item.getPackageName()) == null) {
      synchronized (lock)
      {
        apps.add(item);
        appsByPackage.put(item.getPackageName(), item);
        if (!saveSuspended) {
          saveApps(context);
        }
      }
    }
  }
  
  protected static void suspendSave(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      saveSuspended = true;
    }
  }
  
  public static void removeApp(Context context, String packageName)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      InstalledAppItem removedItem = (InstalledAppItem)appsByPackage.get(packageName);
      if (removedItem != null)
      {
        apps.remove(removedItem);
        appsByPackage.remove(packageName);
        // While saving is suspended, the removal stays in memory until resumeSave or clearApps
        // writes the file.
        if (!saveSuspended) {
          saveApps(context);
        }
      }
    }
  }
  
  protected static void resumeSave(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      saveSuspended = false;
      saveApps(context);
    }
  }
  
  /**
   * Writes even while saving is suspended.
   */
  public static void clearApps(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      apps.clear();
      appsByPackage.clear();
      saveApps(context);
    }
  }
  
  /**
   * Writes {"array":[...]} with one entry per item from its toJSON, replacing the earlier file
   * content. It returns false and logs the error if the file cannot be opened or written.
   */
  protected static boolean saveApps(Context context)
  {
    synchronized (lock)
    {
      JSONArray array = new JSONArray();
      for (int i = 0; i < apps.size(); i++) {
        array.put(((InstalledAppItem)apps.get(i)).toJSON());
      }
      JSONObject json = new JSONObject();
      try
      {
        json.put("array", array);
      }
      catch (JSONException e1) {}
      try
      {
        FileOutputStream fos_file = context.openFileOutput("last_scan_app_matches", 0);
        fos_file.write(json.toString().getBytes());
        fos_file.close();
        // The count preference changes only after a successful write and close.
        EnginePrefs.putInt(context, "CURRENT_APP_THREAT_COUNT", apps.size());
      }
      catch (FileNotFoundException e)
      {
        AppLogger.logError("FileNotFoundException writing last_scan_app_matches", e);
        
        return false;
      }
      catch (IOException e)
      {
        AppLogger.logError("IOException writing last_scan_app_matches", e);
        
        return false;
      }
      return true;
    }
  }
  
  private static void ensureLoaded(Context context)
  {
    synchronized (lock)
    {
      if (apps == null) {
        loadApps(context);
      }
    }
  }
  
  /**
   * Starts with empty collections, so a missing file, whose IOException is swallowed, leaves an
   * empty list.
   */
  private static void loadApps(Context context)
  {
    apps = new ArrayList();
    appsByPackage = new HashMap();
    try
    {
      FileInputStream fis_file = context.openFileInput("last_scan_app_matches");
      byte[] buf = new byte[fis_file.available()];
      fis_file.read(buf);
      fis_file.close();
      String json = new String(buf);
      if (json.length() > 0) {
        try
        {
          JSONObject obj = new JSONObject(json);
          JSONArray array = obj.getJSONArray("array");
          for (int i = 0; i < array.length(); i++) {
            // A single bad entry is logged and skipped without stopping the rest of the load.
            try
            {
              JSONObject itemJ = array.getJSONObject(i);
              InstalledAppItem item = new InstalledAppItem(context, itemJ);
              apps.add(item);
              appsByPackage.put(item.getPackageName(), item);
            }
            catch (JSONException e)
            {
              AppLogger.logError("Corrupt item found in MalwareFoundAppList array", e);
            }
          }
        }
        catch (JSONException e)
        {
          AppLogger.logError("Corrupt malware found app list found, try old style", e);
          // If the text fails to parse as JSON, it is split on "," and each piece is used as a
          // package name. The shown constructor then looks up that package's label, which is empty
          // if the package is not installed.
          String[] items = json.split("\",\"");
          for (int i = 0; i < items.length; i++)
          {
            InstalledAppItem item = new InstalledAppItem(context, items[i], null);
            apps.add(item);
            appsByPackage.put(item.getPackageName(), item);
          }
        }
      }
    }
    catch (IOException e) {}
  }
}
