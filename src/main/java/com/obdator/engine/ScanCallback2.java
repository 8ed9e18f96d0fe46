/*
 * Callback interface for a running scan: start, progress counts, stage changes, per-item results,
 * threats found and errors.
 */
package com.obdator.engine;

/**
 * Receives updates from a running scan.
 * @see com.obdator.engine.ScanEngine
*/
public interface ScanCallback2 {
	public void onScanStarted();
	public void onProgress(int totalScanned, int threatsFound, int remainingItems);
	public void onStageChanged(ScanStage stage, int progress, String currentItem);
	public void onThreatFound(String itemPathOrPkg, boolean detected, String threatName);
        public void onItemProcessed(String item, boolean detected, String threatName);
	public boolean onError(Exception ex);
}
