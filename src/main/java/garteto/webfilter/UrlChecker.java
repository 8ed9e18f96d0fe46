/*
 * Maps the numeric code of a UrlLookup result to a UrlStatus and decides whether the caller should
 * apply its default handling to the URL. checkUrl runs a lookup with a 30-second timeout and hands
 * it to processResult, which stores the status in the result field. notifyResult later reports
 * that stored status to CheckListeners, so it reflects the most recent check on this instance.
 * resultToThreat is a separate static mapping of the same codes.
 */
package garteto.webfilter;

import android.content.Context;

import garteto.network.NetworkHelper;
import garteto.browsing.UrlCheckHandler;

public class UrlChecker implements UrlCheckHandler
{
	private boolean ignoreDomain;
	private UrlStatus result;

	public UrlChecker( boolean ignoreDomain )
	{
		this.ignoreDomain = ignoreDomain;
		result = UrlStatus.Unknown;
	}

	private String processResult( String urlToCheck, ImageAvailableListener urlCheck )
	{
		Logger2.logInfo( "URLCheck result: " + urlCheck.code );

		String use_default = null;
		// Reset here so a code that matches no case below yields Unknown rather than the status
		// left by an earlier call on this instance.
		result = UrlStatus.Unknown;

		switch ( urlCheck.code )
		{
		case 0:
		case -1:
		case 4:
			result = UrlStatus.Unknown;
			break;
		case 5:
			result = UrlStatus.Clean;
			break;
		case 1:
			result = UrlStatus.KnownBadPage;
			use_default = "use_default";
			break;
		case 2:
			result = UrlStatus.KnownBadDomain;
			use_default = "use_default";
			break;
		case 3:
			result = UrlStatus.Suspicious;
			use_default = "use_default";
			break;
		case 6:
			result = UrlStatus.Phishing;
			use_default = "use_default";
			break;
		case 8:
			result = UrlStatus.InIgnoreList;
			break;
		case 9:
			result = UrlStatus.InBlockList;
			use_default = "use_default";
			break;
		}

		// Codes that did not set use_default, other than 0, go to the listeners with categories
		// and flags. These include 5 (Clean), 8 (InIgnoreList), -1, 4 and any unmapped code. One
		// rejection marks the URL for default handling.
		if ( use_default == null && urlCheck.code != 0 )
		{
			// Let the listeners decide on the host, categories and flags of the result
			String host = NetworkHelper.toHost( urlToCheck );
			CategoryInfo[] categories = new CategoryInfo[urlCheck.categories.size()];
			if ( !CheckListeners.allowUrlWithDetails( host, result, urlCheck.categories.toArray( categories ), urlCheck.flags ) )
			{
				use_default = "use_default";
			}
		}

		if ( use_default != null )
		{
			UrlFilter.setRunning( ignoreDomain );
			/** Pass result to Secure Web Browsing Listeners **/
			if ( CheckListeners.allowUrl( urlToCheck, result ) )
			{
				/** When ignoring the domain, notify the listeners of the result, else use the default handling **/
				if ( ignoreDomain )
				{
					notifyResult( urlToCheck );
				}
				else
				{
					// "use_default" is returned only when every listener allows the URL and
					// ignoreDomain is false. Every other path returns null.
					return "use_default";
				}
			}
		}

		return null;
	}

	public static UrlStatus resultToThreat( Context context, String url, int timeout )
	{
		UrlStatus resultToThreat = UrlStatus.Unknown;
		UrlLookup lookup = new UrlLookup();
		ImageAvailableListener urlCheck = lookup.checkUrl( context, url, timeout );

		// Unlike processResult, code 0 maps to Clean here, and code 9 stays Unknown.
		switch ( urlCheck.code )
		{
		case 0:
		case 5:
			resultToThreat = UrlStatus.Clean;
			break;
		case 1:
			resultToThreat = UrlStatus.KnownBadPage;
			break;
		case 2:
			resultToThreat = UrlStatus.KnownBadDomain;
			break;
		case 3:
			resultToThreat = UrlStatus.Suspicious;
			break;
		case 6:
			resultToThreat = UrlStatus.Phishing;
			break;
		case 8:
			resultToThreat = UrlStatus.InIgnoreList;
			break;
		}

		return resultToThreat;
	}

	@Override
	public String checkUrl( Context context, String url )
	{
		UrlLookup lookup = new UrlLookup();
		ImageAvailableListener response = lookup.checkUrl( context, url, 30000 );
		return processResult( url, response );
	}

	@Override
	public void notifyResult( String url )
	{
		CheckListeners.notifyUrlResult( url, result );
	}

}
