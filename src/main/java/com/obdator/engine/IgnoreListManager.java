package com.obdator.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import com.obdator.engine.info.InfoDatabase;

import garteto.process.FileDigest;

/**
 * Keeps two persisted ignore lists, one for installed apps and one for files, in static memory and
 * in the private files "AppIgnoreList" and "FileIgnoreList". Entry points reach ensureLoaded,
 * which stores the context used for saving and loads both lists once. Each add or remove rewrites
 * the affected file as a JSON array. Adding an entry also removes the matching threat from
 * InstalledAppList or FileThreatList and takes definition metadata from the threat list, installed
 * apps or quarantine; files that turn out to be installed packages are ignored as apps. Every
 * public method is static synchronized, so they run one at a time on the class lock.
 */
public class IgnoreListManager
{
	private static ArrayList<FileIgnoreItem> fileIgnoreList;
	private static ArrayList<AppIgnoreItem> appIgnoreList;
	/**
	 * Last context passed to ensureLoaded; saveAppList and saveFileList write through it, so a
	 * loading call must run before any save.
	 */
	private static Context appContext;
	
	private IgnoreListManager()
	{
	}
	
	public static synchronized int getAppIgnoreCount(Context context)
	{
		ensureLoaded(context);
		return appIgnoreList.size();
	}
	
	public static synchronized AppIgnoreItem getAppItem(Context context, int index)
	{
		ensureLoaded(context);
		return appIgnoreList.get(index);
	}
	
	public static synchronized int getFileIgnoreCount(Context context)
	{
		ensureLoaded(context);
		return fileIgnoreList.size();
	}
	
	public static synchronized FileIgnoreItem getFileItem(Context context, int index)
	{
		ensureLoaded(context);
		return fileIgnoreList.get(index);
	}
	
	public static synchronized void ignoreItem(Context context, ThreatItem item)
	{
		ensureLoaded(context);
		
		// Only File and InstalledApp are handled, and each cast follows the type: a File item must
		// be a FileQuarantineItem and an InstalledApp item an InstalledAppItem. File entries are
		// stored with an empty hash.
		switch (item.getType())
		{
			case File:
				FileQuarantineItem file = (FileQuarantineItem)item;
				
				IgnoreListManager.addFileItem(context, file.getFilePath(), "", item.refreshMetadata(context));
				break;
				
			case InstalledApp:
				InstalledAppItem app = (InstalledAppItem)item;
				
				IgnoreListManager.addAppItem(context, app.getDisplayName(), app.getPackageName(), item.refreshMetadata(context));
				break;
		}
	}
	
	protected static synchronized void ignoreQuarantineEntry(Context context, QuarantineEntry entry)
	{
		ensureLoaded(context);
		
		switch (entry.getType())
		{
			case File:
				IgnoreListManager.addFileItem(context, entry.getOriginalFile(), "", entry.refreshMetadata(context));
				break;
				
			case InstalledApp:
				IgnoreListManager.addAppItem(context, entry.getPackageDisplayName(), entry.getPackageName(), entry.refreshMetadata(context));
				break;
		}
	}
	
	public static synchronized void removeAppItem(Context context, AppIgnoreItem item)
	{
		ensureLoaded(context);
		// ArrayList.remove matches by equals, which neither AppIgnoreItem nor IgnoreItem
		// overrides, so only the same instance, such as one from getAppItem, is removed.
		appIgnoreList.remove(item);
		saveAppList();
	}
	
	public static synchronized void removeFileItem(Context context, FileIgnoreItem item)
	{
		ensureLoaded(context);
		fileIgnoreList.remove(item);
		saveFileList();
	}
	
	public static synchronized void ignoreAppPackage(Context context, String packagePath)
	{
		// Hashes the package file with MD5 and passes it on; addFileItem turns an installed
		// package into an app entry.
		ignoreFileByPath(context, packagePath, FileDigest.md5File(packagePath));
	}

	public static synchronized void addAppIgnore(Context context, String displayName, String packageName)
	{
		// No metadata is passed here; addAppItem still uses any metadata the installed-app list
		// holds for the package.
		addAppItem(context, displayName, packageName, null);
	}
	
	private static synchronized void addAppItem(Context context, String displayName, String packageName, DefinitionMetadata metadata)
	{
		// Check for a metadata entry for the app before removing it from the app list.
		InstalledAppItem appItem = InstalledAppList.getAppByPackage(context, packageName);
		if (appItem != null)
		{
			DefinitionMetadata appItemMetadata = appItem.refreshMetadata(context);
			if (appItemMetadata != null)
			{
				metadata = appItemMetadata;
			}
		}
	
		// Remove app from list, and remove files based on package name
		InstalledAppList.removeApp(context, packageName);
		FileThreatList.removeFilesNamed(context, packageName);
		
		// check if dupe.
		int index = findAppIndex(context, packageName);
		
		// A case-insensitive duplicate returns without saving, but the threat-list removals above
		// have already run, so ignoring a package again still clears it from those lists.
		// findAppIndex also loads the lists, which the add below depends on.
		if (index >= 0)
		{
			return;
		}
		
		// metadata is the installed-app entry's metadata when one was found, otherwise the
		// caller's argument, possibly null.
		AppIgnoreItem item = new AppIgnoreItem(displayName, packageName, metadata);
		
		appIgnoreList.add(item);
		
		saveAppList();
	}
	
