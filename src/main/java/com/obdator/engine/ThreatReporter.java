package com.obdator.engine;

/**
 * Receiver of scan results. Files, packages and threats each have report and remove methods that
 * take matching arguments.
 */
public abstract interface ThreatReporter
{
  public abstract void reportFiles(FileQuarantineItem[] items);
  
  public abstract void reportFile(String path);
  
  public abstract void reportPackage(String packageName, String detail);
  
  public abstract void reportThreat(String name, String detail, DefinitionMetadata metadata);
  
  public abstract void removeFile(String path);
  
  public abstract void removePackage(String packageName, String detail);
  
  public abstract void removeThreat(String name, String detail, DefinitionMetadata metadata);
  
  public abstract void clearReports(String name);
  
  public abstract void setEnabled(boolean enabled);
  
  public abstract void setScanning(boolean scanning);
}
