/*
 * Stages passed to ScanCallback2.onStageChanged, with cancellation as its own stage.
 */
package com.obdator.engine;

public enum ScanStage {
	UpdatingDefs,
	ScanningInstalledApps,
	ScanningFiles,
	ScanCanceled
}