	public static synchronized void removeAppByPackage(Context context, String packageName)
	{
		ensureLoaded(context);
		
		int index = -1;
		for(int i = 0; i < appIgnoreList.size(); i++)
		{
			// Only the first case-insensitive match is removed, and the file is rewritten only
			// when something was removed.
			if (appIgnoreList.get(i).getPackageName().equalsIgnoreCase(packageName))
			{
				index = i;
				break;
			}
		}
		if (index > -1)
		{
			appIgnoreList.remove(index);
			saveAppList();
		}
	}
	
	public static synchronized void ignoreFileByPath(Context context, String filePath, String fileHash)
	{
		addFileItem(context, filePath, fileHash, null);
	}
	
	private static synchronized void addFileItem(Context context, String filePath, String fileHash, DefinitionMetadata metadata)
	{
		// A package file is ignored as an app
		if (InfoDatabase.isInstalled(context, filePath))
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo info = packageManager.getPackageArchiveInfo(filePath, 0);
			if (info != null)
			{
				ApplicationInfo appInfo = info.applicationInfo;
				// Pointing sourceDir and publicSourceDir at the archive lets getApplicationLabel
				// read the label from the APK file itself.
				appInfo.sourceDir = filePath;
				appInfo.publicSourceDir = filePath;
				addAppItem(context, packageManager.getApplicationLabel(appInfo).toString(), info.packageName, metadata);
				FileThreatList.removeFilesNamed(context, info.packageName);
				// The file is handed over as an app and no file entry is added. If the archive
				// can't be parsed, control falls through and the path is ignored as a plain file.
				return;
			}
		}
		
		// Prefer metadata from the threat list, then from quarantine
		DefinitionMetadata fileMetadata = null;
		FileQuarantineItem fileItem = FileThreatList.getFileByName(context, filePath);
		if (fileItem != null)
		{
			fileMetadata = fileItem.refreshMetadata(context);
		}
		else
		{
			QuarantineEntry entry = QuarantineManager.findItem(filePath);
			if (entry != null)
			{
				fileMetadata = entry.refreshMetadata(context);
			}
		}
		// Metadata found on either list overrides the caller's argument; when neither has any, the
		// argument is kept.
		if (fileMetadata != null)
		{
			metadata = fileMetadata;
		}
		
		// As with apps, the threat entry is removed before the duplicate check, so a repeat ignore
		// still clears it.
		FileThreatList.removeFile(context, filePath);
		
		// check if dupe.
		if (findFileIndex(context, filePath) >= 0)
		{
			return;
		}
		
		fileIgnoreList.add(new FileIgnoreItem(filePath, fileHash, metadata));
		
