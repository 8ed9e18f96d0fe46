package garteto.webfilter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The caches and ignore maps are static and shared by all instances. host is per instance, set by
 * checkUrl, and checker is built with this instance.
 */
final class UrlLookup
{

	/**
	 * Maps a host key to its expiry time in epoch milliseconds.
	 */
	private static HashMap<String, Long/* millis */> temporaryIgnores = new HashMap<String, Long>();

	private static final List<String> trustedHosts = Arrays.asList( "downloads.vendor.example", "www.vendor.example", "vendor.example" );

	private static ArrayList<String> pendingChecks = new ArrayList<String>();
	/**
	 * Cache entries are used only within an hour of their time in resultCacheTimes. Entries older
	 * than an hour are purged.
	 */
	static HashMap<String, ImageAvailableListener> resultCache = new HashMap<String, ImageAvailableListener>();
	static HashMap<String, Long/* millis */> resultCacheTimes = new HashMap<String, Long>();
	private CameraStateCallback checker;
	/** The address we are looking up, without scheme, query and trailing '/' **/
	String host;
	private static Long lastPurge = Long.valueOf( new Date().getTime() );
	private static Object purgeLock = new Object();

	public UrlLookup()
	{
		checker = new SurfaceTextureListener( this );
	}

	/**
	 * An unexpired entry sets code 8 and returns before the sweep. Otherwise an expired entry for
	 * host is dropped, then every expired entry is removed.
	 */
	private ImageAvailableListener checkTemporaryIgnore( final String host, ImageAvailableListener urlCheck )
	{
		synchronized ( temporaryIgnores )
		{
			/** See if URL is on a temporary ignore list. **/

			Long expTime = temporaryIgnores.get( host );
			long now = new Date().getTime();
			if ( expTime != null )
			{
				Logger2.logError( "URL present in temporary ignore list" );

				if ( now < expTime )
				{
					Logger2.logError( "url on temporary ignore list." );
					urlCheck.code = 8; // In ignore list
					return urlCheck;
				}
				else
				{
					Logger2.logError( "temporary ignore expired, remove from list." );
					temporaryIgnores.remove( host );
				}
			}
			else
			{
				Logger2.logError( "URL not in temporary ignore list." );
			}

			for ( Iterator<Map.Entry<String, Long>> it = temporaryIgnores.entrySet().iterator(); it.hasNext(); )
			{
				Map.Entry<String, Long> entry = it.next();
				if ( now > entry.getValue().longValue() )
				{
					it.remove();
				}
			}
		}

		return urlCheck;
	}

	/**
	 * newUrl must be non-empty. Re-adding always resets the expiry to now plus milliDuration. For
	 * example, "a.com/x/" with 600000 gives key "a.com/x", expiring ten minutes later. Keys must
	 * match checkUrl's host form: no scheme, no query, no trailing '/'.
	 */
	public static void addTemporaryIgnore( String newUrl, Long milliDuration )
	{
		/** Ensure there is no trailing '/' **/
		if ( newUrl.charAt( newUrl.length() - 1 ) == '/' )
		{
			newUrl = newUrl.substring( 0, newUrl.length() - 1 );
		}

		Logger2.logError( "adding " + newUrl + " to temporary ignore list" );

		synchronized ( temporaryIgnores )
		{
			Long value = temporaryIgnores.get( newUrl );
			if ( value == null )
			{
				temporaryIgnores.put( newUrl, Long.valueOf( new Date().getTime() + milliDuration.longValue() ) );
			}
			else
			{
				temporaryIgnores.put( newUrl, Long.valueOf( new Date().getTime() + milliDuration.longValue() ) );
			}
		}
	}

