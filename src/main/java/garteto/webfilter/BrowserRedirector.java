package garteto.webfilter;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import garteto.browsing.BrowserCallback;
import garteto.browsing.BrowserLauncher;
import garteto.browsing.BrowserSettings;

/**
 * Opens URLs in a separate browser app, using the context and handler passed in at construction.
 */
class BrowserRedirector implements BrowserCallback
{
	private Context context;
	private Handler handler;

	public BrowserRedirector( Context context, Handler handler )
	{
		super();
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Find the names of any running packages.
	 * 
	 * @param context
	 *            an activity context
	 * @param maxPackages
	 *            max number of packages to find.
	 * @return A list of running package names, a maximum of maxPackages packages included.
	 */
	private static List<String> getRunningPackages( Context context, int maxPackages )
	{
		// Below API 20 this returns the top-activity package of up to maxPackages tasks. From API
		// 20 it returns packages of running processes and stops at maxPackages. The list may be
		// empty.
		List<String> runningPackages = new ArrayList<String>();
		ActivityManager am = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
		int packageCount = 0;

		if ( Build.VERSION.SDK_INT < 20 )
		{
			// Before API 20 we could just get the running
			// tasks. This should be the top activity.
			List<ActivityManager.RunningTaskInfo> processes = am.getRunningTasks( maxPackages );
			if ( !processes.isEmpty() )
			{
				for ( ActivityManager.RunningTaskInfo process : processes )
				{
					runningPackages.add( process.topActivity.getPackageName() );
				}
			}
		}
		else
		{
			// API 20 and later:
			// Iterate over running apps and add their packages
			List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();
			for ( int i = 0; i < rapis.size(); i++ )
			{
				for ( String pkg : rapis.get( i ).pkgList )
				{
					runningPackages.add( pkg );
					packageCount++;
					if ( packageCount >= maxPackages )
					{
						// We have enough packages
						return runningPackages;
					}
				}
			}
		}

		return runningPackages;
	}

	public static void openUrlWithHandler( Context aContext, Handler aHandler, String url )
	{
		BrowserLauncher.launch( aContext, aHandler, url );
	}

	public static void openUrlInBrowser( Context aContext, String url )
	{
		redirectToBrowser( aContext, url );
	}

	/**
	 * Launch the browser activity.
	 */
	private static void launchBrowserActivity( Context aContext, String url, String packageName, String className )
	{
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
		intent.setClassName( packageName, className );
		// NEW_TASK is required because aContext need not be an Activity.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

		/** The KEY to pass into the extra fields in the Intent **/
		String BROWSER_APPLICATION_ID = "com.android.browser.application_id";

		intent.putExtra( BROWSER_APPLICATION_ID, packageName );
		try
		{
			aContext.startActivity( intent );
		}
		catch ( ActivityNotFoundException e )
		{
			// The activity is missing, so let the browser package pick its own activity.
			intent.setComponent( null );
			intent.setPackage( packageName );
			try
			{
				aContext.startActivity( intent );
			}
			catch ( ActivityNotFoundException notFound )
			{
				Logger2.logError( "Unable to redirect browser: " + notFound.getMessage() );
			}
		}
	}

	/**
	 * Determine if this is a Kindle Fire
	 * 
	 * @return true if device is an Amazon Kindle Fire.
	 */
	private static boolean isAmazonKindle()
	{
		// Devices matching this test get a plain ACTION_VIEW intent instead of an explicit browser
		// class.
		return Build.MANUFACTURER.equalsIgnoreCase( "Amazon" ) && ( Build.MODEL.equalsIgnoreCase( "Kindle Fire" ) || Build.MODEL.equalsIgnoreCase( "KFTT" ) );
	}

	/**
	 * Determine if the browser is installed and available on this device.
	 * 
	 * @return true if browser is installed
	 */
	private static boolean isPackageInstalled( Context context, String packageName )
	{
		try
		{
			if ( context.getPackageManager().getPackageInfo( packageName, 0 ) != null )
			{
				return true;
			}
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			return false;
		}

		return false;
	}

	/**
	 * Open the URL in the preferred or default browser.
	 */
	private static void redirectToBrowser( Context aContext, String url )
	{
		// A null or empty URL opens nothing.
		if ( TextUtils.isEmpty( url ) )
		{
			/** Nothing to open **/
			return;
		}
		if ( url.equals( "about:blank" ) )
		{
			url = "http://www.vendor.example/protect/blank.htm?a=" + System.currentTimeMillis();
		}
		else if ( !url.startsWith( "http" ) && !url.startsWith( "file:" ) )
		{
			url = "http://" + url;
		}

		if ( isAmazonKindle() )
		{
			String href = url;
			// On these devices a file URL is replaced by a script that goes back in the browser
			// history.
			if ( url.contains( "file:" ) )
			{ // For file urls go back in the browser history instead
				href = "javascript:if(window.history.length >= 1) { window.history.go(-1); }";
			}
			Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( href ) );

			intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			aContext.startActivity( intent );
		}
		else
		{
			// A non-empty preferred browser always wins. Otherwise findDefaultBrowser picks one,
			// and returns "" if none is found, which only logs an error below.
			String preferedBrowser = BrowserSettings.preferredBrowser;
			String packageName = aContext.getPackageName();
			String defaultBrowser = TextUtils.isEmpty( preferedBrowser ) ? findDefaultBrowser( aContext, packageName ) : preferedBrowser;

			String activityName;
			boolean useChromeLauncher = false;
			if ( defaultBrowser.length() > 0 )
			{
				switch ( defaultBrowser )
				{
				case "com.htc.sense.browser":
					activityName = "com.htc.sense.browser.BrowserActivity";
					break;
				case "com.android.chrome":
					activityName = "com.google.android.apps.chrome.Main";
					useChromeLauncher = true;
					break;
				case "com.sec.android.app.sbrowser":
					activityName = "com.sec.android.app.sbrowser.SBrowserMainActivity";
					break;
				default:
					if ( defaultBrowser.equals( packageName ) )
					{
						// we are the default browser, don't launch ourself, this will loop...
						return;
					}
					else
					{
						// Unknown browser, fall back to the stock browser activity
						activityName = "com.android.browser.BrowserActivity";
					}
				}

				try
				{
					// Loading the browser's code gives a class loader that can resolve its
					// activity class. If the package or class is not found, the fallback is an
					// explicit launch with the same package and activity names.
					Context targetContext = aContext.createPackageContext( defaultBrowser, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY );

					// Load the activity class using the ClassLoader of the browser's context.
					Class<?> cls = null;
					try
					{
						cls = targetContext.getClassLoader().loadClass( activityName );
					}
					catch ( ClassNotFoundException notFound )
					{
						// Chrome's launcher activity may be found under other class names.
						if ( useChromeLauncher )
						{
							try
							{
								cls = targetContext.getClassLoader().loadClass(
										"com.google.android.apps.chrome.document.ChromeLauncherActivity" );
							}
							catch ( ClassNotFoundException yetAnotherTryWithNewerChromeClassName )
							{
								// If this name is missing too, the ClassNotFoundException reaches
								// the outer catch.
								cls = targetContext.getClassLoader().loadClass(
										"org.chromium.chrome.browser.document.ChromeLauncherActivity" );
							}
						}
						else
						{
							// We can't handle this right now, try the next fall back.
							throw notFound;
						}
					}

					Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ), targetContext, cls );
					/** Launch in a new task **/
					intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

					// This replaces the component set by the constructor, so the intent always
					// targets activityName, even when Chrome's class was loaded under another
					// name.
					intent.setComponent( new ComponentName( defaultBrowser, activityName ) );

					/** The KEY to pass into the extra fields in the Intent **/
					String BROWSER_APPLICATION_ID = "com.android.browser.application_id";

					/** Now add the extra field **/
					intent.putExtra( BROWSER_APPLICATION_ID, defaultBrowser );

					aContext.startActivity( intent );
				}
				catch ( PackageManager.NameNotFoundException e )
				{
					Logger2.logWarning( "Error redirecting browser: " + e.getMessage() );
					launchBrowserActivity( aContext, url, defaultBrowser, activityName );
				}
				catch ( ClassNotFoundException e )
				{
					Logger2.logWarning( "Error redirecting browser: " + e.getMessage() );
					launchBrowserActivity( aContext, url, defaultBrowser, activityName );
				}
			}
			else
			{
				Logger2.logError( "Unable to redirect browser as default Android browser not present" );
			}
		}
	}

	/**
	 * Order does not matter for isKnownBrowser. findDefaultBrowser uses its own order for
	 * installed browsers.
	 */
	private final static List<String> browserPackages = Arrays.asList( "com.android.chrome", "com.sec.android.app.sbrowser",
			"com.htc.sense.browser", "com.android.browser", "com.google.android.browser" );

	/**
	 * Determine if package is know browser
	 * 
	 * @param packageName
	 *            package name to investigate
	 * @return true if package is a known browser.
	 */
	private static boolean isKnownBrowser( String packageName )
	{
		for ( final String s : browserPackages )
		{
			if ( s.equals( packageName ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Find the default browser.
	 * 
	 * @return the package name of the default browser
	 */
	private static String findDefaultBrowser( Context context, String packageName )
	{
		try
		{
			// The first of up to 10 running packages that is a known browser and not this app
			// wins. Any failure reading running packages is logged and the installed-package
			// checks below are used instead.
			List<String> runningPackages = getRunningPackages( context, 10 );
			for ( String runningPackage : runningPackages )
			{
				if ( runningPackage.length() > 0 && !runningPackage.equals( packageName ) && isKnownBrowser( runningPackage ) )
				{
					return runningPackage;
				}
			}
		}
		catch ( Exception e )
		{
			Logger2.logException( "Error getting to top activity: " + e.getMessage(), e );
		}

		// No known browser running, take the first installed one
		if ( isPackageInstalled( context, "com.android.browser" ) )
			return "com.android.browser";
		else if ( isPackageInstalled( context, "com.google.android.browser" ) )
			return "com.google.android.browser";
		else if ( isPackageInstalled( context, "com.sec.android.app.sbrowser" ) )
			return "com.sec.android.app.sbrowser";
		else if ( isPackageInstalled( context, "com.htc.sense.browser" ) )
			return "com.htc.sense.browser";
		else if ( isPackageInstalled( context, "com.android.chrome" ) )
			return "com.android.chrome";

		// No known browser is installed.
		return "";
	}

	@Override
	public String getDefaultBrowserPackage()
	{
		return BrowserSettings.preferredBrowser;
	}

	@Override
	public void openUrl( String url )
	{
		redirectToBrowser( context, url );
	}

	@Override
	public void openUrlWithDefaultHandler( String url )
	{
		openUrlWithHandler( context, handler, url );
	}

}