		saveFileList();
	}
	
	protected static synchronized boolean isListsSaved()
	{
		// && short-circuits: if the app list fails to save, the file list is not written.
		return saveAppList() && saveFileList();
	}
	
	protected static boolean saveAppList()
	{
		// The array is built by concatenation; an item whose toJson throws is logged and left out.
		// Two items give "[a,b]".
		String jsonStr = "[";
		
		for (int i = 0; i < appIgnoreList.size(); i++)
		{
			try
			{
				jsonStr += appIgnoreList.get(i).toJson().toString();
				if (i < appIgnoreList.size() - 1)
				{
					jsonStr += ",";
				}
			}
			catch (JSONException e)
			{
				AppLogger.error("JSONException serializing ignore list object", e);
				e.printStackTrace();
			}
		}
		
		jsonStr += "]";
		
		try
		{
			// MODE_PRIVATE replaces the whole file; false is returned only when opening or writing
			// fails.
			FileOutputStream output = appContext.openFileOutput("AppIgnoreList", Context.MODE_PRIVATE);
			output.write(jsonStr.getBytes());
			output.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			AppLogger.error("FileNotFoundException writing app ignore list", e);
		}
		catch (IOException e)
		{
			AppLogger.error("IOException writing app ignore list", e);
		}
		
		return false;
	}
	
	public static synchronized void clearLists(Context context)
	{
		ensureLoaded(context);
		
		appIgnoreList.clear();
		
		fileIgnoreList.clear();
		
		// Writes two empty arrays rather than deleting the files.
		isListsSaved();
	}
	
	public static synchronized int findAppIndex(Context context, String packageName)
	{
		ensureLoaded(context);
		
		for(int i = 0; i < appIgnoreList.size(); i++)
		{
			// Returns the first case-insensitive match, or -1 when there is none.
			if (appIgnoreList.get(i).getPackageName().compareToIgnoreCase(packageName) == 0)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	
	private static synchronized void loadLists()
	{
		// Fresh lists are created first, so read failures leave empty but non-null lists and
		// ensureLoaded does not reload on every call.
		appIgnoreList = new ArrayList<AppIgnoreItem>();
		fileIgnoreList = new ArrayList<FileIgnoreItem>();
		
		try
		{
			// A missing file, as on first use, silently leaves the list empty; other read errors
			// are logged.
			FileInputStream input = appContext.openFileInput("AppIgnoreList");
			// available() is taken as the file size and the whole file is read in one call.
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			input.close();
			
			String jsonStr = new String(buffer);
			try
			{
				JSONArray itemArray = new JSONArray(jsonStr);
				for(int i = 0; i < itemArray.length(); i++)
				{
					try
					{
						AppIgnoreItem item = new AppIgnoreItem(itemArray.getJSONObject(i));
						appIgnoreList.add(item);
						
					}
					catch (JSONException e)
					{
						// A bad entry is skipped and the rest kept; if the array itself fails to
						// parse, the list stays empty.
						AppLogger.error("Corrupt item found in app ignore array", e);
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				AppLogger.error("Corrupt app ignore array found", e);
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			
		}
		catch (IOException e)
		{
			AppLogger.error("IOException loading app ignore list", e);
		}
		
		
		try
		{
			FileInputStream input = appContext.openFileInput("FileIgnoreList");
			byte[] buffer = new byte[input.available()];
			input.read(buffer);
			input.close();
			
			String jsonStr = new String(buffer);
			try
			{
				JSONArray itemArray = new JSONArray(jsonStr);
				for(int i = 0; i < itemArray.length(); i++)
				{
					try
					{
						FileIgnoreItem item = new FileIgnoreItem(itemArray.getJSONObject(i));
						fileIgnoreList.add(item);
						
					}
					catch (JSONException e)
					{
						AppLogger.warn("Corrupt item found in file ignore array", e);
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				AppLogger.error("Corrupt file ignore array found", e);
				e.printStackTrace();
			}
		}
		catch (FileNotFoundException e)
		{
			
		}
		catch (IOException e)
		{
			AppLogger.error("IOException loading file ignore list", e);
		}
	}
	
	
	private static void ensureLoaded(Context context)
	{
		// The context is replaced on every call, even when the lists are already loaded.
		appContext = context;
		
		if (appIgnoreList == null || fileIgnoreList == null)
		{
			loadLists();
		}
	}
	
	protected static boolean saveFileList()
	{
		String jsonStr = "[";
		
		for (int i = 0; i < fileIgnoreList.size(); i++)
		{
			try
			{
				jsonStr += fileIgnoreList.get(i).toJson().toString();
				if (i < fileIgnoreList.size() - 1)
				{
					jsonStr += ",";
				}
			}
			catch (JSONException e)
			{
				AppLogger.error("JSONException serializing file ignore list object", e);
				e.printStackTrace();
			}
		}
		
		jsonStr += "]";
		
		try
		{
			FileOutputStream output = appContext.openFileOutput("FileIgnoreList", Context.MODE_PRIVATE);
			output.write(jsonStr.getBytes());
			output.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			AppLogger.error("FileNotFoundException writing file ignore list", e);
		}
		catch (IOException e)
		{
			AppLogger.error("IOException writing file ignore list", e);
		}
		
		return false;
	}
	
	public static synchronized int findFileIndex(Context context, String path)
	{
		ensureLoaded(context);
		
		for(int i = 0; i < fileIgnoreList.size(); i++)
		{
			// Paths are compared case-insensitively; -1 means no entry has this path.
			if (fileIgnoreList.get(i).getFilePath().compareToIgnoreCase(path) == 0)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	public static synchronized void removeFileByPath(Context context, String filePath)
	{
		ensureLoaded(context);
		
		int index = -1;
		for(int i = 0; i < fileIgnoreList.size(); i++)
		{
			if (fileIgnoreList.get(i).getFilePath().equalsIgnoreCase(filePath))
			{
				index = i;
				break;
			}
		}
		if (index > -1)
		{
			fileIgnoreList.remove(index);
			saveFileList();
		}
	}
	
	/**
	 * Searching for files is first done by path, then by hash if no item matches the path.
	 */
	public static synchronized int findFileIndexByHash(Context context, String filePath, String fileHash)
	{
		// findFileIndex loads the lists before the hash scan. The hash comparison is exact and
		// case-sensitive. Example: with one entry ("/a.apk", "x"), searching ("/b.apk", "x")
		// misses on the path and then returns 0 on the hash.
		int retVal = findFileIndex(context, filePath);
		if (retVal < 0)
		{
			for(int i = 0; i < fileIgnoreList.size(); i++)
			{
				if (fileIgnoreList.get(i).getFileHash().compareTo(fileHash) == 0)
				{
					return i;
				}
			}
		}
		
		return retVal;
	}
}
