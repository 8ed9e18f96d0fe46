/*
 * Callback that pruneCacheEntry asks, passing one cache row's stored values, whether that row
 * should stay.
 */
package com.obdator.engine.info;

interface CacheFilter {
    boolean keepEntry(String filePath, String packageName, long shortCrc, String md5, int malwareType, int defVersion, boolean zipOk, String reputation, boolean sha256Missing, boolean manifestMissing, boolean certsMissing);
}
