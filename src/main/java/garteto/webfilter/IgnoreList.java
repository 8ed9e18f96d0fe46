package garteto.webfilter;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A persisted list of URLs for which blocking is ignored.
 */
public class IgnoreList
{

	/**
	 * Records whose URL contains '*' are kept in wildcardList as well as in ignoreList. A null
	 * ignoreList means the file has not been loaded yet.
	 */
	private static ArrayList<UrlRecord> ignoreList;
	private static ArrayList<UrlRecord> wildcardList;
	private static Context appContext;

	/** static-only class, never instantiated **/
	private IgnoreList()
	{

	}

	/**
	 * Get the size of the ignore list
	 */
	public synchronized static int size( Context context )
	{
		initialize( context );
		return ignoreList.size();
	}

	private synchronized static int findMatchIndex( Context context, String rawBase, String rawAddr )
	{
		int foundIndex = -1;

		for ( int i = 0; i < ignoreList.size(); i++ )
		{
			UrlRecord rec = (UrlRecord) ignoreList.get( i );

			// don't match wildcard rules here
			if ( rec.getUrl().contains( "*" ) )
			{
				continue;
			}

			boolean match = false;
			if ( rec.isIgnoreDomain() )
			{
				match = isDomainMatch( rawBase, rec.getUrl() );
			}
			else
			{
				match = rec.getUrl().compareToIgnoreCase( rawAddr ) == 0 || rawAddr.compareToIgnoreCase( rec.getUrl() + "/" ) == 0;
			}

			if ( match )
			{
				foundIndex = i;
				break;
			}
		}

		return foundIndex;
	}

	/**
	 * Return the UrlRecord at the specified position in list
	 * 
	 * @param index
	 *            Index of the element to return in the list.
	 * @return Entry describing the URL at the specified position in ignore list.
	 */
	public synchronized static UrlRecord getEntry( Context context, int index )
	{
		initialize( context );
		return ignoreList.get( index );
	}

	/**
	 * Saves the URL Ignore List to application storage.
	 */
	protected synchronized static void saveIgnoreList()
	{
		// Relies on appContext and ignoreList having been set by initialize. Writes
		// {"array":[...]} to the private file "UrlIgnoreList" and replaces its whole contents.
		JSONArray ignoreArray = new JSONArray();
		for ( int i = 0; i < ignoreList.size(); i++ )
		{
			ignoreArray.put( ((UrlRecord) ignoreList.get( i )).toJson() );
		}

		JSONObject root = new JSONObject();

		try
		{
			root.put( "array", ignoreArray );
		}
		catch ( JSONException je ) // Should this happen, we just lose the ignore list, which is not so bad
		{

		}

		try
		{
			// A failed write is only logged. The in-memory list keeps the change, but the change
			// is lost on the next load.
			FileOutputStream fos = appContext.openFileOutput( "UrlIgnoreList", Context.MODE_PRIVATE );
			fos.write( root.toString().getBytes() );
			fos.close();
		}
		catch ( FileNotFoundException fnfe )
		{
			Logger2.logException( "FileNotFoundException writing UrlIgnoreList", fnfe );
		}
		catch ( IOException ioe )
		{
			Logger2.logException( "IOException writing UrlIgnoreList", ioe );
		}
	}

	/**
	 * If the specified URL is in the ignore list, remove it
	 * 
	 * @param url
	 *            The URL to remove.
	 */
	public synchronized static void removeUrl( Context context, String url )
	{
		initialize( context );

		// Normalize the specified URL, and see if it is on the ignore list

		int index = indexOfUrl( context, url );

		// Tries the URL as given first, then its normalized form, because addUrl stores
		// non-wildcard entries normalized.
		if ( index < 0 )
		{
			index = indexOfUrl( context, UrlFilter.normalizeUrl( url ) );
		}

		if ( index < 0 )
			return; // The specified URL isn't in the ignore list

		ignoreList.remove( index );

		// Wildcard entries are compared with the URL exactly as passed in, ignoring case but not
		// normalized.
		for ( int i = 0; i < wildcardList.size(); i++ )
		{
			if ( ( (UrlRecord) wildcardList.get( i ) ).getUrl().equalsIgnoreCase( url ) )
			{
				wildcardList.remove( i );
				break;
			}
		}

		saveIgnoreList();
	}

