/*
 * Per-entry listener: onResult when a session starts on the entry, onDetection with the final
 * detection or null.
 */
package com.obdator.engine;

interface ScanCallback {
	void onResult(boolean isApp, String packageName, String filePath);
	void onDetection(boolean isApp, String packageName, String filePath, DefinitionMetadata detection);
}
