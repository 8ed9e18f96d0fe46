package com.obdator.engine;

/**
 * Receiver of protection events: scans of files and packages starting and completing, detections,
 * dialed numbers, and changes to the USB debugging and unknown sources settings.
 */
public abstract interface ThreatReporter
{
  public abstract void onFileDetected(FileQuarantineItem[] fileDetections);
  
  public abstract void onFileScanStarted(String filePath);
  
  public abstract void onAppScanStarted(String packageName, String displayName);
  
  public abstract void onAppDetected(String packageName, String displayName, DefinitionMetadata matchedDef);
  
  public abstract void onFileScanCompleted(String filePath);
  
  public abstract void onAppScanCompleted(String packageName, String displayName);
  
  public abstract void onExternalDetected(String packageName, String displayName, DefinitionMetadata matchedDef);
  
  public abstract void onNumberDialed(String numberDialed);
  
  public abstract void onUsbDebugChanged(boolean safe);
  
  public abstract void onUnknownSourcesChanged(boolean safe);
}
