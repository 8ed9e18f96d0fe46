package garteto.webfilter;

import android.content.Context;
import android.os.Handler;

import garteto.browsing.BrowserCallback;
import garteto.browsing.UrlCheckHandler;
import garteto.browsing.UrlCheckTask;

/**
 * Each call builds a new checker and redirector and runs the check on its own thread, so the
 * caller does not wait for the network. The boolean given to UrlChecker is the only difference
 * between the two methods.
 */
public final class UrlCheckLauncher
{
	/**
	 * Starts a url check for given context and url without ignoring domain
	 */
	public static void startUrlCheck( Context context, Handler handler, String url )
	{
		UrlCheckHandler checkHandler = new UrlChecker( false );
		BrowserCallback browserCallback = new BrowserRedirector( context, handler );
		Thread task = new Thread( new UrlCheckTask( url, context, browserCallback, checkHandler ) );
		task.start();
	}

	/**
	 * Starts a url check for a given context and url while ignoring the domain
	 */
	static void startUrlCheckIgnoringDomain( Context context, Handler handler, String url )
	{
		UrlCheckHandler checkHandler = new UrlChecker( true );
		BrowserCallback browserCallback = new BrowserRedirector( context, handler );
		Thread task = new Thread( new UrlCheckTask( url, context, browserCallback, checkHandler ) );
		task.start();
	}
}
