package com.obdator.engine;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Ignore list kept only in memory. It is empty again in a new process, and entries expire after
 * 300 seconds.
 */
public class TemporaryIgnoreList {

	private TemporaryIgnoreList() {
		//Do nothing
	}
	/* Maps package names to the time, in milliseconds, they were last allowed. */
	private static HashMap<String, Long> ignoreTimestamps = null;
	/**
	 * The map must already exist, so ensureMap has to run before this method.
	 */
	private static synchronized void purgeExpired() {
		long nowT = (new Date()).getTime();
		for( Iterator<Map.Entry<String, Long>> mapI = ignoreTimestamps.entrySet().iterator(); mapI.hasNext(); ) {
			// Integer division truncates to whole seconds. For example, an age of 300999 ms gives
			// 300, so that entry is kept.
			if( ((nowT - mapI.next().getValue()) / 1000) > 300 )
				mapI.remove();
		}
	}
	private static void ensureMap(Context context) {
		if (ignoreTimestamps == null)
			ignoreTimestamps = new HashMap<String, Long>();
	}
        /**
         * Adds the specified package to the temporary ignore list.
         * @param packageName
         */
        public static synchronized void addIgnore(Context context, String packageName) {
                ensureMap(context);
		long now = (new Date()).getTime();
		ignoreTimestamps.put(packageName, now);
	}
        /**
         * Checks whether the specified package was ignored within the last 5 minutes.
         * @param packageName
         * @return True if the package is in the temporary ignore list, false otherwise.
         */
        public static synchronized boolean isIgnored(Context context, String packageName) {
                ensureMap(context);
                purgeExpired();
                boolean ignored = false;
		Long t = ignoreTimestamps.get(packageName);
		long now = (new Date()).getTime();
		if( t != null ) {
			AppLogger.log("App present in temporary ignore list");
			// An entry aged exactly 300 whole seconds survives the purge but fails this test. It
			// is removed here and reported as not ignored.
			if( ((now - t) / 1000) < 300 ) {
				AppLogger.log("App ignored within 5 minutes, allow it");
				ignored = true;
			} else {
				AppLogger.log("App ignored more than 5 minutes ago, block it");
				ignoreTimestamps.remove(packageName);
				ignored = false;
			}
		} else {
			AppLogger.log("App not in temporary ignore list.");
			ignored = false;
		}
                return ignored;
        }
}
