package com.obdator.engine.info;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * ContentProvider class that exposes select "raw" device metadata relating to the
 * runtime environment and installed application packages.
 *<br/><br/>
 * This provider class serves data about:
 * <ul>
 * {@literal }<li>Basic device hardware and runtime state
 * {@literal }<li>Accounts
 * {@literal }<li>Installed application packages
 * {@literal }<li>Running processes
 * {@literal }<li>Telephony state
 * </ul>
 * Write operations are not supported.
 */
public final class InfoProvider extends ContentProvider
{
	//
	// Static Members
	//
	private static final UriMatcher URI_MATCHER;
	
	static {
		// NO_MATCH is returned for any URI not added below, which makes getType and query return
		// null for it.
		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		// Only exact table paths are registered, with no id segment, so an item URI such as
		// .../appinfo/installedapps/5 does not match.
		URI_MATCHER.addURI(ProviderConstants.AUTHORITY, InstalledAppsTable.TABLE, InstalledAppsTable.URI_CODE);
		URI_MATCHER.addURI(ProviderConstants.AUTHORITY, RunningAppsTable.TABLE, RunningAppsTable.URI_CODE);
		URI_MATCHER.addURI(ProviderConstants.AUTHORITY, AccountsTable.TABLE, AccountsTable.URI_CODE);
		URI_MATCHER.addURI(ProviderConstants.AUTHORITY, BuildTable.TABLE, BuildTable.URI_CODE);
		URI_MATCHER.addURI(ProviderConstants.AUTHORITY, OsTable.TABLE, OsTable.URI_CODE);
		URI_MATCHER.addURI(ProviderConstants.AUTHORITY, TelephonyTable.TABLE, TelephonyTable.URI_CODE);
	}
	
	//
	// Member Methods
	//
	/**
	 * Used when Android creates the provider registered in the manifest; it attaches the context.
	 */
	public InfoProvider()
	{
		super();
	}
	
	/**
	 * Constructor that takes a <code>Context</code> parameter and attaches
	 * its application context to this provider.
	 * 
	 * @param appContext The app context to use
	 */
	public InfoProvider(Context appContext)
	{
		super();
		
		// attachInfo stores the application context and calls onCreate. A null ProviderInfo lets
		// the provider be built and queried in-process without a manifest entry.
		if (appContext != null)
			attachInfo(appContext.getApplicationContext(), null);
		else
			throw new IllegalArgumentException("Context parameter cannot be null");
	}
	
	/**
	 * Return a cursor containing all columns defined for the targeted
	 * table indicated by <code>uri</code>.
	 * 
	 * Effectively an alias for <code>query(uri, null, null, null, null)</code>.
	 * 
	 * @param uri The URI representing info set to query
	 * @return A cursor instance positioned before the first row containing column data;
	 *         if a valid URI was not supplied then <code>null</code> is returned
	 */
	public Cursor queryAll(Uri uri)
	{
		return query(uri, null, null, null, null);
	}
	
	/**
	 * Return a cursor containing a user-specified subset of columns
	 * defined for the targeted table indicated by <code>uri</code>. 
	 * 
	 * @param uri The URI representing info set to query
	 * @param projection The specific columns of interest
	 * @return A cursor instance positioned before the first row containing column data;
	 *         if a valid URI was not supplied then <code>null</code> is returned
	 */
	public Cursor queryProjection(Uri uri, String[] projection)
	{
		return query(uri, projection, null, null, null);
	}
	
	/**
	 * <b>Not supported</b> for this ContentProvider
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Read-only: reports zero rows deleted and changes nothing.
		return 0;
	}
	
	/**
	 * Returns the MIME type for the "virtual" URI provided, or <code>null</code>
	 * if the URI is not recognized.
	 */
	@Override
	public String getType(Uri uri)
	{
		// Installed and running apps report dir types. The item types those tables define are
		// never returned, because no item paths are registered.
		final int uriCode = URI_MATCHER.match(uri);
		switch (uriCode) {
			case InstalledAppsTable.URI_CODE:
				return InstalledAppsTable.CONTENT_TYPE_DIR;
			case RunningAppsTable.URI_CODE:
				return RunningAppsTable.CONTENT_TYPE_DIR;
			case AccountsTable.URI_CODE:
				return AccountsTable.CONTENT_TYPE;
			case BuildTable.URI_CODE:
				return BuildTable.CONTENT_TYPE;
			case OsTable.URI_CODE:
				return OsTable.CONTENT_TYPE;
			case TelephonyTable.URI_CODE:
				return TelephonyTable.CONTENT_TYPE;
			default:
				return null;
		}
	}
	
	/**
	 * <b>Not supported</b> for this ContentProvider
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		 // Writes are ignored; null signals that no row was created.
		 return null;
	}
	
	/**
	 * Nothing to initialize; always reports success.
	 */
	@Override
	public boolean onCreate()
	{
		// Returning false would report the provider as failed to load.
		return true;
	}
	
	/**
	 * Returns a cursor positioned before the first row containing item information
	 * specified by <code>uri</code>.  The remaining arguments are handed on to the
	 * query handler of the matched info set.
	 *  
	 * @param uri The URI that identifies the item type and sub-set of rows / columns
	 *            that the caller cares about
	 * @param projection A <code>String[]</code> specifying which columns should be part
	 *                   of the results
	 * @param selection Used to specify which rows (in the conceptual SQL sense) should be
	 *                  included in the results
	 * @param selectionArgs Optional per-column matching <code>String[]</code> array.
	 * @param sort Sort string.
	 * @return a cursor instance positioned before the first row containing column data;
	 *         if a valid URI was not supplied then <code>null</code> is returned
	 */
	@Override
	public Cursor query(Uri uri,
	                    String[] projection,
	                    String selection,
	                    String[] selectionArgs,
	                    String sort)
	{
		// This is the application context when the provider is built through the constructor
		// above.
		final Context appContext = getContext();
		final int uriCode = URI_MATCHER.match(uri);
		
		// Each case hands off to a different helper. A table added to URI_MATCHER also needs a
		// case here and in getType, or it falls to default and yields null.
		switch (uriCode) {
			case InstalledAppsTable.URI_CODE:
				return InfoDatabase.queryInstalledApps(appContext, projection, selection, selectionArgs, sort);
			
			case RunningAppsTable.URI_CODE:
				return InfoDatabase.queryRunningApps(appContext, projection, selection, selectionArgs, sort);
			
			case AccountsTable.URI_CODE:
				return AccountsTable2.queryAccounts(appContext, projection, selection, selectionArgs, sort);
			
			case BuildTable.URI_CODE:
				return BuildTable2.queryBuild(appContext, projection, selection, selectionArgs, sort);
			
			case OsTable.URI_CODE:
				return DeviceOsTable.query(appContext, projection, selection, selectionArgs, sort);
			
			case TelephonyTable.URI_CODE:
				return DeviceTelephonyTable.query(appContext, projection, selection, selectionArgs, sort);
			
			default:
				return null;
		}
	}
	
	/**
	 * <b>Not supported</b> for this ContentProvider
	 */
	@Override
	public int update(Uri uri,
	                  ContentValues values,
	                  String selection,
	                  String[] selectionArgs)
	{
		// Nothing is updated; zero rows affected.
		return 0;
	}
} // InfoProvider