	/**
	 * Adds an URL to the ignore list. If the URL is already in the list, nothing is done.<br>
	 * <br>
	 * Creates an UrlRecord object specifying whether the specified URL is a single page, or a whole domain. See
	 * {@link UrlRecord}.
	 * 
	 * @param url
	 *            The URL to add to the ignore list.
	 */
	public synchronized static boolean addUrl( Context context, String url, UrlStatus status, boolean ignoreDomain )
	{
		initialize( context );
		// Returns before anything is added or saved.
		if ( url == null || url.length() <= 0 )
		{
			return false;
		}

		// Wildcard URLs are kept as typed. Other URLs are normalized and lose one trailing '/', so
		// "a.com/x/" and "a.com/x" give the same entry.
		if ( url.contains( "*" ) )
		{
			wildcardList.add( new UrlRecord( url, status, ignoreDomain ) );
		}
		else
		{
			// Normalize the specified URL, no trailing "/"

			url = UrlFilter.normalizeUrl( url );

			int l = url.length();
			if ( l > 0 && url.charAt( l - 1 ) == '/' )
				url = url.substring( 0, l - 1 );
		}

		Logger2.logError( "adding " + url + " to ignore list - ignore domain: " + ignoreDomain );

		// If the URL is already in the ignore list, don't add it again at this time

		int index = indexOfUrl( context, url );

		// An entry already present returns false and the file is not rewritten.
		if ( index >= 0 )
			return false;

		// If we make it this far, we can now add the specified URL to the ignore list

		ignoreList.add( new UrlRecord( url, status, ignoreDomain ) );

		saveIgnoreList();
		return true;
	}

	/**
	 * Test to see if the URL is in the ignore list
	 * 
	 * @param url
	 *            The URL to test for being in ignore list.
	 * @return The index of specified URL in the ignore list - if the URL is in the list. If the URL is not in the
	 *         ignore list, return -1.
	 */
	public synchronized static int indexOfUrl( Context context, String url )
	{
		initialize( context );
		if ( url.contains( "*" ) )
		{

			for ( int i = 0; i < ignoreList.size(); i++ )
			{
				UrlRecord rec = (UrlRecord) ignoreList.get( i );
				String target = new String( url );
				if ( rec.isIgnoreDomain() )
				{
					int index;
					if ( ( index = target.indexOf( "://" ) ) != -1 )
					{
						target = target.substring( index + 3 );
					}
					if ( ( index = target.indexOf( '/' ) ) != -1 )
					{
						target = target.substring( 0, index );
					}
					if ( target.startsWith( "www." ) )
					{
						target = target.substring( 4 );
					}
				}
				if ( rec.getUrl().equalsIgnoreCase( target ) )
				{
					return i;
				}
			}
			return -1;
		}

		int syncindex = indexOfSync( context, url );
		if ( syncindex != -1 )
		{
			return syncindex;
		}

		if ( url.contains( "http" ) && url.contains( "://" ) )
		{
			url = url.substring( url.indexOf( "://" ) + 3 );
		}

		String base = url;
		if ( base.contains( "/" ) )
		{
			base = base.substring( 0, base.indexOf( "/" ) );
		}
		if ( base.startsWith( "www." ) )
		{
			base = base.substring( 4 );
		}

		return findMatchIndex( context, base, url );
	}

