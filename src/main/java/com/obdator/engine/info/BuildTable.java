package com.obdator.engine.info;

import android.net.Uri;

/**
 * Metadata that describes how to interpret and act upon <code>Uri</code> objects
 * that target the device Build info relation exposed by the provider.
 */
public final class BuildTable
{
	// URI path constants - all such path segments that the provider should
	// work with:
	static final String TABLE = "device" + "/" + "build";
	/**
	 * Used as a switch label in InfoProvider and must stay unique among table codes.
	 */
	static final int URI_CODE = 2002;
	
	// Constants available that describe the content and its nature:
	public static final String[] PROJECTION = ProviderConstants.getFieldValues(BuildColumns.class);
	/**
	 * The fully formed URI to be used to query the data source.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderConstants.BASE_URI, TABLE);
	/**
	 * Gives vnd.android.cursor.dir/vnd.com.webroot.engine.infoprovider.device.build.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + ProviderConstants.AUTHORITY + "."+ TABLE.replace('/', '.');
	
	/**
	 * Disable instantiation
	 */
	private BuildTable()
	{
		// Private, prevents instances
	}
	
} // BuildTable
