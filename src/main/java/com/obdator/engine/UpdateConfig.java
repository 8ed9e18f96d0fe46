/*
 * Supplies definition-update settings and result hooks through a shared instance created on first
 * use. The static methods ignore their Context and pass their other arguments, in order, to
 * protected instance methods. The defaults return results unchanged, find no lookup match, report
 * version "0", allow updates, and give time value 0 as the last update.
 */
package com.obdator.engine;

import android.content.Context;

import java.util.Date;

public class UpdateConfig
{
	private static UpdateConfig instance;
	
	/**
	 * Creates the instance on the first call and returns that same one afterward.
	 */
	protected static UpdateConfig getInstance()
	{
		if (instance == null)
		{
			instance = new UpdateConfig();
		}
		
		return instance;
	}
	
	@SuppressWarnings("unused")
	static DefinitionMetadata processResult(Context c, DefinitionMetadata def, String data)
	{
		// data lands in the parameter named appPkg, and the default returns def unchanged.
		return getInstance().processResult(def, data);
	}
	
	@SuppressWarnings("unused")
	static DefinitionMetadata lookupResult(Context c, String appPkg, String installerPkg, String origin)
	{
		// origin lands in the parameter named category, and the default returns null.
		return getInstance().lookupResult(appPkg, installerPkg, origin);
	}
	
	@SuppressWarnings("unused")
	static void setUpdatePriority(Context c, UpdatePriority priority)
	{
		getInstance().applyUpdatePriority(priority);
	}
	
	@SuppressWarnings("unused")
	static boolean isEnabled(Context c)
	{
		// Reports shouldUpdate(), which returns true by default.
		return getInstance().shouldUpdate();
	}
	
	@SuppressWarnings("unused")
	static String getDefinitionVersion(Context c)
	{
		return getInstance().getVersion();
	}
	
	// overridable defaults
	
	protected DefinitionMetadata processResult(DefinitionMetadata meta, String appPkg)
	{
		return meta;
	}
	
	protected DefinitionMetadata lookupResult(String appName, String installerName, String category)
	{
		return null;
	}
		
	protected void applyUpdatePriority(UpdatePriority priority)
	{
		
	}
	
	protected boolean isDebugLogging()
	{
		return false;
	}
		
	protected boolean isSilent()
	{
		return false;
	}
	
	protected boolean isTestMode()
	{
		return false;
	}
		
	protected String getVersion()
	{
		return "0";
	}
	
	protected void onDefinitionsUpdated(String version, boolean success)
	{
		
	}
	
	protected String getEndpointUrl()
	{
		return "http://definitions.example/androiddefs_Endpoint.wdf2";
	}
	
	protected boolean shouldUpdate()
	{
		return true;
	}
	
	protected boolean isUpdateInProgress()
	{
		return false;
	}
	
	protected Date getLastUpdate()
	{
		return new Date(0L);
	}
}