	public ImageAvailableListener checkUrl( Context context, String url, int timeoutMillis )
	{
		ImageAvailableListener r = new ImageAvailableListener( this );
		int posn;

		posn = url.indexOf( "://" );
		if ( posn > 0 && url.substring( 0, posn ).matches( "[A-Za-z][A-Za-z0-9+.-]*" ) )
		{
			host = url.substring( url.indexOf( "://" ) + 3 );
		}
		else
		{
			host = url;
		}

		// remove any parameters
		posn = host.indexOf( '?' );
		if ( posn >= 0 )
		{
			host = host.substring( 0, posn );
		}
		if ( host.length() > 0 && host.charAt( host.length() - 1 ) == '/' )
		{
			host = host.substring( 0, host.length() - 1 );
		}

		// An empty host reports code 0, meaning not checked.
		if ( host.length() == 0 )
		{
			// This is not a URL to check
			r.code = 0;
			return r;
		}

		/** See if this is present in the temp ignore list. **/
		r = checkTemporaryIgnore( host, r );
		// The checks run in this order: temporary ignores, the stored ignore list, the block list,
		// trusted hosts, in-flight checks, the cache, then the lookup.
		if ( r.code == 8 )
		{
			return r;
		}

		/** Check if this URL is present in the ignore list **/

		if ( IgnoreList.indexOfUrl( context, url ) >= 0 )
		{
			r.code = 8; // in ignore list

			return r;
		}

		/** Check if the url is in the block list. **/
		if ( BlockListStore.indexOfUrl( context, url ) >= 0 )
		{
			r.code = 9; // in block list
			return r;
		}

		String orig_base; // Host part of the address, without any path

		posn = host.indexOf( '/' );
		if ( posn > 0 )
		{
			orig_base = host.substring( 0, posn );
		}
		else
		{
			orig_base = host;
		}

		// Never send these hosts for checking
		if ( trustedHosts.contains( orig_base ) )
		{
			return r;
		}

		synchronized ( pendingChecks )
		{
			// If another thread is already checking this host, this call returns at once without a
			// lookup.
			if ( pendingChecks.indexOf( host ) >= 0 )
			{
				Logger2.logError( "Already checking: " + host );
				return r;
			}

			pendingChecks.add( host );
		}

		// The finally block removes the host from pendingChecks even when the lookup throws.
		try
		{
			boolean checked = false;
			synchronized ( resultCache )
			{
				if ( resultCache.containsKey( host ) )
				{
					Long time = resultCacheTimes.get( host );
					// A cached result older than 3600000 ms, one hour, is ignored and looked up
					// again.
					if ( time.longValue() >= new Date().getTime() - 3600000 )
					{
						Logger2.logError( "Result for " + host + " found in cache" );
						r = resultCache.get( host );

						// -1 means there was no connection last time, so that result is checked again
						if ( r.code != -1 )
						{
							checked = true;
						}
					}
				}
			}
			if ( !checked )
			{
				r = checker.lookup( context, timeoutMillis );
			}
		}
		finally
		{
			synchronized ( pendingChecks )
			{
				pendingChecks.remove( host );
			}
		}

		Date d = new Date();

		// Purge cached results older than an hour, at most once an hour
		synchronized ( purgeLock )
		{
			// The purge runs at most once an hour, removing cached results older than an hour.
			Long last = d.getTime() - 3600000;
			if ( lastPurge.longValue() < last )
			{
				Logger2.logError( "purging URL result cache" );
				synchronized ( resultCache )
				{
					ArrayList<String> toRemove = new ArrayList<String>();

					for ( String cachedUrl : resultCacheTimes.keySet() )
					{
						Long time = resultCacheTimes.get( cachedUrl );
						if ( time.longValue() < last )
						{
							toRemove.add( cachedUrl );
							Logger2.logError( "purging URL cache result for: " + cachedUrl );
						}
					}

					for ( String cachedUrl : toRemove )
					{
						resultCacheTimes.remove( cachedUrl );
						resultCache.remove( cachedUrl );
					}
				}
				lastPurge = d.getTime();
			}
		}

		return r;
	}
}
