package com.obdator.engine.info;

import android.net.Uri;

/**
 * Metadata that describes how to interpret and act upon <code>Uri</code> objects
 * that target the running app info relation exposed by the provider.
 */
public final class RunningAppsTable
{
	// URI path constants - all such path segments that the provider should
	// work with:
	static final String TABLE = "appinfo" + "/" + "runningapps";
	/**
	 * Must be unique; app tables use 1xxx codes, device tables 2xxx.
	 */
	static final int URI_CODE = 1101;
	
	// Constants available that describe the content and its nature:
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderConstants.BASE_URI, TABLE);
	/**
	 * The content URI ends in appinfo/runningapps; this type ends in .appinfo.runningapps.
	 */
	public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd." + ProviderConstants.AUTHORITY + "." + TABLE.replace('/', '.');
	public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd." + ProviderConstants.AUTHORITY + "." + TABLE.replace('/','.');
	
	/**
	 * Disable instantiation
	 */
	private RunningAppsTable()
	{
		// Private, prevents instances
	}
	
} // RunningAppsTable
