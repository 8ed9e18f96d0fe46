/*
 * Relays asynchronous file results from the storage walk. Each result recomputes the storage share
 * of progress and labels it with the file name, and each detection goes to listeners.
 */
package com.obdator.engine;

class StorageScanCallback implements ScanCallback
{
	final int duration;
	final ThreatScanner scanner;
	
	StorageScanCallback(ThreatScanner scanner, int duration)
	{
		this.scanner = scanner;
		this.duration = duration;
	}
	
	@Override
	public void onResult(boolean fileExists, String path, String filePath)
	{
		// Skipped while the file count is 0, which avoids dividing by zero. Example: duration 50
		// and 300 done of 1000 give 50*300/1000 = 15.
		if (scanner.totalFiles > 0)
		{
			scanner.filesProgress = (int)Math.round((duration * scanner.storageFilesDone / scanner.totalFiles));
			ScanListenerRegistry.notifyProgress(ScanStage.ScanningFiles, (scanner.baseProgress + scanner.appsProgress + scanner.asyncAppsProgress + scanner.filesProgress), StoragePaths.canExecute(filePath));
			++scanner.storageFilesDone;
		}
	}
	
	@Override
	public void onDetection(boolean fileExists, String path, String packageName, DefinitionMetadata meta)
	{
		String category = (meta != null) ? meta.getCategory().name() : null;
		
		if (fileExists)
			ScanListenerRegistry.notifyThreatFound(path, meta != null, category);
		else
			ScanListenerRegistry.notifyItemProcessed(packageName, meta != null, category);
	}
}
