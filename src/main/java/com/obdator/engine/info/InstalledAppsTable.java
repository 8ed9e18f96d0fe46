package com.obdator.engine.info;

import android.net.Uri;

/**
 * Metadata that describes how to interpret and act upon <code>Uri</code> objects
 * that target the installed app info relation exposed by the provider.
 */
public final class InstalledAppsTable
{
	// URI path constants - all such path segments that the provider should
	// work with:
	static final String TABLE = "appinfo" + "/" + "installedapps";
	/**
	 * Must differ from every other table's code; a duplicate breaks the switch cases in
	 * InfoProvider at compile time.
	 */
	static final int URI_CODE = 1001;
	
	// Constants available that describe the content and its nature:
	/**
	 * The fully formed URI to be used to query the data source.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderConstants.BASE_URI, TABLE);
	/**
	 * Gives vnd.android.cursor.dir/vnd.com.webroot.engine.infoprovider.appinfo.installedapps; the
	 * slash becomes a dot.
	 */
	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd." + ProviderConstants.AUTHORITY + "." + TABLE.replace('/', '.');
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd." + ProviderConstants.AUTHORITY + "." + TABLE.replace('/','.');
	
	/**
	 * Disable instantiation
	 */
	private InstalledAppsTable()
	{
		// Private, prevents instances
	}
	
} // InstalledAppsTable
