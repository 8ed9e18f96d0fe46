/*
 * Listener contract for scan events: cancellation, progress, per-item and per-file results, and
 * errors. The item and error handlers return a boolean.
 */
package com.obdator.engine;

public interface ScanListener2 {
    void onScanCancelled();
    void onProgress(int total);
    boolean onItemResult(InstalledAppItem app, QuarantineEntry entry);
    boolean onScanError(ThreatItem item, Exception exception);
    void onFileResult(ItemType itemType, String filePath, int result);
}
