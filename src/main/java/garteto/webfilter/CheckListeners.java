package garteto.webfilter;

import java.util.ArrayList;

/**
 * Every listener call happens while holding the listeners monitor, so add and remove from other
 * threads wait until the round ends.
 */
final class CheckListeners
{
	private final static ArrayList<UrlLookupCallback> listeners = new ArrayList<>();

	public static void addListener( final UrlLookupCallback listener )
	{
		synchronized ( listeners )
		{
			// A null listener, or one already present by equals, is ignored.
			if ( listener != null && listeners.indexOf( listener ) < 0 )
			{
				listeners.add( listener );
			}
		}
	}

	/**
	 * Tell all listeners the result of a URL lookup, and get the look up result back.
	 * 
	 * @param host
	 *            The address looked up.
	 * @param status
	 *            Indicates what kind of result the lookup from url check service had.
	 * @return true if every listener accepted the result, false as soon as one does not.
	 */
	protected static boolean allowUrl( String host, UrlStatus status )
	{
		// Returns false at the first listener whose shouldBlock returns false. With no listeners
		// it returns true. A listener that throws is removed for good.
		synchronized ( listeners )
		{
			for ( int i = 0; i < listeners.size(); i++ )
			{
				try
				{
					if ( !listeners.get( i ).blockUrl( host, status ) )
					{
						return false;
					}
				}
				catch ( Exception e )
				{
					Logger2.logException( "Bad secure web browsing listener encountered", e );
					listeners.remove( i-- );
				}
			}
		}

		return true;
	}

	protected static boolean allowUrlWithDetails( String host, UrlStatus status, CategoryInfo[] categories, int urlCheckResultFlags )
	{
		// Once one listener returns false, the rest are no longer asked, but listeners that throw
		// are still removed. With no listeners the result is true.
		boolean result = true;
		synchronized ( listeners )
		{
			for ( int i = 0; i < listeners.size(); i++ )
			{
				try
				{
					if ( result && !listeners.get( i ).blockUrlWithCategories( host, status, categories, urlCheckResultFlags ) )
					{
						result = false;
					}
				}
				catch ( Exception e )
				{
					Logger2.logException( "Bad secure web browsing listener encountered", e );
					listeners.remove( i-- );
				}
			}
		}

		return result;
	}

	/**
	 * Tell all listeners of the results URL look up result.
	 * 
	 * @param host
	 *            The address looked up.
	 * @param status
	 *            Indicates the result of URL lookup
	 */
	protected static void notifyUrlResult( String host, UrlStatus status )
	{
		synchronized ( listeners )
		{
			for ( int i = 0; i < listeners.size(); i++ )
			{
				try
				{
					listeners.get( i ).onLookupResult( host, status );
				}
				catch ( Exception e )
				{
					Logger2.logException( "Bad secure web browsing listener encountered", e );
					listeners.remove( i-- );
				}
			}
		}
	}

	public static void removeListener( final UrlLookupCallback listener )
	{
		synchronized ( listeners )
		{
			listeners.remove( listener );
		}
	}
}