	/**
	 * Load the ignore list from storage.
	 */
	private synchronized static void loadIgnoreList()
	{
		// The lists exist before the file is read, so a missing or corrupt file leaves them empty.
		// ignoreList is now non-null, so initialize never loads the file again.
		if ( ignoreList == null )
		{
			ignoreList = new ArrayList<UrlRecord>();
			wildcardList = new ArrayList<UrlRecord>();
		}

		try
		{
			FileInputStream fis = appContext.openFileInput( "UrlIgnoreList" );
			byte[] data = new byte[fis.available()];
			fis.read( data );
			fis.close();
			String jsonText = new String( data );

			// The current format is an object holding "array" of record objects. If it fails to
			// parse, the older format is tried: a bare array of URL strings. A corrupt item is
			// skipped on its own, and the rest still load.
			try
			{
				JSONObject root = new JSONObject( jsonText );
				JSONArray ignoreArray = root.getJSONArray( "array" );

				for ( int i = 0; i < ignoreArray.length(); i++ )
				{
					try
					{
						JSONObject o = ignoreArray.getJSONObject( i );
						UrlRecord ur = new UrlRecord( o );
						ignoreList.add( ur );
						if ( ur.getUrl().contains( "*" ) )
						{
							wildcardList.add( ur );
						}
					}
					catch ( JSONException exc2 )
					{
						Logger2.logException( "Corrupt item found in UrlIgnoreList array", exc2 );
					}
				}
			}
			catch ( JSONException exc1 )
			{
				Logger2.logException( "Corrupt Ignore list found, try old style", exc1 );
				try
				{
					JSONArray jsonArray = new JSONArray( jsonText );
					for ( int i = 0; i < jsonArray.length(); i++ )
					{
						try
						{
							UrlRecord ur = new UrlRecord( jsonArray.getString( i ) );
							ignoreList.add( ur );
							if ( ur.getUrl().contains( "*" ) )
							{
								wildcardList.add( ur );
							}
						}
						catch ( JSONException exc2 )
						{
							Logger2.logException( "Corrupt item found in url ignore array", exc1 );
						}
					}
				}
				catch ( JSONException exc2 )
				{
					Logger2.logException( "Corrupt url ignore array found", exc1 );
				}
			}
		}
		catch ( FileNotFoundException fnfe )
		{
			// Do nothing here, may be the first time we are here
		}
		catch ( IOException ioe )
		{
			Logger2.logException( "IOException loading Ignore list", ioe );
		}
	}

	/**
	 * Clears the Ignore List, and saves the now empty list.
	 */
	public synchronized static void clearIgnoreList( Context context )
	{
		initialize( context );
		ignoreList.clear();
		saveIgnoreList();
	}

	/**
	 * Keeps the most recent context for saveIgnoreList and loads from storage only on the first
	 * call.
	 */
	private static void initialize( Context context )
	{
		appContext = context;

		if ( ignoreList == null )
		{
			loadIgnoreList();
		}
	}

	/**
	 * Test if the specified URL ends with any domain-wide entry of the ignore list.
	 * 
	 * @param url
	 *            The URL to test.
	 * @return false, if the URL ends with any domain-wide UrlRecord in {@link #ignoreList}, else true.
	 */
	protected static boolean isNotWildcardIgnored( Context context, String url )
	{
		// Looks only at domain-wide entries, testing the end of the whole URL as given.
		initialize( context );
		for ( int i = 0; i < ignoreList.size(); i++ )
		{
			UrlRecord rec = (UrlRecord) ignoreList.get( i );
			if ( rec.isIgnoreDomain() && url.endsWith( rec.getUrl() ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Test whether the specified URL is matched by the ignore list. Domain-wide entries are matched against the part
	 * of the URL before the first '/', single page entries against the whole URL.
	 * 
	 * @param url
	 *            The URL to check.
	 * @return false if the URL matches any in the ignore list, else true.
	 */
	protected static boolean isNotIgnored( Context context, String url )
	{
		initialize( context );
		for ( int i = 0; i < ignoreList.size(); i++ )
		{
			UrlRecord rec = (UrlRecord) ignoreList.get( i );

			if ( rec.isIgnoreDomain() )
			{
				String base;
				int posn = url.indexOf( "/" );

				if ( posn != -1 )
				{
					base = url.substring( 0, posn );
				}
				else
				{
					base = url;
				}

				if ( isDomainMatch( base, rec.getUrl() ) )
				{
					return false;
				}
			}
			else if ( rec.getUrl().compareToIgnoreCase( url ) == 0 || url.compareToIgnoreCase( rec.getUrl() + "/" ) == 0 )
			{
				return false;
			}
		}
		return true;
	}

	private static boolean isDomainMatch( String base, String domain )
	{
		if ( !base.endsWith( domain ) )
		{
			return false;
		}
		int start = base.length() - domain.length();
		return start == 0 || domain.startsWith( "." ) || base.charAt( start - 1 ) == '.';
	}

	private static int indexOfSync( Context context, String url )
	{
		synchronized ( IgnoreList.class )
		{

		}

		return -1;
	}

}
