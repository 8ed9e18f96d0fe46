/*
 * Keeps a process-wide list of ThreatReporter listeners and fans each protection event out to them
 * in registration order. Every access, including the calls into the listeners, happens while
 * holding the list's monitor. A notification on one thread therefore blocks registration and other
 * notifications until every listener has returned. Each notify method uses the same loop: a
 * listener that throws is logged, removed on the spot, and the index is stepped back so the next
 * listener is not skipped. EngineEventIntents calls these methods before it sends any service
 * intent.
 */
package com.obdator.engine;

import java.util.ArrayList;

class ProtectionListeners {

	//Event listeners
	private static final ArrayList<ThreatReporter> listeners = new ArrayList<ThreatReporter>();
	/**
	 * indexOf compares with equals, so registering the same reporter twice leaves a single entry.
	 */
	protected static void addListener(final ThreatReporter tReporter) {
        	synchronized (listeners) {
                	final int i = listeners.indexOf(tReporter);
                	if (i < 0)
                        	listeners.add(tReporter);
                }
        }
	/**
	 * Removes the first entry equal to tReporter; removing one that was never added leaves the
	 * list unchanged.
	 */
	public static void removeListener(final ThreatReporter tReporter) {
        	synchronized (listeners) {
                        listeners.remove(tReporter);
		}
        }
//
// Local methods for handling event notifications
//
	protected static void notifyUsbDebugChanged(final boolean safe) {
        	synchronized (listeners) {
                	// size() is read again on every pass because removals shrink the list during
                	// the loop.
                	for (int i = 0; i < listeners.size(); i++) {
                        	// Only Exception is caught; an Error thrown by a listener leaves the
                        	// loop, and the remaining listeners miss this event.
                        	try {
                                	listeners.get(i).onUsbDebugChanged(safe);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	// Example: with [A, B, C], B throwing at i = 1 leaves [A, C];
                                	// i-- makes the next pass use i = 1 again, which is now C.
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	protected static void notifyFileScanStarted(final String realFile) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onFileScanStarted(realFile);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	/**
	 * External-app and installed-app events share one list; listeners tell them apart only by
	 * which method is called.
	 */
	protected static void notifyExternalDetected(final String packageName, final String displayName, final DefinitionMetadata matchedDef) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onExternalDetected(packageName, displayName, matchedDef);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	protected static void notifyAppDetected(final String packageName, final String displayName, final DefinitionMetadata matchedDef) {
        	synchronized (listeners) {
                	for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onAppDetected(packageName, displayName, matchedDef);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	protected static void notifyUnknownSourcesChanged(final boolean safe) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onUnknownSourcesChanged(safe);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
					listeners.remove(i);
					i--;
                        	}
                	}
		}
	}
	/**
	 * Every listener gets the same array instance, and sendFileDetection serializes it afterwards,
	 * so a listener that changes elements changes what later listeners and the service intent see.
	 */
	protected static void notifyFileDetected(final FileQuarantineItem[] fileDetections) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onFileDetected(fileDetections);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	protected static void notifyAppScanStarted(final String packageName, final String displayName) {
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onAppScanStarted(packageName, displayName);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	/**
	 * Called even when the number is null; EngineEventIntents filters null only for the service
	 * intent.
	 */
	protected static void notifyDialedNumber(final String numberDialed) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onNumberDialed(numberDialed);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
	protected static void notifyAppScanCompleted(final String packageName, final String displayName) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onAppScanCompleted(packageName, displayName);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
					listeners.remove(i);
					i--;
                        	}
                	}
		}
	}
	/**
	 * Removal is from the shared list, so a listener that throws here also stops receiving every
	 * other event type.
	 */
	protected static void notifyFileScanCompleted(final String realFile) {
        	synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
                        	try {
                                	listeners.get(i).onFileScanCompleted(realFile);
                        	} catch (Exception e) {
					AppLogger.log("Bad active protection listener encountered", e);
                                	listeners.remove(i);
                                	i--;
                        	}
                	}
		}
	}
}
