/*
 * Receives RestoreWorker events: onStart once, onProgress for each entry, onRestoreStaged for apps
 * to install, and onFinish with the failure count.
 */
package com.obdator.engine;

/**
 * Callback interface for the Restore process.
 */

public interface RestoreCallback {

  public void onStart();

  public void onFinish(int fails);

  public void onProgress(ItemType type, String data, int complete);

  public void onRestoreStaged(String folderPath, QuarantineEntry entry);

  public boolean onRestoreError(QuarantineEntry entry, Exception error);

}
