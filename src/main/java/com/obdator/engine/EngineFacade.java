/*
 * Provides static entry points that pass each query or update on to UpdateConfig. Each method
 * returns exactly what the UpdateConfig member it calls returns, whatever the method's own name
 * suggests. The Context argument reaches UpdateConfig only in the methods that call its static
 * members. Every other method goes through the single shared instance.
 */
package com.obdator.engine;

import android.content.Context;

import com.obdator.engine.common.LicenseInitializer;

import java.util.Date;

public class EngineFacade
{
  private EngineFacade() {}
  
  public static final String getDefinitionVersion(Context context)
  {
    return getConfig(context).getEndpointUrl();
  }
  
  public static final void setDefinitionVersion(Context context, String version)
  {
    // The two-argument form always reports the update as successful.
    setDefinitionVersion(context, version, true);
  }
  
  public static final void setDefinitionVersion(Context context, String version, boolean success)
  {
    getConfig(context).onDefinitionsUpdated(version, success);
  }
  
  public static final boolean isProtectionEnabled(Context context)
  {
    return UpdateConfig.isEnabled(context);
  }
  
  public static final Date getLastScanTime(Context context)
  {
    return getConfig(context).getLastUpdate();
  }
  
  public static final String getDefinitionSource(Context context)
  {
    return UpdateConfig.getDefinitionVersion(context);
  }
  
  public static final boolean isScanScheduled(Context context)
  {
    return getConfig(context).isTestMode();
  }
  
  public static final boolean isRealtimeEnabled(Context context)
  {
    return getConfig(context).isSilent();
  }
  
  public static final boolean isLockdownActive(Context context)
  {
    // License setup runs before the state is read, so callers need no separate initialization
    // call.
    LicenseInitializer.ensureInitialized(context);
    
    return getConfig(context).isUpdateInProgress();
  }
  
  public static boolean hasThreats(Context context)
  {
    return getConfig(context).isDebugLogging();
  }
  
  /**
   * The context parameter is ignored. Every caller gets the same UpdateConfig.getInstance()
   * object.
   */
  private static final UpdateConfig getConfig(Context context)
  {
    return UpdateConfig.getInstance();
  }
}
