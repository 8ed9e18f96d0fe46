package com.obdator.engine.info;

import android.net.Uri;

/**
 * Metadata that describes how to interpret and act upon <code>Uri</code> objects
 * that target the device accounts info relation exposed by the provider.
 */
public final class AccountsTable
{
	// URI path constants - all such path segments that the provider should
	// work with:
	static final String TABLE = "device" + "/" + "accounts";
	/**
	 * Used as a switch label in InfoProvider, so it must be unique.
	 */
	static final int URI_CODE = 2001;
	
	// Constants available that describe the content and its nature:
	public static final String[] PROJECTION = ProviderConstants.getFieldValues(AccountColumns.class);
	/**
	 * The fully formed URI to be used to query the data source.
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderConstants.BASE_URI, TABLE);
	/**
	 * Only a dir type exists here, ending in .device.accounts; getType returns it for the whole
	 * table.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd." + ProviderConstants.AUTHORITY + "." + TABLE.replace('/', '.');
	
	/**
	 * Disable instantiation
	 */
	private AccountsTable()
	{
		// Private, prevents instances
	}
	
} // AccountsTable
