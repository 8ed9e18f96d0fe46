/*
 * Keeps one in-process list of file detections. The list is loaded lazily from the private file
 * "last_scan_file_matches" and written back as JSON after each change. A list keeps index order,
 * and a map keyed by exact file path gives lookup. Both are changed together under one lock.
 * Calling suspendSave before a batch of adds or removes and resumeSave afterwards turns the
 * per-change writes into a single write. Each successful write also stores the item count under
 * the "CURRENT_FILE_THREAT_COUNT" preference.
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
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileThreatList
{
  /**
   * Guards files, filesByName and saveSuspended, and serializes every load and write of the
   * backing file.
   */
  private static Object lock = new Object();
  /**
   * Stays null until the first call to ensureLoaded. Null is the only sign that nothing has been
   * loaded yet.
   */
  private static ArrayList<FileQuarantineItem> files;
  private static HashMap<String, FileQuarantineItem> filesByName;
  /**
   * While true, add and remove calls change memory only. clearFiles and resumeSave still write.
   */
  private static boolean saveSuspended = false;
  
  private FileThreatList() {}
  
  public static int getCount(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      return files.size();
    }
  }
  
  public static FileQuarantineItem getFile(Context context, int index)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      return (FileQuarantineItem)files.get(index);
    }
  }
  
  public static FileQuarantineItem getFileByName(Context context, String name)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      return (FileQuarantineItem)filesByName.get(name);
    }
  }
  
  protected static void addFile(Context context, FileQuarantineItem item)
  {
    ensureLoaded(context);
    // The exact-path lookup is a quick first filter. The case-insensitive check under the lock
    // then also rejects paths that differ only in case, so "/sdcard/A.apk" blocks "/sdcard/a.apk".
    // A rejected item is dropped without notice.
    if (getFileByName(context, item.getFilePath()) == null) {
      synchronized (lock)
      {
        if (!containsIgnoreCase(item.getFilePath()))
        {
          files.add(item);
          filesByName.put(item.getFilePath(), item);
          if (!saveSuspended) {
            saveFiles(context);
          }
        }
      }
    }
  }
  
  /**
   * Does a linear scan of every key, so it costs time proportional to the list size. The caller
   * must already hold lock.
   */
  private static boolean containsIgnoreCase(String query)
  {
    Set<String> keys = filesByName.keySet();
    for (String key : keys) {
      if (key.equalsIgnoreCase(query)) {
        return true;
      }
    }
    return false;
  }
  
  protected static void suspendSave(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      saveSuspended = true;
    }
  }
  
  public static void removeFile(Context context, String name)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      // Removal needs the exact key. Unlike addFile, a path that differs only in case is not
      // found.
      FileQuarantineItem removedItem = (FileQuarantineItem)filesByName.get(name);
      if (removedItem != null)
      {
        files.remove(removedItem);
        filesByName.remove(name);
        if (!saveSuspended) {
          saveFiles(context);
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
      saveFiles(context);
    }
  }
  
  /**
   * Matches on each item's package name, ignoring case, not on its path. Items whose package is
   * not valid are never removed here.
   */
  protected static void removeFilesNamed(Context context, String findFile)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      boolean doSave = false;
      Iterator<FileQuarantineItem> it = files.iterator();
      while (it.hasNext())
      {
        FileQuarantineItem item = (FileQuarantineItem)it.next();
        if ((item.isPackageValid()) && (item.getPackageName().compareToIgnoreCase(findFile) == 0))
        {
          filesByName.remove(item.getFilePath());
          // Removing through the iterator keeps the loop going; removing from the list directly
          // would make the next call to it.next() throw ConcurrentModificationException.
          it.remove();
          doSave = true;
        }
      }
      // Writes once after the whole pass, and only if at least one item was removed.
      if ((doSave) && (!saveSuspended)) {
        saveFiles(context);
      }
    }
  }
  
  public static void clearFiles(Context context)
  {
    ensureLoaded(context);
    synchronized (lock)
    {
      // Always writes, even while saving is suspended, so the empty list reaches the file at once.
      files.clear();
      filesByName.clear();
      saveFiles(context);
    }
  }
  
  /**
   * Writes the whole list as {"array":[...]} with one entry per item from its toJSON.
   * openFileOutput with mode 0 replaces the earlier content. On any failure it logs the error,
   * returns false and leaves memory as it was.
   */
  protected static boolean saveFiles(Context context)
  {
    synchronized (lock)
    {
      JSONArray array = new JSONArray();
      for (int i = 0; i < files.size(); i++) {
        array.put(((FileQuarantineItem)files.get(i)).toJSON());
      }
      JSONObject json = new JSONObject();
      try
      {
        json.put("array", array);
      }
      catch (JSONException e1) {}
      try
      {
        FileOutputStream fos_file = context.openFileOutput("last_scan_file_matches", 0);
        
        fos_file.write(json.toString().getBytes());
        fos_file.close();
        // The count preference changes only after the file has been written and closed, so a
        // failed write leaves the earlier count in place.
        EnginePrefs.putInt(context, "CURRENT_FILE_THREAT_COUNT", files.size());
      }
      catch (FileNotFoundException e)
      {
        AppLogger.logError("FileNotFoundException writing last_scan_file_matches", e);
        
        return false;
      }
      catch (IOException e)
      {
        AppLogger.logError("IOException writing last_scan_file_matches", e);
        
        return false;
      }
      catch (NullPointerException e)
      {
        AppLogger.logError("Null pointer while saving the FoundFileList", e);
        
        return false;
      }
      return true;
    }
  }
  
  private static void ensureLoaded(Context context)
  {
    synchronized (lock)
    {
      if (files == null) {
        loadFiles(context);
      }
    }
  }
  
  /**
   * Starts with empty collections, so a missing or unreadable file, whose IOException is swallowed
   * below, gives an empty list instead of an error.
   */
  private static void loadFiles(Context context)
  {
    files = new ArrayList();
    filesByName = new HashMap();
    try
    {
      FileInputStream fis_file = context.openFileInput("last_scan_file_matches");
      // Sizes the buffer from available() and reads it with a single read call.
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
            // A corrupt entry is logged and skipped, and the remaining entries still load.
            try
            {
              JSONObject itemJ = array.getJSONObject(i);
              FileQuarantineItem item = new FileQuarantineItem(context, itemJ);
              files.add(item);
              filesByName.put(item.getFilePath(), item);
            }
            catch (JSONException e)
            {
              AppLogger.logError("Corrupt item found in MalwareFoundFileList array", e);
            }
          }
        }
        catch (JSONException e)
        {
          AppLogger.logError("Corrupt malware found file list found, try old style", e);
          // If the whole text fails to parse as JSON, it is split on the three-character separator
          // "," and each piece becomes an item whose third constructor argument is null. For
          // example, the text a","b gives the two items a and b.
          String[] fileNames = json.split("\",\"");
          for (int i = 0; i < fileNames.length; i++)
          {
            FileQuarantineItem item = new FileQuarantineItem(context, fileNames[i], null);
            files.add(item);
            filesByName.put(item.getFilePath(), item);
          }
        }
      }
    }
    catch (IOException e) {}
  }
}
