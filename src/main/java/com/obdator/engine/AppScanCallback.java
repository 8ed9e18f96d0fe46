/*
 * Relays asynchronous per-package results from a full scan. Each result raises the callback half
 * of the apps progress and passes along the label stored for the package. Each detection goes to
 * listeners as a file threat when a file exists, or otherwise as a processed package.
 */
package com.obdator.engine;

import java.util.HashMap;

class AppScanCallback implements ScanCallback
{
	final HashMap pkgs;
	final int duration;
	final ThreatScanner scanner;
	
	AppScanCallback(ThreatScanner scanner, int duration, HashMap pkgs)
	{
		this.scanner = scanner;
		this.pkgs = pkgs;
		this.duration = duration;
	}
	
	@Override
	public void onResult(boolean fileExists, String path, String packageName)
	{
		// The count used here is the one from before this result, and integer division applies.
		// Example: duration 46, 100 apps and 50 done give 46*50/100/2 = 11.
		scanner.asyncAppsProgress = (int)Math.round(duration * scanner.asyncAppsDone / scanner.totalApps / 2);
		ScanListenerRegistry.notifyProgress(ScanStage.ScanningInstalledApps, (scanner.baseProgress + scanner.appsProgress + scanner.asyncAppsProgress + scanner.filesProgress), (String)pkgs.get(path));
		++scanner.asyncAppsDone;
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
